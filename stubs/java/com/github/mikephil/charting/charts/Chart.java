/*
 * Holds the data, selection and animation phases that the subclasses draw from. It selects an
 * entry on every finger lift, whereas MPAndroidChart selects only on a single tap.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's Chart (served by no registry): a view that draws its data plainly
 * inside the extra offsets, writes the legend and description along the bottom, grows in when
 * animated, and tells its listener which entry a tap selects.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final float TEXT_SIZE_DP = 11f;

    protected T data;
    protected Highlight highlighted;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Legend legend = new Legend();
    private final RectF content = new RectF();
    private final float[] extraOffsets = new float[4];
    private String description;
    private String noDataText = "No chart data available.";
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the given entry, or none for null, without telling the listener.
     */
    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, false);
    }

    /**
     * Room kept free around the chart, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    /** The entry at a point of the view, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Selects the entry at a point of the view (or none) and tells the listener. */
    protected void select(float x, float y) {
        Highlight highlight = getHighlightByTouchPoint(x, y);
        highlightValue(highlight);
        if (listener != null) {
            if (highlight == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(getEntryForHighlight(highlight), highlight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean selects = data != null && highlightPerTap;
        // Any ACTION_UP selects, including the end of a drag or a long press, and tapping the
        // selected entry keeps it selected. MPAndroidChart highlights only on a single tap, and
        // tapping the highlighted value again clears it.
        if (selects && event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
        }
        return selects || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(dp(TEXT_SIZE_DP));
        textPaint.setColor(Color.BLACK);
        if (data == null) {
            if (noDataText != null) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        content.set(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        drawLegendAndDescription(canvas);
        drawData(canvas, content);
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float size = textPaint.getTextSize();
        float baseline = content.bottom - size * 0.3f;
        boolean drawn = false;
        if (legend.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = content.left;
            // The legend shows one item per data set, in that set's first colour. MPAndroidChart's
            // pie legend instead lists each slice with its own colour.
            for (int i = 0; i < data.getDataSetCount(); i++) {
                DataSet<?> set = data.getDataSetByIndex(i);
                if (set.getLabel() != null) {
                    paint.setColor(set.getColor(0));
                    canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, paint);
                    x += size * 1.2f;
                    canvas.drawText(set.getLabel(), x, baseline, textPaint);
                    x += textPaint.measureText(set.getLabel()) + size;
                    drawn = true;
                }
            }
        }
        if (description != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, baseline, textPaint);
            drawn = true;
        }
        if (drawn) {
            content.bottom -= size * 1.5f;
        }
    }

    /** Easing: only the linear option exists. */
    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = phase;
                } else {
                    phaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }
}
