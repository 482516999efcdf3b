/*
 * Gson-mapped date holding a readable text form and a Unix timestamp in seconds, which getDate
 * turns into a Calendar.
 */
package com.tr.pelredex.salaam.rest.model.aladhan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DateAladhan {
    @SerializedName("readable")
    @Expose
    private String readable;
    @SerializedName("timestamp")
    @Expose
    private long timestamp;

    /**
     * 
     * @return
     *     The readable
     */
    public String getReadable() {
        return readable;
    }

    /**
     * 
     * @param readable
     *     The readable
     */
    public void setReadable(String readable) {
        this.readable = readable;
    }

    /**
     * 
     * @return
     *     The timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 
     * @param timestamp
     *     The timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Calendar getDate(){
        Calendar prayerTime = Calendar.getInstance();
        // The timestamp is in seconds while Calendar takes milliseconds, so 1500000000 becomes
        // 1500000000000; multiplying a long keeps this from overflowing as int arithmetic would.
        prayerTime.setTimeInMillis(timestamp*1000);//sec to millis
        return prayerTime;
    }
}
