/*
 * Drives the screens of the Tools tab end to end under Robolectric. Each test opens its screen by
 * tapping the tile on the home screen, then checks both what the views show and which requests
 * StandIn.server() recorded. Every activity goes through open, which keeps its controller so
 * tearDown can take it down after the test. Asynchronous results are awaited with StandIn.until or
 * StandIn.settle before asserting, and lastRequest reads the recorded requests newest first. Tests
 * that need a user sign in through CustomerManager before opening the log, and the sites tests
 * push the device location straight into the current fragment through giveLocation.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasania.hijri.caldroid.CaldroidGridAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tr.pelredex.salaam.islamic_sites.IslamicSitesBaseFragment;
import com.tr.pelredex.salaam.islamic_sites.IslamicSitesMapFragment;
import com.tr.pelredex.salaam.islamic_sites.MapActivity;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.google.LocationInfo;
import com.tr.pelredex.salaam.support.GeolocationHandler;
import com.tr.pelredex.salaam.support.JsonHelper;
import com.tr.pelredex.salaam.tools.EventsCoursesDetailActivity;
import com.tr.pelredex.salaam.widgets.ActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tools opened from their tiles on the Tools tab: zakat calculator, glossary, events and
 * courses, qibla and mosques, and the Islamic activity log (prayer times: tools.PrayerTest).
 * Robolectric's device has no Play services, so the device location reaches the mosque screens
 * the way Play services hand it to GeolocationHandler's observers.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Near the Kaaba, between Masjid Ajyad (about 110 m) and Masjid al-Haram (about 340 m). */
    private static final double LAT = 21.4195, LNG = 39.8270;

    /**
     * Every controller built by open, in opening order, including the home screens that openTile
     * builds on the way; tearDown walks this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @After
    public void tearDown() {
        // The screens observe the sign-in and the location handler until they pause.
        for (ActivityController<?> controller : opened) {
            // Pausing comes first because that is where the screens stop observing; stop and
            // destroy then finish the lifecycle that setup began.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void zakatDueOnAssetsAboveTheNisab() {
        Activity zakat = openTile("zakat_calculator");
        // The calculator opens on the currency last chosen; a change waits for its prices.
        StandIn.until(() -> !text(zakat, R.id.tvNisabRate).isEmpty());
        Spinner currency = zakat.findViewById(R.id.spCurrency);
        // Selecting by the adapter's position for "USD" keeps the test independent of the order of
        // currencies in the spinner.
        currency.setSelection(((ArrayAdapter<CharSequence>) currency.getAdapter()).getPosition("USD"));
        // The test goes on only once the USD figures have arrived; 3,527.50 equals 85 × 41.50, the
        // gold price asserted next.
        StandIn.until(() -> text(zakat, R.id.tvNisabRate).equals("3,527.50"));
        assertEquals("41.50", text(zakat, R.id.tvGoldPrice));
        // The price request ends with the chosen currency code.
        assertTrue(lastRequest("/api/v3/tools/zakat/").endsWith("?curr=USD"));
        ((EditText) zakat.findViewById(R.id.etNetAsset)).setText("10000");
        // The field regroups what was typed, so 10000 reads back as 10,000.
        assertEquals("10,000", text(zakat, R.id.etNetAsset));
        zakat.findViewById(R.id.btnCalculate).performClick();
        // 250.00 is 2.5% of 10,000, and the message names the currency picked above.
        assertEquals("Your net assets are above the Nisab. Your Zakat is USD 250.00", text(zakat, R.id.tvZakatMessage));
        // Logging it asks a guest to sign in.
        zakat.findViewById(R.id.tvZakatLog).performClick();
        // No user is signed in within this test, so the tap brings up a dialog instead of logging.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void zakatBelowTheNisabInvalidAmountAndAnotherCurrency() {
        Activity zakat = openTile("zakat_calculator");
        // Whichever currency is restored, the test waits only for some rate to be shown.
        StandIn.until(() -> !text(zakat, R.id.tvNisabRate).isEmpty());
        EditText asset = zakat.findViewById(R.id.etNetAsset);
        asset.setText("3000");
        zakat.findViewById(R.id.btnCalculate).performClick();
        assertEquals("Your net assets are below the Nisab, so no Zakat is due", text(zakat, R.id.tvZakatMessage));
        // With 3000 entered, the screen reports that no Zakat is due and hides the log link.
        assertEquals(View.GONE, zakat.findViewById(R.id.tvZakatLog).getVisibility());
        asset.setText("");
        zakat.findViewById(R.id.btnCalculate).performClick();
        // An empty field is rejected with a message rather than counted as zero.
        assertEquals("Please enter a valid net asset value", text(zakat, R.id.tvZakatMessage));

        ((Spinner) zakat.findViewById(R.id.spCurrency)).setSelection(3);
        // Position 3 of the spinner is the euro, as the symbol check confirms; waiting for the EUR
        // rate itself keeps the previous currency's rate from satisfying the wait.
        StandIn.until(() -> text(zakat, R.id.tvNisabRate).equals("3,104.20"));
        assertEquals("EUR", text(zakat, R.id.tvNisabRateSymbol));
        asset.setText("4000");
        zakat.findViewById(R.id.btnCalculate).performClick();
        // 4000 is above the EUR rate of 3,104.20, and 2.5% of it is 100.00.
        assertTrue(text(zakat, R.id.tvZakatMessage).endsWith("EUR 100.00"));
    }

    @Test
    public void glossaryByLetterAndBySearch() {
        Activity glossary = openTile("glossary");
        // The first page of terms arrives asynchronously, so the wait uses a term from it.
        StandIn.until(() -> shown(glossary, "a-THAAN (Adhan)"));
        // The letters travel as one comma-separated keys parameter, URL-encoded as %2C; the first
        // page covers A to D.
        assertTrue(lastRequest("/api/v3/tools/glossary/").endsWith("?keys=A%2CB%2CC%2CD"));
        assertTrue(shown(glossary, "The call to prayer."));
        glossary.findViewById(R.id.btnNextPartition).performClick();
        // The next page asks for the following four letters; requiring the old term to be gone
        // shows that the list was replaced, not appended to.
        StandIn.until(() -> shown(glossary, "FAJ-r (Fajr)") && !shown(glossary, "a-THAAN (Adhan)"));
        assertTrue(lastRequest("/api/v3/tools/glossary/").endsWith("?keys=E%2CF%2CG%2CH"));

        // A search shows each matching term with its definition.
        MenuItem search = ((Toolbar) glossary.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mnuSearch);
        // The search view exists only once the action is expanded; settling lets it lay out before
        // a query is set.
        search.expandActionView();
        StandIn.settle();
        ((SearchView) search.getActionView()).setQuery("fast", true);
        // Submitting (the second setQuery argument) sends the keyword; Ramadan's entry must show
        // with its definition, and so must a second entry whose definition also contains the
        // keyword.
        StandIn.until(() -> shown(glossary, "ra-ma-DAAN (Ramadan)") && shown(glossary, "The month of fasting."));
        assertTrue(lastRequest("/api/v3/tools/glossary/").endsWith("?keyword=fast"));
        assertTrue(shown(glossary, "The meal that breaks the fast at sunset."));
        ((SearchView) search.getActionView()).setQuery("zzz", true);
        // A keyword with no matches shows an empty-state message.
        StandIn.until(() -> shown(glossary, "No terms match your search"));
    }

    @Test
    public void eventsOfTheMonthFilteredAndOpened() {
        Activity events = openTile("events_courses");
        // The header starts on the current month, formatted in the default locale as month name
        // and year.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), text(events, R.id.chosen_date));
        // Without a filter, the month holds both an event and a course.
        StandIn.until(() -> shown(events, "Community Iftar") && shown(events, "Zakat and Inheritance"));

        // Courses in the United Kingdom: both types start checked, unchecking events leaves courses.
        shadowOf(events).clickMenuItem(R.id.mnuFilter);
        // Settling lets the filter view appear before its lists are looked up.
        StandIn.settle();
        ListView types = events.findViewById(R.id.lvTypes);
        // Tapping row 1 is the unchecking of events described above.
        types.performItemClick(types.getChildAt(1), 1, 1);
        events.findViewById(R.id.llCountries).performClick();
        StandIn.settle();
        ListView countries = events.findViewById(R.id.lvCountries);
        int uk = 0;
        // Adapter items hold the country name and its code separated by a bar; the scan assumes
        // the United Kingdom's entry exists.
        while (!countries.getAdapter().getItem(uk).equals("United Kingdom|GB")) {
            uk++;
        }
        // A ListView only has children for visible positions, so scrolling first lays the row out;
        // its child index is then its position minus the first visible one.
        countries.setSelection(uk);
        StandIn.settle();
        countries.performItemClick(countries.getChildAt(uk - countries.getFirstVisiblePosition()), uk, uk);
        // The first save closes the country picker and leaves the chosen name in tvCountries; the
        // second saves the whole filter.
        shadowOf(events).clickMenuItem(R.id.mnuSave);
        StandIn.settle();
        assertEquals("United Kingdom", text(events, R.id.tvCountries));
        shadowOf(events).clickMenuItem(R.id.mnuSave);
        // The exact request proves the filter: the month as M-yyyy with no zero padding, only the
        // course type, and the country code GB. The list must then drop the event.
        StandIn.until(() -> StandIn.server().requests().contains("GET /api/v3/tools/events/?date="
                + new SimpleDateFormat("M-yyyy").format(new Date()) + "&types=course&countries=GB")
                && shown(events, "Zakat and Inheritance") && !shown(events, "Community Iftar"));

        // An event opens with its details from the server.
        pastDoubleTapGuard();
        // findViewsWithText returns the text view itself, so the walk climbs to the RecyclerView's
        // direct child, the item view that takes the click.
        View row = found(events, "Zakat and Inheritance").get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The detail screen is opened with the intent the list started, so it gets the extras the
        // row sent.
        Activity detail = open(EventsCoursesDetailActivity.class, shadowOf(events).getNextStartedActivity());
        StandIn.until(() -> text(detail, R.id.tvName).equals("Zakat and Inheritance"));
        // The detail is fetched by the event's id, e8, under the events path.
        assertTrue(lastRequest("/api/v3/tools/events/").startsWith("GET /api/v3/tools/events/e8/"));
        assertEquals("Course", text(detail, R.id.tvCategory));
        // Times read in 12-hour form with AM and PM.
        assertEquals("07:00 PM - 09:00 PM", text(detail, R.id.tvStartTime));
        // The shared text joins the name and the event's page address with a blank line between
        // them.
        assertEquals("Zakat and Inheritance\n\nhttps://www.portal.example/en/event/e8", GalleryTest.share(detail));
    }

    @Test
    public void qiblaAndMosquesNearTheDevice() {
        // Both sensors are added before the screen opens, so they are present whenever it asks the
        // sensor manager.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        FragmentActivity sites = (FragmentActivity) openTile("islamic_sites");
        // No location permission yet: the screen asks for it, and no location comes.
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(sites).getLastRequestedPermission().requestedPermissions[0]);
        StandIn.until(() -> shown(sites, "An unexpected error occurred"));
        // Reload retries; giveLocation then hands the location over directly, since no location
        // provider answers here.
        sites.findViewById(R.id.btnReload).performClick();
        giveLocation(sites);

        StandIn.until(() -> shown(sites, "2 mosques near you"));
        // The nearby search gets the device position, a 1000 m radius and the mosque type; LNG
        // 39.8270 prints as 39.827 because a double's string form drops trailing zeros.
        assertTrue(lastRequest("/maps/api/place/nearbysearch/json").contains("?location=21.4195%2C39.827&radius=1000&type=mosque"));
        RecyclerView mosques = sites.findViewById(R.id.rvContainerView);
        // The list's children are counted after binding, which may lag behind the header text.
        StandIn.until(() -> mosques.getChildCount() == 2);
        // Rows are ordered nearest first, about 110 m and then about 340 m; the distance patterns
        // check only the hundreds digit.
        assertEquals("Masjid Ajyad", text(mosques.getChildAt(0), R.id.tvMosqueName));
        assertEquals("Masjid al-Haram", text(mosques.getChildAt(1), R.id.tvMosqueName));
        assertTrue(text(mosques.getChildAt(0), R.id.tvDistance).matches("1\\d\\d m"));
        assertTrue(text(mosques.getChildAt(1), R.id.tvDistance).matches("3\\d\\d m"));

        // The arrow points to the Kaaba: along the bearing with the device facing north, a quarter
        // turn less with it facing east.
        Location kaaba = new Location("");
        // The Kaaba, about 330 m north and 80 m west of LAT, LNG.
        kaaba.setLatitude(21.4225);
        kaaba.setLongitude(39.8262);
        View arrow = sites.findViewById(R.id.ivArrow);
        // Before any sensor event the heading counts as north, so the arrow matches the bearing to
        // within one degree.
        assertEquals(location().bearingTo(kaaba), arrowDegrees(arrow), 1);
        // Gravity along +z means the device lies flat, face up.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
        // The field has no y part and points along -x and down. In Android's device axes, -x
        // points north only when the top of the device faces east, an azimuth of 90 degrees, hence
        // the bearing minus 90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {-22, 0, -40}).build());
        assertEquals(location().bearingTo(kaaba) - 90, arrowDegrees(arrow), 1);

        // A mosque opens on the map with the device's position in view.
        ActionHandler.clearLastActionTime();
        // Clearing the last action time alone lets this tap through the double-tap guard without
        // idling the looper.
        mosques.getChildAt(0).performClick();
        FragmentActivity map = open(MapActivity.class, shadowOf(sites).getNextStartedActivity());
        // map() reads the map right after getMapAsync, so this relies on the callback running
        // within that call.
        GoogleMap one = map((SupportMapFragment) map.getSupportFragmentManager().findFragmentByTag("map"));
        assertEquals(1, one.getMarkers().size());
        assertEquals("Masjid Ajyad", one.getMarkers().get(0).getTitle());
        // The camera centres on the device's latitude rather than the mosque's, which keeps the
        // device in view.
        assertEquals(LAT, one.getCameraPosition().target.latitude, 1e-9);

        // The map of all of them: a marker each.
        sites.findViewById(R.id.btnToggle).performClick();
        // Settling lets the fragment transaction behind the toggle complete.
        StandIn.settle();
        Fragment page = sites.getSupportFragmentManager().findFragmentById(R.id.flContainerView);
        // The toggle replaces the list with the map page in the same container.
        assertTrue(page instanceof IslamicSitesMapFragment);
        // The new fragment is given the location again, because update is called only on the
        // fragment currently in the container.
        giveLocation(sites);
        GoogleMap all = map((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map));
        // The wait allows the markers to be added after the location arrives.
        StandIn.until(() -> all.getMarkers().size() == 2);
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : all.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Marker titles keep the list's order, nearest first.
        assertEquals("[Masjid Ajyad, Masjid al-Haram]", titles.toString());
        // Zoom is compared exactly, with no tolerance.
        assertEquals(14, all.getCameraPosition().zoom, 0);
    }

    @Test
    public void withoutLocationServicesTheSitesScreenOffersTheSettingsAndCloses() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen has no way to locate the device.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity sites = openTile("islamic_sites");
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location services are off. Do you want to turn them on?", shadowOf(question).getMessage().toString());
        // The positive button opens the system's location settings and closes the screen.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(sites).getNextStartedActivity().getAction());
        assertTrue(sites.isFinishing());
    }

    @Test
    public void logAnActAndTheChartShowsIt() {
        // u3 starts with no sadaka recorded, as the count awaited below shows.
        signIn("u3");
        Activity log = openTile("islamic_log");
        StandIn.until(() -> text(log, R.id.btnSadaka).equals("0 Sadaka"));

        // Sadaka on the first of this month.
        log.findViewById(R.id.btnAddEditActivity).performClick();
        // The editor loads the user's activities first, so waiting for that request keeps the
        // calendar taps after it.
        StandIn.until(() -> lastRequest("/api/v3/tools/activities").contains("userId=u3"));
        // The first of the current month is always today or in the past, so the log accepts it.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        pickDay(log, first);
        log.findViewById(R.id.ibPlus).performClick();
        log.findViewById(R.id.cbSadaka).performClick();
        // Done posts the day's acts, after which the month is loaded again.
        log.findViewById(R.id.btnDone).performClick();
        // Saved, the month comes back from the server: the day shows its act in any time zone.
        StandIn.until(() -> log.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The sadaka label on the picked day is shown once the reload finishes.
        assertTrue(log.findViewById(R.id.tvSadaka).isShown());
        String post = lastRequest("/api/v3/tools/log/");
        // The body marks sadaka true as a string, names the user, and dates the day at midnight
        // with a +0000 offset, so a first of the month reads yyyy-MM-01T00:00:00+0000 whatever the
        // device's zone.
        assertTrue(post, post.contains("\"sadaka\":{\"value\":\"true\"}") && post.contains("\"userId\":\"u3\"")
                && post.contains("\"date\":\"" + new SimpleDateFormat("yyyy-MM-", Locale.ENGLISH).format(first.getTime()) + "01T00:00:00+0000\""));

        // Back on the summary, the chart and the button count it; its statistics show it.
        log.onBackPressed();
        // The summary button counts the new act.
        StandIn.until(() -> text(log, R.id.btnSadaka).equals("1 Sadaka"));
        PieDataSet slices = ((PieChart) log.findViewById(R.id.pcActivities)).getData().getDataSet();
        // Slice 0 is sadaka with one entry; slice 1 has none.
        assertEquals(1, slices.getEntryForIndex(0).getY(), 0);
        assertEquals(0, slices.getEntryForIndex(1).getY(), 0);
        log.findViewById(R.id.btnSadaka).performClick();
        // The sadaka statistics count one this year; matching "1 " with the space keeps 10 or 11
        // from passing.
        StandIn.until(() -> text(log, R.id.tvPracticedThisYear).startsWith("1 "));
        // The last practiced date is the picked day in dd/MM/yyyy form.
        assertTrue(text(log, R.id.tvLastPracticed).endsWith(new SimpleDateFormat("dd/MM/yyyy").format(first.getTime())));
        BarChart bars = log.findViewById(R.id.bcChart);
        // The bar chart has one entry per month, indexed from 0 like Calendar.MONTH, and the
        // picked month holds one.
        assertEquals(1, bars.getData().getDataSetByIndex(0).getEntryForIndex(first.get(Calendar.MONTH)).getY(), 0);
    }

    @Test
    public void logRulesGuestsSignInFutureDaysRefusedUnloggingSendsTheToken() {
        // Opened directly without sign-in, so tapping the log tile must not start a screen.
        Activity home = open(HomeScreen.class, null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        home.getWindow().getDecorView().findViewWithTag("islamic_log").performClick();
        // A guest gets a sign-in dialog and no activity is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        signIn("u2");
        Activity log = openTile("islamic_log");
        log.findViewById(R.id.btnAddEditActivity).performClick();
        StandIn.until(() -> lastRequest("/api/v3/tools/activities").contains("userId=u2"));
        // The right arrow moves the calendar to next month's page, where pickDay finds the day one
        // month ahead.
        log.findViewById(R.id.btnCalendarRightArrow).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        pickDay(log, next);
        // A day in the future is refused with a toast.
        assertEquals("You can only log today or past days", ShadowToast.getTextOfLatestToast());

        // Today's fast, logged and then unlogged by its token.
        log.findViewById(R.id.ibPlus).performClick();
        log.findViewById(R.id.cbVoluntaryFasting).performClick();
        log.findViewById(R.id.btnDone).performClick();
        // The fasting label appears once the save comes back.
        StandIn.until(() -> log.findViewById(R.id.tvVoluntaryFasting).isShown());
        log.findViewById(R.id.ibPlus).performClick();
        // Reopening the choices shows the fast already checked; tapping it again unchecks it.
        assertTrue(((CheckBox) log.findViewById(R.id.cbVoluntaryFasting)).isChecked());
        log.findViewById(R.id.cbVoluntaryFasting).performClick();
        log.findViewById(R.id.btnDone).performClick();
        // Unlogging sends value false with the act's token, matched as ia- followed by digits.
        StandIn.until(() -> lastRequest("/api/v3/tools/log/").matches(".*\"fasting\":\\{\"value\":\"false\",\"token\":\"ia-\\d+\"}.*"));
        // Afterwards the label is gone and the plus button is back.
        StandIn.until(() -> !log.findViewById(R.id.tvVoluntaryFasting).isShown() && log.findViewById(R.id.ibPlus).isShown());
    }

    @Test
    public void zakatHistoryByYear() {
        // u1's data hold one zakat, so the summary count reads 1.
        signIn("u1");
        Activity log = openTile("islamic_log");
        StandIn.until(() -> text(log, R.id.btnZakat).equals("1 Zakat"));
        log.findViewById(R.id.btnZakat).performClick();
        // The history asks for yearly figures over ten years.
        StandIn.until(() -> lastRequest("/api/v3/tools/activityChart/AR").contains("period=year&years=10"));
        RecyclerView years = log.findViewById(R.id.rvContainerView);
        StandIn.until(() -> years.getChildCount() > 0);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Row 0 is the current year, which has no zakat.
        assertEquals(String.valueOf(thisYear), text(years.getChildAt(0), R.id.tvYear));
        assertEquals("No", text(years.getChildAt(0), R.id.tvIsPracticed));
        // Rows go back one year per position, so the earlier year with a record sits at its
        // distance from the current year; scrolling binds it so that its view holder exists.
        years.scrollToPosition(thisYear - 2018);
        StandIn.settle();
        View y2018 = years.findViewHolderForAdapterPosition(thisYear - 2018).itemView;
        assertEquals("2018", text(y2018, R.id.tvYear));
        assertEquals("Yes", text(y2018, R.id.tvIsPracticed));
        // The last practiced date is that record's day in dd/MM/yyyy form.
        assertTrue(text(log, R.id.tvLastPracticed).endsWith("10/06/2018"));
    }

    // ---- helpers ----

    private Activity openTile(String tag) {
        // Each call builds a fresh home screen and selects tab 2, the Tools tab, whose tiles are
        // found by their view tags.
        HomeScreen home = open(HomeScreen.class, null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        // Clearing the guard first keeps a tap shortly after an earlier one from being swallowed.
        pastDoubleTapGuard();
        home.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Robolectric does not launch the started activity, so its intent is taken and the class
        // it names is opened with it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views are laid out when the test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Past ActionHandler's one-second guard against double taps. */
    private static void pastDoubleTapGuard() {
        // Two seconds on the main looper is one more than the guard, and any work posted within
        // that span also runs.
        ActionHandler.clearLastActionTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void signIn(String userId) {
        // The user is built from JSON that holds only userId, using the app's own Gson setup.
        CustomerManager.login(JsonHelper.getGson().fromJson("{\"userId\":\"" + userId + "\"}", User.class));
    }

    private static Location location() {
        Location here = new Location("gps");
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        return here;
    }

    /** The device's location, handed to the screen's fragment as Play services hand it. */
    private static void giveLocation(FragmentActivity sites) {
        // The locality and country code travel with the location, along with the time zone
        // Asia/Riyadh.
        Address address = new Address(Locale.US);
        address.setLocality("Makkah");
        address.setCountryCode("SA");
        ((IslamicSitesBaseFragment) sites.getSupportFragmentManager().findFragmentById(R.id.flContainerView)).update(
                GeolocationHandler.getInstance().new GeolocationResponse<>(new LocationInfo(location(), "Asia/Riyadh", address), true, null));
        // Settling lets the fragment act on the update before the caller asserts.
        StandIn.settle();
    }

    private static GoogleMap map(SupportMapFragment fragment) {
        // A one-element array lets the lambda store the map; it is read right after getMapAsync,
        // so the result is non-null only if the callback ran during that call.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** The angle the arrow rests at once its animation ends, in degrees from -180 to 180. */
    private static float arrowDegrees(View arrow) {
        Animation rotation = arrow.getAnimation();
        // Initialising with the view's own size as the parent size sets up the rotation's pivot.
        rotation.initialize(arrow.getWidth(), arrow.getHeight(), arrow.getWidth(), arrow.getHeight());
        Transformation end = new Transformation();
        // The first call, at time 0, starts the animation then; the second, at start plus
        // duration, leaves the end state in the transformation.
        rotation.getTransformation(0, end);
        rotation.getTransformation(rotation.getStartTime() + rotation.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // In a rotation matrix the y skew is the sine and the x scale is the cosine, so atan2
        // gives the angle: a quarter turn gives sine 1 and cosine 0, which is 90 degrees.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    /** Taps the day on its month's page of the log's calendar. */
    private static void pickDay(Activity log, Calendar day) {
        // Settling lets the calendar pages lay out before their grids are read.
        StandIn.settle();
        ViewPager months = log.findViewById(R.id.ivpMonths);
        // Only pages the ViewPager has created are its children, so the day's month must be the
        // current page or one next to it.
        for (int i = 0; i < months.getChildCount(); i++) {
            GridView grid = (GridView) months.getChildAt(i);
            List<hirondelle.date4j.DateTime> days = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
            // The second week lies wholly in the page's month.
            for (int p = 0; p < days.size() && days.get(7).getMonth() == day.get(Calendar.MONTH) + 1; p++) {
                if (days.get(p).getMonth() == day.get(Calendar.MONTH) + 1 && days.get(p).getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                    // The grid's child index is the position minus the first visible one.
                    grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
                    StandIn.settle();
                    return;
                }
            }
        }
        // Reached when no created page shows the day.
        throw new AssertionError("no page for " + day.getTime());
    }

    private static List<View> found(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text contained in a view, ignoring case, so a short text can
        // match longer ones.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static boolean shown(Activity activity, String text) {
        for (View view : found(activity, text)) {
            // isShown requires the view and all its ancestors to be visible, so matching text in
            // hidden views does not count.
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Buttons and edit texts are TextViews too, so this helper reads them as well.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String lastRequest(String path) {
        List<String> requests = StandIn.server().requests();
        // Scanning newest first makes the latest matching request win.
        for (int i = requests.size() - 1; i >= 0; i--) {
            // Each recorded request reads "METHOD path?query", so the second word is compared by
            // prefix with the path.
            if (requests.get(i).split(" ")[1].startsWith(path)) {
                return requests.get(i);
            }
        }
        // Returning an empty string instead of null lets callers use contains or endsWith and
        // simply get false.
        return "";
    }
}
