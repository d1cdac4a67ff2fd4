/*
 * Helper pair that writes an optional Parcelable inside another object's parcel without any class
 * name. On reading, the caller's Creator rebuilds it.
 */
package co.qualator.shared_resources.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Writes and reads an optional Parcelable: a presence flag (1 or 0) first, then the object's own
 * data when it is present.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    public static void writeParcelable(Parcel dest, @Nullable Parcelable value) {
        if (value == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The value writes itself with flags 0 right after the flag, so the reader must supply
            // the matching Creator.
            value.writeToParcel(dest, 0);
        }
    }

    /**
     * Must be paired with {@link #writeParcelable}; null when the object was absent.
     */
    @Nullable
    public static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
        // Any nonzero flag counts as present; e.g. a Truck is read back with Truck.CREATOR.
        return in.readInt() != 0 ? creator.createFromParcel(in) : null;
    }
}
