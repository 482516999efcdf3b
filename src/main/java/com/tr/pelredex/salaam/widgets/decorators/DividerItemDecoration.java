/*
 * Reserves space below each row and paints a filled rectangle into that space during the list's
 * background pass. getItemOffsets and onDraw apply the same test (adapter position known and not
 * the last of state.getItemCount()), so every drawn line falls inside a gap that was reserved for
 * it.
 */
package com.tr.pelredex.salaam.widgets.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tr.pelredex.salaam.R;

/**
 * Draws a thin line (divider_height, dividerColor) under every row of a vertical list except the
 * last, across the list's padded width, and reserves that height below each row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected final Paint mPaint = new Paint();
    protected final int mHeight;

    public DividerItemDecoration(Context context) {
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        mPaint.setColor(context.getResources().getColor(R.color.dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers rows that have no adapter position, such as rows being removed; the
        // last row, and so a one-item list, gets no gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Both ends come from the list's padding rather than the row, so indented rows still get a
        // line across the whole padded width.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the row's bottom margin and adds the row's translation, so the line
            // follows rows that are being animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
