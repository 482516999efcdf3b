/*
 * Shows the featured deals list by reusing OnSaleListFragment and swapping its request for
 * CallList. CallList asks the featured-data endpoint using the first sort field and first sort
 * order from resources, plus the fragment's deal category and preferred currency. On an item click
 * a fresh CallList is put into the arguments as a Parcelable, so the detail screen can page with
 * the same query. createView and getEmptyView change only the header text and the empty-state
 * text.
 */
package com.tr.pelredex.salaam;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.widgets.ActionHandler;

import java.util.List;

import retrofit2.Call;

public class FeaturedListFragment extends OnSaleListFragment {
    @Override
    protected Call<List<DealsListData>> getCall(Lifestyle currentLifestyle, ExtendedCallback callBack, Integer limit, Integer offset, boolean isRefreshing, boolean isRefreshingPage) {
        return new CallList(getResources(), dealCategory, mPreferredCurrency).onLoadMoreItems(this, limit, offset);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle args = new Bundle();
        // Stored as a Parcelable under "arg_detail_load_more_call" so the detail screen can issue
        // further page requests with the same parameters.
        args.putParcelable("arg_detail_load_more_call", new CallList(getResources(), dealCategory, mPreferredCurrency));

        args.putSerializable("deals_category", dealCategory);
        args.putSerializable("arg_user_curr", mPreferredCurrency);

        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), args,  mAdapter.isListPage());
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater, container);
        TextView tvWidgetName = (TextView)mContainerWidget.findViewById(R.id.tvWidgetName);
        // The header view may be missing from the container layout, so the title is set only when
        // it is found.
        if(tvWidgetName != null) {
            tvWidgetName.setText(R.string.featured);
        }
    }

    @Override
    protected View getEmptyView(View containerWidget) {
        View emptyView = containerWidget.findViewById(R.id.empty_view);
        // Returns null when the layout has no empty view; otherwise its title is set to the
        // featured no-results text first.
        if(emptyView != null) {
            ((TextView)emptyView.findViewById(R.id.tvTitle)).setText(R.string.featured_no_results);
        }
        return emptyView;
    }

    /**
     * Carries the fixed query parameters for the featured endpoint. Every page request reuses the
     * same sort, sort field, category and currency, and only the limit and offset change.
     */
    static class CallList implements DetailCallLoadMore, Parcelable {
        private String sort;
        private String sortField;
        private DealCategory dealCategory;
        private String preferredCurrency;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: sort, sortField,
         * category, currency. Changing one method requires changing the other.
         */
        protected CallList(Parcel in) {
            sort = in.readString();
            sortField = in.readString();
            dealCategory = (DealCategory) in.readSerializable();
            preferredCurrency = in.readString();
        }

        public CallList(Resources res, DealCategory dealCategory, String preferredCurrency) {
            res.getStringArray(dealCategory.getSubCategoryIdsArrayId());
            String[] fields = res.getStringArray(R.array.product_sort_field_ids);
            String[] sorts = res.getStringArray(R.array.product_sort_ids);
            // Takes index 0 of each array, so both resource arrays must contain at least one entry
            // or this throws ArrayIndexOutOfBoundsException.
            sortField = fields[0];
            sort = sorts[0];
            this.dealCategory = dealCategory;
            this.preferredCurrency = preferredCurrency;
        }

        @Override
        public Call onLoadMoreItems(ExtendedCallback callback, Integer limit, Integer offset) {
            // The callback argument is not used. The fourth service argument is always null, and
            // limit with offset select the page.
            return RestClient.getInstance().getDealsService().getFeaturedData(
                    sortField,
                    sort,
                    dealCategory.getId(),
                    null,
                    limit,
                    offset,
                    preferredCurrency);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sort);
            dest.writeString(sortField);
            dest.writeSerializable(dealCategory);
            dest.writeString(preferredCurrency);
        }

        /**
         * Required by Parcelable so the Bundle can rebuild a CallList through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<CallList> CREATOR = new Parcelable.Creator<CallList>() {
            public CallList createFromParcel(Parcel in) {
                return new CallList(in);
            }

            public CallList[] newArray(int size) {
                return new CallList[size];
            }
        };
    }
}
