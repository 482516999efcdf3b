/*
 * Contract for how a slider picks its start position, its next position and its position limit.
 */
package com.tr.pelredex.salaam.widgets.slider;

public interface DirectionStrategy {
  int getNewPosition(int position);
  int getDefaultPosition(int position);
  int getMaxCount(int position);
}
