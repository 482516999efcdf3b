package com.tr.pelredex.salaam.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasania.hijri.caldroid.CaldroidGridAdapter;
import com.drasania.hijri.caldroid.CalendarHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.support.JsonHelper;
import com.tr.pelredex.salaam.widgets.ActionHandler;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prayer times from the Tools tab: the day's timings of the stand-in, the Hijri calendar, the
 * calculation method, a typed place and the prayer tracker. Robolectric's device has no Play
 * services, so the device location falls back to the code's default place (Dubai).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerTest.PlaceGeocoder.class)
public class PrayerTest {

    private static final String[] PRAYERS = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<HomeScreen> home;

    /** The device's geocoder: knows London and a place without a locality. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, name + ", Earth");
            if (name.equals("London")) {
                address.setLocality("London");
                address.setCountryCode("GB");
            } else if (!name.equals("Atlantis")) {
                return Collections.emptyList();
            }
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user taps the screen: touch mode, where clearing a field's focus leaves it cleared.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        // The prayer screen observes the sign-in and the location handler until it is destroyed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void prayerTimesFromTheToolsTab() throws Exception {
        Activity prayers = openPrayers();
        // Without Play services the device gives no location: the default place, with a notice.
        StandIn.until(() -> snackbarShows(prayers, "Cannot get prayer times for your location"));
        assertEquals("Dubai, United Arab Emirates", text(prayers, R.id.etPrayerTimesLocation));
        String today = lastRequest("/timingsByCity/");
        assertTrue(today, today.contains("city=Dubai&country=AE&method=4"));
        assertRowsShow(prayers, today);

        // The calendar shows this month; the day picked from the previous month loads its timings.
        prayers.findViewById(R.id.etPrayerTimesDate).requestFocus();
        StandIn.settle();
        assertEquals(View.VISIBLE, prayers.findViewById(R.id.prayer_times_calendar_container).getVisibility());
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), text(prayers, R.id.tvGregorianMonthYear));
        String hijriToday = text(prayers, R.id.etPrayerTimesDate).split(" - ")[1];
        assertTrue(text(prayers, R.id.tvHijriMonthYear).contains(hijriToday.substring(0, hijriToday.indexOf(' '))));
        Date friday = pickLastFridayOfPreviousMonth(prayers);
        String day = lastRequest("/timingsByCity/");
        assertTrue(day, day.startsWith("GET /timingsByCity/" + friday.getTime() / 1000 + "?city=Dubai"));
        assertRowsShow(prayers, day);
        assertTrue(text(prayers, R.id.etPrayerTimesDate).startsWith(
                java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(friday) + " - "));
    }

    @Test
    public void fridayAndDhuhrTrackingReachesTheServer() throws Exception {
        CustomerManager.login(JsonHelper.getGson().fromJson("{\"userId\":\"u2\"}", User.class));
        Activity prayers = openPrayers();
        Date friday = pickLastFridayOfPreviousMonth(prayers);
        StandIn.until(() -> lastRequest("/api/v3/tools/prayers/?").contains(
                "date=" + new SimpleDateFormat("yyyy-MM-dd").format(friday)));
        View dhuhr = row(prayers, "Dhuhr");
        View mosque = dhuhr.findViewById(R.id.ivMosque), tick = dhuhr.findViewById(R.id.ivSajood);
        assertEquals(View.VISIBLE, mosque.getVisibility());
        assertEquals(View.GONE, row(prayers, "Asr").findViewById(R.id.ivMosque).getVisibility());

        // The Friday prayer is kept with Dhuhr; undoing Dhuhr undoes both.
        mosque.performClick();
        StandIn.until(mosque::isActivated);
        assertTrue(tick.isActivated());
        assertTrue(lastRequest("/api/v3/tools/prayers/friday/").contains("\"u\":\"u2\""));
        tick.performClick();
        StandIn.until(() -> !tick.isActivated());
        assertFalse(mosque.isActivated());
        assertTrue(lastRequest("/api/v3/tools/prayers/friday/untrack/").startsWith("POST"));

        // A single prayer goes to tracking, and the day's record from the server shows it again.
        View fajr = row(prayers, "Fajr").findViewById(R.id.ivSajood);
        fajr.performClick();
        StandIn.until(fajr::isActivated);
        assertTrue(lastRequest("/api/v3/impressions/like/").contains("\"i\":\"AF\""));
        // The user leaves the screen and comes back to the same day.
        leavePrayers();
        pickLastFridayOfPreviousMonth(openPrayers());
        StandIn.until(() -> row(current(), "Fajr").findViewById(R.id.ivSajood).isActivated());
        assertFalse(row(current(), "Dhuhr").findViewById(R.id.ivSajood).isActivated());
    }

    @Test
    public void withoutLocationPermissionItAsksForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity prayers = openPrayers();
        StandIn.until(() -> Manifest.permission.ACCESS_COARSE_LOCATION.equals(
                shadowOf(prayers).getLastRequestedPermission() == null ? null
                        : shadowOf(prayers).getLastRequestedPermission().requestedPermissions[1]));
        assertEquals("Dubai, United Arab Emirates", text(prayers, R.id.etPrayerTimesLocation));
    }

    @Test
    public void guestTickAsksToSignIn() throws Exception {
        Activity prayers = openPrayers();
        int before = StandIn.server().requests().size();
        row(prayers, "Fajr").findViewById(R.id.ivSajood).performClick();
        StandIn.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(String.join("\n", StandIn.server().requests().subList(before, StandIn.server().requests().size()))
                .contains("/impressions/like/"));
    }

    @Test
    public void calcMethodSendsTheChosenMethodsId() throws Exception {
        Activity prayers = openPrayers();
        Spinner methods = prayers.findViewById(R.id.spCalcMethod);
        assertEquals("Umm al-Qura University, Makkah", methods.getSelectedItem());
        // Tehran, the last entry, is method 7: Aladhan has no method 6.
        methods.setSelection(methods.getCount() - 1);
        StandIn.until(() -> lastRequest("/timingsByCity/").endsWith("&method=7"));
        assertRowsShow(prayers, lastRequest("/timingsByCity/"));
    }

    @Test
    public void typedPlaceLoadsItsTimingsAndAnUnresolvedOneIsRefused() throws Exception {
        Activity prayers = openPrayers();
        EditText location = prayers.findViewById(R.id.etPrayerTimesLocation);
        // A place without a locality is refused and the field goes back to the place shown.
        location.setText("Atlantis");
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.until(() -> snackbarShows(prayers, "Cannot resolve your location"));
        assertEquals("Dubai, United Arab Emirates", location.getText().toString());

        location.setText("London");
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.until(() -> lastRequest("/timingsByCity/").contains("city=London&country=GB"));
        assertRowsShow(prayers, lastRequest("/timingsByCity/"));
        assertEquals("London, Earth", location.getText().toString());
    }

    // ---- helpers ----

    /** Taps the prayer tile of the home screen's Tools tab and waits until the screen has loaded. */
    private Activity openPrayers() {
        if (home == null) {
            home = Robolectric.buildActivity(HomeScreen.class).setup();
            opened.add(home);
            ((TabLayout) home.get().findViewById(R.id.tabs)).getTabAt(2).select();
        }
        ActionHandler.clearLastActionTime();
        // Past ActionHandler's one-second guard against double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.get().getWindow().getDecorView().findViewWithTag("prayers").performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PrayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PrayerActivity> prayers = Robolectric.buildActivity(PrayerActivity.class, intent).setup();
        opened.add(prayers);
        // Loaded when its progress overlay is gone: the timings shown and, for a signed-in user, the
        // day's tracked prayers back; until then the date field ignores taps.
        StandIn.until(() -> !text(prayers.get(), R.id.tvPrayerItemTime).isEmpty()
                && prayers.get().findViewById(R.id.etPrayerTimesLocation).isEnabled()
                && prayers.get().findViewById(R.id.etPrayerTimesDate).isEnabled());
        // Past the screen's own delayed hiding of the calendar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return prayers.get();
    }

