package com.tr.pelredex.salaam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.orm.DatabaseHelper;
import com.tr.pelredex.salaam.profile.ProfileActivity;
import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.search.SearchResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stories: the home widgets and their lists, a story's detail, like, react, rate, bookmark, save for
 * offline reading, share and search, from where the user starts each, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * Every share target must end its text or link with this prefix followed by the story id, e.g.
     * LINK + "s3" for story s3.
     */
    private static final String LINK = "https://www.portal.example/en/story/";

    /** Every screen a test starts, closed after it so that no answer reaches a stopped one later. */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /**
     * server() comes first so the URL system properties are set before any screen creates a REST
     * client; reset() then signs out and clears the static preference cache and activity count.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
        // A new test is a new app: no observers are left from the screens of earlier tests.
        Field observers = CustomerManager.class.getDeclaredField("observers");
        // The field is found by reflection, so renaming it in CustomerManager makes every test
        // fail here with NoSuchFieldException instead of at compile time.
        observers.setAccessible(true);
        ((List<?>) observers.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Walks backwards, so screens opened later close before the screens they were opened from,
        // and skips screens that back() already destroyed.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            if (!SCREENS.get(i).get().isDestroyed()) {
                SCREENS.get(i).close();
            }
        }
        // SCREENS is static and outlives the test, so it is emptied here or the next tearDown
        // would visit this test's controllers again.
        SCREENS.clear();
    }

    @Test
    public void widgetsShowTheServersStoriesAndOpenTheirLists() throws Exception {
        // Checks the five texts on the home page, then opens the Trending, Salaam Picks and
        // reaction lists from it and checks what each one asked the server for.
        HomeScreen home = home().get();
        View page = home.findViewById(R.id.flContainerView);
        for (String shown : new String[] {"Ten dishes to break your fast", "New halal certification rules for restaurants",
                "Top 5 mosques to visit in Istanbul", "Top 5 dates and where they grow", "Thank God"}) {
            assertNotNull(shown, find(page, shown));
        }

        // Trending: the list pages on at the end of the list and reloads on a swipe down.
        tap(((View) find(page, "Trending").getParent()).findViewById(R.id.tvWidgetMore));
        TrendingListFragment trending = (TrendingListFragment) top(home);
        RecyclerView list = (RecyclerView) trending.getView().findViewById(R.id.rvContainerView);
        // The first page holds 15 stories, matching limit=15. Scrolling 100000 pixels overshoots
        // the end and loads the next page from offset 15, to which the server answers with one
        // more story (15 to 16). A refresh then reloads from offset 0 and brings the count back to
        // 15.
        StandIn.until(() -> list.getAdapter().getItemCount() == 15);
        // Taken after the first page has loaded, so the next since(before) holds only the paging
        // request; later checks reuse it over a longer log, so they test with contains() instead
        // of equality.
        int before = requests();
        list.scrollBy(0, 100000);
        StandIn.until(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(Arrays.asList("GET /api/v2/stories/trending/?limit=5&offset=15"), since(before));
        refresh((SwipeRefreshLayout) trending.getView().findViewById(R.id.swipeContainer));
        StandIn.until(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("GET /api/v2/stories/trending/?limit=15&offset=0", last());

        // Salaam picks: the header opens its list, for the lifestyle the spinner shows.
        home.onBackPressed();
        // onBackPressed pops the list fragment, so the page view captured at the start is shown
        // again and can be searched.
        tap(find(page, "Salaam Picks"));
        BaseListFragment<?> picks = (BaseListFragment<?>) top(home);
        StandIn.until(() -> find(picks.getView(), "Ten dishes to break your fast") != null);
        assertEquals("General", ((android.widget.Spinner) picks.getView().findViewById(R.id.spSpinner)).getSelectedItem());
        assertTrue(since(before).contains("GET /api/v2/stories/featured/?categories=retail-general&limit=15&offset=0"));

        // Reactions: a reaction opens its tab of stories; "Thank God" asks for its own list.
        home.onBackPressed();
        tap(row(find(page, "Wow")));
        ReactionListFragment reactions = (ReactionListFragment) top(home);
        // tab() is null until the pager has built that page. Tab 3 is where tapping Wow lands, and
        // tab 6 has to be selected before its own list is requested, which is why the check at 209
        // tests for null first.
        StandIn.until(() -> find(tab(reactions, 3), "Top 5 mosques to visit in Istanbul") != null);
        assertTrue(since(before).contains("GET /api/v2/reactions/wow/?limit=15&offset=0"));
        ((TabLayout) reactions.getView().findViewById(R.id.tlReactions)).getTabAt(6).select();
        StandIn.until(() -> tab(reactions, 6) != null && find(tab(reactions, 6), "Umrah visas now processed online") != null);
    }

    @Test
    public void aStoryOpensFromEachWidgetAndSwipesToTheNext() throws Exception {
        ActivityController<HomeScreen> home = home();
        View page = home.get().findViewById(R.id.flContainerView);
        // Each pair is a story title on the home page and the detail activity its widget must
        // open.
        Object[][] widgets = {{"Ten dishes to break your fast", SalaamPicksDetailActivity.class},
                {"Top 5 dates and where they grow", TopListDetailActivity.class},
                {"New halal certification rules for restaurants", AITNDetailActivity.class}};
        for (Object[] widget : widgets) {
            tap(row(find(page, (String) widget[0])));
            ActivityController<?> detail = open(home, (Class<?>) widget[1]);
            StandIn.until(() -> find(detail.get(), (String) widget[0]) != null);
            // Destroys the detail screen and resumes home, so the next iteration taps on a live
            // home page.
            back(detail, home);
        }

        tap(row(find(page, "Top 5 mosques to visit in Istanbul")));
        ActivityController<?> trending = open(home, TrendingDetailActivity.class);
        StandIn.until(() -> find(trending.get(), "Top 5 mosques to visit in Istanbul") != null);
        View story = trending.get().findViewById(R.id.detailContent);
        assertEquals("Travel", text(story, R.id.tvCategory));
        assertEquals("From the Blue Mosque to Suleymaniye.", text(story, R.id.tvTeaser));
        assertEquals("Omar Haddad", text(story, R.id.tvName));
        // Likes and the val3 count (the Wow reaction's count, as the react test also reads it) are
        // the numbers the server gives story t1.
        assertEquals("58", text(story, R.id.tvLikes));
        assertEquals("14", ((TextView) story.findViewById(R.id.val3)).getText().toString());
        assertEquals(View.VISIBLE, story.findViewById(R.id.ivImage).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) story.findViewById(R.id.body)).getLastLoadData().data.contains("Suleymaniye"));
        // since(0) reads the whole log the server has kept since it started, not only this test's
        // requests.
        assertTrue(since(0).stream().anyMatch(r -> r.startsWith("GET /api/v2/stories/story/t1/")));
        // The next story's detail is fetched with it, ready for a swipe.
        assertTrue(since(0).stream().anyMatch(r -> r.startsWith("GET /api/v2/stories/story/s1/")));

        int before = requests();
        // Page 1 of the slider is the next story, s1, whose detail was already fetched; showing it
        // must post a view impression carrying "c":"s1".
        slider(trending.get()).setCurrentItem(1);
        StandIn.until(() -> find(trending.get(), "Ramadan markets open across the Gulf") != null);
        assertTrue(since(before).stream().anyMatch(r -> r.startsWith("POST /api/v3/impressions/view/") && r.contains("\"c\":\"s1\"")));
    }

    @Test
    public void aStoryTheServerDoesNotKnowShowsTheErrorWithReload() throws Exception {
        // An id that is only given to the detail screen, here s404, makes it fetch the story
        // itself; the server's error answer brings up the reload button.
        int before = requests();
        AITNDetailActivity detail = screen(AITNDetailActivity.class, storyIntent("s404")).get();
        StandIn.until(() -> detail.findViewById(R.id.btnReload) != null);
        assertEquals(Arrays.asList("GET /api/v2/stories/story/s404/"), since(before));

        // Reload asks again, and the error stays while the server still does not know the story.
        detail.findViewById(R.id.btnReload).performClick();
        // The click takes the error view down at once, before the retry is answered, so the button
        // is gone until the second error arrives.
        assertNull(detail.findViewById(R.id.btnReload));
        StandIn.until(() -> detail.findViewById(R.id.btnReload) != null);
        // The log must hold only the first fetch and the retry.
        assertEquals(2, since(before).size());
        assertEquals("GET /api/v2/stories/story/s404/", last());
    }

    @Test
    public void likeReactAndRateReachTheServerForASignedInUser() throws Exception {
        // Signed out, react opens the sign-in dialog and a star tap sends nothing; the screen is
        // then stopped so that only the signed-in screen below keeps working.
        ActivityController<AITNDetailActivity> anonymous = screen(AITNDetailActivity.class, storyIntent("s5"));
        StandIn.until(() -> find(anonymous.get(), "Prayer apps help travellers find the qibla") != null);
        int before = requests();
        anonymous.get().findViewById(R.id.vote_btn3).performClick();
        assertTrue("react asks to sign in", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((ViewGroup) anonymous.get().findViewById(R.id.llRatingBar)).getChildAt(3).performClick();
        assertTrue(since(before).isEmpty());
        anonymous.pause().stop();

        signIn("u1");
        ActivityController<AITNDetailActivity> detail = screen(AITNDetailActivity.class, storyIntent("s5"));
        Activity story = detail.get();
        StandIn.until(() -> find(story, "Prayer apps help travellers find the qibla") != null);
        before = requests();

        // Like, then like again: the second tap takes the like back with its token.
        assertTrue(shadowOf(story).clickMenuItem(R.id.action_like));
        StandIn.until(() -> icon(story, R.id.action_like) == R.drawable.ic_favorite_white_24dp);
        // The pattern needs the story id, the app's like code and the user id in this key order,
        // since each .* only matches forward in the body.
        assertTrue(last().matches("POST /api/v3/impressions/like/ .*\"c\":\"s5\",\"i\":\"B\".*\"u\":\"u1\".*"));
        // Read after the first like has been answered, so the unlike below can be checked to send
        // this same token as "id".
        String token = likeToken(story);
        assertTrue(shadowOf(story).clickMenuItem(R.id.action_like));
        StandIn.until(() -> icon(story, R.id.action_like) == R.drawable.ic_favorite_outline_24dp);
        assertTrue(last().startsWith("POST /api/v3/impressions/unlike/ ") && last().contains("\"id\":\"" + token + "\""));

        // React "Wow", then take it back: the count follows.
        TextView wows = (TextView) story.findViewById(R.id.val3);
        // Read from the screen instead of fixed, so the check holds for any starting count: one
        // react goes to wow + 1, the second goes back to wow.
        int wow = Integer.parseInt(wows.getText().toString());
        story.findViewById(R.id.vote_btn3).performClick();
        StandIn.until(() -> wows.getText().toString().equals(String.valueOf(wow + 1)));
        assertTrue(last().matches("POST /api/v3/impressions/like/ .*\"c\":\"s5\",\"i\":\"O\".*\"u\":\"u1\".*"));
        story.findViewById(R.id.vote_btn3).performClick();
        StandIn.until(() -> wows.getText().toString().equals(String.valueOf(wow)));
        assertTrue(last().startsWith("POST /api/v3/impressions/unlike/ "));

        // Rate 4: the server gets it and the bar shows four.
        ViewGroup stars = (ViewGroup) story.findViewById(R.id.llRatingBar);
        // Children are zero-based, so child 3 is the fourth star and sends "r":"4"; child 4, the
        // fifth star, must then stay off.
        stars.getChildAt(3).performClick();
        StandIn.until(() -> find(story, story.getString(R.string.rate_thankyou)) != null);
        assertTrue(last().matches("POST /api/v3/rate/ .*\"c\":\"s5\",\"i\":\"AA\".*\"r\":\"4\".*\"u\":\"u1\".*"));
        assertEquals(R.drawable.rate4_on, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rate5_off, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bookmarksAndLikesAreListedInTheProfileAndOpenTheirStory() throws Exception {
        ActivityController<AITNDetailActivity> anonymous = screen(AITNDetailActivity.class, storyIntent("s3"));
        StandIn.until(() -> find(anonymous.get(), "Inspections will be yearly.") != null);
        assertTrue(shadowOf(anonymous.get()).clickMenuItem(R.id.action_bookmark));
        assertTrue("bookmark asks to sign in", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Stopped like a screen left behind, so only the signed-in screen opened next reacts to
        // the login.
        anonymous.pause().stop();

        signIn("u3");
        ActivityController<AITNDetailActivity> detail = screen(AITNDetailActivity.class, storyIntent("s3"));
        StandIn.until(() -> find(detail.get(), "Inspections will be yearly.") != null);
        shadowOf(detail.get()).clickMenuItem(R.id.action_bookmark);
        StandIn.until(() -> find(detail.get(), "Bookmark saved") != null);
        assertTrue(last().matches("POST /api/v3/impressions/bookmark/ .*\"c\":\"s3\",\"i\":\"AN\".*\"u\":\"u3\".*"));
        assertEquals(R.drawable.ic_bookmark_present, icon(detail.get(), R.id.action_bookmark));
        shadowOf(detail.get()).clickMenuItem(R.id.action_like);
        StandIn.until(() -> icon(detail.get(), R.id.action_like) == R.drawable.ic_favorite_white_24dp);
        // Stopped before the profile is built, as the system would do when leaving it.
        detail.pause().stop();

        // The profile (what the drawer opens for a signed-in user): the like is an activity, the
        // bookmark is under Bookmarks, and each opens the story.
        Bundle user = new Bundle();
        // The profile takes the user to show from ARG_USER_ID in its extras.
        user.putString(ActionHandler.ARG_USER_ID, "u3");
        ActivityController<ProfileActivity> profile = screen(ProfileActivity.class, new Intent().putExtras(user));
        String liked = "You liked New halal certification rules for restaurants";
        StandIn.until(() -> find(profile.get(), liked) != null);
        // The text is a child of the activity row, so up() climbs to the item_layout ancestor that
        // handles the tap.
        tap(up(find(profile.get(), liked), R.id.item_layout));
        ActivityController<?> fromActivity = open(profile, StoryActivity.class);
        // The story opened from the profile must already know it is liked, which shows as the
        // filled heart.
        StandIn.until(() -> icon(fromActivity.get(), R.id.action_like) == R.drawable.ic_favorite_white_24dp);
        assertNotNull(find(fromActivity.get(), "Inspections will be yearly."));
        // Liking a liked story takes the like back.
        shadowOf(fromActivity.get()).clickMenuItem(R.id.action_like);
        StandIn.until(() -> icon(fromActivity.get(), R.id.action_like) == R.drawable.ic_favorite_outline_24dp);
        assertTrue(last().startsWith("POST /api/v3/impressions/unlike/ "));
        back(fromActivity, profile);

        ((TabLayout) profile.get().findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.until(() -> find(profile.get(), "New halal certification rules for restaurants") != null);
        tap(row(find(profile.get(), "New halal certification rules for restaurants")));
        ActivityController<?> fromBookmark = open(profile, StoryActivity.class);
        StandIn.until(() -> icon(fromBookmark.get(), R.id.action_bookmark) == R.drawable.ic_bookmark_present);
        assertNotNull(find(fromBookmark.get(), "Inspections will be yearly."));
        shadowOf(fromBookmark.get()).clickMenuItem(R.id.action_bookmark);
        StandIn.until(() -> find(fromBookmark.get(), "Bookmark removed") != null);
        assertTrue(last().startsWith("POST /api/v3/impressions/removeBookmark/ "));
        assertEquals(R.drawable.ic_bookmark_absent, icon(fromBookmark.get(), R.id.action_bookmark));
    }

    @Test
    public void aSavedStoryOpensFromTheDatabaseAndIsDeleted() throws Exception {
        ActivityController<HomeScreen> home = home();
        // Emptied first so the one saved row and the final count of 0 depend only on this test.
        DatabaseHelper.getInstance(home.get()).getStoryDAO().deleteAll();
        tap(row(find(home.get(), "New halal certification rules for restaurants")));
        ActivityController<?> detail = open(home, AITNDetailActivity.class);
        StandIn.until(() -> find(detail.get(), "Inspections will be yearly.") != null);
        shadowOf(detail.get()).clickMenuItem(R.id.action_save);
        StandIn.until(() -> icon(detail.get(), R.id.action_save) == R.drawable.ic_star_24dp);
        assertNotNull(find(detail.get(), detail.get().getString(R.string.story_saved)));
        back(detail, home);

        // "saved_items" is the id of a ConfigItem in the drawer's list, not its label.
        drawer(home.get(), "saved_items");
        SavedStoriesListFragment saved = (SavedStoriesListFragment) top(home.get());
        StandIn.until(() -> find(saved.getView(), "New halal certification rules for restaurants") != null);

        // Opening it asks the server for nothing: the story comes from the database.
        int before = requests();
        tap(row(find(saved.getView(), "New halal certification rules for restaurants")));
        ActivityController<?> offline = open(home, SavedStoryDetailActivity.class);
        View story = offline.get().findViewById(R.id.detailContent);
        assertEquals("New halal certification rules for restaurants", text(story, R.id.tvTitle));
        assertEquals("Food", text(story, R.id.tvCategory));
        assertEquals("Inspections will be yearly.", text(story, R.id.tvTeaser));
        assertEquals("Layla Nasser", text(story, R.id.tvName));
        // There is nothing to wait for when checking that no request is made, so the looper runs
        // for about a second (20 rounds of 50 ms) before the log is checked.
        StandIn.settle();
        assertFalse(since(before).stream().anyMatch(r -> r.contains("/stories/story/")));
        back(offline, home);

        // Edit, then tap the row: it is deleted.
        assertTrue(shadowOf(home.get()).clickMenuItem(R.id.mnuEdit));
        tap(row(find(saved.getView(), "New halal certification rules for restaurants")));
        StandIn.until(() -> saved.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(home.get().getString(R.string.no_saved_items_results), text(saved.getView(), R.id.tvTitle));
        assertEquals(0, DatabaseHelper.getInstance(home.get()).getStoryDAO().countOf());
    }

    @Test
    public void sharingCarriesTheStorysLinkAndIsTracked() throws Exception {
        // The installed package and the granted permission are the setup the share buttons are
        // checked against; the WhatsApp intent must name exactly this package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        AITNDetailActivity detail = screen(AITNDetailActivity.class, storyIntent("s3")).get();
        shadowOf(detail.getPackageManager()).installPackage(whatsapp);
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        StandIn.until(() -> find(detail, "Inspections will be yearly.") != null);
        View share = detail.findViewById(R.id.shareWidgetTop);

        share.findViewById(R.id.btnWhatsappShare).performClick();
        // Each getNext call takes the next recorded intent, so the buttons must be clicked in this
        // order. Twitter's intent is read with getNextStartedActivity at 412 because it is not
        // started for a result.
        ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "s3"));
        share.findViewById(R.id.btnSmsShare).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("sms_body").endsWith(LINK + "s3"));
        share.findViewById(R.id.btnEmailShare).performClick();
        // Email goes through a chooser, so the mail intent sits in the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(detail).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "s3"));
        share.findViewById(R.id.btnTwitterShare).performClick();
        Intent tweet = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "s3"));
        share.findViewById(R.id.btnFbShare).performClick();
        Intent facebook = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // Facebook gets the link alone, in the params bundle inside its METHOD_ARGS extra, not
        // added to a text.
        assertEquals(LINK + "s3", facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));

        // The toolbar's share: coming back from the chooser reports the share to the server.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_share));
        ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK + "s3"));
        int before = requests();
        // Returning RESULT_OK from the chooser is what posts the share impression for s3, which is
        // then waited for in the log.
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        StandIn.until(() -> since(before).stream().anyMatch(r -> r.matches("POST /api/v3/impressions/view/ .*\"c\":\"s3\",\"i\":\"D\".*")));
    }

    @Test
    public void searchGroupsResultsByKindAndShowsTheEmptyView() throws Exception {
        HomeScreen home = home().get();
        MenuItem search = home.getToolbar().getMenu().findItem(R.id.mnuSearch);
        search.expandActionView();
        SearchView query = (SearchView) search.getActionView();
        int before = requests();

        // Typing searches in the right drawer once the text rests for 800 ms; submitting shows the
        // results in the main area.
        query.setQuery("Ramadan", false);
        // Moving the clock one second passes the 800 ms pause that typing needs before it
        // searches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment typed = home.getSupportFragmentManager().findFragmentById(R.id.flRightDrawer);
        StandIn.until(() -> typed.getView() != null && find(typed.getView(), "Lanterns of Ramadan") != null);
        query.setQuery("Ramadan", true);
        SearchResultFragment results = (SearchResultFragment) top(home);
        StandIn.until(() -> find(results.getView(), "ALSO IN SALAAM") != null);
        assertTrue(since(before).contains("GET /api/v2/search/?q=Ramadan"));
        // Comparing TreeSets ignores the order and any repeats of the section headers.
        assertEquals(new java.util.TreeSet<>(Arrays.asList("ALSO IN SALAAM", "PHOTOS", "VIDEOS")),
                new java.util.TreeSet<>(texts(results.getView(), R.id.tvSectionName)));
        assertNotNull(find(results.getView(), "Lanterns of Ramadan"));
        assertNotNull(find(results.getView(), "Ramadan markets open across the Gulf"));

        // Clearing the query clears the results.
        search.expandActionView();
        query.setQuery("R", false);
        query.setQuery("", false);
        // Checked with no idling, so clearing must empty the list at once, and an empty query is
        // not a "no results" state: the empty view stays gone.
        assertEquals(0, ((RecyclerView) results.getView().findViewById(R.id.rvContainerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, results.getView().findViewById(R.id.empty_view).getVisibility());

        search.expandActionView();
        // Submitting a query the server has no results for shows the empty view with the
        // no-results text and no section headers.
        query.setQuery("zzzz", true);
        StandIn.until(() -> results.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.search_no_results), text(results.getView().findViewById(R.id.empty_view), R.id.tvTitle));
        assertTrue(texts(results.getView(), R.id.tvSectionName).isEmpty());
    }

    //region Helpers

    private static ActivityController<HomeScreen> home() {
        // The wait ends once this widget's story shows. The idling after it gives the reactions
        // row the time it needs to appear, so tests can tap it straight away.
        ActivityController<HomeScreen> home = screen(HomeScreen.class, new Intent());
        StandIn.until(() -> find(home.get(), "Top 5 dates and where they grow") != null);
        // The reactions widget shows its row 200 ms after it is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static void signIn(String userId) {
        // Gson builds a User holding only the id, which is all CustomerManager needs to count as
        // signed in for these tests.
        CustomerManager.login(new Gson().fromJson("{\"userId\":\"" + userId + "\"}", User.class));
    }

    /** The intent a list gives a story's detail screen: the story alone, at position 0. */
    private static Intent storyIntent(String storyId) {
        // The bean carries only the id, so the detail screen must fetch title, body and counts
        // from the server, which is what the tests check.
        StoryBean story = new Gson().fromJson("{\"id\":\"" + storyId + "\"}", StoryBean.class);
        Bundle args = new Bundle();
        args.putParcelableArrayList(ActionHandler.ARG_DATA_SOURCE_LIST, new ArrayList<>(Arrays.asList(story)));
        args.putSerializable(ActionHandler.ARG_SECTION, Section.ALSO_IN_THE_NEWS);
        return new Intent().putExtras(args);
    }

    /** A tap that passes ActionHandler's one-second guard, then runs what it posted. */
    private static void tap(View view) {
        // Clearing the last action time and moving the clock a second gets past ActionHandler's
        // guard. assertTrue fails when the view has no click listener, and the second idle runs
        // the fragment or activity change the click posted.
        ActionHandler.clearLastActionTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drawer(FragmentActivity activity, String itemId) {
        ListView menu = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Searches the drawer by ConfigItem id. getChildAt(i) counts laid-out children, so it
            // matches position i only while the list shows its first item at the top.
            if (itemId.equals(((com.tr.pelredex.salaam.menu.datalayer.ConfigItem) menu.getItemAtPosition(i)).getId())) {
                ActionHandler.clearLastActionTime();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                menu.performItemClick(menu.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        // Reached only when no drawer entry has the id.
        throw new AssertionError("no drawer item " + itemId);
    }

    /** Starts the screen the last tap asked for, the way the system does: the caller stops first. */
    private static ActivityController<?> open(ActivityController<?> from, Class<?> screen) {
        // Takes the intent the last tap started, so each tap must be followed by at most one
        // open(). The caller is paused and stopped before the new screen is created.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return screen(screen.asSubclass(Activity.class), intent);
    }

    private static <T extends Activity> ActivityController<T> screen(Class<T> screen, Intent intent) {
        // Recorded before setup() so tearDown also sees a screen whose setup failed part way.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        SCREENS.add(controller);
        return controller.setup();
    }

    private static void back(ActivityController<?> from, ActivityController<?> to) {
        // Mirrors pressing back: the leaving screen is destroyed, and the one below goes through
        // restart, start and resume.
        from.pause().stop().destroy();
        to.restart().start().resume();
    }

    private static Fragment top(FragmentActivity activity) {
        // Idles first so fragment transactions posted by the last tap are committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContainerView);
    }

    private static View tab(ReactionListFragment reactions, int position) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) reactions.getView().findViewById(R.id.vpResults);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; a page it
        // has not created yet gives null.
        Fragment page = reactions.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return page == null ? null : page.getView();
    }

    private static android.support.v4.view.ViewPager slider(Activity activity) {
        ViewGroup slider = (ViewGroup) activity.findViewById(R.id.slider_view);
        // The slider's first child is the ViewPager that holds the story pages.
        return (android.support.v4.view.ViewPager) slider.getChildAt(0);
    }

    /** Pulls the list down: what SwipeRefreshLayout hands its listener. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener is a private field of the support library, so the pull gesture is skipped
        // and onRefresh is called directly, as the swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static int icon(Activity activity, int item) {
        // Returns the drawable resource the toolbar item's icon was created from; only works for
        // BaseActivity screens whose toolbar menu has that item.
        return shadowOf(((BaseActivity) activity).getToolbar().getMenu().findItem(item).getIcon()).getCreatedFromResId();
    }

    private static String likeToken(Activity story) {
        // The detail fragment sits in flContainerView; getLike() holds the token the server
        // returned for the like.
        return ((StoryDetailFragment) ((FragmentActivity) story).getSupportFragmentManager()
                .findFragmentById(R.id.flContainerView)).getStory().getLike();
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first visible view showing the text, in screen order. */
    private static View find(View view, String text) {
        // Depth first, with children in index order. A hidden view hides its whole subtree, even
        // children that are themselves visible. The whole text must match, not a part of it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        // Unlike find(), this checks only the view's own visibility, so a visible view inside a
        // hidden parent is still collected; a view with the id must be a TextView or the cast
        // throws.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** The list row or slider page holding the view. */
    private static View row(View view) {
        // Climbs until the parent is a RecyclerView or ViewPager. For a view outside any such
        // list, the climb runs past the top of the tree and throws.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof android.support.v4.view.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view's ancestor with the id. */
    private static View up(View view, int id) {
        // Throws in the same way when no ancestor, including the view itself, has the id.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int requests() {
        return StandIn.server().requests().size();
    }

    private static List<String> since(int count) {
        List<String> all = StandIn.server().requests();
        // Gives the entries after the first count, e.g. a count of 5 on a log of 7 gives the last
        // two.
        return all.subList(count, all.size());
    }

    private static String last() {
        List<String> all = StandIn.server().requests();
        // Throws when the server has logged no request yet.
        return all.get(all.size() - 1);
    }

    //endregion
}
