/*
 * Signs a user in with email and password, Facebook, Twitter or Instagram, and offers a
 * password-reset dialog. Each sign-in path puts a "Sign In Type" (and, for email, the address)
 * into a Bundle, stores a wrapped Retrofit call in mCall and then calls loadData, which enqueues
 * it with this fragment as the ExtendedCallback. Exactly one callback method then runs. success
 * stores the user through CustomerManager and either opens HomeScreen or finishes the activity.
 * Every failure handler clears the busy state, logs out of Facebook, records a failed sign-in and
 * shows a dialog. The parent fragment must be a LoginRegisterFragment, because the Facebook
 * callback registration and the Twitter button setup cast it to that type.
 */
package com.tr.pelredex.salaam.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.InstagramAuthActivity;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.LoginResponseBean;
import com.tr.pelredex.salaam.rest.model.PasswordResetRequestData;
import com.tr.pelredex.salaam.rest.model.ResponseType;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Response;

public class LoginFragment extends ObjectLoaderFragment<LoginResponseBean> implements ExtendedCallback<LoginResponseBean>{
    private static final String TAG = LoginFragment.class.getName();
    /**
     * Bundle key for the typed email; only requestLogin sets it, so success can fill in a missing
     * email only for standard sign-in.
     */
    public static final String ARG_NAME_EMAIL = "arg_email";
    /**
     * Extra name read from the Instagram activity's result intent in onActivityResult.
     */
    public static final String ARG_NAME_TOKEN = "arg_token";
    /**
     * Request code for the Instagram activity; onActivityResult acts only when it sees this code
     * back.
     */
    public static final int REQUEST_CODE_INST = 120;

    private EditText etEmailAddress;
    private EditText etPassword;

    private ImageButton btnSignIn,btnForgotPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The optional "success_action" argument decides what success does; without arguments
        // mSuccessAction stays 0, meaning open the home screen.
        Bundle args = getArguments();
        if (args != null) {
            mSuccessAction = args.getInt("success_action", 0);
        }

        // Inflating the layout for the fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        btnSignIn = (ImageButton) view.findViewById(R.id.btnSignIn);
        btnForgotPassword = (ImageButton) view.findViewById(R.id.btnForgotPassword);

        btnSignIn.setOnClickListener(signInOnClickListener);
        btnSignInFb = (ImageButton) view.findViewById(R.id.btnSignInFb);
        btnSignInInsta = (ImageButton) view.findViewById(R.id.btnSignInInsta);

        // Clears any leftover Facebook session when no customer is logged in, so the Facebook
        // button starts a new login.
        if (!CustomerManager.isUserLoggedIn()) {
            resetFBButton();
        }

        btnSignInFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Facebook login is started from the parent fragment, so its result reaches
                // the parent; the FacebookCallback below receives it only if the parent passes it
                // to its callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(
                        getParentFragment(),
                        Arrays.asList("email"));
                // Marks the fragment busy while the Facebook flow is open; the network callbacks
                // reset the flag once the server call ends.
                isLoadingData = true;
            }
        });
        btnForgotPassword.setOnClickListener(forgotPwdOnClickListener);
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        // The cast throws ClassCastException if the parent is not a LoginRegisterFragment, so this
        // fragment must be hosted there.
        LoginManager.getInstance().registerCallback(((LoginRegisterFragment)getParentFragment()).callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Facebook success only starts the server call; the sign-in type is
                        // recorded as "Facebook" and no email is passed on.
                        requestLoginSocialNetwork("facebook",loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation and SDK errors show only a toast; no server call, tracking
                        // or busy-flag reset happens on these paths.
                        Toast.makeText(MySalaamApplication.getCurrentActivity(),
                                getResources().getString(R.string.login_facebook_login_cancelled),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(MySalaamApplication.getCurrentActivity(),
                                getResources().getString(R.string.login_facebook_login_error),
                                Toast.LENGTH_LONG).show();
                    }
                });

        View twitterButton = view.findViewById(R.id.btnSignInTwitter);
        ((LoginRegisterFragment)getParentFragment()).setUpTwitterButton(twitterButton);
        View tvForgotPwd = view.findViewById(R.id.btnForgotPassword);
        tvForgotPwd.setOnClickListener(forgotPwdOnClickListener);
        etEmailAddress = (EditText) view.findViewById(R.id.etEmailAddress);
        etPassword = (EditText) view.findViewById(R.id.etPassword);

        btnSignInInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from this fragment rather than the parent, so the result comes back to
                // this fragment's onActivityResult with REQUEST_CODE_INST.
                startActivityForResult(new Intent(getActivity(), InstagramAuthActivity.class), REQUEST_CODE_INST);
            }
        });


        Fragment parent = getParentFragment();
        // When the parent implements LoginInstaHandler, it gets this fragment's handler, so an
        // Instagram token received elsewhere also ends up in requestLoginInstagram.
        if(parent != null && parent instanceof LoginInstaHandler) {
            ((LoginRegisterFragment)parent).setInstagramLogin(loginInstaHandler);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for the Instagram request that carries data; cancelled or
        // empty results are ignored with no message.
        if(requestCode == REQUEST_CODE_INST && resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(LoginFragment.ARG_NAME_TOKEN);
            requestLoginInstagram(token);
        }
    }

    @Override
    protected void loadData(Bundle args) {
        isLoadingData = true;
        showProgressIndicator();

        mCall.enqueue(this, false, args);
    }




    /**
     * Sends a "Sign In" event with "Successful" set to "TRUE" or "FALSE" (the boolean text in
     * upper case) and the "Sign In Type" copied from args. For example, a failed Twitter login
     * records Successful=FALSE and Sign In Type=Twitter.
     */
    private static void trackSignIn(Context context, final Bundle args, final boolean successful){

        Analytics.track(context, "Sign In", new HashMap<String, String>() {{
            put("Successful", String.valueOf(successful).toUpperCase());
            put("Sign In Type", args.getString("Sign In Type"));
        }}, false);
    }


    private void requestLogin(LoginData ld)
    {
        Bundle args = new Bundle();
        // gateway holds a boolean as text: "true" records "Salaam Gateway" and any other value
        // records "Standard". The sign-in button always passes "false", so that path records
        // "Standard".
        args.putString("Sign In Type", Boolean.parseBoolean(ld.gateway) ? "Salaam Gateway" : "Standard");
        // Keeps the typed email so success can give it to a user whose server record lacks one.
        args.putString(ARG_NAME_EMAIL, ld.username);

        mCall =  new ExtendedCallAdapter<>(
                RestClient.getInstance().getLoginService().login(ld));

        loadData(args);
    }


    private void requestLoginSocialNetwork(String socialNetwork, String token){

        Bundle args = new Bundle();
        // The type is always recorded as "Facebook", whatever socialNetwork is passed in; in this
        // fragment only the Facebook callback calls this overload.
        args.putString("Sign In Type", "Facebook");
        mCall =  new ExtendedCallAdapter<>(
                RestClient.getInstance().getLoginService().loginViaSocialNetwork(socialNetwork, token));

        loadData(args);
    }

    /**
     * Package-visible Twitter entry point: it sends the OAuth token, its secret and the email to
     * the social-network login.
     */
    void requestLoginSocialNetwork(String socialNetwork, TwitterAuthToken token, String email){

        Bundle args = new Bundle();
        args.putString("Sign In Type", "Twitter");
        mCall =  new ExtendedCallAdapter<>(
                RestClient.getInstance().getLoginService().loginViaSocialNetwork(
                        socialNetwork, token.token, token.secret, email));

        loadData(args);
    }

    private void requestLoginInstagram(String token){

        Bundle args = new Bundle();
        args.putString("Sign In Type", "Instagram");
        // Instagram tokens from both onActivityResult and the parent's LoginInstaHandler use this
        // same request.
        mCall =  new ExtendedCallAdapter<>(
                RestClient.getInstance().getLoginService().loginViaSocialNetwork("instagram", token));

        loadData(args);
    }


    @Override
    public void success(Response<LoginResponseBean> response, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();

        LoginResponseBean resp = response.body();
        if (resp.getResponseType().equals(ResponseType.SUCCESS)) {
            User customer = resp.getUser();

            String email = args.getString(ARG_NAME_EMAIL);
            if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(customer.getEmail())) {
                customer.setEmail(email);
            }

            // The user is stored before any screen change, so HomeScreen opens with the customer
            // already logged in.
            CustomerManager.login(customer);

            trackSignIn(MySalaamApplication.getContext(), args, true);

            // The activity may already be detached when the response arrives; then the user is
            // still stored and tracked, but the keyboard and navigation steps are skipped.
            Activity activity = getActivity();
            if(activity != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // 0: open the home screen, 1: close the login screen
                if(mSuccessAction == 0) {
                    Intent intent = new Intent(activity, HomeScreen.class);
                    // With CLEAR_TOP, an existing HomeScreen in the task is brought forward and
                    // the activities above it are closed; "arg_logged_in" tells it that this is a
                    // fresh login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("arg_logged_in", true);
                    activity.startActivity(intent);
                } else if(mSuccessAction == 1) {
                    activity.finish();
                }
            }
        }
        else {
            // The refusal dialog uses the application's current activity rather than
            // getActivity(), so it can show even when this fragment is detached.
            Utility.showResultDialog(MySalaamApplication.getCurrentActivity(),
                    MySalaamApplication.getCurrentActivity().getString(R.string.login), resp.getErrorMessage());

            trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);
        }

    }

    /**
     * 0 opens HomeScreen and 1 finishes the hosting activity; any other value only stores the user
     * and hides the keyboard.
     */
    private int mSuccessAction;

    private ImageButton btnSignInFb;
    private ImageButton btnSignInInsta;
    /**
     * Logs out of the Facebook SDK session. Every failure handler calls this so the next Facebook
     * tap starts a fresh login instead of reusing the token the server refused.
     */
    private void resetFBButton() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<LoginResponseBean> callback, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();
        resetFBButton();

        trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);

        Utility.showResultDialog(
                MySalaamApplication.getCurrentActivity(),
                MySalaamApplication.getCurrentActivity().getString(R.string.login),
                MySalaamApplication.getCurrentActivity().getString(R.string.common_network_error_text));
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<LoginResponseBean> callback, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();
        resetFBButton();

        trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);

        // Here and in serverError, tracking still runs while detached, but the dialog is skipped.
        if (!isAdded())
            return;

        Utility.showResultDialog(MySalaamApplication.getCurrentActivity(),
                MySalaamApplication.getCurrentActivity().getString(R.string.login),
                MySalaamApplication.getCurrentActivity().getString(R.string.common_unauthenticated_error_text));

    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<LoginResponseBean> callback, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();
        resetFBButton();

        trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);

        Utility.showResultDialog(MySalaamApplication.getCurrentActivity(),
                MySalaamApplication.getCurrentActivity().getString(R.string.login),
                error.getUserMessage());
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<LoginResponseBean> callback, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();
        resetFBButton();
        trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);

        if (!isAdded())
            return;

        Utility.showResultDialog(MySalaamApplication.getCurrentActivity(),
                MySalaamApplication.getCurrentActivity().getString(R.string.login),
                MySalaamApplication.getCurrentActivity().getString(R.string.common_connection_error));

    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<LoginResponseBean> callback, boolean paginatedCall, Bundle args) {
        isLoadingData = false;
        hideProgressIndicator();
        resetFBButton();

        trackSignIn(MySalaamApplication.getCurrentActivity(), args, false);

        Utility.showResultDialog(MySalaamApplication.getCurrentActivity(),
                MySalaamApplication.getCurrentActivity().getString(R.string.login),
                MySalaamApplication.getCurrentActivity().getString(R.string.common_network_error_text));
    }

    //region OnClickListeners
    private View.OnClickListener signInOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the email format can block the request; an invalid address gets an inline error
            // and nothing is sent.
            boolean performLogin = true;
            String eMail = etEmailAddress.getText().toString();
            String password = etPassword.getText().toString();

            if (!Patterns.EMAIL_ADDRESS.matcher(eMail).matches()) {
                performLogin = false;
                etEmailAddress.setError(getResources().getString(R.string.login_invalid_email_message));
            }

            if (performLogin) {
                // Both fields are cleared before the request goes out, so the user must retype
                // them after any failure.
                etEmailAddress.setText("");
                etPassword.setText("");
                //create login and send it to login service
                LoginData ld = new LoginData(eMail, password, String.valueOf(false));

                requestLogin(ld);

            }
        }
    };

    /**
     * Builds the reset-password dialog from its layout and wires its buttons once it is shown. The
     * reset request runs in its own call with an anonymous callback, separate from mCall and this
     * fragment's login callbacks.
     */
    private View.OnClickListener forgotPwdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View dialogView = LayoutInflater.from(
                    getActivity()).
                    inflate(R.layout.dialog_reset_password, getContainerView(), false);
            TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
            final TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            final EditText etEMail = (EditText) dialogView.findViewById(R.id.etEmailAddress);
            final Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            final View progressView = dialogView.findViewById(R.id.llLoading);

            tvHeader.setText(R.string.reset_password_title);
            tvMessage.setText(getString(R.string.reset_password_message));


            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(dialogView)
                    .create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        // Per-listener timestamp of the last accepted tap, starting at 0. For
                        // example, taps at 5000 ms and 5600 ms of elapsedRealtime differ by 600,
                        // which is under 1000, so the second is dropped.
                        private long mLastActionTime = 0l;
                        @Override
                        public void onClick(View view) {
                            long now = SystemClock.elapsedRealtime();

                            // ignore repeated taps within one second
                            if (now - mLastActionTime < 1000)
                                return;
                            else
                                mLastActionTime = now;

                            // OK stays disabled while a request is in flight. It is enabled again
                            // after an invalid email and after each failure; on success the dialog
                            // is dismissed instead.
                            btnOK.setEnabled(false);

                            String eMail = etEMail.getText().toString();

                            if(!Utility.isValidEMail(eMail)){
                                etEMail.setError(getResources().getString(R.string.login_invalid_email_message));
                                btnOK.setEnabled(true);
                            }
                            else {
                                progressView.setVisibility(View.VISIBLE);
                                //create data
                                PasswordResetRequestData data = new PasswordResetRequestData(eMail);

                                // The reset call does not touch mCall or isLoadingData; only the
                                // dialog's own llLoading view shows progress.
                                ExtendedCallAdapter<ServerResponseBean> call = new ExtendedCallAdapter<>(
                                        RestClient.getInstance().getResetPasswordService().resetPassword(data));
                                call.enqueue(new ExtendedCallback<ServerResponseBean>() {
                                    @Override
                                    public void success(Response<ServerResponseBean> response, boolean paginatedCall, Bundle args) {
                                        ServerResponseBean resp = response.body();

                                        progressView.setVisibility(View.GONE);
                                        // A server-level refusal keeps the dialog open with OK
                                        // enabled and shows the server's error message.
                                        if (resp.getResponseType() == ResponseType.SUCCESS) {

                                            if (isAdded()) {
                                                Utility.showResultDialog(getActivity(),
                                                        getString(R.string.reset_password_title),
                                                        getString(R.string.reset_password_reset));
                                            }

                                            // The dialog is dismissed even when the fragment is
                                            // detached and the confirmation is not shown.
                                            alertDialog.dismiss();
                                        }
                                        else {
                                            // As in the success branch, the message is shown only
                                            // while attached.
                                            btnOK.setEnabled(true);
                                            if (isAdded()) Utility.showResultDialog(getActivity(),
                                                    getString(R.string.reset_password_title),
                                                    resp.getErrorMessage());

                                        }
                                    }

                                    @Override
                                    public void unauthenticated(Response<?> response, ExtendedCallback<ServerResponseBean> callback, boolean paginatedCall, Bundle args) {
                                        progressView.setVisibility(View.GONE);
                                        btnOK.setEnabled(true);
                                        // In every failure handler the dialog stays open, progress
                                        // is hidden and OK is enabled again, and the error is
                                        // logged under TAG.
                                        if (isAdded()) Utility.showResultDialog(getActivity(),
                                                getString(R.string.reset_password_title),
                                                getString(R.string.common_unauthenticated_error_text));

                                        Log.e(TAG, response.message());
                                    }

                                    @Override
                                    public void clientError(ServerErrorBean error, ExtendedCallback<ServerResponseBean> callback, boolean paginatedCall, Bundle args) {
                                        progressView.setVisibility(View.GONE);
                                        btnOK.setEnabled(true);
                                        if (isAdded()) Utility.showResultDialog(getActivity(),
                                                getString(R.string.reset_password_title),
                                                getString(R.string.common_connection_error));

                                        // Log.e needs a message, so a fixed text is used when the
                                        // server sent no developer message.
                                        Log.e(TAG, error.getDeveloperMessage() == null ? "Client rror" : error.getDeveloperMessage());
                                    }

                                    @Override
                                    public void serverError(Response<?> response, ExtendedCallback<ServerResponseBean> callback, boolean paginatedCall, Bundle args) {
                                        progressView.setVisibility(View.GONE);
                                        btnOK.setEnabled(true);
                                        if (isAdded()) Utility.showResultDialog(getActivity(),
                                                getString(R.string.reset_password_title),
                                                getString(R.string.common_connection_error));

                                        Log.e(TAG, response.message());
                                    }

                                    @Override
                                    public void networkError(IOException e, ExtendedCallback<ServerResponseBean> callback, boolean paginatedCall, Bundle args) {
                                        progressView.setVisibility(View.GONE);
                                        btnOK.setEnabled(true);
                                        if (isAdded()) Utility.showResultDialog(getActivity(),
                                                getString(R.string.reset_password_title),
                                                getString(R.string.common_network_error_text));

                                        Log.e(TAG, e.getMessage());
                                    }

                                    @Override
                                    public void unexpectedError(Throwable t, ExtendedCallback<ServerResponseBean> callback, boolean paginatedCall, Bundle args) {
                                        progressView.setVisibility(View.GONE);
                                        btnOK.setEnabled(true);
                                        if (isAdded()) Utility.showResultDialog(getActivity(),
                                                getString(R.string.reset_password_title),
                                                getString(R.string.common_unexpected_error_text));

                                        Log.e(TAG, t.getMessage());
                                    }
                                }, false);
                            }


                        }
                    });

                    // Cancel only dismisses the dialog; a reset request already sent is not
                    // cancelled and its callback still runs.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();;
                        }
                    });
                }
            });

            alertDialog.show();

            // Tracked each time the dialog opens, whether or not a reset is sent.
            Analytics.track(v.getContext(), "Forgot Password", false);
        }
    };
    //endregion

    private LoginInstaHandler loginInstaHandler = new LoginInstaHandler() {
        // Gives the parent a way to pass an Instagram token into the same login request that
        // onActivityResult uses.
        @Override
        public void onLogin(String token) {
            requestLoginInstagram(token);
        }
    };

    /**
     * Callback type given to the parent in onCreateView so Instagram tokens can come into this
     * fragment from outside it.
     */
    public interface LoginInstaHandler {
        void onLogin(String token);
    }
}
