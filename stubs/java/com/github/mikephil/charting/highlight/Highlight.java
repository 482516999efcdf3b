package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (served by no registry): which entry is selected, by its
 * x value (a pie slice's index) and its data set.
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
