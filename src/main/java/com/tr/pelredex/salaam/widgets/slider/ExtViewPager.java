/*
 * Filters touch events by a chosen swipe direction before the base pager sees them. Both touch
 * handlers consult isSwipeAllowed, which stores the x position of each down event so later moves
 * can be measured against it.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that can restrict swiping to one direction and can delegate
 * horizontal scroll checks to a {@link LockScrollListener}.
 */

public class ExtViewPager extends ViewPager {

  private float mInitialXValue;
  private SwipeDirection mDirection = SwipeDirection.BOTH;
  private LockScrollListener mLockScrollListener;

  public ExtViewPager(Context context) {
    super(context);
  }

  public ExtViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
    // With a listener set, the child view and the coordinates are ignored and dx is negated, so a
    // drag with dx = 30 asks canScrollHorizontally(-30).
    return mLockScrollListener != null
        ? mLockScrollListener.canScrollHorizontally(-dx) : super.canScroll(view, checkV, dx, x, y);
  }

  public void setLockScrollListener(LockScrollListener lockScrollListener) {
    mLockScrollListener = lockScrollListener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return isSwipeAllowed(ev) ? super.onTouchEvent(ev) : false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return isSwipeAllowed(ev) ? super.onInterceptTouchEvent(ev) : false;
  }

  /**
   * Allows everything for BOTH and nothing for NONE. For RIGHT, a move to the right of the down
   * point is refused; for LEFT, a move to the left is refused. For example, a down at x = 100
   * followed by a move to 140 gives diffX 40, which is refused under RIGHT.
   */
  private boolean isSwipeAllowed(MotionEvent event) {
    boolean isSwipeAllowed = true;

    if (this.mDirection == SwipeDirection.BOTH) {
      return true;
    }

    if (this.mDirection == SwipeDirection.NONE) {
      isSwipeAllowed = false;
    } else {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // Each gesture stores this so its later moves are judged from where the finger landed.
        mInitialXValue = event.getX();
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        try {
          float diffX = event.getX() - mInitialXValue;
          if (diffX > 0 && this.mDirection == SwipeDirection.RIGHT) {
            isSwipeAllowed = false;
          } else if (diffX < 0 && this.mDirection == SwipeDirection.LEFT) {
            isSwipeAllowed = false;
          }
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      }
    }

    return isSwipeAllowed;
  }

  public void setSwipeDirection(SwipeDirection direction) {
    this.mDirection = direction;
  }

  public interface LockScrollListener {
    boolean canScrollHorizontally(int direction);
  }

  public enum SwipeDirection {
    BOTH,
    LEFT,
    RIGHT,
    NONE
  }
}
