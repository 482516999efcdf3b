/*
 * Advances a slider forward one position at a time, starting at zero, with the full item count as
 * its limit.
 */
package com.tr.pelredex.salaam.widgets.slider;

public class BaseDirection implements DirectionStrategy {
  @Override
  public int getNewPosition(int currentPosition) {
    return currentPosition + 1;
  }

  @Override
  public int getDefaultPosition(int count) {
    return 0;
  }

  @Override
  public int getMaxCount(int count) {
    return count;
  }
}
