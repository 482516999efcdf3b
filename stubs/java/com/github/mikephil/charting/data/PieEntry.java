package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry (served by no registry): one slice's value.
 */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() {
        return getY();
    }
}
