/*
 * Supplies the cells of a month grid, each showing a Gregorian day number with its Hijri day
 * beneath or beside it. The constructor stores the month and year, derives the Hijri month string
 * for them, then populateFromCaldroidData reads the disabled and selected dates, min/max bounds,
 * week start, six-week flag and clicked date from the caldroidData map and builds datetimeList.
 * getView inflates or reuses a date_cell view and hands its two TextViews to customizeTextView.
 * That method layers styling in a fixed order: month-mismatch colors, disabled or out-of-range,
 * selected, clicked, and finally a reset when none of the last three applied. setAdapterDateTime
 * rebuilds the grid for another month but leaves hijriMonth untouched, which updateToday
 * recomputes.
 */
package com.drasania.hijri.caldroid;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasania.hijrical.R;
import com.drasania.hijricalendar.HijriCalendarDate;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Subclasses can reach all protected state and override customizeTextView or setCustomResources to
 * change cell styling.
 */
public class CaldroidGridAdapter extends BaseAdapter {

    // THIS ADAPTER IS PUBLIC FOR OTHER ADAPTERS THAT EXTENDS THIS

    private static final String TAG = "CaldroidGridAdapter";
    protected Context context;

    // Caldroid size & color resources

    protected Resources resources;

    // For more enhancement
    protected HashMap<String, Object> caldroidData;
    protected HashMap<String, Object> extraData;

    // Dates
    protected DateTime today;
    /**
     * Set in the constructor and in updateToday; each cell's Hijri month string is compared with
     * it by equals to choose text colors.
     */
    private String hijriMonth; //for Hijri Month
    protected int month;
    protected int year;

    // Dates shown in the grid
    protected ArrayList<DateTime> datetimeList;

    // Data to set on calendar cell
    protected ArrayList<DateTime> disableDates;
    /**
     * Used as a set for constant-time lookups; the value 1 carries no meaning.
     */
    protected HashMap<DateTime, Integer> disableDatesMap = new HashMap<DateTime, Integer>();

    protected ArrayList<DateTime> selectedDates;
    /**
     * Same set-style lookup for selected dates, filled from the "selectedDates" entry.
     */
    protected HashMap<DateTime, Integer> selectedDatesMap = new HashMap<DateTime, Integer>();


    /**
     * Field initializers run before the constructor body, so this calls getToday, which caches
     * today, and the clicked cell defaults to the current date until caldroidData supplies
     * "clickedDate".
     */
    protected DateTime clickedDate = getToday();
    /**
     * Null means no lower bound; only dates strictly earlier are shown disabled, so the bound
     * itself stays enabled.
     */
    protected DateTime minDateTime;
    protected DateTime maxDateTime;
    /**
     * Passed to CalendarHelper.getFullWeeks to decide which weekday starts each grid row.
     */
    protected int startDayOfWeek;
    protected boolean sixWeeksInCalendar;

    // Constructor

    public CaldroidGridAdapter(Context context, int month, int year,
                               HashMap<String, Object> caldroidData,
                               HashMap<String, Object> extraData) {
        super();
        this.month = month;
        // Computed from the Gregorian month and year, so it must be refreshed whenever those
        // change if colors are to stay consistent.
        this.hijriMonth = HijriCalendarDate.getCurrentHijriMonth(month, year);
        this.year = year;
        this.context = context;
        this.caldroidData = caldroidData;
        this.extraData = extraData;

        resources = context.getResources();

        Log.d(TAG, "construct CaldroidGridAdapter");

        // Must run after caldroidData is assigned; it also fills datetimeList so getCount works
        // right away. The map needs non-null "startDayOfWeek" and "sixWeeksInCalendar" entries
        // because both are unboxed there.
        populateFromCaldroidData();
    }

