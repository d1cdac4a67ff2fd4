/*
 * Abstract sub-project model with an id, a code, a status, an optional user and a vehicle type,
 * passed between Android components as a Parcel. writeToParcel and the Parcel constructor use the
 * same field order. CREATOR rebuilds any parceled instance as BaseSubProjectImpl because this
 * class is abstract.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.qualator.shared_resources.utils.ParcelableUtils;

import java.util.Objects;

public abstract class BaseSubProject<O> implements Parcelable {
    public static final Creator<? extends BaseSubProject> CREATOR = new Creator<BaseSubProject>() {

        @Override
        public BaseSubProject createFromParcel(Parcel in) {
            return new BaseSubProjectImpl(in);
        }

        @Override
        public BaseSubProject[] newArray(int size) {
            return new BaseSubProject[size];
        }
    };

    public long subProjectId;

    public String code;

    public String status;

    public User user;

    /** The vehicle type of this part of the project, 0 when unknown. */
    public long vehicleTypeId;

    public BaseSubProject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(subProjectId);
        dest.writeString(code);
        dest.writeString(status);
        ParcelableUtils.writeParcelable(dest, user);
        dest.writeLong(vehicleTypeId);
    }

    /**
     * code and status must read back non-null or Objects.requireNonNull throws
     * NullPointerException, while user may be null.
     */
    public BaseSubProject(Parcel in) {
        subProjectId = in.readLong();
        code = Objects.requireNonNull(in.readString());
        status = Objects.requireNonNull(in.readString());
        user = ParcelableUtils.readParcelable(in, User.CREATOR);
        vehicleTypeId = in.readLong();
    }

    public BaseSubProject(int i) {
    }
}
