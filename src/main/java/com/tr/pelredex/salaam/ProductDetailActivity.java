/*
 * Shows a product detail screen by putting a ProductDetailFragment, given the launching intent's
 * extras as arguments, into the base layout's container. Share callbacks go to that fragment, so
 * onCreate must run first.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Menu;

public class ProductDetailActivity extends BaseDetailActivity {

    ProductDetailFragment detailFragment;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // The field keeps this instance so shareIntentCallBack can call trackShared on it later.
        detailFragment = new ProductDetailFragment();
        detailFragment.setArguments(args);
        mFragmentManager.beginTransaction().replace(R.id.flContainerView, detailFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated toolbar menu be shown.
        getMenuInflater().inflate(R.menu.menu_toolbar_gallery_detail, menu);
        return true;
    }

    @Override
    protected String getActionEvent() {
        return "Deal Action";
    }

    @Override
    protected void shareIntentCallBack(String mShareContentType, String mShareContentId) {
        detailFragment.trackShared(mShareContentType, mShareContentId);
    }

}
