/*
 * Slices are sized from the current total and both animation phases, and a tap is mapped back to a
 * slice index by walking the same angles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's PieChart (served by no registry): slices drawn clockwise from the
 * top as arcs in the data set's colours, with a hole, a translucent rim round it and text in the
 * centre. A tap on a slice selects it (its highlight x is the slice's index).
 */
public class PieChart extends Chart<PieData> {

    private static final float START_ANGLE = 270f;

    private final RectF circle = new RectF();
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText;
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private int entryLabelColor = Color.WHITE;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turning the pie by touch is not rebuilt, so there is nothing to switch.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** The translucent rim's radius in percent of the pie's. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** The centre text size, in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** The colour of the values written on the slices. */
    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Whether the values written on the slices are percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX();
        float cy = area.centerY();
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        float total = total(set);
        if (total > 0 && radius > 0) {
            float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
            float angle = START_ANGLE;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Values on the slices are written in the entry-label colour, and no entry labels are
            // drawn. MPAndroidChart writes values in the data set's value text colour and draws
            // entry labels separately.
            textPaint.setColor(entryLabelColor);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = set.getEntryForIndex(i).getValue();
                // Both phases scale each sweep, so animateX and animateY alike make the pie grow
                // from the top.
                float sweep = 360f * value / total * phaseX * phaseY;
                if (sweep > space) {
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(circle, angle + space / 2f, sweep - space, true, paint);
                }
                if (set.isDrawValuesEnabled() && sweep > 0) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float r = radius * (1f + holeRadius / 100f) / 2f;
                    String text = usePercentValues
                            ? String.format("%.1f %%", value / total * 100f) : String.valueOf(value);
                    canvas.drawText(text, cx + r * (float) Math.cos(middle), cy + r * (float) Math.sin(middle), textPaint);
                }
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        drawCenterText(canvas, cx, cy, radius * holeRadius / 100f);
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float holeRadiusPx) {
        int width = (int) (holeRadiusPx * 1.6f);
        if (!drawCenterText || centerText == null || width <= 0) {
            return;
        }
        TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerTextColor);
        centerPaint.setTextSize(dp(centerTextSize));
        StaticLayout layout = new StaticLayout(centerText, centerPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float radius = circle.width() / 2f;
        double distance = Math.hypot(x - circle.centerX(), y - circle.centerY());
        PieDataSet set = data.getDataSet();
        float total = total(set);
        if (total <= 0 || distance > radius || distance < radius * holeRadius / 100f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - circle.centerY(), x - circle.centerX()));
        angle = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += 360f * set.getEntryForIndex(i).getValue() / total * phaseX * phaseY;
            if (angle < end) {
                return new Highlight(i, 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return data.getDataSet().getEntryForIndex((int) highlight.getX());
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        return total;
    }
}
