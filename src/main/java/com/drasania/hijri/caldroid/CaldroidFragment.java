/*
 * Builds the calendar as a ViewPager of month pages, where a page's month is its offset from the
 * first month. Each page the pager builds gets its own grid adapter, kept by page number so
 * refreshView can redraw every page built. Selection state lives in the fragment and is copied
 * into a fresh settings map for each adapter, so callers change the selection and then call
 * refreshView. Turning a page updates the current month and year, the title and the refresh
 * listener, and the arrows only move the pager by one page.
 */
package com.drasania.hijri.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drasania.hijrical.R;
import com.drasania.hijricalendar.HijriCalendarDate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import hirondelle.date4j.DateTime;

/**
 * Month calendar that shows each Gregorian day with its Hijri day. The month is changed with the
 * arrow buttons or by swiping the page; the title shows the Gregorian month and the Hijri months
 * it spans. Selected days are marked as logged, the clicked day as chosen, and a tapped day is
 * reported to the CaldroidListener. The first month comes from the "month" (1 for January) and
 * "year" arguments, else the current month.
 */
public class CaldroidFragment extends Fragment {

    /**
     * Weeks start on Sunday (date4j weekday 1).
     */
    private static final int START_DAY_OF_WEEK = 1;
    /**
     * Month pages: 100 years either side of the first month.
     */
    private static final int PAGE_COUNT = 2401;
    /**
     * This is the middle page of the 2401, leaving 1200 months (100 years) on either side of the
     * first month.
     */
    private static final int FIRST_PAGE = 1200;

    /**
     * These are set once in onCreate, and every page position is counted from them.
     */
    private int firstMonth;
    private int firstYear;
    /**
     * These hold the month shown on the page in view; updateTitle reads them.
     */
    private int month;
    private int year;
    /**
     * setSelectedDate keeps this list free of duplicates.
     */
    private final ArrayList<DateTime> selectedDates = new ArrayList<>();
    /**
     * This stays null until setClickedDate is called and is passed to the adapters as null.
     */
    private DateTime clickedDate;
    private CaldroidListener caldroidListener;
    private OnCalendarRefreshListener onCalendarRefreshListener;

    /**
     * These are found in onCreateView, so the getters return null before the view exists.
     */
    private Button leftArrowButton;
    private Button rightArrowButton;
    private TextView tvGregorianMonthYear;
    private TextView tvHijriMonthYear;
    private ViewPager monthPager;
    /**
     * Grid adapters of the month pages currently built by the pager, by page.
     */
    private final SparseArray<CaldroidGridAdapter> pageAdapters = new SparseArray<>();

    /**
     * Told the first day of the month each time another month is shown.
     */
    public interface OnCalendarRefreshListener {
        void onRefresh(Date date);
    }

