/*
 * Shows a profile in its public form. The options menu shows mnuPublic only when the profile's
 * userId equals the logged-in user's id, and it always hides mnuEdit. Choosing mnuPublic replaces
 * this fragment with a plain ProfileFragment that carries the same loaded profile and id. The tabs
 * offer activities and publications.
 */
package com.tr.pelredex.salaam.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;

public class ProfilePublicFragment extends ProfileFragment {
    private static final String TAG = ProfilePublicFragment.class.getSimpleName();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_public_profile, menu);

        // userId is tested for null first, so a profile with no id never shows the item. For
        // example, userId "42" with logged-in id "42" gives visible = true.
        boolean visible =
                userId != null &&
                        userId.equals(CustomerManager.getUserId());
        menu.findItem(R.id.mnuPublic).setVisible(visible);
        menu.findItem(R.id.mnuEdit).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.mnuPublic) {
            // The new fragment receives the already loaded mProfile under "profile_key" and the id
            // under "arg_user_id". replace() then removes this fragment from flContainerView.
            Bundle bundle = new Bundle();
            bundle.putParcelable("profile_key", mProfile);
            ProfileFragment profileFragment = new ProfileFragment();
            bundle.putString("arg_user_id", userId);
            profileFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainerView, profileFragment)
                    .commit();
        } else {
            // Every other item goes to ProfileFragment, and its return value is passed on.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public ProfileFragment.FragmentTabEntry[] getTabs() {
        // There are two tabs: a title, the fragment class to show, and two icon drawables each.
        ProfileFragment.FragmentTabEntry[] entries = {
                new ProfileFragment.FragmentTabEntry(R.string.activities, ProfileActivitiesFragment.class, R.drawable.activities_orange_icon,
                        R.drawable.activities_gray_icon),
                new ProfileFragment.FragmentTabEntry(R.string.publications, PublicationsListFragment.class,
                        R.drawable.publications_orange_icon, R.drawable.publications_gray_icon)
        };
        return entries;
    }
}
