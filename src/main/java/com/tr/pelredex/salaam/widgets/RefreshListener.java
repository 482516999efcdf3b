/*
 * Callback that a parent fragment invokes on widgets subscribed for pull-to-refresh.
 */
package com.tr.pelredex.salaam.widgets;

public interface RefreshListener {
    void onRefresh();
}
