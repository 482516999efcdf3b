/*
 * Shows prayer times for a chosen date, place and calculation method, and for a logged-in user
 * also that day's completed prayers from a second request. The calendar, location field and
 * spinner set pending values (mSelectedDate, the typed text, mSelectedCalcMethod). applyChanges
 * commits them and calls loadData, whose result comes back through success or one of the error
 * callbacks below. Typed locations go to GeolocationHandler, whose answer arrives in update and
 * starts a reload by city or by coordinates. A progress overlay and the isUpdateInProgress flag
 * hold the inputs while a request runs, and observers registered in onViewCreated are removed in
 * onDestroyView.
 */
package com.tr.pelredex.salaam.tools;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasania.hijri.caldroid.CaldroidFragment;
import com.drasania.hijri.caldroid.CaldroidListener;
import com.drasania.hijricalendar.HijriCalendarDate;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.RestClientAladhan;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.aladhan.CalcMethod;
import com.tr.pelredex.salaam.rest.model.aladhan.Response;
import com.tr.pelredex.salaam.rest.model.aladhan.Timings;
import com.tr.pelredex.salaam.rest.model.google.LocationInfo;
import com.tr.pelredex.salaam.rest.model.v2.PrayerItem;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.GeolocationHandler;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Response<Timings> is the type the loader hands to success; the two interfaces deliver login
 * changes to notify and geolocation results to update.
 */
public class PrayerFragment extends ObjectLoaderFragment<Response<Timings>> implements CustomerManager.Observer, GeolocationHandler.ResponseObserver {
    private static final String TAG = PrayerFragment.class.getName();
    private static final int DATE_STYLE = DateFormat.LONG;
    /**
     * Static and refreshed in each onCreateView, so dates shown after a locale change follow the
     * new default once the view is rebuilt.
     */
    private static Locale CURRENT_LOCALE = Locale.getDefault();

    private PrayerAdapter mAdapter;

    private ScrollView mWidgetScrollView;
    private FrameLayout mCalendarContainer;
    private FrameLayout mCalendar;
    private FrameLayout mPrayerItemsTableContainer;
    private LinearLayout mPrayerTimesSettingsContainer;
    private EditText mDateEditText;
    private EditText mLocationEditText;
    private Spinner mCalcMethodSpinner;

    private CaldroidFragment mCaldroidFragment;
    private Button mBtnCalendarPrev;
    private Button mBtnCalendarNext;

    /**
     * mDate is the committed date sent in every timings request; mSelectedDate holds the calendar
     * pick until applyChanges copies it here.
     */
    private Date mDate;
    private Date mSelectedDate;
    /**
     * mStartDate and mEndDate bound the month the calendar shows, from the first day at midnight
     * to the first day of the next month; the arrow buttons shift both by one month.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * The spinner position, an index into CalcMethod.values(); requests send that method's id.
     * mSelectedCalcMethod starts equal, so no change is pending at first.
     */
    private int mCalcMethod = 4;
    private int mSelectedCalcMethod = mCalcMethod;
    /**
     * mCurrentAddress supplies the city and country code for loadData(Bundle); mPrevAddress keeps
     * the address before the last accepted geolocation result so an unusable result can be rolled
     * back.
     */
    private Address mCurrentAddress;
    private Address mPrevAddress;

    private View progressBarView;

    /**
     * isLocationChanged is set by the text watcher when an edit changes the location text and
     * cleared by applyChanges; isUpdateInProgress is true between showing and hiding the update
     * overlay, and while true the date field ignores focus and the spinner swallows touches.
     */
    private boolean isLocationChanged = false,
            isUpdateInProgress;

