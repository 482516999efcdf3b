/*
 * Shows the badges screen by placing a BadgesFragment, given the intent extras, into
 * flContainerView, and can open it with a scale transition from a pivot point.
 */
package com.tr.pelredex.salaam;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

public class BadgesActivity extends BaseActivity {

    private BadgesFragment badgesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        float pivotX = -1, pivotY = -1;
        if (args != null) {
            pivotX = args.getFloat("pivotX", -1);
        }
        if (args != null) {
            pivotY = args.getFloat("pivotY", -1);
        }
        // Pivots default to -1, so the 300 ms scale transition is used only when the caller passed
        // a positive pivotX or pivotY and the device runs Lollipop or later, where window enter
        // transitions exist.
        if ((pivotX > 0 || pivotY > 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScaleTransition scaleTransition = new ScaleTransition(pivotX, pivotY);
            scaleTransition.setDuration(300);
            getWindow().setEnterTransition(scaleTransition);

        }

        badgesFragment = new BadgesFragment();
        badgesFragment.setArguments(args);

        mFragmentManager.beginTransaction().replace(
                R.id.flContainerView, badgesFragment
        ).commit();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Points the up arrow the way the reading direction expects, using the isRTL flag set in
        // BaseActivity.onCreate.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);

        return true;
    }

}
