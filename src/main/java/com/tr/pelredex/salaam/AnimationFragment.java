/*
 * Base fragment whose makeAnimation hook does nothing unless a subclass overrides it.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;

public class AnimationFragment extends BaseFragment {

    public void makeAnimation(Bundle callerWidgetRect) {
    }
}
