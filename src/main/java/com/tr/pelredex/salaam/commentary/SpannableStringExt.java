/*
 * A span that carries a Mention. As a NoCopySpan, it is not carried over when its text is copied.
 */
package com.tr.pelredex.salaam.commentary;

import android.text.NoCopySpan;

import com.tr.pelredex.salaam.rest.model.v2.Mention;

public class SpannableStringExt implements NoCopySpan
{

    public Mention mention;

    public SpannableStringExt()
    {
    }
}
