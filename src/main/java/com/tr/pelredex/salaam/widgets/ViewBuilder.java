/*
 * A single-method contract for building a view from a given context.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.view.View;

public interface ViewBuilder {
  View buildView(Context context);
}
