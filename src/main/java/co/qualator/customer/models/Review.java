/*
 * A customer's rating with an optional comment that can travel between Android components inside a
 * Parcel. The text constructor normalises the comment. The Parcel constructor reads rating and
 * then comment, the same order writeToParcel writes them.
 */
package co.qualator.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Review implements Parcelable {

    public final float rating;
    public final String comment;

    public Review(final String comment, final float rating) {
        this.rating = rating;
        // The comment is trimmed, and blank text is stored as null, so readers test for null
        // rather than for empty. "  ok " becomes "ok"; "   " becomes null.
        this.comment = (comment == null || comment.trim().isEmpty()
                ? null : comment.trim());
    }

    // Parcelable implementation.

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeFloat(rating);
        dest.writeString(comment);
    }

    public static final Creator<Review> CREATOR =
            new Creator<Review>() {

                @Override
                public Review createFromParcel(final Parcel in) {
                    return new Review(in);
                }

                @Override
                public Review[] newArray(final int size) {
                    return new Review[size];
                }
            };

    public Review(final Parcel in) {
        this.rating = in.readFloat();
        this.comment = in.readString();
    }
}
