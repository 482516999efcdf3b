package com.tr.pelredex.salaam.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tr.pelredex.salaam.R;

/**
 * Divider for the month's events list: a line above every event row but the first. A row that
 * starts a new day spans the full width; a later event of the same day is indented by the date
 * column, and so is its line, because the line starts at the row's left edge. The footer row gets
 * no line.
 */
public class EventsDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public EventsDividerDecoration(Context context) {
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        mPaint.setColor(context.getResources().getColor(R.color.dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        return parent.getChildAdapterPosition(child) > 0
                && !(parent.getChildViewHolder(child) instanceof EventsListAdapter.FooterVH);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, hasDivider(view, parent) ? mHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            c.drawRect(child.getLeft(), bottom - mHeight, child.getRight(), bottom, mPaint);
        }
    }
}
