/*
 * Describes one badge type through resource ids for its name, description, per-level images and
 * per-level descriptions, and resolves them against a Context on demand. Levels are the codes in
 * LEVELS. A code's position in LEVELS is both the index into the image array and the rank used to
 * compare an earned badge with a requested level.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.tr.pelredex.salaam.rest.model.v3.Badge;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BadgeData {

    private String badgeType;
    private int nameStringId, descriptionStringId, levelImagesArrayId, levelDescriptionsArrayId;

    public static final List<String> LEVELS = Arrays.asList(new String[]{
            "B", "S", "G"
    });

    public BadgeData(String badgeType, int nameStringId, int descriptionStringId, int levelImagesArrayId, int levelDescriptionsArrayId) {
        this.badgeType = badgeType;
        this.descriptionStringId = descriptionStringId;
        this.levelDescriptionsArrayId = levelDescriptionsArrayId;
        this.levelImagesArrayId = levelImagesArrayId;
        this.nameStringId = nameStringId;
    }

    /**
     * Maps a level code to its index in LEVELS and reads that entry of the image array; an unknown
     * code or a missing entry gives -1. Example: "S" is index 1, so the second image id is
     * returned.
     */
    public int getBadgeId(Context context, String level) {
        int badgeId = -1;
        TypedArray imgs = context.getResources().obtainTypedArray(levelImagesArrayId);
        int intLevel = LEVELS.indexOf(level);
        if (intLevel >= 0) {
            badgeId = imgs.getResourceId(intLevel, -1);
        }
        // The TypedArray is recycled in both branches before the id is returned.
        imgs.recycle();
        return badgeId;
    }

    public String getBadgeName(Context context) {
        return context.getResources().getString(nameStringId);
    }

    public int getBadgeNameId() {
        return nameStringId;
    }

    public String[] getBadgeLevelsDescriptions(Context context) {
        return context.getResources().getStringArray(levelDescriptionsArrayId);
    }

    public int getBadgeDescriptionId() {
        return descriptionStringId;
    }

    public Drawable getBadgeDrawable(Context context, int level, boolean completed) {
        TypedArray imgs = context.getResources().obtainTypedArray(levelImagesArrayId);
        int badgeResId = imgs.getResourceId(level, -1);
        imgs.recycle();
        Drawable drawable = context.getResources().getDrawable(badgeResId);
        // A badge that is not completed is drawn at alpha 77 of 255, about 30% opacity; mutate
        // keeps that alpha from reaching other users of the same drawable.
        if (!completed) {
            drawable.mutate().setAlpha(77); // 0 to 255
        }
        return drawable;
    }

    public boolean isBadgeCompleted(String level, List<Badge> earnedBadges) {
        boolean complete = false;
        if (null != earnedBadges && !earnedBadges.isEmpty()) {

            // A badge of matching type counts as completed when the requested level ranks at or
            // below the earned one: asking for "S" (1) with an earned "G" (2) gives 1 <= 2, so the
            // result is true.
            int intLevel = LEVELS.indexOf(level);
            for (Badge badge : earnedBadges) {
                int earnedLevel = LEVELS.indexOf(badge.badgeLevel);
                if (badge.badgeType.equals(badgeType)) {
                    //Will mark completed if its one of lower level badges or it is the same as earned
                    if (intLevel <= earnedLevel || badge.badgeType.equals("S")) {
                        complete = true;
                        break;
                    }
                }
            }
        }
        return complete;
    }
}