    private TextView tvDisclaimer;
    /**
     * Set calendar container height to the calendar's height after it is laid out.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mCalendarViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the height is set once; the calendar frame then takes the height of
            // its first child, the calendar view placed there by the fragment transaction.
            mCalendar.getViewTreeObserver().removeOnGlobalLayoutListener(mCalendarViewTreeObserver);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCalendar.getLayoutParams();
            lp.height = mCalendar.getChildAt(0).getHeight();
            mCalendar.setLayoutParams(lp);
            mCalendar.requestLayout();
        }
    };

    /**
     * Sets the month window to the current month and passes month and year arguments to the
     * calendar. If today falls in March, the time is cut to midnight and the day to 1, so
     * mStartDate is the first of March and mEndDate the first of April; the arguments are read
     * after the add, so they carry April's zero-based Calendar.MONTH (3) and its year, which is
     * the next year when today is in December.
     */
    public void initializeCalendar(CaldroidFragment caldroidFragment) {
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        mStartDate = cal.getTime();
        cal.add(Calendar.MONTH, 1);
        mEndDate = cal.getTime();
        // Set up calendar initialization parameters.
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("year", cal.get(Calendar.YEAR));

        caldroidFragment.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CURRENT_LOCALE = Locale.getDefault();
        // Widget and Table
        mContainerWidget = (ViewGroup) inflater.inflate(R.layout.prayers_fragment, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mContainerWidget.setLayoutParams(layoutParams);
        tvDisclaimer = mContainerWidget.findViewById(R.id.tvDisclaimer);

        // The disclaimer resource holds HTML markup, which is rendered into styled spans.
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.prayer_disclaimer));
        tvDisclaimer.setText(spanned);

        mPrayerTimesSettingsContainer = mContainerWidget.findViewById(R.id.llPrayerTimesSettingsContainer);
        mCalendarContainer = mContainerWidget.findViewById(R.id.prayer_times_calendar_container);
        mCalendar = mContainerWidget.findViewById(R.id.prayer_times_calendar);
        // Registered before the calendar fragment is added, so the listener runs on the first
        // layout that includes it.
        mCalendar.getViewTreeObserver().addOnGlobalLayoutListener(mCalendarViewTreeObserver);
        // mCalendar
        FragmentManager fragMan = getFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        mCaldroidFragment = new CaldroidFragment();
        initializeCalendar(mCaldroidFragment);
        fragTransaction.replace(R.id.prayer_times_calendar, mCaldroidFragment).commit();
        mBtnCalendarPrev = mContainerWidget.findViewById(R.id.btn_calendar_prev);
        mBtnCalendarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom arrow drives the calendar's own arrow, then moves the month window
                // back one month: [first of March, first of April) becomes [first of February,
                // first of March).
                mCaldroidFragment.getLeftArrowButton().callOnClick();

