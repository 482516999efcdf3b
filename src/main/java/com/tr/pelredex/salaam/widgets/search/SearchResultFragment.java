/*
 * Runs a search and shows the results grouped by section. loadData starts an asynchronous request
 * for the query. On success, an empty result clears the list and installs the no-results view;
 * otherwise each SearchBean is sorted into the shared ItemSection collections, and only sections
 * that have items and are enabled in the app configuration are kept. mDisplaySections is the list
 * the adapter renders, so every change to it is followed by notifyDataSetChanged. The first query
 * comes from the arguments under KEY_QUERY, and update can run a new one later.
 */
package com.tr.pelredex.salaam.widgets.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tr.pelredex.salaam.ItemSection;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.SearchBean;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.EmptyRecyclerView;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.SearchResultListAdapter;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class SearchResultFragment extends ListLoaderFragment<SearchBean> {
    public static final String KEY_QUERY = "query";
    public static final String TAG = SearchResultFragment.class.getSimpleName();

    /**
     * The adapter's backing list, shared by reference: it is cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the current contents.
     */
    List<ItemSection> mDisplaySections = new ArrayList<>();
    private View mSearchLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainerWidget = container;
        mSearchLayout = inflater.inflate(R.layout.search_result_list, container, false);
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        mrvContainerView = (RecyclerView) mSearchLayout.findViewById(R.id.rvContainerView);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mAdapter = new SearchResultListAdapter(mDisplaySections, SearchResultFragment.this, null);
        mrvContainerView.setAdapter(mAdapter);
        mrvContainerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mrvContainerView.setBackgroundResource(R.color.textColorBlack);
        return mSearchLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizes the window for the soft keyboard and keeps the keyboard hidden when this screen
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set with KEY_QUERY before the view is created; a missing bundle
        // throws here.
        String query = getArguments().getString(KEY_QUERY);
        loadData(query);
    }


    /**
     * Returns null when the layout has no empty_view, and that null is then set as the list's
     * empty view.
     */
    protected View getEmptyView(View container) {
        View view = container.findViewById(R.id.empty_view);
        if (view != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.search_no_results);
        }
        return view;
    }


    public void loadData(String query) {
        isLoadingData = true;
        hideError();
        hideProgressIndicator();
        showProgressIndicator();
        mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getSearchService().getData(query));
        // The fragment itself is the callback, so the response arrives in success below.
        mCall.enqueue(this, false);
        trackMixPanel("Search", query);
    }

    @Override
    public void success(Response<List<SearchBean>> response, boolean append, Bundle args) {
        isLoadingData = false;
        List<SearchBean> data = response.body();
        hideProgressIndicator();
        // response.body() must not be null here; an empty list clears the sections and hands the
        // no-results view to EmptyRecyclerView.
        if (data.size() == 0) {
            mDisplaySections.clear();
            if (mrvContainerView instanceof EmptyRecyclerView)
                ((EmptyRecyclerView) mrvContainerView).setEmptyView(getEmptyView(mSearchLayout));
            mAdapter.notifyDataSetChanged();
        } else
            processResult(data);
    }

    /**
     * Example: results [news A, video B, news C] put A and C in the news section and B in the
     * video section. A section missing from the config, or disabled there, is dropped even when it
     * has items.
     */
    private void processResult(List<SearchBean> data) {
        mDisplaySections.clear();
        // ItemSection.getSections() is shared across queries, so it must be emptied first, or
        // items from the previous search would stay.
        resetCollection();
        for (SearchBean bean : data) {
            // Beans for which getSection returns null belong to no section and are dropped.
            Section section = ItemSection.getSection(bean);
            if (section != null)
                ((ItemSection) ItemSection.getSections().get(section)).add(bean);
        }
        ConfigItem mainConfig = MySalaamApplication.ConfigHolder.getInstance(getContext());
        for (ItemSection section : ItemSection.getSections().values()) {
            ConfigItem config = mainConfig.findById(section.getId());
            if (!section.getItemList().isEmpty() && config != null && config.isEnabled())
                mDisplaySections.add(section);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void resetCollection() {
        for (ItemSection section : ItemSection.getSections().values()) {
            section.getItemList().clear();
        }
    }

    @Override
    protected RecyclerView getContainerView() {
        return mrvContainerView;
    }

    public void update(Bundle args) {
        String query = args.getString(KEY_QUERY);
        loadData(query);
    }

    /**
     * Removes the empty view, then empties both the displayed list and the shared section
     * collections.
     */
    public void reset() {
        if (mrvContainerView instanceof EmptyRecyclerView)
            ((EmptyRecyclerView) mrvContainerView).setEmptyView(null);
        mDisplaySections.clear();
        resetCollection();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends an analytics event named "Search Action" with the action and keyword; the anonymous
     * HashMap subclass captures both parameters in its initializer.
     */
    private void trackMixPanel(String action, String keyword) {
        Analytics.track(getContext(), "Search Action", new HashMap<String, String>() {{
            put("Action", action);
            put("Keyword", keyword);
        }}, true);
    }
}
