package com.tr.pelredex.salaam.profile.bookmarks;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tr.pelredex.salaam.GalleryDetailActivity;
import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.QuizDetailActivity;
import com.tr.pelredex.salaam.StoreProfileActivity;
import com.tr.pelredex.salaam.StoryActivity;
import com.tr.pelredex.salaam.TopListDetailActivity;
import com.tr.pelredex.salaam.VideoDetailActivity;
import com.tr.pelredex.salaam.rest.model.v3.Bookmark;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that opens the detail screen for a single bookmark.
 */
public final class BookmarksUtils {

    // Static Variables
    private static final String TAG = BookmarksUtils.class.getName();


    /**
     * This static method checks for the type of content that a bookmark object is, then creates
     * an intent and starts the detail activity matching that type of content.
     *
     * @param activity activity which is calling this method.
     * @param bookmarkData Bookmark object for the item that was selected.
     */
    public static void showBookmarkedPage(Activity activity, Bookmark bookmarkData) {

        // Initialize Section
        Section section;

        // Initialize Intent
        Intent intent;

        // Initialize bookmarkDataContentType
        String bookmarkDataContentType = (bookmarkData != null && bookmarkData.getContentType() != null) ? bookmarkData.getContentType() : "";

        // Match whatever is in bookmarkDataContentType var to one of the case statements,
        // if none match exactly, handle with default case.
        switch (bookmarkDataContentType)
        {

            // Keys are matched exactly and are case-sensitive. A null bookmark is turned into the
            // empty string, so it reaches the default branch.
            case ("A") :
                section = Section.ALSO_IN_THE_NEWS; // Also in the News Lifestyle
                intent = new Intent(activity, StoryActivity.class);
                break;
            case ("J") :
                section = Section.TOP_LISTS; // Top Lists Lifestyle
                intent = new Intent(activity, TopListDetailActivity.class);
                break;
            case ("D") :
                section = Section.VIDEOS; // Videos Lifestyle
                intent = new Intent(activity, VideoDetailActivity.class);
                break;
            case ("AF"):
                section = Section.BROWSE_DEALS; // Products Lifestyle
                intent = new Intent(activity, ProductDetailActivity.class);
                break;
            case ("AD"):
                section = Section.PHOTO_GALLERIES; // Photo Galleries Lifestyle
                intent = new Intent(activity, GalleryDetailActivity.class);
                break;
            case ("AE"):
                section = Section.QUIZ; // Quiz Lifestyle
                intent = new Intent(activity, QuizDetailActivity.class);
                break;
            case ("B"):
                section = Section.BROWSE_STORES;
                intent = new Intent(activity, StoreProfileActivity.class);
                break;
            // An intent with no target and a null section cannot be resolved by startActivity. The
            // catch below only logs that.
            default:
                section = null; // Default
                intent = new Intent();
                break;

        }

        // Create updatedDataSource list of bookmark
        List<Bookmark> updatedDataSource = new ArrayList<Bookmark>(1);

        // Add bookmark to updatedDataSource
        updatedDataSource.add(bookmarkData);

        // Bundle all important data
        Bundle args = new Bundle();
        // The detail screens read these extras by their key names, so the names and values must
        // match what those screens expect. The bookmark is passed as a one-item list at position
        // 0.
        args.putFloat("pivotX", -1);
        args.putFloat("pivotY", -1);
        args.putInt("position", 0);
        args.putBoolean("isList", false);
        // The raw cast is unchecked, so nothing here verifies that the element is Parcelable.
        args.putParcelableArrayList("data_source_list", (ArrayList) updatedDataSource);
        args.putSerializable("arg_section", section);
        intent.putExtras(args);
        // If the target activity is already in the task, the activities above it are finished
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Any failure is only logged, and the user sees nothing.
        try {
            // Scene transition options need API 21. Older versions start the activity without
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Utility.getActivity(activity)).toBundle());
            } else {

                activity.startActivity(intent);
            }

        } catch (Exception e) {Log.e(TAG, "showBookmarkedPage: Exception with message '" + e.getMessage() + "'");}

    }

}
