/*
 * Builds one TextView page that shows the given text and makes the whole text clickable, passing
 * taps on to an optional listener. The plain text set first is replaced by a SpannableString that
 * carries a RoundedBackgroundSpan and a ClickableSpan over its full length. LinkMovementMethod
 * lets the spans receive touches, and destroyPage does nothing because the page keeps no state.
 */
package com.tr.pelredex.salaam.profile;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;
import com.tr.pelredex.salaam.widgets.spannable.RoundedBackgroundSpan;

/**
 * <p/>
 * Decorates each page with a clickable TextView.
 */
public final class BadgeWidgetTextDecorator implements PageDecorator {
	private String mText;
	private View.OnClickListener mOnClickListener;

	public BadgeWidgetTextDecorator(String text, View.OnClickListener onClickListener) {
		mText = text;
		mOnClickListener = onClickListener;
	}

	@Override
	public View buildPage(final LayoutInflater inflater, final ViewGroup container, Context context) {
		TextView textView = (TextView) inflater.inflate(R.layout.badge_text_view, container, false);
		textView.setText(mText);
		// Setting the width to WRAP_CONTENT after inflation overrides any width the layout
		// declares, so a short label such as "+3" sizes to its text.
		textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

		SpannableString ss = new SpannableString(mText);
		// The background colour comes from a resource, and Color.WHITE is passed as the span's
		// second colour.
		int backgroundColor = context.getResources().getColor(R.color.caldroid_transparent);
		ss.setSpan(new RoundedBackgroundSpan(context, backgroundColor, Color.WHITE), 0, ss.length(),
				   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				// The listener is checked at click time, so a decorator built with a null listener
				// gives a click that does nothing.
				if (mOnClickListener != null) {
					mOnClickListener.onClick(textView);
				}
			}
		}, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(ss);
		// Without a movement method the TextView never passes touches to the ClickableSpan, and
		// onClick would not fire.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		return textView;
	}

	@Override
	public void destroyPage(int currentPosition) {
		// no-op.
	}
}
