/*
 * Robolectric tests that check web links to the portal reach the right screen. A link resolves
 * through the manifest to HomeScreen, which then starts the matching detail activity or shows a
 * deals list in place. Links opened from another activity go through
 * DeepLinking.handleIntentForDeepLinking, which forwards portal links to HomeScreen and sends
 * other links to the browser. Before each link, settleActions clears ActionHandler's last-action
 * time and advances the main looper, so no link is dropped as a double tap. open() gives an
 * already set-up HomeScreen the link as a new intent and reads the activity it started, or null if
 * it started none.
 */
package com.tr.pelredex.salaam.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tr.pelredex.salaam.DealsListFragment;
import com.tr.pelredex.salaam.GalleryDetailActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.PageFragmentType;
import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.StoreProfileActivity;
import com.tr.pelredex.salaam.VideoDetailActivity;
import com.tr.pelredex.salaam.profile.ProfileActivity;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.tools.PrayerActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links to the app's web pages: the manifest hands them to HomeScreen, which opens the linked
 * item or section through DeepLinking.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkingTest {

    /**
     * Every tested path is appended to this base, so it must end with a slash.
     */
    private static final String WEB = "https://www.portal.example/en/";

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void linkOpensTheLinkedGallery() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "gallery/lanterns-of-ramadan/g1/"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager tests the manifest's intent filter for a browsable
        // view link, not only HomeScreen's own code.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(HomeScreen.class.getName(), target.activityInfo.name);

        // HomeScreen passes the link through ActionHandler while it is created, so the guard is
        // cleared before it is built.
        settleActions();
        // setClassName makes the intent explicit for buildActivity and keeps the data URI that
        // HomeScreen parses.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, link.setClassName(
                target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        // The shadow only records the started intent, so the test builds GalleryDetailActivity
        // from it.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(GalleryDetailActivity.class, detail).setup().get();
        // The title arrives after a server response, so the test waits for it instead of asserting
        // at once.
        StandIn.until(() -> "Lanterns of Ramadan".equals(
                ((TextView) gallery.findViewById(R.id.tvTitle)).getText().toString()));
    }

    @Test
    public void eachLinkKindOpensItsScreen() {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        // Each row holds the path after WEB, the activity it must start, and the story id of the
        // first item in the data source list, or null when no list is passed.
        Object[][] links = {{"video/v1", VideoDetailActivity.class, "v1"},
                {"deal/linen-abaya/d1", ProductDetailActivity.class, "d1"},
                {"company/st1", StoreProfileActivity.class, "st1"},
                {"user/amina/u1", ProfileActivity.class, "u1"},
                {"tools/prayer-times", PrayerActivity.class, null}};
        // One HomeScreen handles every row, so each link arrives through a new intent rather than
        // a fresh launch.
        for (Object[] link : links) {
            Intent started = open(home, (String) link[0]);
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            List<ItemInfoImpl> items = started.getParcelableArrayListExtra(ActionHandler.ARG_DATA_SOURCE_LIST);
            // For example, "deal/linen-abaya/d1" must start ProductDetailActivity with a first
            // item whose story id is d1.
            assertEquals(link[2], items == null ? null : items.get(0).getStoryId());
        }
        assertEquals("u1", open(home, "user/amina/u1").getStringExtra(ActionHandler.ARG_USER_ID));

        // A deal category opens the deals list of that category on HomeScreen itself.
        assertNull(open(home, "deal/category/personal-care"));
        // The deals fragment loads its data asynchronously, so the test waits for a deals request
        // that carries sectors=02.
        StandIn.until(() -> StandIn.server().requests().stream()
                .anyMatch(r -> r.startsWith("GET /api/v3/deals/?") && r.contains("sectors=02")));
        // The fragment is found by its BROWSE_DEALS page-name tag.
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag(
                PageFragmentType.BROWSE_DEALS.getPageName()) instanceof DealsListFragment);
        // A deals link without a category opens the fashion deals.
        assertNull(open(home, "deal"));
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag(
                PageFragmentType.BROWSE_DEALS.getPageName()) instanceof DealsListFragment);
    }

    @Test
    public void unknownLinksFallBack() {
        // HomeScreen stays on its tabs for links it has no screen for.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        // "deal/category/fashion" falls back here, unlike the personal-care category in the
        // previous test.
        for (String link : new String[]{"story/s1", "quiz/q1", "deal/category/fashion", "about-us", "listing"}) {
            assertNull(link, open(home, link));
            // Exactly one fragment in flContainerView shows that HomeScreen neither launched
            // anything nor stacked a page.
            assertEquals(link, 1, home.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.flContainerView).count());
        }

        // Another screen hands a known link to HomeScreen and opens an unknown one in the browser.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Intent known = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "video/v1"));
        assertTrue(DeepLinking.handleIntentForDeepLinking(other, known));
        Intent handedOn = shadowOf(other).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), handedOn.getComponent().getClassName());
        // The URI is forwarded unchanged, so HomeScreen can parse the link again.
        assertEquals(known.getData(), handedOn.getData());

        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news"));
        assertTrue(DeepLinking.handleIntentForDeepLinking(other, unknown));
        Intent browser = shadowOf(other).getNextStartedActivity();
        // No component means an implicit view intent, which the system hands to a browser.
        assertNull(browser.getComponent());
        assertEquals(unknown.getData(), browser.getData());

        // An intent without data returns false.
        assertFalse(DeepLinking.handleIntentForDeepLinking(other, new Intent()));
    }

    /** Hands HomeScreen a link as a new intent; returns the activity it started, if any. */
    private static Intent open(ActivityController<HomeScreen> home, String path) {
        settleActions();
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + path)));
        // Idling runs the work that the new intent posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** ActionHandler drops an action within a second of the last one; the test clock starts near 0. */
    private static void settleActions() {
        ActionHandler.clearLastActionTime();
        // Idling one second after clearing moves the looper clock far enough past the guard for
        // the next action to count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
