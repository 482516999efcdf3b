/*
 * Shows nearby mosques as a vertical list ordered by distance from the current location, with a
 * header giving the count. Each load's results replace the adapter's contents, and tapping a row
 * opens MapActivity with that mosque and the user's location.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.google.Result;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.List;

public class IslamicSitesListFragment extends IslamicSitesBaseFragment implements OnMosqueClickListener {
    private MosqueListAdapter adapter;
    private TextView tvMosqueNo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_islamic_sites_list, container, false);
        // Kept for updateview, which fills it and makes it visible after each successful load.
        tvMosqueNo = (TextView) rootView.findViewById(R.id.tvMosqueNo);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mrvContainerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same Location instance the base class updates in place, so its
        // sorting and distances use the latest fix.
        adapter = new MosqueListAdapter(location, this);
        mrvContainerView.setAdapter(adapter);
        mrvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));
        setUpPullToRefresh(view);
    }

    private void setUpPullToRefresh(View view) {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // The swipe container is only disabled, so pull-to-refresh gestures do nothing.
        swipeContainer.setEnabled(false);
    }

    @Override
    protected void processResult(List<Result> results) {
        // Each load replaces the whole list rather than adding to it.
        adapter.replaceAll(results);
    }

    @Override
    protected void updateview(List<Result> results) {
        // Bolds as many leading characters as the count has digits, so 12 results bold characters
        // 0 to 2. This marks the number only when the plural text begins with it. Zero results get
        // no bold.
        String mosquesNearStr = getResources().getQuantityString(R.plurals.mosques_near, results.size(), results.size());
        SpannableString span = new SpannableString(mosquesNearStr);
        String size = String.valueOf(results.size());
        if (results.size() > 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, size.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvMosqueNo.setText(span);
        tvMosqueNo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The row's tag is the Result the adapter set when binding.
        Result result = ((Result) view.getTag());
        Intent intent = new Intent(getContext(), MapActivity.class);
        intent.putExtra(MapActivity.RESULT, result);
        intent.putExtra(MapActivity.LOCATION, location);
        // Scene transition animations need API 21 (Lollipop) or later; older versions start the
        // activity without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Utility.getActivity(getActivity())).toBundle());
        } else {
            startActivity(intent);
        }
    }
}
