/*
 * Shows and edits three user settings: display currency, app language and push notifications.
 * Currency choices come from a resource array and are rebuilt as radio buttons whenever the login
 * state, the expand toggle or a server reply changes them. A picked currency is written to
 * preferences under a per-user key and then posted to the server. A picked language is stored,
 * after which the whole task is restarted on HomeScreen. The notification checkbox registers or
 * unregisters the device with a push service and rolls back the stored flag on failure, while
 * CustomerManager login changes reach notify() for as long as the view exists.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.transition.Visibility;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tr.pelredex.salaam.constants.Language;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ResponseType;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerProfileResponseBean;
import com.tr.pelredex.salaam.rest.model.aladhan.CalcMethod;
import com.tr.pelredex.salaam.rest.model.trp.Device;
import com.tr.pelredex.salaam.rest.model.trp.TRPUtils;
import com.tr.pelredex.salaam.rest.model.v3.UserSettingMapping;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromLeftTransition;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment for the user's settings: currency, language and push notifications.
 */
public class SettingsFragment extends AnimationFragment implements CustomerManager.Observer, ExtendedCallback<Response> {
    public static final String PREF_ACCESS_MY_SALAAM = "access_my_salaam_on_off";
    /**
     * Preference key for the push checkbox; CheckProperty reads it with a default of true, so a
     * fresh install starts checked.
     */
    public static final String PREF_PUSH_NOTIFICATIONS = "push_on_off";
    public final static Locale arabicLocale = new Locale("ar");
    /**
     * Preference key holding the chosen language code; null until the user picks one, in which
     * case onCreateView derives it from the device locale.
     */
    public final static String PREF_LANGUAGE = "language";
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Index 0 (English) is the fallback and is treated as checked when no language is known; index
     * 1 is Arabic.
     */
    private Locale[] mLanguages = new Locale[]{Locale.ENGLISH, arabicLocale};
    /**
     * Built by setSettings from the server's reply; it stays null until a settings fetch succeeds.
     */
    private HashMap<UserSetting, String> mUserSettings;
    /**
     * mUserId is null for guests, and the currency preference key is the user id, a hyphen and the
     * setting id, so a guest key starts with the text "null-" by Java string concatenation.
     */
    private String mPreferredCurrency, mUserId, mPreferredLanguage;
    /**
     * Id of the language button currently shown as checked; -1 until the language group is first
     * built.
     */
    private int mLastCheckedLanguageRB = -1;
    private RadioGroup rgCurrency;
    private RadioGroup rgLanguage;
    private CheckedTextView ctvNotifications;
    private LinearLayout llNotifications;
    private TextView tvMore;
    private View llLoading;
    /**
     * The pending settings fetch; loadSettings only starts a new one when this is null or no
     * longer invoking, which keeps repeated loads from sending duplicate requests.
     */
    private ExtendedCallAdapter mCall;
    /**
     * Captured in onCreateView and used by every view builder, so setUpCurrencyGroup and
     * addRadioButton must not run before onCreateView.
     */
    private Context mContext;

