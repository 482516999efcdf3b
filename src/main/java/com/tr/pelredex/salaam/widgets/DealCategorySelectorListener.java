/*
 * Callback that receives a newly selected deal category.
 */
package com.tr.pelredex.salaam.widgets;

import com.tr.pelredex.salaam.DealCategory;

public interface DealCategorySelectorListener {

    void onCategorySelected(DealCategory category);

}
