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

    public int getSecondsOfDay() {
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * Short time in the default locale followed by the zone's short name, in its daylight-saving
     * form when dst is true, e.g. "10:45 AM PDT".
     */
    public String formatTime(boolean dst) {
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(calendar.getTime()) + " " + timeZone.getDisplayName(dst, TimeZone.SHORT, Locale.getDefault());
    }

    /**
     * A quarter hour later; past midnight the hour keeps counting (23:45 gives 24:00), so a later
     * time always compares greater.
     */
    public SimpleTime addFifteenMinutes() {
        int total = minute + 15;
        return new SimpleTime(timeZoneId, hour + total / 60, total % 60, second);
    }
}
