/*
 * Hosts a DrawerLayout with a left navigation list and a right panel that shows live search
 * results, and keeps the toolbar's search menu item in step with that right panel. onCreateView
 * must run first because it inflates the layout and caches its views. setupDrawer then builds the
 * list adapter, the toggle and the click handling, and setupSearchView binds the search item.
 * setupDrawer must come before search is expanded, since the expand handler reads the adapter's
 * selection. Search events go through a SearchActionListener, which places results either in the
 * activity's main container or in the right drawer.
 */
package com.tr.pelredex.salaam.menu;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.PageFragmentType;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.search.SearchResultFragment;

import java.lang.reflect.Field;

/**
 * The drawer, list and right container are created in onCreateView, so setupDrawer and the public
 * helpers fail on null fields if called before it.
 */
public class DrawerFragment extends Fragment{
    private static final String TAG = DrawerFragment.class.getName();

    /**
     * Typed text must be longer than this to trigger a live search: "ab" (length 2) is ignored and
     * "abc" (length 3) schedules a request.
     */
    private static final int SEARCH_QUERY_LENGTH_THRESHOLD = 2;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Root of the inflated layout. Its drawer listener is the toggle created in setupDrawer.
     */
    private DrawerLayout mDrawerLayout;
    private CustomExpandableListAdapter mDrawerAdapter;
    private ListView mListView;

    /**
     * Left navigation panel. Drawer callbacks compare against it to tell a left-drawer event from
     * a right-drawer event.
     */
    private View mDrawerListView;

    /**
     * Right drawer panel, used both as a fragment container for search results and as a plain view
     * holder in setRightView.
     */
    private FrameLayout mDrawerRightContainer;
    private SearchView.SearchAutoComplete mSearchSrcTextView;

    /**
     * Stays null until setupSearchView finds it in the toolbar menu. While it is null,
     * expandRightDrawer, collapseSearchView and expandSearch do nothing.
     */
    private MenuItem mnuSearch;

