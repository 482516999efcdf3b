/*
 * Lists StoryReactionBean items for the Reaction chosen by the index in its arguments, using
 * BaseListFragment for loading, paging and scrolling. The parent pager calls postShowDescription
 * when this page's tab is shown; if a load is running, the description snackbar waits in
 * shouldShowDesc until success() handles the response, otherwise it shows at once. Pulling to
 * refresh reloads from the first page after a short delay, and tapping a row opens that single
 * story through ActionHandler.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.constants.Reaction;
import com.tr.pelredex.salaam.rest.model.StoryReactionBean;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.LayoutManagerType;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;
import com.tr.pelredex.salaam.widgets.adapters.ReactionsListAdapter;
import com.tr.pelredex.salaam.widgets.adapters.WidgetAdapterFactory;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ReactionStoryListFragment extends BaseListFragment<StoryReactionBean> {

    /**
     * Set in createView from the argument index.
     */
    private Reaction mReaction;

    /**
     * Set when a description is requested during a load; success() shows it once and clears it.
     */
    private boolean shouldShowDesc=false;
    @Override
    public void makeAnimation(Bundle args) {

    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.fragment_list_base, container, false);
        mContainerWidget.findViewById(R.id.tvWidgetName).setVisibility(View.GONE);

        // Must be set before initAdapter, which passes mReaction.getNameForQuery() to the adapter.
        mReaction = Reaction.values()[getArguments().getInt(ReactionListFragment.REACTION)];
        mAdapter = initAdapter();
        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mrvContainerView.setAdapter(mAdapter);
        mBtnToTop = (FloatingActionButton) mContainerWidget.findViewById(R.id.btnToTop);
        mSwipeContainer = (SwipeRefreshLayout) mContainerWidget.findViewById(R.id.swipeContainer);

        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 0;
                mrvContainerView.smoothScrollToPosition(position);
            }
        });


        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload starts 400 ms after the pull gesture.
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

    @Override
    public void updateDrawerSelection(Lifestyle lifestyle) {

    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.no_results;
    }

    @Override
    public void trackMixPanel(String action) {

    }

    @Override
    protected AbstractWidgetAdapter initAdapter() {
        // The factory must return a ReactionsListAdapter for this section or the cast throws.
        ReactionsListAdapter adapter = (ReactionsListAdapter) WidgetAdapterFactory.getListPageAdapter(mSection, mDataSource, this, mPrimaryCategory);
        adapter.setReaction(mReaction.getNameForQuery());
        return adapter;
    }

    @Override
    public void success(Response<List<StoryReactionBean>> response, boolean append, Bundle args) {
        super.success(response, append, args);
        if(shouldShowDesc) {
            showDescription();
            shouldShowDesc=false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        Bundle args = new Bundle();
        args.putString("arg_category", mPrimaryCategory);
        // The tapped bean's story details decide which section handles the click.
        StoryReactionBean bean = (StoryReactionBean) mAdapter.getDataSource().get(position);
        Section section = ItemSection.getSection(bean.getStoryDetailsReaction());

        // Passes a one-element copy holding only the tapped item, so the index is 0; for position
        // 5 this is subList(5, 6).
        ActionHandler.onItemClick(section, view, 0, new ArrayList(mAdapter.getDataSource().subList(position, position + 1)), args, true);
    }

    public void postShowDescription(){
        // isLoadingData comes from the base class and tells whether a response is still pending.
        if(isLoadingData){
            shouldShowDesc=true;
        }else{
            showDescription();
            shouldShowDesc=false;
        }
    }
    private void showDescription(){
        Snackbar.make(mContainerWidget.findViewById(R.id.flContainerView),
                mReaction.getDescriptionStringId(),
                Snackbar.LENGTH_LONG).show();
    }
}
