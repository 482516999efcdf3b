/*
 * Hosts a GlossaryFragment in the base layout's container and passes it the launching intent's
 * extras as its arguments. When extras exist, their "arg_page_id" string becomes the action bar
 * title. The options menu step only sets the up arrow, forward-pointing in right-to-left layouts
 * and back-pointing otherwise, and adds no items.
 */
package com.tr.pelredex.salaam.tools;

import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.GlossaryFragment;
import com.tr.pelredex.salaam.R;

public class GlossaryActivity extends BaseActivity {
    GlossaryFragment fragment;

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

        fragment = new GlossaryFragment();
        fragment.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, fragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }
}
