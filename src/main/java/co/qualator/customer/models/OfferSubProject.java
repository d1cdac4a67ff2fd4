/*
 * Parses one sub-project offer from JSON, along with its delivery pro offers, and carries it
 * through Parcels. While reading the offers, the constructor picks the MATCHED one. That offer
 * sets matchedOffer, the current price and earnings, the inherited user and the inherited code.
 * Equality and hashing depend on subProjectId alone. The Parcel constructor reads fields back in
 * the order writeToParcel writes them, after the base class handles its own.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import co.qualator.shared_resources.models.BaseSubProject;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.ParcelableUtils;
import co.qualator.shared_resources.utils.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferSubProject extends BaseSubProject<DeliveryProOffer> implements Parcelable {

	/**
	 * Parcels store the ordinal, so the constant order must not change between writing and
	 * reading.
	 */
	public enum Status {
		OPENED,
		CLOSED,
		CLOSED_BOOKING_DATE_CHANGED,
		CANCELED,
		TIMED_OUT
	}

	public final long createdDate;

	public final long subProjectOfferId;

	public final Status offerStatus;
	public final int numberOfOffersAvailable;
	public final float subProjectPrice;
	public final float deliveryProEarnings;
	/**
	 * These start equal to the sub-project price and earnings and are replaced by the matched
	 * offer's values when one exists.
	 */
	public float currentPrice;
	public float currentEarnings;
	@Nullable
	public final ArrayList<DeliveryProOffer> deliveryProOffers;
	@Nullable
	public DeliveryProOffer matchedOffer;

	public OfferSubProject(final JSONObject projectInnerRow) throws JSONException {
		super();
		// optJSONArray yields null when the key is absent or not an array, which leaves
		// deliveryProOffers null.
		final JSONArray jsonDPOffers = projectInnerRow.optJSONArray("deliveryProOfferList");

		this.createdDate = projectInnerRow.getLong("createdDate");
		this.subProjectId = projectInnerRow.getLong("subProjectId");
		this.subProjectOfferId = projectInnerRow.getLong("subProjectOfferId");
		this.vehicleTypeId = projectInnerRow.optLong("vehicleTypeId");

		final String capitalizeDeliveryProType = projectInnerRow.getString("deliveryProType");
		// The inherited status holds the capitalized deliveryProType. The offer state is kept in
		// offerStatus.
		this.status = TextUtils.capitalizeWords(capitalizeDeliveryProType);
		this.offerStatus = TextUtils.parseEnum(Status.class, projectInnerRow.getString("status"), Status.OPENED);

		this.numberOfOffersAvailable = projectInnerRow.optInt("numberOfOffersAvailable", 0);

		this.subProjectPrice = (float) projectInnerRow.getDouble("subProjectPrice");
		this.deliveryProEarnings = (float) projectInnerRow.getDouble("deliveryProEarnings");
		this.matchedOffer = null;
		this.currentPrice = subProjectPrice;
		this.currentEarnings = deliveryProEarnings;

		// Defaults for a sub-project with no matched offer: code "P" and no user.
		String deliveryStatus = "P";
		User dpUser = null;
		if (jsonDPOffers != null) {
			final int len = jsonDPOffers.length();
			//noinspection ConstantConditions
			this.deliveryProOffers = new ArrayList<>(len);
			for (int j = 0; j < len; j++) {
				final JSONObject deliveryProOffer = jsonDPOffers.getJSONObject(j);
				final DeliveryProOffer offer = new DeliveryProOffer(deliveryProOffer);
				//noinspection ConstantConditions
				this.deliveryProOffers.add(offer);
				// If several offers are MATCHED, the last one wins. Example: subProjectPrice 100
				// with a matched offer at 120 leaves subProjectPrice at 100, sets currentPrice to
				// 120 and sets code to "A".
				if (offer.status == DeliveryProOffer.Status.MATCHED) {
					this.matchedOffer = offer;
					this.currentPrice = offer.subProjectPrice;
					this.currentEarnings = offer.deliveryProEarnings;
					deliveryStatus = "A";
					dpUser = offer.deliveryPro;
				}
			}
		} else {
			this.deliveryProOffers = null;
		}
		this.code = deliveryStatus;
		this.user = dpUser;
	}

	@Override
	public boolean equals(final Object subProjectApiResponse) {
		if (this == subProjectApiResponse)
			return true;
		if (subProjectApiResponse == null || getClass() != subProjectApiResponse.getClass())
			return false;

		final OfferSubProject that = (OfferSubProject) subProjectApiResponse;

		// Two offers with the same subProjectId compare equal even when their status, prices or
		// offer lists differ.
		return subProjectId == that.subProjectId;
	}

	@Override
	public int hashCode() {
		// Only subProjectId decides equality, so only it goes into the hash.
		return (int) (subProjectId ^ (subProjectId >>> 32));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields come first, then these fields, the typed offer list and the matched offer;
		// the Parcel constructor reads them in this order.
		super.writeToParcel(dest, flags);
		dest.writeLong(this.createdDate);
		dest.writeLong(this.subProjectOfferId);
		dest.writeInt(this.offerStatus.ordinal());
		dest.writeInt(this.numberOfOffersAvailable);
		dest.writeFloat(this.subProjectPrice);
		dest.writeFloat(this.deliveryProEarnings);
		dest.writeFloat(this.currentPrice);
		dest.writeFloat(this.currentEarnings);
		dest.writeTypedList(this.deliveryProOffers);
		ParcelableUtils.writeParcelable(dest, matchedOffer);
	}

	public OfferSubProject(Parcel in) {
		super(in);
		this.createdDate = in.readLong();
		this.subProjectOfferId = in.readLong();
		this.offerStatus = Status.values()[in.readInt()];
		this.numberOfOffersAvailable = in.readInt();
		this.subProjectPrice = in.readFloat();
		this.deliveryProEarnings = in.readFloat();
		this.currentPrice = in.readFloat();
		this.currentEarnings = in.readFloat();
		// Offers are read into a fresh list, which deliveryProOffers then holds.
		this.deliveryProOffers = new ArrayList<>();
		in.readTypedList(deliveryProOffers, DeliveryProOffer.CREATOR);
		this.matchedOffer = (DeliveryProOffer) ParcelableUtils.readParcelable(in, DeliveryProOffer.CREATOR);
	}

	public static final Creator<OfferSubProject> CREATOR = new Creator<OfferSubProject>() {
		@Override
		public OfferSubProject createFromParcel(Parcel in) {
			return new OfferSubProject(in);
		}

		@Override
		public OfferSubProject[] newArray(int size) {
			return new OfferSubProject[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
