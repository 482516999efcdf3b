/*
 * Shows a paged list of deals for the section held in mSection, with pull-to-refresh, endless
 * scrolling and a scroll-to-top button. createView builds the layout, adapter, divider and
 * listeners, and onViewCreated requests the first page at offset TOP. Later pages are requested
 * when scrolling reaches the end, using the adapter's current item count as the offset. A
 * successful load tracks a "View" event and installs the empty view when a first load returns
 * nothing. The drawer entry comes from the spinner's lifestyle or, failing that, the section id.
 * Subclasses can override the layout, decoration, adapter, empty-view text and paging hook.
 */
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
import com.tr.pelredex.salaam.rest.model.v2.DealsListData;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.DealsListLoaderFragment;
import com.tr.pelredex.salaam.widgets.EmptyRecyclerView;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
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

public class DealsBaseListFragment extends DealsListLoaderFragment implements BackStateListener {

    /**
     * Serves both as the first-page offset and as the scroll target of the to-top button.
     */
    protected static final int TOP = 0;
    protected FloatingActionButton mBtnToTop;
    public static final String TAG = DealsBaseListFragment.class.getName();
    protected SwipeRefreshLayout mSwipeContainer;

    @Override
    public void makeAnimation(Bundle savedInstanceState) {
        super.makeAnimation(savedInstanceState);
        // Reads from savedInstanceState, so this needs a non-null bundle. Missing pivots default
        // to -1.
        float pivotX = savedInstanceState.getFloat("pivotX", -1f);
        float pivotY = savedInstanceState.getFloat("pivotY", -1f);
        Visibility animation;
        if (Build.VERSION.SDK_INT >= 19) {
            // A positive pivot on either axis scales in from that point. For example, (120, -1)
            // scales, (-2, -1) enters from the right, and (-1, -1) or (0, 0) fall through to enter
            // from the left.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads once the view exists, at offset TOP (0), with the third argument
        // false where loadMoreData passes keepInList.
        loadData(Constants.FIRST_PAGE_ITEM_NUM, TOP, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by super is not used; createView builds mContainerWidget, which is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        createView(inflater, container);
        return mContainerWidget;
    }

    protected void createView(LayoutInflater inflater, ViewGroup container) {
        // Passing attachToRoot false leaves attaching the view to the fragment framework.
        mContainerWidget = (ViewGroup) inflater.inflate(getFragmentLayout(), container, false);
        TextView tvWidgetName = mContainerWidget.findViewById(R.id.tvWidgetName);
        // Not every layout returned by getFragmentLayout has a title view.
        if (tvWidgetName != null) {
            tvWidgetName.setText(mSection.getWidgetLabelId());
        }
        if (mSection == Section.ALSO_IN_THE_NEWS || mSection == Section.SALAAM_PICKS) {
            setupSpinner(mContainerWidget);
        }
        mAdapter = initAdapter();
        mrvContainerView = mContainerWidget.findViewById(R.id.rvContainerView);
        // These four sections get no item divider.
        if (mSection != Section.SALAAM_PICKS && mSection != Section.PHOTO_GALLERIES
                && mSection != Section.QUIZ && mSection != Section.TOP_LISTS) {
            mrvContainerView.addItemDecoration(getItemDecoration());
        }
        mrvContainerView.setAdapter(mAdapter);

        mBtnToTop = mContainerWidget.findViewById(R.id.btnToTop);
        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mrvContainerView.smoothScrollToPosition(TOP);
            }
        });
        // mBtnToTop must be assigned before setupOnEndScrollListener, which hands it to
        // OnLoadNeedListener. SALAAM_PICKS gets no end-of-scroll paging.
        setUpPullToRefresh();
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER, 1, 1, false);
        if (mSection != Section.SALAAM_PICKS) {
            setupOnEndScrollListener();
        }
    }

    protected void setUpPullToRefresh() {
        mSwipeContainer = mContainerWidget.findViewById(R.id.swipeContainer);
        if (mSwipeContainer != null) {
            mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once, and the first page is reloaded 400 ms
                    // later on a Handler tied to this thread's looper.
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
     * Returns null if the layout has no empty_view. The to-top button is hidden because there is
     * no list to scroll back through.
     */
    protected View getEmptyView(View container){
        View view = container.findViewById(R.id.empty_view);
        if (view != null){
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText(getEmptyViewMessage());
            if (mBtnToTop != null && mBtnToTop.isShown()) {
                mBtnToTop.hide();
            }
        }
        return view;
    }

    protected int getEmptyViewMessage(){
        return R.string.no_results;
    }

    protected AbstractWidgetAdapter initAdapter() {
        return WidgetAdapterFactory.getListPageAdapter(mSection, mDataSource, this, mPrimaryCategory);
    }

    protected void setupOnEndScrollListener() {
        // Clearing first means repeated calls leave a single paging listener instead of stacking
        // them.
        mrvContainerView.clearOnScrollListeners();
        mrvContainerView.addOnScrollListener(new OnLoadNeedListener(new OnLoadNeedListener.OnDataLoadNeeds() {
            @Override
            public void onNewDataLoadNeeds() {
                // isLoadingData stops a second page request while one is in flight. With 20 items
                // in the adapter, the next request uses offset 20.
                if (!isLoadingData) {
                    loadMoreData(Constants.NEXT_PAGES_ITEM_NUM, mAdapter.getItemCount(), true, true);
                }
            }
        }, mBtnToTop));
    }

    /**
     * Hook for subclasses to change how later pages are requested; by default it passes straight
     * through to loadData.
     */
    protected void loadMoreData(@Nullable Integer limit, @Nullable Integer offset,
                                boolean keepInList, boolean fromUserCall) {
        loadData(limit, offset, keepInList, fromUserCall);
    }

    @Override
    public void hideProgressIndicator() {
        super.hideProgressIndicator();
        // Also stops the pull-to-refresh spinner, which matters when a load ends while the user is
        // still pulling.
        if (mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    @Override
    protected void showError(String message, ExtendedCallback call, boolean fromUserCall) {
        // The empty view is detached before the list is cleared, so the emptied list does not
        // bring up the no-results view alongside the error.
        if (mrvContainerView instanceof EmptyRecyclerView) {
            ((EmptyRecyclerView) mrvContainerView).setEmptyView(null);
        }
        mDataSource.clear();
        mAdapter.notifyDataSetChanged();
        super.showError(message, call, fromUserCall);
    }

    @Override
    public void success(Response<List<DealsListData>> response, boolean reload, Bundle params) {
        super.success(response, reload, params);
        trackMixPanel("View");
        // Applies only to a first, non-reload load that left no data. getEmptyView may pass null
        // when the layout has no empty_view.
        if (!reload && (mDataSource == null || mDataSource.isEmpty())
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
        Log.d(TAG, "updateDrawerSelection");
        Activity activity = getActivity();
        // The instanceof check also rejects a null activity after detachment.
        if (activity instanceof DrawerSelectionListener) {
            DrawerSelectionListener dsl = (DrawerSelectionListener) getActivity();
            if (dsl != null) {
                // A null or UNSET lifestyle falls back to the section id.
                if (lifestyle != null && !lifestyle.equals(Lifestyle.UNSET)) {
                    dsl.onSelect(lifestyle.getLifestyle(getContext()));
                } else if (mSection != null) {
                    dsl.onSelect(mSection.getSectionId());
                }
            }
        }
    }

    @Override
    public void onResumeBackstack() {
        updateDrawerSelection(getSpinnerLifestyle());
    }

    protected Lifestyle getSpinnerLifestyle() {
        // The spinner position indexes Lifestyle.lifestyles directly, so the spinner entries must
        // follow that array's order. Returns null when the section has no spinner.
        return mSpinner != null ?
                Lifestyle.lifestyles[mSpinner.getSelectedItemPosition()] : null;
    }

    @Override
    public void onPauseBackstack() {
    }

    void trackMixPanel(final String action) {
        // The event's "Category" value is null when there is no spinner lifestyle.
        Analytics.track(getContext(), "List Action", new HashMap<String, String>() {{
            put("Action", action);
            put("Name", mSection == null ? "mSection is null" : mSection.getMenuLabel(getContext()));
            put("Category", getSpinnerLifestyle() == null ? null :
                    getSpinnerLifestyle().getLifestyleForTracking());
        }}, true);
    }

    /**
     * Subclasses may return another layout, but it must keep the rvContainerView and btnToTop ids
     * that createView looks up.
     */
    public int getFragmentLayout() {
        return R.layout.fragment_list_base;
    }

    /**
     * Used only for sections not excluded in createView.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext());

    }
}