    /**
     * Rebuilds the grid with the start day and six-week flag already read from caldroidData; call
     * updateToday afterwards to bring hijriMonth in line with the new month.
     */
    public void setAdapterDateTime(DateTime dateTime) {
        month = dateTime.getMonth();
        year = dateTime.getYear();
        datetimeList = CalendarHelper.getFullWeeks(
                month,
                year,
                startDayOfWeek,
                sixWeeksInCalendar);
    }

    public ArrayList<DateTime> getDatetimeList() {
        return datetimeList;
    }

    /**
     * Replacing the map re-reads every setting and rebuilds datetimeList, so styling follows the
     * new data on the next getView.
     */
    public void setCaldroidData(HashMap<String, Object> caldroidData) {
        this.caldroidData = caldroidData;
        populateFromCaldroidData();
    }

    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * Retrieve internal parameters from caldroidData
     */
    @SuppressWarnings("unchecked")
    private void populateFromCaldroidData() {
        // Get disabled dates
        disableDates = (ArrayList<DateTime>) caldroidData.get("disableDates");
        // When the list is absent, the field becomes null and customizeTextView skips the map
        // lookup, so stale map entries from an earlier call are never consulted.
        if (disableDates != null) {

            // For set backgrounds
            disableDatesMap.clear();
            for (DateTime dateTime : disableDates) {
                disableDatesMap.put(dateTime, 1);
            }
        }

        // Get selected dates
        selectedDates = (ArrayList<DateTime>) caldroidData.get("selectedDates");
        if (selectedDates != null) {
            selectedDatesMap.clear();
            for (DateTime dateTime : selectedDates) {
                selectedDatesMap.put(dateTime, 1);
            }
        }

        // Min date
        minDateTime = (DateTime) caldroidData.get("_minDateTime");

        // Max date
        maxDateTime = (DateTime) caldroidData.get("_maxDateTime");

        // Setup other stuffs
        startDayOfWeek = (Integer) caldroidData.get("startDayOfWeek");

        // Whether the calendar always shows six weeks
        sixWeeksInCalendar = (Boolean) caldroidData.get("sixWeeksInCalendar");

        // Clicked date
        Object clickedDateObject = caldroidData.get("clickedDate");
        // Without the key, clickedDate keeps its previous value, initially today.
        if (clickedDateObject != null) {
            clickedDate = (DateTime) clickedDateObject;
        }

        // datetime list
        datetimeList = CalendarHelper.getFullWeeks(
                month,
                year,
                startDayOfWeek,
                sixWeeksInCalendar);
    }

    /**
     * Update today and the current Hijri month
     */
    public void updateToday() {
        // Replaces the cached date that getToday otherwise keeps forever after its first call.
        today = CalendarHelper.convertDateToDateTime(new Date());
        this.hijriMonth = HijriCalendarDate.getCurrentHijriMonth(month, year);
    }

    protected DateTime getToday() {
        // Lazily created once; later calls return the same value until updateToday replaces it.
        if (today == null) {
            today = CalendarHelper.convertDateToDateTime(new Date());
        }

        return today;
    }

    private ViewGroup getParentViewGroup(View view){
        ViewGroup parentView = null;
        // Returns null for a detached view or one whose parent is not a ViewGroup, letting callers
        // try another view.
        if(view != null && view.getParent() != null && view.getParent() instanceof ViewGroup){
            parentView = (ViewGroup) view.getParent();
        }
        return parentView;
    }

    /**
     * Customize the calendar based on custom resources
     */
    protected void setCustomResources(DateTime dateTime, View backgroundView, TextView textView) {
        // Set custom background resource
        @SuppressWarnings("unchecked")
        HashMap<DateTime, Integer> backgroundForDateTimeMap = (HashMap<DateTime, Integer>) caldroidData
                .get("_backgroundForDateTimeMap");

        // Values are drawable resource ids keyed by DateTime; a missing map or key leaves the
        // view's background unchanged.
        if (backgroundForDateTimeMap != null) {
            Integer backgroundResource = backgroundForDateTimeMap.get(dateTime);
            if (backgroundResource != null) {
                backgroundView.setBackgroundResource(backgroundResource);
            }
        }

        // Set custom text color
        @SuppressWarnings("unchecked")
        HashMap<DateTime, Integer> textColorForDateTimeMap = (HashMap<DateTime, Integer>) caldroidData
                .get("_textColorForDateTimeMap");

        if (textColorForDateTimeMap != null) {
            Integer textColorResource = textColorForDateTimeMap.get(dateTime);
            if (textColorResource != null) {
                // Values are color resource ids, resolved through resources before being applied.
                textView.setTextColor(resources.getColor(textColorResource));
            }
        }
    }

