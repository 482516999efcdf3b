/*
 * Shows one zoomable full-screen image from a URL. buildPage shows a loading view, and Picasso
 * scales the image to fit within the screen's pixel size. The loading view is hidden on either
 * success or error. The pager asks canScrollHorizontally, and the zoom view answers, so a zoomed
 * image can take horizontal drags before the pager does.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.ZoomImageView;

public class SimpleImagePageDecorator implements PageDecorator, ExtViewPager.LockScrollListener {

    private static final String TAG = SimpleImagePageDecorator.class.getSimpleName();
    public final String mImageUrl;
    private ZoomImageView mImageView;
    private View rootView;
    private View mProgress;


    public SimpleImagePageDecorator(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {

        // Screen size in pixels, used as the bounds for resize, so centerInside scales the image
        // down to fit within the screen.
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        final int height = context.getResources().getDisplayMetrics().heightPixels;

        rootView = inflater.inflate(R.layout.gallery_view_pager_item, container, false);
        mImageView = (ZoomImageView) rootView.findViewById(R.id.ivCover);
        mProgress = rootView.findViewById(R.id.llLoading);
        mProgress.setVisibility(View.VISIBLE);
        // The callback hides the loading view in both cases, so a failed load shows the
        // placeholder with no spinner.
        Picasso.with(context).load(mImageUrl).resize(width, height).centerInside().placeholder(R.drawable.placeholder_salaam_picks).into(mImageView, new Callback() {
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
        // mImageView is set only in buildPage, so this query relies on the page having been built.
        return mImageView.canScrollHorizontallyFroyo(direction);
    }
}
