/*
 * Enumerates every screen or content section the app knows and gives each one fixed settings.
 * These are a string id, list-layout settings, menu and widget labels as Android string resource
 * ids, and a name for analytics. Each constant overrides the same six abstract methods in its own
 * body, so all per-section data except the id comes back from code rather than from stored fields.
 * Callers reach a constant through three static lookups: by a ConfigItem's id, by a raw id string,
 * or by the second path segment of an intent Uri. All three return null when nothing matches, so
 * callers must handle null.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.net.Uri;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;

import java.util.List;

/**
 * Each constant with a body compiles to its own anonymous subclass, so getClass() on a constant is
 * not Section.class; use getDeclaringClass() for type checks. Because toString() returns the
 * section id rather than the constant name, name() and valueOf() work with names such as FOOD,
 * while getById() works with ids such as food. Mixing them fails: valueOf("food") throws
 * IllegalArgumentException. Ordinals follow declaration order, so inserting a constant shifts the
 * ordinal of every later one.
 */
public enum Section {

    // TODO - can leave null for things that don't use recyclerview

    LOGIN("login") {
        // LOGIN returns a null layout manager type with zero orientation and span count, the
        // pattern shared by every section here that returns no manager. Its menu and widget labels
        // both use the plain R.string.login resource rather than a menu_label_ one.
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.login;
        }

