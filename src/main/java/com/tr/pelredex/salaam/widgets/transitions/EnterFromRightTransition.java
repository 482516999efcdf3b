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
 * Slides a view in from, or out to, the right while fading between alpha 0.5 and 1.
 */
@SuppressLint("NewApi")
public class EnterFromRightTransition extends Visibility {

    /**
     * Creates an animator that brings the <code>view</code> into the sceneRoot.
     *
     * @param sceneRoot   The root of the hierarchy in which scene change animations are run.
     *                    This is useful in case the parent of the view is in transition.
     * @param view        The View to move in.
     * @param startValues Not used.
     * @param endValues   Not used.
     * @return The Animator to move an object.
     */
    @Override
    public Animator onAppear(final ViewGroup sceneRoot, final View view, TransitionValues
            startValues, TransitionValues endValues) {
        // For a 200px-wide view, x animates from 200 to 0. It starts one width right of the
        // parent's left edge, which is off screen only if the view spans the parent, and always
        // ends at x = 0.
        float start = view.getWidth();
        return createScaleAnimator(view, start, 0.0f, 0.5f, 1.0f);
    }

    /**
     * Creates an animator that moves the <code>view</code> out to the right while fading it.
     *
     * @return The Animator to move an object.
     */
    @Override
    public Animator onDisappear(final ViewGroup sceneRoot, final View view,
                                TransitionValues startValues, TransitionValues endValues) {
        float end = view.getWidth();
        // This mirrors onAppear: x goes from 0 to width and alpha from 1 to 0.5.
        return createScaleAnimator(view, 0.0f, end, 1.0f, 0.5f);
    }

    /**
     * Create the transition animator that moves <code>view</code> along its
     * <code>x</code> property from <code>startTranslation</code> to
     * <code>endTranslation</code> while animating its alpha.
     *
     * @param view             The view being animated. This is also the target object for the animator.
     * @param startTranslation The start x position. This value sets the <code>view</code>'s
     *                         <code>x</code> property before running the animator.
     * @param endTranslation   The end x position.
     * @param startAlpha       The start alpha.
     * @param endAlpha         The end alpha.
     * @return The Animator to run for this transition
     */
    public Animator createScaleAnimator(final View view, float startTranslation,
                                        float endTranslation, float startAlpha, float endAlpha) {

        // The start x is applied first, so the opening frame matches the animation. This sets the
        // absolute x within the parent, not translationX.
        view.setX(startTranslation);

        final PropertyValuesHolder holderAlpha;
        holderAlpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha);
        final PropertyValuesHolder holderX;
        holderX = PropertyValuesHolder.ofFloat("x", startTranslation, endTranslation);

        final ObjectAnimator animator;

        animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderAlpha);

        return animator;
    }
}
