/*
 * Lists on-sale deals for one DealCategory taken from the fragment arguments, on top of the
 * paging, adapter and refresh machinery of DealsBaseListFragment. createView builds the list,
 * pull-to-refresh and back-to-top button. getCall turns each page request into a deals service
 * call filtered by category and preferred currency. The nested CallList holds that request recipe
 * in a Parcelable so a tapped item's detail page can keep loading the same list.
 */
package com.tr.pelredex.salaam;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.List;

import retrofit2.Call;

public class OnSaleListFragment extends DealsBaseListFragment {

    /**
     * Read from the deals_category argument in createView and used by every request and item click
     * afterwards.
     */
    DealCategory dealCategory;

    @Override
    protected int getEmptyViewMessage() {
        return R.string.on_sale_no_results;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container){
        Bundle bundle = getArguments();

        mContainerWidget = (ViewGroup) inflater
                .inflate(R.layout.fragment_list_on_sale, container, false);
        TextView tvWidgetName = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        // The section label is shown first and is replaced by the config item's label when one was
        // passed.
        tvWidgetName.setText(mSection.getMenuLabel(getContext()));
        if (bundle != null) {

            dealCategory = (DealCategory) bundle.getSerializable("deals_category");
            // When arguments exist they must carry a deal category, so a missing one fails here
            // instead of on the first request.
            if (null == dealCategory) {
                throw new IllegalArgumentException(TAG + " should pass deal category as parameter in bundle!");
            }

            ConfigItem item = bundle.getParcelable(PageFragment.ARG_CONFIG_ITEM);
            if (item != null) {
                tvWidgetName.setText(item.getLabel());
            }
        }
        mSectionMore = (TextView)mContainerWidget.findViewById(R.id.tvWidgetMore);
        if (null != mSectionMore) mSectionMore.setVisibility(View.GONE);
        mAdapter = initAdapter();
        mrvContainerView = (RecyclerView)
                mContainerWidget.findViewById(R.id.rvContainerView);
        mrvContainerView.addItemDecoration(
                new DividerItemDecoration(getContext()));
        mrvContainerView.setAdapter(mAdapter);
        mBtnToTop = (FloatingActionButton) mContainerWidget
                .findViewById(R.id.btnToTop);
        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget
                .findViewById(R.id.swipeContainer);

        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrvContainerView.smoothScrollToPosition(0);
            }
        });
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 400 ms after the gesture and restarts from the first page at
                // offset 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }, 400);
            }
        });
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER, 1, 1, false);
        setupOnEndScrollListener();
    }

    /**
     * No lifestyle is supplied, and getCall does not use its lifestyle argument either.
     */
    @Override
    protected Lifestyle getSpinnerLifestyle() {
        return null;
    }

    /**
     * Parcelable description of the on-sale request. A detail page given it in arguments can
     * rebuild calls for more pages with the same category and currency.
     */
    static class CallList implements DetailCallLoadMore, Parcelable {
        private String sortField;
        private String sort;
        private DealCategory dealCategory;
        private String preferredCurrency;

        /**
         * sortField and sort take the first entries of the product sort field array and the sort
         * order array.
         */
        public CallList(Resources res, DealCategory dealCategory, String preferredCurrency){
            int subCategoryResourceId = dealCategory.getSubCategoryIdsArrayId();
            String[] subcategoryArray = res.getStringArray(subCategoryResourceId);

            String[] productsSortFields =
                    res.getStringArray(R.array.product_sort_field_ids);
            String[] productSortOrder = res.getStringArray(R.array.product_sort_ids);
            sortField = productsSortFields[0];
            sort = productSortOrder[0];

            this.dealCategory = dealCategory;
            this.preferredCurrency = preferredCurrency;
        }

        /**
         * Builds the call but does not execute it. Only the category id, limit, offset and
         * preferred currency are sent; the other filters are null.
         */
        @Override
        public Call onLoadMoreItems(ExtendedCallback callback, Integer limit, Integer offset) {
            return RestClient.getInstance()
                    .getDealsService().getOnSaleData(null, null,
                            dealCategory.getId(), null, limit, offset, preferredCurrency);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: sort, sortField, category,
         * currency. Changing one order without the other mixes up the values.
         */
        protected CallList(Parcel in) {
            sort = in.readString();
            sortField = in.readString();
            dealCategory = (DealCategory) in.readSerializable();
            preferredCurrency = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sort);
            dest.writeString(sortField);
            dest.writeSerializable(dealCategory);
            dest.writeString(preferredCurrency);
        }

        /**
         * Required by Parcelable so the framework can rebuild a CallList from the arguments
         * bundle.
         */
        public static final Creator<CallList> CREATOR = new Creator<CallList>() {
            @Override
            public CallList createFromParcel(Parcel in) {
                return new CallList(in);
            }

            @Override
            public CallList[] newArray(int size) {
                return new CallList[size];
            }
        };
    }

    /**
     * A fresh CallList is built per request, so the current preferred currency is used. The
     * lifestyle and ordering flags are ignored, and this fragment is passed as the callback.
     */
    @Override
    protected Call<List<DealsListData>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<DealsListData>> callBack, Integer limit, Integer offset, boolean requestNewFirst, boolean requestOldFirst) {
        return new CallList(getResources(), dealCategory, mPreferredCurrency).onLoadMoreItems(this, limit, offset);
    }

    /**
     * The detail page gets the request recipe, the category and the currency, so it can show and
     * page the same on-sale list.
     */
    @Override
    public void onItemClick(View view, int position) {
        Bundle args = new Bundle();
        args.putParcelable("arg_detail_load_more_call", new CallList(getResources(), dealCategory, mPreferredCurrency));
        args.putSerializable("deals_category", dealCategory);
        args.putSerializable("arg_user_curr", mPreferredCurrency);
        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), args, mAdapter.isListPage());
    }
}
