/*
 * Lets refresh listeners register and deregister for swipe-to-refresh events.
 */
package com.tr.pelredex.salaam;

import com.tr.pelredex.salaam.widgets.RefreshListener;

public interface OnSwipeToRefreshContentRefresher {

    void subscribe(RefreshListener listener);
    void unsubscribe(RefreshListener listener);
}
