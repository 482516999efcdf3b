/*
 * Shows the app's top-level pages as swipeable tabs and keeps the navigation drawer's selection in
 * step with the chosen tab. onCreateView builds the page list from the enabled parent items of the
 * application config, feeds it to MainPageAdapter, and wires the TabLayout and ViewPager to each
 * other. selectTab lets other code jump to a page, and for the fashion and personal care sections
 * also to a deals category; a call made before the views exist is stored and replayed from
 * onStart. On return from the back stack, the current deals page reloads when the user's preferred
 * currency has changed.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.widgets.DealsListLoaderFragment;
import com.tr.pelredex.salaam.widgets.RefreshListener;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment implements BackStateListener {
    private static final String TAG = TabFragment.class.getSimpleName();
    /**
     * A deferred call to selectTab, stored while the views are not built yet and posted to the
     * root view in onStart.
     */
    private Runnable selectTab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Also read by setDealCategory and onResumeBackstack to reach the page on screen.
     */
    private MainPageAdapter adapter;
    /**
     * Set only in onCreateView, so a non-null value tells selectTab that the tab strip and pager
     * exist.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener;

    public TabFragment() {
    }

    /**
     * Builds one page fragment per config item, in list order; pager position i is index i in
     * mPages, which getPagePosition relies on.
     */
    public class MainPageAdapter extends FragmentPagerAdapter {
        private final List<ConfigItem> mPages;

        /**
         * The page the pager last reported as primary; null until the first setPrimaryItem call.
         */
        private Fragment currentFragment;

        public MainPageAdapter(FragmentManager fm, List<ConfigItem> pages) {
            super(fm);
            mPages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            final ConfigItem item = mPages.get(position);
            Bundle args = new Bundle();
            args.putParcelable(ToolsFragment.ARG_CONFIG_ITEM, (Parcelable) item);
            PageFragmentType fragmentType = PageFragmentType.byId(item.getId());
            // Each page gets its config item under ToolsFragment.ARG_CONFIG_ITEM; an id with no
            // matching PageFragmentType yields an empty plain Fragment.
            return fragmentType != null ? fragmentType.getFragment(TabFragment.this.getActivity(), args) : new Fragment();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the primary page before handing on to the base class.
            if (getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, final Object object) {
            // Removes the fragment instead of only detaching it, so a page that comes back into
            // range is created again through getItem. With an offscreen limit of 3, this happens
            // only to pages more than three away from the current one.
            getChildFragmentManager().beginTransaction().remove((Fragment) object).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).getLabel().toUpperCase();
        }

        public int getPagePosition(ConfigItem menuItem) {
            // Uses ConfigItem equality and returns -1 when the item is not a page;
            // TabLayout.getTabAt(-1) gives null, so callers then select nothing.
            return mPages.indexOf(menuItem);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.tab_layout, container, false);
        tabLayout = (TabLayout) x.findViewById(R.id.tabs);
        viewPager = (ViewPager) x.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side alive, so moving among nearby tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(3);
        List<ConfigItem> pageList = getAppPages(
                MySalaamApplication.ConfigHolder.getInstance(getContext()));

        adapter = new MainPageAdapter(getChildFragmentManager(), pageList);

        viewPager.setAdapter(adapter);

        // One page needs no tab strip; the strip stays wired to the pager anyway.
        if (pageList == null || pageList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        tabLayout.setupWithViewPager(viewPager);
        // Drops the page listener that setupWithViewPager just added and adds one back, so swipes
        // move the tab indicator through a single listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Replaces the tab listener set up by setupWithViewPager; besides moving the pager, it
        // updates the drawer on each selection and hides the keyboard when a tab is left.
        onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateDrawerSelection();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                HomeScreen.hideSoftInput(getActivity(), null,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                super.onTabUnselected(tab);
            }
        };
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);


        // Sync the drawer with the selected tab on first creation
        if (savedInstanceState == null) updateDrawerSelection();

        return x;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting waits for the view's message queue; the field is cleared so the stored request
        // runs only once.
        if (selectTab != null && getView() != null) {
            getView().post(selectTab);
            selectTab = null;
        }
    }

    /**
     * Build list of displayed pages.
     */
    private List<ConfigItem> getAppPages(ConfigItem mainConfig) {
        // Keeps config order and skips items that are disabled or are not parents; 3 is only the
        // starting capacity.
        final List<ConfigItem> pages = new ArrayList<>(3);
        for (ConfigItem item : mainConfig.getChildren()) {
            if (item.isParent() && item.isEnabled()) {
                pages.add(item);
            }
        }
        return pages;
    }

    /**
     * Before onCreateView has run, the request is stored and replayed from onStart. That stored
     * path runs this same method again.
     */
    public void selectTab(final ConfigItem configItem) {
        if (onTabSelectedListener != null) {
            // Fashion and personal care are categories inside a deals page: their parent item's
            // tab is selected, then the category is handed to that page.
            if(configItem.getId().equals(Section.FASHION.getSectionId()) || configItem.getId().equals(Section.PERSONAL_CARE.getSectionId()) ){
                final int pagePosition = ((MainPageAdapter) viewPager.getAdapter()).getPagePosition(configItem.getParent());
                final TabLayout.Tab tab = tabLayout.getTabAt(pagePosition);
                if (tab != null) tab.select();

                // Before the pager's first layout there is no primary deals page yet, so the category
                // is set after that layout.
                if (!setDealCategory(configItem)) {
                    // The retry runs once, after the pager's queued work; its result is not
                    // checked.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            setDealCategory(configItem);
                        }
                    });
                }
            }else {
                final int pagePosition = ((MainPageAdapter) viewPager.getAdapter()).getPagePosition(configItem);
                final TabLayout.Tab tab = tabLayout.getTabAt(pagePosition);
                if (tab != null) tab.select();
            }
        } else {
            // Only the latest request is kept; a later call before onStart overwrites an earlier
            // one.
            selectTab = new Runnable() {
                @Override
                public void run() {
                    selectTab(configItem);
                }
            };
        }
    }

    /**
     * Tells the primary page, when it is a deals page with its view, which category to show.
     * Returns false when there is no such page yet.
     */
    private boolean setDealCategory(ConfigItem configItem) {
        Fragment page = adapter.getCurrentFragment();
        // The primary page is null before the first setPrimaryItem, which fails the instanceof
        // check.
        if (!(page instanceof DealsFragment) || page.getView() == null) {
            return false;
        }
        ((DealsFragment) page).getSetDealCategory(configItem);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the drawer only when no fragment is stacked above in the activity, that is when
        // this screen is on top.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            updateDrawerSelection();
        }
    }

    private void updateDrawerSelection() {
        Log.d(TAG, "updateDrawerSelection");
        // The activity is cast to DrawerSelectionListener and sent the selected tab's title;
        // getSelectedTabPosition is -1 when no tab is selected, and then nothing is sent.
        DrawerSelectionListener drawerSelectionListener = (DrawerSelectionListener) getActivity();
        if (drawerSelectionListener != null && tabLayout.getSelectedTabPosition() != -1)
            drawerSelectionListener.onSelect(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
    }


    @Override
    public void onResumeBackstack() {
        Log.d(TAG, "onResumeBackstack");
        updateDrawerSelection();
        // Example: the loaders last loaded in one currency and the user has since chosen another.
        // The first loader shows the mismatch, so each DealsListLoaderFragment listener gets the
        // new currency and refreshes. When the two match, or there are no listeners, nothing
        // reloads.
        if (adapter.currentFragment instanceof DealsFragment) {
            DealsFragment currentFragment = (DealsFragment) adapter.getCurrentFragment();
            if (currentFragment.refreshListeners.size() > 0) {
                // The first listener is cast to DealsListLoaderFragment and stands for all of them
                // in the currency check.
                String currentUserPreferenceCurr = ((DealsListLoaderFragment) currentFragment.refreshListeners.get(0)).getUserPreferredCurrency();
                if (!currentUserPreferenceCurr.equals(((DealsListLoaderFragment) currentFragment.refreshListeners.get(0)).getPreferredCurrency())) {
                    for (RefreshListener refreshListener : ((DealsFragment) adapter.getCurrentFragment()).refreshListeners) {
                        if (refreshListener instanceof DealsListLoaderFragment) {
                            ((DealsListLoaderFragment) refreshListener).setPreferredCurrency(currentUserPreferenceCurr);
                            // The currency is set before onRefresh, so the reload uses it.
                            refreshListener.onRefresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPauseBackstack() {
    }
}
