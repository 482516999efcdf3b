/*
 * Shows a SettingsFragment in the base layout and gives it the launching intent's extras as
 * arguments. When extras are present, their "arg_page_id" string becomes the visible toolbar
 * title. onCreateOptionsMenu returns true without inflating anything, so the activity's menu stays
 * empty.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

public class SettingsActivity extends BaseActivity {

    Fragment settingsFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // Without extras, the title is left as it was and the fragment receives null arguments.
        if (args != null) {
            String title = args.getString("arg_page_id");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, settingsFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
