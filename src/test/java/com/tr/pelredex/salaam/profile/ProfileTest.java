/*
 * Checks the profile screens under Robolectric: the signed-in user's own profile with its tabs and
 * badges, another user's read-only profile, a profile that cannot load, and the edit form's save
 * and validation paths. Tests sign in through LoginTest.signIn. They build ProfileActivity with an
 * arg_user_id extra or from the drawer, and wait through StandIn.until for the name field to fill
 * before asserting. Edits are made on a newly signed-up user from newUser. Each edit is checked
 * both in the last recorded POST to that user's v3 endpoint and after the profile screen resumes.
 */
package com.tr.pelredex.salaam.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tr.pelredex.salaam.BadgesActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.constants.BadgesLocal;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.SignUpData;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v3.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.tr.pelredex.salaam.login.LoginTest.clickDrawer;
import static com.tr.pelredex.salaam.login.LoginTest.count;
import static com.tr.pelredex.salaam.login.LoginTest.last;
import static com.tr.pelredex.salaam.login.LoginTest.next;
import static com.tr.pelredex.salaam.login.LoginTest.signIn;
import static com.tr.pelredex.salaam.login.LoginTest.start;
import static com.tr.pelredex.salaam.login.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's profile with its tabs and badges, another user's public profile, and
 * editing the profile, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void ownProfileFromTheDrawerWithBadges() throws Exception {
        signIn("amina@example.com", "salaam123");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The drawer's first row carries the signed-in user's display name, so that label is the
        // one tapped to open the profile.
        ProfileActivity profile = start(ProfileActivity.class, clickDrawer(home, "Amina Rahman"));
        // The profile loads asynchronously, and an empty name field means it has not arrived yet.
        StandIn.until(() -> !text(profile, R.id.tvName).isEmpty());

        assertEquals("Amina Rahman", text(profile, R.id.tvName));
        // Interests are shown upper-cased and joined by three spaces, for example two interests
        // give "FOOD   TRAVEL".
        assertEquals("FOOD   TRAVEL", text(profile, R.id.etInterest));
        assertEquals("Reader and home cook.", text(profile, R.id.etAboutMe));
        assertEquals("[Activities, Bookmarks, Publications]", tabs(profile));
        // Salaam Smart at bronze, then Salaamer at silver (lowest level first), with their levels' icons.
        ViewGroup badges = (ViewGroup) profile.findViewById(R.id.badgesContainer);
        assertEquals(2, badges.getChildCount());
        // Icons are compared by the resource id each drawable was created from, not by their
        // pixels.
        assertEquals(BadgesLocal.getIcon(profile, BadgesLocal.TYPE_SALAAM_SMART, BadgesLocal.LEVEL_BRONZE),
                shadowOf(((ImageView) badges.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(BadgesLocal.getIcon(profile, BadgesLocal.TYPE_SALAAMER, BadgesLocal.LEVEL_SILVER),
                shadowOf(((ImageView) badges.getChildAt(1)).getDrawable()).getCreatedFromResId());

        badges.getChildAt(0).performClick();
        // Tapping a badge opens BadgesActivity, whose list has one item per entry of
        // BadgesLocal.getLocalBadges().
        BadgesActivity all = start(BadgesActivity.class, next(profile));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.rvBadgesDesription);
        assertEquals(BadgesLocal.getLocalBadges().size(), list.getAdapter().getItemCount());
        assertEquals(all.getString(R.string.badge_name_salaamer),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvBadgeName)).getText().toString());
    }

    @Test
    public void anotherUsersProfileIsPublic() throws Exception {
        signIn("amina@example.com", "salaam123");
        ActivityController<ProfileActivity> omar = profile("u2");
        assertEquals("Omar Haddad", text(omar.get(), R.id.tvName));
        assertEquals("[Activities, Publications]", tabs(omar.get()));
        // The edit menu item is hidden on another user's profile.
        assertFalse(omar.get().getToolbar().getMenu().findItem(R.id.mnuEdit).isVisible());

        ProfileActivity unknown = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("arg_user_id", "u404")).setup().get();
        // The snackbar's existence is checked before its text, because text() throws on a missing
        // view.
        StandIn.until(() -> unknown.findViewById(R.id.snackbar_text) != null && text(unknown, R.id.snackbar_text)
                .equals(unknown.getString(R.string.profile_cannot_load_profile)));
        // An unknown user id leaves the name empty, with the load error shown instead.
        assertEquals("", text(unknown, R.id.tvName));
    }

    @Test
    public void editedProfileIsSavedAndShownAfterReload() throws Exception {
        User user = newUser();
        ActivityController<ProfileActivity> profile = profile(user.getUserId());
        shadowOf(profile.get()).clickMenuItem(R.id.mnuEdit);
        // The edit menu item starts the edit screen, and next picks up its Intent.
        Intent editing = next(profile.get());
        // The form starts from the profile shown.
        assertNotNull(editing.getParcelableExtra(ProfileFragment.PROFILE_DATA_KEY));
        ProfileEditActivity edit = start(ProfileEditActivity.class, editing);
        // The form fills asynchronously, and the first name matching the signed-up one marks it as
        // loaded.
        StandIn.until(() -> text(edit, R.id.etFirstName).equals("Sara"));

        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Sarah");
        AutoCompleteTextView country = (AutoCompleteTextView) edit.findViewById(R.id.etPhoneCountry);
        country.setText("44");
        country.showDropDown();
        country.setListSelection(0);
        // Typing the code shows suggestions, and selecting the first one and completing writes it
        // into the field, as a tap on the list would.
        country.performCompletion();
        ((EditText) edit.findViewById(R.id.etPhoneNumber)).setText("020 7946 0018");
        edit.findViewById(R.id.spInterest).performClick();
        AlertDialog interests = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the interests list is ticked, and the assertion below expects that item to be
        // the MONEY lifestyle.
        interests.getListView().performItemClick(null, 3, 0);
        interests.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's button handler update the label shown in the interests view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifestyle.MONEY.getLifestyle(edit), ((TextView) ((ViewGroup) edit.findViewById(R.id.spInterest))
                .getChildAt(0)).getText().toString());
        pickPhoto(edit);
        edit.findViewById(R.id.btnSave).performClick();
        StandIn.until(() -> edit.findViewById(R.id.snackbar_text) != null);

        assertEquals(edit.getString(R.string.profile_updated), text(edit, R.id.snackbar_text));
        // The trailing space ends the path in the recorded line, so only the update call for this
        // user matches, not longer paths that start with it.
        String saved = last("POST /api/v3/users/" + user.getUserId() + "/ ");
        // The typed "020 7946 0018" with country code 44 must be saved as "+44 20 7946 0018". The
        // MONEY interest is sent as "retail-money", and the photo as a PNG data URI.
        assertTrue(saved, saved.contains("\"firstName\":\"Sarah\"") && saved.contains("\"telephone\":\"+44 20 7946 0018\"")
                && saved.contains("\"interestArea\":[\"retail-money\"]") && saved.contains("\"newImage\":\"data:image/png;base64,"));

        // Pausing and resuming the same activity is what lets the saved name appear. The stored
        // user's image then ends in .jpg, though it was sent as PNG data.
        profile.pause().resume();
        StandIn.until(() -> text(profile.get(), R.id.tvName).equals("Sarah Karim"));
        assertEquals("MONEY", text(profile.get(), R.id.etInterest));
        assertEquals("Sarah Karim", CustomerManager.getUser().getDisplayName());
        assertTrue(CustomerManager.getUser().getImage().endsWith(".jpg"));
    }

    @Test
    public void editRefusesBadFieldsAndSendsNothing() throws Exception {
        User user = newUser();
        // Built with no Intent, the edit screen still fills with the signed-in user's profile.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        StandIn.until(() -> text(edit, R.id.etFirstName).equals("Sara"));
        // Baseline count of update calls, so the end of the test can show that none were added.
        int saves = count("POST /api/v3/users/" + user.getUserId() + "/ ");

        ((EditText) edit.findViewById(R.id.etFirstName)).setText("");
        ((EditText) edit.findViewById(R.id.etPhoneCountry)).setText("999");
        ((EditText) edit.findViewById(R.id.etPhoneNumber)).setText("5550100");
        ((EditText) edit.findViewById(R.id.etFacebook)).setText("https://example.com/sara");
        // One tap must flag the empty first name, the unknown country code 999 and the
        // non-Facebook URL together. The country error is set on the phone number field.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.login_invalid_first_name_message), error(edit, R.id.etFirstName));
        assertEquals(edit.getString(R.string.invalid_country_code), error(edit, R.id.etPhoneNumber));
        assertEquals(edit.getString(R.string.facebook_url_is_not_valid), error(edit, R.id.etFacebook));

        ((EditText) edit.findViewById(R.id.etPhoneCountry)).setText("44");
        ((EditText) edit.findViewById(R.id.etPhoneNumber)).setText("1");
        // With a valid country, a one-digit number fails the phone check on its own.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.invalid_phone), error(edit, R.id.etPhoneNumber));
        StandIn.settle();
        // StandIn.settle runs before this count, and the count must equal the baseline taken
        // before either tap.
        assertEquals(saves, count("POST /api/v3/users/" + user.getUserId() + "/ "));
    }

    //region Steps

    /**
     * Signs up and in a new user, Sara Karim with a Dubai phone number, so edits leave the seeded
     * users alone.
     */
    private static User newUser() throws IOException {
        // nanoTime makes the address differ on each call, so the signup does not meet an existing
        // account.
        String email = "sara" + System.nanoTime() + "@example.com";
        // The signup reply is not checked here, and a failed signup surfaces in signIn instead.
        RestClient.getInstance().getSignUpService().signUp(new SignUpData(email, "Sara", "Karim", "Abcdefg1")).execute();
        signIn(email, "Abcdefg1");
        String id = CustomerManager.getUserId();
        Profile profile = RestClient.getInstance().getUserService().getProfile(id).execute().body();
        profile.telephone = "+971501234567";
        // The whole fetched profile is sent back with only the telephone changed.
        RestClient.getInstance().getUserService().updateProfile(id, profile).execute();
        return CustomerManager.getUser();
    }

    /**
     * Builds ProfileActivity for a user id through the arg_user_id extra and returns the
     * controller, so tests can pause and resume it. It returns only after StandIn.until sees a
     * non-empty name.
     */
    private static ActivityController<ProfileActivity> profile(String userId) {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        ActivityController<ProfileActivity> profile =
                Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtras(args)).setup();
        StandIn.until(() -> !text(profile.get(), R.id.tvName).isEmpty());
        return profile;
    }

    private static String tabs(Activity profile) {
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined as "[A, B]", the same shape as List.toString, to compare against
            // string literals.
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        return "[" + titles + "]";
    }

    /** Picks an image file in the system's chooser and grants the app the right to read it. */
    private static void pickPhoto(Activity edit) throws IOException {
        // Writes a real 40 by 40 PNG so the app has an image file to read and encode.
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Read access is granted before the upload tap, whose started activity must be the chooser
        // asserted below.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked file comes back as a file Uri in the result's data.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static String error(Activity activity, int id) {
        // Gives null when the field has no error, so a mismatch fails as an assertion instead of
        // throwing.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    //endregion
}
