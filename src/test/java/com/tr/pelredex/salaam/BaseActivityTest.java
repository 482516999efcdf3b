/*
 * Drives HomeScreen and SettingsActivity through Robolectric lifecycles and inspects the shadow
 * alarm and notification managers. A pause followed by 400 ms in which no other screen of the app
 * opens is expected to set exactly one RTC alarm a week ahead, aimed at MySalaamAlarmReceiver.
 * Firing that alarm posts the reminder notification that opens HomeScreen, and resuming clears
 * both. Turning the push preference off, or opening another screen within that time, leaves no
 * alarm, and resuming installs HockeyApp's ExceptionHandler as the default uncaught exception
 * handler.
 */
package com.tr.pelredex.salaam;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tr.pelredex.salaam.support.MySalaamAlarmReceiver;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen does when the app goes to the background and comes back: the weekly
 * reminder, and HockeyApp's crash reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what the app schedules and lets the test fire an alarm itself.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void leavingTheAppSetsTheWeeklyReminder() throws Exception {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        // Read before the pause, so the trigger must fall between this time plus a week and the
        // time after idling plus a week.
        long left = System.currentTimeMillis();
        home.pause();
        // Advances the main looper by 400 ms so that any work the pause posts with a delay has run
        // before the alarms are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        ShadowAlarmManager.ScheduledAlarm reminder = set.get(0);
        assertEquals(AlarmManager.RTC, reminder.getType());
        assertTrue(reminder.getTriggerAtMs() >= left + WEEK && reminder.getTriggerAtMs() <= System.currentTimeMillis() + WEEK);
        assertEquals(MySalaamAlarmReceiver.class.getName(),
                shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(reminder);
        // Runs the receiver's work queued on the main looper before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_message), shadowOf(notification).getContentText());
        assertEquals(HomeScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back removes the reminder and its notification.
        home.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void noReminderWhilePushIsOffOrTheAppStaysInFront() {
        // Another screen of the app opens within the delay: the app was not left.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        home.pause();
        // A second screen is set up before the 400 ms have passed, so the app counts as still in
        // front.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Push turned off in the settings.
        MySalaamApplication.setPreference(SettingsFragment.PREF_PUSH_NOTIFICATIONS, false);
        // Back in front, then out again with the preference off; again no alarm is expected.
        home.resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void resumeRegistersCrashReporting() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared so the instanceof check can pass only if the activity installs a handler; the
        // finally block puts the earlier one back for the other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Robolectric.buildActivity(HomeScreen.class).setup();
            StandIn.until(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
