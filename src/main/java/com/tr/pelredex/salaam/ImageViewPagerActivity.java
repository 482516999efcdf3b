/*
 * Full-screen activity that hosts a single ImageViewPagerFragment. It passes the launch intent's
 * extras to the fragment as arguments and forwards share callbacks to it for tracking.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

public class ImageViewPagerActivity extends BaseDetailActivity {

    ImageViewPagerFragment imageFragment;

    @Override
    public int getActivityLayout() {
        // Toolbar overlay layout, so the fragment can reach the toolbar's page label.
        return R.layout.activity_toolbar_overlay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (savedInstanceState != null) {
            // The restored fragment is found by its container id, since it was added without a
            // tag.
            imageFragment = (ImageViewPagerFragment) mFragmentManager.findFragmentById(R.id.flContainerView);
        }
        // A fresh start places a new fragment in the container; after recreation the restored one
        // is kept. Either way imageFragment is set before shareIntentCallBack can reach it.
        if (imageFragment == null) {
            imageFragment = new ImageViewPagerFragment();
            imageFragment.setArguments(args);
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, imageFragment).commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything or calling super, so the options menu is shown
        // but stays empty.
        return true;
    }


    @Override
    protected String getActionEvent() {
        return "Photo Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        // Depends on onCreate having assigned imageFragment.
        imageFragment.trackShared(mShareContentType, mShareContentId);
    }

}
