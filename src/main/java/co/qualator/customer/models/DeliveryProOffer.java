/*
 * Parses one delivery pro's offer on a sub-project from JSON, including a nested DeliveryProUser,
 * and carries both through Parcels. The JSON constructors read fields by name. The Parcel
 * constructors read fields back in the exact order writeToParcel wrote them, and DeliveryProUser
 * first lets User write and read its own fields.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.ParcelableUtils;
import co.qualator.shared_resources.utils.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryProOffer implements Parcelable {

	public final long offerId;

	public final long deliveryProId;

	/**
	 * Parcels store the ordinal, so reordering or inserting constants changes how parcels that
	 * were already written are read.
	 */
	public enum Status {
		SUBMITTED,
		MATCHED,
		REMOVED_CONFLICTING_DATES,
		WITHDRAWN
	}

	public final Status status;
	public final float deliveryProEarnings;
	public final float subProjectPrice;
	@NonNull
	public final DeliveryProUser deliveryPro;

	public DeliveryProOffer(JSONObject offer) throws JSONException {
		this.offerId = offer.getLong("deliveryProOfferId");
		this.deliveryProId = offer.getLong("deliveryProId");
		this.status = (Status) TextUtils.parseEnum(DeliveryProOffer.Status.class, offer.getString("status"), Status.MATCHED);
		// Money values arrive as doubles and are narrowed to float.
		this.deliveryProEarnings = (float) offer.getDouble("deliveryProEarnings");
		this.subProjectPrice = (float) offer.getDouble("subProjectPrice");
		this.deliveryPro = new DeliveryProUser(offer.getJSONObject("deliveryPro"));
	}

	/**
	 * User subtype for the offering delivery pro, adding the user id and a capitalized vehicle
	 * type.
	 */
	public static class DeliveryProUser extends User implements Parcelable {

		public final long userId;
		@NonNull
		public final String vehicleType;

		/**
		 * firstName, vehicleType, rating and userId are required. lastName uses optString, so it
		 * becomes an empty string when absent. A url that is JSON null, missing or blank leaves
		 * photoUrl null.
		 */
		public DeliveryProUser(JSONObject deliveryPro) throws JSONException {
			super();
			String trimmedProfilePicURL = null;
			if (!deliveryPro.isNull("url")) {
				trimmedProfilePicURL = deliveryPro.optString("url").trim();
			}
			final String vehicleType = deliveryPro.getString("vehicleType");
			this.photoUrl = trimmedProfilePicURL == null || trimmedProfilePicURL.isEmpty() ? null : trimmedProfilePicURL;
			this.firstName = deliveryPro.getString("firstName");
			this.lastName = deliveryPro.optString("lastName");
			this.rating = (float) deliveryPro.getDouble("rating");
			this.userId = deliveryPro.getLong("userId");
			this.vehicleType = TextUtils.capitalizeWord(vehicleType);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The parent's fields go first; the Parcel constructor below calls super(in) before
			// reading userId and vehicleType, which keeps the same order.
			super.writeToParcel(dest, flags);
			dest.writeLong(userId);
			dest.writeString(vehicleType);
		}

		public DeliveryProUser(Parcel in) {
			super(in);
			this.userId = in.readLong();
			// A null vehicle type in the parcel throws NullPointerException rather than leaving
			// the NonNull field null.
			this.vehicleType = Objects.requireNonNull(in.readString());
		}

		public static final Creator<DeliveryProUser> CREATOR = new Creator<DeliveryProUser>() {
			@Override
			public DeliveryProUser createFromParcel(Parcel in) {
				return new DeliveryProUser(in);
			}

			@Override
			public DeliveryProUser[] newArray(int size) {
				return new DeliveryProUser[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor: ids, status ordinal, earnings, price,
		// then the nested user.
		dest.writeLong(this.offerId);
		dest.writeLong(this.deliveryProId);
		dest.writeInt(this.status.ordinal());
		dest.writeFloat(this.deliveryProEarnings);
		dest.writeFloat(this.subProjectPrice);
		ParcelableUtils.writeParcelable(dest, deliveryPro);
	}

	public DeliveryProOffer(Parcel in) {
		this.offerId = in.readLong();
		this.deliveryProId = in.readLong();
		this.status = Status.values()[in.readInt()];
		this.deliveryProEarnings = in.readFloat();
		this.subProjectPrice = in.readFloat();
		// deliveryPro is NonNull, so if the helper yields no user this throws
		// NullPointerException.
		this.deliveryPro = Objects.requireNonNull((DeliveryProUser) ParcelableUtils.readParcelable(in, DeliveryProOffer.DeliveryProUser.CREATOR));
	}

	public static final Creator<DeliveryProOffer> CREATOR = new Creator<DeliveryProOffer>() {
		@Override
		public DeliveryProOffer createFromParcel(Parcel in) {
			return new DeliveryProOffer(in);
		}

		@Override
		public DeliveryProOffer[] newArray(int size) {
			return new DeliveryProOffer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
