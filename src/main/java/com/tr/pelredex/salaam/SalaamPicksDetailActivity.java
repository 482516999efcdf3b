/*
 * Hosts a MySalaamDetailFragment in the shared activity_base layout, handing it the launching
 * intent's extras as arguments, and forwards share callbacks to it for tracking.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class SalaamPicksDetailActivity extends BaseDetailActivity {

    /**
     * Assigned in onCreate; shareIntentCallBack dereferences it, so it relies on onCreate having
     * run.
     */
    MySalaamDetailFragment detailFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        detailFragment = new MySalaamDetailFragment();
        detailFragment.setArguments(args);

        // Runs on every onCreate, including recreation, so the field always points at the fragment
        // placed here.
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
