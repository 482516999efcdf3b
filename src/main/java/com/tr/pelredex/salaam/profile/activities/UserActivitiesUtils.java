/*
 * Turns a user's activity record into display text and opens the matching detail screen.
 * getActivityTitle picks a format string from the impression type and whether the viewer sees
 * their own private list. It fills in the user name, the entity name and, for reactions, a
 * reaction label. It then colors the entity name and, for ratings, lays a rating icon over two
 * trailing spaces. showUserActivity maps the impression's content type to a detail activity and a
 * Section, and starts it with the one activity as its data list. Types that match no case yield an
 * empty title or no launch.
 */
package com.tr.pelredex.salaam.profile.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.tr.pelredex.salaam.GalleryDetailActivity;
import com.tr.pelredex.salaam.ProductDetailActivity;
import com.tr.pelredex.salaam.QuizDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StoryActivity;
import com.tr.pelredex.salaam.TopListDetailActivity;
import com.tr.pelredex.salaam.VideoDetailActivity;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.rest.model.v3.UserActivity;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.spannable.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UserActivitiesUtils {
    /**
     * Compared with activity.impression.impressionType in getActivityTitle and getReactionTitle.
     * The seven reaction codes share one format string.
     */
    public static final String LIKING = "B";
    public static final String CONGRATS = "V";
    public static final String WOW = "O";
    public static final String LOL = "P";
    public static final String TOOK_QUIZ = "AP";
    public static final String RATING = "AA";
    public static final String COMMENTING = "C";
    public static final String AMEN = "W";
    public static final String PEACE = "U";
    public static final String HMMM = "X";
    public static final String THANK_GOD = "Y";

    public static SpannableString getActivityTitle(Context context,
                                                   Profile user,
                                                   UserActivity activity,
                                                   boolean isPublic) {
        String title = null;
        // A missing impression gives a null type. That matches no case, so the title ends up
        // empty.
        String type = activity.impression != null ? activity.impression.impressionType : null;
        // Private wording needs the caller not to ask for public, a logged-in user, and that
        // user's id equal to user.id. user must not be null here.
        boolean isPrivate = !isPublic && CustomerManager.isUserLoggedIn() && CustomerManager.getUserId().equals(user.id);
        // With Arabic as the default locale, the private name is the empty string; in other
        // languages it is the localized "you" string. Public titles always use the full name.
        String userName = isPrivate ?
                (Locale.getDefault().getLanguage().equals(Language.ARABIC.getLowerCase()) ? ""
                        : context.getString(R.string.you))
                : user.getFullName();
        String entityName = activity.getName();
        // A switch on a null String throws, so a null type is switched as "", which matches no
        // case.
        switch (type != null ? type : "") {
            case LIKING:
                title =
                        context.getString(
                                isPrivate ?
                                        R.string.activity_like_private :
                                        R.string.activity_like_public,
                                userName,
                                entityName
                        );
                break;

            case COMMENTING:
                title =
                        context.getString(
                                isPrivate ?
                                        R.string.activity_comments_private :
                                        R.string.activity_comments_public,
                                userName,
                                entityName
                        );
                break;

            case TOOK_QUIZ:
                title =
                        context.getString(
                                isPrivate ?
                                        R.string.activity_took_quiz_private :
                                        R.string.activity_took_quiz_public,
                                userName,
                                entityName
                        );
                break;

            case RATING:
                // two trailing spaces hold the rating icon span
                title =
                        context.getString(isPrivate ?
                                        R.string.activity_rate_private :
                                        R.string.activity_rate_public,
                                userName,
                                entityName) + "  ";
                break;


            // Each of these seven codes has a label in getReactionTitle, which fills the third
            // argument.
            case PEACE:
            case AMEN:
            case THANK_GOD:
            case LOL:
            case WOW:
            case CONGRATS:
            case HMMM:
                title =
                        context.getString(isPrivate ?
                                        R.string.activity_react_private :
                                        R.string.activity_react_public,
                                userName,
                                entityName,
                                getReactionTitle(context, type));
                break;

        }

        // An unknown or missing type leaves title null, and the result is then an empty
        // SpannableString.
        SpannableString spanTitle = new SpannableString(title != null ? title : "");
        int start = 0;
        int end = 0;
        // indexOf finds the first occurrence. For example, entityName "Quiz" in "You took Quiz"
        // gives start 9 and end 13. With no title both stay 0, so the color span is empty.
        if (title != null && entityName != null) {
            start = title.indexOf(entityName);
            end = start + entityName.length();
        }
        // getColor(int, Theme) exists from API 23. Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            spanTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textColorOrange, null)),
                    start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spanTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textColorOrange)),
                    start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // RATING.equals is null-safe. When it matches, type came from impression, so impression is
        // non-null. The icon replaces the last two characters, the added spaces: for a title of
        // length 20 the span is 18 to 20.
        if (RATING.equals(type)) {
            ImageSpan image = getRatingIcon(context,
                    activity.impression.rating);
            spanTitle.setSpan(image,
                    spanTitle.length() - 2,
                    spanTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanTitle;
    }

    /**
     * Only ratings 1 to 5 have a drawable. Any other value leaves imageId at -1, and null is
     * returned.
     */
    private static ImageSpan getRatingIcon(Context context, int rating) {
        int imageId = -1;
        switch (rating) {
            case 5:
                imageId = R.drawable.rate5_on;
                break;
            case 4:
                imageId = R.drawable.rate4_on;
                break;
            case 3:
                imageId = R.drawable.rate3_on;
                break;
            case 2:
                imageId = R.drawable.rate2_on;
                break;
            case 1:
                imageId = R.drawable.rate1_on;
                break;
        }
        ImageSpan image = null;
        if (imageId != -1) {
            image = new CenteredImageSpan(context, imageId);
        }
        return image;
    }

    /**
     * Returns the localized label for a reaction code, or null for any code not listed.
     */
    private static String getReactionTitle(Context context, String type) {
        String title = null;
        switch (type) {
            case THANK_GOD:
                title = context.getString(R.string.reaction_thank_god);
                break;

            case HMMM:
                title = context.getString(R.string.reaction_hmmm);
                break;
            case AMEN:
                title = context.getString(R.string.reaction_amen);
                break;
            case CONGRATS:
                title = context.getString(R.string.reaction_congrats);
                break;
            case LOL:
                title = context.getString(R.string.reaction_lol);
                break;
            case PEACE:
                title = context.getString(R.string.reaction_peace);
                break;
            case WOW:
                title = context.getString(R.string.reaction_wow);
                break;
        }
        return title;
    }

    /**
     * Switches on contentType, unlike getActivityTitle, which uses impressionType. A null or
     * unmatched content type leaves intent null, and nothing is started.
     */
    public static void showUserActivity(Activity context, UserActivity activity) {
        String type = activity.impression != null
                ? activity.impression.contentType : null;
        Intent intent = null;
        Section section = null;

        switch (type != null ? type : "") {
            case "AF":
                intent = new Intent(context, ProductDetailActivity.class);
                section = Section.BROWSE_DEALS;
                break;
            case "AE":
                intent = new Intent(context, QuizDetailActivity.class);
                section = Section.QUIZ;
                break;
            case "A":
                intent = new Intent(context, StoryActivity.class);
                section = Section.ALSO_IN_THE_NEWS;
                break;
            case "J":
                intent = new Intent(context, TopListDetailActivity.class);
                section = Section.TOP_LISTS;
                break;
            case "AD":
                intent = new Intent(context, GalleryDetailActivity.class);
                section = Section.PHOTO_GALLERIES;
                break;
            case "D":
                intent = new Intent(context, VideoDetailActivity.class);
                section = Section.VIDEOS;
                break;
        }
        if (intent != null) {
            // The detail screen receives the activity as a list of one at position 0, with isList
            // false and both pivots at -1. The cast holds because data is an ArrayList.
            List<UserActivity> data = new ArrayList(1);
            data.add(activity);
            Bundle extras = new Bundle();
            extras.putFloat("pivotX", -1);
            extras.putFloat("pivotY", -1);
            extras.putInt("position", 0);
            extras.putBoolean("isList", false);
            extras.putParcelableArrayList("data_source_list", (ArrayList<? extends Parcelable>) data);
            extras.putSerializable("arg_section", section);
            extras.putSerializable("arg_section", section);
            intent.putExtras(extras);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target in the task come to
            // the front, and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                // Scene transitions need API 21. Any exception from starting is printed and
                // swallowed, so a failed launch leaves the user where they were.
                if (Build.VERSION.SDK_INT >= 21) {
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(Utility.getActivity(context)).toBundle());
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
