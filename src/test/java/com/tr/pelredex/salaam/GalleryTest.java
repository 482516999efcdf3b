/*
 * Robolectric tests drive the gallery and product image screens by tapping rows, following each
 * started intent into a new activity and dragging the pager. They then check counters, page
 * captions and the requests the server logged. Every test follows one path: start builds
 * HomeScreen, tap clicks a view after moving the clock on, and next reads the intent the previous
 * activity started and builds that activity in turn. Each controller built through start is kept
 * in STARTED until destroyStarted. prepare must run before each test, so that requests() sees only
 * this test's traffic and the tap throttle starts clear.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.login.LoginTest;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.ZoomImageView;
import com.tr.pelredex.salaam.widgets.slider.ExtViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo galleries: the Photos widget of the Stories tab, the gallery page and the full-screen
 * pager; a product's images in ImageViewPagerActivity. The static helpers are shared with
 * VideoTest and QuizTest.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Holds the controllers of every activity built through start, in build order. It is static,
     * so it is shared with the other test classes that call these helpers, and destroyStarted
     * empties it.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** The server's requests before this test began. */
    private static int sTestStart;

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() {
        // Without this, the controllers of this test would stay in STARTED and be torn down only
        // after the next test.
        destroyStarted();
    }

    @Test
    public void photosWidgetOpensGalleryAndFullScreenPager() {
        HomeScreen home = start(HomeScreen.class, null);
        // item climbs from the title to its RecyclerView row, so the row itself, not the title
        // text, receives the click.
        tap(item(waitFor(home, "Lanterns of Ramadan")));
        Activity gallery = next(home, GalleryDetailActivity.class);
        waitFor(gallery, "Lanterns of Ramadan");
        View strip = gallery.findViewById(R.id.include1);
        assertEquals("Mar 8, 2019", text(strip, R.id.tvDate));
        assertEquals("80", text(strip, R.id.tvViews));
        assertEquals("9", text(strip, R.id.tvLikes));
        // All four counters are asserted GONE even though the date, views and likes texts were
        // just read, so their texts are set while the views stay hidden.
        for (int counter : new int[] {R.id.tvViews, R.id.tvLikes, R.id.tvComments, R.id.tvShares}) {
            assertEquals(View.GONE, strip.findViewById(counter).getVisibility());
        }
        RecyclerView images = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        // getChildCount counts rows that are laid out, so this holds only while all three images
        // fit on the screen.
        assertEquals(3, images.getChildCount());
        assertTrue(share(gallery).contains("https://www.portal.example/en/gallery/"));

        // Tapping the second row (index 1) opens the pager at that image, hence the caption 2 of
        // 3.
        tap(images.getChildAt(1));
        Activity pager = next(gallery, GalleryViewPagerActivity.class);
        assertEquals("2 of 3", text(pager.getWindow().getDecorView(), R.id.tvInfo));
        waitFor(pager, "Coloured glass - Coloured glass lanterns at night.");
        // A leftward drag of 100 pixels moves on one page, from 2 of 3 to 3 of 3.
        drag(pager.findViewById(R.id.slider_view), -100);
        assertEquals("3 of 3", text(pager.getWindow().getDecorView(), R.id.tvInfo));
        // Waits until a request logged since prepare contains this JSON fragment.
        StandIn.until(() -> requests().contains("\"c\":\"g1\",\"i\":\"A\""));
    }

    @Test
    public void zoomedImagePansUnderADragUntilZoomedOut() {
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Iftar tables around the world")));
        Activity gallery = next(home, GalleryDetailActivity.class);
        waitFor(gallery, "Iftar tables around the world");
        tap(((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildAt(0));
        Activity pager = next(gallery, GalleryViewPagerActivity.class);
        View slider = pager.findViewById(R.id.slider_view);
        // The image is reached through the parent of the first page's caption rather than by id
        // alone, because the pager may have built several pages that each hold an ivCover.
        ZoomImageView image = (ZoomImageView) ((View) find(pager, "Jakarta - Iftar in a Jakarta mosque.").getParent())
                .findViewById(R.id.ivCover);
        // Unzoomed, the image cannot scroll right, so a drag goes to the pager.
        assertFalse(image.canScrollHorizontally(1));

        // Once zoomed in, the image can scroll right and takes the drag for itself.
        doubleTap(image);
        assertTrue(image.canScrollHorizontally(1));
        // getValues fills all nine entries of the 3x3 matrix, so the arrays need length 9.
        float[] before = new float[9];
        float[] after = new float[9];
        image.getImageMatrix().getValues(before);
        drag(slider, -100);
        image.getImageMatrix().getValues(after);
        assertEquals("1 of 2", text(pager.getWindow().getDecorView(), R.id.tvInfo));
        // The page stays 1 of 2, and the image's x translation moves by about -100; the tolerance
        // of 20 allows for touch slop eaten before panning starts.
        assertEquals(before[Matrix.MTRANS_X] - 100, after[Matrix.MTRANS_X], 20);

        // A second double tap zooms back out, so the next drag turns the page again.
        doubleTap(image);
        assertFalse(image.canScrollHorizontally(1));
        drag(slider, -100);
        assertEquals("2 of 2", text(pager.getWindow().getDecorView(), R.id.tvInfo));
    }

    @Test
    public void productImageOpensImagePager() {
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Linen abaya")));
        Activity product = next(home, ProductDetailActivity.class);
        // page climbs to the direct child of the ExtViewPager, and the image strip is looked up
        // inside that page only.
        View page = page(product, "Linen abaya");
        StandIn.until(() -> find(product, "Brand: Noor") != null);
        assertTrue(share(product).contains("https://www.portal.example/en/deal/"));
        // The first child of slider_view is the group of image views, and its first child is the
        // first image.
        ViewGroup images = (ViewGroup) ((ViewGroup) page.findViewById(R.id.slider_view)).getChildAt(0);
        tap(images.getChildAt(0));
        Activity pager = next(product, ImageViewPagerActivity.class);
        assertEquals("1 of 2", text(pager.getWindow().getDecorView(), R.id.tvInfo));
        drag(pager.findViewById(R.id.slider_view), -100);
        assertEquals("2 of 2", text(pager.getWindow().getDecorView(), R.id.tvInfo));
    }

    /** A finger moved across the middle of the view, then the pager left to settle. */
    private static void drag(View view, float dx) {
        // The finger moves in ten steps of dx/10, 10 ms apart, from the centre. With dx = -100 it
        // ends 100 pixels left of the start at t + 110 ms.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs the main looper for a second of clock, so the pager's settle and posted callbacks
        // finish before the caller reads the caption.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Makes two taps at the view's centre, each with its up 50 ms after its down, the second
     * starting 150 ms after the first, inside the default double-tap timeout. The looper is then
     * run for a second so delayed gesture callbacks fire.
     */
    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    //region Shared helpers (VideoTest, QuizTest)

    static void prepare() throws Exception {
        // Takes the log size before reset. The log is kept across tests, so requests() slices
        // everything up to this index off.
        sTestStart = StandIn.server().requests().size();
        StandIn.reset();
        // ActionHandler drops a tap within a second of the last one; the test clock restarts each
        // test but the stamp is static.
        Field stamp = ActionHandler.class.getDeclaredField("mLastActionTime");
        // The field is private and static, hence setAccessible and a null target; the value 0 puts
        // the last tap well in the past.
        stamp.setAccessible(true);
        stamp.setLong(null, 0);
    }

    /** The requests the server got during this test. */
    static String requests() {
        List<String> all = StandIn.server().requests();
        // subList runs from sTestStart to the current size, and toString joins the entries as [a,
        // b, ...], which is the text the tests search.
        return all.subList(sTestStart, all.size()).toString();
    }

    static void destroyStarted() {
        for (ActivityController<?> controller : STARTED) {
            // Each controller goes through pause, stop and destroy in that lifecycle order.
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Starts the screen and keeps it to be destroyed after the test. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so the returned
        // activity is laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** The screen the last tap in the given one started, started in turn. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed once only.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = start(type, intent);
        // Lets the new screen's loads settle before the caller looks for its views.
        StandIn.settle();
        return activity;
    }

    /** A tap a second after the last one (ActionHandler drops taps closer than that). */
    static void tap(View view) {
        // Moves the test clock a full second forward first, so ActionHandler sees this as a new
        // tap. performClick returns false when the view has no click listener, which fails the
        // test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    static View waitFor(Activity activity, String text) {
        // Polls until the text is shown, then searches once more, because the lambda's result is
        // not kept.
        StandIn.until(() -> find(activity, text) != null);
        return find(activity, text);
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown view with this text, depth first. */
    static View find(View view, String text) {
        // Only shown TextViews match, so text in hidden views is skipped. contentEquals compares
        // against any CharSequence, spanned or not.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the widget's list page by its "View all" and waits for the item with this title. */
    static View listed(HomeScreen home, String widget, PageFragmentType listPage, String title) {
        // The parent of the widget's title holds that widget's tvWidgetMore link.
        tap(((View) waitFor(home, widget).getParent()).findViewById(R.id.tvWidgetMore));
        // The list page arrives as a fragment tagged with the page name and its rows load later,
        // hence the two waits.
        StandIn.until(() -> home.getSupportFragmentManager().findFragmentByTag(listPage.getPageName()) != null);
        Fragment list = home.getSupportFragmentManager().findFragmentByTag(listPage.getPageName());
        StandIn.until(() -> find(list.getView(), title) != null);
        return find(list.getView(), title);
    }

    /** The pager page showing this text. */
    static View page(Activity activity, String text) {
        View view = waitFor(activity, text);
        // This assumes the text sits inside a page of an ExtViewPager; the loop climbs until its
        // parent is the pager.
        while (!(view.getParent() instanceof ExtViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list row holding the view. */
    static View item(View view) {
        // This assumes the view sits inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's share and returns the text that the chooser it opens shares. */
    static String share(Activity activity) {
        // Runs the share item through the toolbar menu. LoginTest.next returns the chooser this
        // started, and the real share intent sits in its EXTRA_INTENT.
        assertTrue(((BaseActivity) activity).getToolbar().getMenu().performIdentifierAction(R.id.action_share, 0));
        Intent chooser = LoginTest.next(activity);
        assertNotNull("nothing shared", chooser);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    //endregion
}
