package com.tr.pelredex.salaam.menu;

import android.support.v7.widget.SearchView;

/**
 * Listener for search actions triggered from the drawer's search view.
 */
public interface SearchActionListener {

    /**
     * Called when search view is expanded
     * 
     * @param searchView
     */
    void onExpand(SearchView searchView);

    /**
     * Called when the search query is cleared
     */
    void onReset();

    /**
     * Called when the search query is submitted
     */
    void onPerformSearch(String query);

    /**
     * Called while typing, to request results for the current text
     */
    void onRequestSearch(String text);

    
}