    /**
     * Customize each textview in each cell
     */
    protected void customizeTextView(int position, TextView tvHijriCalendarDate, TextView tvGregorianCalendarDate) {
        // Defaults applied first because a reused cell may still carry colors from another date.
        tvHijriCalendarDate.setTextColor(resources.getColor(R.color.caldroid_black50));
        tvGregorianCalendarDate.setTextColor(resources.getColor(R.color.caldroid_black));

        // Get the date of this cell
        DateTime dateTime = datetimeList.get(position);

        // Calendar.getInstance starts from the current moment; the date resolves from YEAR and
        // DAY_OF_YEAR because DAY_OF_YEAR is set after MONTH, and the most recently set field
        // wins.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, dateTime.getYear());
        calendar.set(Calendar.MONTH, dateTime.getMonth());
        calendar.set(Calendar.DAY_OF_YEAR, dateTime.getDayOfYear());
        calendar.set(Calendar.HOUR, dateTime.getHour());
        calendar.set(Calendar.MINUTE, dateTime.getMinute());
        calendar.set(Calendar.SECOND, dateTime.getSecond());

        HijriCalendarDate hijriCalendarDate = new HijriCalendarDate(calendar, 0);

        String hijriSimpleDateDay = hijriCalendarDate.getSimpleDateDay();
        // This month string is what gets compared with hijriMonth below.
        String hijriDateMonth = HijriCalendarDate.getSimpleDateMonth(calendar, 0);

        tvHijriCalendarDate.setText(hijriSimpleDateDay);
        tvGregorianCalendarDate.setText(String.valueOf(dateTime.getDay()));

        // The cell container is found through the Hijri TextView's parent, falling back to the
        // Gregorian one's; backgrounds are set on it, not on the TextViews.
        LinearLayout dateCellViewGroup = (LinearLayout) ((getParentViewGroup(tvHijriCalendarDate) instanceof LinearLayout )? getParentViewGroup(tvHijriCalendarDate) : null);

        if (dateCellViewGroup == null){
            dateCellViewGroup = (LinearLayout) ((getParentViewGroup(tvGregorianCalendarDate) instanceof LinearLayout )? getParentViewGroup(tvGregorianCalendarDate) : null);
        }

        if (dateCellViewGroup == null){
            // Without a LinearLayout parent, only the default colors and texts set above are
            // applied.
            Log.e("CalendarGridAdapter", "Error: Date cell has no parent");
        }else{
            //check if the solar or lunar month does not equals to current month
            if (!hijriMonth.equals(hijriDateMonth) && dateTime.getMonth() != month) {
                tvHijriCalendarDate.setTextColor(resources.getColor(R.color.caldroid_white));
                tvGregorianCalendarDate.setTextColor(resources.getColor(R.color.caldroid_white));
            } else if (dateTime.getMonth() != month) {
                tvGregorianCalendarDate.setTextColor(resources
                        .getColor(R.color.not_current_month_hijri_date));
                dateCellViewGroup
                        .setBackgroundResource(R.color.caldroid_white);
            } else if (!hijriMonth.equals(hijriDateMonth)) {
                tvHijriCalendarDate.setTextColor(resources
                        .getColor(R.color.not_current_month_hijri_date));
                tvGregorianCalendarDate.setTextColor(resources
                        .getColor(R.color.caldroid_black));
            }

            // check if the day belongs to:
            //  - disabled dates
            //  - selected dates
            //  - the clicked date
            // then, all done!
            // else, just reset color
            boolean shouldResetDisabledView = false;
            boolean shouldResetSelectedView = false;
            boolean shouldResetClickedView = false;

            // Customize for disabled dates and date outside min/max
            // date
            if ((minDateTime != null && dateTime.lt(minDateTime))
                    || (maxDateTime != null && dateTime.gt(maxDateTime))
                    || (disableDates != null && disableDatesMap
                    .containsKey(dateTime))) {

                tvHijriCalendarDate.setTextColor(resources
                        .getColor(R.color.caldroid_black50));
                tvGregorianCalendarDate.setTextColor(resources
                        .getColor(R.color.caldroid_black));
                dateCellViewGroup.setBackgroundResource(R.drawable.disabled_cell);
            } else {
                shouldResetDisabledView = true;
            }
            // Selected dates from adjacent months are not highlighted and fall through to the
            // reset.
            if ((dateTime.getMonth() == month) && selectedDates != null
                    && selectedDatesMap.containsKey(dateTime)) {
                dateCellViewGroup.setBackgroundResource(R.drawable.logged_date);
                tvHijriCalendarDate.setTextColor(resources
                        .getColor(R.color.logged_date80));
                tvGregorianCalendarDate.setTextColor(resources
                        .getColor(R.color.logged_date));
            } else {
                shouldResetSelectedView = true;
            }

            // Customize for the clicked date
            if (clickedDate != null && dateTime.equals(clickedDate)) {
                // Checks the list rather than selectedDatesMap, so a clicked date in an adjacent
                // month can still get the combined style.
                if (selectedDates != null && selectedDates.contains(dateTime)){
                    dateCellViewGroup
                            .setBackgroundResource(R.drawable.logged_selected_bg);
                    tvHijriCalendarDate.setTextColor(resources
                            .getColor(R.color.caldroid_white));
                    tvGregorianCalendarDate.setTextColor(resources
                            .getColor(R.color.caldroid_white));
                }else {

                    dateCellViewGroup
                            .setBackgroundResource(R.drawable.selected_date);
                    tvHijriCalendarDate.setTextColor(resources
                            .getColor(R.color.caldroid_white));
                    tvGregorianCalendarDate.setTextColor(resources
                            .getColor(R.color.caldroid_white));
                }
            }else {
                shouldResetClickedView = true;
            }

            // Reset -> Because, Adapter is reusing view
            if (shouldResetDisabledView && shouldResetSelectedView
                    && shouldResetClickedView) {

                if (dateTime.getMonth() == month) tvGregorianCalendarDate.setTextColor(resources
                        .getColor(R.color.caldroid_black));

                if (hijriMonth.equals(hijriDateMonth)) tvHijriCalendarDate.setTextColor(resources
                        .getColor(R.color.caldroid_black50));

                dateCellViewGroup
                        .setBackgroundResource(R.drawable.cell_bg);
            }
        }
    }

    @Override
    public int getCount() {
        // One cell per date from getFullWeeks, always whole weeks.
        return datetimeList.size();
    }

    @Override
    public Object getItem(int position) {
        // The date for a position is available through getDatetimeList instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            // Inflating with a null root ignores the layout params the parent would supply;
            // existing views are reused as they stand.
            cellView = inflater.inflate(R.layout.date_cell, null);
        }
        // date_cell must contain both ids, and customizeTextView needs their parent to be a
        // LinearLayout.
        TextView tvHijriCalendarDate = (TextView) cellView.findViewById(R.id.tvHijriCalendarDate);
        TextView tvGregorianCalendarDate = (TextView) cellView.findViewById(R.id.tvGregorianCalendarDate);

        customizeTextView(position, tvHijriCalendarDate, tvGregorianCalendarDate);
        return cellView;
    }
}
