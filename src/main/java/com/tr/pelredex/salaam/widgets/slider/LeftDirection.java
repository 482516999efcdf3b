/*
 * Direction strategy that advances one position at a time and starts from position zero.
 */
package com.tr.pelredex.salaam.widgets.slider;

public class LeftDirection implements DirectionStrategy {
    @Override
    public int getNewPosition(int currentPosition) {
        return currentPosition + 1;
    }

    @Override
    public int getDefaultPosition(int itemCount) {
        return 0;
    }

    @Override
    public int getMaxCount(int itemCount) {
        // With 5 items this returns 1073741823, far above the real count; with 0 or 1 items the
        // real count is returned.
        return itemCount > 1 ? (Integer.MAX_VALUE / 2) : itemCount;
    }
}
