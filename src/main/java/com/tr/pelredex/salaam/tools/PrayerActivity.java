/*
 * Follows the same flow for prayer. A PrayerFragment fills the base layout's container with the
 * intent extras as its arguments, and the "arg_page_id" extra sets the action bar title when
 * extras exist. The menu step only picks the up arrow's direction from the layout direction.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;

public class PrayerActivity extends BaseActivity {
    PrayerFragment pf;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            String title = args.getString("arg_page_id");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        pf = new PrayerFragment();
        pf.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, pf).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }
}
