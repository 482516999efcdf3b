package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (served by no registry): the x axis, written above or below
 * the chart.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
