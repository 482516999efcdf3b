/*
 * Delivers push messages by starting MySalaamFirebaseMessagingService with data extras, and reads
 * what it posted from the NotificationManager shadow. The notification's PendingIntent is
 * unwrapped to its saved Intent and given to HomeScreen, which must start the detail screen for
 * the payload's contentType with the payload id as the first item. Before each opening,
 * ActionHandler's last action time is cleared and the clock moved on a second. The token test
 * starts the instance-id service twice and counts register requests on the StandIn server, the
 * second time with push turned off in the preferences.
 */
package com.tr.pelredex.salaam.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tr.pelredex.salaam.AITNDetailActivity;
import com.tr.pelredex.salaam.GalleryDetailActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.QuizDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.StoreProfileActivity;
import com.tr.pelredex.salaam.VideoDetailActivity;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.widgets.ActionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: the notification a message posts, the screen it opens, and the device
 * registration on a new token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared manager whose shadow lists the notifications posted; push() cancels them all first,
     * so each call sees only its own.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void pushOpensTheItemOfItsContentType() throws Exception {
        // Content type A with id s1 must lead to AITNDetailActivity, which then loads s1.
        Notification notification = push("Markets open tonight", "\"id\":\"s1\",\"contentType\":\"A\"");
        assertEquals("Markets open tonight", shadowOf(notification).getContentTitle());

        // The controller is built with the notification's intent but only set up after
        // settleActions, so the throttle has passed when HomeScreen handles the intent on
        // creation.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, opened(notification));
        settleActions();
        home.setup();
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AITNDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity story = Robolectric.buildActivity(AITNDetailActivity.class, detail).setup().get();
        StandIn.until(() -> "Ramadan markets open across the Gulf".equals(
                ((TextView) story.findViewById(R.id.tvTitle)).getText().toString()));

        // The other content types, on the HomeScreen already open.
        Object[][] types = {{"AF", "d1", ProductDetailActivity.class}, {"AD", "g1", GalleryDetailActivity.class},
                {"AE", "q1", QuizDetailActivity.class}, {"D", "v1", VideoDetailActivity.class},
                {"B", "st1", StoreProfileActivity.class}};
        // Each row is {contentType, id, expected activity}; the HomeScreen kept from above
        // receives every message through newIntent, which tests the path for a screen already
        // open.
        for (Object[] type : types) {
            // Needed on every pass, or a second action within a second of the last would be
            // dropped.
            settleActions();
            home.newIntent(opened(push("New", "\"id\":\"" + type[1] + "\",\"contentType\":\"" + type[0] + "\"")));
            Intent started = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(((Class<?>) type[2]).getName(), started.getComponent().getClassName());
            List<ItemInfoImpl> items = started.getParcelableArrayListExtra(ActionHandler.ARG_DATA_SOURCE_LIST);
            // The started screen gets the pushed id as the first item of its data source list.
            assertEquals(type[1], items.get(0).getStoryId());
        }
    }

    @Test
    public void messageWithoutAlertOrPayload() throws Exception {
        // No alert: nothing is posted.
        startMessaging("data.payload", "\"id\":\"s1\",\"contentType\":\"A\"");
        // startMessaging is called directly here because push() would assert that one notification
        // was posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // No payload: the notification opens the home screen and nothing else.
        Notification notification = push("Salaam", null);
        settleActions();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, opened(notification)).setup().get();
        StandIn.settle();
        // No detail screen is started; the home screen shows its tab fragment.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(home.getTabFragment());
    }

    @Test
    public void newTokenRegistersTheDevice() {
        // Reads the current token so the register request can be matched by it.
        String token = FirebaseInstanceId.getInstance().getToken();
        // startCommand(0, 1) runs the service as a started command with start id 1.
        Robolectric.buildService(MySalaamFirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        // Exactly one register request with this token must arrive, for the prod environment in
        // English.
        StandIn.until(() -> registrations(token) == 1);
        assertTrue(StandIn.server().requests().stream().anyMatch(r -> r.contains(token)
                && r.startsWith("POST /api/v3/pushNotification/register?env=prod&language=en")));

        // With push turned off in the settings, a new token is not sent.
        MySalaamApplication.setPreference("push_on_off", false);
        // Same token again; the count staying at 1 shows that nothing was sent.
        Robolectric.buildService(MySalaamFirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        StandIn.settle();
        assertEquals(1, registrations(token));
    }

    /**
     * Counts register requests containing the token; the query string after register is not
     * checked.
     */
    private long registrations(String token) {
        return StandIn.server().requests().stream()
                .filter(r -> r.startsWith("POST /api/v3/pushNotification/register") && r.contains(token)).count();
    }

    /** Delivers a message through the Firebase stand-in and returns the notification it posted. */
    private Notification push(String alert, String payload) {
        // Clearing first ensures that the single notification read below comes from this message.
        notifications.cancelAll();
        if (payload == null) {
            startMessaging("data.alert", alert);
        } else {
            startMessaging("data.alert", alert, "data.payload", payload);
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must result, and it is returned for the caller to open.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private void startMessaging(String... extras) {
        // The sender is set to push; extras follow as key-value pairs, so an odd count would put
        // extras[i + 1] out of bounds.
        Intent message = new Intent(app, MySalaamFirebaseMessagingService.class).putExtra("from", "push");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(MySalaamFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static Intent opened(Notification notification) {
        // Robolectric keeps the Intent a PendingIntent wraps; starting a screen with it is how
        // opening the notification is played out.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** ActionHandler drops an action within a second of the last one; the test clock starts near 0. */
    private static void settleActions() {
        // Clears the stored time and then advances a second, so the next action passes the
        // throttle whatever ran before.
        ActionHandler.clearLastActionTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
