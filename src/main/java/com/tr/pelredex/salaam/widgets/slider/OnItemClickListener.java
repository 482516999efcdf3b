/*
 * Callback for a tap on a slider page, reporting the tapped view and the page position.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
