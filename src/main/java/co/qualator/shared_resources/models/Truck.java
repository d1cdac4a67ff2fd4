/*
 * Parcelable holder of vehicle text built once from two optional JSON objects. Color, make and
 * model are joined by single spaces, and the license plate is kept trimmed. Construction fails
 * when both come out empty, and getFormattedOutput combines whatever is present. The parcel
 * carries the two strings in one fixed order.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The vehicle a delivery pro comes with, from a sub-project's "vehicle" (color, make, model) and
 * "truck" (license_plate) objects. Either may be absent.
 */
public class Truck implements Parcelable {

    private final String description;
    @Nullable
    private final String licensePlate;

    /**
     * Throws IllegalArgumentException when neither object names the vehicle.
     */
    public Truck(@Nullable JSONObject vehicle, @Nullable JSONObject truck) {
        StringBuilder sb = new StringBuilder();
        if (vehicle != null) {
            for (String key : new String[]{"color", "make", "model"}) {
                // isNull is true both for a missing key and for JSON null, so neither adds the
                // text "null". Blank values are dropped after trimming.
                String part = vehicle.isNull(key) ? "" : vehicle.optString(key).trim();
                if (!part.isEmpty()) {
                    // A space goes before every part but the first, e.g. color "White", empty make
                    // and model "Transit" give "White Transit".
                    sb.append(sb.length() > 0 ? " " : "").append(part);
                }
            }
        }
        String plate = truck == null || truck.isNull("license_plate") ? "" : truck.optString("license_plate").trim();
        if (sb.length() == 0 && plate.isEmpty()) {
            throw new IllegalArgumentException("vehicle and truck describe no vehicle");
        }
        this.description = sb.toString();
        // An empty plate is stored as null, which getFormattedOutput tests. description is never
        // null, though it may be empty.
        this.licensePlate = plate.isEmpty() ? null : plate;
    }

    public Truck(Parcel in) {
        // Reads the strings in the order writeToParcel writes them.
        description = in.readString();
        licensePlate = in.readString();
    }

    /**
     * The description and the plate, e.g. "White Ford Transit (7ABC123)".
     */
    public String getFormattedOutput() {
        if (licensePlate == null) {
            return description;
        }
        // With only a plate, the plate is returned alone, without parentheses.
        return description.isEmpty() ? licensePlate : description + " (" + licensePlate + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(licensePlate);
    }

    public static final Creator<Truck> CREATOR = new Creator<Truck>() {
        @Override
        public Truck createFromParcel(Parcel in) {
            return new Truck(in);
        }

        @Override
        public Truck[] newArray(int size) {
            return new Truck[size];
        }
    };
}