    /** The back key: the prayer screen closes and the home screen shows again. */
    private void leavePrayers() {
        ActivityController<?> prayers = opened.remove(opened.size() - 1);
        prayers.get().onBackPressed();
        assertTrue(prayers.get().isFinishing());
        prayers.pause().stop().destroy();
    }

    private Activity current() {
        return (Activity) opened.get(opened.size() - 1).get();
    }

    /** Opens the calendar, goes to the previous month and picks its last Friday. */
    private Date pickLastFridayOfPreviousMonth(Activity prayers) {
        TextView date = prayers.findViewById(R.id.etPrayerTimesDate);
        View calendar = prayers.findViewById(R.id.prayer_times_calendar_container);
        if (calendar.getVisibility() != View.VISIBLE) {
            date.requestFocus();
        }
        // Its month arrows can only be tapped on the open calendar.
        assertTrue(calendar.isShown());
        String month = text(prayers, R.id.tvGregorianMonthYear);
        prayers.findViewById(R.id.btn_calendar_prev).performClick();
        // Past the frames that lay the calendar out and slide its pager to the month.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(month.equals(text(prayers, R.id.tvGregorianMonthYear)));
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        ViewPager months = prayers.findViewById(R.id.ivpMonths);
        GridView grid = null;
        List<hirondelle.date4j.DateTime> days = null;
        for (int i = 0; i < months.getChildCount(); i++) {
            GridView page = (GridView) months.getChildAt(i);
            List<hirondelle.date4j.DateTime> pageDays = ((CaldroidGridAdapter) page.getAdapter()).getDatetimeList();
            // The second week lies wholly in the page's month.
            if (pageDays.get(7).getMonth() == previous.get(Calendar.MONTH) + 1) {
                grid = page;
                days = pageDays;
            }
        }
        assertNotNull(grid);
        int position = -1;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getMonth() == previous.get(Calendar.MONTH) + 1 && days.get(i).getWeekDay() == 6) {
                position = i;
            }
        }
        Date friday = CalendarHelper.convertDateTimeToDate(days.get(position));
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        StandIn.until(() -> lastRequest("/timingsByCity/").contains("/" + friday.getTime() / 1000 + "?"));
        StandIn.until(() -> date.isEnabled() && !text(prayers, R.id.tvPrayerItemTime).isEmpty());
        return friday;
    }

    /** Waits until each row shows the time the stand-in answers to the logged request. */
    private void assertRowsShow(Activity prayers, String request) throws Exception {
        String path = request.substring(request.indexOf(' ') + 1);
        try (InputStream in = new URL(StandIn.server().url() + path).openStream()) {
            JsonObject timings = new JsonParser().parse(new Scanner(in, StandardCharsets.UTF_8.name())
                    .useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("timings");
            StandIn.until(() -> {
                for (String prayer : PRAYERS) {
                    TextView time = row(prayers, prayer).findViewById(R.id.tvPrayerItemTime);
                    if (!timings.get(prayer).getAsString().equals(time.getText().toString())) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    private static View row(Activity prayers, String prayer) {
        RecyclerView rows = prayers.findViewById(R.id.rvContainerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (prayer.equals(((TextView) row.findViewById(R.id.tvPrayerItemDay)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + prayer);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean snackbarShows(Activity activity, String message) {
        List<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, message, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String lastRequest(String path) {
        List<String> requests = StandIn.server().requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).split(" ")[1].startsWith(path)) {
                return requests.get(i);
            }
        }
        return "";
    }
}
