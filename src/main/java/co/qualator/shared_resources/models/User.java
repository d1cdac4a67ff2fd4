/*
 * Mutable person record with four optional text fields and a rating. It is filled from JSON, from
 * a Parcel, or directly through its public fields. updateFromJson can run again on an existing
 * object, and it replaces every field. The name helpers build display strings that cope with
 * missing parts.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person of the service: the signed-in customer or a delivery pro. Parcelled in field order:
 * first name, last name, mobile number, photo URL, rating.
 */
public class User implements Parcelable {

    @Nullable
    public String firstName;
    @Nullable
    public String lastName;
    @Nullable
    public String mobileNumber;
    @Nullable
    public String photoUrl;
    public float rating;

    public User() {
    }

    /**
     * The int rating widens to float, and the text fields stay null.
     */
    public User(int rating) {
        this.rating = rating;
    }

    public User(JSONObject json) throws JSONException {
        updateFromJson(json);
    }

    /**
     * Must read in the order writeToParcel writes. Changing one side alone shifts every later
     * field.
     */
    public User(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        mobileNumber = in.readString();
        photoUrl = in.readString();
        rating = in.readFloat();
    }

    /**
     * Reads first_name, last_name, phone_number, photo_url and rating. A missing, null or blank
     * value leaves the field null (rating 0).
     */
    public void updateFromJson(JSONObject json) throws JSONException {
        // Every field is overwritten, so a key missing from newer JSON clears the old value
        // instead of keeping it.
        firstName = optText(json, "first_name");
        lastName = optText(json, "last_name");
        mobileNumber = optText(json, "phone_number");
        photoUrl = optText(json, "photo_url");
        // optDouble also parses a numeric string. It falls back to 0.0 for a missing, null or
        // non-numeric value.
        rating = (float) json.optDouble("rating", 0.0);
    }

    @Nullable
    private static String optText(JSONObject json, String key) {
        // isNull covers both a missing key and JSON null. Without it, optString would turn JSON
        // null into the text "null".
        if (json.isNull(key)) {
            return null;
        }
        String value = json.optString(key).trim();
        return value.isEmpty() ? null : value;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined by a space, leaving out a missing part.
     */
    public String getFullName() {
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        // trim drops the joining space when a part is missing, e.g. only "Ann" gives "Ann". Both
        // missing gives an empty string.
        return (first + " " + last).trim();
    }

    /**
     * First name and the last name's initial, e.g. "Ann B.".
     */
    public String getShortName() {
        String first = firstName == null ? "" : firstName;
        // With no last name, the first name is returned as it is, possibly empty.
        if (lastName == null || lastName.isEmpty()) {
            return first;
        }
        // With no first name, e.g. last name "Bell", trim leaves "B.".
        return (first + " " + lastName.charAt(0) + ".").trim();
    }

    @Nullable
    public String getMobileNumber() {
        return mobileNumber;
    }

    @Nullable
    public String getPhotoUrl() {
        return photoUrl;
    }

    public float getRating() {
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobileNumber);
        dest.writeString(photoUrl);
        dest.writeFloat(rating);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
