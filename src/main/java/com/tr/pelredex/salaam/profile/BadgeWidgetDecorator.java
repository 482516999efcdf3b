package com.tr.pelredex.salaam.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.BadgesLocal;
import com.tr.pelredex.salaam.rest.model.v3.Badge;
import com.tr.pelredex.salaam.widgets.slider.PageDecorator;

/**
 * <p/>
 * Decorates each page with a simple ImageView.
 */
public final class BadgeWidgetDecorator implements PageDecorator {
	/**
	 * Badge rendered by this decorator; buildPage reads its type and level.
	 */
	private Badge mBadge;
	private View.OnClickListener badgeClickListener;

	public BadgeWidgetDecorator(Badge badge) {
		mBadge = badge;
	}

	@Override
	public View buildPage(final LayoutInflater inflater, final ViewGroup container, Context context) {
		ImageView imageView = (ImageView) inflater.inflate(R.layout.badge_view, container, false);
		int icon = BadgesLocal.getIcon(context, mBadge.badgeType, mBadge.badgeLevel);
		// -1 means BadgesLocal has no icon for this type and level, so the image from the layout
		// is left as it is.
		if (icon != -1) {
			imageView.setImageResource(icon);
		}
		// The listener is read when the page is built, so setBadgeClickListener must be called
		// before buildPage to take effect.
		imageView.setOnClickListener(badgeClickListener);

		return imageView;
	}

	@Override
	public void destroyPage(int currentPosition) {
		// no-op.
	}

	public void setBadgeClickListener(View.OnClickListener badgeClickListener) {
		this.badgeClickListener = badgeClickListener;
	}
}
