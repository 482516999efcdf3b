package com.tr.pelredex.salaam.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;

/**
 * Receives the reminder alarm that LocalAlarmManager sets for a week after the app was left, and
 * posts a notification that opens the app. LocalAlarmManager.cancel removes it by its id.
 */
public class MySalaamAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = MySalaamAlarmReceiver.class.getSimpleName();

    /**
     * Must stay equal to the id LocalAlarmManager.cancel removes.
     */
    private static final int NOTIFICATION_ID = 243243431;
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive, posting the reminder");

        Intent homeIntent = new Intent(context, HomeScreen.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
