/*
 * Robolectric tests check that HomeScreen resolves as the launcher activity and shows its three
 * tabs, the Stories widgets and the drawer entries. They also check that launching tracks an
 * analytics event to a URL given by a system property, and that MenuDataProvider builds the
 * drawer's tree. Content comes from StandIn's server, reset before each test. The private until
 * helper runs the main looper between checks so delayed posts and loads finish, and texts flattens
 * a view tree into its visible strings for comparison.
 */
package com.tr.pelredex.salaam;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevan.traac.providers.LoggerAnalyticsProvider;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.menu.datalayer.MenuDataProvider;
import com.tr.pelredex.salaam.menu.datalayer.MenuItemBean;
import com.tr.pelredex.salaam.support.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher activity with its tabs, widgets and drawer, and the menu it is built from. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void launcherOpensHomeScreenWithTabsWidgetsAndDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity the package resolves for MAIN with LAUNCHER must be HomeScreen.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertTrue(app instanceof MySalaamApplication);
        assertEquals(HomeScreen.class.getName(), launcher.activityInfo.name);

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, main).setup().get();
        // Child 0 of the ViewPager is the Stories tab's page.
        View stories = ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(0);
        // Salaam Picks, Also in Salaam, Trending, Videos, Quizzes and the Feeds widget's reactions
        until(() -> texts(stories).containsAll(Arrays.asList("Ten dishes to break your fast",
                "New halal certification rules for restaurants", "Top 5 mosques to visit in Istanbul",
                "Making kunafa at home", "Ramadan basics", "Peace")));
        // The no_results text must not appear in any widget.
        assertFalse(texts(stories).contains(home.getString(R.string.no_results)));
        assertTrue(StandIn.server().requests().toString().contains("GET /api/v2/stories/featured/"));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("STORIES", "DEALS", "TOOLS"), titles);

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_fragment);
        // Opens the drawer without animation; until still runs the looper so its state settles.
        drawer.openDrawer(GravityCompat.START, false);
        until(() -> drawer.isDrawerOpen(GravityCompat.START));
        // texts reads the ListView's laid-out rows in order, so the drawer entries are compared in
        // display order.
        assertEquals(Arrays.asList("Sign in", "Stories", "Deals", "Tools", "Saved Items", "Settings & Alerts",
                "About MySalaam"), texts((ListView) home.findViewById(R.id.list)));
    }

    /** The launch tracks "App Started": the logger logs it and Product Insight gets it when its URL is set. */
    @Test
    public void launchTracksAppStartedToProductInsight() throws Exception {
        // The static field is cleared before the launch and again in finally, so this launch and
        // later tests start with no analytics instance left from earlier ones.
        Field traac = Analytics.class.getDeclaredField("traac");
        traac.setAccessible(true);
        traac.set(null, null);
        // Points Product Insight at the server, where the event is then looked up among the
        // analytics requests.
        System.setProperty("salaam.productinsight.url", StandIn.server().url());
        try {
            Robolectric.buildActivity(HomeScreen.class).setup();
            assertTrue(ShadowLog.getLogsForTag(LoggerAnalyticsProvider.TAG).stream().anyMatch(log -> log.msg.contains("App Started")));
            until(() -> StandIn.server().received("analytics").toString().contains("\"event-external-name\":\"App Started\""));
        } finally {
            System.clearProperty("salaam.productinsight.url");
            traac.set(null, null);
        }
    }

    @Test
    public void menuDataProviderBuildsTheMenuTree() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigItem root = new MenuDataProvider().getData(app);
        List<String> ids = new ArrayList<>();
        for (ConfigItem item : root.getChildren()) {
            ids.add(item.getId());
        }
        assertEquals(Arrays.asList("login", "stories", "deals", "tools", "saved_items", "settings_alerts",
                "about_my_salaam", "logout"), ids);
        // food is found two levels down, inside also_in_salaam. Its level is 3, its root parent is
        // stories, and its parent holds nine children.
        ConfigItem food = root.findById("also_in_salaam").findById("food");
        assertEquals("Food", food.getLabel());
        assertEquals(3, food.getLevel());
        assertEquals("stories", food.getRootParent().getId());
        assertEquals(9, food.getParent().getChildren().size());
        ConfigItem about = root.findById("about_my_salaam");
        assertTrue(!about.isEnabled() && about.expandOnClick() && about.isParent());

        // an id that names no section gets no label
        MenuItemBean menu = new MenuItemBean();
        MenuItemBean unknown = new MenuItemBean();
        unknown.id = "unknown";
        menu.items.add(unknown);
        // addChildren still adds an entry whose id names no section, but gives it a null label.
        MenuDataProvider.addChildren(app, root, menu);
        assertNull(root.findById("unknown").getLabel());
    }

    /** Runs the main looper, its clock going on, until the condition holds (delayed posts run too). */
    private static void until(BooleanSupplier condition) {
        StandIn.until(() -> {
            // Each poll moves the looper clock on by 100 ms, so a post delayed by 250 ms runs on
            // the third poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The texts of the visible TextViews under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all its children, and an empty TextView
        // adds nothing; the rest are collected depth first in child order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
