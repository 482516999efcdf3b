/*
 * Callback for sharing the content described by a page decorator.
 */
package com.tr.pelredex.salaam;

import com.tr.pelredex.salaam.widgets.slider.PageDecorator;

public interface OnSocialShare {

    void onShare(final PageDecorator pageDecorator);

}
