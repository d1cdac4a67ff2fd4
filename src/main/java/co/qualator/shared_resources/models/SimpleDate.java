/*
 * Stores a calendar date as year, zero-based month and day of month, taken from a strict
 * "yyyy-MM-dd" string, from explicit values or from a Parcel. formatDate renders it in the
 * device's medium date style. The formatter and calendar fields are transient helpers created
 * lazily on first use.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class SimpleDate implements Parcelable, Serializable {

    @SerializedName("year")
    private final int year;
    @SerializedName("month")
    private final int month;
    @SerializedName("dayOfMonth")
    private final int dayOfMonth;

    /**
     * These helpers are transient, so they are null again after Java deserialization and after
     * Parcel reconstruction. Each method recreates whatever it needs on demand.
     */
    public transient DateFormat dateFormat;
    public transient Calendar calendar;
    public transient SimpleDateFormat parseFormat;

    public SimpleDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * Like the other constructors, this one stores month in Calendar's zero-based form. An input
     * month of "03" is stored as 2.
     */
    public SimpleDate(String formattedDate) throws ParseException {
        String dateString = formattedDate.trim();

        // Rejects anything other than exactly four, two and two digits separated by hyphens, so a
        // single-digit month or day throws IllegalArgumentException.
        if (dateString.isEmpty() || !dateString.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new IllegalArgumentException("formattedDate must be in format: [yyyy-MM-dd] instead of [" + dateString + "]");
        }

        if (parseFormat == null) {
            parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }

        Date date = parseFormat.parse(dateString);
        if (date == null) {
            throw new IllegalArgumentException("Unable to parse date from " + dateString);
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Both the parse and the Calendar use the default time zone, so the fields come out as the
        // digits that were given.
        this.month = calendar.get(Calendar.MONTH);
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Writes year, month and day into the cached Calendar and formats it with the default locale's
     * medium style. Month must therefore be zero-based, as the constructors store it.
     */
    public String formatDate() {
        if (dateFormat == null) {
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
        DateFormat locDate = dateFormat;

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Calendar calendar = this.calendar;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        return locDate.format(calendar.getTime());
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public static final Creator<SimpleDate> CREATOR = new Creator<SimpleDate>() {
        @Override
        public SimpleDate createFromParcel(Parcel in) {
            return new SimpleDate(in);
        }

        @Override
        public SimpleDate[] newArray(int size) {
            return new SimpleDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(dayOfMonth);
    }

    /**
     * Reads the three ints in the order writeToParcel writes them; the transient helpers start out
     * null.
     */
    public SimpleDate(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        dayOfMonth = in.readInt();
    }
}
