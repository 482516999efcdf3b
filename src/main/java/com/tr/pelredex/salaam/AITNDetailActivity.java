/*
 * Hosts a story detail screen: the launching intent's extras become the arguments of a new
 * AITNDetailFragment placed in flContainerView, and share results reported by the base activity
 * are passed on to that fragment for tracking.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

/**
 * Activity for story detail.
 */
public class AITNDetailActivity extends BaseDetailActivity {

    StoryDetailFragment ttf;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        ttf = new AITNDetailFragment();
        ttf.setArguments(args);

        mFragmentManager.beginTransaction().replace(
                R.id.flContainerView, ttf
        ).commit();
    }

    @Override
    protected String getActionEvent() {
        return "Story Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        // ttf is assigned in onCreate, so this forwarding relies on the share callback arriving
        // only after creation.
        ttf.trackShared(mShareContentType, mShareContentId);
    }
}
