/*
 * Shows statistics for one activity type as a bar chart plus a list, either by month of the year
 * or over recent years. The period starts as month, readArguments switches it to year for umrah,
 * and a radio group can change it later. Swipe refresh and a period change both call
 * loadData(null); the base class then fetches through getCall and passes the result to
 * updateContent. updateContent writes the last practiced text and a total, then normalizes the
 * statistics into a fixed, ordered run of keys that feeds both the chart and the list adapter.
 */
package com.tr.pelredex.salaam;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.ActivityType;
import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityStatisticsBean;
import com.tr.pelredex.salaam.rest.model.v3.StatItem;
import com.tr.pelredex.salaam.support.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IslamicActivityDetailFragment extends BaseActivityDetailFragment {

    private static final String TAG = IslamicActivityDetailFragment.class.getName();

    private Period period;
    private BarChart chart;

    public IslamicActivityDetailFragment() {
        // Month is the default until readArguments sets the period for the activity type.
        this.period = Period.month;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by super is not used; this fragment inflates its own root below.
        super.onCreateView(inflater, container, savedInstanceState);

        final SwipeRefreshLayout rootView = (SwipeRefreshLayout)
                inflater.inflate(R.layout.fragment_my_islam_activity_detail, container, false);

        rootView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, and the reload runs 400 ms later on the thread
                // that created the Handler.
                rootView.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(null);
                    }
                }, 400L);
            }
        });

        this.container = container;

        chart = (BarChart) rootView.findViewById(R.id.bcChart);
        initChart();
        this.years = 5;
        // Each button's tag holds its Period, so the change listener reads the period from the
        // checked button instead of mapping ids.
        rootView.findViewById(R.id.rbByMonths).setTag(Period.month);
        rootView.findViewById(R.id.rbByYears).setTag(Period.year);
        RadioGroup rgPeriodSwitch = (RadioGroup) rootView.findViewById(R.id.rgPeriodSwitch);
        // Checked before the listener is attached, so setting the initial state does not trigger a
        // reload.
        rgPeriodSwitch.check(period == Period.month ? R.id.rbByMonths : R.id.rbByYears);
        rgPeriodSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Every switch changes the period and refetches.
                period = (Period) radioGroup.findViewById(i).getTag();
                loadData(null);
            }
        });

        return rootView;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Umrah is shown by year; every other type by month.
        period = place == ActivityType.Type.umrah ? Period.year : Period.month;
    }

    private void initChart() {
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setDescription(null);
        chart.setNoDataText(null);
        chart.setFitBars(true);
        chart.setScaleEnabled(false);

        YAxis yAxisLeft = chart.getAxisLeft();
        // Counts are whole numbers, so a granularity of 1 keeps y-axis labels on integer steps.
        yAxisLeft.setGranularity(1);
        yAxisLeft.setGranularityEnabled(true);

        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);

        yAxisLeft.setDrawTopYLabelEntry(true);
        // No extra space above or below, so the axis range follows the data.
        yAxisLeft.setSpaceTop(0);
        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setTextColor(getResources().getColor(R.color.textColor666));

        XAxis xa = chart.getXAxis();
        xa.setPosition(XAxis.XAxisPosition.BOTTOM);
        xa.setTextSize(10f);
        xa.setTextColor(getResources().getColor(R.color.textColor666));
        xa.setDrawAxisLine(true);
        xa.setDrawGridLines(true);
        // One label slot per bar index, matching the integer x values set in updateChart.
        xa.setGranularity(1);
        xa.setDrawGridLines(false);

        chart.getAxisRight().setDrawLabels(false);
        // Animates the bars rising over 1900 ms with linear easing.
        chart.animateY(1900, Easing.EasingOption.Linear);
    }

    @Override
    protected ExtendedCallAdapter<IslamicActivityStatisticsBean> getCall() {
        // Sends the type's JSON name, the user id, the period name and a fixed span of 5 years.
        String type = place.getTypeJson();
        int years = 5;

        return new ExtendedCallAdapter<>(RestClient.getInstance().getLogIslamicActivitiesService()
                .getActivityDetails(type, CustomerManager.getUserId(), this.period.name(),
                        String.valueOf(years)));
    }

    @Override
    protected ViewGroup getRootView() {
        // Null when the fragment has no view yet or any longer.
        return getView() != null ? (ViewGroup) getView().findViewById(R.id.rlContainer) : null;
    }

    @Override
    protected void updateContent(IslamicActivityStatisticsBean mDataSource, Bundle args) {
        Log.d(TAG, "updateContent()");
        TextView tvLastPracticed = (TextView) mContainerWidget.findViewById(R.id.tvLastPracticed);
        setLastPracticed(mDataSource, tvLastPracticed);

        TextView tvPracticedThisYear =
                (TextView) mContainerWidget.findViewById(R.id.tvPracticedThisYear);
        // The total sums every entry in the type's statistics map, not only the normalized bars.
        String totalActivities = String.valueOf(getTotalActivities(mDataSource));
        String activity = place.getActivityName(getContext());
        boolean isByYear = this.period == Period.year;
        String format = getString(isByYear ? R.string.my_islam_practiced_this_period : R.string
                .my_islam_practiced_this_year);
        // The chosen format takes the count first and the activity name second.
        if (this.place.equals(ActivityType.Type.fasting)) {
            // Fasting uses its own label strings
            format = getString(isByYear ? R.string.my_islam_practiced_this_period2 : R.string
                    .my_islam_practiced_this_year2);
        }
        String totalActivitiesLabel = String.format(format, totalActivities, activity);

        SpannableString ssTotalActivities = new SpannableString(totalActivitiesLabel);
        // Bold covers as many leading characters as the count has digits; for example, a total of
        // 12 bolds the first two characters.
        ssTotalActivities.setSpan(new StyleSpan(Typeface.BOLD), 0, totalActivities.length(), 0);
        tvPracticedThisYear.setText(ssTotalActivities);

        // By year, the bar count comes from the arg_years argument; by month it is always 12.
        int barNum = isByYear ? args.getInt("arg_years") : 12;
        Map<String, StatItem> data = normalizeDataSet(place.getActivityStat(mDataSource), barNum);
        // The same ordered map drives the chart and the list, so bar i and row i share a key.
        updateChart(data);

        ListView lvActivityDetails = (ListView) mContainerWidget.findViewById(R.id.lvActivityDetails);
        ListAdapter adapter = new ActivityDetailListAdapter(getContext(), data);
        lvActivityDetails.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildren(lvActivityDetails);
    }

    private void updateChart(Map<String, StatItem> data) {
        // The x value is the map's iteration position; after monthly normalization, Jan is 0 and
        // Dec is 11.
        List<BarEntry> entries = new ArrayList<>(data.size());

        int i = 0;
        for (StatItem stat : data.values()) {
            entries.add(new BarEntry(i++, stat.getCount()));
        }

        BarDataSet bds = new BarDataSet(entries, null);
        bds.setDrawValues(false);
        bds.setColor(getResources().getColor(R.color.my_islam_activity_detail_bar_color));
        bds.setHighLightColor(getResources().getColor(R.color.colorPrimaryDark));
        bds.setHighLightAlpha(255);

        BarData barData = new BarData(bds);
        // Each bar fills 0.7 of its one-unit slot, leaving gaps between bars.
        barData.setBarWidth(0.7f);

        // Set the bottom axis labels from the keys of the data map.
        XAxis xAxis = chart.getXAxis();
        xAxis.setLabelCount(data.size());
        // The formatter turns each x index back into its map key.
        xAxis.setValueFormatter(new XAxisValueFormatter(data));

        chart.setData(barData);
        chart.setHighlightPerTapEnabled(false);
        chart.getLegend().setEnabled(false);

        // Call invalidate to force chart to redraw.
        chart.invalidate();
    }

    @Override
    protected Map<String, StatItem> normalizeDataSet(Map<String, StatItem> data, int count) {

        // By month, i runs 0 to count-1 and i + 1 is parsed as a month number; for example, i = 0
        // gives January. The full English name is used for the lookup and the three-letter name
        // becomes the key, such as "Jan". By year, keys run from currentYear - count + 1 up to
        // currentYear. Missing entries get an empty StatItem, so every key has a bar.
        boolean byMonth = period == Period.month;

        // Insertion order is kept, so keys stay chronological for the chart and list.
        Map<String, StatItem> normalizedMap = new LinkedHashMap<>(count);
        SimpleDateFormat sdfM = new SimpleDateFormat("M");
        SimpleDateFormat sdfMMM = new SimpleDateFormat("MMM", Locale.US);
        // Locale.US makes lookups use English month names whatever the device locale is.
        SimpleDateFormat sdfMMMM = new SimpleDateFormat("MMMM", Locale.US);

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        for (int i = 0; i < count; i++) {
            if (byMonth) {
                try {
                    Date dateMonth = sdfM.parse(String.valueOf(i + 1));
                    String strMonth = sdfMMMM.format(dateMonth);
                    if (data.get(strMonth) == null) {
                        normalizedMap.put(sdfMMM.format(dateMonth), new StatItem());
                    } else {
                        normalizedMap.put(sdfMMM.format(dateMonth), data.get(strMonth));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // For example, count 5 and current year Y yield Y-4, Y-3, Y-2, Y-1 and Y as i goes
                // from 0 to 4.
                String year = String.valueOf(currentYear - count + i + 1);
                if (data.get(year) == null) {
                    normalizedMap.put(year, new StatItem());
                } else {
                    normalizedMap.put(year, data.get(year));
                }
            }
        }


        return normalizedMap;
    }

    /**
     * Sums the count of every entry for this type; an empty map gives 0.
     */
    private Integer getTotalActivities(IslamicActivityStatisticsBean data) {
        int total = 0;
        for (StatItem item : place.getActivityStat(data).values()) {
            total += item.getCount();
        }
        return total;
    }


    private static class XAxisValueFormatter implements AxisValueFormatter {
        private final Map<String, StatItem> data;

        public XAxisValueFormatter(Map<String, StatItem> data) {
            this.data = data;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis value is rounded to the nearest bar index; an index outside the keys gives
            // an empty label, and labels are upper-cased, so "Jan" becomes "JAN".
            int index = Math.round(value);
            // The key list is rebuilt from the map's insertion order on each call.
            LinkedList<String> labels = new LinkedList<>(this.data.keySet());
            String label = index >= 0 && index < labels.size() ? labels.get(index) : "";
            return label.toUpperCase();
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }

    }
}
