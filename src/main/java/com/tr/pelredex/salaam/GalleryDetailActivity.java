/*
 * Hosts a GalleryDetailsFragment in the container, giving it the launch intent's extras as its
 * arguments. It inflates the gallery detail toolbar menu with a direction-aware up arrow, and it
 * forwards share callbacks from the base class to the fragment's trackShared.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Menu;

public class GalleryDetailActivity extends BaseDetailActivity{

    /**
     * Assigned in onCreate and used by shareIntentCallBack, which therefore relies on onCreate
     * having run.
     */
    GalleryDetailsFragment gdf;
    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();

        gdf = new GalleryDetailsFragment();
        gdf.setArguments(args);
        // The replace runs on every onCreate, including recreation, so a freshly built fragment
        // takes the place of any restored one.
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, gdf).commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_gallery_detail, menu);
        // In right-to-left layouts the forward arrow points toward the start edge, so it serves as
        // the back arrow.
        getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }

    @Override
    protected String getActionEvent() {
        return "Photo Gallery Action";
    }

    /**
     * Forwards the shared content type and id to the fragment, which records the share.
     */
    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        gdf.trackShared(mShareContentType, mShareContentId);
    }
}
