/*
 * Builds the table of seven badge types on demand. Each entry holds name and description string
 * ids plus two per-level resource arrays. The map is kept only through a weak reference, so it can
 * be collected when no caller holds it and is rebuilt on the next call. getIcon looks a type up in
 * that map and asks its BadgeData for the drawable of a given level.
 */
package com.tr.pelredex.salaam.constants;

import android.content.Context;

import com.tr.pelredex.salaam.BadgeData;
import com.tr.pelredex.salaam.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BadgesLocal {
    /**
     * Type codes are the keys of the badge map. TYPE_SALAAMER and LEVEL_SILVER share the value
     * "S", but they are used in different lookups.
     */
    public static final String TYPE_SALAAMER = "S";
    public static final String TYPE_SALAAM_BLOGGER = "S_B";
    public static final String TYPE_SALAAM_SMART = "S_SM";
    public static final String TYPE_SALAAM_STAR = "S_ST";
    public static final String TYPE_SALAAM_EXPLORER = "S_E";
    public static final String TYPE_SALAAM_INTERACTIVE = "S_I";
    public static final String TYPE_SALAAM_SOCIAL = "S_SO";

    /**
     * Level codes are passed through to BadgeData.getBadgeId and are never used as map keys.
     */
    public static final String LEVEL_GOLD = "G";
    public static final String LEVEL_SILVER = "S";
    public static final String LEVEL_BRONZE = "B";

    /**
     * Once the map is collected, get returns null and the next call builds a new map.
     */
    private static WeakReference<Map<String, BadgeData>> badgesLocal;

    public static Map<String, BadgeData> getLocalBadges() {
        // Reads the referent once into a local variable, so a collection between the check and the
        // return cannot yield null.
        Map<String, BadgeData> badges = badgesLocal == null ? null : badgesLocal.get();
        if (badges == null) {
            final BadgeData salaamerBadge = new BadgeData(
                    TYPE_SALAAMER,
                    R.string.badge_name_salaamer,
                    R.string.badge_description_salaamer,
                    R.array.badge_salaamer_level_drawables,
                    R.array.badge_descriptions_salaamer);

            final BadgeData salaamBloggerBadge = new BadgeData(
                    TYPE_SALAAM_BLOGGER,
                    R.string.badge_name_salaam_blogger,
                    R.string.badge_description_salaam_blogger,
                    R.array.badge_salaam_blogger_level_drawables,
                    R.array.badge_descriptions_salaam_blogger);

            final BadgeData salaamInteractiveBadge = new BadgeData(
                    TYPE_SALAAM_INTERACTIVE,
                    R.string.badge_name_salaam_interactive,
                    R.string.badge_description_salaam_interactive,
                    R.array.badge_salaam_interactive_level_drawables,
                    R.array.badge_descriptions_salaam_interactive);

            final BadgeData salaamSocialBadge = new BadgeData(
                    TYPE_SALAAM_SOCIAL,
                    R.string.badge_name_salaam_social,
                    R.string.badge_description_salaam_social,
                    R.array.badge_salaam_social_level_drawables,
                    R.array.badge_descriptions_salaam_social);

            final BadgeData salaamSmartBadge = new BadgeData(
                    TYPE_SALAAM_SMART,
                    R.string.badge_name_salaam_smart,
                    R.string.badge_description_salaam_smart,
                    R.array.badge_salaam_smart_level_drawables,
                    R.array.badge_descriptions_salaam_smart);

            final BadgeData salaamExplorerBadge = new BadgeData(
                    TYPE_SALAAM_EXPLORER,
                    R.string.badge_name_salaam_explorer,
                    R.string.badge_description_salaam_explorer,
                    R.array.badge_salaam_explorer_level_drawables,
                    R.array.badge_descriptions_salaam_explorer);

            final BadgeData salaamStarBadge = new BadgeData(
                    TYPE_SALAAM_STAR,
                    R.string.badge_name_salaam_star,
                    R.string.badge_description_salaam_star,
                    R.array.badge_salaam_star_level_drawables,
                    R.array.badge_descriptions_salaam_star);

            // Double-brace initialisation creates an anonymous LinkedHashMap subclass. This
            // insertion order is the iteration order callers see, and it differs from the order of
            // the type constants.
            badges = new LinkedHashMap<String, BadgeData>() {{
                put(TYPE_SALAAMER, salaamerBadge);
                put(TYPE_SALAAM_BLOGGER, salaamBloggerBadge);
                put(TYPE_SALAAM_INTERACTIVE, salaamInteractiveBadge);
                put(TYPE_SALAAM_SOCIAL, salaamSocialBadge);
                put(TYPE_SALAAM_SMART, salaamSmartBadge);
                put(TYPE_SALAAM_EXPLORER, salaamExplorerBadge);
                put(TYPE_SALAAM_STAR, salaamStarBadge);
            }};
            // The returned map is the only strong reference, so it stays cached only while some
            // caller keeps it.
            badgesLocal = new WeakReference<>(badges);
        }

        return badges;
    }

    /**
     * Returns -1 for an unknown or null type. For a known type it returns whatever BadgeData gives
     * for the level. For example, TYPE_SALAAM_STAR with LEVEL_GOLD looks up the "S_ST" entry.
     */
    public static int getIcon(Context context, String type, String level) {
        BadgeData bd = getLocalBadges().get(type);
        int iconResId = -1;
        if (bd != null) {
            iconResId = bd.getBadgeId(context, level);
        }
        return iconResId;
    }
}
