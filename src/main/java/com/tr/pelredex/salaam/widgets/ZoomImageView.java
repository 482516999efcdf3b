package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed with a pinch or a double tap and panned while zoomed. The
 * picture starts fitted and centred in the view; zoom stays between 1x (fitted) and MAX_SCALE.
 * A pager around it asks canScrollHorizontally (or canScrollHorizontallyFroyo) before it takes a
 * horizontal drag, so a zoomed picture is panned to its edge before the page changes.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Fitted picture times the user's zoom and pan.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between fitted and DOUBLE_TAP_SCALE, zooming in around the tap.
                float target = mScale > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the picture inside the view, centred, at 1x zoom.
     */
    private void resetZoom() {
        if (mMatrix == null) {
            // Called from the ImageView constructor, before this class's fields exist.
            return;
        }
        Drawable d = getDrawable();
        mScale = 1f;
        mMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture on screen: a side larger than the view may not leave a gap at its edges,
     * a smaller side is centred.
     */
    private void applyMatrix() {
        if (getPictureRect()) {
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            if (mRect.width() <= w) {
                dx = (w - mRect.width()) / 2f - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < w) {
                dx = w - mRect.right;
            }
            if (mRect.height() <= h) {
                dy = (h - mRect.height()) / 2f - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < h) {
                dy = h - mRect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }

    private boolean getPictureRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A pinch is never taken over by the parent; a one-finger drag is, once
        // canScrollHorizontallyFroyo reports the edge.
        if (getParent() != null && event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * A ViewPager asks its page's views this before it takes a horizontal drag.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontallyFroyo(direction);
    }

    /**
     * Same meaning as View.canScrollHorizontally: a negative direction asks whether the picture
     * can still move to show more of its left side, a positive one its right side.
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        if (mScale <= 1f || !getPictureRect()) {
            return false;
        }
        if (direction < 0) {
            return mRect.left < -0.5f;
        } else {
            return mRect.right > getWidth() + 0.5f;
        }
    }
}
