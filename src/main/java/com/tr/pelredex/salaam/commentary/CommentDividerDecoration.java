package com.tr.pelredex.salaam.commentary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tr.pelredex.salaam.widgets.decorators.DividerItemDecoration;

/**
 * Separates comment rows with a thin line above every row but the first. The line starts at the
 * row's own left edge, so a nested row, indented by its level margin, gets an indented line and a
 * new top-level comment a full-width one.
 */
public class CommentDividerDecoration extends DividerItemDecoration {

    public CommentDividerDecoration(Context context) {
        super(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position > 0 ? mHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            c.drawRect(child.getLeft(), bottom - mHeight, right, bottom, mPaint);
        }
    }
}
