/*
 * Formats Date values as text timestamps in the SQL_DATE_FORMAT_STRING pattern, either for the
 * current time or for a given Date.
 */
package com.dortevan.android.core.database.sqlite;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class SQLiteUtils
{
    public static final String SQL_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Uses the default locale and time zone.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(SQL_DATE_FORMAT_STRING);

    private SQLiteUtils()
    {

    }

    public static String getCurrentTime()
    {
        Calendar cal = Calendar.getInstance();
        return getTime(cal.getTime());
    }

    public static String getTime(Date timestamp)
    {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
        synchronized (TIMESTAMP_FORMAT)
        {
            return TIMESTAMP_FORMAT.format(timestamp);
        }
    }
}
