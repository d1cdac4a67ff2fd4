/*
 * Describes a bookable vehicle type, with its prices and upfront estimates. An object is built
 * either from an id alone or from a vehicle JSON object. updateFromJson later overwrites the
 * prices and fills in the upfront estimate fields. The delivery pro type depends only on the id: 0
 * gives "", 15 gives "helper", and any other id gives "driver". SerializedName names give Gson its
 * field keys. The getters are read-only, and getCancellationFee substitutes 10 when no positive
 * fee is stored.
 */
package co.qualator.customer.models;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.shared_resources.utils.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeliveryProType {
    }

    @SerializedName("id") @IntRange private final long id;
    @SerializedName("deliveryProType") private final String deliveryProType;
    @SerializedName("formattedTypeName") @NonNull private final String formattedTypeName;
    @SerializedName("description") @Nullable private final String description;
    @SerializedName("helperAllowed") private final boolean helperAllowed;
    @SerializedName("imageUrl") @Nullable private final String imageUrl;
    @SerializedName("engine") @Nullable private final String engine;
    @SerializedName("gvwr") @Nullable private final String gvwr;

    /**
     * Unlike the final fields above, these prices can change after construction, because
     * updateFromJson rewrites them.
     */
    @SerializedName("baseFee") @FloatRange private float baseFee;
    @SerializedName("perMinuteRate") @FloatRange private float perMinuteRate;
    @SerializedName("minEstimatedPrice") @FloatRange private float minEstimatedPrice;
    @SerializedName("maxEstimatedPrice") @FloatRange private float maxEstimatedPrice;
    @SerializedName("minUpfrontEstimatedDuration") @FloatRange private float minUpfrontEstimatedDuration;
    @SerializedName("maxUpfrontEstimatedDuration") @FloatRange private float maxUpfrontEstimatedDuration;
    @SerializedName("cancellationFee") @FloatRange private float cancellationFee;
    @SerializedName("upfrontEstimatedPrice") @FloatRange private float upfrontEstimatedPrice;
    @SerializedName("upfrontBasePrice") @FloatRange private float upfrontBasePrice;
    @SerializedName("upfrontFullBasePrice") @FloatRange private float upfrontFullBasePrice;

    /**
     * Creates a {@link Vehicle} with only its id and delivery pro type set.
     */
    public Vehicle(final long vehicleId) {
        // Fields not assigned here keep their Java default of 0. For example, cancellationFee
        // stays 0, so getCancellationFee returns 10.
        this.id = vehicleId;
        this.deliveryProType = vehicleId == 0L ? "" :
                (vehicleId == 15L ? "helper" : "driver");
        // Here the display name comes from the derived type, so id 15 gives
        // capitalizeWord("helper"). The JSON constructor uses the vehicle title instead.
        this.formattedTypeName = TextUtils.capitalizeWord(this.deliveryProType);
        this.description = null;
        this.helperAllowed = false;
        this.imageUrl = null;
        this.engine = null;
        this.gvwr = null;
        this.baseFee = 0;
        this.perMinuteRate = 0;
    }


    /**
     * Creates a vehicle from the API JSON response.
     *
     * @param json raw JSON response from vehicle api endpoint
     */
    public Vehicle(@NonNull final JSONObject json) throws JSONException {
        // isNull covers both an absent key and a JSON null. Blank description and image values
        // become null further down.
        final String descriptionText = json.isNull("description") ? null : json.optString("description").trim();
        final String imageUrl = json.isNull("vehicle_type_img") ? null : json.optString("vehicle_type_img").trim();
        final String engine = json.isNull("engine") ? null : json.optString("engine");
        final String gvwr = json.isNull("gvwr") ? null : json.optString("gvwr");
        // "vehicle_type_title" and "vehicle_type_id" are required; either one missing throws
        // JSONException.
        final String vehicleType = json.getString("vehicle_type_title").trim();

        this.id = json.getLong("vehicle_type_id");
        this.formattedTypeName = TextUtils.capitalizeWord(vehicleType);
        this.deliveryProType = this.id == 0L ? "" :
                (this.id == 15L ? "helper" : "driver");
        this.description = descriptionText == null || descriptionText.isEmpty() ? null : descriptionText;
        // An absent "allow_helper" defaults to 1, meaning allowed. Any other value, such as 0 or
        // 2, means not allowed.
        this.helperAllowed = json.optInt("allow_helper", 1) == 1;
        this.imageUrl = imageUrl == null || imageUrl.isEmpty() ? null : imageUrl;
        this.engine = engine == null || engine.trim().isEmpty() ? null : engine.trim();
        this.gvwr = gvwr == null || gvwr.trim().isEmpty() ? null : gvwr.trim();

        this.baseFee = (float) json.optDouble("base_fee", 0.0D);
        this.perMinuteRate = (float) json.optDouble("price_per_minute", 0.0D);
        this.minEstimatedPrice = (float) json.optDouble("min_price", 0.0D);
        // A missing fee is stored as 0 here, and getCancellationFee then reports it as 10.
        this.cancellationFee = (float) json.optDouble("cancelation_fee", 0D);
    }

    /**
     * Updates the prices and upfront estimates from the API JSON response.
     *
     * @param json raw JSON response from vehicle api endpoint
     */
    public final void updateFromJson(@NonNull final JSONObject json) throws JSONException {
        final JSONObject upfrontDurationJson = json.optJSONObject("upfront_estimated_duration");

        // These four keys are required. They are assigned one by one, so a JSONException partway
        // through leaves the fields already assigned holding their new values.
        this.baseFee = (float) json.getDouble("base_fee");
        this.perMinuteRate = (float) json.getDouble("price_per_minute");
        this.minEstimatedPrice = (float) json.getDouble("min_price");
        this.maxEstimatedPrice = (float) json.getDouble("max_price");
        this.upfrontEstimatedPrice = (float) json.optDouble("upfront_price", 0.0D);
        this.upfrontBasePrice = (float) json.optDouble("upfront_base_price", 0.0D);
        // The full base price is the upfront base plus the base fee. For example, an upfront base
        // of 40 and a base fee of 15 give 55.
        this.upfrontFullBasePrice = this.upfrontBasePrice + (float) json.optDouble("base_fee", 0.0D);

        // Without "upfront_estimated_duration" the durations keep their earlier values, which are
        // 0 if never set.
        if (upfrontDurationJson != null) {
            this.minUpfrontEstimatedDuration = (float) upfrontDurationJson.optDouble("min", 0D);
            this.maxUpfrontEstimatedDuration = (float) upfrontDurationJson.optDouble("max", 0D);
        }
        // Defaults to 10 when the key is absent. The getter also maps any zero or negative fee to
        // 10.
        this.cancellationFee = (float) json.optDouble("cancelation_fee", 10D);
    }

    @DeliveryProType
    public final String getDeliveryProType() {
        return this.deliveryProType;
    }

    public final float getBaseFee() {
        return this.baseFee;
    }

    public final float getPerMinuteRate() {
        return this.perMinuteRate;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean hasId() {
        // Only a positive id counts: an id of 0 from the id constructor, or any negative id, gives
        // false.
        return this.id > 0L;
    }

    @NonNull
    public final String getFormattedTypeName() {
        return this.formattedTypeName;
    }

    @Nullable
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    public final boolean isHelperAllowed() {
        return this.helperAllowed;
    }

    public final float getCancellationFee() {
        // 7.5 is returned as is, while 0 or -5 become 10.
        return this.cancellationFee > 0 ? this.cancellationFee : 10.0F;
    }

    public final float getMaxUpfrontEstimatedDuration() {
        return this.maxUpfrontEstimatedDuration;
    }

    public final float getUpfrontEstimatedPrice() {
        return this.upfrontEstimatedPrice;
    }

    /**
     * Stays 0 until updateFromJson has computed it.
     */
    public final float getUpfrontFullBasePrice() {
        return this.upfrontFullBasePrice;
    }
}
