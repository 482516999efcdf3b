/*
 * Detail screen for an event or course. It puts an EventsCoursesDetailFragment into the layout's
 * detail container and supplies BaseDetailActivity with the layout and the action label it
 * requests. The share callback does nothing, and the options menu only picks the direction of the
 * back arrow.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.tr.pelredex.salaam.BaseDetailActivity;
import com.tr.pelredex.salaam.EventsCoursesDetailFragment;
import com.tr.pelredex.salaam.R;

public class EventsCoursesDetailActivity extends BaseDetailActivity {

    private static final String TAG = EventsCoursesDetailActivity.class.getSimpleName();
    private EventsCoursesDetailFragment evenCoursesDetailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        // Unlike EventsActivity there is no savedInstanceState check, so after recreation replace
        // swaps any restored fragment for this new one.
        evenCoursesDetailFragment = new EventsCoursesDetailFragment();

        fragTransaction.replace(R.id.fragment_events_courses_detail, evenCoursesDetailFragment).commit();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.events_courses_detail;
    }

    @Override
    protected String getActionEvent() {
        return "Events and Courses Detail";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Right-to-left layouts get the forward arrow so Up still points toward the start edge.
        // Returning true keeps the menu shown.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }
}
