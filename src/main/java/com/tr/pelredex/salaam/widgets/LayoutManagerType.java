package com.tr.pelredex.salaam.widgets;

/**
 * {@link RecyclerView} can be displayed in different ways. This class provides
 * shortcuts for the different layout managers used.
 */
public enum LayoutManagerType {
    /**
     * A grid uses 2 spans when no span count is given.
     */
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
