package com.tr.pelredex.salaam.widgets.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn like plain text: it keeps the text colour and style of the span and
 * draws no underline. Subclasses supply onClick.
 */
public abstract class ClickableSpanNoUnderline extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
