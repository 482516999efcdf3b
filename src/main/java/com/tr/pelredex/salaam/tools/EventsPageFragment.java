/*
 * Loads and lists one month's events for one pager page, filtered by comma-joined country and type
 * strings. The month, filters and page position come from the arguments set by the pager adapter.
 * onUpdateData replaces them and forces a reload when the pager selects this page. loadData passes
 * the month in "M-yyyy" form and both filters in a bundle to the base class, and success sends
 * those values to analytics. Rows are drawn by EventsListAdapter, and a tap forwards the event id
 * to ActionHandler.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.BaseListFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.v3.Event;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.adapters.AbstractWidgetAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment that hosts events at each page of ViewPager.
 */
public class EventsPageFragment extends BaseListFragment<Event> implements OnUpdate {

    /**
     * Keys of the bundle built in loadData and read in trackMixPanel. They differ from the plain
     * "types", "countries" and "date" keys used for this fragment's arguments.
     */
    private static final String ARG_TYPES = "arg_types";
    private static final String ARG_COUNTRIES = "arg_countries";
    private static final String ARG_DATE = "arg_date";
    public static final String TAG = EventsPageFragment.class.getSimpleName();
    /**
     * Month without zero padding, then the four-digit year, so the third month begins with "3-".
     */
    public static final String EVENT_API_DATE_FORMAT = "M-yyyy";

    public static final String EVENT_ID = "event_id";

    private String mCountries;
    private Date mDateEvents;
    private String mTypes;
    /**
     * Stays -1 until the arguments are read. The pager finds pages by this value.
     */
    private int mPosition = -1;

    @Override
    public int getFragmentLayout() {
        return R.layout.events_page_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the section used by the adapter and by ActionHandler for item taps.
        mSection = Section.EVENTS_COURSES_DETAIL;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            //arguments are only read before the first request
            if (mCall == null) {
                // These key strings equal the values of EventsFragment.ARG_COUNTRIES, ARG_TYPES
                // and ARG_DATE, which the pager adapter uses to build this fragment.
                mCountries = args.getString("countries");
                mTypes = args.getString("types");
                mDateEvents = (Date) args.getSerializable("date");

                mPosition = args.getInt("position");
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    protected Call<List<Event>> getCall(Lifestyle currentLifestyle, ExtendedCallback callBack, Integer limit, Integer offset, boolean append, boolean reset) {
        // Requests the whole month in one call, without limit or offset, sending the filter
        // strings as given.
        Call<List<Event>> call = RestClient.getInstance()
                .getToolsService().getEvents(Utility.formatDateString(mDateEvents, EVENT_API_DATE_FORMAT), mTypes, mCountries);
        return call;
    }

    @Override
    protected void loadData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reset) {
        // A request is made only on the first load or when reset is true, as onUpdateData passes.
        // Other calls made while a request exists do nothing.
        if ((mCall == null) || reset) {
            Bundle args = new Bundle();
            args.putString(ARG_DATE, Utility.formatDateString(mDateEvents, EVENT_API_DATE_FORMAT));
            args.putString(ARG_TYPES, mTypes);
            args.putString(ARG_COUNTRIES, mCountries);
            // Limit and offset go as null. trackMixPanel later reads the args it receives with the
            // same keys used here.
            super.loadData(null, null, append, reset, args);
        }
    }

    @Override
    protected void loadMoreData(@Nullable Integer limit, @Nullable Integer offset, boolean append, boolean reset) {
    }


    @Override
    public void success(Response<List<Event>> response, boolean append, Bundle args) {
        super.success(response, append, args);
        trackMixPanel("View", args);
    }

    private void trackMixPanel(String action, Bundle args) {
        // Missing args or keys become empty strings. The values are copied into final locals so
        // the anonymous HashMap's initializer block can use them.
        String date="", countries="", types="";
        if (args != null) {
            date = args.getString(EventsPageFragment.ARG_DATE, "");
            countries = args.getString(EventsPageFragment.ARG_COUNTRIES, "");
            types = args.getString(EventsPageFragment.ARG_TYPES, "");
        }

        final String finalDate = date;
        final String finalCountries = countries;
        final String finalTypes = types;

        HashMap<String, String> toolMap = new HashMap<String, String>() {
            {
                put("Action", action);
                put("Tool Name", "Events & Courses");
                put(EventsPageFragment.ARG_DATE, finalDate);
                put(EventsPageFragment.ARG_COUNTRIES, finalCountries);
                put(EventsPageFragment.ARG_TYPES, finalTypes);
            }
        };

        // Sends a "Tool Action" event with the action, the fixed tool name, and the month and
        // filters of the load.
        Analytics.track(getContext(), "Tool Action", toolMap, true);
    }


    @Override
    protected AbstractWidgetAdapter initAdapter() {
        return new EventsListAdapter(getActivity(), mDataSource, mSection, this);
    }

    @Override
    protected int getEmptyViewMessage() {

        // mTypes is split on commas, so "a,b" gives two types and an empty or null string gives
        // none.
        List<String> types = new ArrayList<>();
        if (!TextUtils.isEmpty(mTypes)) {
            types = Arrays.asList(mTypes.split(","));
        }

        // no_event shows only when no countries are set and the type count is not exactly one. For
        // example, types "a,b" with no countries gives no_event, while a single type or any
        // country gives no_event_match.
        return (TextUtils.isEmpty(mCountries)) &&  (types.size() != 1)? R.string.no_event: R.string.no_event_match;
    }


    @Override
    public void onItemClick(View view, int position) {
        Bundle args = new Bundle();
        // The event id is added only when the row holds an Event; the tap is forwarded in every
        // case.
        Object event = mDataSource.get(position);
        if (event instanceof Event) {
            Event e = (Event) event;
            args.putString(EVENT_ID, e.id);
            Log.d(TAG, "Selected event: " + e.toString());
        }
        ActionHandler.onItemClick(mSection, view, position, mAdapter.getDataSource(), args, mAdapter.isListPage());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new EventsDividerDecoration(getContext());
    }

    /**
     * Updates view's data upon changing filters
     *
     * @param date The month of the events to show.
     * @param countries A comma set of selected countries.
     * @param types A comma set of selected event types.
     */
    @Override
    public void onUpdateData(Date date, String countries, String types) {
        mCountries = countries;
        mTypes = types;
        mDateEvents = date;

        // Without an adapter the values are only stored. Otherwise the progress indicator shows
        // and loadData runs with reset true, so a new request is made.
        if (mAdapter != null) {
            showProgressIndicator();
            loadData(null, null, false, true);
        }
    }


    /**
     * True when any of the three given values differs from the stored one, compared with the
     * null-safe equals below.
     */
    private boolean isNotTheSame(Date date, String countries, String types) {
        return !equals(date, mDateEvents) || !equals(countries, mCountries) || !equals(types, mTypes);
    }

    /**
     * Null-safe equality check of two objects.
     *
     * @param obj1 first object
     * @param obj2 second object
     * @return true when both are null or the objects are equal
     */
    private boolean equals(Object obj1, Object obj2) {
        return obj1 != null ? obj1.equals(obj2) : (obj2 != null ? obj2.equals(obj1) : true);
    }

    /**
     * Used by EventsFragment's pager adapter to find the page for a selected position.
     */
    public int getPosition() {
        return mPosition;
    }
}
