/*
 * An immutable cargo entry for a job: quantity, display name, the raw query it came from, an
 * optional estimated weight, a status and the pick-up and drop-off location ids and orders.
 * Instances are built directly, copied, or rebuilt from a Parcel whose read order mirrors
 * writeToParcel. Lists leave as a JSON array string through toJsonString, which calls the private
 * toJson on each item. equals and hashCode use one field set, while compareTo walks a longer chain
 * that also covers status and query. The nested EstimatedWeight holds a weight id and text and is
 * parcelled through ParcelableUtils.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.shared_resources.utils.ParcelableUtils;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CargoItem implements Parcelable, Comparable, Serializable {

    /**
     * Whether this is null decides two things elsewhere: the constructor capitalizes the name only
     * when it is set, and compareTo puts items that have it ahead of those that do not.
     */
    @IntRange
    @SerializedName("id")
    @Nullable
    private final Long id;
    @IntRange
    @SerializedName("jobCargoItemId")
    @Nullable
    private final Long jobCargoItemId;
    @IntRange
    @SerializedName("quantity")
    private final int quantity;
    @NonNull
    @SerializedName("name")
    private final String name;
    @NonNull
    @SerializedName("query")
    private final String query;
    @SerializedName("estimatedWeight")
    @Nullable
    private final EstimatedWeight estimatedWeight;
    @SerializedName("status")
    @Nullable
    private final String status;
    /**
     * Only values above zero are sent by toJson; zero or less leaves the key out of the JSON
     * entirely.
     */
    @IntRange
    @SerializedName("pickUpAtLocationId")
    private final long pickUpAtLocationId;
    @IntRange
    @SerializedName("dropOffAtLocationId")
    private final long dropOffAtLocationId;
    /**
     * Unlike the location ids, both order values are always written to JSON, even when zero.
     */
    @IntRange
    @SerializedName("pickUpAtLocationOrder")
    private final int pickUpAtLocationOrder;
    @IntRange
    @SerializedName("dropOffAtLocationOrder")
    private final int dropOffAtLocationOrder;

    /**
     * name must not be null, because it is trimmed first and trim on null throws
     * NullPointerException. The other arguments are stored exactly as given.
     */
    public CargoItem(Long id,
                     @Nullable Long jobCargoItemId,
                     int quantity,
                     String name,
                     String query,
                     EstimatedWeight estimatedWeight,
                     String status,
                     long pickUpAtLocationId,
                     long dropOffAtLocationId,
                     int pickUpAtLocationOrder,
                     int dropOffAtLocationOrder) {
        name = name.trim();

        this.id = id;
        this.jobCargoItemId = jobCargoItemId;
        this.quantity = quantity;
        // Only items with an id get their trimmed name run through TextUtils.capitalizeWord, so an
        // item with a null id keeps the trimmed text in its original case.
        if (this.id != null) {
            name = TextUtils.capitalizeWord(name);
        }
        this.name = name;
        this.query = query;
        this.estimatedWeight = estimatedWeight;
        this.status = status;
        this.pickUpAtLocationId = pickUpAtLocationId;
        this.dropOffAtLocationId = dropOffAtLocationId;
        this.pickUpAtLocationOrder = pickUpAtLocationOrder;
        this.dropOffAtLocationOrder = dropOffAtLocationOrder;
    }

    /**
     * Field-by-field copy, so the copy shares the same EstimatedWeight and String references. This
     * is harmless because all of those fields are final.
     */
    public CargoItem(CargoItem clone) {
        this.id = clone.id;
        this.jobCargoItemId = clone.jobCargoItemId;
        this.quantity = clone.quantity;
        this.name = clone.name;
        this.query = clone.query;
        this.estimatedWeight = clone.estimatedWeight;
        this.status = clone.status;
        this.pickUpAtLocationId = clone.pickUpAtLocationId;
        this.dropOffAtLocationId = clone.dropOffAtLocationId;
        this.pickUpAtLocationOrder = clone.pickUpAtLocationOrder;
        this.dropOffAtLocationOrder = clone.dropOffAtLocationOrder;
    }

    /**
     * A null list yields "[]", and so does an empty one. Any JSONException from an item's toJson
     * propagates, and no partial string is returned.
     */
    public static String toJsonString(List<CargoItem> cargoItems) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (cargoItems != null) {
            for (CargoItem cargoItem : cargoItems) {
                jsonArray.put(cargoItem.toJson());
            }
        }
        return jsonArray.toString();
    }

    public long getDropOffAtLocationId() {
        return dropOffAtLocationId;
    }

    public int getDropOffAtLocationOrder() {
        return dropOffAtLocationOrder;
    }

    public EstimatedWeight getEstimatedWeight() {
        return estimatedWeight;
    }

    // Items with an id, weight or status sort before those without
    @Override
    public int compareTo(@NonNull Object compared) {
        // A non-CargoItem argument throws ClassCastException here. Comparing an instance with
        // itself skips every step below and returns 0.
        CargoItem cargoItem = (CargoItem) compared;
        int comparison = 0;

        if (this != cargoItem) {
            // Ids decide first, ascending. For example, ids 3 and 7 give -1 here, and ids 7 and 3
            // give 1 at the next check. Falling through means the ids are equal or both null.
            if ((this.id != null && cargoItem.id == null) || (this.id != null
                    && this.id.compareTo(cargoItem.id) < 0)) {
                return -1;
            }

            if ((this.id == null && cargoItem.id != null) || (this.id != null
                    && this.id.compareTo(cargoItem.id) > 0)) {
                return 1;
            }

            // comparison is still 0 at this point, so name is always the first tie-breaker once
            // ids tie, compared by String.compareTo and therefore case-sensitively.
            if (comparison == 0) {
                comparison = this.name.compareTo(cargoItem.name);
            }

            if (comparison == 0) {
                comparison = Integer.compare(this.quantity, cargoItem.quantity);
            }

            if (comparison == 0) {
                // When both weights exist they are compared by id and then text through
                // EstimatedWeight.compareTo.
                if (this.estimatedWeight != null && cargoItem.estimatedWeight == null) {
                    return -1;
                }

                if (this.estimatedWeight == null && cargoItem.estimatedWeight != null) {
                    return 1;
                }

                if (this.estimatedWeight != null) {
                    comparison = this.estimatedWeight.compareTo(cargoItem.estimatedWeight);
                }
            }

            // The remaining numeric tie-breakers run in order: pick-up id, drop-off id, pick-up
            // order, drop-off order.
            if (comparison == 0) {
                comparison = Long.compare(this.pickUpAtLocationId, cargoItem.pickUpAtLocationId);
            }

            if (comparison == 0) {
                comparison = Long.compare(this.dropOffAtLocationId, cargoItem.dropOffAtLocationId);
            }

            if (comparison == 0) {
                comparison = Integer.compare(this.pickUpAtLocationOrder, cargoItem.pickUpAtLocationOrder);
            }

            if (comparison == 0) {
                comparison = Integer.compare(this.dropOffAtLocationOrder, cargoItem.dropOffAtLocationOrder);
            }

            if (comparison == 0) {
                // Status comes after every location field. A present status sorts first, and two
                // present statuses compare as strings.
                if (this.status != null && cargoItem.status == null) {
                    return -1;
                }

                if (this.status == null && cargoItem.status != null) {
                    return 1;
                }

                if (this.status != null) {
                    comparison = this.status.compareTo(cargoItem.status);
                }
            }

            if (comparison == 0) {
                // query is the last tie-breaker, so 0 is returned only when every compared field
                // matches.
                comparison = this.query.compareTo(cargoItem.query);
            }
        }

        return comparison;
    }

    /**
     * For quantity 3 and name "Chair" this gives "3× Chair", using the multiplication sign
     * followed by a space.
     */
    public String getLabel() {
        return this.quantity + "\u00d7 " + this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CargoItem cargoItem = (CargoItem) obj;

        // Equality is quantity plus the fields checked by hasSameFieldsAs. jobCargoItemId, status
        // and query are therefore ignored, although compareTo does use status and query.
        return this.quantity == cargoItem.quantity && this.hasSameFieldsAs(cargoItem);
    }

    @IntRange
    @Nullable
    public Long getId() {
        return id;
    }

    @IntRange
    @Nullable
    public Long getJobCargoItemId() {
        return jobCargoItemId;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares: id, quantity, name, weight and the four
        // location values. This keeps equal items on equal hashes.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + this.quantity;
        result = 31 * result + this.name.hashCode();
        result = 31 * result + (estimatedWeight != null ? estimatedWeight.hashCode() : 0);
        // The long is added to an int, and the sum is narrowed back to int, so its high bits are
        // dropped.
        result = (int) (31 * result + this.pickUpAtLocationId);
        result = (int) (31 * result + this.dropOffAtLocationId);
        result = 31 * result + this.pickUpAtLocationOrder;
        result = 31 * result + this.dropOffAtLocationOrder;

        return result;
    }

    public long getPickUpAtLocationId() {
        return pickUpAtLocationId;
    }

    public int getPickUpAtLocationOrder() {
        return pickUpAtLocationOrder;
    }

    public int getQuantity() {
        return quantity;
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * Compares every field equals uses except quantity, so two items that differ only in count
     * return true. A null argument throws NullPointerException on the first field access.
     */
    public boolean hasSameFieldsAs(CargoItem cargoItem) {
        return (this.id != null ? this.id.equals(cargoItem.id) : cargoItem.id == null)
                && this.name.equals(cargoItem.name)
                && (estimatedWeight != null ? estimatedWeight.equals(cargoItem.estimatedWeight) : cargoItem.estimatedWeight == null)
                && this.pickUpAtLocationId == cargoItem.pickUpAtLocationId
                && this.dropOffAtLocationId == cargoItem.dropOffAtLocationId
                && this.pickUpAtLocationOrder == cargoItem.pickUpAtLocationOrder
                && this.dropOffAtLocationOrder == cargoItem.dropOffAtLocationOrder;
    }

    /**
     * Builds the payload with snake_case keys. Null id, null jobCargoItemId and null weight are
     * omitted rather than written as null, and the weight contributes only its cargo weight id.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (this.id != null) {
            json.put("item_id", this.id);
        }
        if (this.jobCargoItemId != null) {
            json.put("job_cargo_item_id", this.jobCargoItemId);
        }
        json.put("quantity", this.quantity);
        json.put("item_name", this.name);
        json.put("user_input_name", this.query);
        if (this.estimatedWeight != null) {
            json.put("cargo_weight_id", this.estimatedWeight.getCargoWeightId());
        }
        if (this.pickUpAtLocationId > 0) {
            json.put("pickup_project_address_id", this.pickUpAtLocationId);
        }
        if (this.dropOffAtLocationId > 0) {
            json.put("dropoff_project_address_id", this.dropOffAtLocationId);
        }

        json.put("pickup_project_address_order", this.pickUpAtLocationOrder);
        json.put("dropoff_project_address_order", this.dropOffAtLocationOrder);

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        // writeValue is used for the two Long fields so that null survives the round trip.
        dest.writeValue(this.id);
        dest.writeValue(this.jobCargoItemId);
        dest.writeInt(this.quantity);
        dest.writeString(this.name);
        dest.writeString(this.query);
        ParcelableUtils.writeParcelable(dest, this.estimatedWeight);
        dest.writeString(this.status);
        dest.writeLong(this.pickUpAtLocationId);
        dest.writeLong(this.dropOffAtLocationId);
        dest.writeInt(this.pickUpAtLocationOrder);
        dest.writeInt(this.dropOffAtLocationOrder);
    }

    public CargoItem(Parcel in) {
        // readValue returns the boxed Long, or null, that writeValue stored, so the cast does not
        // fail for data written by writeToParcel.
        this.id = (Long) in.readValue(getClass().getClassLoader());
        this.jobCargoItemId = (Long) in.readValue(getClass().getClassLoader());
        this.quantity = in.readInt();
        // A null name or query in the parcel throws NullPointerException instead of breaking the
        // non-null contract of these fields.
        this.name = Objects.requireNonNull(in.readString());
        this.query = Objects.requireNonNull(in.readString());
        // Must stay paired with ParcelableUtils.writeParcelable on the writing side.
        this.estimatedWeight = ParcelableUtils.readParcelable(
                in, EstimatedWeight.CREATOR);
        this.status = in.readString();
        this.pickUpAtLocationId = in.readLong();
        this.dropOffAtLocationId = in.readLong();
        this.pickUpAtLocationOrder = in.readInt();
        this.dropOffAtLocationOrder = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, delegating to the Parcel
     * constructor.
     */
    public static final Creator<CargoItem> CREATOR = new Creator<CargoItem>() {
        @Override
        public CargoItem createFromParcel(Parcel in) {
            return new CargoItem(in);
        }

        @Override
        public CargoItem[] newArray(int size) {
            return new CargoItem[size];
        }
    };

    /**
     * An immutable weight choice made of an id and display text. Equality, hashing and ordering
     * all use both fields.
     */
    public static class EstimatedWeight implements Comparable<EstimatedWeight>, Parcelable, Serializable {

        @IntRange
        @SerializedName("id")
        private final long id;
        @NonNull
        @SerializedName("weightText")
        private final String weightText;

        /**
         * Throws JSONException if "cargo_weight_id" or "weight" is missing. A weight of " 10 - 20
         * kg " is trimmed and its " - " becomes an en dash, giving "10–20 kg" before
         * capitalizeWord runs.
         */
        public EstimatedWeight(JSONObject json) throws JSONException {
            this.id = json.getLong("cargo_weight_id");
            final String weightText = json.getString("weight");
            this.weightText = TextUtils.capitalizeWord(weightText.trim().replace(" - ", "–"));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.weightText);
        }

        public EstimatedWeight(Parcel in) {
            this.id = in.readLong();
            this.weightText = Objects.requireNonNull(in.readString());
        }

        @Override
        public int compareTo(@NonNull EstimatedWeight estimatedWeight) {
            if (this == estimatedWeight) {
                return 0;
            }

            // Orders by id first; the text only breaks ties between equal ids.
            int result = Long.compare(this.id, estimatedWeight.id);

            if (result == 0) {
                result = this.weightText.compareTo(estimatedWeight.weightText);
            }

            return result;
        }

        @IntRange
        public long getCargoWeightId() {
            return id;
        }

        @NonNull
        public String getWeightText() {
            return weightText;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            EstimatedWeight estimatedWeight = (EstimatedWeight) obj;

            return this.id == estimatedWeight.id && this.weightText.equals(estimatedWeight.weightText);
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, then mixes in
            // the text hash.
            int result = (int) (this.id ^ (this.id >>> 32));
            result = 31 * result + this.weightText.hashCode();

            return result;
        }

        public static final Creator<EstimatedWeight> CREATOR = new Creator<EstimatedWeight>() {
            @Override
            public EstimatedWeight createFromParcel(Parcel in) {
                return new EstimatedWeight(in);
            }

            @Override
            public EstimatedWeight[] newArray(int size) {
                return new EstimatedWeight[size];
            }
        };
    }
}
