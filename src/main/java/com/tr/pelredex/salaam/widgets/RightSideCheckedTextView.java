/*
 * A CheckedTextView whose check mark is moved to Gravity.END at construction, by writing the
 * superclass's private mCheckMarkGravity field through reflection.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import java.lang.reflect.Field;

public class RightSideCheckedTextView extends CheckedTextView {
    public RightSideCheckedTextView(Context context) {
        this(context, null, 0);
    }

    public RightSideCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSideCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // The superclass is taken from the runtime class, so the lookup reaches
            // CheckedTextView only for direct instances. Any exception is printed, and the view
            // then keeps its default check-mark placement.
            Field mCheckMarkGravity = getClass().getSuperclass().getDeclaredField("mCheckMarkGravity");
            mCheckMarkGravity.setAccessible(true);
            mCheckMarkGravity.set(this, Gravity.END);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
