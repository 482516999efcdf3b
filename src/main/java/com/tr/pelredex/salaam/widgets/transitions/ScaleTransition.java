package com.tr.pelredex.salaam.widgets.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view on both axes about (pivotX, pivotY), between 0.3 and full size, while fading
 * between alpha 0 and 1.
 */
@SuppressLint("NewApi")
public class ScaleTransition extends Visibility {

    private float mPivotX;
    private float mPivotY;

    public ScaleTransition(float pivotX, float pivotY) {
        super();

        this.mPivotX = pivotX;
        this.mPivotY = pivotY;
    }

    /**
     * Creates an animator that scales <code>view</code> from scale 0.3 to
     * {@link View#setScaleX(float) normal size (scale 1)} while fading it in.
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
        // Appearing goes from scale 0.3 to 1 and alpha 0 to 1.
        return createScaleAnimator(view, 0.3f, 1.0f, 0f, 1.0f);
    }

    /**
     * Creates an animator that scales <code>view</code> from normal size down to
     * scale 0.3 while fading it out.
     *
     * @return The Animator to scale an object.
     */
    @Override
    public Animator onDisappear(final ViewGroup sceneRoot, final View view,
                                TransitionValues startValues, TransitionValues endValues) {
        // Disappearing shrinks to 0.3 and ends at alpha 0, so the view is invisible when the
        // animation finishes.
        return createScaleAnimator(view, 1.0f, 0.3f, 1f, 0.f);
    }

    /**
     * Create the transition animator to scale both <code>scaleX</code> and
     * <code>scaleY</code> of <code>view</code> from <code>startScale</code> to
     * <code>endScale</code> around the pivot, while animating its alpha.
     *
     * @param view       The view being animated. This is also the target object for the animator.
     * @param startScale The start scale. This value sets the <code>view</code>'s
     *                   <code>scaleX</code> and <code>scaleY</code> properties before running the animator.
     * @param endScale   The end scale.
     * @param startAlpha The start alpha.
     * @param endAlpha   The end alpha.
     * @return The Animator to run for this transition
     */
    public Animator createScaleAnimator(final View view, float startScale,
                                        float endScale, float startAlpha, float endAlpha) {
        // The start scale is set on both axes before the animator runs, so the first frame does
        // not show the view at full size.
        view.setScaleX(startScale);
        view.setScaleY(startScale);
        // Pivots are in the view's own pixels; pivot (0,0) makes the view grow from and shrink
        // toward its top-left corner.
        view.setPivotY(mPivotY);
        view.setPivotX(mPivotX);
        final PropertyValuesHolder holderAlpha;
        holderAlpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha);
        final ObjectAnimator animator;
        PropertyValuesHolder holderX, holderY;

        holderX = PropertyValuesHolder.ofFloat("scaleX", startScale, endScale);
        holderY = PropertyValuesHolder.ofFloat("scaleY", startScale, endScale);

        animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY, holderAlpha);
        return animator;
    }
}