    /**
     * Expands the list to every currency, then swaps the label and listener so the next tap
     * collapses it; the label text is later compared to decide which of the two layouts to
     * rebuild.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setUpCurrencyGroup(rgCurrency, mPreferredCurrency, true);
            tvMore.setText(R.string.less___);
            tvMore.setOnClickListener(lessClickListener);
        }
    };

    /**
     * Mirror of the expand listener: shows the short list again and hands the tap back to the
     * expand listener.
     */
    private View.OnClickListener lessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setUpCurrencyGroup(rgCurrency, mPreferredCurrency, false);
            tvMore.setText(R.string.more___);
            tvMore.setOnClickListener(moreClickListener);
        }
    };


    @Override
    public void makeAnimation(Bundle args) {
        super.makeAnimation(args);
        // Missing pivots read as -1. Either pivot above zero picks a scale from that point; pivotX
        // of -2 with no pivotY picks entry from the right; everything else, including no arguments
        // at all, enters from the left.
        float pivotX = args.getFloat("pivotX", -1);
        float pivotY = args.getFloat("pivotY", -1);
        // The transition is only set from KitKat on; older devices show the fragment without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Visibility animation;
            if (pivotX > 0 || pivotY > 0)
                animation = new ScaleTransition(pivotX, pivotY);
            else if (pivotX == -2 && pivotY == -1)
                animation = new EnterFromRightTransition();
            else
                animation = new EnterFromLeftTransition();
            animation.setDuration(300);
            setEnterTransition(animation);
        }

    }

    @Override
    public void notify(Boolean value) {
        // Rebuilds the currency list for the new login state while keeping the current expanded or
        // collapsed layout. The Boolean argument is not used; a guest is always shown USD.
        if (CustomerManager.isUserLoggedIn()) {
            mUserId = CustomerManager.getUserId();
            mPreferredCurrency = MySalaamApplication.getPreference(mUserId + "-" + UserSetting.PREFERRED_CURRENCY.getId(), "USD");
        } else {
            mUserId = null;
            mPreferredCurrency = "USD";
        }
        if (tvMore.getText().equals(mContext.getResources().getString(R.string.more___)))
            setUpCurrencyGroup(rgCurrency, mPreferredCurrency, false);
        else
            setUpCurrencyGroup(rgCurrency, mPreferredCurrency, true);
    }

    @Override
    public void onDestroyView() {
        // Undoes the addObserver from onCreateView so that login changes no longer rebuild views
        // that have been torn down.
        CustomerManager.removeObserver(this);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, null);
        // Initialize views
        rgCurrency = (RadioGroup) rootView.findViewById(R.id.rgCurrency);
        rgLanguage = (RadioGroup) rootView.findViewById(R.id.rgLanguage);
        ctvNotifications = (CheckedTextView) rootView.findViewById(R.id.ctvNotifications);
        llNotifications = (LinearLayout) rootView.findViewById(R.id.llNotifications);
        tvMore = (TextView) rootView.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(moreClickListener);
        llLoading = rootView.findViewById(R.id.llLoading);

        // Must be set before loadSettings and the group builders below, all of which read
        // mContext.
        mContext = getContext();


        if (CustomerManager.isUserLoggedIn()) {
            mUserId = CustomerManager.getUserId();
        } else {
            mUserId = null;
        }

        // Fills mPreferredCurrency and mPreferredLanguage from preferences and may start a server
        // fetch whose reply arrives in success or one of the error methods.
        loadSettings();

        // With no stored language, English is chosen only when the device language is English; any
        // other device language, say French, yields Arabic. This has to run before the groups are
        // built, because addRadioButton calls equals on mPreferredLanguage.
        if (TextUtils.isEmpty(mPreferredLanguage))
            mPreferredLanguage = Locale.getDefault().getLanguage().equals(mLanguages[0].getLanguage()) ?
                    mLanguages[0].getLanguage() : mLanguages[1].getLanguage();
        //----------------------------------------
        // Setup Notifications
        //----------------------------------------

        ctvNotifications.setText(R.string.allow_notifications);
        // The CheckProperty constructor already installs itself as the click listener and sets the
        // checked state from the stored flag; this call assigns the same object again.
        ctvNotifications.setOnClickListener(new CheckProperty(ctvNotifications, PREF_PUSH_NOTIFICATIONS, onCheckedTextChangeListener));

        // The notifications container stays hidden; the push success callback hides it as well.
        visibility(llNotifications, false);

        //----------------------------------------
        // Setup Currency
        //----------------------------------------
        setUpCurrencyGroup(rgCurrency, mPreferredCurrency, false);
        setUpLanguageGroup(rgLanguage, mPreferredLanguage);
        // Recorded after the group is built so the language listener has a previous selection to
        // put back.
        mLastCheckedLanguageRB = rgLanguage.getCheckedRadioButtonId();

        rgCurrency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = null;

                // Guests never save; without a user id the change is ignored. The button text is
                // the currency code itself, so it is the value stored. A closing transition takes
                // the checked button out and adds it back, checking it before it is in the group.
                if (group.getChildCount() > 0 && group.findViewById(checkedId) != null && !TextUtils.isEmpty(mUserId)) {

                    // Only currency buttons are looked up here; dividers are also children, which
                    // is why the id lookup is checked first.
                    checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    mPreferredCurrency = checkedRadioButton.getText().toString();

                    // Save the currency
                    saveSetting(UserSetting.PREFERRED_CURRENCY.getId(), mPreferredCurrency);

                }
            }
        });

        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The new id is recorded first and then replaced by the previous one when a
                // restart follows, so the stored id stays on the language that was active before.
                int lastCheck = mLastCheckedLanguageRB;
                mLastCheckedLanguageRB = checkedId;
                if (group.getChildCount() > 0 && group.findViewById(checkedId) != null) {
                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    String lp = (String) checkedRadioButton.getTag();

                    // The selection counts as a change when the button's language code differs
                    // from the current one, ignoring case; picking the already active language
                    // does nothing.
                    if ((lp == null && !TextUtils.isEmpty(mPreferredLanguage))
                            || (lp != null && !lp.equalsIgnoreCase(mPreferredLanguage))) {
                        // Change language and restart HomeScreen
                        mLastCheckedLanguageRB = lastCheck;
                        mPreferredLanguage = lp;
                        MySalaamApplication.setPreference(PREF_LANGUAGE, mPreferredLanguage);
                        // The host activity is finished before the config and formatters are
                        // reset, so nothing in it renders with the old locale settings.
                        getActivity().finish();
                        MySalaamApplication.resetConfig();

                        // Force to reset all formatters
                        Utility.resetFormatters();

                        // With notifications on, the device is registered again so the push
                        // service gets the new language. On failure, callOnClick runs
                        // CheckProperty, which unchecks the box, stores false and then calls
                        // unregister through the checkbox listener.
                        if (ctvNotifications.isChecked()) {
                            OnRTRegisterCallback callback = new OnRTRegisterCallback() {
                                @Override
                                public void success() {
                                }

                                @Override
                                public void fail() {
                                    ctvNotifications.callOnClick();
                                }
                            };
                            registerTRPush(callback);
                        }

                        // CLEAR_TASK together with NEW_TASK drops every activity in the task and
                        // starts a fresh HomeScreen, so all screens reload in the new language.
                        Intent intent = new Intent(getActivity(), HomeScreen.class);
                        // Force to close all activities except HomeScreen
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                }
            }
        });

        //Checks if the user is logged in or not
        rgCurrency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests get the login dialog; for logged-in users a tap on the group does nothing
                // here.
                if (TextUtils.isEmpty(mUserId)) {
                    AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                    alertDialog.show();

                }
            }
        });


        CustomerManager.addObserver(this);

        return rootView;
    }


    /**
     * The preferred currency always comes first and checked, then the others in array order, each
     * followed by a divider. When collapsed, the loop stops after one other currency is added: if
     * the first array entry equals the preferred one it is skipped and the second is shown. If the
     * preferred code is missing from the array, every array entry is added after it. Buttons can
     * only be clicked when a user is logged in.
     */
    private void setUpCurrencyGroup(RadioGroup radioGroup, String check, boolean expended) {
        radioGroup.removeAllViews();
        String[] currencies = mContext.getResources().getStringArray(R.array.currency);
        RadioGroup.LayoutParams param_rb = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.view_default_margin);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.view_double_margin);
        param_rb.setMargins(margin, margin, margin, margin);
        // Starts at 2 and rises by one for each extra currency, so exceeding 2 means one has been
        // added.
        int i = 2;

        // Every caller passes mPreferredCurrency as check, so the button built here and the entry
        // skipped in the loop are the same currency.
        addRadioButton(radioGroup, mPreferredCurrency, null, param_rb, paddingRight, true, CustomerManager.isUserLoggedIn());

        // add divider
        addDivider(radioGroup);

        for (String curr : currencies) {
            if (!curr.equals(check)) {
                addRadioButton(radioGroup, curr, null, param_rb, paddingRight, false, CustomerManager.isUserLoggedIn());
                addDivider(radioGroup);
                i++;
            }
            if (!expended && i > 2)
                break;
        }
    }

    /**
     * Rebuilds the two language buttons, using each locale's display name as the text and its code
     * as the tag that the language listener reads back.
     */
    private void setUpLanguageGroup(RadioGroup radioGroup, String check) {
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams param_rb = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.view_default_margin);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.view_double_margin);
        param_rb.setMargins(margin, margin, margin, margin);
        boolean checked;
        // English is checked when check is empty or matches the English code, ignoring case; for a
        // code such as "fr", neither button ends up checked.
        checked = !(!TextUtils.isEmpty(check) && (mLanguages[0] == null || !check.equalsIgnoreCase(mLanguages[0].getLanguage())));
        addRadioButton(radioGroup, mLanguages[0].getDisplayLanguage(), mLanguages[0].getLanguage(), param_rb, paddingRight, checked, true);

        addDivider(radioGroup);


        checked = (!TextUtils.isEmpty(check) && check.equalsIgnoreCase(mLanguages[1].getLanguage()));
        addRadioButton(radioGroup, mLanguages[1].getDisplayLanguage(), mLanguages[1].getLanguage(), param_rb, paddingRight, checked, true);

    }


    /**
     * value becomes the button's tag, which is null for currencies and the language code for
     * languages. When Arabic is the active language, the text is right-aligned and padded on the
     * right, and the padding set just before is overwritten in either branch.
     */
    private void addRadioButton(RadioGroup rgView, String text, Object value, RadioGroup.LayoutParams param_rb, int margin, boolean checked, boolean clickable) {
        ContextThemeWrapper newContext = new ContextThemeWrapper(mContext, R.style.CustomnCheckBox);
        RadioButton radioButton = new RadioButton(newContext);
        radioButton.setText(text);
        radioButton.setLayoutParams(param_rb);
        radioButton.setPadding(margin, 0, 0, 0);
        if (mPreferredLanguage.equals(Language.ARABIC.getLowerCase())) {
            radioButton.setGravity(Gravity.RIGHT);
            radioButton.setPadding(0, 0, margin, 0);
        } else
            radioButton.setPadding(margin, 0, 0, 0);

        // Views get unique ids from API 17 on; the listeners look buttons up by these ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            radioButton.setId(View.generateViewId());

        // The checked state is set before the button joins the group, so the group takes it as its
        // checked button when it is added.
        radioButton.setChecked(checked);
        radioButton.setClickable(clickable);
        radioButton.setTag(value);
        rgView.addView(radioButton);
    }

    /**
     * A thin colored View added to the group itself, so child counts and ids in the group include
     * the dividers.
     */
    private void addDivider(RadioGroup rgView) {
        View divider = new View(mContext);
        divider.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.divider_height)));
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.dividerColor));
        rgView.addView(divider);
    }


    //----------------------------------------
    // Load settings
    //----------------------------------------
    private void loadSettings() {
        // A fetch from the server is wanted only when the stored currency comes back empty; it
        // then falls back to USD locally.
        boolean notifyBackend = false;

        mPreferredCurrency = MySalaamApplication.getPreference(mUserId + "-" + UserSetting.PREFERRED_CURRENCY.getId(), "USD");
        if (TextUtils.isEmpty(mPreferredCurrency)) {
            mPreferredCurrency = "USD";
            notifyBackend = true;
        }

        mPreferredLanguage = MySalaamApplication.getPreference(PREF_LANGUAGE, null);

        // The fetch needs a logged-in user and no call already in progress, and the user id is
        // refreshed here because it is part of the request.
        if (notifyBackend && (mCall == null || !mCall.isInvoking()) && CustomerManager.isUserLoggedIn()) {
            mUserId = CustomerManager.getUserId();
            showProgressIndicator();
            mCall = new ExtendedCallAdapter<>(RestClient.getInstance().getUserService().getSettingsByUser(mUserId));
            mCall.enqueue(this, false);
        }
    }


    /**
     * Shows the progress indicator.
     */
    public void showProgressIndicator() {
        // Only this method guards against llLoading being null.
        if (llLoading != null) {
            llLoading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hide the progress indicator.
     */
    public void hideProgressIndicator() {
        llLoading.setVisibility(View.GONE);

    }

    //----------------------------------------
    // ExtendedCallback methods
    //----------------------------------------
    @Override
    public void success(Response response, boolean append, Bundle args) {
        // A reply with at least one setting rebuilds the map. A server currency replaces the local
        // one, is saved under the per-user key, and redraws the list in its current layout, but
        // only while the fragment is attached. The prayer calculation method is only logged.
        hideProgressIndicator();

        List<UserSettingMapping> userSettings = (List<UserSettingMapping>) response.body();
        if (userSettings != null && userSettings.size() > 0) {
            setSettings(userSettings);
            // Override the local settings
            if (mUserSettings.containsKey(UserSetting.PREFERRED_CURRENCY)) {
                mPreferredCurrency = mUserSettings.get(UserSetting.PREFERRED_CURRENCY);
                MySalaamApplication.setPreference(mUserId + "-" + UserSetting.PREFERRED_CURRENCY.getId(), mPreferredCurrency);
                if (isAdded()) {
                    if (tvMore.getText().equals(mContext.getResources().getString(R.string.more___)))
                        setUpCurrencyGroup(rgCurrency, mPreferredCurrency, false);
                    else
                        setUpCurrencyGroup(rgCurrency, mPreferredCurrency, true);
                }
            }
            if (mUserSettings.containsKey(UserSetting.PRAYER_CALC_METHOD)) {
                Log.i(TAG, "PRAYER_CALC_METHOD : " + mUserSettings.get(UserSetting.PRAYER_CALC_METHOD) + " = " + CalcMethod.getById(mUserSettings.get(UserSetting.PRAYER_CALC_METHOD)).getMethodName(mContext));
            }

        }


    }

    /**
     * Every failure of the settings fetch hides the spinner and, if the fragment still has a view,
     * shows the same cannot-load message.
     */
    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle args) {
        hideProgressIndicator();


        if (this.isAdded() && this.getView() != null)
            Snackbar.make(this.getView(), R.string.settings_cannot_load, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<Response> callback, boolean append, Bundle args) {
        hideProgressIndicator();

        if (this.isAdded() && this.getView() != null)
            Snackbar.make(this.getView(), R.string.settings_cannot_load, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle args) {
        hideProgressIndicator();

        if (this.isAdded() && this.getView() != null)
            Snackbar.make(this.getView(), R.string.settings_cannot_load, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<Response> callback, boolean append, Bundle args) {
        hideProgressIndicator();

        if (this.isAdded() && this.getView() != null)
            Snackbar.make(this.getView(), R.string.settings_cannot_load, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<Response> callback, boolean append, Bundle args) {
        hideProgressIndicator();

        if (this.isAdded() && this.getView() != null)
            Snackbar.make(this.getView(), R.string.settings_cannot_load, Snackbar.LENGTH_SHORT).show();
    }

    //----------------------------------------
    // Save settings
    //----------------------------------------

    private void saveSetting(String settingId, String settingValue) {
        // Save the setting on the Local storage
        MySalaamApplication.setPreference(mUserId + "-" + settingId, settingValue);

        // Payload for the server: user id, setting id and value; its result goes to
        // saveSettingsCallback.
        UserSettingMapping setting = new UserSettingMapping();
        setting.setCdeUser(mUserId);
        setting.setCdeSetting(settingId);
        setting.setValue(settingValue);

        new ExtendedCallAdapter<>(RestClient.getInstance().getUserService().saveUserSettingsById(mUserId, setting))
                .enqueue(saveSettingsCallback, false);


    }

    //----------------------------------------
    // ExtendedCallback save settings
    //----------------------------------------
    ExtendedCallback saveSettingsCallback = new ExtendedCallback<Response>() {

        // A profile-response body shows either the updated message or the server's own error text;
        // any other body type shows nothing.
        @Override
        public void success(Response response, boolean append, Bundle args) {
            Log.d(TAG, "Request accepted.");

            hideProgressIndicator();

            if (response.body() instanceof ServerProfileResponseBean && isAdded() && getView() != null) {
                ServerProfileResponseBean resp = (ServerProfileResponseBean) response.body();
                if (resp.getResponseType() == ResponseType.SUCCESS)
                    Snackbar.make(getView(), R.string.settings_updated, Snackbar.LENGTH_SHORT).show();
                else
                    Snackbar.make(getView(), resp.getErrorMessage(), Snackbar.LENGTH_LONG).show();
            }

        }

        // The failure paths of a save differ only in logging; each hides the spinner and shows the
        // cannot-update message if a view exists.
        @Override
        public void unauthenticated(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle args) {
            Log.e(TAG, "Unauthenticated");

            hideProgressIndicator();

            if (isAdded() && getView() != null)
                Snackbar.make(getView(), R.string.settings_cannot_update, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void clientError(ServerErrorBean error, ExtendedCallback<Response> callback, boolean append, Bundle args) {
            hideProgressIndicator();

            if (isAdded() && getView() != null)
                Snackbar.make(getView(), R.string.settings_cannot_update, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<Response> callback, boolean append, Bundle args) {
            hideProgressIndicator();

            if (isAdded() && getView() != null)
                Snackbar.make(getView(), R.string.settings_cannot_update, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<Response> callback, boolean append, Bundle args) {
            Log.w(TAG, "networkError", e);
            hideProgressIndicator();

            if (isAdded() && getView() != null)
                Snackbar.make(getView(), R.string.settings_cannot_update, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<Response> callback, boolean append, Bundle args) {
            Log.e(TAG, t.getMessage(), t);
            hideProgressIndicator();

            if (isAdded() && getView() != null)
                Snackbar.make(getView(), R.string.settings_cannot_update, Snackbar.LENGTH_SHORT).show();
        }
    };
    /**
     * Runs after CheckProperty has already flipped and stored the checkbox, so value is the new
     * state: true registers the device and false unregisters it.
     */
    private OnCheckedTextChangeListener onCheckedTextChangeListener = new OnCheckedTextChangeListener() {
        @Override
        public void onCheckedChanged(final CheckedTextView checkedTextView, boolean value) {
            switch (checkedTextView.getId()) {
                case R.id.ctvNotifications:
                    //----------------------------------------
                    // Push Notifications
                    //----------------------------------------
                    OnRTRegisterCallback callback = new OnRTRegisterCallback() {
                        @Override
                        public void success() {
                            visibility(llNotifications, false);
                        }

                        // Flips the box back and stores the reverted flag, so the preference
                        // matches what the push service has after a failed request.
                        @Override
                        public void fail() {
                            // revert value
                            checkedTextView.setChecked(!checkedTextView.isChecked());
                            MySalaamApplication.setPreference(PREF_PUSH_NOTIFICATIONS, checkedTextView.isChecked());
                        }
                    };
                    if (value) {
                        // currently disabled!
                        registerTRPush(callback);
                    } else {
                        // currently enabled!
                        unregisterTRPush(callback);
                    }

                    break;
            }
        }
    };

    /**
     * Replaces the map on each call. Ids that fromStringId cannot map are dropped, and when an id
     * repeats, the later entry wins.
     */
    public void setSettings(List<UserSettingMapping> userSettings) {
        mUserSettings = new HashMap<>();
        for (UserSettingMapping usm : userSettings) {
            UserSetting us = UserSetting.fromStringId(usm.getCdeSetting());
            if (us != null) {
                mUserSettings.put(us, usm.getValue());
            }
        }

    }

    private void unregisterTRPush(final OnRTRegisterCallback onRTRegisterCallback) {
        // The device is identified by the Android secure id, and the environment string "prod"
        // goes with the request.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        showProgressIndicator();
        Call call = RestClient.getInstance().getTrPushService().unregister(deviceId, "prod");
        new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallBackImpl() {
            @Override
            public void success(Response response, boolean append, Bundle args) {
                super.success(response, append, args);

                // The spinner and message are only touched while the fragment is attached, but the
                // caller's callback runs either way.
                if (isAdded()) {
                    hideProgressIndicator();
                    Snackbar.make(SettingsFragment.this.getView(), R.string.device_unregistered, Snackbar.LENGTH_LONG).show();
                }
                onRTRegisterCallback.success();
                Log.d(TAG, "unregisterTRPush, success");
            }

            @Override
            public void fail(ServerErrorBean error, ExtendedCallback callback, boolean append, Bundle args) {
                super.fail(error, callback, append, args);
                if (isAdded()) {
                    hideProgressIndicator();
                    Snackbar.make(SettingsFragment.this.getView(), R.string.cannot_unregister_device, Snackbar.LENGTH_LONG).show();
                }
                onRTRegisterCallback.fail();
                Log.d(TAG, "unregisterTRPush, fail");

            }
        }, false);
    }

    private void registerTRPush(final OnRTRegisterCallback onRTRegisterCallback) {
        // A null or empty Firebase token only logs a warning, and the callback is never called, so
        // the checkbox keeps its new state.
        String token = FirebaseInstanceId.getInstance().getToken();

        if (!TextUtils.isEmpty(token)) {
            Device device = TRPUtils.generateDevice(getContext(), token);

            // The current language is sent with the registration, which is why a language change
            // registers again.
            Call call = RestClient.getInstance().getTrPushService().register(device, "prod", mPreferredLanguage);

            showProgressIndicator();
            new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallBackImpl() {
                @Override
                public void success(Response response, boolean append, Bundle args) {
                    super.success(response, append, args);
                    if (isAdded()) {
                        hideProgressIndicator();
                        Snackbar.make(SettingsFragment.this.getView(), R.string.device_successfully_registered, Snackbar.LENGTH_LONG).show();
                    }

                    onRTRegisterCallback.success();
                    Log.d(TAG, "registerTRPush, success");
                }

                @Override
                public void fail(ServerErrorBean error, ExtendedCallback callback, boolean append, Bundle args) {
                    super.fail(error, callback, append, args);
                    if (isAdded()) {
                        hideProgressIndicator();
                        Snackbar.make(SettingsFragment.this.getView(), R.string.cannot_register_device, Snackbar.LENGTH_LONG).show();
                    }
                    onRTRegisterCallback.fail();
                    Log.d(TAG, "registerTRPush, fail");
                }
            }, false);
        } else {
            Log.w(TAG, "registerTRPush, cannot register this device token is empty!");
        }
    }


    private void visibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, the host's drawer is told to highlight the settings
        // section.
        updateDrawerSelection(Section.SETTINGS_ALERTS);
    }

    public void updateDrawerSelection(Section mSection) {
        Activity activity = getActivity();
        // Hosts that do not implement DrawerSelectionListener, and null sections, are skipped
        // without error.
        if (activity instanceof DrawerSelectionListener) {
            DrawerSelectionListener dsl = (DrawerSelectionListener) getActivity();
            if (dsl != null && mSection != null)
                dsl.onSelect(mSection.getSectionId());
        }
    }

    /**
     * Reports a CheckedTextView's new checked state after it has been toggled and saved.
     */
    interface OnCheckedTextChangeListener {
        void onCheckedChanged(CheckedTextView checkedTextView, boolean value);
    }

    /**
     * Outcome of a push register or unregister request.
     */
    interface OnRTRegisterCallback {
        void success();

        void fail();
    }

    // Toggles a boolean preference bound to a CheckedTextView
    class CheckProperty implements View.OnClickListener {
        private CheckedTextView mCheckedTextView;
        private String mPropertyName;
        private OnCheckedTextChangeListener mOnSettingsChangedAction;

        public CheckProperty(CheckedTextView checkedTextView, String propertyName, OnCheckedTextChangeListener onSettingsChangedAction) {
            this.mCheckedTextView = checkedTextView;
            this.mPropertyName = propertyName;
            this.mCheckedTextView.setOnClickListener(this);
            this.mOnSettingsChangedAction = onSettingsChangedAction;
            // The stored flag defaults to true, so a box with no saved value starts checked.
            boolean isChecked = MySalaamApplication.getPreference(mPropertyName, true);
            this.mCheckedTextView.setChecked(isChecked);
        }

        @Override
        public void onClick(View view) {
            // Toggle, then persist, then notify: listeners always see the saved new state, and a
            // listener that reverts must write the preference again itself.
            mCheckedTextView.setChecked(!mCheckedTextView.isChecked());
            MySalaamApplication.setPreference(mPropertyName, mCheckedTextView.isChecked());
            if (this.mOnSettingsChangedAction != null) {
                mOnSettingsChangedAction.onCheckedChanged(this.mCheckedTextView, this.mCheckedTextView.isChecked());
            }
        }
    }


}
