/*
 * Shows glossary terms matching a search keyword in a scrolling list, with a button that jumps
 * back to the top. update stores the query and can trigger a reload; loadData packs the query into
 * a Bundle, getCall sends it to the keyword search, and success reads it back from that Bundle to
 * log an event. queryParam must be set before loading, since getCall reads it at request time.
 */
package com.tr.pelredex.salaam.rest.model.glossary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GlossarySearchResultFragment extends BaseListFragment<TermEntry> {
    private String queryParam;
    private static final String ARG_SEARCH_TERM = "Search term";

    public GlossarySearchResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSection = Section.GLOSSARY;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater,container);
        setUpFloatingActionBtn(mBtnToTop, mrvContainerView);
    }

    protected void setUpFloatingActionBtn(final ImageButton imageButton, final RecyclerView recyclerView){
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static final int THRESHOLD = 150;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button shows once the vertical scroll offset passes 150: an offset of 200
                // shows it, while 150 or less hides it.
                if (recyclerView.computeVerticalScrollOffset() > THRESHOLD) {
                    mBtnToTop.show();

                } else {
                    mBtnToTop.hide();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reload) {
        Bundle args = new Bundle();
        // The query travels in this Bundle so success receives the term this load used rather than
        // reading the field later.
        args.putString(ARG_SEARCH_TERM,queryParam);
        super.loadData(limit, offset, append, reload, args);
    }

    @Override
    protected void setupOnEndScrollListener() {

    }

    @Override
    protected AbstractWidgetAdapter initAdapter() {
        return new GlossarySearchResultAdapter(getContext(),mDataSource,this);
    }

    public void update(String query,boolean reload) {
        this.queryParam = query;
        // With reload false only the query is stored, and the next load uses it.
        if (reload) loadData(null,null,false, true);
    }

    @Override
    protected Call<List<TermEntry>> getCall(Lifestyle currentLifestyle, ExtendedCallback<List<TermEntry>> callBack, Integer limit, Integer offset, boolean append, boolean reload) {
        return RestClient.getInstance().getGlossaryService().getTermByKeyword(queryParam);
    }

    @Override
    public void success(Response<List<TermEntry>> response,boolean append,Bundle args) {
        // A missing Bundle logs an empty term instead of failing; tracking happens before the
        // parent handles the response.
        trackMixPanel("Search",args == null ? "" : args.getString(ARG_SEARCH_TERM,""));
        super.success(response, append,args);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_glossary_search;
    }

    @Override
    protected int getEmptyViewMessage() {
        return R.string.glossary_search_no_results;
    }

    protected void trackMixPanel(final String action,final String term){
        // Sends one event with the action, the tool name Glossary and the term under the key
        // "Search term", filled through an anonymous HashMap initializer.
        Analytics.track(getContext(), "Tool Action", new HashMap<String, String>() {
            {
                put("Action",action);
                put("Tool Name", "Glossary");
                put(ARG_SEARCH_TERM, term);
            }
        },true);
    }
}
