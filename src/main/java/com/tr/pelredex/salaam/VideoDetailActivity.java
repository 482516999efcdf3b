/*
 * Hosts a video detail screen: the intent's extras go to a new VideoDetailFragment in the base
 * layout's container, "Video Action" is its action event, and share callbacks are passed to that
 * fragment for tracking.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class VideoDetailActivity extends BaseDetailActivity {
    VideoDetailFragment videoFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        videoFragment = new VideoDetailFragment();
        videoFragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, videoFragment)
                .commit();
    }

    @Override
    protected String getActionEvent() {
        return "Video Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        videoFragment.trackShared(mShareContentType, mShareContentId);

    }


}
