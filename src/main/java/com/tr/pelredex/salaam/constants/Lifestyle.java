/*
 * Fixed set of retail lifestyle categories, each pairing a query id with a Section that supplies
 * its display and tracking labels, plus an UNSET entry that stands for all categories. The
 * lifestyles array is the lookup table for every static helper: fromId and fromName scan it
 * case-insensitively and fall back to UNSET, getLifestyleNames maps it to labels, and
 * getLifestyleNamesForQuery joins the ids of each entry after UNSET.
 */
package com.tr.pelredex.salaam.constants;

import android.content.Context;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.Section;

public class Lifestyle {

    /**
     * UNSET has no Section, so both label getters test for it before touching section.
     */
    public static final Lifestyle UNSET = new Lifestyle("", null, 0);
    public static final Lifestyle CULTURE_AND_ENTERTAINMENT = new Lifestyle("retail-culture-entertainment", Section.CULTURE_ENTERTAINMENT, 1);
    public static final Lifestyle FOOD = new Lifestyle("retail-food", Section.FOOD, 2);
    public static final Lifestyle GENERAL = new Lifestyle("retail-general", Section.GENELAL, 3);
    public static final Lifestyle HEALTH_AND_FITNESS =new  Lifestyle("retail-health-fitness", Section.HEALTH_FITNESS, 4);
    public static final Lifestyle MONEY = new Lifestyle("retail-money", Section.MONEY, 5);
    public static final Lifestyle SPIRITUALITY = new Lifestyle("retail-spirituality", Section.SPIRITUALITY, 6);
    public static final Lifestyle STYLE = new Lifestyle("retail-style", Section.STYLE, 7);
    public static final Lifestyle TECH = new Lifestyle("retail-tech", Section.TECH, 8);
    public static final Lifestyle TRAVEL = new Lifestyle("retail-travel", Section.TRAVEL, 9);
    public static final transient int PRIMARY_LIFESTYLE_ORDER_NUM = 1;

    /**
     * Each entry sits at the index equal to its position value, UNSET at 0 through TRAVEL at 9,
     * and the query helper relies on UNSET being at index 0.
     */
    public static final Lifestyle[] lifestyles = new Lifestyle[]{
            UNSET, CULTURE_AND_ENTERTAINMENT, FOOD, GENERAL, HEALTH_AND_FITNESS, MONEY,
            SPIRITUALITY, STYLE, TECH, TRAVEL};

    public static String[] getLifestyleNames(Context context) {

        // The result is parallel to lifestyles, so index 0 holds the all-categories label.
        String[] categories = new String[lifestyles.length];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = lifestyles[i].getLifestyle(context);
        }

        return categories;
    }


    public static Lifestyle fromId(String id) {

        // A null id, or one matching no entry, yields UNSET rather than null.
        if (id != null) {
            for (Lifestyle lifestyle : lifestyles) {
                if (id.equalsIgnoreCase(lifestyle.id)) {
                    return lifestyle;
                }
            }
        }

        return UNSET;
    }

    public static Lifestyle fromName(Context cntx, String name) {

        if (name != null) {
            for (Lifestyle lifestyle : lifestyles) {
                // Matching is against the localized label, so the result depends on the Context's
                // current locale.
                if (name.equalsIgnoreCase(lifestyle.getLifestyle(cntx))) {
                    return lifestyle;
                }
            }
        }

        return UNSET;
    }

    //This should be excluded items in UNSET and all the categories
    public static String getLifestyleNamesForQuery() {
        StringBuilder sb = new StringBuilder();
        // Yields "retail-culture-entertainment,retail-food,...,retail-travel"; a comma goes before
        // every id except the first one, at index 1.
        for (int i = 1; i < lifestyles.length; i++) {
            if (i != 1) {
                sb.append(",");
            }
            sb.append(lifestyles[i].id);
        }
        return sb.toString();
    }

    private String id;
    private Section section;
    private int position;

    private Lifestyle(String id, Section section, int position) {
        this.id = id;
        this.section = section;
        this.position = position;
    }


    public String getLifestyle(Context context) {
        if (this == UNSET)
            return context.getString(R.string.all_categories);
        return section.getMenuLabel(context);
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    //Used for tracking
    public String getLifestyleForTracking() {
        if (this == UNSET)
            return "All categories";
        return section.getNameForTracking();
    }

}
