package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet (served by no registry): bars, and the colour a
 * selected bar takes.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private int highLightColor = 0xFF000000;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    /**
     * The highlight colour with the highlight alpha.
     */
    public int getHighLightColor() {
        return (highLightColor & 0x00FFFFFF) | (highLightAlpha << 24);
    }
}
