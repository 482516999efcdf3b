package com.tr.pelredex.salaam.rest.model.aladhan;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Prayer times of one day: "timings" maps each prayer's English name to its time as "HH:mm", and
 * "date" gives the day.
 */
public class Timings {

    /**
     * Starts empty, so a Timings built before any reply shows no times.
     */
    @SerializedName("timings")
    @Expose
    private Map<String, String> timings = new HashMap<>();
    @SerializedName("date")
    @Expose
    private DateAladhan date;

    public Map<String, String> getTimings() {
        return timings;
    }

    public DateAladhan getDate() {
        return date;
    }

    /**
     * The day of getDate at the prayer's hour and minute, in the device's time zone. A prayer with
     * no time in the map gives the day itself.
     */
    public Calendar getFullPrayerTime(Context context, Prayer prayer) {
        Calendar prayerTime = date.getDate();
        String time = timings.get(prayer.getEnglishName());
        if (time != null) {
            // Only the leading "HH:mm" counts; a suffix such as " (EET)" is ignored.
            String[] hourMinute = time.trim().split("[^0-9]+");
            prayerTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
            prayerTime.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
            prayerTime.set(Calendar.SECOND, 0);
            prayerTime.set(Calendar.MILLISECOND, 0);
        }
        return prayerTime;
    }
}
