/*
 * A trending-section widget that reuses WidgetFragment and adds only its factory method and its
 * empty-state text.
 */
package com.tr.pelredex.salaam.widgets;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;

public class TrendingWidgetFragment extends WidgetFragment {

    public static Fragment getInstance(WidgetEntry section) {
        WidgetFragment fragment = new TrendingWidgetFragment();
        fragment.mSection = section.getSection();
        return fragment;
    }

    @Override
    protected View getEmptyView(View container) {
        // Sets the trending no-results title only when the container holds an empty_view, and
        // otherwise returns null.
        View view = container.findViewById(R.id.empty_view);
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.tvTitle);
            tv.setText(R.string.trending_no_results);
        }
        return view;
    }
}
