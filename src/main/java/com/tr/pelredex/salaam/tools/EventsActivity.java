/*
 * Hosts the events screens in one container. On first creation it places an EventsFragment built
 * from the launching intent's extras. Child screens return results through addArguments, which
 * merges a bundle into the tagged fragment's arguments and into the intent extras.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;

public class EventsActivity extends BaseActivity {

    private EventsFragment mEventsFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the existing fragment, so nothing is
        // added and mEventsFragment stays null.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            mEventsFragment = new EventsFragment();
            mEventsFragment.setArguments(args);
            mFragmentManager.beginTransaction()
                    .replace(R.id.flContainerView, mEventsFragment, EventsFragment.TAG)
                    .commit();
        }
    }

    public void addArguments(Bundle bundle, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            Bundle args = fragment.getArguments();
            // When the target fragment has no arguments bundle, the results are not attached to
            // it; only the intent receives them.
            if (args != null)
                args.putAll(bundle);
        }
        // The merged extras are written back with putExtras so the intent carries the latest
        // filter values.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            args.putAll(bundle);
            getIntent().putExtras(args);
        } else {
            getIntent().putExtras(bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }
}
