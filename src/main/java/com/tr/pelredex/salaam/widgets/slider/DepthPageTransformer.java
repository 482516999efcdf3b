package com.tr.pelredex.salaam.widgets.slider;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition with depth: the page moving to the left slides off normally, while the page on
 * the right stays in place, fading and shrinking towards MIN_SCALE as if it lay underneath.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f || position > 1f) {
            // The page on screen or to its left, and pages off screen, move normally.
            page.setAlpha(position < -1f || position > 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // position runs from 0 (on screen) to 1 (one page to the right). Cancelling the
            // scroll offset keeps the page where it is while it fades and shrinks.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
