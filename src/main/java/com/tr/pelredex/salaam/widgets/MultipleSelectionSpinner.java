package com.tr.pelredex.salaam.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.tr.pelredex.salaam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets the user tick any number of items in a dialog. It shows the ticked items
 * joined by commas, or the hint text when none is ticked, and reports the ticks to its listener
 * when the dialog closes.
 */
public class MultipleSelectionSpinner extends Spinner {

    private List<String> mItems = new ArrayList<>();
    private boolean[] mSelected = new boolean[0];
    private String mHint;
    private MultiSpinnerListener mListener;

    public MultipleSelectionSpinner(Context context) {
        super(context);
    }

    public MultipleSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the items, ticks those that appear in selection, and shows the result. The returned
     * array holds the tick of each item by position; the listener is not called here.
     */
    public boolean[] setItems(List<String> items, List<?> selection, String hint, MultiSpinnerListener listener) {
        mItems = new ArrayList<>(items);
        mHint = hint;
        mListener = listener;
        mSelected = new boolean[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            mSelected[i] = selection != null && selection.contains(mItems.get(i));
        }
        updateText();
        return mSelected.clone();
    }

    @Override
    public boolean performClick() {
        final boolean[] ticks = mSelected.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(mHint)
                .setMultiChoiceItems(mItems.toArray(new CharSequence[mItems.size()]), ticks,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                ticks[which] = isChecked;
                            }
                        })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSelected = ticks;
                        updateText();
                        if (mListener != null) {
                            mListener.onItemsSelected(mSelected.clone());
                        }
                    }
                })
                .show();
        return true;
    }

    private void updateText() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                names.add(mItems.get(i));
            }
        }
        String text = names.isEmpty() ? mHint : TextUtils.join(", ", names);
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_item_form, new String[]{text}));
    }

    /**
     * Receives one tick per item, in item order.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
