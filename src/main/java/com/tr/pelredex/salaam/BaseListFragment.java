package com.tr.pelredex.salaam;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.transition.Visibility;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.EmptyRecyclerView;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.OnLoadNeedListener;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * List page of a section: loads the first page through the section's list adapter once the view
 * exists, adds pages on scroll, and offers pull-to-refresh, a scroll-to-top button and an empty
 * view. Subclasses change the layout, adapter, call or empty message through the hooks below.
 */
public class BaseListFragment<T> extends ListLoaderFragment<T> implements BackStateListener {

    public static final String TAG = BaseListFragment.class.getName();
    /**
     * Used both as the first-page offset and as the scroll target position.
     */
    protected static final int TOP = 0;
    protected FloatingActionButton mBtnToTop;
    protected SwipeRefreshLayout mSwipeContainer;
    /**
     * Filter panel a subclass puts into the drawer, if any.
     */
    protected View mFilterView;

    @Override
    public void makeAnimation(Bundle savedInstanceState) {
        super.makeAnimation(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        float pivotX = savedInstanceState.getFloat("pivotX", -1f);
        float pivotY = savedInstanceState.getFloat("pivotY", -1f);
        Visibility animation;
        if (Build.VERSION.SDK_INT >= 19) {
            // A positive pivot scales in from that point, (-2, -1) slides in from the right, and
            // anything else slides in from the left.
            if (pivotX > 0 || pivotY > 0) {
                animation = new ScaleTransition(pivotX, pivotY);
            } else if (pivotX == -2f && pivotY == -1f) {
                animation = new EnterFromRightTransition();
            } else {
                animation = new EnterFromLeftTransition();
            }
            animation.setDuration(300);
            setEnterTransition(animation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        createView(inflater, container);
        return mContainerWidget;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page replaces any current items.
        loadData(Constants.FIRST_PAGE_ITEM_NUM, TOP, false, true);
    }

    protected void createView(LayoutInflater inflater, ViewGroup container) {
        mContainerWidget = (ViewGroup) inflater.inflate(getFragmentLayout(), container, false);
        TextView tvWidgetName = (TextView) mContainerWidget.findViewById(R.id.tvWidgetName);
        if (tvWidgetName != null) {
            tvWidgetName.setText(mSection.getWidgetLabelId());
        }
        // Only these sections get a lifestyle spinner.
        if (mSection == Section.ALSO_IN_THE_NEWS || mSection == Section.SALAAM_PICKS) {
            setupSpinner(mContainerWidget);
        }
        mAdapter = initAdapter();
        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        // Card sections are drawn without dividers.
        if (mSection != Section.SALAAM_PICKS && mSection != Section.PHOTO_GALLERIES
                && mSection != Section.QUIZ && mSection != Section.TOP_LISTS) {
            mrvContainerView.addItemDecoration(getItemDecoration());
        }
        mrvContainerView.setAdapter(mAdapter);

        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);
        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mrvContainerView.smoothScrollToPosition(TOP);
            }
        });
        setUpPullToRefresh();
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER, 1, 1, false);
        // SALAAM_PICKS never pages past its first load.
        if (mSection != Section.SALAAM_PICKS) {
            setupOnEndScrollListener();
        }
    }

    protected void setUpPullToRefresh() {
        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);
        if (mSwipeContainer != null) {
            mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The indicator is dismissed at once and the reload runs 400 ms later.
                    mSwipeContainer.setRefreshing(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(Constants.FIRST_PAGE_ITEM_NUM, TOP, false, true);
                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Returns null when the layout has no empty_view. Otherwise it sets the message and hides the
     * scroll-to-top button.
     */
    protected View getEmptyView(View container) {
        View view = container.findViewById(R.id.empty_view);
        if (view != null) {
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText(getEmptyViewMessage());
            if (mBtnToTop != null && mBtnToTop.isShown()) {
                mBtnToTop.hide();
            }
        }
        return view;
    }

    protected int getEmptyViewMessage() {
        return R.string.no_results;
    }

    protected AbstractWidgetAdapter initAdapter() {
        return WidgetAdapterFactory.getListPageAdapter(mSection, mDataSource, this, mPrimaryCategory);
    }

    protected void setupOnEndScrollListener() {
        // Cleared first so repeated calls do not stack listeners.
        mrvContainerView.clearOnScrollListeners();
        mrvContainerView.addOnScrollListener(new OnLoadNeedListener(new OnLoadNeedListener.OnDataLoadNeeds() {
            @Override
            public void onNewDataLoadNeeds() {
                // The next page starts at the current item count and is appended.
                if (!isLoadingData) {
                    loadMoreData(Constants.NEXT_PAGES_ITEM_NUM, mAdapter.getItemCount(), true, true);
                }
            }
        }, mBtnToTop));
    }

    /**
     * Override point for subclasses that page differently.
     */
    protected void loadMoreData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        loadData(limit, offset, append, reload);
    }

    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();
        if (mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    @Override
    protected void showError(String message, ExtendedCallback<List<T>> callback, boolean append) {
        // The empty view is detached and the list cleared, so only the error shows.
        if (mrvContainerView instanceof EmptyRecyclerView) {
            ((EmptyRecyclerView) mrvContainerView).setEmptyView(null);
        }
        if (mDataSource != null) {
            mDataSource.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.showError(message, callback, append);
    }

    @Override
    public void success(Response<List<T>> response, boolean append, Bundle args) {
        super.success(response, append, args);
        trackMixPanel("View");
        // The empty view is attached when a first-page load returns nothing.
        if (!append && (mDataSource == null || mDataSource.isEmpty())
                && mrvContainerView instanceof EmptyRecyclerView) {
            ((EmptyRecyclerView) mrvContainerView).setEmptyView(getEmptyView(mContainerWidget));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDrawerSelection(getSpinnerLifestyle());
    }

    @Override
    public void updateDrawerSelection(Lifestyle lifestyle) {
        Activity activity = getActivity();
        if (activity instanceof DrawerSelectionListener) {
            DrawerSelectionListener dsl = (DrawerSelectionListener) activity;
            // The spinner lifestyle wins unless it is null or UNSET; otherwise the section is
            // selected.
            if (lifestyle != null && !lifestyle.equals(Lifestyle.UNSET)) {
                dsl.onSelect(lifestyle.getLifestyle(getContext()));
            } else if (mSection != null) {
                dsl.onSelect(mSection.getSectionId());
            }
        }
    }

    @Override
    public void onResumeBackstack() {
        updateDrawerSelection(getSpinnerLifestyle());
    }

    @Override
    public void onPauseBackstack() {
    }

    protected Lifestyle getSpinnerLifestyle() {
        return mSpinner != null ? Lifestyle.lifestyles[mSpinner.getSelectedItemPosition()] : null;
    }

    public void trackMixPanel(final String action) {
        Log.d(TAG, "trackMixPanel, action: " + action);
        Analytics.track(getContext(), "List Action", new HashMap<String, String>() {{
            put("Action", action);
            put("Name", mSection == null ? "mSection is null" : mSection.getMenuLabel(getContext()));
            put("Category", getSpinnerLifestyle() == null ? null
                    : getSpinnerLifestyle().getLifestyleForTracking());
        }}, true);
    }

    public int getFragmentLayout() {
        return R.layout.fragment_list_base;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext());
    }
}
