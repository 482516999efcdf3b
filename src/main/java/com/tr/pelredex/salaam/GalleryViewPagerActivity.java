/*
 * Hosts a GalleryViewPagerFragment full-screen over a toolbar-overlay layout, passing the launch
 * intent's extras as its arguments. After a configuration change it reuses the fragment restored
 * in the container instead of adding another one. Share callbacks go to the fragment's
 * trackShared, and the options menu is left empty.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

public class GalleryViewPagerActivity extends BaseDetailActivity{
    GalleryViewPagerFragment gdf;
    @Override
    public int getActivityLayout() {
        return R.layout.activity_toolbar_overlay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        // The fullscreen flag hides the status bar for the pager view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On recreation the fragment manager has already restored the fragment in the container,
        // so it is looked up rather than built again.
        if (savedInstanceState != null) {
            gdf = (GalleryViewPagerFragment) mFragmentManager.findFragmentById(R.id.flContainerView);
        }
        if (gdf == null) {
            gdf = new GalleryViewPagerFragment();
            gdf.setArguments(args);
            // A fresh start places a new fragment in the container, which also receives all the
            // intent extras.
            mFragmentManager.beginTransaction().replace(R.id.flContainerView, gdf).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar shows no actions, while returning true
        // still lets the menu be displayed.
        return true;
    }

    @Override
    protected String getActionEvent() {
        return "Photo Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        // gdf is either the restored fragment or the one created in onCreate, so this relies on
        // onCreate having run first.
        gdf.trackShared(mShareContentType, mShareContentId);
    }

}
