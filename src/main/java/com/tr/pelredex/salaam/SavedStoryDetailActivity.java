/*
 * Hosts a SavedStoryDetailFragment in the base layout's container and passes the launching
 * intent's extras straight through as its arguments. Share callbacks are forwarded to that
 * fragment for tracking, and the activity's action event name is the saved items one.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class SavedStoryDetailActivity extends BaseDetailActivity {

    /**
     * Kept so that shareIntentCallBack can reach the fragment; it is null until onCreate runs.
     */
    SavedStoryDetailFragment storyDetailFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        storyDetailFragment = new SavedStoryDetailFragment();
        storyDetailFragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, storyDetailFragment)
                .commit();
    }

    @Override
    protected String getActionEvent() {
        return "Saved Items Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType,
                                       String mShareContentId) {
        storyDetailFragment.trackShared(mShareContentType, mShareContentId);
    }
}
