/*
 * Draws a text range as recoloured text on a rounded, filled box inside spannable text. The
 * constructor converts fixed dp sizes to pixels once, getSize reserves room for the text plus side
 * padding, and draw paints the box and then the text in that space.
 */
package com.tr.pelredex.salaam.widgets.spannable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private float cornerSize;
    private final float mPaddingTopBottom;
    private float mPadding;

    public RoundedBackgroundSpan(Context context, int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        final Resources r = context.getResources();
        this.cornerSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
        this.mPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
        this.mPaddingTopBottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, 6dp at density 2 gives 12px padding, so text measuring 50px reserves 74px;
        // fm is left untouched, so line height is unchanged.
        return (int) (mPadding + paint.measureText(text.subSequence(start, end).toString()) + mPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Rect b = new Rect();
        paint.getTextBounds(charSequence.toString(), start, end, b);
        // The box runs from the glyph height plus padding above baseline y to the padding below
        // it; y=100, height 20 and padding 12 give top 68 and bottom 112.
        RectF rect = new RectF(x, y-b.height() - mPaddingTopBottom, b.width()+x + mPadding*2, y+mPaddingTopBottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
        paint.setColor(textColor);
        canvas.drawText(charSequence, start, end, x + mPadding, y, paint);
    }
}
