/*
 * Base for screens with a navigation drawer: it loads a layout holding the drawer fragment,
 * connects that fragment to the toolbar, search view and toggle state, and forwards selections to
 * it. Back first closes an open start drawer, then an open end drawer, and only then falls back to
 * the default behaviour.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;

import com.tr.pelredex.salaam.menu.DrawerFragment;

public abstract class DrawerActivity extends BaseActivity
		implements DrawerSelectionListener {

	private static final String TAG = DrawerActivity.class.getSimpleName();
	protected DrawerFragment mDrawerFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain a DrawerFragment with id drawer_fragment, since it is used here,
		// in onCreateOptionsMenu and in onPostCreate without a null check.
		mDrawerFragment =  (DrawerFragment)getSupportFragmentManager()
				.findFragmentById(R.id.drawer_fragment);
		mDrawerFragment.setupDrawer(toolbar);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_drawer;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);
		mDrawerFragment.setupSearchView(this);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerFragment.syncState();
	}

	@Override
	public void onBackPressed() {
		if (mDrawerFragment != null) {
			if (mDrawerFragment.isDrawerOpen(Gravity.START)) {
				mDrawerFragment.closeDrawer(Gravity.START);
			} else if (mDrawerFragment.isDrawerOpen(Gravity.END)) {
				mDrawerFragment.closeDrawer(Gravity.END);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onSelect(Object menuItem) {
		if (mDrawerFragment != null)
			mDrawerFragment.updateSelection(menuItem);
	}

	public DrawerFragment getDrawerFragment() {
		return mDrawerFragment;
	}

}
