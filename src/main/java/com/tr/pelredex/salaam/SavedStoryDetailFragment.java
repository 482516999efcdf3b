/*
 * Turns each saved Story in the data source into a detail page, choosing the video decorator for
 * item type "C005" and the story decorator for any other type. onUpdateEntries builds the pages
 * and refreshes the save option for the default position. onPageSelected refreshes it again and
 * records a View event for each page the user moves to. Loading more is switched off here:
 * onLoadMoreItems only clears the load-more flag and logs, so the pager holds just the saved
 * stories it was given.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.tr.pelredex.salaam.orm.entries.Story;
import com.tr.pelredex.salaam.rest.model.DetailStoryBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.widgets.slider.DetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SavedStoryDetailPageDecorator;
import com.tr.pelredex.salaam.widgets.slider.SavedVideoDetailPageDecorator;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment which contains saved story details.
 */
public class SavedStoryDetailFragment extends StoryDetailFragment {

    private static final String TAG = SavedStoryDetailFragment.class.getSimpleName();

    @Override
    public void onUpdateEntries(List<PageDecorator> mEntries, List<Parcelable> dataSource) {

        // Every element must be a Story; any other Parcelable throws ClassCastException at the
        // casts below.
        for (int i = 0; i < dataSource.size(); i++) {

            Parcelable story = dataSource.get(i);

            DetailStoryBean dsb = new DetailStoryBean();
            dsb.story = ((Story) story).detail;
            // Both bean fields are filled from the same stored detail.
            dsb.detail = ((Story) story).detail;

            Bundle _analyticBundle = new Bundle();
            _analyticBundle.putString("action_event", "Story Action");
            // Page-level analytics use the "Story Action" event with the parent's common
            // parameters, while trackMixPanel in this class reports under "Saved Items Action".
            _analyticBundle.putSerializable("analytic_params", getCommonParameters(dsb));

            DetailPageDecorator pageDecorator;
            if ("C005".equalsIgnoreCase(dsb.detail.getItemType())) {
                // mEntries.size() is the index the new page will take, because the page is
                // appended right after. For example, the third saved story gets index 2.
                pageDecorator = new SavedVideoDetailPageDecorator(dsb,
                        mEntries.size(),
                        null,
                        this,
                        this,
                        this,
                        this,
                        _analyticBundle);
            } else {
                pageDecorator = new SavedStoryDetailPageDecorator(dsb,
                        mEntries.size(),
                        null,
                        this,
                        this,
                        this,
                        this,
                        _analyticBundle);
            }
            pageDecorator.setOpenCommentListener(this);
            mEntries.add(pageDecorator);

            // A View event is sent from this loop only when the default position is 0; any other
            // default position sends none from here.
            if (i == mDefPosition) {
                if (mDefPosition == 0) {
                    trackMixPanel("View", dsb.detail);
                }
            }
        }



        // The save option is refreshed once, after all pages exist, for the story returned by
        // getStory.
        DetailStory detailStory = getStory();
        if (detailStory != null) {
            updateSaveOption(detailStory.getStoryId(), mDefPosition);
        }
    }

    @Override
    public void onLoadMoreItems(int size, int offset, boolean b) {
        // getAndSet(false) clears the flag and logs only if it was set; no further items are
        // requested.
        if (mLoadMore.getAndSet(false)) {
            Log.d(TAG, "onLoadMoreItems, offset: " + offset);
        }
    }

    @Override
    public void successStoryLiked(DetailPageDecorator detailPageDecorator,
                                  boolean isLiked) {
        super.successStoryLiked(detailPageDecorator, isLiked);
    }

    @Override
    void trackMixPanel(String action, DetailStory story) {
        Activity activity = getActivity();
        // When the fragment is not attached, no event is sent.
        if (activity != null) {
            String type;
            // Item type "C005" (in any letter case) is reported as Video, and every other type as
            // Story.
            if ("C005".equalsIgnoreCase(story.getItemType())) {
                type = "Video";
            } else {
                type = "Story";
            }
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("Action", action);
            eventParams.put("Type", type);

            Analytics.track(activity,
                    "Saved Items Action",
                    eventParams, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        DetailStory story = getStory();
        if (story != null) {
            // Each page change updates the save option for the newly selected position and records
            // a View event.
            updateSaveOption(story.getStoryId(), position);
            trackMixPanel("View", story);
        }
    }
}
