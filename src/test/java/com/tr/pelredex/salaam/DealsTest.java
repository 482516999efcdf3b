/*
 * Tests the Deals tab, deal and store pages and comments by driving real activities under
 * Robolectric and reading both their view trees and the server's request log. A test usually
 * records mark(), acts through click or tick, waits with StandIn.until, and then checks the views
 * with text, titles and widget, which walk the view tree, and checks the traffic with requested,
 * which looks only at requests logged after the mark. Every activity opened through start is kept
 * in started, so tearDown can destroy it. The login made through CustomerManager decides whether
 * recently viewed deals are asked for and whether bookmarking prompts a sign-in.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tr.pelredex.salaam.commentary.CommentaryActivity;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.rest.model.Store;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.Deal;
import com.tr.pelredex.salaam.support.JsonHelper;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Deals tab: its widgets and their lists, browsing and filtering deals, a deal's page, and the
 * store directory with a store's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    /**
     * Filled only by start; tearDown walks it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @After
    public void tearDown() {
        // Destroyed screens unregister their login observers, which are kept in a static list.
        for (ActivityController<?> controller : started) {
            // Each screen is taken through the rest of its lifecycle in the usual order, so its
            // destroy step runs.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void dealsTabWidgetsShowDealsAndHeadersOpenTheirLists() {
        // Marked before the tab loads, so the check below also covers the requests made while the
        // widgets load.
        int mark = mark();
        HomeScreen home = dealsTab();
        View tab = dealsPage(home);
        assertNotNull(text(widget(tab, "Featured"), "Gold crescent pendant"));
        assertEquals(Arrays.asList("Gold crescent pendant", "Linen abaya"), titles(widget(tab, "On Sale")));
        assertEquals("Gold crescent pendant", titles(widget(tab, "Top Rated")).get(0));
        // Recently viewed is for a signed-in user only: hidden, and not asked for.
        assertEquals(View.GONE, widget(tab, "Recently Viewed").getVisibility());
        // No request since the mark names the recently viewed path, because nobody is signed in.
        assertFalse(requested(mark, "/recentlyViewed/"));

        click(text(widget(tab, "On Sale"), "On Sale"));
        // Waits until the On Sale list fragment is on top and shows both rows.
        StandIn.until(() -> top(home) instanceof OnSaleListFragment && titles(top(home).getView()).size() == 2);
        assertEquals("Linen abaya", titles(top(home).getView()).get(1));
        // The first category is sent as sectors=01; choosing position 1 later sends sectors=02 and
        // shows "Personal Care".
        assertTrue(requested(mark, "GET /api/v2/deals/onSale/?sectors=01&limit=15&offset=0"));

        // Pops the On Sale list, so the tab's widgets are on top again.
        home.onBackPressed();
        click(text(widget(tab, "Featured"), "View all"));
        StandIn.until(() -> top(home) instanceof FeaturedListFragment && !titles(top(home).getView()).isEmpty());
        assertEquals(Arrays.asList("Gold crescent pendant", "Linen abaya"), titles(top(home).getView()).subList(0, 2));
        // The adapter holds three items, while the check above looks at only the first two titles.
        assertEquals(3, list(home).getAdapter().getItemCount());
    }

    @Test
    public void browseDealsFollowsTheCategoryTheFilterAndTheSort() {
        HomeScreen home = dealsTab();
        // Marked after the tab has loaded, so only the requests caused by the category change are
        // inspected.
        int mark = mark();
        View tab = dealsPage(home);
        ((Spinner) tab.findViewById(R.id.spDealsCategory)).setSelection(1);
        // Lets work that the selection posts with a delay run before the wait.
        idle(Duration.ofMillis(200));
        StandIn.until(() -> titles(widget(tab, "On Sale")).contains("Halal lipstick trio"));
        assertTrue(requested(mark, "GET /api/v3/deals/onSale/?sectors=02"));

        click(tab.findViewById(R.id.browse_deals));
        StandIn.until(() -> top(home) instanceof DealsListFragment && !titles(top(home).getView()).isEmpty());
        assertEquals(Arrays.asList("Argan hair oil", "Halal lipstick trio"), titles(top(home).getView()).subList(0, 2));
        assertEquals(4, list(home).getAdapter().getItemCount());

        // The filter lives in the drawer's right-hand view, not in the list fragment.
        View filter = home.getDrawerFragment().getRightView(R.id.filter);
        // The drawer's filter takes over the category chosen on the tab.
        assertEquals("Personal Care", ((Spinner) filter.findViewById(R.id.spDealsCategory)).getSelectedItem());
        // Ticking items 0 and 2 gives the label "Skin care, Fragrances" and the request part
        // subSectorsLevelOne=0201%2C0203, where %2C is an encoded comma.
        tick(filter.findViewById(R.id.spDealTypes), 0, 2);
        assertEquals("Skin care, Fragrances", ((Spinner) filter.findViewById(R.id.spDealTypes)).getSelectedItem());
        // The tap goes to the row that holds the label, since click asserts that performClick was
        // handled.
        click((View) filter.findViewById(R.id.tvPriceHighToLow).getParent());
        click(filter.findViewById(R.id.btnSubmit));
        StandIn.until(() -> titles(top(home).getView()).equals(Arrays.asList("Oud perfume oil", "Rose face cream")));
        // The price is the tvPrice sibling inside the row of the title.
        TextView price = (TextView) ((View) text(list(home), "Rose face cream").getParent()).findViewById(R.id.tvPrice);
        assertEquals("USD 55", price.getText().toString());
        // Choosing high to low is sent as sortBy=price&sortDirection=DESC, together with the
        // category and the two ticked sub-sectors.
        assertTrue(requested(mark, "GET /api/v3/deals/?keyword=&subSectorsLevelOne=0201%2C0203&limit=15&offset=0"
                + "&sectors=02&featured=false&curr=USD&seasons=&sortBy=price&sortDirection=DESC"));
    }

    @Test
    public void theDrawersBrowseDealsOpensTheFashionDeals() {
        // Opened as from the launcher, with no tab chosen by the test.
        HomeScreen home = start(HomeScreen.class, new Intent(Intent.ACTION_MAIN));
        ListView menu = (ListView) home.findViewById(R.id.list);
        StandIn.until(() -> text(menu, "Deals") != null);
        // The Deals row must be expanded before its Browse Deals child is in the list.
        click(((View) text(menu, "Deals").getParent()).findViewById(R.id.ibExpandCollapse));
        StandIn.until(() -> text(menu, "Browse Deals") != null);
        View browse = (View) text(menu, "Browse Deals").getParent();
        // Clicked as a list item at the row's position, as a tap in the drawer menu is.
        menu.performItemClick(browse, menu.getPositionForView(browse), 0);
        idle(Duration.ofMillis(300));
        StandIn.until(() -> top(home) instanceof DealsListFragment && !titles(list(home)).isEmpty());
        // Opening from the drawer selects the Fashion category in the filter.
        assertEquals("Fashion", ((Spinner) home.getDrawerFragment().getRightView(R.id.filter)
                .findViewById(R.id.spDealsCategory)).getSelectedItem());
        assertEquals(Arrays.asList("Amber bead bracelet", "Calligraphy cufflinks"), titles(list(home)).subList(0, 2));
    }

    @Test
    public void browseDealsLoadsTheNextPageAtTheEndOfTheList() {
        HomeScreen home = dealsTab();
        int mark = mark();
        click(dealsPage(home).findViewById(R.id.browse_deals));
        StandIn.until(() -> top(home) instanceof DealsListFragment && !titles(top(home).getView()).isEmpty());
        RecyclerView list = list(home);
        assertEquals(Arrays.asList("Amber bead bracelet", "Calligraphy cufflinks"), titles(list).subList(0, 2));
        // A first page of 15, matching limit=15.
        assertEquals(15, list.getAdapter().getItemCount());

        // Scrolls past the end of the loaded rows, which is expected to ask for the next page at
        // offset 15.
        list.scrollBy(0, 5000);
        // 17 = the first 15 rows plus the 2 rows returned for the 5 asked.
        StandIn.until(() -> list.getAdapter().getItemCount() == 17);
        assertTrue(requested(mark, "GET /api/v3/deals/?limit=5&offset=15&sectors=01"));
        list.scrollBy(0, 5000);
        assertTrue(titles(list).contains("Woven tote bag"));
        // A short page was the last one: scrolling on asks for no more.
        StandIn.settle();
        // offset=17 would be the next page after 15 + 2 rows.
        assertFalse(requested(mark, "offset=17"));
    }

    @Test
    public void productPageShowsTheDealTakesALikeAndACommentAndTheDealIsThenRecentlyViewed() {
        // Signed in before the tab loads, so the deal's view and like carry u3 and recently viewed
        // is shown at the end.
        CustomerManager.login(user("u3"));
        int mark = mark();
        HomeScreen home = dealsTab();
        // The On Sale widget's own RecyclerView, whose first row opens the deal.
        RecyclerView onSale = (RecyclerView) widget(dealsPage(home), "On Sale").findViewById(R.id.rvContainerView);
        StandIn.until(() -> onSale.getChildCount() > 0);
        click(onSale.getChildAt(0));
        // The product page is built from the intent that the tap started.
        ProductDetailActivity product = start(ProductDetailActivity.class, shadowOf(home).getNextStartedActivity());
        View page = product.getWindow().getDecorView();
        StandIn.until(() -> text(page, "Brand: Hilal") != null);
        assertNotNull(text(page, "Gold crescent pendant"));
        // Both prices must appear in one text, exactly as written with two spaces between them.
        assertNotNull(text(page, "USD 399  USD 450"));
        assertNotNull(text(page, "On sale - Only 3 items left"));
        assertNotNull(text(page, "Season: Fall, Winter"));
        // The vendor's payment methods.
        assertNotNull(text(page, "Wire transfer"));
        assertTrue(requested(mark, "GET /api/v2/deals/d5/?userId=u3&curr=USD"));
        // The view is tracked beside the page's load: it may come after the page shows.
        StandIn.until(() -> requested(mark, "POST /api/v3/impressions/view/", "\"c\":\"d5\",\"i\":\"A\"", "\"u\":\"u3\""));

        shadowOf(product).clickMenuItem(R.id.action_like);
        // The like names the same deal and user as the view, with a different i value.
        StandIn.until(() -> requested(mark, "POST /api/v3/impressions/like/", "\"c\":\"d5\",\"i\":\"B\"", "\"u\":\"u3\""));

        // Its comments load, and a posted one is listed. The deal keeps its item type, which
        // they are asked for by, through a parcel.
        Deal deal = ((ProductDetailFragment) product.getSupportFragmentManager().findFragmentById(R.id.flContainerView)).getStory();
        // Writes the deal to a parcel and reads it back; setDataPosition(0) rewinds the parcel so
        // the read starts at its beginning.
        Parcel parcel = Parcel.obtain();
        deal.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("AF", Deal.CREATOR.createFromParcel(parcel).itemType);
        // clickMenuItem skips the click helper, so the last action time is cleared and a second is
        // idled here by hand.
        ActionHandler.clearLastActionTime();
        idle(Duration.ofSeconds(1));
        shadowOf(product).clickMenuItem(R.id.action_comment);
        CommentaryActivity comments = start(CommentaryActivity.class, shadowOf(product).getNextStartedActivity());
        // The list loads 300 ms after the screen opens, and again after a post.
        idle(Duration.ofMillis(300));
        TextView count = (TextView) comments.findViewById(R.id.tvTitle);
        // Matches "1 comment" or, for example, "12 comments".
        StandIn.until(() -> count.getText().toString().matches("\\d+ comments?"));
        assertTrue(requested(mark, "GET /api/v3/comments/", "d5", "AF"));
        // The count before posting, read from the number in front of the word.
        int before = Integer.parseInt(count.getText().toString().split(" ")[0]);
        ((TextView) comments.findViewById(R.id.tv_add_comment)).append("Is it 18k throughout?");
        comments.findViewById(R.id.btn_send).performClick();
        // Each check idles 300 ms so the reload after the post can run; before = 0 expects "1
        // comment", and before = 3 expects "4 comments".
        StandIn.until(() -> {
            idle(Duration.ofMillis(300));
            return count.getText().toString().equals((before + 1) + (before == 0 ? " comment" : " comments"));
        });
        assertTrue(requested(mark, "POST /api/v3/comments/post/", "\"itemId\":\"d5\"", "\"commentType\":\"AF\""));

        // A new home screen, opened through start, so tearDown destroys it as well.
        View tab = dealsPage(dealsTab());
        StandIn.until(() -> widget(tab, "Recently Viewed").getVisibility() == View.VISIBLE);
        assertEquals("Gold crescent pendant", titles(widget(tab, "Recently Viewed")).get(0));
    }

    /** A sign-in on another screen reloads the stopped home screen's recently viewed widget. */
    @Test
    public void aSignInWhileTheDealsTabIsStoppedReloadsRecentlyViewed() {
        HomeScreen home = dealsTab();
        int mark = mark();
        // The controller of the home screen that dealsTab has just opened.
        ActivityController<?> controller = started.get(started.size() - 1);
        // Saving state before stop follows the order Android uses when a screen leaves the front.
        controller.pause().saveInstanceState(new Bundle()).stop();
        CustomerManager.login(user("u2"));
        // The sign-in is expected to ask for u2's recently viewed deals while the screen is still
        // stopped.
        StandIn.until(() -> requested(mark, "GET /api/v2/deals/recentlyViewed/?userId=u2"));
        StandIn.settle();
        // Brought back to the front only after the answer is in.
        controller.restart().start().resume();
        // u2 has viewed nothing: the widget stays out of sight.
        assertFalse(widget(dealsPage(home), "Recently Viewed").isShown());
    }

    @Test
    public void aBadPriceRangeIsRefusedAndAnUnchangedFilterSendsNothing() {
        HomeScreen home = dealsTab();
        click(dealsPage(home).findViewById(R.id.browse_deals));
        StandIn.until(() -> top(home) instanceof DealsListFragment && !titles(top(home).getView()).isEmpty());
        View filter = home.getDrawerFragment().getRightView(R.id.filter);
        // Position 4 shows the custom price fields, and the request later carries priceRanges=5
        // for it.
        tick(filter.findViewById(R.id.spPriceRanges), 4);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.custom_ranges).getVisibility());
        EditText from = (EditText) filter.findViewById(R.id.etPriceFrom);
        EditText to = (EditText) filter.findViewById(R.id.etPriceTo);
        // Marked after the list has loaded, so only the submits below are inspected.
        int mark = mark();

        // Both price fields are empty, so the submit is refused.
        click(filter.findViewById(R.id.btnSubmit));
        assertEquals("Please enter a valid price", from.getError().toString());
        from.setText("100");
        to.setText("50");
        click(filter.findViewById(R.id.btnSubmit));
        // 100 is not below 50, so this range is refused as well.
        assertEquals("The first price must be lower than the second", from.getError().toString());
        StandIn.settle();
        // Neither refused submit sent a deals request.
        assertFalse(requested(mark, "/api/v3/deals/"));

        to.setText("130");
        // After the text changes, the test expects the error to be gone.
        assertNull(from.getError());
        click(filter.findViewById(R.id.btnSubmit));
        // Three deals fall in the range from 100 to 130.
        StandIn.until(() -> list(home).getAdapter().getItemCount() == 3);
        assertEquals("Filigree bangle", titles(list(home)).get(0));
        assertTrue(requested(mark, "GET /api/v3/deals/?keyword=&priceRanges=5&priceFrom=100&priceTo=130"));
        // The same filter again asks for nothing.
        int again = mark();
        click(filter.findViewById(R.id.btnSubmit));
        StandIn.settle();
        assertFalse(requested(again, "/api/v3/deals/"));
    }

    @Test
    public void resetClearsTheSeasonAndFeaturedFilters() {
        HomeScreen home = dealsTab();
        click(dealsPage(home).findViewById(R.id.browse_deals));
        StandIn.until(() -> top(home) instanceof DealsListFragment && !titles(top(home).getView()).isEmpty());
        View filter = home.getDrawerFragment().getRightView(R.id.filter);
        int mark = mark();
        // Position 4 of the seasons list is sent as seasons=season-summer.
        tick(filter.findViewById(R.id.spSeasons), 4);
        click(filter.findViewById(R.id.tvFeatured));
        click(filter.findViewById(R.id.btnSubmit));
        StandIn.until(() -> titles(list(home)).equals(Collections.singletonList("Linen abaya")));
        // Both parts must appear in one request.
        assertTrue(requested(mark, "featured=true", "seasons=season-summer"));

        click(filter.findViewById(R.id.btnReset));
        click(filter.findViewById(R.id.btnSubmit));
        StandIn.until(() -> list(home).getAdapter().getItemCount() == 15);
        // After the reset, featured is back to false and seasons is empty; the trailing & means
        // more parameters follow seasons=.
        assertTrue(requested(mark, "GET /api/v3/deals/?keyword=&limit=15&offset=0&sectors=01&featured=false&curr=USD&seasons=&"));
    }

    @Test
    public void aSignedOutUserIsAskedToSignInToBookmarkADeal() {
        HomeScreen home = dealsTab();
        RecyclerView topRated = (RecyclerView) widget(dealsPage(home), "Top Rated").findViewById(R.id.rvContainerView);
        StandIn.until(() -> topRated.getChildCount() > 0);
        click(topRated.getChildAt(0));
        ProductDetailActivity product = start(ProductDetailActivity.class, shadowOf(home).getNextStartedActivity());
        StandIn.until(() -> text(product.getWindow().getDecorView(), "Brand: Hilal") != null);
        int mark = mark();

        shadowOf(product).clickMenuItem(R.id.action_bookmark);
        // The dialog that the bookmark action opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(product.getString(R.string.sign_in_dialog_message), shadowOf(dialog).getMessage().toString());
        StandIn.settle();
        // The sign-in dialog comes instead of any bookmark request.
        assertFalse(requested(mark, "/api/v3/impressions/bookmark/"));
    }

    @Test
    public void theOnSaleListTakesItsTitleFromTheMenuItemItIsOpenedFor() {
        HomeScreen home = dealsTab();
        ConfigItem deals = null;
        // Keeps the last child whose id is "deals", or null if there is none.
        for (ConfigItem item : MySalaamApplication.ConfigHolder.getInstance(home).getChildren()) {
            deals = "deals".equals(item.getId()) ? item : deals;
        }
        Bundle args = new Bundle();
        // The category decides the list's content: PERSONAL_CARE gives the two personal care deals
        // asserted below.
        args.putSerializable("deals_category", DealCategory.PERSONAL_CARE);
        args.putParcelable(PageFragment.ARG_CONFIG_ITEM, (Parcelable) deals);
        // Built directly from the arguments, not through a tap.
        PageFragmentType.ON_SALE.instantiate(home, R.id.flContainerView, Section.ON_SALE, args);
        StandIn.until(() -> top(home) instanceof OnSaleListFragment && titles(top(home).getView()).size() == 2);
        // The list's heading is the menu item's label.
        assertEquals(deals.getLabel(), ((TextView) top(home).getView().findViewById(R.id.tvWidgetName)).getText());
        assertEquals(Arrays.asList("Halal lipstick trio", "Oud perfume oil"), titles(top(home).getView()));
    }

    @Test
    public void storeDirectoryFiltersAndOpensAStoreWithItsContactPresenceAndDeals() {
        HomeScreen home = dealsTab();
        int mark = mark();
        click(dealsPage(home).findViewById(R.id.browse_stores));
        StandIn.until(() -> top(home) instanceof StoresListFragment && !titles(top(home).getView()).isEmpty());
        assertEquals(Arrays.asList("Hilal Jewellers", "Noor Modest Wear", "Sahara Shoes"), titles(list(home)));
        View filter = home.getDrawerFragment().getRightView(R.id.filter);
        // Presence position 0 is sent as presence=presence-online, which leaves one store.
        tick(filter.findViewById(R.id.spPresence), 0);
        click(filter.findViewById(R.id.btnSubmit));
        StandIn.until(() -> titles(list(home)).equals(Collections.singletonList("Noor Modest Wear")));
        assertTrue(requested(mark, "GET /api/v2/deals/stores/?keyword=&limit=15&offset=0&sectors=01&presence=presence-online"));

        // The open button is found through the grandparent of the store's title in its row.
        click(((View) text(list(home), "Noor Modest Wear").getParent().getParent()).findViewById(R.id.btnSubmit));
        StoreProfileActivity store = start(StoreProfileActivity.class, shadowOf(home).getNextStartedActivity());
        View page = store.getWindow().getDecorView();
        StandIn.until(() -> page.findViewById(R.id.llStoreDetail).isShown());
        // Each string is passed as the failure message, so a failure names the text that is
        // missing.
        for (String shown : new String[] {"Noor Modest Wear", "Mall Street 1, Dubai", "+97141234567", "hello@noor.example",
                "+971501112233", "sales@noor.example", "Mall Street 1, Creek Road 5", "Cash", "Credit card",
                "Local, International"}) {
            assertNotNull(shown, text(page, shown));
        }
        assertEquals("Online", ((TextView) page.findViewById(R.id.tvPresence)).getText().toString());
        // Bookmarking a store asks a signed-out user to sign in.
        shadowOf(store).clickMenuItem(R.id.action_bookmark);
        // Bookmarking a store, like a deal, opens the sign-in dialog for a signed-out user.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        View deals = page.findViewById(R.id.llContainerWidget);
        assertEquals(Arrays.asList("Linen abaya", "Silk hijab set"), titles(deals));

        // "View all" lists the store's deals on the home screen.
        click(deals.findViewById(R.id.tvWidgetMore));
        // The "View all" tap starts a new home screen, opened through start so that it is cleaned
        // up.
        HomeScreen all = start(HomeScreen.class, shadowOf(store).getNextStartedActivity());
        StandIn.until(() -> top(all) instanceof DealsListFragment && titles(list(all)).size() == 2);
        assertEquals(Arrays.asList("Linen abaya", "Silk hijab set"), titles(list(all)));
        // The store's id, st1, is sent as vendors=st1.
        assertTrue(requested(mark, "GET /api/v3/deals/?vendors=st1&limit=15&offset=0&sectors=01"));
    }

    @Test
    public void aStoreWithoutBranchesStillShowsItsPriceRange() {
        View page = store("st2").getWindow().getDecorView();
        StandIn.until(() -> page.findViewById(R.id.llStoreDetail).isShown());
        TextView range = (TextView) page.findViewById(R.id.tvPriceRange);
        assertTrue(range.isShown());
        // Allows a non-digit prefix such as a currency before each number, so "USD 15-USD 120"
        // matches; the text itself is the failure message.
        assertTrue(range.getText().toString(), range.getText().toString().matches("\\D*15-\\D*120"));
    }

    @Test
    public void anUnknownStoreShowsTheServersAnswerAndCanBeAskedAgain() {
        int mark = mark();
        View page = store("st404").getWindow().getDecorView();
        // The server's answer is shown as the page's text, and the store details stay hidden.
        StandIn.until(() -> text(page, "No such store st404") != null);
        assertFalse(page.findViewById(R.id.llStoreDetail).isShown());

        // Asking again takes the old answer away.
        assertTrue(page.findViewById(R.id.btnReload).performClick());
        // The reload button is no longer in the view tree after the tap.
        assertNull(page.findViewById(R.id.btnReload));
        // Counts the requests for this store since the mark; 2 means the first load plus the
        // reload.
        StandIn.until(() -> StandIn.server().requests().subList(mark, mark()).stream()
                .filter(r -> r.startsWith("GET /api/v3/deals/stores/st404/")).count() == 2);
    }

    // Helpers

    /** The store's page, as a link to the store opens it. */
    private StoreProfileActivity store(String id) {
        // The page reads its store from a list extra, so a single store is wrapped in a list.
        ArrayList<Parcelable> stores = new ArrayList<>();
        // Only the id is set in the JSON; every other field of the store keeps Gson's default.
        stores.add(JsonHelper.getGson().fromJson("{\"id\":\"" + id + "\"}", Store.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreProfileActivity.class);
        intent.putParcelableArrayListExtra(ActionHandler.ARG_DATA_SOURCE_LIST, stores);
        return start(StoreProfileActivity.class, intent);
    }

    static User user(String id) {
        // A user that has only an id.
        return JsonHelper.getGson().fromJson("{\"userId\":\"" + id + "\"}", User.class);
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** HomeScreen with its second tab, Deals, selected and its widgets loaded. */
    private HomeScreen dealsTab() {
        // dealsTab waits only for the On Sale widget, so other widgets may still be loading when
        // it returns.
        HomeScreen home = start(HomeScreen.class, new Intent(android.content.Intent.ACTION_MAIN));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.until(() -> !titles(widget(dealsPage(home), "On Sale")).isEmpty());
        return home;
    }

    static View dealsPage(HomeScreen home) {
        // The category spinner's parent is taken to be the root of the Deals page.
        return (View) home.findViewById(R.id.spDealsCategory).getParent();
    }

    static Fragment top(HomeScreen home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // The fragment added last is taken as the one shown; an empty fragment list throws.
        return fragments.get(fragments.size() - 1);
    }

    static RecyclerView list(HomeScreen home) {
        return (RecyclerView) top(home).getView().findViewById(R.id.rvContainerView);
    }

    /** Where the server's request log stands now. */
    static int mark() {
        // Requests logged after this call have indexes at or above the returned value.
        return StandIn.server().requests().size();
    }

    /** Whether a request since the mark holds every part. */
    static boolean requested(int mark, String... parts) {
        List<String> requests = StandIn.server().requests();
        // Only the requests logged at or after the mark are searched.
        for (String request : requests.subList(mark, requests.size())) {
            boolean all = true;
            for (String part : parts) {
                // Every part must be in the same request: ("featured=true",
                // "seasons=season-summer") is true only if one request holds both.
                all &= request.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The widget whose header reads the title. */
    static View widget(View root, String title) {
        // The widget is taken to be the grandparent of its header text; a title that is not found
        // throws a NullPointerException.
        return (View) text(root, title).getParent().getParent();
    }

    /** The titles of the rows a list shows. */
    static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        // Only shown tvTitle views count, so hidden rows are left out.
        if (root.getId() == R.id.tvTitle && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup && root.getId() != R.id.empty_view) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static TextView text(View root, String text) {
        // Needs exact equality of the whole text; the first match, depth first, is returned, or
        // null if there is none.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A tap: one second after any earlier one (the app drops taps closer than that). */
    static void click(View view) {
        // Clearing the last action time and idling a second keeps the app from dropping this tap.
        ActionHandler.clearLastActionTime();
        idle(Duration.ofSeconds(1));
        // Fails if the view has no click listener.
        assertTrue(view.performClick());
        // Runs the work the tap posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the items of a multiple-choice spinner in its dialog and closes it. */
    static void tick(View spinner, int... items) {
        // The tap opens the spinner's dialog; each position is then clicked there, and the
        // positive button confirms the choice.
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed choice take effect before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
