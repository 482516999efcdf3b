/*
 * Shows, year by year, whether zakat was recorded, in a list inside a pull-to-refresh layout.
 * getCall asks for the activity details of place's type, by year, for the last ten years, using
 * the customer id. updateContent fills in the last-practiced text and then replaces the list
 * adapter. The adapter is built from the place's statistics after normalizeDataSet has padded them
 * to one entry per year.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityStatisticsBean;
import com.tr.pelredex.salaam.rest.model.v3.StatItem;
import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZakatActivityDetailFragment extends BaseActivityDetailFragment {

    private static final String TAG = ZakatActivityDetailFragment.class.getName();


    private RecyclerView rvContainerView;
    private ZakatDetailAdapter adapter;

    public ZakatActivityDetailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.container = container;
        final SwipeRefreshLayout rootView = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_my_islam_zakat_detail, container, false);

        // Pulling to refresh hides the spinner at once. It then calls loadData(null) right away,
        // and again after 400 ms through a Handler on the current thread.
        rootView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                rootView.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(null);
                    }
                }, 400);

                loadData(null);
            }
        });


        rvContainerView = (RecyclerView) rootView.findViewById(R.id.rvContainerView);


        rvContainerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContainerView.addItemDecoration(new DividerItemDecoration(getContext()));

        return rootView;
    }

    @Override
    protected ExtendedCallAdapter<IslamicActivityStatisticsBean> getCall() {
        String type = place.getTypeJson();
        // The inherited years field is set to 10 before the request is built, so its last argument
        // is always "10".
        years = 10;

        return new ExtendedCallAdapter<>(RestClient.getInstance().getLogIslamicActivitiesService().getActivityDetails(type , CustomerManager.getUserId(), Period.year.name(), String.valueOf(years)));
    }

    @Override
    protected void updateContent(IslamicActivityStatisticsBean mDataSource, Bundle mTokens) {
        // Initialize subviews
        TextView tvLastPracticed = (TextView) mContainerWidget.findViewById(R.id.tvLastPracticed);
        // Set data about last time practice
        setLastPracticed(mDataSource, tvLastPracticed);

        int yearCount = 10;
        // Bundle.getInt returns 0 for a missing key, so a missing value or a zero keeps the
        // default of ten years.
        if (mTokens != null && mTokens.getInt("arg_years") != 0) {
            yearCount = mTokens.getInt("arg_years");
        }
        // A new adapter is made on every update, so the old rows are replaced rather than merged.
        adapter = new ZakatDetailAdapter(getContext(), normalizeDataSet(place.getActivityStat(mDataSource), yearCount));

        rvContainerView.setAdapter(adapter);
        rvContainerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected Map<String,StatItem> normalizeDataSet(Map<String,StatItem> data, int yearCount) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // yearCount only sets the starting capacity of the map. The loop always adds ten years,
        // and LinkedHashMap keeps them newest first.
        Map<String, StatItem> normalizedMap = new LinkedHashMap<>(yearCount);
        for (int i=0; i<10; i++) { // Last 10 years, starting from the current one
            // If the current year is Y, the keys are Y, Y-1 and so on down to Y-9, as strings to
            // match the keys in data.
            String strYear = String.valueOf(currentYear - i);

            if (data.get(strYear) == null) {
                // A year with no data gets an empty StatItem, so every year still shows a row.
                normalizedMap.put(strYear, new StatItem());
            } else {
                normalizedMap.put(strYear, data.get(strYear));
            }
        }

        return normalizedMap;
    }

}
