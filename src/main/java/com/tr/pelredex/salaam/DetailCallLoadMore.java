package com.tr.pelredex.salaam;

import com.tr.pelredex.salaam.rest.ExtendedCallback;

import retrofit2.Call;

/**
 * Supplies the call that loads a further page of items.
 *
 */
public interface DetailCallLoadMore<T> {
    /**
     * Creates the call for the requested page.
     * @param callback
     * @param limit also known as Page Size
     * @param offset number of entries to skip in result set
     * @return the call for the requested page
     */
    Call onLoadMoreItems(ExtendedCallback<T> callback, Integer limit, Integer offset);
}
