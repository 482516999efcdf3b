package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller that stays on screen once shown, instead of hiding after the default few
 * seconds. The video page hides it itself when the page is scrolled or swiped away.
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // 0 means no timeout.
        super.show(0);
    }
}
