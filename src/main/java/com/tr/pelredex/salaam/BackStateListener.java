/*
 * Hooks that BaseActivity.onBackStackChanged calls when a fragment reaches or leaves the back
 * stack's top.
 */
package com.tr.pelredex.salaam;

public interface BackStateListener {

    void onResumeBackstack();

    void onPauseBackstack();
}
