/*
 * Shows a contact form, checks its fields when the submit button is tapped, and posts a valid form
 * through the contact-us REST service. onCreateView inflates the form, fills the interest spinner
 * and pre-fills name and email for a logged-in user. onClick assigns mCall and then calls
 * loadData, which enqueues it. The success and error callbacks each hide the progress indicator
 * and show a toast. The page id from the arguments is sent to the hosting activity's drawer on
 * resume and on return from the back stack.
 */
package com.tr.pelredex.salaam;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.v2.ContactData;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Response;

public class ContactUsFragment extends ObjectLoaderFragment<ServerResponseBean> implements View.OnClickListener, BackStateListener {

    /**
     * Exclusive upper bound on message length: 2999 characters pass and 3000 fail.
     */
    private static final int MESSAGE_LENGTH_LIMIT = 3000;


    @Override
    public void makeAnimation(Bundle savedInstanceState) {
        super.makeAnimation(savedInstanceState);
        // The slide-in enter transition is set only on API 19 and above; older devices get none.
        if (Build.VERSION.SDK_INT >= 19) {
            EnterFromLeftTransition slideTransition = new EnterFromLeftTransition();
            slideTransition.setDuration(300);
            setEnterTransition(slideTransition);
        }
    }

    private static final String TAG = ContactUsFragment.class.getName();
    private EditText etFullName;
    private EditText etEmailAddress;
    private EditText etPhoneNumber;
    private EditText etMessage;
    private Button btnSubmit;
    private Spinner spInterest;
    private String pageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the keyboard mode on the host activity's window rather than on this fragment, so it
        // stays in effect after the fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact_us, null);
        // Assigns the inherited progressView that showProgressIndicator and hideProgressIndicator
        // use.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        this.etFullName = view.findViewById(R.id.etFullName);
        this.etEmailAddress = view.findViewById(R.id.etEmailAddress);
        this.etPhoneNumber = view.findViewById(R.id.etPhoneNumber);
        this.spInterest = view.findViewById(R.id.spInterest);
        this.etMessage = view.findViewById(R.id.etMessage);
        this.btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Needs arguments to be set, or getArguments() returns null and this throws. If
        // "arg_page_id" is missing, pageName is null and updateDrawerSelection selects nothing.
        pageName = getArguments().getString("arg_page_id");
        tvTitle.setText(R.string.contact_us_page_title);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);

        String[] areaOfInterest = getResources().getStringArray(R.array.area_of_interest_entries);
        ArrayAdapter<String> areaOfInterestAdapter =
                new ArrayAdapter<>(getContext(), R.layout.spinner_item_form, areaOfInterest);
        areaOfInterestAdapter.setDropDownViewResource(R.layout.categories_spinner_dropdown_item);
        spInterest.setAdapter(areaOfInterestAdapter);
        // Only name and email are pre-filled. Phone, interest and message always start empty.
        if (CustomerManager.isUserLoggedIn()) {
            etFullName.setText(CustomerManager.getUser().getDisplayName());
            etEmailAddress.setText(CustomerManager.getUser().getEmail());
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        // Every check runs without an early return, so all invalid fields show their errors
        // together rather than only the first.
        boolean validMessage = true;
        String userName = etFullName.getText().toString();
        String eMail = etEmailAddress.getText().toString();
        String phone = etPhoneNumber.getText().toString();
        // The server receives the spinner position as text, such as "2", not the label. The
        // analytics event below sends the label.
        String interest = String.valueOf(spInterest.getSelectedItemPosition());
        String message = etMessage.getText().toString();
        if (!isValidName(userName)) {
            validMessage = false;
            etFullName.setError(getResources().getString(R.string.contact_us_invalid_name_message));
        }

        if (!Utility.isValidEMail(eMail)) {
            validMessage = false;
            etEmailAddress.setError(getResources().getString(R.string.contact_us_invalid_email_message));
        }
        if (!Utility.isValidPhone(phone)) {
            validMessage = false;
            etPhoneNumber.setError(getResources().getString(R.string.contact_us_invalid_phone_message));
        }

        // Position 0 counts as no interest chosen. The error icon, red colour and replacement text
        // go onto the selected row view only; the adapter's entries are unchanged.
        if (spInterest.getSelectedItemPosition() == 0) {
            validMessage = false;
            TextView errorText = (TextView) spInterest.getSelectedView();
            errorText.setError("anything here, just to add the icon");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select your interest");
        }

        if (!isValidMessage(message)) {
            validMessage = false;
            // Picks the message for the failing case. An empty message gets the empty text, and
            // anything non-empty that fails must be 3000 characters or longer.
            etMessage.setError(getResources().getString(message.isEmpty() ?
                    R.string.contact_us_invalid_empty_message : R.string.contact_us_invalid_large_message));
        }

        if (validMessage) {
            // Casts the host to HomeScreen, so submitting from any other activity throws
            // ClassCastException.
            ContactData cd = new ContactData((HomeScreen) getActivity(), userName, eMail, phone, interest, message);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
            showProgressIndicator();
            // mCall must be assigned before loadData, because loadData only enqueues whatever
            // mCall holds.
            mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getContactUsService().postData(cd));
            loadData(null);
            // Reads the selected label before clearFields resets the spinner to position 0.
            // Swapping these two steps would track the placeholder instead.
            Analytics.track(getContext(), "Contact Us Action", new HashMap<String, String>() {{
                put("Submit Info", "Submitted");
                put("Area of Interest", (String) spInterest.getSelectedItem());
            }}, true);
            // Clears the fields as soon as the request is queued, before any response comes back.
            clearFields();
        }
    }

    private boolean isValidMessage(String message) {
        return !message.isEmpty() && message.length() < MESSAGE_LENGTH_LIMIT;
    }

    private boolean isValidName(String userName) {
        // Only emptiness is checked, so a name made only of spaces passes.
        return !userName.isEmpty();
    }


    @Override
    protected void loadData(Bundle bundle) {
        // The bundle is ignored. The request in mCall reports back through the callbacks below,
        // which this fragment implements.
        mCall.enqueue(this, false);
    }

    @Override
    public void success(Response<ServerResponseBean> response, boolean reload, Bundle params) {
        Log.d(TAG, "Request accepted.");
        hideProgressIndicator();
        // The response can arrive after the fragment has been detached. Each callback hides
        // progress first and then shows a toast only while the fragment is still added.
        if (isAdded()) {
            Toast.makeText(getActivity(), R.string.contact_us_submit_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<ServerResponseBean> call,
                                boolean reload, Bundle params) {
        Log.e(TAG, "Unauthenticated");
        hideProgressIndicator();
        if (isAdded()) {
            Toast.makeText(getActivity(), "Unauthenticated", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clientError(ServerErrorBean errorResponse, ExtendedCallback<ServerResponseBean> call,
                            boolean reload, Bundle params) {
        // Logs "Error" when the server gives no developer message. The toast shows the user
        // message.
        Log.e(TAG, errorResponse.getDeveloperMessage() == null ? "Error" : errorResponse.getDeveloperMessage());
        hideProgressIndicator();
        if (isAdded()) {
            Toast.makeText(getActivity(), errorResponse.getUserMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<ServerResponseBean> call,
                            boolean reload, Bundle params) {
        Log.e(TAG, "Server error");
        hideProgressIndicator();
        if (isAdded()) {
            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void networkError(IOException exper, ExtendedCallback<ServerResponseBean> call,
                             boolean reload, Bundle params) {
        Log.e(TAG, exper.getMessage(), exper);
        hideProgressIndicator();
        if (isAdded()) {
            // getString needs an attached fragment, which is why it sits inside the isAdded check.
            String msg = getString(R.string.common_network_error_text);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unexpectedError(Throwable thr, ExtendedCallback<ServerResponseBean> call,
                                boolean reload, Bundle params) {
        Log.e(TAG, thr.getMessage(), thr);
        hideProgressIndicator();
        if (isAdded()) {
            String msg = getString(R.string.common_unexpected_error_text);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes null because this screen selects its drawer entry by pageName, not by lifestyle.
        updateDrawerSelection(null);
    }

    @Override
    public void updateDrawerSelection(Lifestyle lifestyle) {
        // A detached fragment yields null, which is handled. A host that is not a
        // DrawerSelectionListener throws ClassCastException.
        DrawerSelectionListener dsl = (DrawerSelectionListener) getActivity();
        if (dsl != null && (!TextUtils.isEmpty(this.pageName))) {
            dsl.onSelect(this.pageName);
        }
    }

    @Override
    public void onResumeBackstack() {
        updateDrawerSelection(null);
    }

    @Override
    public void onPauseBackstack() {
    }

    /**
     * Resetting to position 0 returns the spinner to its no-selection placeholder.
     */
    private void clearFields() {
        etFullName.setText("");
        etEmailAddress.setText("");
        etPhoneNumber.setText("");
        etMessage.setText("");
        spInterest.setSelection(0);
    }
}
