/*
 * Shows the bookmarks of one user as a vertically scrolling list built on the shared list fragment
 * base. The user's id arrives in the fragment arguments under "arg_user_id". onCreate reads the
 * id, and createView inflates the layout, builds the adapter through initAdapter (which needs that
 * id), and wires the divider, scroll-to-top button, pull-to-refresh and end-of-scroll paging.
 * Tapping a row opens the bookmarked page, and an empty result shows a bold message with an
 * illustration below it.
 */
package com.tr.pelredex.salaam.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.profile.bookmarks.BookmarksListAdapter;
import com.tr.pelredex.salaam.profile.bookmarks.BookmarksUtils;
import com.tr.pelredex.salaam.rest.model.v3.Bookmark;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

public class ProfileBookmarksFragment extends BaseListFragment {
    private static final String TAG = ProfileBookmarksFragment.class.getName();
    protected String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The id must be read here, before createView runs, because initAdapter builds a new
            // adapter only when userId is non-empty.
            userId = bundle.getString("arg_user_id");

            // Only a bundle that lacks the id fails; with no bundle at all, userId stays null and
            // no error is raised.
            if (userId == null) {
                throw new IllegalArgumentException(TAG + " should pass mUser id as parameter in bundle!");
            }
        }
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_list_bookmarks, container, false);

        if (mContainerWidget != null) {
            View widgetName = mContainerWidget.findViewById(R.id.tvWidgetName);
            if (widgetName != null) {
                // The widget title view from the shared layout is hidden on this screen.
                widgetName.setVisibility(View.GONE);
            }
        }

        // init the RecyclerView adapter
        mAdapter = initAdapter();

        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);

        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));

        mrvContainerView.setAdapter(mAdapter);

        // setup the floating button.
        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);

        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);

        // set scroll-to-top handler
        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrvContainerView.smoothScrollToPosition(0);
            }
        });

        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler binds to the calling thread's looper, so the reload runs on that
                // same thread 400 ms after the pull gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }, 400L);
            }
        });

        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER, 1, 1, false);

        setupOnEndScrollListener();
    }

    @Override
    protected BookmarksListAdapter initAdapter() {
        // mSection must be set before the factory call because it is passed to the factory.
        mSection = Section.BOOKMARKS;

        // Without a user id, the current mAdapter is returned unchanged, so createView assigns it
        // back to itself.
        BookmarksListAdapter adapter = (BookmarksListAdapter) mAdapter;

        if (!TextUtils.isEmpty(userId)) {
            adapter = (BookmarksListAdapter) WidgetAdapterFactory
                    .getListPageAdapter(mSection, mDataSource, this, mPrimaryCategory);

            if (adapter != null) {
                // The factory may return null, so the user id is given only to an adapter that was
                // actually created.
                adapter.setUserId(userId);
            }
        }

        return adapter;
    }

    @Override
    public void updateDrawerSelection(Lifestyle lifestyle) {
        // no need to update the side menu selection
    }

    @Override
    public void trackMixPanel(String callbackEvent) {
        if (callbackEvent != "View" || getUserVisibleHint()) {
            super.trackMixPanel(callbackEvent);
        }
    }

    @Override
    protected View getEmptyView(View mainView) {
        View emptyView = null;
        if (mainView != null) {
            emptyView = mainView.findViewById(R.id.empty_view);
        }

        if (emptyView != null) {
            TextView emptyViewPrimaryText   = (TextView) emptyView.findViewById(R.id.tvTitle);
            TextView emptyViewSecondaryText = (TextView) emptyView.findViewById(R.id.tvDescription);

            // The title text comes from getEmptyViewMessage.
            emptyViewPrimaryText.setText(getEmptyViewMessage());
            emptyViewPrimaryText.setTypeface(null, Typeface.BOLD);
            // These padding values are raw pixels, not density-independent units.
            emptyViewPrimaryText.setPadding(30, 60, 30, 15);

            // The drawable goes in the bottom slot, so the illustration appears below the title.
            emptyViewPrimaryText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getContext().getResources().getDrawable(R.drawable.empty_bookmarks));
            emptyViewSecondaryText.setText(R.string.no_result_add_bookmark);
        }
        return emptyView;
    }

    @Override
    public void makeAnimation(Bundle savedInstanceState) {
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.bookmarks_no_results;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // position indexes the adapter's data source directly, and the cast assumes every item
        // there is a Bookmark.
        Bookmark selectedItem = (Bookmark) mAdapter.getDataSource().get(position);

        BookmarksUtils.showBookmarkedPage(getActivity(), selectedItem);
    }
}
