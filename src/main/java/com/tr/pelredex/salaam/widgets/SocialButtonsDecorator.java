/*
 * Fills a container with icon buttons, one per ButtonDecorator, each with its own drawable and
 * click listener.
 */
package com.tr.pelredex.salaam.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tr.pelredex.salaam.R;

import java.util.List;

public class SocialButtonsDecorator {

    public void build(LayoutInflater inflater, ViewGroup container, List<ButtonDecorator> buttons) {
        // With no container or no buttons, the method returns early and leaves any existing
        // children in place.
        if (container == null || buttons == null || buttons.size() <= 0) {
            return;
        }

        // The container is cleared first, so building again does not duplicate the buttons.
        container.removeAllViews();

        for (ButtonDecorator button : buttons) {
            button.build(inflater, container);
        }
    }

    public static class ButtonDecorator {

        private final int drawableId;
        private final View.OnClickListener onClickListener;

        public ButtonDecorator(int drawableId, View.OnClickListener onClickListener) {
            this.drawableId = drawableId;
            this.onClickListener = onClickListener;
        }

        public void build(LayoutInflater inflater, ViewGroup container) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly. The buttons appear in list order.
            View view = inflater.inflate(R.layout.social_contact_me_button, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.ivIcon);
            container.addView(view);
            image.setImageResource(drawableId);
            view.setOnClickListener(onClickListener);
        }
    }
}
