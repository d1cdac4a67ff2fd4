/*
 * Immutable assembly record holding an id, a name and a price. Gson can fill it from the JSON keys
 * named in its @SerializedName annotations, and it can also be passed between Android components
 * as a Parcel. writeToParcel writes id, name and price in that order, and the Parcel constructor
 * must read them back in exactly that order.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Assembly implements Parcelable, Serializable {
    @SerializedName("id")
    @IntRange
    private final long id;

    @SerializedName("name")
    @NonNull
    private final String name;

    @SerializedName("price")
    @FloatRange
    private final double price;

    @NonNull
    public final String getName() {
        return name;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(price);
    }

    public Assembly(Parcel in) {
        id = in.readLong();
        name = in.readString();
        price = in.readDouble();
    }

    /**
     * Android uses this to rebuild an Assembly from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<Assembly> CREATOR = new Creator<Assembly>() {
        @Override
        public final Assembly createFromParcel(Parcel in) {
            return new Assembly(in);
        }

        @Override
        public final Assembly[] newArray(int size) {
            return new Assembly[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }
}
