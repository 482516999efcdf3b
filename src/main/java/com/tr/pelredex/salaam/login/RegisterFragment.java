/*
 * Shows the registration page: a form for standard sign-up, buttons that start Facebook, Twitter
 * and Instagram sign-in, a dialog-based Salaam sign-in, and a link to the terms of use. A valid
 * form is sent through signUp, which queues the request with this fragment as callback, so the
 * overridden success and error methods handle the reply. The Salaam dialog sends a login request
 * whose inline callback repeats those branches for the dialog. Each outcome of both requests goes
 * to analytics through trackRegister, tagged "Standard" or "Salaam Gateway". The parent
 * LoginRegisterFragment wires the Twitter button and receives Instagram tokens.
 */
package com.tr.pelredex.salaam.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.TextActivity;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.InstagramAuthActivity;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.LoginResponseBean;
import com.tr.pelredex.salaam.rest.model.ResponseType;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.SignUpData;
import com.tr.pelredex.salaam.rest.model.SignUpResponseBean;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ListLoaderFragment;
import com.tr.pelredex.salaam.widgets.Section;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class RegisterFragment extends ListLoaderFragment<SignUpResponseBean>
{
    private static final String TAG = RegisterFragment.class.getName();
    private EditText etFirstName, etFamilyName, etEmailAddress, etPassword;
    private View btnRegister;
    private TextView tvTerms;

    /**
     * Handles clicks on the register button. Because it compares v with btnRegister, it does
     * nothing if attached to any other view.
     */
    private View.OnClickListener onRegisterWithFBClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == btnRegister)
            {
                // Every field is checked even after an earlier one fails, so each invalid field
                // shows its own error at once.
                boolean isValid = true;
                String firstName = etFirstName.getText().toString();
                String familyName = etFamilyName.getText().toString();
                String eMail = etEmailAddress.getText().toString();
                String password = etPassword.getText().toString();

                // Only an empty name fails; any non-empty text, even a single space, passes.
                if (firstName.length() == 0)
                {
                    isValid = false;
                    etFirstName.setError(getResources().getString(R.string.login_invalid_first_name_message));
                }

                if (familyName.length() == 0)
                {
                    isValid = false;
                    etFamilyName.setError(getResources().getString(R.string.login_invalid_family_name_message));
                }

                // Uses the platform's email pattern, while the Salaam dialog uses
                // Utility.isValidEMail instead.
                if (!Patterns.EMAIL_ADDRESS.matcher(eMail).matches())
                {
                    isValid = false;
                    etEmailAddress.setError(getResources().getString(R.string.login_invalid_email_message));
                }

                // Password must have min 8 characters, at least one uppercase letter, one lowercase letter and one number
                if (!password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,}$"))
                {
                    // For example, "Abcdefg1" passes, "abcdefg1" fails for lack of an uppercase
                    // letter, and "Abc1" fails for being under eight characters.
                    isValid = false;
                    etPassword.setError(getResources().getString(R.string.login_invalid_password_message));
                }

                // The values are already copied into locals, so clearing the fields does not
                // change what is sent; after a failed request the form stays empty.
                if (isValid)
                {
                    etFirstName.setText("");
                    etFamilyName.setText("");
                    etEmailAddress.setText("");
                    etPassword.setText("");

                    SignUpData signUpData = new SignUpData(eMail, firstName, familyName, password);

                    signUp(signUpData);
                }
            }
        }
    };

    /**
     * Opens a dialog for email and password and sends them to the login service, not the sign-up
     * service, tagging analytics as "Salaam Gateway".
     */
    private View.OnClickListener onRegisterWithSalaamClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The container is used only as the layout parent during inflation; with attach set to
            // false the view is not added to it.
            View view = inflater.inflate(R.layout.dialog_register_via_salaam, getContainerView(), false);
            final EditText etEMail = (EditText)view.findViewById(R.id.etEmailAddress);
            final EditText etPassword = (EditText)view.findViewById(R.id.etPassword);
            final Button btnOK = (Button)view.findViewById(R.id.btnOK);
            final Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                .setView(view)
                                                .create();
            // Button listeners are wired once the dialog is shown. Only a successful reply
            // dismisses the dialog, so errors leave it open for another try.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    btnOK.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            String eMail = etEMail.getText().toString();

                            // An address rejected here sends no request and shows no error, and
                            // the dialog stays open.
                            if (Utility.isValidEMail(eMail))
                            {
                                final Bundle args = new Bundle();
                                // trackRegister reads this key back to label the analytics event.
                                args.putString("Registration Type", "Salaam Gateway");
                                LoginData data = new LoginData(eMail, etPassword.getText().toString(), String.valueOf(true));
                                ExtendedCallAdapter call = new ExtendedCallAdapter<>(RestClient.getInstance().getLoginService().login(data));

                                call.enqueue(new ExtendedCallback<ServerResponseBean>()
                                {
                                    @Override
                                    public void success(Response response, boolean append, Bundle args)
                                    {
                                        LoginResponseBean resp = (LoginResponseBean)response.body();

                                        // Any response type other than SUCCESS counts as a failed
                                        // registration for analytics and shows the server's error
                                        // message.
                                        if (resp.getResponseType() == ResponseType.SUCCESS)
                                        {
                                            CustomerManager.login(resp.getUser());
                                            trackRegister(getContext(), args, true);

                                            final Activity activity = getActivity();

                                            // Login and tracking have already happened at this
                                            // point. If the activity is gone, the dialog is not
                                            // dismissed and no result is shown.
                                            if (activity != null)
                                            {
                                                View view = activity.getCurrentFocus();

                                                if (view != null)
                                                {
                                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                }

                                                alertDialog.dismiss();
                                                Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), getString(R.string.login_successful));
                                            }
                                        }
                                        else
                                        {
                                            Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), resp.getErrorMessage());
                                            trackRegister(getContext(), args, false);
                                        }
                                    }

                                    @Override
                                    public void unauthenticated(Response response, ExtendedCallback callback, boolean append, Bundle args)
                                    {
                                        Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), getString(R.string.common_unauthenticated_error_text));
                                        trackRegister(getContext(), args, false);
                                        Log.e(TAG, response.message());
                                    }

                                    @Override
                                    public void clientError(ServerErrorBean error, ExtendedCallback callback, boolean append, Bundle args)
                                    {
                                        Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), error.getUserMessage());
                                        trackRegister(getContext(), args, false);
                                        Log.e(TAG, error.getDeveloperMessage() == null ? "Client error" : error.getDeveloperMessage());
                                    }

                                    @Override
                                    public void serverError(Response response, ExtendedCallback callback, boolean append, Bundle args)
                                    {
                                        Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), getString(R.string.common_connection_error));
                                        trackRegister(getContext(), args, false);
                                        Log.e(TAG, response.message());
                                    }

                                    @Override
                                    public void networkError(IOException e, ExtendedCallback callback, boolean append, Bundle args)
                                    {
                                        Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), getString(R.string.common_network_error_text));
                                        trackRegister(getContext(), args, false);
                                        Log.e(TAG, e.getMessage());
                                    }

                                    @Override
                                    public void unexpectedError(Throwable t, ExtendedCallback callback, boolean append, Bundle args)
                                    {
                                        Utility.showResultDialog(getActivity(), getString(R.string.login_via_salaam), getString(R.string.common_unexpected_error_text));
                                        trackRegister(getContext(), args, false);
                                        Log.e(TAG, t.getMessage());
                                    }
                                }, false, args);
                            }
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Cancel closes the dialog with no request and no analytics event.
                            alertDialog.dismiss();
                        }
                    });
                }
            });

            alertDialog.show();
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        btnRegister = view.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(onRegisterWithFBClickListener);

        etFirstName = (EditText)view.findViewById(R.id.etFirstName);
        etFamilyName = (EditText)view.findViewById(R.id.etFamilyName);
        etEmailAddress = (EditText)view.findViewById(R.id.etEmailAddress);
        etPassword = (EditText)view.findViewById(R.id.etPassword);

        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);

        tvTerms = (TextView)view.findViewById(R.id.tvTerms);

        View ibRegisterWithSalaam = view.findViewById(R.id.ibRegisterWithSalaam);
        ibRegisterWithSalaam.setOnClickListener(onRegisterWithSalaamClickListener);

        View ibRegisterWithFB = view.findViewById(R.id.ibRegisterWithFB);
        ibRegisterWithFB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the parent fragment, so the Facebook result is delivered to
                // LoginRegisterFragment.onActivityResult and its CallbackManager rather than to
                // this fragment.
                LoginManager.getInstance().logInWithReadPermissions(getParentFragment(), Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
                isLoadingData = true;
            }
        });

        View ibRegisterWithTwitter = view.findViewById(R.id.ibRegisterWithTwitter);
        // The parent must be a LoginRegisterFragment, or the cast below throws. The parent owns
        // the Twitter client and installs the click handler.
        View ibRegisterWithInsta = view.findViewById(R.id.ibRegisterWithInsta);
        ((LoginRegisterFragment) getParentFragment()).setUpTwitterButton(ibRegisterWithTwitter);

        // The result comes back with REQUEST_CODE_INST and is handled in this fragment's
        // onActivityResult. LoginRegisterFragment also forwards results it receives to its pages.
        ibRegisterWithInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same request code is checked in onActivityResult.
                startActivityForResult(new Intent(getActivity(),InstagramAuthActivity.class),LoginFragment.REQUEST_CODE_INST);
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), TextActivity.class);
                Bundle args = new Bundle();
                // The terms screen takes its title from the section's menu label and its text from
                // a raw resource.
                args.putString("arg_page_id", Section.TERMS_OF_USE.getMenuLabel(getContext()));
                args.putInt("data_source", R.raw.terms_of_use);
                intent.putExtras(args);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void success(Response response, boolean append, Bundle args)
    {
        // Clears the loading state before reading the body, so the progress indicator is hidden
        // for both SUCCESS and non-SUCCESS replies.
        isLoadingData = false;
        hideProgressIndicator();

        SignUpResponseBean resp = (SignUpResponseBean)response.body();

        if (resp.getResponseType() == ResponseType.SUCCESS)
        {
            trackRegister(getContext(), args, true);

            final Activity activity = getActivity();

            if (activity != null)
            {
                // Dialogs are shown only while the fragment is attached, because getString needs
                // an attached fragment. Dismissing the success dialog finishes the host activity.
                if (isAdded())
                    Utility.showResultDialog(getActivity(), getString(R.string.register), getString(R.string.register_activate), new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            getActivity().finish();
                        }
                    });

                // The keyboard is hidden even when the dialog was skipped because the fragment was
                // detached.
                View view = activity.getCurrentFocus();

                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        else
        {
            trackRegister(getContext(), args, false);
            if (isAdded())
                Utility.showResultDialog(getActivity(), getString(R.string.register), resp.getErrorMessage());
        }
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<List<SignUpResponseBean>> callback, boolean append, Bundle args)
    {
        // Each error override records the failure first and then leaves the message and state
        // handling to the inherited handler.
        trackRegister(getContext(), args, false);
        super.unauthenticated(response, callback, append, args);
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<List<SignUpResponseBean>> callback, boolean append, Bundle args)
    {
        trackRegister(getContext(), args, false);
        super.clientError(error, callback, append, args);
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<List<SignUpResponseBean>> callback, boolean append, Bundle args)
    {
        trackRegister(getContext(), args, false);
        super.serverError(response, callback, append, args);
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<List<SignUpResponseBean>> callback, boolean append, Bundle args)
    {
        trackRegister(getContext(), args, false);
        super.unexpectedError(t, callback, append, args);
    }

    @Override
    public void networkError(IOException e, ExtendedCallback callback, boolean append, Bundle args)
    {
        // Unlike the other errors, this one is handled fully here. It clears the loading state and
        // shows a toast from application-level contexts instead of calling the inherited handler.
        isLoadingData = false;
        hideProgressIndicator();
        String msg = MySalaamApplication.getContext().getString(R.string.common_network_error_text);
        trackRegister(getContext(), args, false);
        Toast.makeText(MySalaamApplication.getCurrentActivity(), msg, Toast.LENGTH_LONG).show();
    }

    private void signUp(SignUpData signUpData)
    {
        // The Bundle given to enqueue carries the registration type, and the callbacks pass the
        // Bundle they receive to trackRegister.
        isLoadingData = true;

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(btnRegister.getWindowToken(), 0);

        final Bundle args = new Bundle();
        args.putString("Registration Type", "Standard");

        showProgressIndicator();
        mCall = new ExtendedCallAdapter(RestClient.getInstance().getSignUpService().signUp(signUpData));
        // Queuing with this fragment as the callback sends the reply to success or to one of the
        // error overrides above.
        mCall.enqueue(this, false, args);
    }

    @Override
    protected void showError(String message, ExtendedCallback callback, boolean append)
    {
        // Shows the message in a result dialog titled with the register label, and logs it as a
        // warning.
        Utility.showResultDialog(getActivity(), getString(R.string.register), message);
        Log.w(TAG, "showError, message: " + message);
    }

    private static void trackRegister(Context context, final Bundle args, final boolean successful)
    {
        Analytics.track(context, "Register", new HashMap<String, String>()
        {{
            // For example, a failed standard sign-up sends Successful as "FALSE" and Registration
            // Type as "Standard".
            put("Successful", String.valueOf(successful).toUpperCase());
            put("Registration Type", args.getString("Registration Type"));
        }}, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only Instagram results are handled here, and other request codes are ignored. A
        // RESULT_OK with no data, or a parent that is not a LoginInstaHandler, drops the token.
        // Otherwise the parent LoginRegisterFragment forwards it to the handler set by
        // setInstagramLogin.
        if (requestCode == LoginFragment.REQUEST_CODE_INST)
        {
            Fragment fragment = getParentFragment();

            // Check if instagram call back request
            if (resultCode == Activity.RESULT_OK && data != null && fragment != null && fragment instanceof LoginFragment.LoginInstaHandler)
            {
                String token = data.getStringExtra("arg_token");
                ((LoginFragment.LoginInstaHandler) fragment).onLogin(token);
            }
        }
    }
}
