/*
 * Shows events month by month in a horizontally paged view, with a label for the visible month and
 * arrow buttons that step between pages. Each page is an EventsPageFragment whose month is its
 * position's offset from monthBackwards, the position of the current month. The pager reports an
 * unbounded count, so forward paging does not run out, and reaching page 0 rebuilds the adapter
 * with twelve more months behind it. Selecting a page pushes its month and the comma-joined
 * country and type filters into that page through OnUpdate. The menu's filter item opens
 * EventsFilterFragment with the current filters.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.support.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EventsFragment extends AnimationFragment {
    public static final String ARG_TYPES = "types";
    public static final String ARG_COUNTRIES = "countries";
    public static final String EVENT_DATE_FORMAT = "MMMM yyyy";
    public static final String EVENT_ID = "event_id";
    public static final String TAG = EventsFragment.class.getSimpleName();
    public static final String ARG_DATE = "date";

    private ViewPager viewPager;
    private FragmentListAdapter mPagerAdapter;
    /**
     * Base month, captured when the fragment is created. rollDate works on copies, so every page's
     * month is an offset from this fixed value.
     */
    private Calendar mDateEvents = Calendar.getInstance(Locale.getDefault());
    //number of months available backwards from the current month
    int monthBackwards = 12;
    private ImageView btnNext, btnPrevious;
    /**
     * Filter arrays. mCountries stays null when the arguments hold no countries. Both arrays are
     * joined with commas before they reach the pages.
     */
    private String[] mCountries;
    private String[] mTypes;
    private TextView tvChosenDate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the filter item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_events, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter screen gets the current countries and types and replaces this fragment in the
        // container. The back stack entry lets Back return here. The method returns super's result
        // even after it handles the item.
        if (item.getItemId() == R.id.mnuFilter) {
            Bundle args = new Bundle();
            EventsFilterFragment filterFragment = new EventsFilterFragment();
            args.putStringArray(ARG_COUNTRIES, mCountries);
            args.putStringArray(ARG_TYPES, mTypes);

            filterFragment.setArguments(args);
            filterFragment.makeAnimation(args);
            getActivity().getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.flContainerView, filterFragment, EventsFilterFragment.TAG).
                    addToBackStack(null).commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The default start page is monthBackwards, the position that rollDate maps to the current
        // month (offset 0).
        int curSelection = monthBackwards;

        // A non-null pager means the view is being rebuilt for an instance that already had one,
        // such as on return from the filter screen. The page the user was on is kept rather than
        // jumping back to the current month.
        if (viewPager != null) {
            // Save current fragment position
            viewPager.clearOnPageChangeListeners();
            curSelection = viewPager.getCurrentItem();
        }

        View view = inflater.inflate(R.layout.events_fragment, container, false);

        tvChosenDate = (TextView) view.findViewById(R.id.chosen_date);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        btnNext = (ImageView) view.findViewById(R.id.btn_calendar_next);
        btnPrevious = (ImageView) view.findViewById(R.id.btn_calendar_prev);

        Bundle args = getArguments();
        if (args != null) {

            // The title comes from the "arg_page_id" string and goes into the host's action bar,
            // so the host must be a BaseActivity.
            String title = args.getString("arg_page_id");
            mCountries = args.getStringArray(EventsFragment.ARG_COUNTRIES);
            // An explicit types array, such as one picked in the filter, takes precedence over the
            // default of all types.
            if (args.containsKey(EventsFragment.ARG_TYPES)) {
                mTypes = args.getStringArray(EventsFragment.ARG_TYPES);
            } else {
                //Default all types
                mTypes = EventType.IDS;
            }
            ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(title);
        }

        // Both the base position and the kept selection are passed. rollDate subtracts the base,
        // so a kept page shows the same month as before.
        resetAdapter(monthBackwards, curSelection);

        btnNext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = viewPager.getCurrentItem();
                        // In Arabic the pages run right to left. The next arrow therefore moves to
                        // a lower position (an earlier month), and the previous arrow mirrors it
                        // by moving to a higher one.
                        if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
                            if (position > 0) {
                                viewPager.setCurrentItem(--position, true);
                            }
                        } else {
                            // The upper bound is the adapter's count, Integer.MAX_VALUE.
                            if (position < mPagerAdapter.getCount()) {
                                viewPager.setCurrentItem(++position, true);
                            }
                        }
                    }
                }
        );

        btnPrevious.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = viewPager.getCurrentItem();
                        if (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase())) {
                            if (position < mPagerAdapter.getCount()) {
                                viewPager.setCurrentItem(++position, true);
                            }
                        } else {
                            // Stops at position 0; selecting that page rebuilds the adapter with
                            // older months behind it.
                            if (position > 0) {
                                viewPager.setCurrentItem(--position, true);

                            }
                        }
                    }
                }
        );

        btnNext.setImageDrawable(Utility.tintIcon(getContext(), R.drawable.ic_arrow_right_24dp, R.color.textColorPrimary, false));
        btnPrevious.setImageDrawable(Utility.tintIcon(getContext(), R.drawable.ic_arrow_left_24dp, R.color.textColorPrimary, false));

        return view;
    }

    /**
     * Attaches pager adapter to viewPager
     */
    private void resetAdapter(int initialPosition, int curSelection) {
        // A fresh adapter on the child fragment manager drops the old pages. Any earlier page
        // listener is cleared so that only the one below reacts to selections.
        mPagerAdapter = new FragmentListAdapter(getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);

        viewPager.clearOnPageChangeListeners();

        // Keeps one page alive on each side of the visible one.
        viewPager.setOffscreenPageLimit(1);

        ViewPager.OnPageChangeListener pageSelection = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the oldest reachable month. Adding 12 and reopening at position 12
                // keeps the same month on screen. With monthBackwards at 12, position 0 was 12
                // months back; after the reset the base is 24, and position 12 gives 12 - 24 =
                // -12, the same month, with twelve more pages now behind it.
                if (position == 0) {
                    //reached start of the pages, reset adapter
                    monthBackwards += 12;
                    resetAdapter(monthBackwards, 12);
                } else {
                    // initialPosition equals monthBackwards as it was when this listener was made.
                    // For example, position 13 with base 12 gives next month.
                    Date date = rollDate(position - initialPosition);
                    updateDate(date);
                    // Returns null when the page is not yet in the child manager. The page then
                    // keeps the month and filters from its arguments.
                    Fragment fragment = mPagerAdapter.getFragmentByPosition(position);
                    if (fragment instanceof OnUpdate) {
                        ((OnUpdate) fragment).onUpdateData(date, Utility.arrayToString(mCountries, ","), Utility.arrayToString(mTypes, ","));
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        };
        viewPager.addOnPageChangeListener(pageSelection);
        // Called directly so the date label and the page data are set for the starting page before
        // the pager moves there.
        pageSelection.onPageSelected(curSelection);

        viewPager.setCurrentItem(curSelection);
    }


    /**
     * Changes mDateEvents month then gives the new date.
     *
     * @param amount The amount of months to increment or decrement.
     * @return Date of the incremented/decremented month.
     */
    private Date rollDate(int amount) {
        // A new Calendar copied from mDateEvents is shifted, so the field never changes and
        // repeated calls don't add up. A negative amount moves back, and the month arithmetic
        // crosses year boundaries.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDateEvents.getTimeInMillis());
        c.add(Calendar.MONTH, amount);
        return c.getTime();
    }

    /**
     * Updates textview date.
     *
     * @param date The date for the textview to update.
     */
    private void updateDate(Date date) {
        // "MMMM yyyy" gives the full month name and the four-digit year.
        tvChosenDate.setText(Utility.formatDateString(date, EVENT_DATE_FORMAT));
    }


    /**
     * Builds page fragments on demand. Each page carries the joined filters, its month and its
     * position; getFragmentByPosition later matches pages by that position.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();

            args.putString(EventsFragment.ARG_COUNTRIES, Utility.arrayToString(mCountries, ","));
            args.putString(EventsFragment.ARG_TYPES, Utility.arrayToString(mTypes, ","));

            // Uses the current monthBackwards, which matches the listener's initialPosition after
            // every reset. A page at position p therefore carries month p - monthBackwards from
            // the base.
            args.putSerializable(EventsFragment.ARG_DATE, rollDate(position - monthBackwards));
            // These keys are read back by EventsPageFragment in onCreateView.
            args.putInt("position", position);
            EventsPageFragment fragment = null;

            try {
                fragment = new EventsPageFragment();
                fragment.setArguments(args);
            } catch (Exception e) {
                // On failure a warning is logged and null is returned.
                Log.w(TAG, "FragmentPagerAdapter.getItem", e);
            }
            return fragment;
        }

        public Fragment getFragmentByPosition(int position) {
            // Every non-null fragment in the child manager is cast to EventsPageFragment and
            // matched by its stored position, so the manager must hold only page fragments.
            List<Fragment> frags = mFragmentManager.getFragments();
            if (frags == null || frags.size() == 0) return null;

            Iterator<Fragment> iterator = frags.iterator();
            while (iterator.hasNext()) {
                Fragment f = iterator.next();
                if (f != null) {
                    if (((EventsPageFragment) f).getPosition() == position) {
                        return f;
                    }
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // Forward paging is limited only by the int range; backward paging is extended by the
            // reset at position 0.
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page outright instead of detaching it, so revisiting a position builds a
            // new page through getItem.
            getChildFragmentManager().beginTransaction().remove((Fragment) object).commit();
        }
    }
}
