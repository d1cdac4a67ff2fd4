/*
 * Describes access at a location: whether there is an elevator, how many flights of stairs there
 * are, and optional free-text notes. It is filled from JSON, setters or a Parcel, and turned into
 * human-readable text for display. All three fields are mutable, and the Parcel order matches
 * writeToParcel.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PlaceInfo implements Parcelable, Serializable {

    @SerializedName("elevator")
    private boolean elevator;
    @IntRange
    @SerializedName("numberFlightsStairs")
    private int stairsFlightsCount;
    @SerializedName("additionalInformation")
    @Nullable
    private String additionalInfo;

    public PlaceInfo() {
        this.elevator = false;
        this.stairsFlightsCount = 0;
        this.additionalInfo = null;
    }

    /**
     * Starts from the defaults set by the no-argument constructor, so any key that is missing
     * leaves its default in place.
     */
    public PlaceInfo(JSONObject json) {
        this();

        // isNull is true both for a missing key and for an explicit JSON null, and either case
        // keeps additionalInfo null.
        if(!json.isNull("additional_information")) {
            String info = json.optString("additional_information").trim();

            // Text that is blank after trimming is stored as null, so hasAdditionalInfo sees only
            // real content.
            this.additionalInfo = !info.isEmpty() ? info : null;
        }

        // Only the integer value 1 counts as having an elevator; 0, any other number or a missing
        // key give false.
        this.elevator = json.optInt("has_elevator", 0) == 1;
        this.stairsFlightsCount = json.optInt("stairs_flights_count", 0);
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getAdditionalInfoOrNotProvided() {
        return hasAdditionalInfo() ? additionalInfo : "Not provided";
    }

    /**
     * Builds one of four phrasings. An elevator with 2 flights gives "Needs to carry cargo up
     * elevator and 2 flights of stairs"; 1 flight alone gives "...up 1 flight of stairs"; neither
     * gives "No elevator or stairs".
     */
    public String getAccessDescription() {
        final StringBuilder builder = new StringBuilder();

        if (elevator || stairsFlightsCount > 0) {
            builder.append("Needs to carry cargo up ");
        }

        if (elevator) {
            builder.append("elevator");
        }

        if (stairsFlightsCount > 0) {
            if (elevator) {
                builder.append(" and ");
            }

            builder.append(stairsFlightsCount);
            builder.append(stairsFlightsCount == 1 ? " flight of stairs" : " flights of stairs");
        }

        if (!(elevator || stairsFlightsCount > 0)) {
            builder.append("No elevator or stairs");
        }

        return builder.toString();
    }

    public int getStairsFlightsCount() {
        return stairsFlightsCount;
    }

    public boolean hasAdditionalInfo() {
        return additionalInfo != null && !additionalInfo.isEmpty();
    }

    public boolean hasElevator() {
        return elevator;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setElevator(boolean elevator) {
        this.elevator = elevator;
    }

    public void setStairsFlightsCount(int stairsFlightsCount) {
        this.stairsFlightsCount = stairsFlightsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as 1 or 0. The notes string may be null, and the Parcel
        // constructor reads it back as null.
        dest.writeInt(elevator ? 1 : 0);
        dest.writeInt(stairsFlightsCount);
        dest.writeString(additionalInfo);
    }

    public PlaceInfo(Parcel parcel) {
        this.elevator = parcel.readInt() != 0;
        this.stairsFlightsCount = parcel.readInt();
        this.additionalInfo = parcel.readString();
    }

    public static final Creator<PlaceInfo> CREATOR = new Creator<PlaceInfo>() {
        @Override
        public PlaceInfo createFromParcel(Parcel in) {
            return new PlaceInfo(in);
        }

        @Override
        public PlaceInfo[] newArray(int size) {
            return new PlaceInfo[size];
        }
    };
}
