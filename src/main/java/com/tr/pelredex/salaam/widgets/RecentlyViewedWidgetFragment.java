/*
 * A deals widget that lists the logged-in user's recently viewed deals, using DealsWidgetFragment
 * for loading and display. The view starts hidden and becomes visible only when a load succeeds
 * while a user is logged in and the data source is not empty. Between onResume and onPause it is
 * subscribed to the parent refresher for pull-to-refresh. notify, from CustomerManager.Observer,
 * either reloads or hides the view. onDestroy removes the fragment as an observer and cancels any
 * pending call.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.OnSwipeToRefreshContentRefresher;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecentlyViewedWidgetFragment extends DealsWidgetFragment implements CustomerManager.Observer, RefreshListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Turns the header into a plain label: it gets an end drawable from a colour resource, no
        // click handling and a transparent background, and the "more" link is hidden.
        mSectionHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.color.white_200_transparent, 0);
        mSectionHeader.setClickable(false);
        mSectionHeader.setBackgroundResource(android.R.color.transparent);
        mSectionMore.setVisibility(View.GONE);
        if (v != null) {
            // The view stays hidden until success finds data to show.
            v.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent fragment must implement OnSwipeToRefreshContentRefresher, or this cast
        // throws. Subscribing here and unsubscribing in onPause limits refreshes to the resumed
        // state.
        OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
        parent.subscribe(this);
    }

    @Override
    public void onPause() {
        OnSwipeToRefreshContentRefresher parent = (OnSwipeToRefreshContentRefresher) getParentFragment();
        parent.unsubscribe(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CustomerManager.removeObserver(this);
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void success(Response<List<DealsListData>> response, boolean append, Bundle args) {
        super.success(response, append, args);
        // An empty or logged-out result hides the view.
        if (CustomerManager.isUserLoggedIn() && mDataSource != null && !mDataSource.isEmpty()) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    protected Call<List<DealsListData>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<DealsListData>> callBack, Integer limit, Integer offset, boolean append, boolean reload) {
        // The lifestyle, paging and callback arguments are ignored. The request depends only on
        // the user id and the preferred currency.
        return RestClient.getInstance().getDealsService()
                .getRecentlyViewedData(CustomerManager.getUserId(), mPreferredCurrency);
    }

    @Override
    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        // With no user logged in, nothing is requested and the view keeps its current visibility.
        if (CustomerManager.isUserLoggedIn()) {
            super.loadData(limit, offset, append, reload);
        }
    }

    public static Fragment getInstance(WidgetEntry section) {
        DealsWidgetFragment fragment = new RecentlyViewedWidgetFragment();
        fragment.setSection(section.getSection());
        return fragment;
    }

    @Override
    public void notify(Boolean value) {
        // false hides the widget at once and leaves the loaded data as it is. true forces a full
        // reload with no limit or offset.
        if (value) {
            loadData(null, null, false, true);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The shared loading flag is cleared before the reload runs with reload=true.
        isLoadingData = false;
        loadData(null, null, false, true);
    }

}
