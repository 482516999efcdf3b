/*
 * Shows a text screen: the launching intent's extras go unchanged to a new TextFragment placed in
 * the base layout's container.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Menu;

public class TextActivity extends BaseDetailActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        TextFragment textFragment=new TextFragment();
        textFragment.setArguments(args);
        mFragmentManager.beginTransaction()
                .replace(R.id.flContainerView, textFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; only the up arrow is set, pointing forward for right-to-left
        // layouts and back otherwise.
        getSupportActionBar().setHomeAsUpIndicator(
                isRTL ? R. drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
        return true;
    }

    @Override
    protected String getActionEvent() {
        // An empty action event name, and sharing does nothing on this screen.
        return "";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {

    }

}
