package com.tr.pelredex.salaam.widgets;

import android.content.Intent;

/**
 * Receives a share intent together with the package and class name of the chosen target.
 */
public interface OnShareListener {
    void setShareIntent(Intent shareIntent, String packageName, String className);
}
