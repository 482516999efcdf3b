/*
 * Builds a full-screen gallery page with a zoomable image and a caption. buildPage inflates the
 * layout, sets the caption from getDescription, shows a loading view and loads the image through
 * Picasso. The Picasso callback hides the loading view on both success and error.
 * canScrollHorizontally lets the pager ask the zoom view whether it can still scroll in a
 * direction, and it needs buildPage to have run first.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.ZoomImageView;

public class GalleryImagePageDecorator implements PageDecorator, ExtViewPager.LockScrollListener {
    private static final String TAG = GalleryImagePageDecorator.class.getSimpleName();
    public final String mImageUrl;
    public final String mTitle;
    public final String mDescription;
    private ZoomImageView mImageView;
    private TextView tvTitle;
    private View rootView, mProgress;

    public GalleryImagePageDecorator(String imageUrl,
                                     String title,
                                     String description) {
        this.mImageUrl = imageUrl;
        this.mTitle  = title;
        this.mDescription = description;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {
        // Screen width and height in pixels cap the decoded image size, so a large source is
        // scaled down to the display instead of loaded at full resolution.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;

        rootView = inflater.inflate(R.layout.gallery_view_pager_item, container, false);
        mImageView = (ZoomImageView) rootView.findViewById(R.id.ivCover);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        mProgress = rootView.findViewById(R.id.llLoading);
        tvTitle.setText(getDescription());
        // Shown before the load starts; both callback branches hide it, so the spinner does not
        // stay after a failed load.
        mProgress.setVisibility(View.VISIBLE);
        // centerInside keeps the aspect ratio while fitting the image within the resize bounds.
        Picasso.with(context).load(mImageUrl).resize(maxWidth, maxHeight).centerInside().placeholder(R.drawable.placeholder_salaam_picks).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mProgress.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public void destroyPage(int currentPosition) {

    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mImageView.canScrollHorizontallyFroyo(direction);
    }

    /**
     * Joins title and description: title "Dress" with description "Red" gives "Dress - Red". If
     * either is empty, the other is returned alone. If the description is empty, the title is
     * returned even when it is also empty or null.
     */
    public String getDescription() {
        if(TextUtils.isEmpty(mDescription)) {
            return mTitle;
        }
        else if(TextUtils.isEmpty(mTitle)) {
            return mDescription;
        }
        else {
            return mTitle + " - " + mDescription;
        }
    }
}
