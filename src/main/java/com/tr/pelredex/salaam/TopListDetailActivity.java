/*
 * Hosts a story detail screen for top-list entries: the intent's extras go to a new
 * StoryDetailFragment in the base layout's container, "Story Action" is its action event, and
 * share callbacks are passed to that fragment for tracking.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class TopListDetailActivity extends BaseDetailActivity {
    StoryDetailFragment detailFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        detailFragment = new StoryDetailFragment();
        detailFragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, detailFragment)
                .commit();
    }

    @Override
    protected String getActionEvent() {
        return "Story Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        detailFragment.trackShared(mShareContentType, mShareContentId);

    }
}
