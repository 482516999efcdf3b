/*
 * A page that stacks a fixed list of widget child fragments under a deal-category spinner, inside
 * a swipe-to-refresh container. The chosen category lives in one field: it is seeded from the
 * arguments, overwritten by saved state, written into each child's arguments, and saved again on
 * teardown. Listeners registered through the subscribe/unsubscribe pairs are told of spinner picks
 * and pull-to-refresh gestures through delayed posts. getSetDealCategory lets outside code move
 * the spinner by label, which then runs the same selection path.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.widgets.AdsWidgetEntry;
import com.tr.pelredex.salaam.widgets.DealCategorySelectorListener;
import com.tr.pelredex.salaam.widgets.RefreshListener;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.WidgetEntry;
import com.tr.pelredex.salaam.widgets.WidgetFragmentFactory;

import java.util.ArrayList;

public class DealsFragment extends BaseFragment
        implements OnCategoryChangedContentRefresher, OnSwipeToRefreshContentRefresher {

    public static final String ARG_DEALS_CATEGORY = "deals_category";
    private static final String TAG = DealsFragment.class.getSimpleName();
    private Spinner spDealsCategory;
    private ArrayList<DealCategorySelectorListener> dealSelectorListeners = new ArrayList<>();
    public ArrayList<RefreshListener> refreshListeners = new ArrayList<>();
    /**
     * Default used when there are no arguments, or when the arguments lack the category key.
     */
    private DealCategory dealCategory = DealCategory.FASHION;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, so a non-empty argument bundle overrides it here.
        // onCreateView restores the saved value again afterwards.
        restoreInstanceState(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            dealCategory = (DealCategory) args.getSerializable(ARG_DEALS_CATEGORY);
            if(dealCategory == null) {
                dealCategory = DealCategory.FASHION;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate, so on recreation the saved category, not the argument value, is the
        // one the spinner shows.
        restoreInstanceState(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_page_deals, null);
        LinearLayout llContainerWidget = (LinearLayout)rootView.findViewById(R.id.llWidgetsContainer);
        int containerId = llContainerWidget.getId();



        // Children are added only on first creation. On recreation the child FragmentManager
        // restores them itself, so adding them again would stack duplicates.
        if (savedInstanceState == null) {

            // add here all the sections you need.
            Log.d(TAG, "onCreateView, create widgets");
            for (WidgetEntry section : getSections()) {
                addFragment(section, containerId);
            }
        }

        spDealsCategory = (Spinner) rootView.findViewById(R.id.spDealsCategory);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.deal_category_spinner_item, DealCategory.getLabels(getContext()));
        adapter.setDropDownViewResource(R.layout.deal_categories_spinner_dropdown_item);
        spDealsCategory.setAdapter (adapter);
        // Spinner positions map directly to DealCategory.values() indexes, here and in
        // onItemSelected. The labels from getLabels must therefore follow the enum constant order.
        spDealsCategory.setSelection(dealCategory.ordinal());

        spDealsCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dealCategory = DealCategory.values()[position];
                for(final DealCategorySelectorListener dealSelectorListener: dealSelectorListeners) {
                    // Each listener gets its own 100 ms post. The Runnable reads dealCategory when
                    // it runs, not when it is posted. If a second pick lands within those 100 ms,
                    // every pending call sees the later category.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealSelectorListener.onCategorySelected(dealCategory);

                        }
                    },100);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.
                findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once. The listeners' own reloads start 200 ms later,
                // one post per listener.
                swipeRefreshLayout.setRefreshing(false);
                for(final RefreshListener refreshListener: refreshListeners) {
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListener.onRefresh();

                        }
                    }, 200);
                }


            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key as the argument, and read back by restoreInstanceState.
        outState.putSerializable(ARG_DEALS_CATEGORY, dealCategory);
        super.onSaveInstanceState(outState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dealCategory = (DealCategory) savedInstanceState.getSerializable(ARG_DEALS_CATEGORY);
        }
    }

    private void addFragment(final WidgetEntry section, int containerId) {
        Fragment fragment = WidgetFragmentFactory.getFragment(section);
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        // Each child gets the category current at creation time. Any arguments the factory already
        // set are kept, and only this key is added or replaced.
        args.putSerializable(ARG_DEALS_CATEGORY, dealCategory);

        // The tag comes from section.toString(), so two entries with equal strings would share a
        // tag.
        final String tag = section.toString();

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction =  childFragmentManager
                .beginTransaction();
        fragmentTransaction.add(containerId, fragment, tag)
                .commit();
    }


    @Override
    public void subscribe(DealCategorySelectorListener listener) {
        dealSelectorListeners.add(listener);
    }

    @Override
    public void unsubscribe(DealCategorySelectorListener listener) {
        dealSelectorListeners.remove(listener);
    }

    @Override
    public void subscribe(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    @Override
    public void unsubscribe(RefreshListener listener) {
        refreshListeners.remove(listener);
    }



    /**
     * Array order is the on-screen order, because each entry is added in turn to the same
     * LinearLayout container. The ads entry also carries the banner layout it should use.
     */
    private WidgetEntry[] getSections() {
        WidgetEntry[] sections = {
                new WidgetEntry(Section.FEATURED),
                new WidgetEntry(Section.ON_SALE),
                new WidgetEntry(Section.BROWSE),
                new AdsWidgetEntry(Section.DFP_ADS, R.layout.ads_list_banner_1),
                new WidgetEntry(Section.TOP_RATED),
                new WidgetEntry(Section.RECENTLY_VIEWED),
                };
        return sections;
    }

    /**
     * Scans the labels for one equal to the config item's label. It only calls setSelection when
     * that index differs from the current one, and the call then fires onItemSelected, which
     * updates dealCategory and notifies listeners. If no label matches, nothing changes. It needs
     * onCreateView to have run, since it uses spDealsCategory.
     */
    public void getSetDealCategory(ConfigItem configItem) {
        String[] spinnerItems = DealCategory.getLabels(getContext());
        for(int i = 0; i <  spinnerItems.length; i++) {
            if(spinnerItems[i].equals(configItem.getLabel()))
                if (i != spDealsCategory.getSelectedItemPosition())
                    spDealsCategory.setSelection(i, true);
        }
    }
}
