/*
 * Maps payment method codes, which are numeric strings, to an icon that setPaymentIcon draws at
 * the left of a TextView with a fixed padding.
 */
package com.tr.pelredex.salaam.constants;

import android.widget.TextView;

import com.tr.pelredex.salaam.R;

public final class Payments {
    public static final String CASH = "2";
    public static final String CHEQUE = "3";
    public static final String CREDIT_CARD = "4";
    public static final String WIRE_TRANSFER = "5";

    public static void setPaymentIcon(TextView textView, String paymentMethod) {
        // -1 marks an unrecognised code, and such codes leave the TextView's drawables untouched.
        // A null paymentMethod makes the String switch throw NullPointerException.
        int res = -1;
        switch (paymentMethod) {
            case CASH:
                res = R.drawable.ic_mail_green_24dp;
                break;
            case CHEQUE:
                res = R.drawable.ic_account_balance_green_24dp;
                break;
            case CREDIT_CARD:
                res = R.drawable.ic_credit_card_green_24px;
                break;
            case WIRE_TRANSFER:
                res = R.drawable.ic_cursor_green;
                break;
        }
        if (res != -1) {
            // Arguments are left, top, right, bottom; 0 clears the other three sides.
            textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            textView.setCompoundDrawablePadding(textView.getResources()
                    .getDimensionPixelOffset(R.dimen.compound_drawable_padding));
        }
    }
}
