/*
 * Immutable time-of-day value holding a time-zone ID and an hour, minute and second. Gson maps it
 * under fixed JSON keys, and it can also be Java-serialized. It can be built from a Calendar,
 * formatted against a chosen day, turned into seconds since midnight, and moved forward by fifteen
 * minutes.
 */
package co.qualator.shared_resources.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time of day without a date, in a given time zone.
 */
public class SimpleTime implements Serializable {

    @SerializedName("timeZoneId")
    private final String timeZoneId;
    @SerializedName("hour")
    private final int hour;
    @SerializedName("minute")
    private final int minute;
    @SerializedName("second")
    private final int second;

    public SimpleTime(String timeZoneId, int hour, int minute, int second) {
        this.timeZoneId = timeZoneId;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The time of day of the calendar, in the calendar's time zone.
     */
    public SimpleTime(Calendar calendar) {
        // Fields are read in 24-hour form, so 3 PM gives hour 15. The calendar's own zone ID is
        // kept, not the device's.
        this(calendar.getTimeZone().getID(), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * Seconds since midnight, e.g. 10:45:30 gives 36000 + 2700 + 30 = 38730. Hours past 23 from
     * addFifteenMinutes give values above 86399.
     */
    public int getSecondsOfDay() {
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * Short time in the default locale on the given day, followed by the zone's short name on that
     * day when the zone differs from the device's, e.g. "10:45 AM PST" in December.
     */
    public String formatTime(boolean zoneDiffers, Calendar day) {
        // getTimeZone returns GMT for an unknown ID, so a bad ID formats in GMT rather than
        // failing.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        Calendar calendar = Calendar.getInstance(timeZone);
        // The date decides the daylight-saving check below. The calendar is lenient, so hour 24
        // rolls into the next day.
        calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute, second);
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        format.setTimeZone(timeZone);
        String time = format.format(calendar.getTime());
        // inDaylightTime at that instant picks the standard or the daylight short name, which is
        // why a day must be given.
        return zoneDiffers ? time + " " + timeZone.getDisplayName(timeZone.inDaylightTime(calendar.getTime()), TimeZone.SHORT, Locale.getDefault()) : time;
    }

    /**
     * A quarter hour later; past midnight the hour keeps counting (23:45 gives 24:00), so a later
     * time always compares greater.
     */
    public SimpleTime addFifteenMinutes() {
        // e.g. 10:50 gives total 65, so hour 11 and minute 5. Seconds are carried over unchanged.
        int total = minute + 15;
        return new SimpleTime(timeZoneId, hour + total / 60, total % 60, second);
    }
}
