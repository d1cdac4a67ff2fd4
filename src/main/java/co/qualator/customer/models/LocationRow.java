/*
 * Mutable list row that pairs a booking location with its position among the addresses and carries
 * both through a Parcel.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.qualator.shared_resources.utils.ParcelableUtils;

public class LocationRow implements Parcelable {

	public int addressOrder = 0;
	public int addressCount = 0;

	public Booking.Location location;

	/**
	 * Starts with no location, so only the row's own order and count are set.
	 */
	public LocationRow(int addressOrder, int addressCount) {
		setPosition(addressOrder, addressCount);
		this.location = null;
	}

	/**
	 * Keeps an attached location's order and count in step with the row, so moving the row also
	 * renumbers its location; without a location only the row fields change.
	 */
	public void setPosition(int addressOrder, int addressCount) {
		this.addressOrder = addressOrder;
		this.addressCount = addressCount;
		if (location != null) {
			location.setOrder(addressOrder);
			location.setCount(addressCount);
		}
	}

	// region Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.addressOrder);
		dest.writeInt(this.addressCount);
		ParcelableUtils.writeParcelable(dest, location);
	}

	/**
	 * Used by CREATOR, which fills the fields directly in writeToParcel's order: order, count,
	 * then location.
	 */
	public LocationRow() {
	}

	public static final Creator<LocationRow> CREATOR = new Creator<LocationRow>() {
		@Override
		public LocationRow createFromParcel(Parcel in) {
			LocationRow row = new LocationRow();
			row.addressOrder = in.readInt();
			row.addressCount = in.readInt();
			row.location = (Booking.Location) ParcelableUtils.readParcelable(in, Booking.Location.CREATOR);
			return row;
		}

		@Override
		public LocationRow[] newArray(int size) {
			return new LocationRow[size];
		}
	};
	// endregion
}
