/*
 * Hosts a two-tab pager that shows the sign-in and registration pages as child fragments, with the
 * tabs bound to the pager. The page adapter records each page it builds in a map keyed by page
 * class. The Twitter callbacks use that map to reach the sign-in page, and onActivityResult uses
 * it to forward results to the pages. While this fragment is showing, the activity's large logo
 * replaces its small one. Twitter tokens and emails go to the sign-in page, and Instagram tokens
 * arriving through onLogin go to the handler set with setInstagramLogin.
 */
package com.tr.pelredex.salaam.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BackStateListener;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginRegisterFragment extends AnimationFragment implements BackStateListener, LoginFragment.LoginInstaHandler
{
	public static final String TAG = LoginRegisterFragment.class.getName();
	/**
	 * Created in onCreateView, so onActivityResult relies on the view having been created before
	 * any result arrives.
	 */
	CallbackManager callbackManager;
	/**
	 * onActivityResult must pass results to this same client so that its pending authorize call
	 * can complete.
	 */
	TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();
	private ImageView ivLogo, ivLogoBig;

	private class LoginRegisterPageAdapter extends FragmentPagerAdapter
	{
		/**
		 * The position in this array is the tab index, so 0 is sign-in and 1 is register;
		 * PAGENAMES must stay in the same order.
		 */
		private final Class[] PAGES = { LoginFragment.class, RegisterFragment.class };
		public final int[] PAGENAMES = { R.string.sign_in, R.string.register };

		public LoginRegisterPageAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Runs only when the child FragmentManager has no fragment for this position, so the
			// map fills as pages are first built. Each page receives this host's arguments.
			Fragment f = Fragment.instantiate(getActivity(), PAGES[position].getName(), null);
			f.setArguments(getArguments());
			fragments.put(PAGES[position], f);

			return f;
		}

		@Override
		public int getCount()
		{
			return PAGES.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the page instead of using the adapter's default detach, so a page scrolled
			// away and back is built again through getItem and replaces its map entry.
			getChildFragmentManager().beginTransaction().remove((Fragment)object).commit();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return getString(PAGENAMES[position]);
		}
	}

	private final Map<Class<Fragment>, Fragment> fragments = new WeakHashMap<>(2);
	/**
	 * Static, so other classes can reach the tabs and pager without a reference to this fragment;
	 * onDestroyView clears them.
	 */
	public static TabLayout mTabLayout;
	public static ViewPager mViewPager;
	
	@Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login_register, container, false);

        callbackManager = CallbackManager.Factory.create();

		mTabLayout = (TabLayout) view.findViewById(R.id.tlTabs);
		mViewPager = (ViewPager) view.findViewById(R.id.vpTabs);

        // Looked up in the host activity rather than in this layout; setLogo and revertLogo toggle
        // them.
        ivLogo = (ImageView) getActivity().findViewById(R.id.ivLogo);
        ivLogoBig = (ImageView) getActivity().findViewById(R.id.ivLogoBig);
        
        mViewPager.setAdapter(new LoginRegisterPageAdapter(getChildFragmentManager()));
		mTabLayout.setupWithViewPager(mViewPager);
        
        return view;
    }

	@Override
	public void onResume() {
		super.onResume();
		setLogo();	
	}

	private void setLogo() {
		ivLogo.setVisibility(View.GONE);
        ivLogoBig.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		// Clears the shared fields only if they still hold this instance's views, so a newer
		// instance that has already set them keeps its own.
		if (view != null && mTabLayout == view.findViewById(R.id.tlTabs))
			mTabLayout = null;
		if (view != null && mViewPager == view.findViewById(R.id.vpTabs))
			mViewPager = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both SDK clients see every result first, and each acts only on its own request codes.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);


		// Prefers the pages this adapter built. If none are recorded, it falls back to whatever
		// the child FragmentManager holds, and stops if that is empty too.
		Collection<Fragment> frList = fragments.values();
		if (frList == null || frList.isEmpty())
		{
			frList = getChildFragmentManager().getFragments();

			if (frList == null || frList.isEmpty())
				return;
		}

		for (Fragment fr : frList)
			fr.onActivityResult(requestCode, resultCode, data);
	}

	void setUpTwitterButton(View twitterButton)
	{
		twitterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>()
				{
					@Override
					public void success(Result<TwitterSession> result)
					{
						// A fresh client makes the email request, and the token is held as final
						// so both email callbacks can send it.
						TwitterAuthClient authClient = new TwitterAuthClient();
						final TwitterAuthToken token = result.data.getAuthToken();
					    authClient.requestEmail(result.data, new Callback<String>()
				    	{
				      		@Override
					      	public void success(Result<String> result)
					      	{
				      			LoginFragment loginFragment = (LoginFragment) fragments.get(LoginFragment.class);

				      			if (loginFragment != null) {
				      				loginFragment.requestLoginSocialNetwork("twitter", token, result.data);
				      				Log.d("RESULT", "User EMAIL:" + result.data);
				      			}
					      	}
					      	@Override
					      	public void failure(TwitterException exception)
					      	{
					      		LoginFragment loginFragment = (LoginFragment) fragments.get(LoginFragment.class);

					      		if(loginFragment!=null){
					      			 // Sign-in still goes ahead when the email cannot be read,
					      			 // with an empty string as the email. If the sign-in page is
					      			 // not in the map, neither outcome sends anything.
					      			 loginFragment.requestLoginSocialNetwork("twitter", token, "");
					      			 Log.d("RESULT", "FAIL:" + exception.getMessage());
					      		}
					      	}
	      				});


						Log.d(TAG, result.toString());
					}

					@Override
					public void failure(TwitterException exception)
					{
						Toast.makeText(MySalaamApplication.getCurrentActivity(), MySalaamApplication.getCurrentActivity().getResources().getString(R.string.login_twitter_login_error),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
    }

    private void revertLogo() {
        ivLogo.setVisibility(View.VISIBLE);
        ivLogoBig.setVisibility(View.GONE);
    }

    @Override
    public void onResumeBackstack() {
        setLogo();
    }

    @Override
    public void onPauseBackstack() {
        revertLogo();
    }

	private LoginFragment.LoginInstaHandler mInstagramLogin;

	public void setInstagramLogin(LoginFragment.LoginInstaHandler instagramLogin) {
		this.mInstagramLogin = instagramLogin;
	}

	@Override
	public void onLogin(String token) {
		if(mInstagramLogin!=null){
			mInstagramLogin.onLogin(token);
		}
	}
}
