/*
 * Defines six seasons, each pairing an id string used in requests with a display string resource.
 * Positions in values(), which follow declaration order, link the two. getSeasons returns the
 * labels in that order, and getSeasonsForRequest turns chosen positions back into a
 * comma-separated list of ids. getSeasonById maps an id to its label resource.
 */
package com.tr.pelredex.salaam;

import android.content.Context;

public enum Season {

    FALL_WINTER("season-fall-winter", R.string.season_fall_winter),
    SPRING("season-spring", R.string.season_spring),
    SPRING_SUMMER("season-spring-summer", R.string.season_spring_summer),
    FALL("season-fall", R.string.season_fall),
    SUMMER("season-summer", R.string.season_summer),
    WINTER("season-winter", R.string.season_winter);

    private final int resourceId;
    private final String id;

    Season(String id, int resourceId) {
        this.id = id;
        this.resourceId = resourceId;
    }

    public static String[] getSeasons(Context context) {
        // Index i of the result is the label of values()[i], so a selected position can be passed
        // back to getSeasonsForRequest.
        String[] seasons = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            seasons[i] = context.getResources().getString(values()[i].getResourceId());
        }
        return seasons;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getId() {
        return id;
    }


    public static String getSeasonsForRequest(int[] selectedIndexes) {
        String seasonParam = "";
        // A null or empty selection gives an empty string. An index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        if (selectedIndexes != null && selectedIndexes.length != 0) {
            // Ids are joined with commas without spaces. For example, {1, 3} gives
            // "season-spring,season-fall".
            StringBuilder builder = new StringBuilder(values()[selectedIndexes[0]].getId());
            for (int i = 1; i < selectedIndexes.length; i++) {
                builder.append(',');
                builder.append(values()[selectedIndexes[i]].getId());
            }
            seasonParam = builder.toString();
        }
        return seasonParam;
    }

    public static int getSeasonById(String seasonId) {
        // Returns 0 when no season has this id, including when seasonId is null, because
        // equals(null) is false.
        int resourceId = 0;
        for (Season season : values()) {
            if (season.getId().equals(seasonId)) {
                resourceId = season.getResourceId();
                break;
            }
        }
        return resourceId;
    }
}
