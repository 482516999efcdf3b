/*
 * Shows a filterable, sortable list of deals on top of the store list base. A side filter panel
 * collects keyword, category, deal types, vendors, seasons, price ranges or custom bounds,
 * currency, sort and on-sale/featured flags into fields. The search button validates them and
 * calls loadData, and getCall then turns the fields into a DealsCallList whose onLoadMoreItems
 * requests each page from the deals service. Vendors arrive from a separate request started in
 * onViewCreated and fill the vendor spinner; a vendor id passed in the arguments preselects that
 * vendor once. As a CustomerManager observer, the fragment reloads the preferred currency, clears
 * filters, rebuilds the panel and reloads the first page on each login change.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.MultipleSelectionSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DealsListFragment extends StoresListFragment implements CustomerManager.Observer {
    /**
     * Argument key whose value is a vendor id, compared with AttributeExt.id in updateVendors.
     */
    public static final String VENDOR_ARG_NAME="vendor";
    /**
     * Starts as name sort; setupSortView and resetValues also set name with ascending order.
     */
    protected String sortBy = SortBy.NAME;
    /**
     * Stays null until setupSortView finds the tvAlphaAsc option.
     */
    protected String order;

    /**
     * Values sent as the sortBy request parameter.
     */
    protected interface SortBy {
        String PRICE = "price";
        String NAME = "name.attribute.sort";
    }

    protected interface Order {
        String ASC = "ASC";
        String DESC = "DESC";
    }

    /**
     * Positions of the selected vendors in the sorted vendor list, not vendor ids;
     * DealsCallList.update maps them to ids using mVendors in the same order.
     */
    private int[] mVendorIds = new int[0]; // empty
    private MultipleSelectionSpinner spVendors;
    private boolean mIsFeatured;
    private boolean mIsOnSale;
    private CheckedTextView tvOnSale;
    private Spinner spCurrency;
    private CheckedTextView tvFeatured;
    private ArrayList<CheckedTextView> sortButtons;
    /**
     * Sorted in place by updateVendors, so vendor positions in mVendorIds index into this order.
     */
    private List<AttributeExt> mVendors;
    private ExtendedCallAdapter callAdapter;
    /**
     * Last call handed out by getCall; its hash is compared with the next one to detect unchanged
     * filters.
     */
    private DealsCallList call;
    /**
     * Indexes of the selected seasons, converted to a request string by
     * Season.getSeasonsForRequest.
     */
    private int mSeasons[] = new int[0]; // empty
    private MultipleSelectionSpinner spSeasons;
    /**
     * Vendor id from the arguments; it preselects a vendor in updateVendors and overrides the
     * vendor filter in getCall until updateVendors clears it.
     */
    private String mVendorId;
    /**
     * Currency code from preferences, or "USD" when none is stored; used to preselect spCurrency.
     */
    private String mPreferredCurrency;
    private SharedPreferences myPrefs;

    @Override
    protected View getEmptyView(View view) {
        // Null when the given root has no empty view, and then null is returned.
        view = view.findViewById(R.id.empty_view);
        if (view != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.deals_no_results);
            // The scroll-to-top button is hidden whenever the empty view is shown.
            if (mBtnToTop != null && mBtnToTop.isShown()) {
                mBtnToTop.hide();
            }
        }
        return view;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup parent) {
        // Both arguments are read before super.createView runs; initValues later dereferences
        // dealCategory.
        mVendorId = getArguments() != null ? getArguments().getString(VENDOR_ARG_NAME) : null;
        dealCategory = getArguments() != null ? (DealCategory)getArguments().getSerializable("deals_category") : null;
        // Registered here and removed in onDestroyView.
        CustomerManager.addObserver(this);
        myPrefs = getContext().getSharedPreferences(".config", Context.MODE_PRIVATE);
        // Preference key is per user: the user id, a dash, then the setting id.
        String prefCurrPrefs = CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId();
        mPreferredCurrency = myPrefs.contains(prefCurrPrefs) ? myPrefs.getString(prefCurrPrefs,null) : "USD";
        super.createView(inflater, parent);
    }

    @Override
    protected View getFilterView(LayoutInflater inflater, ViewGroup parent, int layout) {
        // The layout parameter is ignored; the deals filter layout is always inflated.
        View view = inflater.inflate(R.layout.deals_list_filter, parent, false);
        spDealsCategory = (Spinner) view.findViewById(R.id.spDealsCategory);
        spDealTypes = (MultipleSelectionSpinner) view.findViewById(R.id.spDealTypes);
        spVendors = (MultipleSelectionSpinner) view.findViewById(R.id.spVendors);
        spSeasons = (MultipleSelectionSpinner) view.findViewById(R.id.spSeasons);
        spPriceRanges = (MultipleSelectionSpinner) view.findViewById(R.id.spPriceRanges);
        spCurrency = (Spinner) view.findViewById(R.id.spCurrency);
        tvOnSale = (CheckedTextView) view.findViewById(R.id.tvOnSale);
        tvOnSale.setChecked(false);
        tvOnSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the field rather than the view, so mIsOnSale and the
                // check mark stay in step.
                tvOnSale.setChecked(!mIsOnSale);
                mIsOnSale = tvOnSale.isChecked();
            }
        });
        tvFeatured = (CheckedTextView) view.findViewById(R.id.tvFeatured);
        tvFeatured.setChecked(false);
        tvFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggling as the on-sale option, kept in mIsFeatured.
                tvFeatured.setChecked(!mIsFeatured);
                mIsFeatured = tvFeatured.isChecked();
            }
        });
        llCustomRanges = view.findViewById(R.id.custom_ranges);
        etPriceFrom = (EditText) llCustomRanges.findViewById(R.id.etPriceFrom);
        etPriceTo = (EditText) llCustomRanges.findViewById(R.id.etPriceTo);
        btnSearch = (Button) view.findViewById(R.id.btnSubmit);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        etPriceFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pFrom = s.toString();
                String pTo = etPriceTo.getText().toString();
                if (!TextUtils.isEmpty(pTo) && !TextUtils.isEmpty(pFrom)) {
                    // Revalidates only when both bounds are filled, and clears the error on
                    // etPriceFrom when validatePriceData returns true.
                    if (validatePriceData(pFrom,pTo))
                        etPriceFrom.setError(null);
                }
            }
        });

        etPriceTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pTo = s.toString();
                String pFrom = etPriceFrom.getText().toString();
                if (!TextUtils.isEmpty(pTo) && !TextUtils.isEmpty(pFrom)) {
                    // Mirrors the other watcher; the error is cleared on the lower-bound field as
                    // well.
                    if (validatePriceData(pFrom,pTo))
                        etPriceFrom.setError(null);
                }
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are copied into the fields read by getCall only here, so typing alone
                // never changes the active filter.
                mSearchKeyWord = etSearchWord.getText().toString();
                mPriceFrom = etPriceFrom.getText().toString();
                mPriceTo = etPriceTo.getText().toString();
                // Maps the spinner position to a category by ordinal, matching the adapter built
                // from DealCategory.getLabels in initValues.
                dealCategory = DealCategory.values()[spDealsCategory.getSelectedItemPosition()];
                if (mBtnToTop != null && mBtnToTop.isShown()) {
                    mBtnToTop.hide();
                }
                // When validation fails the drawer stays open and no request is made.
                if (validateData()) {
                    drawerFragment.closeDrawer(Gravity.END);
                    // Restarts paging from the first page at offset 0.
                    loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, false);
                    trackMixPanelFilter();
                }
            }

        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores defaults only; nothing is reloaded until the next search.
                resetValues();
            }
        });
        setupSortView(view);
        return view;
    }

    /**
     * Sends a "Filter Action" analytics event with fixed Action and Name properties.
     */
    private void trackMixPanelFilter() {
        HashMap<String,String> props = new HashMap<String, String>();
        props.put("Action","Filter");
        props.put("Name","Deal");
        Analytics.track(getContext(),"Filter Action",props,true);
    }

    /**
     * Each sort option is a FrameLayout whose first child is a CheckedTextView; only FrameLayout
     * children are collected into sortButtons.
     */
    protected void setupSortView(View view) {
        LinearLayout llSortLayout = (LinearLayout) view.findViewById(R.id.llSortLayout);
        sortButtons = new ArrayList<CheckedTextView>();
        for(int i = 0; i < llSortLayout.getChildCount(); i++) {
            View child = llSortLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkedTextView = null;
                    if (v instanceof FrameLayout) {
                        // The clicked wrapper's first child is the option that becomes checked.
                        checkedTextView = ((FrameLayout) v).getChildAt(0);
                    }
                    for (CheckedTextView ctv : sortButtons) {
                        // Radio-style: only the clicked option stays checked.
                        ctv.setChecked(ctv == checkedTextView);
                    }

                    // Maps the option to a field and direction, e.g. tvPriceHighToLow gives sortBy
                    // price with DESC; the change takes effect on the next search.
                    switch (checkedTextView.getId()) {
                        case R.id.tvPriceLowToHigh:
                            order = Order.ASC;
                            sortBy = SortBy.PRICE;
                            break;
                        case R.id.tvPriceHighToLow:
                            order = Order.DESC;
                            sortBy = SortBy.PRICE;
                            break;
                        case R.id.tvAlphaAsc:
                            order = Order.ASC;
                            sortBy = SortBy.NAME;
                            break;
                        case R.id.tvAlphaDesc:
                            order = Order.DESC;
                            sortBy = SortBy.NAME;
                            break;
                    }
                }
            });
            if (child instanceof FrameLayout) {
                CheckedTextView ctv = (CheckedTextView) ((FrameLayout) child).getChildAt(0);
                sortButtons.add(ctv);
                // tvAlphaAsc is checked at start to match the default name ascending sort.
                if (ctv.getId() == R.id.tvAlphaAsc) {
                    ctv.setChecked(true);
                    order = Order.ASC;
                    sortBy = SortBy.NAME;
                }
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vendor list is requested once per view; the callback fills the spinner whenever it
        // arrives.
        callAdapter = new ExtendedCallAdapter<>(RestClient.getInstance().getDealsService().getVendors());
        ExtendedCallBackVendors ex = new ExtendedCallBackVendors();
        callAdapter.enqueue(ex, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels the vendor request if it is still pending before the views go away.
        if (callAdapter != null){
            callAdapter.cancel();
        }
        // Pairs with addObserver in createView.
        CustomerManager.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    protected void initValues() {
        // Subcategory labels of the current category fill the deal type spinner.
        List<String> types = new ArrayList<String>(Arrays.asList(dealCategory.getSubCategories(getContext())));

        List<String> ranges = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.price_ranges)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_form, DealCategory.getLabels(getContext()));

        //layout to be used when the list of choices appears
        adapter.setDropDownViewResource(R.layout.deal_categories_spinner_dropdown_item);
        spDealsCategory.setAdapter(adapter);
        // Selection by ordinal relies on the labels being listed in DealCategory order.
        spDealsCategory.setSelection(dealCategory.ordinal());
        spDealsCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing category clears the chosen deal types and reloads their list; the
                // season spinner is shown only for FASHION.
                DealCategory selectedCategory = DealCategory.values()[position];
                mDealTypes = new int[0];
                spSeasons.setVisibility(DealCategory.FASHION == selectedCategory? View.VISIBLE : View.GONE);
                spDealTypes.setItems(new ArrayList<>(Arrays.asList(selectedCategory.getSubCategories(getContext()))), new ArrayList<>(0), getString(R.string.choose_deal_type), mslTypes);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spDealTypes.setItems(types, new ArrayList<String>(0), getString(R.string.choose_deal_type), mslTypes);
        spPriceRanges.setItems(ranges, new ArrayList<String>(0), getString(R.string.choose_price_ranges), mslPrices);
        String[] seasons = Season.getSeasons(getContext());
        spSeasons.setItems(Arrays.asList(seasons),new ArrayList<String>(0), getString(R.string.choose_seasons), mslSeasons);
        // Reapplies vendors already loaded; before they arrive the list is null and the vendor
        // callback fills the spinner later.
        updateVendors(mVendors);
        etPriceFrom.setText(null);
        etPriceTo.setText(null);

        ArrayAdapter<CharSequence> adapterCurr = ArrayAdapter.createFromResource(getContext(), R.array.currency, R.layout.deal_categories_spinner_dropdown_item);
        spCurrency.setAdapter(adapterCurr);
        // Preselects the stored preferred currency in the currency list.
        int spinnerPosition = adapterCurr.getPosition(mPreferredCurrency);
        spCurrency.setSelection(spinnerPosition);

        if (tvOnSale != null) {
            tvOnSale.setChecked(false);
        }
        if (tvFeatured != null){
            tvFeatured.setChecked(false);
        }
        // Custom price bounds start hidden.
        llCustomRanges.setVisibility(View.GONE);
    }

    /**
     * Sorts the vendors, builds their labels and preselects the one matching mVendorId, e.g. ids
     * "3" and "7" with mVendorId "7" select the label of vendor 7; the flags returned by setItems
     * are then passed to mslVendors so mVendorIds matches the spinner. Empty or null lists change
     * nothing.
     */
    private void updateVendors(List<AttributeExt> vendors){
        mVendors = vendors; // keep vendors
        if (mVendors != null && mVendors.size() > 0) {
            Collections.sort(mVendors);
            List<String> selection = new ArrayList<>(0);
            List<String> vs = new ArrayList<>(vendors.size());
            for(AttributeExt attr : vendors) {
                if (attr.id.equals(mVendorId)) {
                    selection.add(attr.attribute);
                }
                vs.add(attr.attribute);
            }
            // Cleared so later refreshes do not reselect it and getCall stops overriding the
            // vendor filter.
            mVendorId = null; // reset
            boolean[] selected = spVendors.setItems(vs, selection, getString(R.string.choose_vendors), mslVendors);
            spVendors.setEnabled(true);
            spVendors.setClickable(true);
            mslVendors.onItemsSelected(selected);
        }
    }

    @Override
    protected void resetValues() {
        super.resetValues();
        mVendorIds = null;
        mIsOnSale = false;
        mSeasons = new int[0];
        mIsFeatured = false;
        // Restores the same default sort option that setupSortView checks.
        for(CheckedTextView ctv : sortButtons) {
            if (ctv.getId() == R.id.tvAlphaAsc) {
                ctv.setChecked(true);
            } else {
                ctv.setChecked(false);
            }
        }
        sortBy = SortBy.NAME;
        order = Order.ASC;
    }

    @Override
    protected BaseCallList getCall(boolean updateTotalCount, boolean isManuallyUpdated) {
        // Builds a call from the current field values; the currency is read from the spinner at
        // this moment.
        DealsCallList callN = new DealsCallList(getResources(), mVendors, mSearchKeyWord, mDealTypes, mVendorIds, mPriceRanges, mPriceFrom, mPriceTo, mIsOnSale, dealCategory, mIsFeatured, (String) spCurrency.getSelectedItem(), Season.getSeasonsForRequest(mSeasons), sortBy, order);
        // The argument vendor id, while still set, replaces the position-based vendor filter.
        if (mVendorId != null) {
            callN.setVendors(mVendorId);
        }
        DealsCallList list;
        // An equal hash with no count update and no manual refresh means the filters are
        // unchanged, so progress is hidden and null is returned instead of a new call.
        if (call != null && callN.hashCode() == call.hashCode() && !updateTotalCount && !isManuallyUpdated) {
            hideProgressIndicator();
            list = null;
        } else {
            call = callN;
            list = call;
        }
        return list;
    }

    @Override
    public void notify(Boolean isLoggedIn) {
        String prefCurrPrefs = CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId();
        mPreferredCurrency = myPrefs.contains(prefCurrPrefs) ? myPrefs.getString(prefCurrPrefs,null) : "USD";
        mIsOnSale = false;
        mIsFeatured = false;
        mVendorIds = new int[0];
        mSeasons = new int[0];
        mDealTypes = new int[0];
        mPriceRanges = new int[0];
        mPriceFrom = null;
        mPriceTo = null;
        // initValues rebuilds the spinners and loadData fetches the first page with cleared
        // filters; the sort choice is kept.
        initValues();
        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, false);
    }

    /**
     * Parcelable page source holding the filter as request-ready strings; every page request
     * reuses them with a new limit and offset.
     */
    static class DealsCallList extends BaseCallList {
        public static final Parcelable.Creator<DealsCallList> CREATOR = new Parcelable.Creator<DealsCallList>() {
            @Override
            public DealsCallList createFromParcel(Parcel source) {
                return new DealsCallList(source);
            }

            @Override
            public DealsCallList[] newArray(int size) {
                return new DealsCallList[size];
            }
        };
        private DealCategory dealCategory;
        private String mKeyword;
        private String mIdType;
        private String mIdVendor;
        private String mPriceRanges;
        private String mPriceFrom;
        private String mPriceTo;
        private Boolean mOnSale;
        private boolean mIsFeatured;

        private String currency;
        private String seasons;
        private String sortBy;
        private String order;

        /**
         * Reads fields in exactly the order writeToParcel writes them; mOnSale comes back as true
         * or false, never null.
         */
        protected DealsCallList(Parcel in) {
            super();
            mPriceRanges = in.readString();
            mIdVendor = in.readString();
            mIdType = in.readString();
            mKeyword = in.readString();
            mPriceFrom = in.readString();
            mPriceTo = in.readString();
            mOnSale = in.readInt() == 1;
            dealCategory = (DealCategory) in.readSerializable();
            mIsFeatured = in.readInt() == 1;
            currency = in.readString();
            seasons = in.readString();
            sortBy = in.readString();
            order = in.readString();
        }

        public DealsCallList(Resources res, List<AttributeExt> vendors, String keyword, int[] positionTypes, int[] positionVendors, int[] positionPriceRanges, String priceFrom, String priceTo, boolean isOnsale, DealCategory dealCategory, boolean isFeatured, String currency, String seasons, String sortBy, String order) {
            super();
            // update fields values
            update(res, vendors, keyword, positionTypes, positionVendors, positionPriceRanges ,priceFrom, priceTo, isOnsale, dealCategory, isFeatured, currency, seasons, sortBy, order);
        }

        @Override
        public Call onLoadMoreItems(ExtendedCallback callback, Integer limit, Integer offset) {
            // Passes the stored filters plus limit and offset; the callback argument is not used
            // here.
            return RestClient.getInstance().getDealsService()
                    .getDeals(mKeyword, mIdVendor, mIdType, mPriceRanges, mPriceFrom,
                            mPriceTo, mOnSale, limit, offset, dealCategory.getId(), mIsFeatured, currency, seasons, sortBy, order);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPriceRanges);
            dest.writeString(mIdVendor);
            dest.writeString(mIdType);
            dest.writeString(mKeyword);
            dest.writeString(mPriceFrom);
            dest.writeString(mPriceTo);
            // Both null and false are written as 0.
            dest.writeInt((mOnSale != null && mOnSale) ? 1 : 0);
            dest.writeSerializable(dealCategory);
            dest.writeInt(mIsFeatured ? 1 : 0);
            dest.writeString(currency);
            dest.writeString(seasons);
            dest.writeString(sortBy);
            dest.writeString(order);
        }

        public void update(Resources res, List<AttributeExt> vendors, String keyword, int[] positionTypes, int[] positionVendors, int[] positionPriceRanges, String priceFrom, String priceTo, boolean onSale, DealCategory dealCategory, boolean isFeatured, String currency, String seasons, String sortBy, String order) {

            // Deal type ids come from the category's resource array; the type positions are
            // resolved against it.
            List<String> types = new ArrayList<String>(Arrays.asList(res.getStringArray(dealCategory.getSubCategoryIdsArrayId())));

            String[] ids = types.toArray(new String[types.size()]);

            // get price ranges ids
            String[] priceIds = res.getStringArray(R.array.price_ids);
            // False is stored as null, so only true is kept.
            mOnSale = onSale ? onSale : null;
            mKeyword = keyword;
            // getValues receives the chosen positions together with the matching id array.
            mIdType = getValues(positionTypes, ids);
            // With no vendors loaded, mIdVendor keeps its previous value, null for a new call.
            if (vendors != null && vendors.size() > 0) {
                String[] vendorIds = new String[vendors.size()];
                for (int i = 0; i < vendors.size(); i++)
                    vendorIds[i] = vendors.get(i).id;
                mIdVendor = getValues(positionVendors, vendorIds);
            }

            mPriceRanges = getValues(positionPriceRanges, priceIds);
            // Empty strings become null so blank bounds and a missing bound are treated alike.
            mPriceFrom = (priceFrom != null && priceFrom.length() > 0) ? priceFrom : null;
            mPriceTo = (priceTo != null && priceTo.length() > 0) ? priceTo : null;
            this.dealCategory = dealCategory;
            this.mIsFeatured = isFeatured;
            this.currency = currency;
            this.seasons = seasons;
            this.sortBy = sortBy;
            this.order = order;
        }

        @Override
        public int hashCode() {
            // Concatenates every filter field, with null written as "null", so two calls with
            // identical filters produce the same hash; getCall compares calls this way.
            StringBuilder out = new StringBuilder();
            out.append(mPriceRanges).append(mIdType).append(mIdVendor).append(mKeyword)
                    .append(mPriceFrom).append(mPriceTo).append(mOnSale).append(dealCategory).append(mIsFeatured).append(currency).append(seasons).append(sortBy).append(order);

            return out.toString().hashCode();
        }

        public void setVendors(String vendors) {
            // Stores the raw vendor id string without any position lookup.
            this.mIdVendor = vendors;
        }
    }

    /**
     * Class implementation for ExtendedCall callback
     */
    private class ExtendedCallBackVendors extends ExtendedCallBackImpl<Parcelable> {
        @Override
        public void success(Response<Parcelable> response, boolean updateTotalCount, Bundle additionalParams) {
            super.success(response, updateTotalCount, additionalParams);
            // The body is cast to the vendor list type and passed to updateVendors.
            List<AttributeExt> list = (List<AttributeExt>) response.body();
            updateVendors(list);
        }
    }

    // vendor multi spinner
    protected MultipleSelectionSpinner.MultiSpinnerListener mslVendors = new MultipleSelectionSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            int len = 0;
            mVendorIds = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    len++;
                    mVendorIds = Arrays.copyOf(mVendorIds, len);
                    mVendorIds[len - 1] = i;
                }
            }
        }
    };
    /**
     * Same conversion for seasons, e.g. [false,true] gives [1].
     */
    private MultipleSelectionSpinner.MultiSpinnerListener mslSeasons = new MultipleSelectionSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            int len = 0;
            mSeasons = new int[0];
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    len++;
                    mSeasons = Arrays.copyOf(mSeasons, len);
                    mSeasons[len - 1] = i;
                }
            }
        }
    };
}
