/*
 * Fills a LinearLayout with up to five badge icons followed by a "+N" label for the rest, or with
 * a single "no badges" label when the list is null or empty. Each call first clears the container,
 * so it can be called again with new data. Every icon and label gets the same click listener.
 */
package com.tr.pelredex.salaam.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.rest.model.v3.Badge;

import java.util.List;
import java.util.Locale;

/**
 * An adapter for displaying a user's badges.
 */
public final class BadgesWidgetAdapter {

	private final LinearLayout mContainer;
	private final Context mContext;

	public BadgesWidgetAdapter(final LinearLayout container) {
		mContext = container.getContext();
		mContainer = container;
	}

	/**
	 * Build the views attached to this adapter.
	 *
	 * @param badges The model.
	 */
	public void buildBadges(List<Badge> badges, View.OnClickListener onClickListener) {
		// Clearing first keeps repeated calls from stacking old views next to new ones.
		mContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(mContext);
		boolean isSeparator = false;
		if (badges == null || badges.size() <= 0) {
			mContainer.addView(new BadgeWidgetTextDecorator(mContext.getString(R.string.no_badges), onClickListener)
									   .buildPage(inflater, mContainer, mContext));
		}
		else {
			// These margin params are applied only to the second and later icons, so the icons get
			// a gap between them but not before the first one.
			LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																			   LinearLayout.LayoutParams.WRAP_CONTENT);

			Locale locale = Locale.getDefault();
			// When the default locale's language matches Language.ARABIC, the gap goes on the
			// right, since the row reads the other way; otherwise it goes on the left.
			if (locale.getLanguage().equals(Language.ARABIC.getLowerCase())) {
				LLParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.view_default_margin);
			}
			else {
				LLParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.view_default_margin);
			}

			// Example: with 8 badges countShownBadge is 5, so five icons are shown and then "+3".
			// With exactly 5 badges no label is added.
			int maxVisibleBadge = 5;
			int countShownBadge;
			if (badges.size() > maxVisibleBadge) {
				countShownBadge = maxVisibleBadge;
			}
			else {
				countShownBadge = badges.size();
			}
			for (int i = 0; i < countShownBadge; i++) {
				Badge badge = badges.get(i);

				BadgeWidgetDecorator badgeDecorator = new BadgeWidgetDecorator(badge);
				badgeDecorator.setBadgeClickListener(onClickListener);

				View badgeView = badgeDecorator.buildPage(inflater, mContainer, mContext);
				if (isSeparator) {
					mContainer.addView(badgeView, LLParams);
				}
				else {
					mContainer.addView(badgeView);
				}
				// After the first pass isSeparator stays true, so only index 0 is added without
				// the margin.
				isSeparator = true;
			}

			if (countShownBadge < badges.size()) {
				String badgeText = "+" + String.valueOf(badges.size() - countShownBadge);
				BadgeWidgetTextDecorator badgeTextDecorator = new BadgeWidgetTextDecorator(badgeText, onClickListener);
				// The "+N" label is added without LLParams, so it gets no margin.
				mContainer.addView(badgeTextDecorator.buildPage(inflater, mContainer, mContext));
			}
		}
	}
}
