/*
 * Shows the details of one event or course. onActivityCreated reads the "event_id" intent extra,
 * shows the spinner and enqueues the details request. The callback either stores the body in
 * eventDetails and fills the views through updateView, or hands every failure to showError. The
 * share and add-to-calendar menu actions both read eventDetails and only log a warning until a
 * successful response has set it. The progress toggles use views found in onCreateView, so
 * onCreateView must have run before onActivityCreated calls showProgressIndicator.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v3.EventCoursesDetails;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ProgressIndicatorDispatcherFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

public class EventsCoursesDetailFragment extends ProgressIndicatorDispatcherFragment<EventCoursesDetails> {
    private static final String TAG = EventsCoursesDetailFragment.class.getSimpleName();
    /**
     * Assigned only from a successful response, so it stays null while loading and after any
     * error; both menu actions test for that null.
     */
    private EventCoursesDetails eventDetails;

    private TextView tvCategory;
    private TextView tvName;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private TextView tvVenue;
    private TextView tvDescription;
    private TextView tvCertification;
    private TextView tvOrganizerName;
    private TextView tvOrganizerNameTitle;
    private TextView tvOrganizerContact;
    private TextView tvMySalaamURL;
    private LinearLayout llEventDetails;
    /**
     * Pattern that addToCalendar passes to Utility.parseDateString together with the joined date
     * and time strings, for example startDate + " " + startTime.
     */
    public static final String EVENT_DATE_TIME_FORMAT = "MMMMM dd, yyyy h:mm a";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this opt-in, onCreateOptionsMenu and onOptionsItemSelected below are never
        // called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the layout's root to be a RelativeLayout. Inflating with a null parent
        // means the container's layout params are not applied to the root.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.events_courses_detail_fragment, null);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        tvVenue = (TextView) view.findViewById(R.id.tvVenue);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvCertification = (TextView) view.findViewById(R.id.tvCertification);
        tvOrganizerContact = (TextView) view.findViewById(R.id.tvOrganizerContact);
        tvOrganizerName = (TextView) view.findViewById(R.id.tvOrganizerName);
        tvOrganizerNameTitle = (TextView) view.findViewById(R.id.tvOrganizerNameTitle);
        tvMySalaamURL = (TextView) view.findViewById(R.id.tvMySalaamURL);
        llEventDetails = (LinearLayout) view.findViewById(R.id.llEventDetails);
        // progressView is an inherited field. It must be set here because onActivityCreated calls
        // showProgressIndicator right afterwards.
        progressView = (View) view.findViewById(R.id.progressbar);
        Log.d(TAG, "call onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing extra gives a null id, which is passed to the service unchanged.
        String eventId = getActivity().getIntent().getStringExtra("event_id");
        showProgressIndicator();
        // mCall is inherited. The wrapped call runs asynchronously, and its outcome arrives in
        // getEventDetailsCallback.
        mCall = new ExtendedCallAdapter(RestClient.getInstance().getToolsService().getEventDetails(eventId));
        mCall.enqueue(getEventDetailsCallback, false);
    }

    /**
     * Copies every field of the response into the views, hiding optional rows whose value is
     * absent. It is called only from the success path, after a 2xx response.
     */
    private void updateView(final EventCoursesDetails eventCoursesDetails) {
        hideProgressIndicator();
        String category = eventCoursesDetails.category;
        if (!TextUtils.isEmpty(eventCoursesDetails.category)) {
            Resources res = getContext().getResources();
            // Treats the lower-cased category as the name of a string resource, so a category of
            // "Workshop" shows the text of a string named "workshop" if one exists. A result of 0
            // means no such resource, and the raw category text is shown instead.
            int resId = res.getIdentifier(eventCoursesDetails.category.toLowerCase(Locale.ROOT), "string", getContext().getPackageName());
            if (resId != 0) {
                category = (String) res.getText(resId);
            }
        }
        tvCategory.setText(category);
        tvName.setText(eventCoursesDetails.name);
        // Date(String) parses the joined "date time" text. It throws IllegalArgumentException if
        // the server strings cannot be parsed, so these fields must be non-null and in a parseable
        // form.
        Date startDate = new Date(eventCoursesDetails.startDate + " " + eventCoursesDetails.startTime);
        Date endDate = new Date(eventCoursesDetails.endDate + " " + eventCoursesDetails.endTime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        // The date line and the time line below both use the two-argument from_to string, filled
        // with start and end values formatted in the device locale.
        tvStartDate.setText(String.format(getResources().getString(R.string.from_to), dateFormat.format(startDate), dateFormat.format(endDate)));
        tvStartTime.setText(String.format(getResources().getString(R.string.from_to), timeFormat.format(startDate), timeFormat.format(endDate)));
        tvVenue.setText(eventCoursesDetails.venue);
        tvDescription.setText(eventCoursesDetails.description);
        // Only null hides the certification row; an empty string leaves an empty but visible row.
        if (eventCoursesDetails.certification == null) {
            tvCertification.setVisibility(View.GONE);
        } else {
            tvCertification.setVisibility(View.VISIBLE);
            tvCertification.setText(eventCoursesDetails.certification);
        }
        // The organizer title is hidden first and then shown again if either the name or the
        // contact is non-empty, so it appears whenever at least one organizer line does.
        tvOrganizerNameTitle.setVisibility(View.GONE);
        if (TextUtils.isEmpty(eventCoursesDetails.organizerName)) {
            tvOrganizerName.setVisibility(View.GONE);
        } else {
            tvOrganizerNameTitle.setVisibility(View.VISIBLE);
            tvOrganizerName.setVisibility(View.VISIBLE);
            tvOrganizerName.setText(eventCoursesDetails.organizerName);
        }
        if (TextUtils.isEmpty(eventCoursesDetails.organizerContact)) {
            tvOrganizerContact.setVisibility(View.GONE);
        } else {
            tvOrganizerNameTitle.setVisibility(View.VISIBLE);
            tvOrganizerContact.setVisibility(View.VISIBLE);
            tvOrganizerContact.setText(eventCoursesDetails.organizerContact);
        }
        // Any non-null URL shows the link row. The click handler opens the URL captured from the
        // final parameter with a browsable VIEW intent.
        if (eventCoursesDetails.externalURL == null) {
            tvMySalaamURL.setVisibility(View.GONE);
        } else {
            tvMySalaamURL.setVisibility(View.VISIBLE);
            tvMySalaamURL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(eventCoursesDetails.externalURL));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected ViewGroup getRootView() {
        return super.getRootView();
    }

    /**
     * A 2xx response is rendered. A non-2xx response and every error category go to showError with
     * a null first argument and this same callback object.
     */
    private final ExtendedCallback<EventCoursesDetails> getEventDetailsCallback = new ExtendedCallback<EventCoursesDetails>() {
        @Override
        public void success(Response<EventCoursesDetails> response, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "success response:" + response);
            if (response.isSuccessful()) {
                eventDetails = response.body();
                updateView(eventDetails);
                hideProgressIndicator();
            } else {
                showError(null, getEventDetailsCallback, isRefreshing);
            }
        }

        @Override
        public void unauthenticated(Response<?> response, ExtendedCallback<EventCoursesDetails> callback, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "unauthenticated");
            showError(null, getEventDetailsCallback, isRefreshing);
        }

        @Override
        public void clientError(ServerErrorBean error, ExtendedCallback<EventCoursesDetails> callback, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "clientError");
            showError(null, getEventDetailsCallback, isRefreshing);
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<EventCoursesDetails> callback, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "serverError");
            showError(null, getEventDetailsCallback, isRefreshing);
        }

        @Override
        public void networkError(IOException throwable, ExtendedCallback<EventCoursesDetails> callback, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "networkError");
            showError(null, getEventDetailsCallback, isRefreshing);
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<EventCoursesDetails> callback, boolean isRefreshing, Bundle data) {
            Log.d(TAG, "unexpectedError");
            showError(null, getEventDetailsCallback, isRefreshing);
        }
    };


    /**
     * The details layout and the progress view are always toggled as a pair, so exactly one of
     * them is visible.
     */
    @Override
    public void showProgressIndicator() {
        llEventDetails.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        llEventDetails.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_events_courses_detail, menu);

        // The add-to-calendar icon is tinted white only when the inflated menu contains that item.
        MenuItem menuItem = menu.findItem(R.id.action_add_to_calendar);
        if (menuItem != null) {
            tintMenuIcon(menuItem,R.color.white);
        }
    }

    /**
     * DrawableCompat.wrap returns a drawable that honours setTint on older platform versions too,
     * and that wrapped drawable replaces the item's icon.
     */
    public void tintMenuIcon(MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, getResources().getColor(color));

        item.setIcon(wrapDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The share and calendar items are consumed here and return true; any other item goes to
        // the superclass.
        switch(item.getItemId()) {
            case R.id.action_share :
                showShareDialog();
                break;
            case R.id.action_add_to_calendar :
                addToCalendar();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Opens the system calendar insert screen, prefilled with the event's title, venue,
     * description and times.
     */
    private void addToCalendar() {
        if (eventDetails == null) {
            Log.w(TAG, "addToCalendar, details has not loaded yet");
            return;
        }
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(CalendarContract.Events.TITLE, eventDetails.name);
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventDetails.venue);
        calIntent.putExtra(CalendarContract.Events.DESCRIPTION, eventDetails.description);

        // A single snapshot of the current time is used to clamp both the start and the end.
        Calendar c = Calendar.getInstance();

        // parseDateString may return null; in that case the matching begin or end extra is simply
        // left out of the intent.
        Date dateStart = Utility.parseDateString(eventDetails.startDate + " " + eventDetails.startTime, EVENT_DATE_TIME_FORMAT);
        Date dateEnd = Utility.parseDateString(eventDetails.endDate + " " + eventDetails.endTime, EVENT_DATE_TIME_FORMAT);
        if (dateStart != null) {
            // A start time already in the past is replaced by now. For example, an event that
            // began yesterday at 10:00 is entered as beginning at the current moment; the end time
            // is clamped the same way, so an event that is fully over gets both begin and end
            // equal to now.
            if (c.getTime().compareTo(dateStart) > 0) {
                dateStart = c.getTime();
            }
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateStart.getTime());
        }
        if (dateEnd != null) {
            if (c.getTime().compareTo(dateEnd) > 0){
                dateEnd = c.getTime();
            }
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd.getTime());
        }
        startActivity(calIntent);
    }

    /**
     * Builds a plain-text share through the system chooser, whose title is the same string as the
     * subject. It does nothing but log a warning before the details have loaded.
     */
    private void showShareDialog() {
        if (eventDetails == null) {
            Log.w(TAG, "getActionEvent, details has not loaded yet");
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    String.format(getResources().getString(R.string.share_title),
                            getResources().getString(R.string.app_name)));
            // The shared text is the event name, a blank line, then mySalaamURL, which is a
            // different field from the externalURL used by the link row.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, eventDetails.name + "\n\n" + eventDetails.mySalaamURL);

            // Extra bundle stored under the key "params" with the event id, the event name and the
            // app name, for whichever component reads it from the share intent.
            Bundle mixPanelParams = new Bundle();
            mixPanelParams.putString("ID", eventDetails.id);
            mixPanelParams.putString("Name", eventDetails.name);
            mixPanelParams.putString("Share App", getString(R.string.app_name));
            sharingIntent.putExtra("params", mixPanelParams);
            startActivity(Intent.createChooser(sharingIntent,
                    String.format(getResources().getString(R.string.share_title),
                            getResources().getString(R.string.app_name))));
        }
    }

}
