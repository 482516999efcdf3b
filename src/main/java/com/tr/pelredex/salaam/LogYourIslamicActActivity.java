/*
 * Screen that hosts the pie-chart tracker fragment in its container and shows a back arrow that
 * follows the layout direction.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

public class LogYourIslamicActActivity extends BaseActivity {

    private Fragment logYourIslamicActFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        // A new chart fragment is created and replaces the container's content on every onCreate,
        // including when the activity is recreated.
        logYourIslamicActFragment = new MyIslamChartFragment();

        fragTransaction.replace(R.id.flContainerView, logYourIslamicActFragment);
        fragTransaction.commit();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.log_your_islamic_act;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the forward arrow for right-to-left layouts; returns true without adding menu
        // items.
        getSupportActionBar().setHomeAsUpIndicator((isRTL ? R.drawable.ic_arrow_forward_24dp:R .drawable.ic_arrow_back_24dp));
        return true;
    }
}
