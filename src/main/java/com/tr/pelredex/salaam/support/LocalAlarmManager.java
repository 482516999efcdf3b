/*
 * Schedules and cancels a broadcast to MySalaamAlarmReceiver through AlarmManager, keyed by the
 * request code id, and clears a fixed notification on cancel.
 */
package com.tr.pelredex.salaam.support;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class LocalAlarmManager {

    private static final String TAG = LocalAlarmManager.class.getSimpleName();

    // AlarmReceiver BroadcastReceiver
    public static void reset(Context context, int id) {
        Intent intent = new Intent(context, MySalaamAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same receiver and id,
        // so the alarm set below uses a fresh one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Date d = new Date();
        // 1 * 7 * 86400000 ms is 604800000 ms; the int product fits without overflow before it is
        // added to the long time.
        d.setTime(d.getTime() + 1 * 7 * 86400000); // 7 days

        // reset alarm to 7 days
        am.set(AlarmManager.RTC, d.getTime(), pendingIntent);
        Log.d(TAG, "reset, show alert on " + d.toString() + ", context: " + context.getClass().getSimpleName());
    }

    public static void cancel(Context context, int id) {
        Log.d(TAG, "cancel, context: " + context.getClass().getSimpleName());

        // Clears the notification with this fixed id before cancelling the alarm, whatever the id
        // argument is.
        LocalAlarmManager.cancelNotification(context, 243243431);

        Intent intent = new Intent(context, MySalaamAlarmReceiver.class);
        // AlarmManager.cancel matches an equivalent PendingIntent, so the receiver and id must
        // match those used in reset.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    private static void cancelNotification(Context context, int id) {
        Log.d(TAG, "cancelNotification, id: " + id);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
