package com.tr.pelredex.salaam;

import android.view.View;

/**
 * Callback for a tap on the category label of the detail page at the given position.
 */
public interface CategoryOnClickListener {
    void onCategoryClicked(View view, int position);
}