        @Override
        public String getNameForTracking() {
            return "Login";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.login;
        }
    },
    /**
     * STORIES has no layout manager. getById("stories") returns it, and both its labels come from
     * the same menu_label_stories resource.
     */
    STORIES("stories") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_stories;
        }

        @Override
        public String getNameForTracking() {
            return "Stories";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_stories;
        }
    },
    /**
     * SALAAM_PICKS uses the linear layout manager with orientation 0 and span count 1, the most
     * common combination among the sections that return a manager type.
     */
    SALAAM_PICKS("salaam_picks") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_salaam_picks;
        }

        @Override
        public String getNameForTracking() {
            return "Salaam Picks";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_salaam_picks;
        }
    },
    /**
     * ALSO_IN_THE_NEWS is found by the id also_in_salaam, not by its constant name. It is one of
     * only four sections, with PRAYERS, COMMENTARY and BOOKMARKS, whose layout orientation is 1
     * instead of 0.
     */
    ALSO_IN_THE_NEWS("also_in_salaam") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 1;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_also_in_salaam;
        }

        @Override
        public String getNameForTracking() {
            return "Also in Salaam";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_also_in_salaam;
        }
    },
    /**
     * Tracking names are free text and are not derived from ids. This one, Culture &
     * Entertainment, contains an ampersand, as do those of HEALTH_FITNESS, both events sections
     * and ISLAMIC_SITES.
     */
    CULTURE_ENTERTAINMENT("culture_entertainment") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_culture_entertainment;
        }

        @Override
        public String getNameForTracking() {
            return "Culture & Entertainment";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_culture_entertainment;
        }
    },
    /**
     * FOOD, like every category from CULTURE_ENTERTAINMENT to TRAVEL, has no layout manager and
     * reports 0 for both orientation and span count. getById("food") returns it.
     */
    FOOD("food") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_food;
        }

        @Override
        public String getNameForTracking() {
            return "Food";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_food;
        }
    },
    /**
     * HEALTH_FITNESS follows the same no-layout pattern. Its id health_fitness uses an underscore
     * where the tracking name uses an ampersand.
     */
    HEALTH_FITNESS("health_fitness") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_health_fitness;
        }

        @Override
        public String getNameForTracking() {
            return "Health & Fitness";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_health_fitness;
        }
    },
    /**
     * MONEY takes both labels from R.string.money, a plain resource rather than a menu_label_ one,
     * so its menu text shares that resource with any other screen that shows R.string.money.
     */
    MONEY("money") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.money;
        }

        @Override
        public String getNameForTracking() {
            return "Money";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.money;
        }
    },
    /**
     * SPIRITUALITY has no layout manager. Its menu and widget labels are the same resource, so
     * getMenuLabel() and a widget built from getWidgetLabelId() display identical text.
     */
    SPIRITUALITY("spirituality") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_spirituality;
        }

        @Override
        public String getNameForTracking() {
            return "Spirituality";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_spirituality;
        }
    },
    /**
     * STYLE is matched by the id style. It is a separate constant from FASHION, whose id is
     * fashion and whose label is a deal category string.
     */
    STYLE("style") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_style;
        }

        @Override
        public String getNameForTracking() {
            return "Style";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_style;
        }
    },
    /**
     * TECH has the same settings as the other no-layout categories: null manager type, orientation
     * 0 and span count 0.
     */
    TECH("tech") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_tech;
        }

        @Override
        public String getNameForTracking() {
            return "Tech";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_tech;
        }
    },
    /**
     * TRAVEL returns null from getLayoutManagerType(), so any caller that builds a list layout
     * from that value must check for null first.
     */
    TRAVEL("travel") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_travel;
        }

        @Override
        public String getNameForTracking() {
            return "Travel";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_travel;
        }
    },
    /**
     * REACTIONS is found by the id feeds, and both its labels and its tracking name Feeds use that
     * word, not the constant name. getById("feeds") and a ConfigItem with id feeds both resolve
     * here. It uses the linear layout manager with orientation 0 and span count 1.
     */
    REACTIONS("feeds") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_feeds;
        }

        @Override
        public String getNameForTracking() {
            return "Feeds";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_feeds;
        }
    },
    /**
     * PEACE through THANK_GOD form a run of seven constants with short ids (peace, congrats, amen,
     * wow, lol, hmmm, thank_god). All of them share the no-layout settings and differ only in id,
     * tracking name and label resource.
     */
    PEACE("peace") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_peace;
        }

        @Override
        public String getNameForTracking() {
            return "Peace";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_peace;
        }
    },
    /**
     * CONGRATS is found by the id congrats and tracks as Congrats. Its labels come from
     * menu_label_congrats.
     */
    CONGRATS("congrats") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_congrats;
        }

        @Override
        public String getNameForTracking() {
            return "Congrats";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_congrats;
        }
    },
    /**
     * AMEN has no layout manager. Ids are compared with equals(), which is case-sensitive, so
     * getById("amen") returns this constant but getById("Amen") returns null.
     */
    AMEN("amen") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_amen;
        }

        @Override
        public String getNameForTracking() {
            return "Amen";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_amen;
        }
    },
    /**
     * WOW tracks in upper case as WOW while its id is lower-case wow. The tracking name is written
     * out separately from the id, so changing one does not change the other.
     */
    WOW("wow") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_wow;
        }

        @Override
        public String getNameForTracking() {
            return "WOW";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_wow;
        }
    },
    /**
     * LOL likewise tracks as LOL but is found only by the lower-case id lol.
     */
    LOL("lol") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_lol;
        }

        @Override
        public String getNameForTracking() {
            return "LOL";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_lol;
        }
    },
    /**
     * HMMM is found by the exact id hmmm, with three m's; a string with any other count of m's
     * matches nothing, and the lookups return null.
     */
    HMMM("hmmm") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_hmmm;
        }

        @Override
        public String getNameForTracking() {
            return "Hmmm";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_hmmm;
        }
    },
    /**
     * THANK_GOD ends the short-id run. The underscore in its id thank_god becomes a space in the
     * tracking name Thank God.
     */
    THANK_GOD("thank_god") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_thank_god;
        }

        @Override
        public String getNameForTracking() {
            return "Thank God";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_thank_god;
        }
    },
    /**
     * TRENDING uses the linear layout manager again, with orientation 0 and span count 1, as do
     * VIDEOS, PHOTO_GALLERIES and TOP_LISTS after it.
     */
    TRENDING("trending") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_trending;
        }

        @Override
        public String getNameForTracking() {
            return "Trending";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_trending;
        }
    },
    /**
     * VIDEOS is also what getByIntentUri() returns when the second path segment is video; for
     * example, /x/video/9 resolves here.
     */
    VIDEOS("videos") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_videos;
        }

        @Override
        public String getNameForTracking() {
            return "Videos";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_videos;
        }
    },
    /**
     * PHOTO_GALLERIES has the id photos, but getByIntentUri() reaches it through the path segment
     * gallery. The Uri segment and the section id are separate strings, and each must be changed
     * on its own.
     */
    PHOTO_GALLERIES("photos") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_photos;
        }

        @Override
        public String getNameForTracking() {
            return "Photos";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_photos;
        }
    },
    /**
     * TOP_LISTS tracks as Top lists with a lower-case l, unlike the title-case tracking names of
     * most other sections.
     */
    TOP_LISTS("top_lists") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_top_lists;
        }

        @Override
        public String getNameForTracking() {
            return "Top lists";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_top_lists;
        }
    },
    /**
     * QUIZ is found by the id quizzes. It is one of four constants whose widget label
     * (widget_label_quizzes) differs from its menu label (menu_label_quizzes).
     */
    QUIZ("quizzes") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_quizzes;
        }

        @Override
        public String getNameForTracking() {
            return "Quizzes";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_quizzes;
        }
    },
    /**
     * DFP_ADS has the id dfp, takes both labels from R.string.advertisement and tracks as
     * Advertisement. It uses the linear layout manager with span count 1.
     */
    DFP_ADS("dfp") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.advertisement;
        }

        @Override
        public String getNameForTracking() {
            return "Advertisement";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.advertisement;
        }
    },
    /**
     * PROFILE is where getByIntentUri() sends both the user and the mUser path segments, so two
     * Uri forms open this one section.
     */
    PROFILE("profile") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_profile;
        }

        @Override
        public String getNameForTracking() {
            return "Profile";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_profile;
        }
    },
    /**
     * PROFILE_EDIT is found by edit_profile, whose words run in the opposite order from the
     * constant name, and tracks as Edit Profile.
     */
    PROFILE_EDIT("edit_profile") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_edit_profile;
        }

        @Override
        public String getNameForTracking() {
            return "Edit Profile";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_edit_profile;
        }
    },

    /**
     * DEALS has the id deals and no layout manager, while BROWSE_DEALS (id browse_deals) uses a
     * linear one. Both track as Deals, so analytics keyed on the tracking name alone cannot tell
     * the two apart.
     */
    DEALS("deals") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_deals;
        }

        @Override
        public String getNameForTracking() {
            return "Deals";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_deals;
        }
    },

    /**
     * FASHION takes its labels from deal_category_fashion and tracks as Modest Fashion.
     * getByIntentUri() never returns it: a deal/category/fashion Uri yields null instead.
     */
    FASHION("fashion") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.deal_category_fashion;
        }

        @Override
        public String getNameForTracking() {
            return "Modest Fashion";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.deal_category_fashion;
        }
    },

    /**
     * PERSONAL_CARE, FEATURED, ON_SALE, BROWSE, BROWSE_STORES, BROWSE_DEALS, TOP_RATED and
     * RECENTLY_VIEWED all use the linear layout manager with orientation 0 and span count 1. They
     * differ only in id, labels and tracking name.
     */
    PERSONAL_CARE("personal_care") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_personal_care;
        }

        @Override
        public String getNameForTracking() {
            return "Personal Care";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_personal_care;
        }
    },

    /**
     * FEATURED is found by featured, and both its labels are menu_label_featured.
     */
    FEATURED("featured") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_featured;
        }

        @Override
        public String getNameForTracking() {
            return "Featured";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_featured;
        }
    },

    /**
     * ON_SALE's id on_sale becomes On Sale in the tracking name.
     */
    ON_SALE("on_sale") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_on_sale;
        }

        @Override
        public String getNameForTracking() {
            return "On Sale";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_on_sale;
        }
    },

    /**
     * BROWSE has the bare id browse. Every lookup compares whole strings with equals(), so browse
     * never matches browse_deals or any other id that merely starts with it.
     */
    BROWSE("browse") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_browse;
        }

        @Override
        public String getNameForTracking() {
            return "Browse";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_browse;
        }
    },

    /**
     * BROWSE_STORES has the id store_directory and tracks as Stores. getByIntentUri() returns it
     * for the path segment company, e.g. /x/company/42, whatever follows that segment.
     */
    BROWSE_STORES("store_directory") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_browse_stores;
        }

        @Override
        public String getNameForTracking() {
            return "Stores";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_browse_stores;
        }
    },

    /**
     * BROWSE_DEALS is what getByIntentUri() returns for every deal Uri except the
     * deal/category/fashion form, for example /x/deal/123 or /x/deal/category/food.
     */
    BROWSE_DEALS("browse_deals") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_browse_deals;
        }

        @Override
        public String getNameForTracking() {
            return "Deals";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_browse_deals;
        }
    },

    /**
     * TOP_RATED is found by top_rated and tracks as Top Rated.
     */
    TOP_RATED("top_rated") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_top_rated;
        }

        @Override
        public String getNameForTracking() {
            return "Top Rated";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_top_rated;
        }
    },

    /**
     * RECENTLY_VIEWED, id recently_viewed, is the last of the eight linear sections that start at
     * PERSONAL_CARE.
     */
    RECENTLY_VIEWED("recently_viewed") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_recently_viewed;
        }

        @Override
        public String getNameForTracking() {
            return "Recently Viewed";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_recently_viewed;
        }
    },

    /**
     * getByIntentUri() never returns TOOLS. It is reached only through getById() or
     * getSectionByMenuItem() with the id tools.
     */
    TOOLS("tools") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_tools;
        }

        @Override
        public String getNameForTracking() {
            return "Tools";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_tools;
        }
    },

    /**
     * PRAYERS uses the linear layout manager with orientation 1 and span count 1, and it is the
     * Uri target for the tools segment.
     */
    PRAYERS("prayers") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 1;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_prayers;
        }

        @Override
        public String getNameForTracking() {
            return "Prayers";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_prayers;
        }
    },

    /**
     * ZAKAT_CALCULATOR has no layout manager and can show different text in menus and widgets:
     * menu_label_zakat_calculator versus widget_label_zakat_calculator.
     */
    ZAKAT_CALCULATOR("zakat_calculator") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_zakat_calculator;
        }

        @Override
        public String getNameForTracking() {
            return "Zakat Calculator";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_zakat_calculator;
        }
    },
    /**
     * GLOSSARY takes both labels from R.string.glossary rather than from a menu_label_ resource.
     */
    GLOSSARY("glossary") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.glossary;
        }

        @Override
        public String getNameForTracking() {
            return "Glossary";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.glossary;
        }
    },

    /**
     * EVENTS_COURSES uses events_and_courses for its menu label but widget_label_events_courses
     * for widgets, so the two labels may differ.
     */
    EVENTS_COURSES("events_courses") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.events_and_courses;
        }

        @Override
        public String getNameForTracking() {
            return "Events & Courses";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_events_courses;
        }
    },
    /**
     * EVENTS_COURSES_DETAIL uses the widget label resource for both menu and widget, so
     * getMenuLabel() returns the widget text here.
     */
    EVENTS_COURSES_DETAIL("events_courses_detail") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.widget_label_events_courses_detail;
        }

        @Override
        public String getNameForTracking() {
            return "Events & Courses Detail";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_events_courses_detail;
        }
    },
    /**
     * ISLAMIC_LOG is found by islamic_log, but it tracks as My Islam and shows
     * widget_label_my_tracker in widgets. None of its three display names repeats the id.
     */
    ISLAMIC_LOG("islamic_log") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_islamic_log;
        }

        @Override
        public String getNameForTracking() {
            return "My Islam";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_my_tracker;
        }
    },
    /**
     * ISLAMIC_SITES tracks as Qibla & Mosques. Like EVENTS_COURSES_DETAIL, it uses a widget_label_
     * resource for its menu label too.
     */
    ISLAMIC_SITES("islamic_sites") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.widget_label_islamic_sites;
        }

        @Override
        public String getNameForTracking() {
            return "Qibla & Mosques";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.widget_label_islamic_sites;
        }
    },

    /**
     * SAVED_ITEMS uses the linear layout manager with orientation 0 and span count 1. Its id is
     * saved_items.
     */
    SAVED_ITEMS("saved_items") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_saved_items;
        }

        @Override
        public String getNameForTracking() {
            return "Saved Items";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_saved_items;
        }
    },

    /**
     * The eight constants from ABOUT_MY_SALAAM to LOGOUT all use the no-layout settings: null
     * manager type, orientation 0 and span count 0.
     */
    ABOUT_MY_SALAAM("about_my_salaam") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_about_my_salaam;
        }

        @Override
        public String getNameForTracking() {
            return "About My Salaam";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_about_my_salaam;
        }
    },
    /**
     * ABOUT_US matches the id about_us and tracks as About Us.
     */
    ABOUT_US("about_us") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_about_us;
        }

        @Override
        public String getNameForTracking() {
            return "About Us";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_about_us;
        }
    },
    /**
     * CONTACT_US has no layout manager, and both its labels are menu_label_contact_us.
     */
    CONTACT_US("contact_us") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_contact_us;
        }

        @Override
        public String getNameForTracking() {
            return "Contact Us";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_contact_us;
        }
    },
    /**
     * FOLLOW_US is found by follow_us and tracks as Follow Us.
     */
    FOLLOW_US("follow_us") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_follow_us;
        }

        @Override
        public String getNameForTracking() {
            return "Follow Us";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_follow_us;
        }
    },

    /**
     * PRIVACY has the id privacy and tracks as Privacy, with zero orientation and span count.
     */
    PRIVACY("privacy") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_privacy;
        }

        @Override
        public String getNameForTracking() {
            return "Privacy";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_privacy;
        }
    },
    /**
     * TERMS_OF_USE is found by terms_of_use and tracks as Terms of Use, with a lower-case of.
     */
    TERMS_OF_USE("terms_of_use") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_terms_of_use;
        }

        @Override
        public String getNameForTracking() {
            return "Terms of Use";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_terms_of_use;
        }
    },
    /**
     * SETTINGS_ALERTS has the id settings_alerts but tracks simply as Settings.
     */
    SETTINGS_ALERTS("settings_alerts") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_settings_alerts;
        }

        @Override
        public String getNameForTracking() {
            return "Settings";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_settings_alerts;
        }
    },
    /**
     * LOGOUT pairs with LOGIN: both take their labels from plain login and logout strings, and
     * neither has a layout manager.
     */
    LOGOUT("logout") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.logout;
        }

        @Override
        public String getNameForTracking() {
            return "Logout";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.logout;
        }
    },

    /**
     * COMMENTARY uses the linear layout manager with orientation 1 and span count 1, and it takes
     * both labels from R.string.commentary.
     */
    COMMENTARY("commentary") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 1;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.commentary;
        }

        @Override
        public String getNameForTracking() {
            return "Commentary";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.commentary;
        }
    },
    /**
     * PUBLICATIONS is linear with orientation 0, unlike COMMENTARY and BOOKMARKS on either side of
     * it, which use 1.
     */
    PUBLICATIONS("publications") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override 
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.publications;
        }

        @Override
        public String getNameForTracking() {
            return "Publications";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.publications;
        }
    },
    /**
     * BOOKMARKS is linear with orientation 1. Its id bookmarks is distinct from SAVED_ITEMS's
     * saved_items, so the two are separate sections in every lookup.
     */
    BOOKMARKS("bookmarks") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 1;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.bookmarks;
        }

        @Override
        public String getNameForTracking() {
            return "Bookmarks";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.bookmarks;
        }
    },
    /**
     * ACTIVITIES is linear with orientation 0 and span count 1, and both its labels are
     * R.string.activities.
     */
    ACTIVITIES("activities") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 1;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.activities;
        }

        @Override
        public String getNameForTracking() {
            return "Activities";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.activities;
        }
    },
    /**
     * GENELAL is found by the id general and tracks as General. As the last constant, it is the
     * last one checked by getById() and getSectionByMenuItem().
     */
    GENELAL("general") {
        @Override
        LayoutManagerType getLayoutManagerType() {
            return null;
        }


        @Override
        int getLayoutOrientation() {
            return 0;
        }

        @Override
        int getGridLMSpanCount() {
            return 0;
        }

        @Override
        public int getMenuLabelId() {
            return R.string.menu_label_general;
        }

        @Override
        public String getNameForTracking() {
            return "General";
        }

        @Override
        public int getWidgetLabelId() {
            return R.string.menu_label_general;
        }
    };


    /**
     * Set once per constant and never reassigned, this is the key for getById() and
     * getSectionByMenuItem() and the value of toString(). Ids must stay unique, because a
     * duplicate would be hidden by the earlier constant in values() order. They must also match
     * configured menu ids exactly, including case.
     */
    private final String sectionId;


    /**
     * Enum constructors are implicitly private. Each constant passes its id here once, when the
     * enum class is initialized.
     */
    Section(String sectionID) {
        this.sectionId = sectionID;
    }

    /**
     * Returns null for sections that set no list layout. Every constant that returns a non-null
     * value returns LINEAR_LAYOUT_MANAGER.
     */
    abstract LayoutManagerType getLayoutManagerType();

    // orientation handed to the linear layout manager
    abstract int getLayoutOrientation();

    // span count for grid layout managers
    abstract int getGridLMSpanCount();

    /**
     * Maps a deep-link Uri to a section using only its second path segment, matched
     * case-sensitively. For /x/gallery/7 the segments are [x, gallery, 7]; segment 1 is gallery,
     * so the result is PHOTO_GALLERIES. A Uri with fewer than two segments, an unknown segment or
     * the listing segment returns null, and a null Uri throws NullPointerException before any
     * check.
     */
    public static Section getByIntentUri(Uri intentUri) {
        // Starts as null, so any path that assigns nothing, including a path that is too short,
        // returns null.
        Section s = null;

        List<String> uriParts = intentUri.getPathSegments();
        // size() > 1 makes sure get(1) exists, so a Uri like /gallery, with only one segment,
        // skips the switch and returns null.
        if (uriParts != null && uriParts.size() > 1) {
            // A switch on a String compares with equals(), so Gallery or VIDEO in a different case
            // does not match and falls to the default branch.
            switch (uriParts.get(1)) {
                case "gallery":
                    s = Section.PHOTO_GALLERIES;
                    break;
                case "video":
                    s = Section.VIDEOS;
                    break;
                case "deal":
                    // could be category or deal itself
                    if (uriParts.size() > 3 && uriParts.get(2).equalsIgnoreCase("category") && uriParts.get(3).equalsIgnoreCase("fashion")) {
                        // The size() > 3 test runs first, so get(2) and get(3) are read only when
                        // they exist. /x/deal/category/fashion, in any letter case, therefore
                        // yields null here.
                        s = null;
                    } else {
                        // Every other deal path lands here, including short ones such as
                        // /x/deal/55 or /x/deal/category with no third part.
                        s = Section.BROWSE_DEALS;
                    }
                    break;
                // A company segment opens BROWSE_STORES, whatever segments follow it.
                case "company":
                    s = Section.BROWSE_STORES;
                    break;
                case "tools":
                    // every tools link opens the prayers section
                    s = Section.PRAYERS;
                    break;
                // user and mUser are separate case labels with identical results; both map to
                // PROFILE.
                case "user":
                    s = Section.PROFILE;
                    break;
                case "mUser":
                    s = Section.PROFILE;
                    break;
                case "listing":
                    switch (uriParts.size() > 2 ? uriParts.get(2) : "") {
                        case "company":
                        default:
                    }
                    // listing Uris return null whatever their third segment is; the ternary above
                    // only keeps get(2) from running on a path with two segments.
                    s = null;
                    break;
                // Any other second segment, such as article or a typo, gives null.
                default:
                    s = null;
            }
        }

        // Callers must treat a null result as meaning no section matches this Uri.
        return s;
    }


    // for analytics
    public abstract String getNameForTracking();

    /**
     * Returns an Android string resource id, not text; getMenuLabel() turns it into text. Most
     * constants return a menu_label_ resource, but some reuse plain strings such as R.string.login
     * or R.string.glossary.
     */
    public abstract int getMenuLabelId();

    /**
     * Equals getMenuLabelId() for most constants. Only QUIZ, ZAKAT_CALCULATOR, EVENTS_COURSES and
     * ISLAMIC_LOG return a different widget_label_ resource here.
     */
    public abstract int getWidgetLabelId();

    /**
     * Returns the id rather than the constant name, so string concatenation and logging show ids
     * such as photos for PHOTO_GALLERIES. Because ids are unique, getById(s.toString()) returns s
     * for every constant s.
     */
    @Override
    public String toString() {
        return sectionId;
    }

    /**
     * Looks the label up through the given Context's resources, so the text follows the current
     * resource configuration, such as the locale. cntx must be non-null.
     */
    public String getMenuLabel(Context cntx) {
        return cntx.getResources().getString(getMenuLabelId());
    }


    /**
     * Scans all constants in declaration order, comparing the menu item's id with each sectionId,
     * and returns the first match or null. A null menuItem, or an item whose id is null, throws
     * NullPointerException because equals() is called on that id.
     */
    public static Section getSectionByMenuItem(ConfigItem menuItem) {

        for (Section s : Section.values()) {
            if (menuItem.getId().equals(s.sectionId)) {
                return s;
            }
        }

        // Reached when no sectionId equals the item's id exactly; for example, an id of Food with
        // a capital F matches nothing.
        return null;
    }

    /**
     * Returns the same string as toString(), so callers that need the id can use either one.
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * Runs the same scan as getSectionByMenuItem(), but on a raw string. getById("feeds") returns
     * REACTIONS, while getById("REACTIONS") returns null because constant names are not ids.
     * Passing null throws NullPointerException, since equals() is called on the argument.
     */
    public static Section getById(String section) {
        for (Section s: Section.values()) {
            if (section.equals(s.sectionId)) {
                return s;
            }
        }

        // An unknown id gives null rather than an exception, so callers must check the result
        // before using it.
        return null;
    }
}
