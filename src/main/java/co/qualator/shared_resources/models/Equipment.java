/*
 * Represents a selectable piece of equipment with an id, name and price that are fixed at
 * construction, plus a mutable checked flag that starts out false when built from JSON. The static
 * helpers read that flag across a list, producing a readable name list or a JSON array of ids for
 * the selected items. Parcel writing and reading use the same field order.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.utils.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Equipment implements Parcelable, Serializable {

    @SerializedName("id")
    private final long id;
    @NonNull
    @SerializedName("name")
    private final String name;
    @SerializedName("price")
    private final double price;
    @SerializedName("checked")
    private boolean checked;

    public Equipment(JSONObject json) throws JSONException {
        super();

        // Accepts the id under either the camelCase key or the snake_case key, preferring
        // camelCase when both are present.
        this.id = json.getLong(json.has("equipmentId") ? "equipmentId" : "equipment_id");
        this.name = json.getString("name").trim();
        this.price = json.getDouble("price");
    }

    /**
     * items must not be null. Checked items with non-empty names are joined with ", ". For "chair"
     * and "dolly", the builder holds ", chair, dolly" before the prefix is removed.
     */
    public static String joinCheckedNames(List<Equipment> items) {
        StringBuilder sb = new StringBuilder();
        for (Equipment item : items) {
            String name = item.getName();
            if (!name.isEmpty() && item.isChecked()) {
                sb.append(", ").append(name);
            }
        }
        // Drop the leading ", "
        if (sb.length() > 2) {
            sb.delete(0, 2);
        }

        // When nothing is selected the empty string is passed on. Otherwise the joined text, such
        // as "chair, dolly", goes through capitalizeWord.
        return TextUtils.capitalizeWord(sb.toString());
    }

    /**
     * Keeps list order and includes only checked items. An empty or fully unchecked list gives an
     * empty array.
     */
    public static JSONArray toCheckedIdArray(List<Equipment> items) {
        JSONArray jsonArray = new JSONArray();
        for (Equipment item : items) {
            if (item.isChecked()) {
                jsonArray.put(item.getId());
            }
        }
        return jsonArray;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Creator<Equipment> CREATOR = new Creator<Equipment>() {
        @Override
        public Equipment createFromParcel(Parcel in) {
            return new Equipment(in);
        }

        @Override
        public Equipment[] newArray(int size) {
            return new Equipment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        // The boolean is stored as 1 or 0, and the Parcel constructor treats any non-zero value as
        // true.
        dest.writeInt(this.checked ? 1 : 0);
    }

    public Equipment(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.price = in.readDouble();
        this.checked = in.readInt() != 0;
    }
}
