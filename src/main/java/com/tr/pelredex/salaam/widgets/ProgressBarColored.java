/*
 * Progress bar whose indeterminate drawable is tinted with a color from XML attributes or set
 * later through setColor; a bar built from a Context alone keeps its default look until setColor
 * is called.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tr.pelredex.salaam.R;

public class ProgressBarColored extends ProgressBar {

    public ProgressBarColored(Context context) {
        super(context);
    }

    public ProgressBarColored(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressBarColored(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads index 0 of the ProgressBarColored styleable, defaulting to gray when it is unset; the
     * TypedArray is recycled before the color is applied.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarColored);
        int color = typedArray.getColor(0, Color.GRAY);
        typedArray.recycle();
        setColor(color);
    }

    public void setColor(int color) {
        // SRC_IN keeps the drawable's shape and replaces its color; only the indeterminate
        // drawable is tinted.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
