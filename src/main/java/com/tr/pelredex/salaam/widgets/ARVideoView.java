/*
 * Sizes a VideoView by a width:height ratio whenever the parent's measure spec gives one dimension
 * as zero and the other as positive. init, called from each constructor, reads the ratio from the
 * ARCardView styleable, so both widgets take the same attributes. onMeasure then derives the
 * missing size and delegates to VideoView's own measuring.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.tr.pelredex.salaam.R;

/**
 * represents a VideoView, which supports aspect-ratio-based sizing
 */
public class ARVideoView extends VideoView {

    private int mAspectRatioHeight;
    private int mAspectRatioWidth;

    public ARVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ARVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ARVideoView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ARCardView);
        // Missing attributes fall back to a 4:3 ratio.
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
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mAspectRatioHeight * originalWidth / mAspectRatioWidth, MeasureSpec.EXACTLY));
        } else if (originalWidth == 0 && originalHeight > 0) {
            // Width comes from height: at 4:3 a height of 300 yields 4*300/3 = 400, passed as an
            // EXACTLY spec while the height spec is kept as given.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mAspectRatioWidth * originalHeight / mAspectRatioHeight, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            // When both sizes are positive, or both zero, the ratio is ignored and VideoView
            // measures normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
