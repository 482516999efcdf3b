/*
 * Shows the date and engagement counts for a detail strip. buildView must run first: it caches the
 * child views and the like view's original drawables, then calls updateData. updateData can be
 * called again later with fresh data.
 */
package com.tr.pelredex.salaam.widgets.decorators;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;
import com.tr.pelredex.salaam.support.Utility;

public class DetailInfoStripDecorator implements InfoStripViewDecorator {

    private static final String TAG = DetailInfoStripDecorator.class.getSimpleName();

    private View mRootView;
    private TextView tvDate;
    protected TextView tvViews;

    protected TextView tvLikes;
    private Drawable[] mLikesDefaultDrawables;

    protected TextView tvComments;
    protected TextView tvShares;

    @Override
    public void buildView(View rootView, DetailStrip data) {
        this.mRootView = rootView;
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvViews = (TextView) rootView.findViewById(R.id.tvViews);
        tvLikes = (TextView) rootView.findViewById(R.id.tvLikes);
        // Must be read here, before updateData runs; otherwise a first item that is already liked
        // would make the liked icon the saved default.
        mLikesDefaultDrawables = tvLikes.getCompoundDrawables();
        tvComments = (TextView) rootView.findViewById(R.id.tvComments);
        tvShares = (TextView) rootView.findViewById(R.id.tvShares);


        updateData(data);
    }

    public void updateData(DetailStrip data) {
        if (data != null && data.hasMediaObject()) {
            mRootView.setVisibility(View.VISIBLE);
            tvDate.setText(Utility.formatDate(data.getDate()));
            tvComments.setText(String.valueOf(data.getNumberOfComments()));
            tvShares.setText(String.valueOf(data.getNumberOfShares()));
            tvLikes.setText(String.valueOf(data.getNumberOfLikes()));
            // The liked icon is set in the liked case; otherwise the original drawables are restored.
            if (data.isLikedByUser())
                tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_18dp, 0, 0, 0);
            else
                tvLikes.setCompoundDrawablesWithIntrinsicBounds(mLikesDefaultDrawables[0],
                        mLikesDefaultDrawables[1], mLikesDefaultDrawables[2], mLikesDefaultDrawables[3]);
            tvViews.setText(String.valueOf(data.getNumberOfViews()));
        } else {
            // INVISIBLE rather than GONE keeps the strip's space, so neighbouring views do not
            // shift when data is null or has no media object.
            mRootView.setVisibility(View.INVISIBLE);
        }
    }
}
