/*
 * Robolectric tests open pages from HomeScreen's drawer and check what the screen shows and the
 * request the server recorded. LoginTest's helpers sign in, click drawer entries, follow started
 * intents and read the last logged request for a path. The settings tests cover push registration
 * switched off and on, a currency saved to and read back from the server, a language stored and
 * applied after the activity restarts, and backing out of settings. The rest cover the contact
 * form's checks and post, the follow-us links with and without an app to handle them, and text
 * pages, including the guidelines linked from comments.
 */
package com.tr.pelredex.salaam;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tr.pelredex.salaam.commentary.CommentaryActivity;
import com.tr.pelredex.salaam.commentary.CommentaryFragment;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static com.tr.pelredex.salaam.login.LoginTest.clickDrawer;
import static com.tr.pelredex.salaam.login.LoginTest.count;
import static com.tr.pelredex.salaam.login.LoginTest.last;
import static com.tr.pelredex.salaam.login.LoginTest.next;
import static com.tr.pelredex.salaam.login.LoginTest.signIn;
import static com.tr.pelredex.salaam.login.LoginTest.start;
import static com.tr.pelredex.salaam.login.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's settings (push, currency, language), contact and follow-us pages and text pages,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings or directly by a test; snackbar, type and error all read views from it,
     * so it must be set before they run.
     */
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
        // A fixed ANDROID_ID makes the device id in the push register and unregister URLs known in
        // advance.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-account");
    }

    @Test
    public void pushNotificationsRegisterAndUnregisterTheDevice() throws Exception {
        signIn("layla@example.com", "layla2019");
        openSettings();
        CheckedTextView push = (CheckedTextView) home.findViewById(R.id.ctvNotifications);
        // Push starts checked, matching the true default used when reading the preference below.
        assertTrue(push.isChecked());

        // Unchecking sends a DELETE for this device and stores false under
        // PREF_PUSH_NOTIFICATIONS.
        push.performClick();
        StandIn.until(() -> snackbar().equals(home.getString(R.string.device_unregistered)));
        assertFalse(MySalaamApplication.getPreference(SettingsFragment.PREF_PUSH_NOTIFICATIONS, true));
        assertEquals("DELETE /api/v3/pushNotification/unregister/device-account?env=prod", last("/pushNotification/"));

        push.performClick();
        StandIn.until(() -> snackbar().equals(home.getString(R.string.device_successfully_registered)));
        assertTrue(push.isChecked());
        // The expected body takes the token from the same FirebaseInstanceId call, so the test
        // need not know its value.
        assertEquals("POST /api/v3/pushNotification/register?env=prod&language=en {\"deviceId\":\"device-account\","
                + "\"deviceType\":\"ANDROID\",\"deviceToken\":\"" + FirebaseInstanceId.getInstance().getToken()
                + "\",\"userId\":\"u3\"}", last("/pushNotification/"));
    }

    @Test
    public void currencyIsSavedOnTheServerAndReadBack() throws Exception {
        signIn("omar@example.com", "bismillah");
        // The currency is kept per user, under the user id, a dash and the setting id.
        String key = "u2-" + UserSetting.PREFERRED_CURRENCY.getId();
        MySalaamApplication.setPreference(key, "USD");
        openSettings();
        RadioGroup currencies = (RadioGroup) home.findViewById(R.id.rgCurrency);
        assertEquals("USD", checked(currencies));

        // tvMore shows the remaining currencies; GBP is the fifth button, index 4.
        home.findViewById(R.id.tvMore).performClick();
        RadioButton gbp = (RadioButton) currencies.getChildAt(4);
        assertEquals("GBP", gbp.getText().toString());
        gbp.performClick();
        StandIn.until(() -> snackbar().equals(home.getString(R.string.settings_updated)));
        assertEquals("GBP", MySalaamApplication.getPreference(key, null));
        assertEquals("POST /api/v3/users/u2/settings/ {\"cdeUser\":\"u2\",\"cdeSetting\":\"PrefCurrency\",\"value\":\"GBP\"}",
                last("/settings/"));

        // With no currency kept on the device, the settings page reads the user's settings.
        MySalaamApplication.setPreference(key, "");
        openSettings();
        RadioGroup read = (RadioGroup) home.findViewById(R.id.rgCurrency);
        StandIn.until(() -> "GBP".equals(checked(read)));
        assertEquals("GET /api/v3/users/u2/settings/", last("/settings/"));
    }

    @Test
    public void leavingSettingsReturnsWithoutACrash() throws Exception {
        openSettings();
        home.onBackPressed();
        StandIn.settle();
        // Back from settings returns the container to the TabFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainerView) instanceof TabFragment);

        // Signed in, after a change of currency.
        signIn("omar@example.com", "bismillah");
        openSettings();
        RadioGroup currencies = (RadioGroup) home.findViewById(R.id.rgCurrency);
        // Changes the currency before leaving, so the back press happens after a settings update.
        currencies.getChildAt(2).performClick();
        StandIn.until(() -> snackbar().equals(home.getString(R.string.settings_updated)));
        home.onBackPressed();
        StandIn.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainerView) instanceof TabFragment);
    }

    @Test
    public void aGuestIsAskedToSignInToChooseACurrency() throws Exception {
        openSettings();
        RadioGroup currencies = (RadioGroup) home.findViewById(R.id.rgCurrency);
        // As a guest the currency buttons are not clickable; a click on the group shows the
        // sign-in dialog instead.
        assertFalse(currencies.getChildAt(2).isClickable());
        currencies.performClick();
        assertEquals(home.getString(R.string.sign_in_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void languageIsStoredAndAppliedOnRestart() throws Exception {
        // The default locale and Utility's formatters are restored in finally, so the Arabic
        // choice cannot carry into later tests.
        Locale before = Locale.getDefault();
        try {
            openSettings();
            RadioGroup languages = (RadioGroup) home.findViewById(R.id.rgLanguage);
            assertEquals(Locale.ENGLISH.getDisplayLanguage(), checked(languages));
            // The registration count is taken before the change, so the wait below sees a new
            // registration rather than an earlier one.
            int registrations = count("/pushNotification/register");
            // Choosing the third language button (index 2) stores ar and finishes HomeScreen;
            // next(home) returns the intent that starts it again.
            languages.getChildAt(2).performClick();

            assertEquals("ar", MySalaamApplication.getPreference(SettingsFragment.PREF_LANGUAGE, null));
            assertTrue(home.isFinishing());
            HomeScreen restarted = start(HomeScreen.class, next(home));
            // The restarted activity's configuration carries the stored language.
            assertEquals("ar", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // The device is registered again for pushes in the new language.
            StandIn.until(() -> count("/pushNotification/register") > registrations);
            assertTrue(last("/pushNotification/register").contains("language=ar"));
        } finally {
            Locale.setDefault(before);
            Utility.resetFormatters();
        }
    }

    @Test
    public void contactUsPostsTheMessageAndRefusesEmptyFields() throws Exception {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        clickDrawer(home, Section.ABOUT_MY_SALAAM.getMenuLabel(home));
        clickDrawer(home, Section.CONTACT_US.getMenuLabel(home));
        // Counts earlier contactUs posts, so that sent is the index of this test's message.
        int sent = StandIn.server().received("contactUs").size();
        // Submitting the empty form sets an error on each of the four fields.
        home.findViewById(R.id.btnSubmit).performClick();
        assertEquals(home.getString(R.string.contact_us_invalid_name_message), error(R.id.etFullName));
        assertEquals(home.getString(R.string.contact_us_invalid_email_message), error(R.id.etEmailAddress));
        assertEquals(home.getString(R.string.contact_us_invalid_phone_message), error(R.id.etPhoneNumber));
        assertEquals(home.getString(R.string.contact_us_invalid_empty_message), error(R.id.etMessage));

        type(R.id.etFullName, "Yusuf Ali");
        type(R.id.etEmailAddress, "yusuf@example.com");
        type(R.id.etPhoneNumber, "+971 50 123 4567");
        ((Spinner) home.findViewById(R.id.spInterest)).setSelection(3);
        type(R.id.etMessage, "Please add more deals from Oman.");
        home.findViewById(R.id.btnSubmit).performClick();
        // Waits for the confirmation toast before reading what the server received.
        StandIn.until(() -> home.getString(R.string.contact_us_submit_message).equals(ShadowToast.getTextOfLatestToast()));

        List<String> messages = StandIn.server().received("contactUs");
        assertEquals(sent + 1, messages.size());
        assertTrue(messages.get(sent), messages.get(sent).contains("\"email\":\"yusuf@example.com\"")
                && messages.get(sent).contains("\"interest\":\"3\"")
                && messages.get(sent).contains("\"message\":\"Please add more deals from Oman.\""));
        // A successful send clears the message field.
        assertEquals("", text(home, R.id.etMessage));
    }

    @Test
    public void followUsOpensTheAppOrTheWebPage() throws Exception {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        clickDrawer(home, Section.ABOUT_MY_SALAAM.getMenuLabel(home));
        clickDrawer(home, Section.FOLLOW_US.getMenuLabel(home));

        // With no app installed, each icon opens its web URL.
        home.findViewById(R.id.ivFB).performClick();
        assertEquals(Uri.parse("https://www.facebook.com/examplecompany/"), next(home).getData());
        home.findViewById(R.id.ivTwitter).performClick();
        assertEquals(Uri.parse("https://twitter.com/Example_Company"), next(home).getData());
        // With the Instagram app installed, its profile opens in the app.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/_u/examplecompany/"))
                .setPackage("com.instagram.android");
        // A ResolveInfo registered for the app intent makes the package manager report the app as
        // installed, so the click targets that package with the app URL.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "Profile";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(app, info);
        home.findViewById(R.id.ivInstagram).performClick();
        Intent opened = next(home);
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals(app.getData(), opened.getData());
    }

    @Test
    public void aboutTermsPrivacyAndGuidelinesOpenAsText() throws Exception {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        clickDrawer(home, Section.ABOUT_MY_SALAAM.getMenuLabel(home));
        // clickDrawer returns the intent the entry started, which start builds into a
        // TextActivity.
        TextActivity about = start(TextActivity.class, clickDrawer(home, Section.ABOUT_US.getMenuLabel(home)));
        assertEquals(Section.ABOUT_US.getMenuLabel(home).toUpperCase(), text(about, R.id.tvTitle));
        // The about page loads its HTML into a WebView, while terms and privacy show plain text in
        // tvText.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadData().data.contains("MySalaam"));
        TextActivity terms = start(TextActivity.class, clickDrawer(home, Section.TERMS_OF_USE.getMenuLabel(home)));
        assertEquals(Section.TERMS_OF_USE.getMenuLabel(home).toUpperCase(), text(terms, R.id.tvTitle));
        assertTrue(text(terms, R.id.tvText).startsWith("Terms of Use"));
        TextActivity privacy = start(TextActivity.class, clickDrawer(home, Section.PRIVACY.getMenuLabel(home)));
        assertEquals(Section.PRIVACY.getMenuLabel(home).toUpperCase(), text(privacy, R.id.tvTitle));
        assertFalse(text(privacy, R.id.tvText).isEmpty());

        // The comments page links to the community guidelines.
        CommentaryActivity comments = Robolectric.buildActivity(CommentaryActivity.class, new Intent()
                .putExtra(CommentaryFragment.ARG_STORY_ID, "s1").putExtra(CommentaryFragment.ARG_ITEM_TYPE, "A")).setup().get();
        // The guideline link is a ClickableSpan inside the text; the first span's onClick is run
        // directly with the TextView.
        TextView link = (TextView) comments.findViewById(R.id.tv_guideline);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        TextActivity guidelines = start(TextActivity.class, next(comments));
        String page = shadowOf((WebView) guidelines.findViewById(R.id.web)).getLastLoadData().data;
        assertTrue(page.contains("uidelines"));
        // Its bullets (&#8226;) are escaped, as loadData would end the page at a bare '#'.
        assertFalse(page.contains("#"));
    }

    //region Steps

    private void openSettings() throws ReflectiveOperationException {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Settings opens as a fragment inside HomeScreen, so clickDrawer starts no activity and
        // returns null.
        assertNull(clickDrawer(home, Section.SETTINGS_ALERTS.getMenuLabel(home)));
        StandIn.settle();
    }

    private String snackbar() {
        TextView text = (TextView) home.findViewById(R.id.snackbar_text);
        // Returns "" when no snackbar is shown, so the polls can compare with equals without a
        // null check.
        return text == null ? "" : text.getText().toString();
    }

    private static String checked(RadioGroup group) {
        RadioButton button = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        // When nothing is checked, getCheckedRadioButtonId returns -1, no view has that id, and
        // null is returned.
        return button == null ? null : button.getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) home.findViewById(id)).setText(value);
    }

    private String error(int id) {
        CharSequence error = ((EditText) home.findViewById(id)).getError();
        // Returns null when the field has no error, so a missing error shows up as a failed equals
        // against the expected message.
        return error == null ? null : error.toString();
    }

    //endregion
}
