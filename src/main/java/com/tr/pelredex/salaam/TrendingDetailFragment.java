/*
 * A story detail fragment that also receives category clicks, which it only logs with their
 * position.
 */
package com.tr.pelredex.salaam;

import android.util.Log;
import android.view.View;

public class TrendingDetailFragment extends StoryDetailFragment implements CategoryOnClickListener {
    private static final  String TAG= TrendingDetailFragment.class.getSimpleName();

    public TrendingDetailFragment() {
    }

    @Override
    public void onCategoryClicked(final View view, int position) {
        Log.d(TAG, "onCategoryClicked, position: " + position);
    }
}
