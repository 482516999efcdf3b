package com.tr.pelredex.salaam;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
