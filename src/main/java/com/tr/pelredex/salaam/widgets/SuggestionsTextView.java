/*
 * An auto-complete field for mentions. Choosing a suggestion through the normal replaceText path
 * does nothing, and replace(Mention) instead inserts an "@name" token coloured orange and tagged
 * with the Mention.
 */
package com.tr.pelredex.salaam.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.commentary.SpannableStringExt;
import com.tr.pelredex.salaam.rest.model.v2.Mention;

public class SuggestionsTextView extends MultiAutoCompleteTextView{

    public SuggestionsTextView(Context context) {
        super(context);
    }

    public SuggestionsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SuggestionsTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    // Suggestions are inserted only through replace(Mention).
    @Override
    public void replaceText(CharSequence text) {
    }

    public void replace(Mention mention){
            // For a mention named "sam" the text is "@sam", and both spans cover 0 to 4.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the spans.
            Spannable span = new SpannableString("@"+mention.name);
            // Resources.getColor(int, Theme) is available from API 23. Older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange, null)),0,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange)),0,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            SpannableStringExt spanExt = new SpannableStringExt();
            // The SpannableStringExt span attaches the Mention object itself to the token's range.
            spanExt.mention = mention;
            span.setSpan(spanExt,0,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // super.replaceText swaps the token currently being completed for the span, going past
            // this class's empty override.
            super.replaceText(span);
    }
}
