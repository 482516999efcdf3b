/*
 * Hosts the profile edit screen by placing a ProfileEditFragment into the flContainerView
 * container of the base layout, passing this activity's intent extras as the fragment's arguments.
 */
package com.tr.pelredex.salaam.profile;

import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseDetailActivity;
import com.tr.pelredex.salaam.R;

/**
 * Description - Profile edit activity.
 *
 */

public class ProfileEditActivity extends BaseDetailActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras();

            AnimationFragment fragment = new ProfileEditFragment();
            fragment.setArguments(arguments);

            mFragmentManager.beginTransaction()
                    .replace(R.id.flContainerView, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In right-to-left layouts the up arrow points forward, so it still faces the start edge.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        // Returning true lets the menu be shown, even though no items are inflated into it.
        return true;
    }

    @Override
    protected String getActionEvent() {
        return "Profile Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
    }
}
