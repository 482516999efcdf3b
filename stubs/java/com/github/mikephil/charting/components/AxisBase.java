package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (served by no registry): what an axis draws (labels, grid
 * lines, its line), how its labels look and how far apart they are.
 */
public abstract class AxisBase {

    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private int textColor = 0xFF000000;
    private float textSize = 10f;
    private AxisValueFormatter valueFormatter;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /**
     * The least step between two labels, used once granularity is enabled.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The label text size, in dp.
     */
    public void setTextSize(float sizeDp) {
        textSize = sizeDp;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * The step between labels over a range (above zero): the range split by the label count,
     * rounded up in its first digit, at least the granularity when that is enabled.
     */
    public float getLabelStep(float range) {
        float step = range / Math.max(1, labelCount - 1);
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(step)));
        step = (float) Math.ceil(step / magnitude - 1e-4f) * magnitude;
        return granularityEnabled ? Math.max(granularity, step) : step;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
