package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (served by no registry): the easing curves a chart can
 * animate with. Only the linear one is used.
 */
public class Easing {

    public enum EasingOption {
        Linear
    }
}
