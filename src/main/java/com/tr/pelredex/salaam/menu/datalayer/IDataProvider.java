package com.tr.pelredex.salaam.menu.datalayer;

import android.content.Context;

/**
 * A common interface for data providers.
 */
public interface IDataProvider {

    /**
     * Get data
     *
     * @param context a context
     * @return the provided data
     */
    Object getData(Context context);

}
