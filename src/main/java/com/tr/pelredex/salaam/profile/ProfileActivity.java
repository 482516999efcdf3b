/*
 * Hosts a profile screen. It opens ProfileFragment when the "arg_user_id" extra equals the
 * logged-in user's id, and ProfilePublicFragment otherwise, including when there are no extras.
 * The fragment is created only when savedInstanceState is null, so after the activity is recreated
 * the restored fragment is kept instead of being replaced. The whole extras bundle becomes the
 * fragment's arguments and is also passed to makeAnimation.
 */
package com.tr.pelredex.salaam.profile;

import android.os.Bundle;
import android.view.Menu;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseDetailActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;

public class ProfileActivity extends BaseDetailActivity {

	@Override
	public int getActivityLayout() {
		return R.layout.activity_profile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			boolean isPrivateScreen = false;
			AnimationFragment profileFragment;
			if (extras != null) {
				String profileId = extras.getString("arg_user_id");
				if (profileId != null && profileId.equals(CustomerManager.getUserId())) {
					isPrivateScreen = true;
				}
				else {
					isPrivateScreen = false;
				}
			}

			if (isPrivateScreen) {
				profileFragment = new ProfileFragment();
			}
			else {
				profileFragment = new ProfilePublicFragment();
			}
			profileFragment.setArguments(extras);
			profileFragment.makeAnimation(extras);
			mFragmentManager.beginTransaction().replace(R.id.flContainerView, profileFragment).commit();
		}
	}

	@Override
	protected String getActionEvent() {
		return "Profile Action";
	}

	@Override
	protected void shareIntentCallBack(String contentType, String contentId) {}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In right-to-left layouts the up arrow points forward, so it still points the way "back"
		// reads. Returning true with no items added shows an empty options menu.
		getSupportActionBar().setHomeAsUpIndicator(isRTL ? R.drawable.ic_arrow_forward_24dp : R.drawable.ic_arrow_back_24dp);
		return true;
	}
}
