/*
 * Bars from every data set share one scale built from the left axis. The right axis's spacing,
 * label count and granularity never shape its labels, whereas MPAndroidChart scales each axis on
 * its own. drawData works out the ranges, shrinks the plot to make room for labels, then draws the
 * axes and bars. Touch hit-tests use the plot and ranges kept from the last draw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's BarChart (served by no registry): bars drawn as rectangles from
 * zero, with value axes left and right, an x axis, their labels and grid lines. A tap (or a drag)
 * on a bar selects it.
 */
public class BarChart extends Chart<BarData> {

    private static final int GRID_COLOR = 0xFFDDDDDD;
    private static final int AXIS_LINE_COLOR = 0xFF888888;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final RectF plot = new RectF();
    private final RectF bar = new RectF();
    private boolean highlightPerDrag = true;
    private boolean fitBars;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    /** Whether the x range takes in the whole of the first and last bars. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /**
     * Zooming by touch is not rebuilt, so there is nothing to switch.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean drags = data != null && highlightPerDrag;
        if (drags && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            select(event.getX(), event.getY());
        }
        return super.onTouchEvent(event) || drags;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float dataXMin = Float.MAX_VALUE;
        float dataXMax = -Float.MAX_VALUE;
        float dataYMin = 0f;
        float dataYMax = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (dataXMin > dataXMax) {
            return;
        }
        float yRange = dataYMax > dataYMin ? dataYMax - dataYMin : 1f;
        yMin = dataYMin - yRange * axisLeft.getSpaceBottom() / 100f;
        yMax = dataYMin + yRange + yRange * axisLeft.getSpaceTop() / 100f;
        float pad = fitBars ? data.getBarWidth() / 2f : 0f;
        xMin = dataXMin - pad;
        xMax = dataXMax + pad;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float yStep = axisLeft.getLabelStep(yRange);
        float xStep = dataXMax > dataXMin ? xAxis.getLabelStep(dataXMax - dataXMin) : 1f;

        plot.set(area);
        plot.left += labelWidth(axisLeft, yStep);
        plot.right -= labelWidth(axisRight, yStep);
        float xTextSize = dp(xAxis.getTextSize());
        float xLabelSpace = xAxis.isDrawLabelsEnabled() ? xTextSize * 1.5f : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        plot.top += (xBottom ? 0f : xLabelSpace) + dp(axisLeft.getTextSize()) / 2f;
        plot.bottom -= xBottom ? xLabelSpace : 0f;

        drawYAxes(canvas, yStep);
        drawXAxis(canvas, xStep, xTextSize, xBottom);
        drawBars(canvas);
    }

    private float labelWidth(YAxis axis, float step) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (int k = (int) Math.ceil(yMin / step); k * step <= yMax + step * 1e-3f; k++) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(k * step)));
        }
        return width + dp(6f);
    }

    private void drawYAxes(Canvas canvas, float step) {
        paint.setStrokeWidth(dp(1f));
        int top = (int) Math.floor((yMax + step * 1e-3f) / step);
        for (int k = (int) Math.ceil(yMin / step); k <= top; k++) {
            if (k == top && !axisLeft.isDrawTopYLabelEntryEnabled()) {
                break;
            }
            float value = k * step;
            float y = yToPixel(value);
            // A grid line is drawn if either value axis asks for one. Only the left axis decides
            // whether the top label is dropped.
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            drawYLabel(canvas, axisLeft, value, plot.left - dp(3f), y, Paint.Align.RIGHT);
            drawYLabel(canvas, axisRight, value, plot.right + dp(3f), y, Paint.Align.LEFT);
        }
        paint.setColor(AXIS_LINE_COLOR);
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        }
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float x, float y, Paint.Align align) {
        if (axis.isDrawLabelsEnabled()) {
            setLabelPaint(axis, align);
            canvas.drawText(axis.getFormattedLabel(value), x, y + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float step, float textSize, boolean bottom) {
        float lineY = bottom ? plot.bottom : plot.top;
        for (int k = (int) Math.ceil(xMin / step); k * step <= xMax + step * 1e-3f; k++) {
            float x = xToPixel(k * step);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                setLabelPaint(xAxis, Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(k * step), x,
                        bottom ? lineY + textSize * 1.2f : lineY - textSize * 0.4f, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(AXIS_LINE_COLOR);
            canvas.drawLine(plot.left, lineY, plot.right, lineY, paint);
        }
    }

    private void setLabelPaint(AxisBase axis, Paint.Align align) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        canvas.save();
        canvas.clipRect(plot);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                // Only phaseY is applied, so animateX has no visible effect on these bars. In
                // MPAndroidChart, animateX reveals the bars from left to right.
                float y = e.getY() * phaseY;
                bar.set(xToPixel(e.getX() - half), yToPixel(Math.max(0f, y)),
                        xToPixel(e.getX() + half), yToPixel(Math.min(0f, y)));
                paint.setColor(set.getColor(j));
                canvas.drawRect(bar, paint);
                if (highlighted != null && highlighted.getDataSetIndex() == i && highlighted.getX() == e.getX()) {
                    paint.setColor(set.getHighLightColor());
                    canvas.drawRect(bar, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    // Bar values take the left axis's text size, colour and formatter here.
                    // MPAndroidChart writes them with the data set's own value text settings.
                    setLabelPaint(axisLeft, Paint.Align.CENTER);
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), bar.centerX(), bar.top - dp(2f), textPaint);
                }
            }
        }
        canvas.restore();
    }

    private float xToPixel(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    private float yToPixel(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (plot.width() <= 0 || !plot.contains(x, y)) {
            return null;
        }
        float value = xMin + (x - plot.left) / plot.width() * (xMax - xMin);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                // The first entry within half a bar width is chosen, in data set order, rather
                // than the nearest one.
                if (Math.abs(set.getEntryForIndex(j).getX() - value) <= data.getBarWidth() / 2f) {
                    return new Highlight(set.getEntryForIndex(j).getX(), i);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        BarDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == highlight.getX()) {
                return set.getEntryForIndex(j);
            }
        }
        return null;
    }
}
