/*
 * Shows a Hijri calendar and lets a logged-in user record four kinds of acts (sadaka, umrah,
 * voluntary fasting, zakat) for today or an earlier day. The chosen month's logged acts are loaded
 * from the server into activitiesMap, keyed by day string. Each loaded day is marked on the
 * calendar, and the selected day's acts appear as text labels. The plus button switches to edit
 * mode, where checkboxes edit the map through setLoggedActForDay. Done posts only the changed
 * entries, merges the returned tokens and reloads the month. isEditMode and the visibility toggle
 * decide whether labels or checkboxes show, so they are changed together on every path.
 */
package com.tr.pelredex.salaam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasania.hijri.caldroid.CaldroidFragment;
import com.drasania.hijri.caldroid.CaldroidListener;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v3.ActivityType;
import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityBean;
import com.tr.pelredex.salaam.rest.model.v3.IslamicDayActivityBean;
import com.tr.pelredex.salaam.rest.model.v3.IslamicDayActivityTokens;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorDispatcherFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

/**
 * Acts as its own click listener for the four checkboxes and as the calendar's refresh listener,
 * so calendar refreshes reach onRefresh. The type argument is the token response that a save
 * returns.
 */
public class LogYourIslamicActFragment extends ProgressIndicatorDispatcherFragment<IslamicDayActivityTokens>
        implements
        View.OnClickListener,
        CaldroidFragment.OnCalendarRefreshListener {

    private static final String TAG = LogYourIslamicActFragment.class.getSimpleName();
    /**
     * Hosts the CaldroidFragment. calendarViewTreeObserver sets its height once, after the first
     * layout.
     */
    private FrameLayout calendarContainer;
    private CaldroidFragment caldroidFragment;
    /**
     * True only from a plus-button press until a successful save, a login dialog dismissal, a new
     * date selection or onPause. refreshSelectedDateIslamicActivities and setCheckboxes both read
     * it.
     */
    private boolean isEditMode = false;
    private CheckBox cbSadaka;
    private CheckBox cbUmrah;
    private CheckBox cbVoluntaryFasting;
    private CheckBox cbZakat;
    private TextView tvSadaka;
    private TextView tvUmrah;
    private TextView tvVoluntaryFasting;
    private TextView tvZakat;
    private ImageButton imageButtonPlus;
    /**
     * Starts as midnight today in initializeCalendar and changes only when a non-future date is
     * selected. It is the day that labels, checkboxes and saves all use.
     */
    private Date mSelectedDate;
    /**
     * This field and tvAddEdit are found in the host activity's toolbar, not in this fragment's
     * layout.
     */
    private Button btnDone;
    private TextView tvAddEdit;
    private Toolbar toolbar;

    /**
     * Always returns to read mode visually and redraws the labels for the selected day from the
     * cached map, without a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        enableDisableEditLogIslamicActivityMode(false);
        refreshSelectedDateIslamicActivities(mSelectedDate);
    }

    @Override
    public void onPause() {
        // The flag is cleared before the views are toggled, so a later refresh shows labels
        // instead of keeping them hidden as in edit mode.
        isEditMode = false;
        enableDisableEditLogIslamicActivityMode(false);
        super.onPause();
    }

    /**
     * Runs after a successful save. For each token in the response that is not null, it builds an
     * entry of that type carrying the token and merges it into the selected day. Types with a null
     * token keep whatever entry the day already has.
     */
    private void refreshIslamicActivities(@NonNull IslamicDayActivityTokens islamicDayActivityTokens) {
        if (islamicDayActivityTokens.getSadakaToken() != null) {
            ActivityType activityType = new ActivityType(ActivityType.Type.sadaka);
            activityType.setToken(islamicDayActivityTokens.getSadakaToken());
            setLoggedActForDay(activityType, mSelectedDate);
        }
        if (islamicDayActivityTokens.getUmrahToken() != null) {
            ActivityType activityType = new ActivityType(ActivityType.Type.umrah);
            activityType.setToken(islamicDayActivityTokens.getUmrahToken());
            setLoggedActForDay(activityType, mSelectedDate);
        }
        if (islamicDayActivityTokens.getFastingToken() != null) {
            ActivityType activityType = new ActivityType(ActivityType.Type.fasting);
            activityType.setToken(islamicDayActivityTokens.getFastingToken());
            setLoggedActForDay(activityType, mSelectedDate);
        }
        if (islamicDayActivityTokens.getZakatToken() != null) {
            ActivityType activityType = new ActivityType(ActivityType.Type.zakat);
            activityType.setToken(islamicDayActivityTokens.getZakatToken());
            setLoggedActForDay(activityType, mSelectedDate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.rl_log_your_islamic_act, null);

        // progressView is inherited and must be bound here, before initializeCalendar below can
        // call showProgressIndicator through updateCalendar.
        progressView = view.findViewById(R.id.progressbar);
        progressView.setVisibility(View.GONE);

        calendarContainer = (FrameLayout) view.findViewById(R.id.hijriCalendar);
        // Registered before the calendar is attached, so the first layout pass can size the
        // container to the calendar's height.
        calendarContainer.getViewTreeObserver().addOnGlobalLayoutListener(calendarViewTreeObserver);

        imageButtonPlus = (ImageButton) view.findViewById(R.id.ibPlus);
        imageButtonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode. Because isEditMode is already true, the refresh below hides
                // every label. A logged-in user gets checkboxes ticked from the map. Otherwise
                // saveActivitiesForDate shows the login dialog, and dismissing it leaves edit mode
                // again.
                LogYourIslamicActFragment.this.isEditMode = true;
                enableDisableEditLogIslamicActivityMode(true);
                refreshSelectedDateIslamicActivities(mSelectedDate);
                if(CustomerManager.isUserLoggedIn()) {
                    setCheckboxes();
                } else {
                    saveActivitiesForDate(mSelectedDate);
                }
            }
        });

        cbSadaka = (CheckBox) view.findViewById(R.id.cbSadaka);
        cbSadaka.setOnClickListener(this);
        cbUmrah = (CheckBox) view.findViewById(R.id.cbUmrah);
        cbUmrah.setOnClickListener(this);
        cbVoluntaryFasting = (CheckBox) view.findViewById(R.id.cbVoluntaryFasting);
        cbVoluntaryFasting.setOnClickListener(this);
        cbZakat = (CheckBox) view.findViewById(R.id.cbZakat);
        cbZakat.setOnClickListener(this);

        tvSadaka = (TextView) view.findViewById(R.id.tvSadaka);
        tvUmrah = (TextView) view.findViewById(R.id.tvUmrah);
        tvVoluntaryFasting = (TextView) view.findViewById(R.id.tvVoluntaryFasting);
        tvZakat = (TextView) view.findViewById(R.id.tvZakat);

        // Assumes the host is a BaseActivity whose toolbar holds btnDone and tvAddEdit. The cast
        // fails under any other host.
        toolbar = ((BaseActivity) getActivity()).getToolbar();
        btnDone = (Button) toolbar.findViewById(R.id.btnDone);
        tvAddEdit = (TextView) toolbar.findViewById(R.id.tvAddEdit);

        final FragmentManager fragMan = getFragmentManager();
        final FragmentTransaction fragTransaction = fragMan.beginTransaction();
        caldroidFragment = new CaldroidFragment();
        // Must run after all views above are bound, because it refreshes the labels and may show
        // the progress indicator and start the month request.
        initializeCalendar(caldroidFragment);
        // add the calendar view into the container
        fragTransaction.replace(R.id.hijriCalendar, caldroidFragment).commit();
        // Records the screen view with the same "Tool Action" event and tool name that trackView
        // always uses.
        trackView("View");
        return view;
    }

    /**
     * Enables/disables graphical buttons related to IslamicActivity
     *
     * @param enable
     */
    private void enableDisableEditLogIslamicActivityMode(boolean enable) {
        // The two values are always opposite: edit mode shows the checkboxes and Done, while read
        // mode shows the labels and the plus button.
        int visibleEditMode = enable ? View.VISIBLE : View.GONE;
        int visibleReadMode = !enable ? View.VISIBLE : View.GONE;
        cbSadaka.setVisibility(visibleEditMode);
        cbUmrah.setVisibility(visibleEditMode);
        cbVoluntaryFasting.setVisibility(visibleEditMode);
        cbZakat.setVisibility(visibleEditMode);
        tvSadaka.setVisibility(visibleReadMode);
        tvUmrah.setVisibility(visibleReadMode);
        tvVoluntaryFasting.setVisibility(visibleReadMode);
        tvZakat.setVisibility(visibleReadMode);
        btnDone.setVisibility(visibleEditMode);
        imageButtonPlus.setVisibility(visibleReadMode);

        // A fresh Done listener replaces any earlier one each time edit mode is entered. In read
        // mode Done is hidden, so its old listener cannot fire.
        if (enable) {
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveLogIslamicActForDate();
                }
            });
            tvAddEdit.setText(getResources().getString(R.string.add_edit_log));
        } else {
            tvAddEdit.setText(getResources().getString(R.string.widget_label_add_activity));
        }
    }

    /**
     * Sets stored on map ActivitiesType to checkboxes, marks as selected
     */
    private void setCheckboxes() {
        // All boxes are cleared first, so read mode, a day with no entry, or a day with an empty
        // set all leave every box unticked. In edit mode each type found in the day's set ticks
        // its box, whatever that entry's value.
        clearCheckboxes();
        if (isEditMode) {
            String key = getKeyFromDate(mSelectedDate);
            if (activitiesMap.containsKey(key)) {
                Set<ActivityType> actSet = activitiesMap.get(key);
                for (ActivityType at : actSet) {
                    if (at.getType() == ActivityType.Type.sadaka) {
                        cbSadaka.setChecked(true);
                    } else if (at.getType() == ActivityType.Type.umrah) {
                        cbUmrah.setChecked(true);
                    } else if (at.getType() == ActivityType.Type.fasting) {
                        cbVoluntaryFasting.setChecked(true);
                    } else if (at.getType() == ActivityType.Type.zakat) {
                        cbZakat.setChecked(true);
                    }
                }
            }
        }
    }

    private void clearCheckboxes() {
        cbSadaka.setChecked(false);
        cbUmrah.setChecked(false);
        cbVoluntaryFasting.setChecked(false);
        cbZakat.setChecked(false);
    }

    /**
     * Done always saves the currently selected day, not the day that was shown when edit mode
     * began.
     */
    private void saveLogIslamicActForDate() {
        saveActivitiesForDate(mSelectedDate);
    }

    /**
     * Setup Caldroid - configures behavior of Calendar
     *
     * @param caldroidFragment
     */
    public void initializeCalendar(final CaldroidFragment caldroidFragment) {
        final Bundle args = new Bundle();
        // Reduces now to midnight of the same day. For example, 14:35:12.250 becomes 00:00:00.000.
        // This lets the initial selection pass the "not after now" check that later selections
        // face.
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        mSelectedDate = cal.getTime();

        // After this step the fields describe the first day of the current month. The 0-based
        // MONTH read below is passed counted from 1; for example, MONTH 2
        // becomes 3.
        cal.set(Calendar.DATE, 1);

        // Setup Caldroid
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        // The year is read after the day was set to 1, so it is the year of the current month.
        args.putInt("year", cal.get(Calendar.YEAR));
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            /**
             * Override onSelectDate() method from CaldroidListener
             *
             * @param date
             * @param view
             */
            @Override
            public void onSelectDate(Date date, View view) {

                // Compared against the current instant, so any date up to now, including today at
                // midnight, is accepted. Only later dates get the toast and leave the selection
                // unchanged.
                if (date.after(Calendar.getInstance().getTime())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.ony_current_and_historic_days), Toast.LENGTH_SHORT).show();
                } else {
                    // The order matters: store the date, highlight it, leave edit mode, show that
                    // day's labels, clear the checkboxes (edit mode is now off), then redraw the
                    // calendar.
                    mSelectedDate = date;
                    caldroidFragment.setClickedDate(date);
                    LogYourIslamicActFragment.this.isEditMode = false;
                    enableDisableEditLogIslamicActivityMode(false);
                    refreshSelectedDateIslamicActivities(date);
                    setCheckboxes();
                    caldroidFragment.refreshView();
                }
            }

        });

        // Set arguments
        caldroidFragment.setArguments(args);
        // Loads today's month at setup. The labels refresh against today's key, which is the same
        // day as mSelectedDate.
        Date todayDate = new Date();
        updateCalendar(todayDate);
        // Registered last, so calendar refreshes call onRefresh, which reloads the month of the
        // date the calendar supplies.
        caldroidFragment.setOnCalendarRefreshListener(this);
    }

    /**
     * Recalculates calendar date, invokes backend to refresh mark dates
     *
     * @param todayDate
     */
    private void updateCalendar(Date todayDate) {
        // refresh view
        refreshSelectedDateIslamicActivities(todayDate);
        // The labels are refreshed first from the cache for the given date. The request then
        // rebuilds the cache for that date's month asynchronously.
        callLoggedIslamicActivities(todayDate);
    }

    /**
     * Invoke backend, refresh Islamic activities for user, display checkbox on calendar
     *
     * @param date
     */
    private void callLoggedIslamicActivities(@NonNull Date date) {
        // Nothing is requested for a logged-out user or a null user id, and the map keeps its
        // contents. The month is sent zero-padded, so the third month becomes "03".
        // getActivitiesCallback then replaces the whole map.
        if (CustomerManager.isUserLoggedIn()) {
            String userId = CustomerManager.getUserId();
            if (userId != null) {
                showProgressIndicator();
                String year = Utility.formatDateString(date, "yyyy");
                String month = Utility.formatDateString(date, "MM");
                new ExtendedCallAdapter<>(RestClient.getInstance().getLogIslamicActivitiesService()
                        .getActivities(userId , year, month)).enqueue(getActivitiesCallback, false);
            }
        }
    }

    /**
     * Refresh dynamically items onScreen
     *
     * @param date
     */
    private void refreshSelectedDateIslamicActivities(@NonNull Date date) {
        // All four labels are hidden first. A day without an entry reads as null and stays blank,
        // and in edit mode every label stays hidden whatever the set holds.
        String key = getKeyFromDate(date);
        Set<ActivityType> dailyActivitySet = activitiesMap.get(key);
        hideIslamicActivitiesViews();
        if (dailyActivitySet != null && !isEditMode) {
            for (ActivityType at : dailyActivitySet) {
                if (at.getType() == ActivityType.Type.sadaka) {
                    tvSadaka.setVisibility(View.VISIBLE);
                }
                if (at.getType() == ActivityType.Type.umrah) {
                    tvUmrah.setVisibility(View.VISIBLE);
                }
                if (at.getType() == ActivityType.Type.fasting) {
                    tvVoluntaryFasting.setVisibility(View.VISIBLE);
                }
                if (at.getType() == ActivityType.Type.zakat) {
                    tvZakat.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideIslamicActivitiesViews() {
        tvSadaka.setVisibility(View.GONE);
        tvUmrah.setVisibility(View.GONE);
        tvVoluntaryFasting.setVisibility(View.GONE);
        tvZakat.setVisibility(View.GONE);
    }

    /**
     * Save logged Islamic activitiesForDate
     *
     * @param date
     */
    private void saveActivitiesForDate(@NonNull Date date) {
        // A logged-in user with an id posts the bean built from the map. A logged-in user with a
        // null id sends nothing and stays in edit mode. A logged-out user gets the login dialog
        // instead.
        if (CustomerManager.isUserLoggedIn()) {
            String userId = CustomerManager.getUserId();
            if (userId != null) {
                showProgressIndicator();
                IslamicDayActivityBean islamicDayActivityBean = createIslamicDayActivityBean(date, userId);
                new ExtendedCallAdapter<>(RestClient.getInstance().getLogIslamicActivitiesService()
                        .updateProfile(islamicDayActivityBean)).enqueue(postActivitiesCallback, false);
            }
        } else {
            // Dismissing the dialog returns to read mode for the selected day, in the same way a
            // successful save does.
            AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogYourIslamicActFragment.this.isEditMode = false;
                    enableDisableEditLogIslamicActivityMode(false);
                    refreshSelectedDateIslamicActivities(mSelectedDate);
                }
            });
            alertDialog.show();
        }
    }

    @NonNull
    private IslamicDayActivityBean createIslamicDayActivityBean(@NonNull Date currentDate, String userId) {
        IslamicDayActivityBean islamicDayActivityBean = new IslamicDayActivityBean();
        islamicDayActivityBean.setUserId(userId);
        String keyDate = getKeyFromDate(currentDate);
        if (activitiesMap.containsKey(keyDate)) {
            Set<ActivityType> actTypeSet = activitiesMap.get(keyDate);
            for (ActivityType at : actTypeSet) {
                if (("true".equals(at.getValue()) && at.getToken() == null) ||
                        ("false".equals(at.getValue()) && at.getToken() != null)) {
                    islamicDayActivityBean.setFieldType(at.getType(), at);
                }
            }
        }

        // The formatted fields always get a literal "+0000" appended. The timestamp is whole
        // seconds by integer division, so 1500 ms becomes "1".
        String stringDate = Utility.formatDateStringEnglish(currentDate, "yyyy-MM-dd'T'HH:mm:ss") + "+0000";
        islamicDayActivityBean.setDate(stringDate);
        long unixTime = currentDate.getTime() / 1000;
        islamicDayActivityBean.setTimestamp(String.valueOf(unixTime));
        Log.d(TAG, islamicDayActivityBean.toString());
        return islamicDayActivityBean;
    }

    /**
     * Every time of day on one date maps to the same key. For example, day 5 of month 3 gives
     * "0503" followed by the four-digit year.
     */
    private String getKeyFromDate(Date dateActivity) {
        return Utility.formatDateString(dateActivity, "ddMMyyyy");
    }

    /**
     * Insert new or updates ActivityType inside HashSet
     *
     * @param activityType
     * @param dateActivity
     */
    private void setLoggedActForDay(ActivityType activityType, Date dateActivity) {
        // Matching uses the set's contains and indexOf, so which stored entry counts as the same
        // as activityType follows ActivityType's equals.
        Set<ActivityType> activityTypeSet;
        String key = getKeyFromDate(dateActivity);

        if (activitiesMap.containsKey(key)) {
            if (activitiesMap.get(key) != null && activitiesMap.get(key).contains(activityType)) {
                activityTypeSet = activitiesMap.get(key);
                List<ActivityType> typeList = new ArrayList<>(activityTypeSet);
                ActivityType current = typeList.get(typeList.indexOf(activityType));
                // Unchecking replaces the entry when the stored one has a token, and removes an
                // unsaved one. The new "false" entry inherits that token so the next save can send it.
                if (activityType.getValue().equals("false")) {
                    if (!TextUtils.isEmpty(current.getToken())) {
                        activityType.setToken(current.getToken());
                        activityTypeSet.remove(current);
                        activityTypeSet.add(activityType);
                    } else {
                        activityTypeSet.remove(current);
                    }
                } else {
                    // A "true" value replaces the stored entry only when that entry has no token.
                    // An entry already saved on the server keeps its token, so a later save will
                    // not resend it.
                    if (TextUtils.isEmpty(current.getToken())) {
                        activityTypeSet.remove(current);
                        activityTypeSet.add(activityType);
                    }
                }
            } else {
                // A new type is added only for "true". When the day's key maps to null, a new set
                // is created here and stored below.
                if (activityType.getValue().equals("true")) {
                    if (activitiesMap.get(key) == null) {
                        activityTypeSet = new HashSet<>();
                    } else {
                        activityTypeSet = activitiesMap.get(key);
                    }
                    activityTypeSet.add(activityType);
                } else {
                    // A "false" value for a type not yet in the day's set leaves that set as it is.
                    activityTypeSet = activitiesMap.get(key);
                }
            }
            // The set is stored back even when a removal left it empty. The key stays, so the day
            // reads as an empty set, not as null.
            activitiesMap.put(key, activityTypeSet);
        } else {
            // A day not yet in the map gets a new set holding the entry whatever its value, so
            // even a "false" entry is stored here.
            activityTypeSet = new HashSet<>();
            activityTypeSet.add(activityType);
            activitiesMap.put(key, activityTypeSet);
        }
    }

    /**
     * Sends a "Tool Action" event whose name comes from the activity type. The map's capacity of 3
     * matches its three fixed keys.
     */
    private void trackMixPanel(@NonNull ActivityType activityType) {
        Map<String, String> params = new HashMap<>(3);

        params.put("Action", "Track");
        params.put("Tool Name", "My Tracker");
        params.put("Name", activityType.getType().getActivityNameForTracking());
        Analytics.track(getContext(), "Tool Action", params, true);
    }

    /**
     * Sets callbacks to onClick checkbox events
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The click listener runs after the box has toggled, so isChecked gives the new state. Ids
        // other than the four checkboxes are ignored.
        switch (v.getId()) {
            case R.id.cbSadaka: {
                prepareToPostRequest(ActivityType.Type.sadaka, cbSadaka.isChecked());
                break;
            }
            case R.id.cbUmrah: {
                prepareToPostRequest(ActivityType.Type.umrah, cbUmrah.isChecked());
                break;
            }
            case R.id.cbVoluntaryFasting: {
                prepareToPostRequest(ActivityType.Type.fasting, cbVoluntaryFasting.isChecked());
                break;
            }
            case R.id.cbZakat: {
                prepareToPostRequest(ActivityType.Type.zakat, cbZakat.isChecked());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Compose data structure for `Save logged Islamic activities`
     *
     * @param type
     * @param checked
     */
    private void prepareToPostRequest(ActivityType.Type type, boolean checked) {
        // Only the local map changes here. Nothing reaches the server until Done calls
        // saveLogIslamicActForDate.
        if (checked) {
            ActivityType at = new ActivityType(type);
            setLoggedActForDay(at, mSelectedDate);
        } else {
            ActivityType at = new ActivityType(type);
            // The unchecked entry is marked "false" so setLoggedActForDay keeps the saved token and
            // the next save can send it.
            at.setValue(false);
            setLoggedActForDay(at, mSelectedDate);
        }
    }

    @Override
    public void onRefresh(Date date) {
        updateCalendar(date);
    }

    private void trackView(String action) {
        // A double-brace anonymous HashMap. It can capture action because the parameter is never
        // reassigned.
        Analytics.track(getContext(), "Tool Action", new HashMap<String, String>() {{
            put("Action", action);
            put("Tool Name", "My Tracker");
        }}, true);
    }

    private ViewTreeObserver.OnGlobalLayoutListener calendarViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so it runs only once, even though the layout
            // change below triggers another pass.
            calendarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(calendarViewTreeObserver);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) calendarContainer.getLayoutParams();
            // The container takes the height of its first child, so that child must already exist
            // and be laid out when the first global layout occurs.
            marginLayoutParams.height = calendarContainer.getChildAt(0).getHeight();
            Log.d(TAG, "marginLayoutParams.height=" + marginLayoutParams.height);
            calendarContainer.setLayoutParams(marginLayoutParams);
            calendarContainer.requestLayout();
        }
    };

    /**
     * Handles the save response. Every handler returns early once the fragment's view is gone, so
     * views from a destroyed layout are never touched.
     */
    private ExtendedCallback<IslamicDayActivityTokens> postActivitiesCallback = new ExtendedCallback<IslamicDayActivityTokens>() {

        @Override
        public void success(Response<IslamicDayActivityTokens> response, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            Log.d(TAG, "success response :" + response);

            // The tokens are merged first, so the labels and later saves see the server's state at
            // once. The month reload then rebuilds the map, and edit mode ends only after a 2xx
            // response. A failed response is only logged and leaves the screen in edit mode.
            if (response.isSuccessful()) {
                IslamicDayActivityTokens islamicDayActivityTokens = response.body();
                refreshIslamicActivities(islamicDayActivityTokens);
                callLoggedIslamicActivities(mSelectedDate);
                LogYourIslamicActFragment.this.isEditMode = false;
                enableDisableEditLogIslamicActivityMode(isEditMode);
            } else {
                Log.e(TAG, "error: " + response.message());
            }
        }

        // Each error handler hides the progress indicator and shows a snackbar. The screen stays
        // in edit mode, so the user can press Done again.
        @Override
        public void unauthenticated(Response<?> response, ExtendedCallback<IslamicDayActivityTokens> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_unauthenticated_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "unauthenticated");
        }

        @Override
        public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<IslamicDayActivityTokens> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_connection_error, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "clientError");
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<IslamicDayActivityTokens> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_connection_error, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "serverError");
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<IslamicDayActivityTokens> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_network_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "networkError");
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<IslamicDayActivityTokens> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_unexpected_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "unexpectedError");
        }
    };

    /**
     * Keyed by getKeyFromDate. A missing day reads as null, which
     * refreshSelectedDateIslamicActivities checks for.
     */
    private Map<String, Set<ActivityType>> activitiesMap = new HashMap<>();
    /**
     * Handles the month load. Each success clears the whole map and every calendar mark before
     * rebuilding them, so unsaved local changes are lost when a month reloads.
     */
    ExtendedCallback<List<IslamicActivityBean>> getActivitiesCallback = new ExtendedCallback<List<IslamicActivityBean>>() {

        @Override
        public void success(Response<List<IslamicActivityBean>> response, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            Log.d(TAG, "success response:" + response);
            activitiesMap.clear();
            List<IslamicActivityBean> activities = response.body();
            caldroidFragment.clearSelectedDates();
            for (IslamicActivityBean activity : activities) {
                // Server dates carry milliseconds and the +0000 the day was sent with; its fields
                // are read as written, so the day is the one logged in any time zone. Each date is
                // marked on the calendar and also merged into the map with its token.
                Date dateActivity = Utility.parseDateString(activity.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                caldroidFragment.setSelectedDate(dateActivity);
                // The server's type string picks the ActivityType, and the token is attached so
                // that unchecking this act later sends that token for removal.
                ActivityType activityType = ActivityType.instanceByJsonType(activity.getType());
                activityType.setToken(activity.getToken());
                setLoggedActForDay(activityType, dateActivity);
            }
            // Labels are redrawn for the stored selection, which may lie outside the month just
            // loaded. In that case it reads as null and shows nothing.
            refreshSelectedDateIslamicActivities(mSelectedDate);
            caldroidFragment.refreshView();
            hideProgressIndicator();
        }

        @Override
        public void unauthenticated(Response<?> response, ExtendedCallback<List<IslamicActivityBean>> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_unauthenticated_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "unauthenticated");
        }

        @Override
        public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<List<IslamicActivityBean>> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_connection_error, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "clientError");
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<List<IslamicActivityBean>> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_connection_error, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "serverError");
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<List<IslamicActivityBean>> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_network_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "networkError");
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<List<IslamicActivityBean>> requestCopy, boolean environmentSwitchHandled, Bundle metadata) {
            if (getView() == null) return;
            hideProgressIndicator();
            Snackbar.make(getView(), R.string.common_unexpected_error_text, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, "unexpectedError");
        }
    };

    /**
     * Disables the whole root view while a request runs. hideProgressIndicator re-enables it, and
     * the callbacks above call it on success and on error.
     */
    @Override
    public void showProgressIndicator() {
        progressView.getRootView().setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        progressView.getRootView().setEnabled(true);
        progressView.setVisibility(View.GONE);
    }
}
