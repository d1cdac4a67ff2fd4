/*
 * Holds an immutable latitude/longitude pair that the main constructor normalizes, and converts it
 * to a JSON object, a two-element JSON array or a comma string. It can be built from a Google Maps
 * LatLng. Instances rebuilt from a Parcel take the stored values as written, without normalizing
 * them again.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GeoCoordinates implements Parcelable, Serializable {
    @FloatRange
    @SerializedName("latitude")
    public final double latitude;
    @FloatRange
    @SerializedName("longitude")
    public final double longitude;

    public GeoCoordinates(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public GeoCoordinates(double latitude, double longitude) {
        // Wrap longitude into [-180, 180) and clamp latitude to [-90, 90]
        if (-180 <= longitude && longitude < 180) {
            this.longitude = longitude;
        } else {
            // Shifts by 180, takes a non-negative modulo 360, and shifts back. For 190, (10 % 360
            // + 360) % 360 is 10, giving -170. For exactly 180 the result is -180.
            this.longitude = ((((longitude - 180) % 360) + 360) % 360) - 180;
        }
        // Latitude is clamped, not wrapped, so 95 becomes 90 and -100 becomes -90.
        this.latitude = Math.max(-90, Math.min(90, latitude));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);

        return jsonObject;
    }

    /**
     * @return [latitude, longitude]
     */
    public JSONArray toJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(latitude);
        jsonArray.put(longitude);

        return jsonArray;
    }

    /**
     * @return "latitude,longitude"
     */
    public String toCommaString() {
        return latitude + "," + longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        GeoCoordinates that = (GeoCoordinates) obj;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with the bit-based hashCode.
        return Double.compare(that.latitude, this.latitude) == 0
                && Double.compare(that.longitude, this.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes each coordinate as its raw IEEE bits folded to 32 bits, the same way
        // Double.hashCode does.
        final long latitudeBits = Double.doubleToLongBits(this.latitude);
        int result = (int) (latitudeBits ^ (latitudeBits >>> 32));
        final long longitudeBits = Double.doubleToLongBits(this.longitude);
        result = 31 * result + (int) (longitudeBits ^ (longitudeBits >>> 32));

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GeoCoordinates{");
        sb.append("latitude=").append(this.latitude);
        sb.append(", longitude=").append(this.longitude);
        sb.append('}');

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Reads in the same order writeToParcel writes, latitude first.
     */
    public GeoCoordinates(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<GeoCoordinates> CREATOR = new Creator<GeoCoordinates>() {
        @Override
        public GeoCoordinates createFromParcel(Parcel source) {
            return new GeoCoordinates(source);
        }

        @Override
        public GeoCoordinates[] newArray(int size) {
            return new GeoCoordinates[size];
        }
    };
}
