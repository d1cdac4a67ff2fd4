/*
 * One delivery pro's assignment within a project: the assigned user, a type label, the charge
 * breakdown, the tip, the customer's review and the vehicle. The JSON constructor requires the
 * assignment id and status code and treats everything else as optional. It builds user, review and
 * truck only when their objects are present. writeToParcel and the Parcel constructor share one
 * order: base fields, finalTime, the seven amounts, then review and truck through ParcelableUtils.
 * Project reads user and status from these objects to label its delivery pros.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.models.BaseSubProject;
import co.qualator.shared_resources.models.Truck;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ParcelableUtils;
import co.qualator.shared_resources.utils.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubProject extends BaseSubProject implements Parcelable {

    public final int finalTime;

    public final double baseFee, timeCost;
    public final double equipmentsAmount, tollChargesAmount;
    public final double dumpingChargesAmount, miscChargesAmount;
    public double tipAmount;

    public Review review;
    public Truck truck;

    public SubProject(@NonNull final JSONObject jsonObject) throws JSONException {
        // The base starts from 0; the id, code, vehicle type and status are assigned below.
        super(0);

        final JSONObject deliveryProJson = jsonObject.optJSONObject("driver_helper");
        // isNull is true both for an absent key and for a JSON null, so either case yields the
        // "Delivery Pro" label.
        final String deliveryProType = jsonObject.isNull("user_type")
                ? "Delivery Pro"
                : jsonObject.optString("user_type");

        this.subProjectId = jsonObject.getLong("job_driver_helper_id");
        // code keeps the raw "status" value, while status receives the type label built below.
        // Project shows that label as "Pending " plus it when no user is assigned.
        this.code = jsonObject.getString("status");
        // optLong gives 0 when "vehicle_type_id" is absent.
        this.vehicleTypeId = jsonObject.optLong("vehicle_type_id");
        // An empty "user_type" string also falls back to "Delivery Pro"; other text goes through
        // TextUtils.capitalizeWords.
        this.status = deliveryProType.isEmpty() ? "Delivery Pro"
                : TextUtils.capitalizeWords(deliveryProType);

        if (deliveryProJson != null) {
            this.user = new User(0);
            this.user.updateFromJson(deliveryProJson);
        }

        // The review is nested inside the "driver_helper" object, so an assignment without a pro
        // object never gets a review.
        final JSONObject reviewJson = deliveryProJson != null
                ? deliveryProJson.optJSONObject("driver_review_from_customer") : null;
        final JSONObject vehicleJsonObj = jsonObject.optJSONObject("vehicle");
        final JSONObject truckJsonObj = jsonObject.optJSONObject("truck");

        // -1 marks an absent "final_time", so a real 0 can be told apart from a missing value.
        this.finalTime = jsonObject.optInt("final_time", -1);
        // Each charge, and the tip, defaults to 0.0 when its key is absent.
        this.baseFee = jsonObject.optDouble("base_fee", 0.0);
        this.timeCost = jsonObject.optDouble("time_cost", 0.0);
        this.equipmentsAmount = jsonObject.optDouble("equipments_amount", 0.0);
        this.tollChargesAmount = jsonObject.optDouble("toll_charges_amount", 0.0);
        this.dumpingChargesAmount = jsonObject.optDouble("dumping_charges_amount", 0.0);
        this.miscChargesAmount = jsonObject.optDouble("misc_charges_amount", 0.0);
        this.tipAmount = jsonObject.optDouble("tip_amount", 0.0);

        if (reviewJson != null) {
            // Once a review object exists, "rate" and "review" are required; either one missing
            // throws JSONException and fails the whole SubProject. Review then trims the text and
            // turns a blank one into null.
            final float reviewRate = (float) reviewJson.getDouble("rate");
            final String reviewMessage = reviewJson.getString("review");
            this.review = new Review(reviewMessage, reviewRate);
        }

        // Either a "vehicle" or a "truck" object is enough to attempt a Truck. An
        // IllegalArgumentException from Truck is logged and leaves truck null, so the rest of the
        // assignment still parses.
        if (vehicleJsonObj != null || truckJsonObj != null) {
            try {
                this.truck = new Truck(vehicleJsonObj, truckJsonObj);
            } catch (final IllegalArgumentException e) {
                this.truck = null;
                CrashReportHandler.Companion.logException(getClass(), e);
            }
        }
    }

    // Parcelable implementation.

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // The base part comes first, and the rest follows the exact order the Parcel constructor
        // reads. review and truck may be null and go through ParcelableUtils, in the same order as
        // readParcelable below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.finalTime);
        dest.writeDouble(this.baseFee);
        dest.writeDouble(this.timeCost);
        dest.writeDouble(this.equipmentsAmount);
        dest.writeDouble(this.tollChargesAmount);
        dest.writeDouble(this.dumpingChargesAmount);
        dest.writeDouble(this.miscChargesAmount);
        dest.writeDouble(this.tipAmount);
        ParcelableUtils.writeParcelable(dest, this.review);
        ParcelableUtils.writeParcelable(dest, this.truck);
    }

    public static final Parcelable.Creator<SubProject> CREATOR =
            new Creator<SubProject>() {

                @Override
                public SubProject createFromParcel(@NonNull final Parcel in) {
                    return new SubProject(in);
                }

                @Override
                public SubProject[] newArray(final int size) {
                    return new SubProject[size];
                }
            };

    public SubProject(@NonNull final Parcel in) {
        super(in);
        this.finalTime = in.readInt();
        this.baseFee = in.readDouble();
        this.timeCost = in.readDouble();
        this.equipmentsAmount = in.readDouble();
        this.tollChargesAmount = in.readDouble();
        this.dumpingChargesAmount = in.readDouble();
        this.miscChargesAmount = in.readDouble();
        this.tipAmount = in.readDouble();
        this.review = ParcelableUtils.readParcelable(in, Review.CREATOR);
        this.truck = ParcelableUtils.readParcelable(in, Truck.CREATOR);
    }
}
