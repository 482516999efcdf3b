package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (served by no registry): one bar's height at x.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
