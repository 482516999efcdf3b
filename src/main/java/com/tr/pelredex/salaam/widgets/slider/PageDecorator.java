/*
 * Contract that each slider page implements: buildPage creates and returns the page view from an
 * inflater, a container and a context, and destroyPage receives a current position.
 */
package com.tr.pelredex.salaam.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface PageDecorator {

    View buildPage(LayoutInflater inflater, ViewGroup container, Context context);

    void destroyPage(int currentPosition);
}
