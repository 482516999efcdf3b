/*
 * Click callback that the mosque list attaches to each row view.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.view.View;

interface OnMosqueClickListener extends View.OnClickListener {
    @Override
    void onClick(View view);
}
