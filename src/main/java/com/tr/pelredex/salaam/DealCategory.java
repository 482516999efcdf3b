/*
 * Lists the deal categories, each with a code string and resource ids for its label, its
 * sub-category labels and its sub-category id array.
 */
package com.tr.pelredex.salaam;

import android.content.Context;

public enum DealCategory {
    FASHION("01", R.string.deal_category_fashion, R.array.fashion_sub_categories, R.array.fashion_sub_category_ids),
    PERSONAL_CARE("02", R.string.menu_label_personal_care, R.array.personal_care_sub_categories, R.array.personal_care_sub_category_ids);

    private final String id;
    private final int resourceId;
    private final int subCategoriesArrayId;
    private final int subCategoryIdsArrayId;

    DealCategory(String id, int resourceId, int subCategoriesArrayId, int subCategoryIdsArrayId) {
        this.id = id;
        this.resourceId = resourceId;
        this.subCategoriesArrayId = subCategoriesArrayId;
        this.subCategoryIdsArrayId = subCategoryIdsArrayId;
    }

    /**
     * Builds labels in declaration order, so labels[i] is the label of values()[i]. With FASHION
     * and PERSONAL_CARE this gives a two-element array.
     */
    public static String[] getLabels(Context context) {
        String[] labels = new String[DealCategory.values().length];
        for (int i = 0; i < DealCategory.values().length; i++) {
            labels[i] = context.getResources().getString(DealCategory.values()[i].getResourceId());
        }
        return labels;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Resolves the labels through the given context's resources each time it is called.
     */
    public String[] getSubCategories(Context cntx) {
        return cntx.getResources().getStringArray(this.subCategoriesArrayId);
    }

    /**
     * Returns only the array resource id; the caller must resolve it.
     */
    public int getSubCategoryIdsArrayId() {
        return this.subCategoryIdsArrayId;
    }

}
