/*
 * Callback for a tap that carries a URL together with the view and the position.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.view.View;

public interface OnUrlClickListener {
    void onUrlClick(View v, String url, int position);
}
