package com.tr.pelredex.salaam.widgets.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view only vertically, about pivot Y, while fading it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ScaleAlphaTransition extends Visibility {

    private float mPivotX;
    private float mPivotY;

    public ScaleAlphaTransition(float pivotX, float pivotY) {
        super();

        this.mPivotX = pivotX;
        this.mPivotY = pivotY;
    }

    /**
     * Creates an animator that scales <code>view</code> vertically from scale 0.3 to
     * normal size (scale 1) while fading it in.
     *
     * @param sceneRoot   The root of the hierarchy in which scene change animations are run.
     *                    This is useful in case the parent of the view is in transition.
     * @param view        The View to scale in.
     * @param startValues Not used.
     * @param endValues   Not used.
     * @return The Animator to scale an object.
     */
    @Override
    public Animator onAppear(final ViewGroup sceneRoot, final View view, TransitionValues
            startValues, TransitionValues endValues) {
        return createScaleAnimator(view, 0.3f, 1.0f);
    }

    /**
     * Creates an animator that scales <code>view</code> vertically from normal size
     * down to scale 0.3 while fading it out.
     *
     * @return The Animator to scale an object.
     */
    @Override
    public Animator onDisappear(final ViewGroup sceneRoot, final View view,
                                TransitionValues startValues, TransitionValues endValues) {
        return createScaleAnimator(view, 1.0f, 0.3f);
    }

    /**
     * Create the transition animator that scales <code>view</code> vertically
     * from <code>startScaleY</code> to <code>endScaleY</code>, using the same
     * values for its alpha. The horizontal scale stays at 1.
     *
     * @param view        The view being animated. This is also the target object for the animator.
     * @param startScaleY The Y start scale. This value sets the <code>view</code>'s
     *                    <code>scaleY</code> property before running the animator.
     * @param endScaleY   The Y end scale.
     * @return The Animator to run for this transition
     */
    public Animator createScaleAnimator(final View view, float startScaleY, float endScaleY) {
        // The start scale is applied before the animator runs, so the first frame does not flash
        // at full height.
        view.setScaleY(startScaleY);
        // Pivot Y, in the view's own pixels, is the horizontal line that stays fixed while the
        // view stretches.
        view.setPivotY(mPivotY);
        // Alpha reuses the scale values, so appearing fades from 0.3 to 1 and disappearing stops
        // at 0.3, never fully transparent.
        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", startScaleY, endScaleY);

        final ObjectAnimator animator;
        PropertyValuesHolder holderX, holderY;
        // Both scaleX keyframes are 1, so the width stays constant, and any earlier scaleX is
        // reset to 1 when the animation starts.
        holderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f);
        holderY = PropertyValuesHolder.ofFloat("scaleY", startScaleY, endScaleY);
        animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY, holderAlpha);
        return animator;
    }
}
