/*
 * Builds the usual story detail page through DetailPageDecorator, then removes the tap action and
 * background from the category label and hides the chart, both of which are inherited from the
 * base page.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.CategoryOnClickListener;
import com.tr.pelredex.salaam.StoryLikeListener;
import com.tr.pelredex.salaam.StoryReactListener;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.DetailStoryBean;

public class SavedStoryDetailPageDecorator extends DetailPageDecorator {

    public SavedStoryDetailPageDecorator(DetailStoryBean mStoryBean, int toolbarheight,
                                         ExtendedCallAdapter webService, ExtendedCallback callback,
                                         CategoryOnClickListener categoryOnClickListener,
                                         StoryLikeListener likeListener,
                                         StoryReactListener storyReactListener, Bundle trackingParams) {
        super(mStoryBean, toolbarheight, webService, callback, categoryOnClickListener, likeListener, storyReactListener, trackingParams);
    }

    @Override
    public View buildPage(LayoutInflater inflater, ViewGroup container, Context context) {

        // The base build has to run first, because it sets up tvCategory and chartView, which are
        // changed below.
        View mView = super.buildPage(inflater, container, context);
        //remove the category link
        tvCategory.setOnClickListener(null);
        // Without its listener and background, the category label shows as plain text and has no
        // link style.
        tvCategory.setBackground(null);

        //remove the chart view
        chartView.setVisibility(View.GONE);

        return mView;

    }

}
