/*
 * Base for screens that show statistics for one Islamic activity type, loaded as a single
 * IslamicActivityStatisticsBean. The type comes from the islamic_activity argument in onCreate and
 * sets the toolbar title once the view exists, after which loadData requests the data. Each
 * successful response rebuilds the content through the subclass's updateContent and reveals the
 * edit button. Subclasses supply the request, the content rendering and the reshaping of the
 * statistics map.
 */
package com.tr.pelredex.salaam;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.model.v3.ActivityType;
import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityStatisticsBean;
import com.tr.pelredex.salaam.rest.model.v3.StatItem;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseActivityDetailFragment extends ObjectLoaderFragment<IslamicActivityStatisticsBean> {

    protected Toolbar toolbar;
    protected TextView tvAddEdit;
    protected FloatingActionButton btnAddEditActivity;

    /**
     * Key under which loadData always puts a years value into the request arguments.
     */
    static final String ARG_YEARS = "arg_years";   //  years range of presentation
    protected int years;
    protected ActivityType.Type place;
    protected ViewGroup container;

    protected enum Period {
        month,
        year
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContainerWidget = (ViewGroup) view;

        //  set the toolbar title from the activity type
        toolbar = ((LogYourIslamicActActivity)getActivity()).getToolbar();
        // The toolbar comes from the host LogYourIslamicActActivity, so the cast fails in any
        // other activity, and place must already be read for the title.
        tvAddEdit = (TextView) toolbar.findViewById(R.id.tvAddEdit);
        tvAddEdit.setText(place.getActivityName(getContext()));

        //  this will handle edit
        btnAddEditActivity = (FloatingActionButton)view.findViewById(R.id.btnAddEditActivity);
        btnAddEditActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIslamicLog();
            }
        });
        // The button stays hidden until the first successful load shows it.
        btnAddEditActivity.hide();

        // Loading starts here rather than in onCreate because success needs btnAddEditActivity to
        // exist.
        loadData(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the activity type under the same key that readArguments reads from the arguments.
        outState.putSerializable("islamic_activity", place);

        super.onSaveInstanceState(outState);
    }

    protected void readArguments() {
        // Requires arguments carrying a serialized ActivityType.Type under islamic_activity.
        place = (ActivityType.Type)getArguments().getSerializable("islamic_activity");
    }


    //  append here makes no sense, as the view cannot be appended here, and we always get full information of all sections, simple reconstruct
    protected abstract void updateContent(IslamicActivityStatisticsBean data, Bundle args);

    @Override
    public void success(Response<IslamicActivityStatisticsBean> response, boolean append, Bundle args) {
        super.success(response, append, args);

        //  now update the UI here
        if (mDataSource != null) {
            updateContent(mDataSource, args);
        }
        // The button appears 500 ms after every successful response, whether or not the content
        // was updated.
        btnAddEditActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnAddEditActivity.show();
            }
        }, 500);    //show FAB with some delay

    }

    protected void startIslamicLog() {
        Fragment fragment = new LogYourIslamicActFragment();
        // addToBackStack lets back return to this statistics screen after the log fragment
        // replaces it.
        getFragmentManager().beginTransaction()
                .replace(container.getId(), fragment).addToBackStack(null)
                .commit();
    }

    @Override
    protected void loadData(Bundle args) {
        super.loadData(args);

        // A new call is taken from the subclass on each load. A null args becomes an empty Bundle,
        // and the years range is added unless args already carries one. Example: loadData(null)
        // with years 5 enqueues with arg_years = 5.
        mCall = getCall();

        //  need to load also passed args, if availble
        if (args == null)
            args = new Bundle();

        //  use the current years range unless one was passed
        if (!args.containsKey(ARG_YEARS))
            args.putInt(ARG_YEARS, years);

        mCall.enqueue(this, false, args);
    }

    protected abstract ExtendedCallAdapter<IslamicActivityStatisticsBean> getCall();

    protected abstract Map<String, StatItem> normalizeDataSet(Map<String, StatItem> dataSet, int numOfReturnedBuckets);

    protected void setLastPracticed(IslamicActivityStatisticsBean mDataSource, TextView tvLastPracticed) {
        Date lp = mDataSource.getLastPracticed();
        String lastPracticedDate;
        if (null == lp) {
            lastPracticedDate = getString(R.string.not_practiced);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            lastPracticedDate = formatter.format(mDataSource.getLastPracticed());
        }
        String lastPracticed = String.format(getString(R.string.my_islam_last_practiced), lastPracticedDate);
        SpannableString ssLastPracticed = new SpannableString(lastPracticed);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The bold span covers the last lastPracticedDate.length() characters, so it marks the
        // date only when the format string ends with it: a 30-character line ending in a
        // 10-character date bolds characters 20 to 30.
        ssLastPracticed.setSpan(boldSpan, lastPracticed.length() - lastPracticedDate.length(),
                lastPracticed.length(), 0);

        tvLastPracticed.setText(ssLastPracticed);
    }

}