    /**
     * Starts as the built-in implementation. setSearchActionListener can replace it, or restore it
     * when given null.
     */
    private SearchActionListener mSearchActionListener = new SearchActionListenerImpl();
    private TextView tvCopyRight;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public DrawerFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window keeps its layout when the keyboard shows (ADJUST_NOTHING), and the keyboard
        // starts hidden when the window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDrawerLayout = (DrawerLayout) inflater.inflate(R.layout.drawer_layout, container, false);
        mDrawerRightContainer = (FrameLayout)mDrawerLayout.findViewById(R.id.flRightDrawer);
        mDrawerListView = mDrawerLayout.findViewById(R.id.navigationView);
        mListView = (ListView) mDrawerLayout.findViewById(R.id.list);
        tvCopyRight = (TextView) mDrawerLayout.findViewById(R.id.tvCopyRight);
        return mDrawerLayout;
    }

    public void setupDrawer(@NonNull Toolbar toolbar) {
        // Menu entries come from the application's config holder, and the adapter also tracks the
        // selected item in its selectedMenuItem field.
        mDrawerAdapter = new CustomExpandableListAdapter(MySalaamApplication.ConfigHolder.getInstance(getContext()));
        mDrawerAdapter.setProfileOnClickListener(onProfileClickListener);        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
        /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                toolbar, /* Toolbar object */
                R.string.drawer_opened,
        /*
         * "open drawer" description
         * for accessibility
         */
                R.string.drawer_closed
        /*
         * "close drawer" description
         * for accessibility
         */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Looked up before branching because the right-drawer case needs to know whether
                // the main area already shows search results.
                Fragment searchResFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.flContainerView);
                if (drawerView.equals(mDrawerListView)) {
                    // When the left drawer closes while the right one is still open, the menu is
                    // not rebuilt.
                    if (!isDrawerOpen(GravityCompat.END)) {
                        getActivity().supportInvalidateOptionsMenu();
                    }
                    mDrawerToggle.syncState();
                } else if (searchResFrag != null && searchResFrag instanceof SearchResultFragment) {
                    // if the search result is already opened in main area, leave search view expanded
                } else {
                    // Closing the right drawer with no search page in the main area collapses the
                    // search item, so the toolbar and the drawer stay in step.
                    collapseSearchView();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView.equals(mDrawerListView)) {
                    hideKeyBoard();
                    // Re-checks the current selection each time the menu opens, because
                    // updateSelection or a list click may have changed it while the drawer was
                    // closed.
                    int selectedPos = mDrawerAdapter.getFilteredListItemPosition(mDrawerAdapter
                            .selectedMenuItem);
                    mListView.setItemChecked(selectedPos, true);
                    getActivity().supportInvalidateOptionsMenu();
                    mDrawerToggle.syncState();
                    hideKeyBoard();
                    trackMixPanelMainMenuOpened();
                } else {
                    // if right drawer is opened
                    expandRightDrawer();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The keyboard is only hidden during a slide when the right panel has content,
                // which is where the search text field is in use.
                if (mDrawerRightContainer.getChildCount()>0) {
                    hideKeyBoard();
                }
                super.onDrawerSlide(drawerView, slideOffset);
            }

        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View arg1, final int position,
                    long arg3) {
                final ConfigItem newSelectedMenuItem = mDrawerAdapter.getItem(position);
                // Tapping the item that is already selected does nothing.
                if (newSelectedMenuItem != mDrawerAdapter.selectedMenuItem) {
                    // Logout never becomes the selected item, so the previous selection stays
                    // checked after it is tapped.
                    if (!Section.LOGOUT.getSectionId().equalsIgnoreCase(newSelectedMenuItem.getId())) {
                        mDrawerAdapter.selectedMenuItem = newSelectedMenuItem;
                    }
                    if (!newSelectedMenuItem.isEnabled() && newSelectedMenuItem.expandOnClick()) { // For any section which does not have any deeplink and act as a header
                        mDrawerAdapter.selectedMenuItem = null;
                        mDrawerAdapter.toggle((ListView) listView, position);
                    } else {
                        // The action runs 200 ms later, while closeDrawer below starts at once, so
                        // the drawer begins closing before the tracked action and navigation
                        // happen.
                        mDrawerLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Analytics.track(getContext(), newSelectedMenuItem);
                                ActionHandler.onDrawerItemClick(getActivity(), newSelectedMenuItem);
                            }
                        }, 200);
                        mDrawerLayout.closeDrawer(mDrawerListView);
                    }
                }
            }
        });

        mListView.setAdapter(mDrawerAdapter);

        mListView.clearFocus();
        mListView.setVerticalScrollBarEnabled(false);

        // check the currently selected item
        mListView.post(new Runnable() {

            @Override
            public void run() {
                mListView.setItemChecked(
                        mDrawerAdapter.getFilteredListItemPosition(mDrawerAdapter.selectedMenuItem),
                        true);
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        tvCopyRight.setText(""+getResources().getString(R.string.copyright));
    }

    private void trackMixPanelMainMenuOpened() {
        Analytics.track(getContext(),"Main Menu Open" , true);
    }

    private void hideKeyBoard() {
        if (getActivity() != null && mDrawerLayout != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);
        }
    }

    public SearchView.SearchAutoComplete getSearchTextView() {
        return mSearchSrcTextView;
    }

    /**
     * Closes the left drawer first, so both drawers are never shown together when search opens.
     */
    private void expandRightDrawer() {
        if (mnuSearch != null) {
            if(isDrawerOpen(GravityCompat.START)){
                mDrawerLayout.closeDrawer(mDrawerListView);
            }
            if (!MenuItemCompat.isActionViewExpanded(mnuSearch)) {
                MenuItemCompat.expandActionView(mnuSearch);
            }
        }
    }

    private void collapseSearchView() {
        if (mnuSearch != null) {
            MenuItemCompat.collapseActionView(mnuSearch);
        }
    }

    /**
     * @param drawerActivity
     *        activity whose toolbar holds the search menu item
     */
    public void setupSearchView(final BaseActivity drawerActivity) {

        Toolbar toolbar = drawerActivity.getToolbar();
        if (toolbar != null) {
            mnuSearch = toolbar.getMenu().findItem(R.id.mnuSearch);
        }

        if (mnuSearch != null) {
            // The action view of the search item is assumed to be an appcompat SearchView, since
            // it is cast without a check.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mnuSearch);
            SearchManager searchManager = (SearchManager) drawerActivity.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                SearchableInfo info =
                        searchManager.getSearchableInfo(drawerActivity.getComponentName());
                // Takes the searchable configuration from the hosting activity, which sets up
                // suggestion handling for the view.
                searchView.setSearchableInfo(info);
            }

            mSearchSrcTextView =
                    (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            mSearchSrcTextView.setFocusableInTouchMode(true);
            if (mSearchSrcTextView != null) {
                mSearchSrcTextView.setHint(R.string.searchHint);
                mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.white_200_transparent));
                mSearchSrcTextView.setTextColor(getResources().getColor(R.color.white));
                // The suggestion drop-down hangs from the toolbar instead of the narrow text
                // field.
                mSearchSrcTextView.setDropDownAnchor(R.id.toolbar);
                // Sets the private TextView field for the cursor drawable by reflection to give
                // the field a custom cursor. If the field cannot be reached, a warning is logged
                // and the default cursor stays.
                try {
                    Field mCursorDrawableRes =
                            TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(mSearchSrcTextView, R.drawable.cursor);
                } catch (Exception e) {
                    Log.w(TAG, "setupSearchView", e);
                }
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                Fragment searchResFrag;
                private Runnable r;
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mSearchActionListener.onPerformSearch(query);
                    // Collapsing the item triggers onMenuItemActionCollapse, which also closes the
                    // right drawer. The explicit close below does the same directly.
                    MenuItemCompat.collapseActionView(mnuSearch);
                    mDrawerLayout.closeDrawer(mDrawerRightContainer);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    // Each keystroke cancels the pending request, so only text left unchanged for
                    // 800 ms is searched. For example, typing "abcd" quickly sends one request,
                    // for "abcd".
                    searchView.removeCallbacks(r);
                    searchResFrag = drawerActivity.getSupportFragmentManager().
                            findFragmentById(R.id.flContainerView);
                    if (searchResFrag == null || !(searchResFrag instanceof SearchResultFragment)) {
                        searchResFrag = drawerActivity.getSupportFragmentManager().findFragmentById(R.id.flRightDrawer);
                    }
                    // Clearing the text while search is open resets the results. A non-empty text
                    // of length 1 or 2 only cancels the pending request.
                    if (newText.isEmpty() && MenuItemCompat.isActionViewExpanded(mnuSearch)) {
                        mSearchActionListener.onReset();
                    } else if (newText.length() > SEARCH_QUERY_LENGTH_THRESHOLD) {
                        r = new Runnable() {

                            @Override
                            public void run() {
                                mSearchActionListener.onRequestSearch(newText);
                            }
                        };
                        searchView.postDelayed(r, 800);
                    }
                    return true;
                }
            });

            MenuItemCompat.setOnActionExpandListener(mnuSearch,
                    new MenuItemCompat.OnActionExpandListener() {

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            Fragment f = drawerActivity.getSupportFragmentManager()
                                    .findFragmentById(R.id.flContainerView);
                            // If the main area already shows search results, expanding the item
                            // changes nothing. Otherwise the right panel's fragment is reset
                            // before the drawer opens.
                            if (f instanceof SearchResultFragment) {
                                // leave the search result as is
                            } else {
                                f = drawerActivity.getSupportFragmentManager()
                                        .findFragmentById(R.id.flRightDrawer);
                                // The right panel's fragment is reset so results from an earlier
                                // query are not shown when the drawer reopens.
                                if (f != null) {
                                    ((SearchResultFragment) f).reset();
                                }
                                mDrawerLayout.openDrawer(mDrawerRightContainer);
                                SearchView searchView =
                                        ((SearchView) MenuItemCompat.getActionView(mnuSearch));
                                mSearchActionListener.onExpand(searchView);
                                if (mDrawerAdapter.selectedMenuItem!=null) {
                                    trackMixPanel(mDrawerAdapter.selectedMenuItem.getId());
                                }
                            }
                            return true; // Return true to expand action view
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // Collapsing the search item always closes the right drawer.
                            // onDrawerClosed then calls collapseSearchView again, which finds the
                            // item already collapsed.
                            mDrawerLayout.closeDrawer(mDrawerRightContainer);
                            return true; // Return true to collapse action view
                        }
                    });

        }
    }

    /**
     * @param defaultListener
     *        listener to use, or null to fall back to the built-in one
     */
    public void setSearchActionListener(SearchActionListener defaultListener) {
        // Passing null restores a fresh built-in listener instead of leaving the field null.
        if (defaultListener != null) {
            mSearchActionListener = defaultListener;
        } else {
            mSearchActionListener = new SearchActionListenerImpl();
        }
    }

    /**
     * Replaces the content of the right drawer container with the given view.
     */
    public void setRightView(View rightView) {
        // Any search fragment in the right container is removed first, so the given view replaces
        // the fragment's content. A null view just leaves the panel empty.
        Fragment searchResFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.flRightDrawer);
        if (searchResFrag != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(searchResFrag).commit();
        }
        mDrawerRightContainer.removeAllViews();
        if (rightView != null) {
            mDrawerRightContainer.addView(rightView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Searches only inside the right panel and returns null if no view there has that id.
     */
    public View getRightView(int id) {
        return mDrawerRightContainer.findViewById(id);
    }

    /**
     * Refreshes the toggle's indicator to match the drawer state. It needs setupDrawer to have
     * run.
     */
    public void syncState() {
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen(int expectedDrawer) {
        return mDrawerLayout.isDrawerOpen(expectedDrawer);
    }

    public void closeDrawer(int expectedDrawer) {
        mDrawerLayout.closeDrawer(expectedDrawer);
    }

    /**
     * Closes the left drawer if it exists, then opens the profile section for the current user,
     * whose id is passed under "arg_user_id".
     */
    public View.OnClickListener onProfileClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDrawerLayout!=null && mDrawerListView!=null) {
                mDrawerLayout.closeDrawer(mDrawerListView);
            }
            Bundle mBundle = new Bundle();
            mBundle.putString("arg_user_id", CustomerManager.getUserId());
            ActionHandler.onHeaderClick(getActivity(), Section.PROFILE, mBundle, 0, 0, false);
        }
    };

    /**
     * Expanding the item runs the expand listener, which opens the right drawer.
     */
    public void expandSearch() {
        if (mnuSearch != null) {
            mnuSearch.expandActionView();
        }
    }

    /**
     * @param data
     *        ConfigItem or String id for which changed should be made available
     */
    public void updateSelection(Object data) {
        // -1 means no row to check. Data that is neither a ConfigItem nor a String leaves it at
        // -1, so the checked rows are cleared but selectedMenuItem is left unchanged.
        int position = -1;



        if (data instanceof ConfigItem) {
            mDrawerAdapter.selectedMenuItem = (ConfigItem) data;
            position = mDrawerAdapter.getFilteredListItemPosition(mDrawerAdapter.selectedMenuItem);
        } else if (data instanceof String) {
            position = mDrawerAdapter.getFilteredListItemPosition((String) data);
            // The selected item is taken from the unfiltered list, so a selection can be recorded
            // even when the filtered position comes back as -1 and no row is checked.
            mDrawerAdapter.selectedMenuItem = mDrawerAdapter.getItemNotFiltered((String) data);
        }
        if (position > -1) {
            mListView.setItemChecked(position, true);
        } else {
            mListView.clearChoices();
            // Forces the panel to re-lay out so the cleared check state is redrawn.
            mDrawerListView.requestLayout();
        }

    }

    /**
     * Default listener. It prefers a SearchResultFragment in the main container and otherwise uses
     * the fragment in the right drawer.
     */
    private final class SearchActionListenerImpl implements SearchActionListener {

        @Override
        public void onReset() {
            Fragment searchResFrag = getActivity().getSupportFragmentManager().
                    findFragmentById(R.id.flContainerView);
            if (searchResFrag == null || !(searchResFrag instanceof SearchResultFragment)) {
                searchResFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.flRightDrawer);
            }
            if (searchResFrag != null) {
                ((SearchResultFragment) searchResFrag).reset();

            }
        }

        /**
         * Nothing to do on expand, since the expand listener in setupSearchView opens the drawer
         * itself.
         */
        @Override
        public void onExpand(SearchView searchView) {

        }

        @Override
        public void onPerformSearch(String query) {
            Log.d(TAG, "== performSearch == ");
            Bundle mBundle = new Bundle();
            mBundle.putString("query", query);
            Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.flContainerView);
            // A search result page already in the main area is updated in place with the new query
            // bundle instead of being created again.
            if (f instanceof SearchResultFragment) {
                // if we have instance of search result, simply update it
                ((SearchResultFragment) f).update(mBundle);
            } else {
                PageFragmentType.SEARCH_RESULT.instantiate(getActivity(),
                        R.id.flContainerView,
                        null,
                        mBundle);

            }
        }

        @Override
        public void onRequestSearch(String text) {
            Fragment searchResFrag = getActivity().getSupportFragmentManager().
                    findFragmentById(R.id.flContainerView);
            if (searchResFrag == null || !(searchResFrag instanceof SearchResultFragment)) {
                searchResFrag = getActivity().getSupportFragmentManager().
                        findFragmentById(R.id.flRightDrawer);
            }
            // The first live request creates a result fragment in the right drawer, passing the
            // typed text under "query". Later requests reload that fragment with loadData.
            if (searchResFrag == null) {
                Bundle bundle = new Bundle();
                bundle.putString("query", text);
                PageFragmentType.SEARCH_RESULT.instantiate(getActivity(),
                        R.id.flRightDrawer,
                        null,
                        bundle, false, true);

            } else {
                // if we have instance of search result, simply update it
                ((SearchResultFragment) searchResFrag).loadData(text);
            }
        }
    }

    /**
     * Clears the query text without submitting it.
     */
    public void resetSearch() {
        ((SearchView) MenuItemCompat.getActionView(mnuSearch)).setQuery("", false);
    }

    /**
     * Records a "Tap on Search" event when search is expanded from a page that is not a search
     * result.
     */
    private void trackMixPanel(String section) {
        Analytics.track(getContext(),"Tap on Search" , true);
    }
}
