/*
 * Hosts a story detail screen. onCreate hands the launching intent's extras to a new
 * AITNDetailFragment and places it in the base layout's container. The screen reports "Story
 * Action" as its action event and passes share callbacks to that fragment for tracking.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class StoryActivity extends BaseDetailActivity {
    private StoryDetailFragment detailFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // The field's type is StoryDetailFragment, so the fragment built here must be one; share
        // tracking goes through this field.
        detailFragment = new AITNDetailFragment();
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
        // detailFragment is set in onCreate, so this callback must not run before it.
        detailFragment.trackShared(mShareContentType, mShareContentId);

    }


}
