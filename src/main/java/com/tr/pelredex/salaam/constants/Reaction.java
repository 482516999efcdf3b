/*
 * Set of reactions a user can give, each constant carrying a label string id, the lowercase key
 * used in queries, and icon ids for widget, list and chart use. Constant-specific bodies supply
 * the rest: which TokensStrip setter records the user's token, the description string, and the
 * analytics name. fromName turns a displayed label back into a constant and returns null rather
 * than a default when nothing matches.
 */
package com.tr.pelredex.salaam.constants;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.TokensStrip;

public enum Reaction {
    /**
     * List and chart icons share one drawable here and in every other constant; only the widget
     * icon differs.
     */
    PEACE(R.string.reaction_peace, "peace", R.drawable.peace, R.drawable.ic_reaction_peace, R.drawable.ic_reaction_peace) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            // Stores the user's token in the TokensStrip slot that belongs to this reaction.
            tokensStrip.setPeace(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_peace;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_peace);
        }
    },
    CONGRATS(R.string.reaction_congrats, "congrats", R.drawable.congrats, R.drawable.ic_reaction_congrat, R.drawable.ic_reaction_congrat) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setCongrats(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_congrats;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_congrats);
        }
    },
    AMEN(R.string.reaction_amen, "amen", R.drawable.amen, R.drawable.ic_reaction_amen, R.drawable.ic_reaction_amen) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setAmen(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_amen;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_amen);
        }
    },
    WOW(R.string.reaction_wow, "wow", R.drawable.wow, R.drawable.ic_reaction_wow, R.drawable.ic_reaction_wow) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setWow(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_wow;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_wow);
        }
    },
    LOL(R.string.reaction_lol, "lol", R.drawable.lol, R.drawable.ic_reaction_lol, R.drawable.ic_reaction_lol) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setLol(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_lol;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_lol);
        }
    },
    HMMM(R.string.reaction_hmmm, "hmmm", R.drawable.hmmm, R.drawable.ic_reaction_hmmm, R.drawable.ic_reaction_hmmm) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setHmmm(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_hmmm;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_hmmm);
        }
    },
    /**
     * The query key is hyphenated, and the matching TokensStrip setter is setThanksGod.
     */
    THANK_GOD(R.string.reaction_thank_god, "thank-god", R.drawable.thank_god, R.drawable.ic_reaction_thank_god, R.drawable.ic_reaction_thank_god) {
        @Override
        public void setToken(TokensStrip tokensStrip, String userToken) {
            tokensStrip.setThanksGod(userToken);
        }

        @Override
        public int getDescriptionStringId() {
            return R.string.reaction_description_thank_god;
        }

        @Override
        public String getNameForAnalyticString(Context context) {
            return context.getString(R.string.reaction_for_analytic_thank_god);
        }
    };

    /**
     * These hold resource ids, set once in the constructor; the getters below resolve them against
     * a Context on demand.
     */
    private int mNameId;
    /**
     * Lowercase key such as "thank-god", kept apart from the localized label.
     */
    private String mNameForQuery;
    private int mWidgetIconId;
    private int mListIconId;
    private int mChartIconId;

    Reaction(int nameId, String nameForQuery, int wgIconId, int liIconId, int chIconId) {
        mNameId = nameId;
        mNameForQuery = nameForQuery;
        mWidgetIconId = wgIconId;
        mListIconId = liIconId;
        mChartIconId = chIconId;
    }

    /**
     * Resolves the label on each call, so it follows the Context's current locale.
     */
    public String getName(Context cntx) {
        return cntx.getResources().getString(mNameId);
    }

    public int getNameId() {
        return mNameId;
    }

    public String getNameForQuery() {
        return mNameForQuery;
    }

    public int getWidgetIconId() {
        return mWidgetIconId;
    }

    public int getListIconId() {
        return mListIconId;
    }

    public int getChartIconId() {
        return mChartIconId;
    }

    /**
     * Each call loads the Drawable from the Context's resources; nothing is cached here.
     */
    public Drawable getWidgetIcon(Context cntx) {
        return cntx.getResources().getDrawable(mWidgetIconId);
    }

    public Drawable getListIcon(Context cntx) {
        return cntx.getResources().getDrawable(mListIconId);
    }

    public Drawable getChartIcon(Context cntx) {
        return cntx.getResources().getDrawable(mChartIconId);
    }

    /**
     * Compares the name with each constant's localized label, ignoring case, in declaration order;
     * a null name or no match returns null, so callers must check.
     */
    public static Reaction fromName(Context cntx, String name) {
        if (name != null) {
            for (Reaction reaction : Reaction.values()) {
                if (name.equalsIgnoreCase(reaction.getName(cntx))) {
                    return reaction;
                }
            }
        }
        return null;
    }

    /**
     * Every constant implements this, so callers record a reaction without switching on the
     * constant.
     */
    public abstract void setToken(TokensStrip tokensStrip, String userToken);

    /**
     * Resource id of a longer description text, distinct from the short label id in mNameId.
     */
    public abstract int getDescriptionStringId();

    /**
     * Returns a fixed analytics string, independent of the label getName returns.
     */
    public abstract String getNameForAnalyticString(Context cntx);
}
