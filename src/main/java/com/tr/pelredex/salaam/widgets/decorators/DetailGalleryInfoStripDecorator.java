/*
 * Gallery variant of the detail info strip: it keeps the parent's visibility, date and like-icon
 * handling, then hides all four counters, so of the parent's fields only the date stays shown.
 */
package com.tr.pelredex.salaam.widgets.decorators;

import android.view.View;

import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;

public class DetailGalleryInfoStripDecorator extends DetailInfoStripDecorator {

    @Override
    public void updateData(DetailStrip data) {
        super.updateData(data);
        tvComments.setVisibility(View.GONE);
        tvShares.setVisibility(View.GONE);
        tvLikes.setVisibility(View.GONE);
        tvViews.setVisibility(View.GONE);
    }
}
