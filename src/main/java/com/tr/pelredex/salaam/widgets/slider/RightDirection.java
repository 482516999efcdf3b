/*
 * Moves to the previous position, and for more than one page reports Integer.MAX_VALUE / 2 pages,
 * starting at a multiple of count, which maps to page zero.
 */
package com.tr.pelredex.salaam.widgets.slider;

public class RightDirection implements DirectionStrategy {

    @Override
    public int getNewPosition(int currentPosition) {
        return currentPosition - 1;
    }

    @Override
    public int getDefaultPosition(int count) {
        return ((getMaxCount(count) / count) * count) - count;
    }

    @Override
    public int getMaxCount(int count) {
        if (count > 1) {
            return Integer.MAX_VALUE / 2;
        }
        return count;
    }
}