    /**
     * The listener is read when a cell is tapped, so setting it later still takes effect for pages
     * already built.
     */
    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setOnCalendarRefreshListener(OnCalendarRefreshListener listener) {
        this.onCalendarRefreshListener = listener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public Button getRightArrowButton() {
        return rightArrowButton;
    }

    /**
     * Marks the day of date; shown after refreshView.
     */
    public void setSelectedDate(Date date) {
        // Converting to midnight makes equals() match both the grid days and the entries already
        // in the list, whatever the time of date.
        DateTime day = CalendarHelper.convertDateToDateTime(date);
        if (!selectedDates.contains(day)) {
            selectedDates.add(day);
        }
    }

    public void setUnSelectedDate(Date date) {
        // Removal uses the same midnight day, so any time on that day unselects it, and a day that
        // is not in the list is ignored.
        selectedDates.remove(CalendarHelper.convertDateToDateTime(date));
    }

    public void clearSelectedDates() {
        selectedDates.clear();
    }

    public void setClickedDate(Date date) {
        clickedDate = CalendarHelper.convertDateToDateTime(date);
    }

    /**
     * Redraws the built month pages with the current selection and today's date.
     */
    public void refreshView() {
        // Only pages the pager has built are in the map; pages built later read the current state
        // in instantiateItem.
        for (int i = 0; i < pageAdapters.size(); i++) {
            CaldroidGridAdapter adapter = pageAdapters.valueAt(i);
            // Each adapter gets its own map, holding its own copy of the selection list.
            adapter.setCaldroidData(getCaldroidData());
            adapter.updateToday();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The settings CaldroidGridAdapter reads.
     */
    private HashMap<String, Object> getCaldroidData() {
        HashMap<String, Object> data = new HashMap<>();
        // The list is copied, so changes to selectedDates reach a built page only when refreshView
        // runs.
        data.put("selectedDates", new ArrayList<>(selectedDates));
        data.put("startDayOfWeek", START_DAY_OF_WEEK);
        data.put("sixWeeksInCalendar", Boolean.TRUE);
        data.put("clickedDate", clickedDate);
        return data;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        // Without arguments or without the key, the current month is used; Calendar.MONTH counts
        // from 0, so March gives 2 + 1 = 3.
        firstMonth = args != null ? args.getInt("month", now.get(Calendar.MONTH) + 1) : now.get(Calendar.MONTH) + 1;
        firstYear = args != null ? args.getInt("year", now.get(Calendar.YEAR)) : now.get(Calendar.YEAR);
        month = firstMonth;
        year = firstYear;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_view, container, false);
        leftArrowButton = (Button) view.findViewById(R.id.btnCalendarLeftArrow);
        rightArrowButton = (Button) view.findViewById(R.id.btnCalendarRightArrow);
        tvGregorianMonthYear = (TextView) view.findViewById(R.id.tvGregorianMonthYear);
        tvHijriMonthYear = (TextView) view.findViewById(R.id.tvHijriMonthYear);
        GridView weekdays = (GridView) view.findViewById(R.id.gvCalendarMonth);
        weekdays.setAdapter(new WeekdayAdapter(inflater.getContext(), getWeekdayNames()));

        // A rebuilt view gets a new pager whose pages are built again, so adapters left from an
        // older view are dropped.
        pageAdapters.clear();
        monthPager = (ViewPager) view.findViewById(R.id.ivpMonths);
        monthPager.setAdapter(new MonthPagerAdapter());
        // The jump is made without animation and happens before the listener is added, so the
        // first title comes from the updateTitle call at the end of this method.
        monthPager.setCurrentItem(FIRST_PAGE, false);
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DateTime first = getFirstDayOfPage(position);
                month = first.getMonth();
                year = first.getYear();
                updateTitle();
                if (onCalendarRefreshListener != null) {
                    onCalendarRefreshListener.onRefresh(CalendarHelper.convertDateTimeToDate(first));
                }
            }
        });

        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first or the last page the pager keeps its current page, so the arrow has
                // no effect.
                monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);
            }
        });
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
            }
        });
        updateTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapters of the destroyed view are dropped so that refreshView does not touch them.
        pageAdapters.clear();
        super.onDestroyView();
    }

    private DateTime getFirstDayOfPage(int position) {
        // Months counted from January of year 0, so the page offset is a plain addition.
        int index = firstYear * 12 + (firstMonth - 1) + (position - FIRST_PAGE);
        // For example, with first month March 2019, page 1199 gives index 24228 + 2 - 1 = 24229,
        // and 24229 / 12 = 2019 with remainder 1, so February 2019.
        return new DateTime(index / 12, index % 12 + 1, 1, 0, 0, 0, 0);
    }

    /**
     * "March 2019" over the Hijri months of the first and last day, e.g. "Jumada II - Rajab 1440".
     */
    private void updateTitle() {
        // Clearing sets every time field to zero, so the date is exactly the 1st of the month.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        tvGregorianMonthYear.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));

        HijriCalendarDate start = new HijriCalendarDate(cal, 0);
        // The same Calendar is moved to the last day (31 for March), so end is the Hijri date of
        // that day.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        HijriCalendarDate end = new HijriCalendarDate(cal, 0);
        String hijri;
        // When the years differ, each side shows its month and year, in the form "month year -
        // month year".
        if (!start.getSimpleDateYear().equals(end.getSimpleDateYear())) {
            hijri = start.getSimpleDateMonth() + " " + start.getSimpleDateYear() + " - "
                    + end.getSimpleDateMonth() + " " + end.getSimpleDateYear();
        } else if (!start.getSimpleDateMonth().equals(end.getSimpleDateMonth())) {
            // When only the months differ, the year is given once, at the end.
            hijri = start.getSimpleDateMonth() + " - " + end.getSimpleDateMonth() + " " + end.getSimpleDateYear();
        } else {
            hijri = start.getSimpleDateMonth() + " " + start.getSimpleDateYear();
        }
        tvHijriMonthYear.setText(hijri);
    }

    /**
     * Short weekday names in grid order, starting with START_DAY_OF_WEEK.
     */
    private String[] getWeekdayNames() {
        // The array follows the default locale and is indexed from 1, Sunday, to 7, Saturday.
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        String[] names = new String[7];
        // With START_DAY_OF_WEEK 1, i from 0 to 6 reads indexes 1 to 7, Sunday to Saturday; with 2
        // it would read indexes 2 to 7 and then 1.
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar.SUNDAY (1) ... SATURDAY (7).
            names[i] = shortWeekdays[(START_DAY_OF_WEEK - 1 + i) % 7 + 1];
        }
        return names;
    }

    private static class WeekdayAdapter extends ArrayAdapter<String> {

        WeekdayAdapter(Context context, String[] names) {
            super(context, android.R.layout.simple_list_item_1, names);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The TextView comes from ArrayAdapter's simple_list_item_1 row.
            TextView tv = (TextView) super.getView(position, convertView, parent);
            tv.setGravity(Gravity.CENTER);
            // Both minimums are cleared so the list-item layout's own minimum height does not make
            // the weekday row tall.
            tv.setMinHeight(0);
            tv.setMinimumHeight(0);
            tv.setTextColor(getContext().getResources().getColor(R.color.days_week_gray));
            return tv;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every cell is disabled, so the weekday header cannot be tapped or highlighted.
            return false;
        }
    }

    /**
     * One grid of date cells per month page.
     */
    private class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid itself as the page key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DateTime first = getFirstDayOfPage(position);
            GridView grid = (GridView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.date_grid_fragment, container, false);
            // Each page starts from a fresh settings map built from the current state; the second
            // map is passed empty.
            final CaldroidGridAdapter adapter = new CaldroidGridAdapter(container.getContext(),
                    first.getMonth(), first.getYear(), getCaldroidData(), new HashMap<String, Object>());
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap is reported only when a listener is set, and the tapped day is passed
                    // as a Date at local midnight.
                    if (caldroidListener != null) {
                        DateTime day = adapter.getDatetimeList().get(position);
                        caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(day), view);
                    }
                }
            });
            // The adapter is recorded so refreshView can reach this page; destroyItem removes it
            // again.
            pageAdapters.put(position, adapter);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The adapter is forgotten before its view is removed, so the map holds only pages
            // that are still built.
            pageAdapters.remove(position);
            container.removeView((View) object);
        }
    }
}
