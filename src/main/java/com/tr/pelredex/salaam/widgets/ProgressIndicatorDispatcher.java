/*
 * Contract for showing, hiding and querying a progress indicator during remote work.
 */
package com.tr.pelredex.salaam.widgets;

public interface ProgressIndicatorDispatcher {

    void showProgressIndicator();

    void hideProgressIndicator();

    boolean isProgressShowing();
}