                Calendar cal = new GregorianCalendar();
                cal.setTimeInMillis(mStartDate.getTime());
                cal.add(Calendar.MONTH, -1);
                mEndDate = mStartDate;
                mStartDate = cal.getTime();
            }

        });
        mBtnCalendarNext = mContainerWidget.findViewById(R.id.btn_calendar_next);
        mBtnCalendarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward counterpart: the old end becomes the start and the end moves one month
                // on.
                mCaldroidFragment.getRightArrowButton().callOnClick();

                Calendar cal = new GregorianCalendar();
                cal.setTimeInMillis(mEndDate.getTime());
                cal.add(Calendar.MONTH, 1);

                mStartDate = mEndDate;
                mEndDate = cal.getTime();
            }

        });
        mPrayerItemsTableContainer = (FrameLayout) mContainerWidget.findViewById(R.id.flPrayerItemsTableContainer);
        mDateEditText = (EditText) mContainerWidget.findViewById(R.id.etPrayerTimesDate);
        mLocationEditText = (EditText) mContainerWidget.findViewById(R.id.etPrayerTimesLocation);
        mCalcMethodSpinner = (Spinner) mContainerWidget.findViewById(R.id.spCalcMethod);
        mrvContainerView = (RecyclerView) mContainerWidget.findViewById(R.id.rvContainerView);

        // Create a view that will be displayed when loading data
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        progressView.setBackgroundResource(R.color.prayer_time_update_progress_background);
        progressBarView = progressView.findViewById(R.id.pbLoading);

        mPrayerTimesSettingsContainer.setVisibility(View.VISIBLE);

        mLocationEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mLocationEditText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        mLocationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any submit-like IME action, or a key-down of Enter, Back, Search or
                // Navigate-Next without Shift, sends the typed text to geolocation; the result
                // arrives later in update.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                        || event.getKeyCode() == KeyEvent.KEYCODE_NAVIGATE_NEXT)
                        && !event.isShiftPressed())) {

                    GeolocationHandler.getInstance().requestGeolocation(mLocationEditText.getText().toString());

                    hideSoftInput();
                    showPrayerItemsUpdateProgressIndicator();
                }
                // Returns false so the editor's default handling of the action still runs.
                return false;
            }
        });
        mLocationEditText.addTextChangedListener(new TextWatcher() {
            String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // text holds the content before each edit and afterTextChanged compares against
                // it, so typing and then restoring the old text clears the flag again.
                // Programmatic setText calls pass through here too, which is why update saves and
                // restores the flag around its own setText.
                text = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isLocationChanged = !text.equals(s.toString());
            }
        });
        mLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the calendar; losing focus after an edit that changed the
                // text resolves the new location, the same as submitting from the keyboard.
                if (hasFocus) {
                    mCalendarContainer.setVisibility(View.GONE);
                } else if (isLocationChanged) {
                    GeolocationHandler.getInstance().requestGeolocation(mLocationEditText.getText().toString());
                    showPrayerItemsUpdateProgressIndicator();
                }
            }
        });
        mLocationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarContainer.setVisibility(View.GONE);
            }
        });

        // Both dates start as the same Date object, so isDateChanged starts false.
        Calendar calendar = Calendar.getInstance();
        mDate = calendar.getTime();
        mSelectedDate = mDate;
        mDateEditText.setText(getDateFormattedString(mDate, DATE_STYLE, CURRENT_LOCALE));
        mDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain toggles the calendar, but toggling is ignored while an update
                // is running. hideSoftInput clears the focus again, and that loss toggles nothing.
                if (hasFocus && !isUpdateInProgress) {
                    hideSoftInput();

                    if (mCalendarContainer.getVisibility() == View.VISIBLE) {
                        mCalendarContainer.setVisibility(View.GONE);
                    } else {
                        mCalendarContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        setupCalcMethodSpinner();
        mrvContainerView.setVisibility(View.VISIBLE);
        // The adapter starts with empty Timings; real data arrives in success.
        mAdapter = new PrayerAdapter(getContext(), new Timings());
        mrvContainerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mrvContainerView.setAdapter(mAdapter);
        // The default address is in place before onViewCreated issues the first loadData, which
        // reads its locality and country code.
        mCurrentAddress = GeolocationHandler.getDefaultAddress();

        return mContainerWidget;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hideSoftInput();

        if (mCaldroidFragment != null) {
            // The custom arrow buttons copy the size of the calendar's own arrows when both exist.
            if (mCaldroidFragment.getLeftArrowButton() != null && mCaldroidFragment.getRightArrowButton() != null) {
                mBtnCalendarPrev.setWidth(mCaldroidFragment.getLeftArrowButton().getWidth());
                mBtnCalendarPrev.setHeight(mCaldroidFragment.getLeftArrowButton().getHeight());
                mBtnCalendarNext.setWidth(mCaldroidFragment.getRightArrowButton().getWidth());
                mBtnCalendarNext.setHeight(mCaldroidFragment.getRightArrowButton().getHeight());
            }

            final CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onSelectDate(Date date, View view) {
                    // Moves the highlight from the previous pick to the new one before redrawing,
                    // then writes the new date, Gregorian and Hijri, into the date field.
                    if (mSelectedDate != Calendar.getInstance().getTime())
                        mCaldroidFragment.setUnSelectedDate(mSelectedDate);

                    mSelectedDate = date;

                    if (mSelectedDate != Calendar.getInstance().getTime())
                        mCaldroidFragment.setSelectedDate(mSelectedDate);

                    mCaldroidFragment.refreshView();

                    mDateEditText.setText(getDateFormattedString(mSelectedDate, DATE_STYLE, CURRENT_LOCALE));
                    // A new pick commits and reloads through applyChanges. The flag and location
                    // field are released right after, so the location field and spinner stay
                    // usable while the request runs; the date field stays disabled until a
                    // response hides the overlay.
                    if (isDateChanged()) {
                        applyChanges();
                        isUpdateInProgress = false;
                        mLocationEditText.setEnabled(!isUpdateInProgress);
                    }
                }

            };
            mCaldroidFragment.setCaldroidListener(listener);
        }

        // The field is filled before loading so it shows the place the first request uses.
        mLocationEditText.setText(getShortAddressFromGeoCoder(mCurrentAddress));
        loadData((Bundle) null);

        // Registered here and removed in onDestroyView, so login changes and geolocation results
        // reach notify and update only while the view exists.
        CustomerManager.addObserver(this);
        GeolocationHandler.getInstance().addObserver(this);
        GeolocationHandler.getInstance().initialize(this);
        // Looks up the enclosing ScrollView once; if none is found, every later scrollToPosition
        // does nothing.
        mWidgetScrollView = getWidgetScrollView(view);

        /*
         * Select today's date again to make sure
         * calendar highlights the current date
         * */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCaldroidFragment != null) {
                    mCaldroidFragment.setSelectedDate(new Date());
                    mCaldroidFragment.refreshView();
                }

                /* Hide the calendar after it loads */
                mCalendarContainer.setVisibility(View.GONE);
            }
        }, 600);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onViewCreated so neither manager keeps calling back into a
        // destroyed view.
        CustomerManager.removeObserver(this);
        GeolocationHandler.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the date text from the committed mDate and falls back to the default address if
        // none is held, then asks the geolocation handler for a new result with this fragment as
        // the observer.
        mDateEditText.setText(getDateFormattedString(mDate, DATE_STYLE, CURRENT_LOCALE));

        if (mCurrentAddress == null) {
            mCurrentAddress = GeolocationHandler.getDefaultAddress();
        }

        mLocationEditText.setText(getShortAddressFromGeoCoder(mCurrentAddress));
        GeolocationHandler.getInstance().requestGeolocation(this, "");
    }

    /**
     * Updates progress bar visibility.
     *
     * @param isVisible Whether to show or hide the progress bar.
     */
    private void setProgressBarViewVisible(boolean isVisible) {
        if (progressBarView != null) {
            // INVISIBLE rather than GONE, so the bar keeps its place in the overlay layout while
            // hidden.
            progressBarView.setVisibility((isVisible) ? View.VISIBLE : View.INVISIBLE);
        } else {
            Log.d(TAG, "Failed to change the Progress Bar visibility. It equals NULL");
        }
    }

    private void showPrayerItemsUpdateProgressIndicator() {
        // The flag is set on every call, but the overlay is attached and the inputs disabled only
        // when it has no parent yet, since adding a view that already has a parent throws. The bar
        // inside is shown only while isLoadingData is true.
        isUpdateInProgress = true;
        if (progressView != null && progressView.getParent() == null) {
            setProgressBarViewVisible(isLoadingData);
            mAdapter.setUpdateInProgress(true);
            mLocationEditText.setEnabled(false);
            mDateEditText.setEnabled(false);
            mPrayerItemsTableContainer.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void hidePrayerItemsUpdateProgressIndicator() {
        // With no overlay attached, removeView does nothing and only the flag, adapter and inputs
        // are reset. Once detached, the bar is made visible again for the next attachment.
        isUpdateInProgress = false;
        mPrayerItemsTableContainer.removeView(progressView);
        mAdapter.setUpdateInProgress(false);
        mLocationEditText.setEnabled(true);
        mDateEditText.setEnabled(true);

        if (progressView != null && progressView.getParent() == null) {
            setProgressBarViewVisible(true);
        }
    }

    /**
     * Hides the keyboard through HomeScreen, then clears focus from the focused descendant, or
     * from the root view when nothing inside has focus, so focus listeners see a loss.
     */
    private void hideSoftInput() {
        IBinder token;
        token = (getView() != null) ? getView().getApplicationWindowToken() : null;

        HomeScreen.hideSoftInput(getActivity(), token, InputMethodManager.HIDE_NOT_ALWAYS);

        View view = (getView() != null) ?
                (getView().findFocus() != null) ?
                        getView().findFocus()
                        : getView()
                : getView();

        view.clearFocus();
    }

    /**
     * Walks up the parents from the given view and returns the first ScrollView, or null when the
     * chain ends without one.
     */
    private ScrollView getWidgetScrollView(View containerWidget) {
        ViewParent currentParent;
        for (currentParent = containerWidget.getParent(); currentParent != null && !(currentParent instanceof ScrollView); currentParent = currentParent
                .getParent())
            ;
        return (ScrollView) currentParent;
    }

    protected void setupCalcMethodSpinner() {
        // Spinner items come from CalcMethod's string array, in the same order as
        // CalcMethod.values().
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.spinner_item_calc_method,
                CalcMethod.getMethodsStringArray(getContext())
        );
        adapter.setDropDownViewResource(R.layout.calc_method_spinner_dropdown_item);
        mCalcMethodSpinner.setAdapter(adapter);
        // The spinner lists CalcMethod.getMethodsStringArray, so a position is an index into
        // CalcMethod.values(). If this fires onItemSelected with the same position,
        // isCalcMethodChanged is false and nothing reloads.
        mCalcMethodSpinner.setSelection(mCalcMethod, true);
        mCalcMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored; the timings request sends the id of the method there.
                mSelectedCalcMethod = position;

                if (isCalcMethodChanged()) {
                    applyChanges();
                    isUpdateInProgress = false;
                    mLocationEditText.setEnabled(!isUpdateInProgress);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Returning true consumes the touch, so the spinner cannot open while an update runs;
        // otherwise the calendar is hidden, the keyboard closed and the touch passed on. The local
        // variable shadows the field of the same name.
        mCalcMethodSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isUpdateInProgress = false;
                if (!PrayerFragment.this.isUpdateInProgress) {
                    mCalendarContainer.setVisibility(View.GONE);
                    hideSoftInput();
                } else {
                    isUpdateInProgress = true;
                }
                return isUpdateInProgress;
            }
        });
        mCalcMethodSpinner.setVisibility(View.VISIBLE);
        mCalcMethodSpinner.setGravity(Gravity.LEFT);
    }

    /**
     * Posts a smooth scroll of the enclosing ScrollView to run after afterDelayOf milliseconds;
     * nothing is posted when no ScrollView was found.
     */
    private void scrollToPosition(final int x, final int y, int afterDelayOf) {
        if (mWidgetScrollView != null) {
            mWidgetScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWidgetScrollView.smoothScrollTo(x, y);
                }
            }, afterDelayOf);
        }
    }

    private void scrollWidgetToTop(int afterDelayOf) {
        // Scrolls to the container's top edge within its parent.
        scrollToPosition(0, mContainerWidget.getTop(), afterDelayOf);
    }

    private boolean isDateChanged() {
        // Identity comparison: applyChanges assigns mSelectedDate to mDate, so afterwards they are
        // the same object and this stays false until a new pick.
        return mSelectedDate != mDate;
    }

    private boolean isCalcMethodChanged() {
        // True only between a spinner pick and the applyChanges that commits it.
        return mSelectedCalcMethod != mCalcMethod;
    }

    /**
     * Returns a string containing the formatted Gregorian and Hijri date.
     *
     * @param date      Unformatted date.
     * @param dateStyle Style for the Gregorian date.
     * @param locale    Locale for the Gregorian date.
     */
    private String getDateFormattedString(Date date, int dateStyle, Locale locale) {
        // The Gregorian part is formatted at the given style and locale; the Hijri part is
        // assembled as month, space, day, comma, space, year from HijriCalendarDate, and the two
        // are joined with " - ".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String sGregorianDate = DateFormat.getDateInstance(dateStyle, locale)
                .format(calendar.getTime());

        HijriCalendarDate hijriCalendar = new HijriCalendarDate(calendar, 0);
        String sHijriDate = hijriCalendar.getSimpleDateMonth() + " " + hijriCalendar.getSimpleDateDay() + ", " + hijriCalendar.getSimpleDateYear();

        return sGregorianDate + " - " + sHijriDate;
    }

    /**
     * Empties the adapter and redraws, so old times are not shown while the next request runs.
     */
    private void clearDataSources() {
        mAdapter.reset();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Commits pending choices and reloads. The location flag is cleared first, so a later focus
     * loss does not resolve the same text again; the overlay goes up and the bar is forced visible
     * before the request. Only changed values are copied, and the reload always goes by city
     * through loadData(Bundle) using mCurrentAddress.
     */
    private void applyChanges() {
        isLocationChanged = false;
        hideSoftInput();
        mCalendarContainer.setVisibility(View.GONE);
        showPrayerItemsUpdateProgressIndicator();
        setProgressBarViewVisible(true);

        if (isDateChanged()) {
            mDate = mSelectedDate;
        }
        if (isCalcMethodChanged()) {
            mCalcMethod = mSelectedCalcMethod;
        }
        clearDataSources();
        loadData((Bundle) null);
    }

    @Override
    protected void loadData(Bundle args) {
        isLoadingData = true;
        showPrayerItemsUpdateProgressIndicator();
        Call<Response<Timings>> call = RestClientAladhan.getInstance().getAladhanService().getTimingsByCity(
                String.valueOf(mDate.getTime() / 1000), // Unix timestamp in seconds
                (mCurrentAddress.getLocality() != null) ? mCurrentAddress.getLocality() : mCurrentAddress.getSubAdminArea(),
                mCurrentAddress.getCountryCode(),
                CalcMethod.values()[mCalcMethod].getId()
        );
        mCall = new ExtendedCallAdapter<>(call);
        // Enqueued with this fragment as the callback, so success or one of the error methods
        // below handles the result.
        mCall.enqueue(this, false);
    }

    /**
     * Coordinate variant, used when geolocation returns a LocationInfo: same date and method
     * encoding as loadData(Bundle), plus that result's time zone, latitude and longitude as
     * strings.
     */
    private void loadData(LocationInfo locationInfo) {
        isLoadingData = true;
        showPrayerItemsUpdateProgressIndicator();
        Call<Response<Timings>> call = RestClientAladhan.getInstance().getAladhanService().getTimings(
                String.valueOf(mDate.getTime() / 1000), // Unix timestamp in seconds
                CalcMethod.values()[mCalcMethod].getId(),
                locationInfo.getTimeZone(),
                String.valueOf(locationInfo.getLatitude()),
                String.valueOf(locationInfo.getLongitude())
        );
        mCall = new ExtendedCallAdapter<>(call);
        mCall.enqueue(this, false);
    }

    /**
     * Loads tracking data.
     *
     * @param date A Date type corresponding to a date for which
     *             the user history of completed prayers is to be retrieved.
     */
    private void loadTrackingData(Date date) {
        // The date goes out as yyyy-MM-dd in an English locale, so the digits don't depend on the
        // device locale. Results go to userPrayersCallback, not to this fragment.
        ExtendedCallAdapter<List<PrayerItem>> call = new ExtendedCallAdapter<>(RestClient.getInstance()
                .getToolsService()
                .getPrayers(CustomerManager.getUserId(),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)));
        call.enqueue(userPrayersCallback, false);
    }

    @Override
    public ViewGroup getRootView() {
        // Null before the view exists or after it is gone.
        return (getView() != null) ? (ViewGroup) getView().findViewById(R.id.llPrayerTimesContainerView) : null;
    }

    /**
     * Returns null when the container has no empty_view; otherwise sets its title to the
     * no-results text.
     */
    protected View getEmptyView(View container) {
        View layout = container.findViewById(R.id.empty_view);
        if (layout != null) {
            TextView title = (TextView) layout.findViewById(R.id.tvTitle);
            title.setText(R.string.no_results);
        }

        return layout;
    }

    private void setPrayersContainerViewVisible(boolean isVisible) {
        // Hides the loader's own progress indicator in both cases, then shows or hides the list
        // and the settings controls together.
        hideProgressIndicator();
        if (isVisible) {
            mrvContainerView.setVisibility(View.VISIBLE);
            mPrayerTimesSettingsContainer.setVisibility(View.VISIBLE);
        } else {
            mrvContainerView.setVisibility(View.GONE);
            mPrayerTimesSettingsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handle successful prayer times load.
     *
     * @param response Retrofit Response object.
     */
    @Override
    public void success(retrofit2.Response<Response<Timings>> response, boolean append, Bundle args) {
        // After the loader handles the response, the list is shown and fed from mDataSource;
        // nested scrolling is off so the list moves with the outer scroll view. For a logged-in
        // user the overlay stays until the tracking request ends, and every outcome of
        // userPrayersCallback removes it; otherwise it is removed here.
        super.success(response, append, args);

        setPrayersContainerViewVisible(true);
        mrvContainerView.setNestedScrollingEnabled(false);

        mAdapter.setDataSource(mDataSource.getData());
        mAdapter.notifyDataSetChanged();

        if (CustomerManager.isUserLoggedIn()) {
            loadTrackingData(mDate);
        } else {
            hidePrayerItemsUpdateProgressIndicator();
        }

        scrollWidgetToTop(0);
        trackMixPanel("View");
    }

    @Override
    public void unauthenticated(retrofit2.Response<?> response, ExtendedCallback<Response<Timings>> callback, boolean append, Bundle args) {
        // Each failure path of the timings request clears isLoadingData, shows the message,
        // removes the overlay and hides both the list and the settings controls.
        isLoadingData = false;
        showError(response.message(), callback, append);
        Log.e(TAG, "Unauthenticated, " + response.message());
        scrollWidgetToTop(0);
        hidePrayerItemsUpdateProgressIndicator();
        setPrayersContainerViewVisible(false);
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<Response<Timings>> callback, boolean append, Bundle args) {
        isLoadingData = false;
        // A null error shows and logs nothing, but the view is still reset below.
        if (error != null) {
            showError(error.getUserMessage(), callback, append);
            Log.e(TAG, "Client Error, " + error.getDeveloperMessage());
        }
        scrollWidgetToTop(0);
        hidePrayerItemsUpdateProgressIndicator();
        setPrayersContainerViewVisible(false);
    }

    @Override
    public void serverError(retrofit2.Response<?> response, ExtendedCallback<Response<Timings>> callback, boolean append, Bundle args) {
        isLoadingData = false;
        showError(response.message(), callback, append);
        Log.e(TAG, "Server Error, " + response.message());
        scrollWidgetToTop(0);
        hidePrayerItemsUpdateProgressIndicator();
        setPrayersContainerViewVisible(false);
    }

    @Override
    public void networkError(IOException ioEx, ExtendedCallback<Response<Timings>> callback, boolean append, Bundle args) {
        isLoadingData = false;
        showError(ioEx.getLocalizedMessage(), callback, append);
        Log.e(TAG, "Network Error ", ioEx);
        scrollWidgetToTop(0);
        hidePrayerItemsUpdateProgressIndicator();
        setPrayersContainerViewVisible(false);
    }

    @Override
    public void unexpectedError(Throwable throwable, ExtendedCallback<Response<Timings>> callback, boolean append, Bundle args) {
        isLoadingData = false;
        showError(throwable.getMessage(), callback, append);
        Log.e(TAG, "Unexpected Error", throwable);
        scrollWidgetToTop(0);
        hidePrayerItemsUpdateProgressIndicator();
        setPrayersContainerViewVisible(false);
    }

    @Override
    public void notify(Boolean login) {
        // Login reloads the timings, and success then fetches the completed prayers; logout only
        // resets the adapter.
        if (login) {
            clearDataSources();
            loadData((Bundle) null);
        } else {
            mAdapter.reset();
        }
    }

    @Override
    public void update(GeolocationHandler.GeolocationResponse response) {
        // UI changes below go through runOnUiThread, which runs them at once when already on the
        // UI thread and posts them otherwise.
        Object responseData = response.getItem();
        if (responseData instanceof Address) {
            Address address = (Address) responseData;
            String locality = (address.getLocality() == null) ? address.getSubAdminArea() : address.getLocality();

            // An address with neither locality nor sub-admin area is rejected: the previous
            // address is restored if there is one, the field is reset, a message is shown and
            // nothing reloads.
            if ((locality == null || locality.isEmpty()) && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCalendarContainer.setVisibility(View.GONE);
                        hidePrayerItemsUpdateProgressIndicator();
                        if (mPrevAddress != null) {
                            mCurrentAddress = mPrevAddress;
                        }
                        mLocationEditText.setText(getShortAddressFromGeoCoder(mCurrentAddress));

                        if (getView() != null) {
                            Snackbar.make(getView(), R.string.common_cannot_resolve_location, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                return;
            } else {
                // Accepting a result keeps the replaced address in mPrevAddress for the next
                // rollback.
                mPrevAddress = mCurrentAddress;
                mCurrentAddress = (Address) response.getItem();
            }
        } else {
            // Any item that is not an Address is taken as LocationInfo; its address replaces the
            // current one without updating mPrevAddress.
            LocationInfo locationInfo = (LocationInfo) response.getItem();
            mCurrentAddress = locationInfo.getAddress();
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUpdateInProgress = false;
                mLocationEditText.setEnabled(true);
                // setText fires the text watcher, which would overwrite isLocationChanged, so the
                // user's flag is saved and restored around it.
                boolean locationChangedByUser = isLocationChanged;
                mLocationEditText.setText(getShortAddressFromGeoCoder(mCurrentAddress));
                isLocationChanged = locationChangedByUser;

                // A user-typed location reloads by city through applyChanges; an automatic
                // LocationInfo result reloads by coordinates; an automatic Address result only
                // updates the field.
                if (isLocationChanged) {
                    applyChanges();
                } else if (response.getItem() instanceof LocationInfo) {
                    clearDataSources();
                    loadData((LocationInfo) response.getItem());
                }
            }
        });

        // Runs on the calling thread, apart from the posted block, and does not undo the address
        // change above.
        if (response.hasException() && getView() != null) {
            Snackbar.make(getView(), R.string.prayers_location_resolve_error, Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Handles the result of the user prayers/duties load.
     */
    private ExtendedCallback<List<PrayerItem>> userPrayersCallback = new ExtendedCallback<List<PrayerItem>>() {
        @Override
        public void success(retrofit2.Response<List<PrayerItem>> response, boolean isForceLoad, Bundle savedSession) {
            // Hands the response body to the adapter and redraws, then removes the overlay that
            // success left in place.
            List<PrayerItem> completedPrayers = response.body();
            mAdapter.setCompletedDuties(completedPrayers);
            mAdapter.notifyDataSetChanged();
            hidePrayerItemsUpdateProgressIndicator();
        }

        @Override
        public void unauthenticated(retrofit2.Response<?> response, ExtendedCallback<List<PrayerItem>> call, boolean isForceLoad, Bundle savedSession) {
            // Every failure only removes the overlay; the timings already shown stay on screen.
            hidePrayerItemsUpdateProgressIndicator();
        }

        @Override
        public void clientError(ServerErrorBean serverError, ExtendedCallback<List<PrayerItem>> call, boolean isForceLoad, Bundle savedSession) {
            hidePrayerItemsUpdateProgressIndicator();
        }

        @Override
        public void serverError(retrofit2.Response<?> response, ExtendedCallback<List<PrayerItem>> call, boolean isForceLoad, Bundle savedSession) {
            hidePrayerItemsUpdateProgressIndicator();
        }

        @Override
        public void networkError(IOException ioe, ExtendedCallback<List<PrayerItem>> call, boolean isForceLoad, Bundle savedSession) {
            hidePrayerItemsUpdateProgressIndicator();
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<List<PrayerItem>> call, boolean isForceLoad, Bundle savedSession) {
            hidePrayerItemsUpdateProgressIndicator();
        }
    };

    /**
     * Tracks a Prayer Times tool action.
     */
    private void trackMixPanel(final String viewOrClick) {
        // Sends a "Tool Action" event carrying the action name and the tool name "Prayer Times";
        // the anonymous HashMap subclass fills itself in its initializer block.
        Analytics.track(getContext(), "Tool Action", new HashMap<String, String>() {
            {
                put("Action", viewOrClick);
                put("Tool Name", "Prayer Times");
            }
        }, true);
    }

    private String getShortAddressFromGeoCoder(Address _address) {
        String strAdd = "";
        if (_address != null) {
            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is skipped
            // and the result is empty; with two lines it is 1 and the result is "line0, line1".
            int SIZE = _address.getMaxAddressLineIndex();

            for (int count = 0; count <= SIZE; count++) {
                strAdd += ((count > 0) ? ", " : "") + _address.getAddressLine(count);
            }
        }

        return strAdd;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the request code or grant results, the handler is asked again for a location
        // with this fragment as the observer.
        GeolocationHandler.getInstance().requestGeolocation(this, "");
    }
}
