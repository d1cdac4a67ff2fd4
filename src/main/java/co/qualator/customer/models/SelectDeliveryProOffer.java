/*
 * Holds the state of an offer round and the offers delivery pros made, built either from a JSON
 * response or from a Parcel. The JSON constructor turns each element of "deliveryProOfferList"
 * into a DeliveryProOffer. In a parcel the status travels as its enum ordinal, followed by the
 * typed offer list.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.utils.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDeliveryProOffer implements Parcelable {

    public final OfferSubProject.Status status;
    public final ArrayList offers;

    public SelectDeliveryProOffer(final JSONObject json)
            throws JSONException {

        // Both "deliveryProOfferList" and "status" are required; a missing one throws
        // JSONException and no object is built.
        final JSONArray offerJsonList = json.getJSONArray("deliveryProOfferList");
        final int offersCount = offerJsonList.length();
        // The raw status text is handed to TextUtils.parseEnum with OPENED given as the default
        // value.
        this.status = TextUtils.parseEnum(OfferSubProject.Status.class, json.getString("status"),
                OfferSubProject.Status.OPENED);

        this.offers = new ArrayList(offersCount);
        for (int i = 0; i < offersCount; i++) {
            this.offers.add(new DeliveryProOffer(offerJsonList.getJSONObject(i)));
        }
    }

    // Parcelable implementation.

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writing the ordinal ties the parcel to the current order of the Status constants;
        // reordering them changes what an earlier-written parcel decodes to.
        dest.writeInt(status.ordinal());
        dest.writeTypedList(this.offers);
    }

    public static final Parcelable.Creator<SelectDeliveryProOffer> CREATOR =
            new Creator<SelectDeliveryProOffer>() {

                @Override
                public SelectDeliveryProOffer createFromParcel(@NonNull final Parcel in) {
                    return new SelectDeliveryProOffer(in);
                }

                @Override
                public SelectDeliveryProOffer[] newArray(final int size) {
                    return new SelectDeliveryProOffer[size];
                }
            };

    public SelectDeliveryProOffer(@NonNull final Parcel in) {
        // An ordinal outside the current constants throws ArrayIndexOutOfBoundsException.
        this.status = OfferSubProject.Status.values()[in.readInt()];
        this.offers = new ArrayList();
        in.readTypedList(this.offers, DeliveryProOffer.CREATOR);
    }
}
