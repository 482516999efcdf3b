/*
 * Shows the user's logged acts as a ring-shaped pie chart with four slices, a total in the centre
 * and one labelled button per act. onViewCreated starts a REST request for a summary map, and
 * success passes the body to updatePage, which rebuilds the chart data and the button labels.
 * Tapping a slice or a button opens a detail fragment for that act, and the floating button opens
 * the logging form. Both replace the container this fragment sits in and go on the back stack. The
 * detail buttons stay hidden while loading and whenever no counts come back.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.ActivityType;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Response;

public class MyIslamChartFragment extends ObjectLoaderFragment<Map<String, Integer>> implements OnChartValueSelectedListener {

    private static final String TAG = MyIslamChartFragment.class.getName();

    /**
     * Bundle key under which the selected ActivityType.Type is passed, as a Serializable, to the
     * detail fragments.
     */
    public static final String ARG_ISLAMIC_ACTIVITY = "islamic_activity";

    private PieChart pcActivitiesChart;
    private TextView tvDescription;
    private TextView tvAddEdit;
    private FloatingActionButton btnAddEditActivity;

    private Toolbar toolbar;

    /**
     * Parent passed to onCreateView. Its id is the target of the replace transactions, so the
     * detail and logging fragments take this fragment's place in the same container.
     */
    private ViewGroup container;

    private Button btnSadaka;
    private Button btnUmrah;
    private Button btnFasting;
    private Button btnZakat;

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_islam, container, false);
        this.container = container;
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);

        // The cast means this fragment works only inside LogYourIslamicActActivity; any other host
        // throws ClassCastException here.
        toolbar = ((LogYourIslamicActActivity) getActivity()).getToolbar();
        tvAddEdit = (TextView) toolbar.findViewById(R.id.tvAddEdit);

        // One listener serves all four buttons and reads the act from each button's tag, so every
        // button must get its ActivityType.Type tag before it is clicked.
        View.OnClickListener startActivityDetails = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityDetails((ActivityType.Type) view.getTag());
            }
        };

        btnSadaka = (Button) rootView.findViewById(R.id.btnSadaka);
        btnSadaka.setTag(ActivityType.Type.sadaka);
        btnSadaka.setOnClickListener(startActivityDetails);
        // Clearing the transformation method keeps the formatted label from being altered, for
        // instance by an all-caps style.
        btnSadaka.setTransformationMethod(null);

        btnUmrah = (Button) rootView.findViewById(R.id.btnUmrah);
        btnUmrah.setTag(ActivityType.Type.umrah);
        btnUmrah.setOnClickListener(startActivityDetails);
        btnUmrah.setTransformationMethod(null);

        btnFasting = (Button) rootView.findViewById(R.id.btnFasting);
        btnFasting.setTag(ActivityType.Type.fasting);
        btnFasting.setOnClickListener(startActivityDetails);
        btnFasting.setTransformationMethod(null);

        btnZakat = (Button) rootView.findViewById(R.id.btnZakat);
        btnZakat.setTag(ActivityType.Type.zakat);
        btnZakat.setOnClickListener(startActivityDetails);
        btnZakat.setTransformationMethod(null);

        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        btnAddEditActivity = (FloatingActionButton) rootView.findViewById(R.id.btnAddEditActivity);
        // Hidden until updatePage receives non-empty counts.
        setDetailButtonsVisibility(View.INVISIBLE);

        pcActivitiesChart = (PieChart) rootView.findViewById(R.id.pcActivities);
        setupChart(pcActivitiesChart);

        View btnAddEditActivity = rootView.findViewById(R.id.btnAddEditActivity);
        btnAddEditActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIslamicLog();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAddEdit.setText(R.string.widget_label_my_tracker);

        // Runs on each view creation, so coming back from a detail or logging screen through the
        // back stack fetches fresh counts.
        loadData(null);
    }

    @Override
    protected void loadData(Bundle args) {
        super.loadData(args);
        // Hiding the buttons again keeps stale counts off screen while the new request is pending.
        setDetailButtonsVisibility(View.INVISIBLE);

        mCall = new ExtendedCallAdapter<Map<String, Integer>>(
                RestClient.getInstance().getLogIslamicActivitiesService()
                .getActivitiesSummary(CustomerManager.getUserId()));
        mCall.enqueue(this, false, args);
    }

    @Override
    public void success(Response<Map<String, Integer>> response, boolean append, Bundle args) {
        super.success(response, append, args);
        // A null response becomes null data, which updatePage draws as the empty placeholder.
        updatePage(response == null ? null : response.body());
    }

    protected void updatePage(Map<String, Integer> datasource) {
        int sumValue = 0;
        PieDataSet dataSet;
        // With no data, a single gray entry of value 1 fills the whole ring, the centre shows 0
        // and the buttons stay hidden.
        if (datasource == null || datasource.isEmpty()) {
            ArrayList<PieEntry> entries = new ArrayList<>(1);
            entries.add(new PieEntry(1f));
            dataSet = new PieDataSet(entries, null);
            dataSet.setColors(new int[]{R.color.gray}, getContext());
        } else {
            // Missing keys count as 0. For example, {AD=3, AE=1} gives sadaka 3, fasting 1, umrah
            // and zakat 0, and a total of 4.
            int sadakaValue = datasource.get("AD") == null ? 0 : datasource.get("AD");
            int umrahValue = datasource.get("AS") == null ? 0 : datasource.get("AS");
            int fastingValue = datasource.get("AE") == null ? 0 : datasource.get("AE");
            int zakatValue = datasource.get("AR") == null ? 0 : datasource.get("AR");
            sumValue = sadakaValue + umrahValue + fastingValue + zakatValue;

            // Entries are added in the order sadaka, umrah, zakat, fasting, the same order as the
            // colours in setColors, because colours are assigned by position. Each entry also
            // carries its act type, so a tapped slice knows which detail to open.
            ArrayList<PieEntry> entries = new ArrayList<>(4);
            // The format is filled with the count first and the translated act name second.
            String format = getString(R.string.my_islam_chart_label_format);
            entries.add(new PieEntry(sadakaValue, ActivityType.Type.sadaka));
            entries.add(new PieEntry(umrahValue, ActivityType.Type.umrah));
            entries.add(new PieEntry(zakatValue, ActivityType.Type.zakat));
            entries.add(new PieEntry(fastingValue, ActivityType.Type.fasting));
            btnSadaka.setText(String.format(format, String.valueOf(sadakaValue), getString(R.string.sadaka)));
            btnUmrah.setText(String.format(format, String.valueOf(umrahValue), getString(R.string.umrah)));
            btnZakat.setText(String.format(format, String.valueOf(zakatValue), getString(R.string.zakat)));
            btnFasting.setText(String.format(format, String.valueOf(fastingValue), getString(R.string.voluntary_fasting)));
            setDetailButtonsVisibility(View.VISIBLE);

            dataSet = new PieDataSet(entries, getString(R.string.my_islam_dashboard_label));
            dataSet.setSliceSpace(3f);
            dataSet.setColors(new int[]{
                    R.color.my_islam_sadaka, R.color.my_islam_umrah, R.color.my_islam_zakat, R.color.my_islam_fasting }, getContext());
        }

        // Slice values are not drawn; the counts appear on the buttons and the total in the
        // centre.
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);

        pcActivitiesChart.setData(data);

        String activitiesNum = String.valueOf(sumValue);
        String centerText = String.format(getString(R.string.my_islam_center_text), activitiesNum);
        SpannableString spannableString = new SpannableString(centerText);
        // Only the first activitiesNum.length() characters get the larger style, e.g. 0 to 2 for a
        // total of 12, so the number is emphasised only if the centre-text format begins with it.
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.my_islam_total_activities_num),
                0, activitiesNum.length(), 0);

        pcActivitiesChart.setCenterText(spannableString);
        pcActivitiesChart.setCenterTextSize(getResources().getInteger(R.integer.my_islam_activity_center_text_size_dp));
        pcActivitiesChart.setCenterTextColor(getResources().getColor(R.color.textColor666));
        pcActivitiesChart.invalidate();
    }

    /**
     * A hole radius of 70 with a transparent circle of 75 turns the pie into a ring around the
     * centre text. Rotation is off, and a tap highlights a slice, which calls onValueSelected on
     * this fragment.
     */
    private void setupChart(PieChart pcActivitiesChart) {
        pcActivitiesChart.setRotationEnabled(false);
        pcActivitiesChart.setHighlightPerTapEnabled(true);
        pcActivitiesChart.setHoleRadius(70f);
        pcActivitiesChart.setTransparentCircleRadius(75f);
        pcActivitiesChart.setDrawCenterText(true);
        pcActivitiesChart.setDescription(null);
        pcActivitiesChart.setEntryLabelColor(ContextCompat.getColor(getContext(), R.color.black_40_transparent));

        pcActivitiesChart.setUsePercentValues(true);
        pcActivitiesChart.setOnChartValueSelectedListener(this);

        pcActivitiesChart.setNoDataText(null);

        pcActivitiesChart.animateY(1600, Easing.EasingOption.Linear);
        pcActivitiesChart.animateX(1600, Easing.EasingOption.Linear);

        pcActivitiesChart.setExtraOffsets(5f, 10f, 5f, 5f);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The gray placeholder entry carries no data, so tapping it opens nothing; the highlight
        // is cleared either way, so no slice stays selected.
        if (e.getData() != null) {
            startActivityDetails((ActivityType.Type)e.getData());
        }
        pcActivitiesChart.highlightValue(null);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Added to the back stack so that Back returns to the chart.
     */
    private void startIslamicLog() {
        Fragment fragment = new LogYourIslamicActFragment();

        getFragmentManager().
                beginTransaction().
                replace(container.getId(), fragment).
                addToBackStack(null).
                commit();
    }

    private void startActivityDetails(ActivityType.Type type) {
        Fragment fragment;
        Bundle args = new Bundle();
        args.putSerializable(ARG_ISLAMIC_ACTIVITY, type);
        if (type == ActivityType.Type.zakat) { //Zakat is handled separately from other activities
            fragment = new ZakatActivityDetailFragment();
        } else {
            fragment = new IslamicActivityDetailFragment();
        }
        fragment.setArguments(args);

        getFragmentManager().
                beginTransaction().
                replace(container.getId(), fragment).
                addToBackStack(null).
                commit();
    }

    private void setDetailButtonsVisibility(int visibility) {
        btnSadaka.setVisibility(visibility);
        btnUmrah.setVisibility(visibility);
        btnZakat.setVisibility(visibility);
        btnFasting.setVisibility(visibility);
    }
}
