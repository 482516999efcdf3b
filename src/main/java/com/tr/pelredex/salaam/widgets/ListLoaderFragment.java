/*
 * Base for fragments that fill mAdapter with a list of T and can page through it. loadData builds
 * a retrofit Call through getCall, which delegates to the adapter by default. It then applies the
 * paging and busy guards and enqueues the call through ExtendedCallAdapter, with this fragment as
 * the callback. success either replaces the adapter's data or appends a page, and sets
 * hasMoreItems from whether that page was full. Every error callback clears isLoadingData and
 * hides progress, and most show the error only while the fragment is attached. The lifestyle
 * passed to getCall comes from mPrimaryCategory, which comes from the "arg_category" argument and
 * is cleared once the spinner picks a lifestyle.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base for fragments that load a list of T into mAdapter. It supports paging through hasMoreItems
 * and the append flag.
 */
public abstract class ListLoaderFragment<T> extends ProgressIndicatorDispatcherFragment<List<T>> implements ExtendedCallback<List<T>>, OnItemClickListener {

    private static final String TAG = ListLoaderFragment.class.getName();
    /**
     * Starts true so that the first append is allowed. An append that returns a short page sets it
     * false, and a later non-append load sets it true again.
     */
    protected final AtomicBoolean hasMoreItems = new AtomicBoolean(true);
    protected AbstractWidgetAdapter mAdapter;
    protected List<T> mDataSource = new ArrayList<>();
    /**
     * A lifestyle id. When it is null or empty, loads pass a null lifestyle to getCall.
     */
    protected String mPrimaryCategory;
    protected Spinner mSpinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPrimaryCategory = args.getString("arg_category");
        }
    }

    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        loadData(limit, offset, append, reload, new Bundle());
    }

    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload, Bundle args) {
        Log.d(TAG, "loadData, for: " + this.getClass().getSimpleName());
        Lifestyle currentLifestyle = TextUtils.isEmpty(mPrimaryCategory)
                ? null : Lifestyle.fromId(mPrimaryCategory);

        // The call is built before the guards below, so a load that is then dropped leaves this
        // Call unexecuted.
        Call<List<T>> call = getCall(currentLifestyle, this, limit, offset, append, reload);
        if (call == null) {
            return;
        }
        //if this call for appending first we should load new portion only if new items exists
        if (append && !hasMoreItems.get()) {
            return;
        }
        hasMoreItems.set(true);
        hideError();
        // Only one request runs at a time. Callers that must reload regardless clear isLoadingData
        // first.
        if (isLoadingData) {
            return;
        } else {
            isLoadingData = true;
            showProgressIndicator();
        }

        //todo create interface with method to convert entry point to bundle used in callbaks
        mCall = new ExtendedCallAdapter<>(call);
        mCall.enqueue(this, append, args);
    }

    protected Call<List<T>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<T>> callBack, Integer limit, Integer offset, boolean append, boolean reload) {
        // Subclasses can override this to build the call themselves; returning null cancels the
        // load.
        return mAdapter.getCall(currentLifestyle, callBack, limit, offset, append);
    }

    protected void setupSpinner(View rootView) {
        // An explicit category wins; otherwise the lifestyle is read from the saved preference,
        // with GENERAL as the default.
        Lifestyle currentLifestyle = TextUtils.isEmpty(mPrimaryCategory) ? Lifestyle.fromId(MySalaamApplication.getPreference("lifestyle", Lifestyle.GENERAL.getId())) : Lifestyle.fromId(mPrimaryCategory);
        mSpinner = (Spinner) rootView.findViewById(R.id.spSpinner);
        // The spinner position is used as an index into Lifestyle.lifestyles, so the names list
        // must be in the same order as that array.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Lifestyle.getLifestyleNames(getContext()));
        adapter.setDropDownViewResource(R.layout.categories_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        // find the position of this section
        mSpinner.setSelection(currentLifestyle.getPosition(), false);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isProgressShowing()) {
                    showProgressIndicator();
                }
                Lifestyle lifestyle = Lifestyle.lifestyles[position];
                MySalaamApplication.setPreference("lifestyle", lifestyle.getId());//updated per fragment
                updateDrawerSelection(lifestyle);
                // List pages reload with FIRST_PAGE_ITEM_NUM, others with no limit. Clearing
                // mPrimaryCategory makes later loads pass a null lifestyle, so the choice survives
                // only in the preference. A load still running does not hold back the new lifestyle's,
                // as the widgets do when a category is picked.
                isLoadingData = false;
                if (ListLoaderFragment.this instanceof BaseListFragment) {
                    mPrimaryCategory = null;
                    showProgressIndicator();
                    loadData(Constants.FIRST_PAGE_ITEM_NUM, null, false, true);
                } else {
                    mPrimaryCategory = null;
                    showProgressIndicator();
                    loadData(null, null, false, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void success(Response<List<T>> response, boolean append, Bundle args) {
        isLoadingData = false;
        // For an append this is only the new page, not the whole list.
        mDataSource = response.body();
        hideProgressIndicator();
        if (!isAdded()) {
            return;
        }
        if (append) {
            // A page holding at least NEXT_PAGES_ITEM_NUM items may have more behind it. A
            // shorter, empty or null page ends paging.
            hasMoreItems.set(mDataSource != null && mDataSource.size() >= Constants.NEXT_PAGES_ITEM_NUM);
            if (mDataSource == null || mDataSource.isEmpty()) {
                // An empty page changes nothing, so the adapter is not notified.
                return;
            }
            mAdapter.appendAll(mDataSource);
        } else {
            // A non-append load replaces the adapter's data with whatever came back.
            mAdapter.setDataSource(mDataSource);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<List<T>> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        Log.e(TAG, "unauthenticated, " + (response != null ? response.message() : ""));
        if (isAdded()) {
            showError(response.message(), callback, append);
        }
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<List<T>> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        // A null error is dropped without any message or log.
        if (!isAdded() || error == null) {
            return;
        }
        showError(error.getUserMessage(), callback, append);
        Log.e(TAG, "clientError, " + error.getDeveloperMessage());
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<List<T>> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(response.message(), callback, append);
        }
        Log.e(TAG, "serverError, " + (response != null ? response.message() : ""));
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<List<T>> callback, boolean append, Bundle args) {
        // A newer call still running means this is the failure of the one cancelled for it (a
        // new deal category); the newer call's answer decides what is shown.
        if (mCall != null && mCall.isInvoking()) {
            return;
        }
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(e.getLocalizedMessage(), callback, append);
        }
        Log.e(TAG, "networkError", e);
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<List<T>> callback, boolean append, Bundle args) {
        hideProgressIndicator();
        isLoadingData = false;
        if (isAdded()) {
            showError(t.getMessage(), callback, append);
        }
        Log.e(TAG, "unexpectedError", t);
    }

    // Set the RecyclerView's layout manager, keeping the scroll position
    protected void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType, int orientation, @Nullable Integer spanCount, boolean reverseLayout) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mrvContainerView.getLayoutManager() != null) {
            // The cast also covers GridLayoutManager, since it extends LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) mrvContainerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        RecyclerView.LayoutManager mLayoutManager = null;
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                if (spanCount == null) {
                    // A grid with no span count given gets two columns.
                    spanCount = 2;
                }
                mLayoutManager = new GridLayoutManager(getActivity(), spanCount, orientation, reverseLayout);
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity(), orientation, reverseLayout);
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity(), orientation, reverseLayout);
        }
        mrvContainerView.setLayoutManager(mLayoutManager);
        // Restores the position read from the old layout manager, so switching between grid and
        // list keeps roughly the same items in view.
        mrvContainerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onItemClick(View v, int pos) {
        Bundle bundle = new Bundle();

        // mPrimaryCategory may be null here once the spinner has changed the lifestyle.
        bundle.putString("arg_category", mPrimaryCategory);
        ActionHandler.onItemClick(mSection, v, pos, mAdapter.getDataSource(), bundle, mAdapter.isListPage());
    }

    @Override
    protected void showListing(View v, Bundle args) {
        if (mSpinner != null) {
            // Writes the spinner's lifestyle into the preference before the listing opens, so the
            // listing sees what the spinner shows.
            Lifestyle currentLifestyle = Lifestyle.fromId(MySalaamApplication.getPreference("lifestyle", Lifestyle.GENERAL.getId()));
            int pos = mSpinner.getSelectedItemPosition();
            Lifestyle lifestyle = Lifestyle.lifestyles[pos];
            if (currentLifestyle != null && lifestyle != null && !currentLifestyle.equals(lifestyle)) {
                MySalaamApplication.setPreference("lifestyle", lifestyle.getId());
            }
        }
        super.showListing(v, args);
    }
}
