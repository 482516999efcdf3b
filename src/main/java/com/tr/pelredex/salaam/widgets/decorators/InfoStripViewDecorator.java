/*
 * Contract for decorators that bind a DetailStrip's data onto an inflated strip view.
 */
package com.tr.pelredex.salaam.widgets.decorators;

import android.view.View;

import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;

public interface InfoStripViewDecorator {
    void buildView(View rootView, DetailStrip data);
}
