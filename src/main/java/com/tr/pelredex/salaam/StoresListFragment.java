/*
 * Shows a paged list of stores and lets the user narrow it with a filter panel placed in the
 * drawer's right side and a search box owned by the drawer. Filter widgets store the chosen list
 * positions in int arrays. Submitting, searching or refreshing calls loadData, which reaches
 * getCall. getCall wraps the current state in a StoresCallList, which maps positions to id strings
 * from resources and issues the getStores request. getCall returns a call only when the filters
 * differ from the last call or the load appends or refreshes. onResume and onStop attach and
 * detach the filter view and search listener on the drawer.
 */
package com.tr.pelredex.salaam;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.menu.DrawerFragment;
import com.tr.pelredex.salaam.menu.SearchActionListener;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.Store;
import com.tr.pelredex.salaam.rest.model.v2.core.PaymentMethod;
import com.tr.pelredex.salaam.rest.model.v2.store.Presence;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.MultipleSelectionSpinner;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StoresListFragment extends BaseListFragment<Store> implements SearchActionListener {

    /**
     * Separator that getValues places between ids when it joins them into one request parameter.
     */
    private static final String COMMA = ",";

    protected Spinner spDealsCategory;
    protected EditText etSearchWord;
    protected MultipleSelectionSpinner spDealTypes;
    protected MultipleSelectionSpinner spPriceRanges;

    private MultipleSelectionSpinner spPresence;
    protected Button btnSearch, btnReset;
    protected EditText etPriceFrom, etPriceTo;
    /**
     * A null keyword means no search text. It is set from the drawer search view or the search
     * callbacks and cleared by resetValues.
     */
    protected String mSearchKeyWord = null;
    protected String mPriceFrom, mPriceTo;
    /**
     * Each array holds the positions picked in one multi-selection spinner, in ascending order. An
     * empty array means that filter is not applied. Positions become id strings only when a
     * StoresCallList is built.
     */
    protected int[] mPriceRanges = new int[0];
    protected int[] mDealTypes = new int[0];
    private MultipleSelectionSpinner spPaymentMethods;
    private MultipleSelectionSpinner spCountries;
    private CheckedTextView tvDealsAvailable;
    private int[] mPaymentMethods = new int[0];
    private int[] mPresences = new int[0];
    private int[] mCountries = new int[0];

    protected View llCustomRanges;
    protected DealCategory dealCategory;
    /**
     * The last request description that getCall returned. It is compared by hashCode so that a
     * reload with unchanged filters can be skipped.
     */
    private StoresCallList call;
    protected DrawerFragment drawerFragment;
    /**
     * True until the first successful load. success uses it to expand the drawer search exactly
     * once.
     */
    private boolean shouldOpenMenu = true;
    /**
     * Mirrors the check state of tvDealsAvailable and is sent as the deals-present flag.
     */
    private boolean mIsDealsAvailable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but carry no category, FASHION is used. initValues and
        // StoresCallList both need a category.
        Bundle args = getArguments();
        if (args != null) {
            dealCategory = (DealCategory) args.getSerializable("deals_category");
            if (dealCategory == null) {
                dealCategory = DealCategory.FASHION;
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.stores_no_results;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search field belongs to the drawer, not this layout, so drawerFragment must already
        // have been set by createView.
        etSearchWord = drawerFragment.getSearchTextView();

        // Keeps the soft keyboard hidden when the screen opens and resizes the window when the
        // keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {

        // Inflate the layout for this fragment
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_stores, container, false);
        // Fetched first so that later steps, and resetValues, can hand views and search state to
        // the drawer.
        drawerFragment = ((DrawerActivity) getActivity()).getDrawerFragment();

        mFilterView = getFilterView(inflater, container, R.layout.stores_list_filter);
        // Must run after getFilterView, because it fills the spinners and price fields that
        // getFilterView looked up.
        initValues();
        drawerFragment.setRightView(mFilterView);

        TextView tvWidgetName = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        // mSection is not set here, so it must be ready before createView runs.
        tvWidgetName.setText(mSection.getWidgetLabelId());

        mAdapter = initAdapter();

        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mrvContainerView.setAdapter(mAdapter);

        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);
        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);
        mBtnToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mrvContainerView.smoothScrollToPosition(0);
            }
        });

        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 400 ms, pull-to-refresh reloads the first page with refresh set to true.
                // That makes getCall return a call even when no filter changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }, 400);
            }
        });
        // Lays out a single-column linear list. The end-scroll listener lets the base class
        // request further pages.
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER, 1, 1, false);
        setupOnEndScrollListener();
    }

    protected void resetValues() {
        // Clears every stored filter, then rebuilds the widgets with no selections so the panel
        // matches the fields. No reload happens until the next search or submit.
        mSearchKeyWord = null;
        mPriceRanges = new int[0];
        mDealTypes = new int[0];
        mCountries = new int[0];
        mPaymentMethods = new int[0];
        mPresences = new int[0];
        mIsDealsAvailable = false;
        mPriceFrom = null;
        mPriceTo = null;
        initValues();
        drawerFragment.resetSearch();
    }

    protected View getFilterView(LayoutInflater inflater, ViewGroup container, int resId) {
        View v = inflater.inflate(resId, container, false);
        spDealsCategory = (Spinner) v.findViewById(R.id.spDealsCategory);
        spDealTypes = (MultipleSelectionSpinner) v.findViewById(R.id.spDealTypes);

        spPaymentMethods = (MultipleSelectionSpinner) v.findViewById(R.id.spPaymentMethods);
        spPriceRanges = (MultipleSelectionSpinner) v.findViewById(R.id.spPriceRanges);
        spCountries = (MultipleSelectionSpinner) v.findViewById(R.id.spCountries);
        spPresence = (MultipleSelectionSpinner) v.findViewById(R.id.spPresence);
        tvDealsAvailable = (CheckedTextView) v.findViewById(R.id.tvDealsAvailable);

        tvDealsAvailable.setChecked(false);
        tvDealsAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the view to the opposite of the field, then copies the view back, so the
                // two never drift apart.
                tvDealsAvailable.setChecked(!mIsDealsAvailable);
                mIsDealsAvailable = tvDealsAvailable.isChecked();
            }
        });

        llCustomRanges = v.findViewById(R.id.custom_ranges);
        etPriceFrom = (EditText) llCustomRanges.findViewById(R.id.etPriceFrom);
        etPriceTo = (EditText) llCustomRanges.findViewById(R.id.etPriceTo);
        btnSearch = (Button) v.findViewById(R.id.btnSubmit);
        btnReset = (Button) v.findViewById(R.id.btnReset);

        // Once both price fields hold text, validatePriceData runs. It sets an error on
        // etPriceFrom when the pair is invalid, and this watcher clears that error when the pair
        // becomes valid. Both watchers report on etPriceFrom because validatePriceData always puts
        // its errors there.
        etPriceFrom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence inputStr, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceFrom = s.toString();
                String priceTo = etPriceTo.getText().toString();

                if (!TextUtils.isEmpty(priceTo) && !TextUtils.isEmpty(priceFrom) && validatePriceData(priceFrom, priceTo)) {
                    etPriceFrom.setError(null);
                }
            }
        });

        etPriceTo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence inputStr, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceTo = s.toString();
                String priceFrom = etPriceFrom.getText().toString();

                // Same check as the from-field watcher, run when the upper bound changes.
                if (!TextUtils.isEmpty(priceTo) && !TextUtils.isEmpty(priceFrom) && validatePriceData(priceFrom, priceTo)) {
                    etPriceFrom.setError(null);
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Captures the keyword and price text at submit time. Filter state changes only
                // here, in the spinner listeners and in the search callbacks.
                mSearchKeyWord = etSearchWord.getText().toString();
                mPriceFrom = etPriceFrom.getText().toString();
                mPriceTo = etPriceTo.getText().toString();
                // Uses the spinner position as a DealCategory ordinal, the same mapping initValues
                // uses when it selects by ordinal.
                dealCategory = DealCategory.values()[spDealsCategory.getSelectedItemPosition()];

                if (mBtnToTop != null) {
                    mBtnToTop.hide();
                }

                // The drawer closes and the first page loads only when validation passes. append
                // and refresh are false, so resubmitting identical filters makes getCall return
                // null and no request goes out.
                if (validateData()) {
                    drawerFragment.closeDrawer(GravityCompat.END);
                    loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, false);
                    // track mix panel
                    trackMixPanelFilter();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetValues();
            }
        });

        return v;
    }

    /**
     * Records one analytics event for each accepted filter submit. Only the action and screen name
     * are sent, not the filter values.
     */
    private void trackMixPanelFilter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Action", "Filter");
        params.put("Name", "Store");
        Analytics.track(getContext(), "Filter Action", params, true);
    }

    /**
     * Empty input in either field fails with the range message. Otherwise the from-before-to check
     * runs unless Utility.getDouble returned -1 for either value. Example: from "10" and to "5"
     * fail because 10 >= 5; "5" and "5" also fail; "5" and "10" pass.
     */
    protected boolean validatePriceData(String priceFrom, String priceTo) {
        double from = Utility.getDouble(priceFrom);
        double to = Utility.getDouble(priceTo);

        boolean valid = true;
        if (TextUtils.isEmpty(priceFrom) || TextUtils.isEmpty(priceTo)) {
            etPriceFrom.setError(getString(R.string.price_range_is_not_valid));
            valid = false;
        } else if (from != -1 && to != -1 && from >= to) {
            etPriceFrom.setError(getString(R.string.price_is_not_valid));
            valid = false;
        }
        return valid;
    }

    /**
     * Custom prices are checked only while their panel is visible, which mslPrices controls.
     * Hidden fields never block a submit.
     */
    protected boolean validateData() {
        boolean valid = true;
        if (llCustomRanges.getVisibility() == View.VISIBLE) {
            if (!validatePriceData(mPriceFrom, mPriceTo)) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Rebuilds every filter widget with no preselected items, unchecks deals-available, empties
     * the price fields and hides the custom range. The deal-type list comes from the current
     * dealCategory.
     */
    protected void initValues() {
        List<String> types = new ArrayList<String>(Arrays.asList(dealCategory.getSubCategories(getContext())));
        List<String> ranges = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.price_ranges)));
        List<String> countries = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.countries_names)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_form, DealCategory.getLabels(getContext()));
        adapter.setDropDownViewResource(R.layout.deal_categories_spinner_dropdown_item);
        spDealsCategory.setAdapter(adapter);
        spDealsCategory.setSelection(dealCategory.ordinal());
        // Changing the category swaps the deal-type items for that category's sub-categories and
        // clears mDealTypes. Old positions would otherwise index the wrong category's id array in
        // StoresCallList.update.
        spDealsCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                DealCategory dealCategory = DealCategory.values()[position];
                spDealTypes.setItems(new ArrayList<String>(Arrays.asList(dealCategory.getSubCategories(getContext()))), new ArrayList<Integer>(0), getString(R.string.choose_deal_type_stores), mslTypes);
                mDealTypes = new int[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spDealTypes.setItems(types, new ArrayList<Integer>(0), getString(R.string.choose_deal_type_stores), mslTypes);

        spPaymentMethods.setItems(PaymentMethod.getPaymentMethods(), new ArrayList<Integer>(0), getString(R.string.choose_payment_methods), mslPaymentMethods);
        spPriceRanges.setItems(ranges, new ArrayList<Integer>(0), getString(R.string.choose_price_ranges), mslPrices);
        spCountries.setItems(countries, new ArrayList<Integer>(0), getString(R.string.country), mslCountries);
        spPresence.setItems(Presence.getStringValues(getContext()), new ArrayList<Integer>(0), getString(R.string.choose_presence), mslPresence);

        if (tvDealsAvailable != null) {
            tvDealsAvailable.setChecked(false);
        }
        etPriceFrom.setText(null);
        etPriceTo.setText(null);
        llCustomRanges.setVisibility(View.GONE);

    }

    /**
     * Collects the positions of selected price ranges. Selecting the entry whose id in price_ids
     * is "5" reveals the custom range fields. Any other selection hides them and clears their
     * text, so stale bounds are neither validated nor sent.
     */
    protected MultipleSelectionSpinner.MultiSpinnerListener mslPrices = new MultipleSelectionSpinner.MultiSpinnerListener() {
        public void onItemsSelected(boolean[] selected) {
            int count = 0;
            boolean showCustomRange = false;
            mPriceRanges = new int[0];
            String[] prices = getResources().getStringArray(R.array.price_ids);
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    if (prices[i].equals("5")) {
                        showCustomRange = true;
                    }
                    count++;
                    // Grows the array by one slot per hit. Example: selected [false, true, false,
                    // true] gives mPriceRanges [1, 3].
                    mPriceRanges = Arrays.copyOf(mPriceRanges, count);
                    mPriceRanges[count - 1] = i;
                }
            }
            if (showCustomRange) {
                llCustomRanges.setVisibility(View.VISIBLE);
            } else {
                llCustomRanges.setVisibility(View.GONE);
                etPriceFrom.setText(null);
                etPriceTo.setText(null);
            }
        }
    };

    /**
     * Same position collection for deal types. The positions index the sub-category list of the
     * category shown in the spinner.
     */
    protected MultipleSelectionSpinner.MultiSpinnerListener mslTypes = new MultipleSelectionSpinner.MultiSpinnerListener() {
        public void onItemsSelected(boolean[] selected) {
            int count = 0;
            mDealTypes = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    count++;
                    mDealTypes = Arrays.copyOf(mDealTypes, count);
                    mDealTypes[count - 1] = i;
                }
            }
        }
    };

    /**
     * Position collection for payment methods. PaymentMethod.getRequestParameterString later turns
     * these positions into the request value.
     */
    protected MultipleSelectionSpinner.MultiSpinnerListener mslPaymentMethods = new MultipleSelectionSpinner.MultiSpinnerListener() {
        public void onItemsSelected(boolean[] selected) {
            int count = 0;
            mPaymentMethods = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    count++;
                    mPaymentMethods = Arrays.copyOf(mPaymentMethods, count);
                    mPaymentMethods[count - 1] = i;
                }
            }
        }
    };

    /**
     * Position collection for countries. The positions index both countries_names and
     * countries_ids.
     */
    private MultipleSelectionSpinner.MultiSpinnerListener mslCountries = new MultipleSelectionSpinner.MultiSpinnerListener() {
        public void onItemsSelected(boolean[] selected) {
            int count = 0;
            mCountries = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    count++;
                    mCountries = Arrays.copyOf(mCountries, count);
                    mCountries[count - 1] = i;
                }
            }
        }
    };

    /**
     * Position collection for presence values. The positions are later matched against
     * Presence.getPresenceIds.
     */
    private MultipleSelectionSpinner.MultiSpinnerListener mslPresence = new MultipleSelectionSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            int count = 0;
            mPresences = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    count++;
                    mPresences = Arrays.copyOf(mPresences, count);
                    mPresences[count - 1] = i;
                }
            }
        }
    };

    @Override
    protected Call<List<Store>> getCall(Lifestyle lifestyle, ExtendedCallback<List<Store>> callBack, Integer limit, Integer offset, boolean append, boolean refresh) {
        // A null result from the two-argument getCall means nothing needs loading. Otherwise the
        // request is built with this fragment as its callback, so responses arrive in success.
        DetailCallLoadMore call = getCall(append, refresh);
        if (call != null) {
            return call.onLoadMoreItems(this, limit, offset);
        } else {
            return null;
        }
    }

    protected BaseCallList getCall(boolean append, boolean refresh) {
        // Always builds a fresh description from the current fields. It replaces call whenever it
        // is returned.
        StoresCallList newCall = new StoresCallList(getResources(), mSearchKeyWord, mDealTypes, mPaymentMethods, mPriceRanges, mCountries, mPriceFrom, mPriceTo, dealCategory, mPresences, mIsDealsAvailable);
        // Matching hashCodes with neither append nor refresh means the filters did not change. The
        // progress indicator is hidden and null is returned, so no request is made.
        if (call == null || newCall.hashCode() != call.hashCode() || append || refresh) {
            call = newCall;
            return call;
        } else {
            hideProgressIndicator();
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle args = new Bundle();
        // Passing refresh as true guarantees a non-null call. The detail screen receives the
        // current filters as a Parcelable and can load more items itself.
        BaseCallList dclm = getCall(false, true);
        args.putParcelable("arg_detail_load_more_call", dclm);
        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), args, mAdapter.isListPage());
    }

    @Override
    public void onStop() {
        // Detaches the search listener and filter panel so the drawer stops driving this fragment
        // while it is stopped. onResume restores both.
        super.onStop();
        DrawerFragment drawerFragment = ((DrawerActivity) getActivity()).getDrawerFragment();
        drawerFragment.setSearchActionListener(null);
        drawerFragment.setRightView(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        DrawerFragment drawerFragment = ((DrawerActivity) getActivity()).getDrawerFragment();
        drawerFragment.setSearchActionListener(this);
        // Puts the filter panel back only if the drawer has none under R.id.filter and createView
        // has already built one.
        if (drawerFragment.getRightView(R.id.filter) == null && mFilterView != null) {
            drawerFragment.setRightView(mFilterView);
        }
    }

    @Override
    public void onRequestSearch(String query) {
        // Sets the keyword and reloads the first page. A keyword that differs from the last call
        // changes the hash, so getCall lets the request through.
        mSearchKeyWord = query;

        if (mBtnToTop != null) {
            mBtnToTop.hide();
        }
        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, false);
    }

    @Override
    public void onPerformSearch(String query) {
        // Behaves exactly like onRequestSearch.
        mSearchKeyWord = query;

        if (mBtnToTop != null) {
            mBtnToTop.hide();
        }
        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, false);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onExpand(final SearchView textView) {
        // After 400 ms, writes the current keyword into the expanded search view without
        // submitting it, then drops focus so the keyboard stays down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setQuery(mSearchKeyWord, false);
                textView.clearFocus();
            }
        }, 400);
    }

    @Override
    public void success(Response<List<Store>> response, boolean append, Bundle restoreInstanceState) {
        super.success(response, append, restoreInstanceState);
        // The first successful load expands the drawer search once. The flag stops later pages and
        // refreshes from expanding it again.
        if (shouldOpenMenu) {
            drawerFragment.expandSearch();
            shouldOpenMenu = false;
        }
    }

    /**
     * Shared base for Parcelable request descriptions. getValues joins from[idx] for each selected
     * position with commas and returns null when the selection is null or empty. Example:
     * selection [0, 2] with from {"a", "b", "c"} gives "a,c". Every position must be a valid index
     * into from.
     */
    abstract static class BaseCallList implements DetailCallLoadMore, Parcelable {
        protected String getValues(int[] selection, String[] from) {
            String result = null;
            if (selection != null && selection.length > 0) {
                StringBuffer buffer = new StringBuffer();
                boolean isMulti = false;
                for (int idx : selection) {
                    if (isMulti) {
                        buffer.append(COMMA);
                    }
                    buffer.append(from[idx]);
                    isMulti = true;
                }
                result = buffer.toString();
            }
            return result;
        }
    }

    /**
     * Holds the store request parameters as ready strings, so it can be rebuilt from a Parcel
     * without Resources. The fields the Parcel constructor reads, and their order, must match
     * writeToParcel exactly.
     */
    static class StoresCallList extends BaseCallList {
        private String mPriceRanges;
        private String mCountries;
        private String mIdType;
        private String mPaymentMethods;
        private String mKeyword;
        private String mPriceFrom, mPriceTo;
        private DealCategory dealCategory;
        private String mPresences;
        private boolean mDealsPresent;

        protected StoresCallList(Parcel in) {
            mPriceRanges = in.readString();
            mCountries = in.readString();
            mIdType = in.readString();
            mPaymentMethods = in.readString();
            mKeyword = in.readString();
            mPriceFrom = in.readString();
            mPriceTo = in.readString();
            dealCategory = (DealCategory) in.readSerializable();
            mPresences = in.readString();
            // The boolean travels as an int, with 1 meaning true, matching writeToParcel.
            mDealsPresent = in.readInt() == 1;
        }

        public StoresCallList(Resources resources, String keyword, int[] dealTypes, int[] paymentMethods, int[] priceRanges, int[] countries, String priceFrom, String priceTo, DealCategory dealCategory, int[] mPresences, boolean mDealsPresent) {
            // All conversion happens in update, so both construction paths end with the same field
            // forms.
            update(resources, keyword, dealTypes, paymentMethods, priceRanges, countries, priceFrom, priceTo, dealCategory, mPresences, mDealsPresent);
        }

        @Override
        public Call onLoadMoreItems(ExtendedCallback callback, Integer limit, Integer offset) {
            // limit and offset come from the caller, so the same object can fetch any page. The
            // category is sent by its id.
            return RestClient.getInstance().getDealsService().getStores(mKeyword, mIdType, mPaymentMethods, mPriceRanges, mPriceFrom, mPriceTo, mCountries, limit, offset, dealCategory.getId(), mPresences, mDealsPresent);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPriceRanges);
            dest.writeString(mCountries);
            dest.writeString(mIdType);
            dest.writeString(mPaymentMethods);
            dest.writeString(mKeyword);
            dest.writeString(mPriceFrom);
            dest.writeString(mPriceTo);
            dest.writeSerializable(dealCategory);
            dest.writeString(mPresences);
            // Written last so it lines up with the final readInt in the Parcel constructor.
            dest.writeInt(mDealsPresent ? 1 : 0);
        }

        public static final Creator<StoresCallList> CREATOR = new Creator<StoresCallList>() {
            @Override
            public StoresCallList createFromParcel(Parcel in) {
                return new StoresCallList(in);
            }

            @Override
            public StoresCallList[] newArray(int size) {
                return new StoresCallList[size];
            }
        };

        public void update(Resources resources, String keyword, int[] dealTypes, int[] paymentMethods, int[] priceRanges, int[] countries, String priceFrom, String priceTo, DealCategory dealCategory, int[] presences, boolean dealsPresent) {
            // Deal type ids come from the chosen category's own array, so dealTypes must hold
            // positions from that category's list.
            List<String> typeIds = new ArrayList<>(Arrays.asList(resources.getStringArray(dealCategory.getSubCategoryIdsArrayId())));
            String[] ids = typeIds.toArray(new String[typeIds.size()]);
            String[] countriesIds = resources.getStringArray(R.array.countries_ids);
            String[] priceIds = resources.getStringArray(R.array.price_ids);

            mKeyword = keyword;
            mIdType = getValues(dealTypes, ids);
            mPaymentMethods = PaymentMethod.getRequestParameterString(paymentMethods);
            mCountries = getValues(countries, countriesIds);
            mPriceRanges = getValues(priceRanges, priceIds);
            // Empty price text becomes null, so empty and missing bounds are stored alike and
            // produce the same hashCode.
            mPriceFrom = (priceFrom != null && priceFrom.length() > 0) ? priceFrom : null;
            mPriceTo = (priceTo != null && priceTo.length() > 0) ? priceTo : null;
            this.dealCategory = dealCategory;
            // The presence positions map through Presence.getPresenceIds in the same way the other
            // filters map through their resource arrays.
            mPresences = getValues(presences, Presence.getPresenceIds());
            this.mDealsPresent = dealsPresent;
        }

        @Override
        public int hashCode() {
            // Concatenates every field's string form, with "null" for missing values. Two calls
            // built from the same filters therefore hash equally, which getCall uses to detect
            // unchanged filters.
            return (mPriceRanges + mCountries + mIdType + mKeyword + mPriceFrom + mPriceTo + dealCategory + mPaymentMethods + mPresences + mDealsPresent).hashCode();
        }
    }
}
