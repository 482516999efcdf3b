package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (served by no registry): whether the chart writes each
 * data set's label beside its colour.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
