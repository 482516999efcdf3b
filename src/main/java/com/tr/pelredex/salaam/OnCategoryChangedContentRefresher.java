/*
 * Lets deal category selector listeners register and deregister for category changes.
 */
package com.tr.pelredex.salaam;

import com.tr.pelredex.salaam.widgets.DealCategorySelectorListener;

public interface OnCategoryChangedContentRefresher{

    void subscribe(DealCategorySelectorListener listener);
    void unsubscribe(DealCategorySelectorListener listener);


}
