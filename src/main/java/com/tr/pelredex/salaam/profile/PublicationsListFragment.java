/*
 * Lists one profile's publications inside a profile screen. onCreate reads the Profile from the
 * "profile_key" argument and turns off the private view when the parent is a
 * ProfilePublicFragment. createView inflates the list layout and gets a PublicationsListAdapter
 * from initAdapter. It then wires a RecyclerView with dividers, a scroll-to-top button,
 * pull-to-refresh and the end-of-scroll listener. initAdapter and getEmptyView both read user, so
 * they depend on onCreate having stored it from the arguments. The empty state shows either a
 * first-person message or one that names the profile's owner.
 */
package com.tr.pelredex.salaam.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.adapters.PublicationsListAdapter;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

public class PublicationsListFragment extends BaseListFragment {
    private static final String TAG = PublicationsListFragment.class.getSimpleName();
    protected Profile user;
    /**
     * Starts true and is cleared only in onCreate, when the parent fragment is a
     * ProfilePublicFragment.
     */
    private boolean isPrivateView = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments at all, nothing is checked here and user stays null. Only a bundle
        // that lacks the profile fails at once.
        if (bundle != null) {
            user = bundle.getParcelable("profile_key");
            if (user == null) {
                throw new IllegalArgumentException(TAG + " should pass user id as parameter in bundle!");
            }
        }
        // getParentFragment is null unless the fragment is nested, so a fragment that is not
        // nested keeps the private view.
        if (this.getParentFragment() instanceof ProfilePublicFragment) {
            isPrivateView = false;
        }
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_list_publications,
                container, false);
        mContainerWidget.findViewById(R.id.tvWidgetName).setVisibility(View.GONE);
        // initAdapter also sets mSection, so it runs before the adapter is attached to the
        // RecyclerView.
        mAdapter = initAdapter();
        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mrvContainerView.setAdapter(mAdapter);
        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);
        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);

        mBtnToTop.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mrvContainerView.smoothScrollToPosition(0);
                    }
                }
        );
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is built inside the refresh callback, so it uses that thread's
                // looper. After 400 ms it reloads from offset 0 with Constants.FIRST_PAGE_ITEM_NUM
                // items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(Constants.FIRST_PAGE_ITEM_NUM, 0, false, true);
                    }
                }, 400);
            }
        });
        // The layout manager is set before the end-of-scroll listener is attached.
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER,
                1,
                1,
                false);
        setupOnEndScrollListener();
    }

    /**
     * Empty override: nothing is animated from the bundle.
     */
    @Override
    public void makeAnimation(Bundle bundle) {
    }

    @Override
    protected AbstractWidgetAdapter initAdapter() {
        // The factory picks the adapter from mSection, so mSection must be set first. The cast
        // relies on PUBLICATIONS producing a PublicationsListAdapter.
        mSection = Section.PUBLICATIONS;
        PublicationsListAdapter adapter =
                (PublicationsListAdapter) WidgetAdapterFactory.getListPageAdapter(mSection, mDataSource, this, mPrimaryCategory);
        // Reads user.id, so user must already be set from the arguments in onCreate.
        adapter.setUser(user.id);
        return adapter;
    }

    @Override
    public void trackMixPanel(String value) {
        // The super call is skipped only when value is the very "View" literal and
        // getUserVisibleHint() is false. Any other value goes through.
        if (value != "View" || getUserVisibleHint())
            super.trackMixPanel(value);
    }

    /**
     * Empty override: this list changes no drawer selection.
     */
    @Override
    public void updateDrawerSelection(Lifestyle lifestyle) {
    }

    @Override
    protected View getEmptyView(View view) {
        // Returns null when either the view or its empty_view child is missing, so callers must
        // handle having no empty view.
        if (view == null) return null;
        View emptyView = view.findViewById(R.id.empty_view);
        if (emptyView == null) return null;
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) emptyView.findViewById(R.id.tvDescription);

        tvTitle.setText(getEmptyViewMessage());
        tvTitle.setTypeface(null, Typeface.BOLD);

        // The first-person text needs all three: logged in, owner of this profile, and private
        // view. For example, the owner opening their profile under ProfilePublicFragment sees the
        // message with their full name.
        if (CustomerManager.isUserLoggedIn() && CustomerManager.getUserId().equals(user.id) && isPrivateView)
            tvTitle.setText(getString(R.string.no_result_publications2));
        else
            tvTitle.setText(getString(R.string.no_result_publications, user.getFullName()));
        // These padding values are raw pixels, not density-independent units.
        tvTitle.setPadding(30, 60, 30, 15);
        // The empty-publications drawable goes in the bottom slot, below the text.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getContext().getResources().getDrawable(R.drawable.empty_publications));
        return emptyView;
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.no_result_publications;
    }

}
