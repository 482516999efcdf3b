/*
 * Drives the sign-in, register, password-reset and logout screens under Robolectric and checks
 * both what they show and the requests recorded by StandIn.server(). Each test builds activities
 * with Robolectric, fills fields through the type helpers and clicks buttons. Before asserting on
 * results that arrive later, it calls StandIn.until or StandIn.settle. An activity started by a
 * screen is read back with next or clickDrawer and built through start, which first checks the
 * target class. Sign-in state is read through static CustomerManager calls, so setUp calls
 * StandIn.reset before every test. The public static helpers at the end are also imported by
 * ProfileTest.
 */
package com.tr.pelredex.salaam.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.LoginActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.TextActivity;
import com.tr.pelredex.salaam.rest.InstagramAuthActivity;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.widgets.ActionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in (e-mail, Facebook, Twitter, Instagram), registering, resetting the password and
 * logging out, from the drawer and the sign-in screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
    }

    @Test
    public void signInFromTheDrawer() throws Exception {
        // setup() takes the activity through create, start and resume, so its drawer list has an
        // adapter before drawerRow reads row 0.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(home.getString(R.string.sign_in), drawerRow(home, 0));
        // clickDrawer returns the Intent the tap started, and start asserts that it names
        // LoginActivity before building that screen.
        LoginActivity login = start(LoginActivity.class, clickDrawer(home, home.getString(R.string.sign_in)));

        type(login, R.id.etEmailAddress, "amina@example.com");
        type(login, R.id.etPassword, "salaam123");
        login.findViewById(R.id.btnSignIn).performClick();
        // The sign-in reply arrives asynchronously, and the user id checked next is only set once
        // CustomerManager reports a signed-in user.
        StandIn.until(CustomerManager::isUserLoggedIn);

        assertEquals("u1", CustomerManager.getUserId());
        // next empties the login screen's queue of started activities and keeps the last Intent,
        // which must name HomeScreen. The rebuilt home screen shows the user's name as drawer row
        // 0, plus the success snackbar.
        HomeScreen signedIn = start(HomeScreen.class, next(login));
        assertEquals("Amina Rahman", drawerRow(signedIn, 0));
        assertEquals(signedIn.getString(R.string.login_successful), text(signedIn, R.id.snackbar_text));
    }

    @Test
    public void signInRefusesABadAddressAndShowsTheServersError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The request count is taken first so the last assertion can tell how many login calls
        // this test itself made.
        int before = count("/authenticate/login/");
        // An address with no domain part is refused on the screen itself: the field gets the
        // invalid-address error.
        type(login, R.id.etEmailAddress, "amina");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.login_invalid_email_message),
                ((EditText) login.findViewById(R.id.etEmailAddress)).getError().toString());

        type(login, R.id.etEmailAddress, "amina@example.com");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnSignIn).performClick();
        // The refusal comes back asynchronously as a dialog, and no dialog was shown earlier in
        // this test, so any latest dialog is that answer.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Wrong e-mail or password", message(ShadowDialog.getLatestDialog()));
        assertFalse(CustomerManager.isUserLoggedIn());
        // Two taps made one request: the bad address sent nothing and the wrong password sent one,
        // so a count of 3 before gives 4 here.
        assertEquals(before + 1, count("/authenticate/login/"));
    }

    @Test
    public void signInWithTwitterOrFacebookCompletesOnTheServer() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The sign-in prompt opens the sign-in screen, which closes itself after signing in.
        CustomerManager.initAlertDialog(home).show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler start the sign-in screen, so
        // next(home) finds its Intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in screen is built from the Intent the prompt started, so it gets the same
        // extras the prompt gave it.
        ActivityController<LoginActivity> prompt = Robolectric.buildActivity(LoginActivity.class, next(home)).setup();
        prompt.get().findViewById(R.id.btnSignInTwitter).performClick();
        StandIn.until(CustomerManager::isUserLoggedIn);
        assertTrue(prompt.get().isFinishing());
        // last returns the most recent recorded request whose text contains the path, and the
        // Twitter call must carry the token secret as a field.
        assertTrue(last("/authenticate/social/twitter/").contains("tokenSecret="));
        assertEquals("Twitter User", CustomerManager.getUser().getDisplayName());

        // Logging out first means the next isUserLoggedIn check can only pass through the Facebook
        // sign-in, since the Twitter sign-in left a user signed in.
        CustomerManager.logout(home);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignInFb).performClick();
        // Facebook's own sign-in screen is not rebuilt: its answer is a token for Omar's account.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        // The SDK's login request is unpacked from the Intent its button started, using the extra
        // keys of the SDK's login fragment.
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is found by reflection and made accessible, to build a successful
        // result that matches that same request.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        tokenResult.setAccessible(true);
        // Only the token string and the user id are set. The assertions below expect the token
        // fb-token-omar to sign in user u2.
        AccessToken token = new AccessToken("fb-token-omar", FacebookSdk.getApplicationId(), "omar",
                Collections.singletonList("email"), null, null, null, null, null);
        // receiveResult hands the result to the login screen's onActivityResult, as the system
        // would after the SDK's own screen returned.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().putExtra(
                "com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        StandIn.until(CustomerManager::isUserLoggedIn);

        assertEquals("u2", CustomerManager.getUserId());
        // The Facebook token travels in the path of a GET request, with no body.
        assertEquals("GET /api/v2/authenticate/social/facebook/fb-token-omar", last("/authenticate/social/facebook/"));
    }

    @Test
    public void signInWithInstagramTakesTheTokenFromTheRedirect() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignInInsta).performClick();
        // The Instagram button starts InstagramAuthActivity for a result. Its Intent is reused
        // below for both the accepted and the refused run.
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        InstagramAuthActivity instagram = start(InstagramAuthActivity.class, auth.intent);
        WebView web = (WebView) instagram.findViewById(R.id.wvContent);
        // The web view must first load the OAuth authorize page.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://instagram.com/oauth/authorize/"));

        // Instagram's page is not rebuilt: it redirects to the app's address with the token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://uat.app-host.example/connect/instagram#access_token=insta-42"));
        // Returning true from shouldOverrideUrlLoading means the screen handled the redirect
        // itself, and it then finishes with RESULT_OK.
        assertTrue(instagram.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(instagram).getResultCode());
        // The auth screen's result Intent is handed back to the login screen as the answer to its
        // request.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(instagram).getResultIntent());
        StandIn.until(CustomerManager::isUserLoggedIn);
        // The text after access_token= in the redirect's fragment becomes the last path segment:
        // access_token=insta-42 gives .../instagram/insta-42.
        assertEquals("GET /api/v2/authenticate/social/instagram/insta-42", last("/authenticate/social/"));

        // A refused sign-in closes the page with the reason and no token.
        InstagramAuthActivity denied = start(InstagramAuthActivity.class, auth.intent);
        WebView deniedWeb = (WebView) denied.findViewById(R.id.wvContent);
        shadowOf(deniedWeb).getWebViewClient().shouldOverrideUrlLoading(deniedWeb,
                "https://uat.app-host.example/connect/instagram?error_reason=user_denied");
        assertTrue(denied.isFinishing());
        // A null result Intent means no token came back. The toast's text ends with the reason,
        // while the redirect carried only error_reason=user_denied.
        assertNull(shadowOf(denied).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("User denied access"));
    }

    @Test
    public void registerCreatesAnAccountThatCanSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int before = count("/authenticate/signup/");
        View register = page(login, RegisterFragment.class);
        // Tapping register on an empty form sets an error on all four fields at once.
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(login.getString(R.string.login_invalid_first_name_message), error(register, R.id.etFirstName));
        assertEquals(login.getString(R.string.login_invalid_family_name_message), error(register, R.id.etFamilyName));
        assertEquals(login.getString(R.string.login_invalid_email_message), error(register, R.id.etEmailAddress));
        assertEquals(login.getString(R.string.login_invalid_password_message), error(register, R.id.etPassword));
        type(register, R.id.etFirstName, "Sara");
        type(register, R.id.etFamilyName, "Karim");
        type(register, R.id.etEmailAddress, "sara@example.com");
        // This password differs from the accepted Abcdefg1 only in its first letter's case. It is
        // refused on the screen, and the unchanged signup count shows no request went out.
        type(register, R.id.etPassword, "abcdefg1");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(login.getString(R.string.login_invalid_password_message), error(register, R.id.etPassword));
        assertEquals(before, count("/authenticate/signup/"));

        // nanoTime makes the address differ on each run of this line, so the first signup does not
        // meet an existing account.
        String email = "sara" + System.nanoTime() + "@example.com";
        type(register, R.id.etEmailAddress, email);
        type(register, R.id.etPassword, "Abcdefg1");
        register.findViewById(R.id.btnRegister).performClick();
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(login.getString(R.string.register_activate), message(ShadowDialog.getLatestDialog()));
        // Dismissing the activation dialog and idling the looper lets the register screen close,
        // which isFinishing then shows.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.etEmailAddress, email);
        type(again, R.id.etPassword, "Abcdefg1");
        again.findViewById(R.id.btnSignIn).performClick();
        StandIn.until(CustomerManager::isUserLoggedIn);
        // The display name is the typed first name and family name joined by one space.
        assertEquals("Sara Karim", CustomerManager.getUser().getDisplayName());

        // Signing up twice with one address shows the server's refusal.
        LoginActivity twice = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = page(twice, RegisterFragment.class);
        type(form, R.id.etFirstName, "Sara");
        type(form, R.id.etFamilyName, "Karim");
        type(form, R.id.etEmailAddress, email);
        type(form, R.id.etPassword, "Abcdefg1");
        form.findViewById(R.id.btnRegister).performClick();
        // isShowing is checked as well, because the activation dialog dismissed earlier could
        // still be the latest one.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("An account with this e-mail already exists", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theTermsOpenFromTheRegisterPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(login, RegisterFragment.class).findViewById(R.id.tvTerms).performClick();
        // The terms link starts TextActivity, and next(login) takes the last Intent the login
        // screen started.
        TextActivity terms = start(TextActivity.class, next(login));
        assertEquals("TERMS OF USE", text(terms, R.id.tvTitle));
        assertTrue(text(terms, R.id.tvText).startsWith("Terms of Use"));
    }

    @Test
    public void resetPasswordReachesTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgotPassword).performClick();
        // The reset dialog object is kept so later dialogs, such as the server's answer, can be
        // told apart from it by identity.
        Dialog reset = ShadowDialog.getLatestDialog();
        // Taps within a second of the last one are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) reset.findViewById(R.id.etEmailAddress)).setText("nobody");
        reset.findViewById(R.id.btnOK).performClick();
        assertEquals(login.getString(R.string.login_invalid_email_message),
                ((EditText) reset.findViewById(R.id.etEmailAddress)).getError().toString());

        // The clock is moved again before each tap so the tap falls outside the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) reset.findViewById(R.id.etEmailAddress)).setText("nobody@example.com");
        reset.findViewById(R.id.btnOK).performClick();
        // The refusal appears as a new dialog, and the reset dialog stays open for another try.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != reset);
        assertEquals("No account uses the e-mail nobody@example.com", message(ShadowDialog.getLatestDialog()));
        assertTrue(reset.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) reset.findViewById(R.id.etEmailAddress)).setText("layla@example.com");
        reset.findViewById(R.id.btnOK).performClick();
        // On success the reset dialog closes, and the newest dialog carries the app's confirmation
        // string.
        StandIn.until(() -> !reset.isShowing());
        assertEquals(login.getString(R.string.reset_password_reset), message(ShadowDialog.getLatestDialog()));
        // received("passwordReset") lists what the server recorded for that kind of call, and the
        // newest entry must name the address just sent.
        List<String> resets = StandIn.server().received("passwordReset");
        assertTrue(resets.get(resets.size() - 1).contains("layla@example.com"));
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        // Signs in through the REST client rather than the screens, so the drawer shows the user
        // as soon as the home screen is built.
        signIn("layla@example.com", "layla2019");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals("Layla Nasser", drawerRow(home, 0));
        clickDrawer(home, home.getString(R.string.logout));
        // The logout row opens a confirmation dialog, and its OK button performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        assertFalse(CustomerManager.isUserLoggedIn());
        assertNull(CustomerManager.getUser());
        // After logout the home screen starts a new instance of itself. That instance shows the
        // sign-in row again and a logged-out snackbar.
        HomeScreen loggedOut = start(HomeScreen.class, next(home));
        assertEquals(home.getString(R.string.sign_in), drawerRow(loggedOut, 0));
        assertEquals(home.getString(R.string.logged_out), text(loggedOut, R.id.snackbar_text));
    }

    //region Steps

    /** Signs in through the app's REST client, for tests of what a signed-in user does. */
    public static void signIn(String email, String password) throws IOException {
        // The third LoginData value is the string false. A non-2xx reply gives a null body, so
        // getUser throws a NullPointerException before CustomerManager.login stores anything.
        CustomerManager.login(RestClient.getInstance().getLoginService()
                .login(new LoginData(email, password, "false")).execute().body().getUser());
    }

    /** The label of the drawer's row. */
    public static String drawerRow(Activity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.list);
        // getView with a null convertView makes a fresh row from the adapter, so the label can be
        // read even if the ListView never laid that row out.
        TextView label = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvDrawerItem);
        return label.getText().toString();
    }

    /** Taps the drawer's row with this label and returns what it started, if anything. */
    public static Intent clickDrawer(Activity home, String label) throws ReflectiveOperationException {
        // The drawer ignores taps within a second of the last one, by a static stamp that may
        // come from an earlier test.
        Field stamp = ActionHandler.class.getDeclaredField("mLastActionTime");
        stamp.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the stamp far in the past. A current time in milliseconds minus
        // that value stays below Long.MAX_VALUE, about 4.6e18, whereas subtracting Long.MIN_VALUE
        // would overflow.
        stamp.set(null, Long.MIN_VALUE / 2);
        ListView list = (ListView) home.findViewById(R.id.list);
        // Rows are matched by label rather than position, and the first row with that label is the
        // one tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(drawerRow(home, i))) {
                list.performItemClick(null, i, 0);
                // The drawer opens its item 200 ms after the tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                // Started activities are read from the application's shadow, not the activity's.
                // The result is null if the row started nothing.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("No drawer row " + label);
    }

    /**
     * Asserts the Intent exists and names the expected class, builds that activity from it through
     * resume, then calls StandIn.settle before returning it.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** The last activity started (earlier ones are dropped). */
    public static Intent next(Activity activity) {
        Intent last = null;
        // Each getNextStartedActivity call removes one Intent from the queue, so the loop empties
        // it. The result is null if nothing was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    public static String text(Activity activity, int id) {
        // Expects a TextView or subclass at that id, and throws NullPointerException if the view
        // is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String message(Dialog dialog) {
        // android.R.id.message is the platform AlertDialog's message view, so this reads the text
        // the dialog was given as its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The requests whose path holds the part. */
    public static int count(String part) {
        int n = 0;
        for (String r : StandIn.server().requests()) {
            // Matching is by substring of each recorded line, such as "GET
            // /api/v2/authenticate/social/facebook/fb-token-omar", so a part also matches longer
            // paths that contain it.
            n += r.contains(part) ? 1 : 0;
        }
        return n;
    }

    public static String last(String part) {
        String found = null;
        for (String r : StandIn.server().requests()) {
            // Each match replaces the previous one, so the newest matching request wins. The
            // result is null when none match.
            found = r.contains(part) ? r : found;
        }
        return found;
    }

    private static View page(LoginActivity login, Class<? extends Fragment> type) {
        // The register page is a child of the fragment tagged LoginRegisterFragment.TAG, so it is
        // looked up through that host's child fragment manager.
        Fragment host = login.getSupportFragmentManager().findFragmentByTag(LoginRegisterFragment.TAG);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first fragment of the given type; its view is null if that fragment
                // has not created one.
                return f.getView();
            }
        }
        throw new AssertionError("No page " + type);
    }

    private static void type(Activity activity, int id, String value) {
        // Searches from the window's decor view, so fields inside the activity's fragments are
        // found too.
        type(activity.getWindow().getDecorView(), id, value);
    }

    private static void type(View view, int id, String value) {
        ((EditText) view.findViewById(id)).setText(value);
    }

    private static String error(View view, int id) {
        CharSequence error = ((EditText) view.findViewById(id)).getError();
        // Gives null when the field has no error, so a comparison with an expected message fails
        // as an assertion instead of throwing.
        return error == null ? null : error.toString();
    }

    //endregion
}
