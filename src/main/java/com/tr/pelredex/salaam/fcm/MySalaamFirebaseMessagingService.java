/*
 * Turns incoming push data messages into system notifications and back into in-app navigation.
 * onMessageReceived posts a notification only when the data holds "data.alert", and the
 * notification's intent opens HomeScreen with a content type and item id parsed from
 * "data.payload". handleIntentForPushNotification reads such an intent back, maps the content type
 * to a Section and opens the single item through ActionHandler. The extras keys CONTENT_TYPE and
 * ITEM_ID are shared by both halves.
 */
package com.tr.pelredex.salaam.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MySalaamFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MySalaamFirebaseMessagingService.class.getSimpleName();
    public static final String CONTENT_TYPE = "contentType";
    public static final String ITEM_ID = "itemID";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived, From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived, Message data payload: " + remoteMessage.getData());
        }

        // Check if the data payload contains an alert.
        if (remoteMessage.getData().get("data.alert") != null) {
            Log.d(TAG, "onMessageReceived, Message Notification Body: " + remoteMessage.getData().get("data.alert"));
            sendNotification(remoteMessage);
        }

    }

    private void sendNotification(RemoteMessage message) {
        // Seconds since the epoch, cast to int, serve as both request code and notification id, so
        // notifications posted in different seconds get their own PendingIntent and do not replace
        // one another.
        int timeStamp = (int) (new Date().getTime() / 1000);

        Intent intent = getNotificationIntent(message);

        // FLAG_UPDATE_CURRENT swaps in the new extras if a PendingIntent with the same request
        // code, from the same second, already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, timeStamp /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The alert text fills the title, the collapsed text and the expanded big text alike.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getData().get("data.alert"))
                .setContentText(message.getData().get("data.alert"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getData().get("data.alert")))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(timeStamp /* ID of notification */, notificationBuilder.build());
    }

    private Intent getNotificationIntent(RemoteMessage message) {

        String id = "";
        String contentType ="A";
        try {
            // The payload arrives without outer braces, so they are added before parsing:
            // "id":"42","contentType":"AD" becomes {"id":"42","contentType":"AD"}. A missing
            // payload becomes "{null}", fails to parse and keeps the defaults.
            JSONObject payload = new JSONObject("{"+message.getData().get("data.payload")+"}");
            id = (String) payload.get("id");
            contentType = (String) payload.get("contentType");

        } catch (JSONException e) {
            // After a parse error, any value read before the failure stays and the rest keep their
            // defaults; an empty id makes handleIntentForPushNotification return false.
            e.printStackTrace();
        }


        Intent intent = new Intent(this, HomeScreen.class);
        // CLEAR_TOP finishes any activities above an existing HomeScreen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);

        /**
         * <A>              Also In the News
         AD           News Photos
         D             News Videos
         <AF>             Browse Deals
         B             Browse Stores
         AE              News Quizzes */


        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, contentType);
        bundle.putString(ITEM_ID, id);
        bundle.putBoolean("isPushNotification", true);
        intent.putExtras(bundle);
        return intent;
    }


    public static boolean handleIntentForPushNotification(final Activity cntx, Intent intent) {

        Bundle extras = null;

        // A null intent or one without extras is read as an empty bundle, so the method returns
        // false.
        if (intent != null && intent.getExtras() != null) {
            extras = intent.getExtras();
        } else {
            extras = new Bundle();
        }

        String itemId = extras.getString(ITEM_ID);
        String contentType = extras.getString(CONTENT_TYPE);

        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(contentType)) {
           Section section = null;
            // A code outside these six leaves section null, and it is still passed to
            // ActionHandler.
            switch (contentType) {
                case "A":
                    section = Section.ALSO_IN_THE_NEWS;
                    break;
                case "AF":
                    section = Section.BROWSE_DEALS;
                    break;
                case "AD":
                    section = Section.PHOTO_GALLERIES;
                    break;
                case "AE":
                    section = Section.QUIZ;
                    break;
                case "D":
                    section = Section.VIDEOS;
                    break;
                case "B":
                    section = Section.BROWSE_STORES;
                    break;
            }

            ArrayList<Parcelable> items = new ArrayList<Parcelable>();
            items.add(new ItemInfoImpl(itemId));

            ActionHandler.onItemClick(section, cntx, null, 0, items,  null, false);

            // True tells the caller the intent came from a push notification and was acted on.
            return true;
        }

        return false;
    }
}
