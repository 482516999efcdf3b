package com.tr.pelredex.salaam;

import android.view.View;

/**
 * Callback for a tap on the "open comments" control of the detail page at the given position.
 */
public interface CommentOnClickListener {
    void onOpenCommentsClicked(View view, int position);
}
