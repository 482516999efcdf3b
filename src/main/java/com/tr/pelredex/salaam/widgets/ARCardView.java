/*
 * Extends CardView so that when the measure spec gives one dimension as zero and the other as
 * positive, the missing one is filled in from a width:height ratio. Each constructor runs init,
 * which reads the ratio from the view's styled attributes, and onMeasure applies it on every
 * layout pass, so the ratio is fixed once construction ends.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.tr.pelredex.salaam.R;

public class ARCardView extends CardView {

    private int mAspectRatioHeight;
    private int mAspectRatioWidth;

    public ARCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ARCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ARCardView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ARCardView);
        // Indexes 0 and 1 of the ARCardView styleable hold the ratio's width and height; if either
        // attribute is absent the ratio falls back to 4:3.
        mAspectRatioWidth = array.getInt(0, 4);
        mAspectRatioHeight = array.getInt(1, 3);
        array.recycle();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Get the width and height we actually have, whether set to an exact size or set to wrap_content or match_parent.
        final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (originalHeight == 0 && originalWidth > 0) {
            // Height comes from width with integer division, so at 4:3 a width of 401 gives
            // 3*401/4 = 300, rounded down, passed as an EXACTLY spec.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mAspectRatioHeight * originalWidth / mAspectRatioWidth, MeasureSpec.EXACTLY));
        } else if (originalWidth == 0 && originalHeight > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mAspectRatioWidth * originalHeight / mAspectRatioHeight, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
