/*
 * A screen for editing the signed-in user's profile: it takes a Profile from saved state or
 * arguments, or else fetches it, then fills and enables the form in updateProfile. The phone
 * country field works off two raw JSON maps merged into a PhoneCodeAdapter. The country is taken
 * from the stored number or, when there is none, from a one-shot geolocation lookup. A photo is
 * picked through a system chooser, which may first need the storage read permission. saveProfile
 * copies the inputs into the shared mProfile, checks names, phone and social links, and sends the
 * update; the two ExtendedCallbacks manage the progress overlay and report results.
 */
package com.tr.pelredex.salaam.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.tr.pelredex.salaam.constants.Constants;
import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ResponseType;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.ServerProfileResponseBean;
import com.tr.pelredex.salaam.rest.model.google.LocationInfo;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.FileUtility;
import com.tr.pelredex.salaam.support.GeolocationHandler;
import com.tr.pelredex.salaam.support.JsonHelper;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.MultipleSelectionSpinner;
import com.tr.pelredex.salaam.widgets.transitions.EnterFromRightTransition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Receives interest selections from the MultipleSelectionSpinner through onItemsSelected and
 * geolocation answers through update; both write into state that saveProfile later reads.
 */
public class ProfileEditFragment extends AnimationFragment implements MultipleSelectionSpinner.MultiSpinnerListener,
        GeolocationHandler.ResponseObserver {

    private static final String TAG = ProfileEditFragment.class.getSimpleName();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts when this
     * code comes back.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 34;

    /**
     * Labels passed to Utility.isValidUrl with the matching social link field in saveProfile.
     */
    private static final String FACEBOOK = "facebook";
    private static final String LINKEDIN = "linkedin";
    private static final String TWITTER = "twitter";

    /**
     * Container inside the inflated layout that the progress overlay is added to and removed from;
     * it stays null until onCreateView runs.
     */
    private ViewGroup rootView;
    private View progressView;

    private EditText etName;
    private EditText etLastName;
    private EditText etEmailAddress;
    private EditText etPhoneNumber;
    private EditText etFacebook;
    private EditText etTwitter;
    private EditText etLinked;
    private EditText etAboutMe;

    private AutoCompleteTextView etPhoneCountry;
    /**
     * Country entry from PhoneCodeAdapter used as the parse region in saveProfile. Null means no
     * country is resolved yet, and any edit of the country text sets it back to null.
     */
    private Map.Entry<String, String> mPhoneCodeSelected;

    private Button btnUpload;
    private Button btnSave;
    private MultipleSelectionSpinner spInterest;
    private ImageView ivPhoto;
    private TextView tvMandatoryTitle;
    private Switch sCommunity;
    private NestedScrollView svC;
    /**
     * Local file chosen as the new avatar; saveProfile encodes it into mProfile.newImage. It is
     * null while no file is chosen or while the read permission is still pending.
     */
    private File newImagePhoto;

    /**
     * The profile being edited. It is shared by the form, the interest listener, the save request
     * and the saved instance state, and saveProfile writes edits into it before validation.
     */
    private Profile mProfile;

    /**
     * Request code for the file chooser; onActivityResult compares against it and passes any other
     * code to the superclass.
     */
    private final int FILE_SELECT_CODE = 7642;

    /**
     * Uri picked while the storage permission was missing, kept so the grant callback can resolve
     * it. getImagePath clears it on every call.
     */
    private Uri mTempUri;

    @Override
    public void makeAnimation(Bundle arguments) {
        super.makeAnimation(arguments);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final EnterFromRightTransition slideTransition = new EnterFromRightTransition();
            slideTransition.setDuration(300);
            setEnterTransition(slideTransition);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and binds every widget. Data is filled later, in updateProfile, once a
        // profile is available.
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        rootView = (ViewGroup)view.findViewById(R.id.flContainerView);
        // The overlay is inflated against container for its layout params but not attached;
        // showProgressIndicator adds it to rootView on demand.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar, container, false);

        ivPhoto = (ImageView)view.findViewById(R.id.ivPhoto);
        etName = (EditText)view.findViewById(R.id.etFirstName);
        etLastName = (EditText)view.findViewById(R.id.etLastName);
        tvMandatoryTitle = (TextView)view.findViewById(R.id.tvMandatoryTitle);
        sCommunity = (Switch)view.findViewById(R.id.sCommunity);
        // The thumb drawable is swapped only on a user click. setChecked in updateProfile does not
        // call this listener, so a switch set from the profile keeps the thumb the layout gave it.
        sCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Switch s = (Switch)v;

                if (s.isChecked())
                    s.setThumbDrawable(getResources().getDrawable(R.drawable.switch_thumb_shape));
                else
                    s.setThumbDrawable(getResources().getDrawable(R.drawable.switch_thumb_shape_dark));
            }
        });

        etEmailAddress = (EditText)view.findViewById(R.id.etEmailAddress);
        etPhoneCountry = (AutoCompleteTextView)view.findViewById(R.id.etPhoneCountry);
        etPhoneNumber = (EditText)view.findViewById(R.id.etPhoneNumber);
        etFacebook = (EditText)view.findViewById(R.id.etFacebook);
        etTwitter = (EditText)view.findViewById(R.id.etTwitter);
        etLinked = (EditText)view.findViewById(R.id.etLinked);
        spInterest = (MultipleSelectionSpinner)view.findViewById(R.id.spInterest);
        etAboutMe = (EditText)view.findViewById(R.id.etAboutMe);
        svC = (NestedScrollView)view.findViewById(R.id.scrollView);

        btnUpload = (Button)view.findViewById(R.id.btnUpload);
        btnSave = (Button)view.findViewById(R.id.btnSave);

        // The spinner starts with no selections; updateProfile calls setItems again with the
        // profile's interests.
        List<String> interested = new ArrayList<>(0);
        List<String> lifestyles = getFilteredLifestyles();
        // Drops the first name left after GENERAL was filtered out. onItemsSelected removes
        // entries from its own list so its positions can be read against this one.
        lifestyles.remove(0);

        spInterest.setItems(lifestyles,
                interested,
                getString(R.string.choose_your_interests),
                this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over arguments, so edits copied into mProfile by saveProfile survive a
        // rotation instead of being replaced by the original argument.
        Bundle arguments = getArguments();
        if (savedInstanceState != null) {
            mProfile = savedInstanceState.getParcelable("profile_key");
        } else if (arguments != null) {
            mProfile = arguments.getParcelable("profile_key");
        }

        String customerId = CustomerManager.getUserId();

        // Fetches only when a user id exists and nothing was restored. With no user id and no
        // profile the form stays as inflated and the save button gets no listener.
        if(customerId!=null && mProfile == null) {
            showProgressIndicator();
            new ExtendedCallAdapter(RestClient.getInstance().getUserService().getProfile(customerId))
                    .enqueue(profileCallback, false);
        }

        // The mandatory string must contain "*". indexOf returns -1 otherwise and the span range
        // would then be invalid. Only that one character is coloured orange.
        Spannable span = new SpannableString(getString(R.string.mandatory));
        int startMandatory = getString(R.string.mandatory).indexOf("*");
        // API 23 added the getColor overload that takes a Theme; older versions use the deprecated
        // one-argument form.
        if(android.os.Build.VERSION.SDK_INT >= 23){
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange, null)),
                    startMandatory,
                    startMandatory + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            //noinspection deprecation
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange)),
                    startMandatory,
                    startMandatory + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A restored or passed profile fills the form at once; a fetched one is applied later by
        // profileCallback.
        if(mProfile!= null){
            updateProfile();
        }
        tvMandatoryTitle.setText(span);

    }

    /**
     * Sends a "Profile Action" event with the action, profile id and full name. It reads mProfile,
     * so it must only run once a profile is loaded.
     */
    private void trackMixPanel(final String action){
        Analytics.track(getContext(),"Profile Action", new HashMap<String, String>() {{
            put("Action", action);
            put("ID", mProfile.id);
            put("Name", mProfile.getFullName());
        }},true);
    }

    /**
     * Handles the profile fetch. Every outcome removes the progress overlay, and only success
     * touches mProfile.
     */
    ExtendedCallback<Response> profileCallback = new ExtendedCallback<Response>() {
        @Override
        public void success(Response response, boolean fromCache, Bundle arguments) {
            Log.d(TAG, "Request accepted.");

            hideProgressIndicator();
            // Any body that is not a Profile is ignored silently after the overlay is hidden, and
            // the form stays unfilled.
            if (response.body() instanceof Profile) {
                // The response can arrive after the fragment is detached; updating the form then
                // would touch resources with no host.
                if(isAdded()) {
                    mProfile = (Profile)response.body();

                    updateProfile();
                }
            }
        }

        @Override
        public void unauthenticated(Response<?> errorResponse, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            Log.e(TAG, "Unauthenticated");

            hideProgressIndicator();
            // Each failure branch shows the same "cannot load" message, and only while the
            // fragment is added and its view exists.
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void clientError(ServerErrorBean errorBody, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<Response> call, boolean fromCache,
                Bundle arguments) {
            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<Response> call, boolean fromCache,
                Bundle arguments) {
            Log.w(TAG, "networkError", e);

            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            Log.e(TAG, t.getMessage(), t);

            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_load_profile, Snackbar.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Fills every input from mProfile, enables them, builds the phone country adapter, picks the
     * initial country, reloads the interest spinner and wires the save and upload buttons. It does
     * nothing when mProfile is null.
     */
    private void updateProfile() {
        if (mProfile != null) {

            etName.setText(mProfile.firstName);
            etLastName.setText(mProfile.familyName);
            // The switch starts from the loaded profile. saveProfile writes "1" or "0" from it,
            // so saving untouched keeps the stored value.
            sCommunity.setChecked("1".equals(mProfile.community));
            etPhoneNumber.setText(mProfile.telephone);
            etEmailAddress.setText(mProfile.email);
            etAboutMe.setText(mProfile.about);

            etFacebook.setText(mProfile.facebook);
            etTwitter.setText(mProfile.twitter);
            etLinked.setText(mProfile.linkedin);

            // The inputs become usable only here, so the form cannot be edited or saved before a
            // profile is present.
            etName.setEnabled(true);
            etLastName.setEnabled(true);
            sCommunity.setEnabled(true);
            etPhoneNumber.setEnabled(true);
            etPhoneCountry.setEnabled(true);
            // The widget treats a threshold of 0 as 1, so suggestions start from the first typed
            // character.
            etPhoneCountry.setThreshold(0);
            etAboutMe.setEnabled(true);
            etFacebook.setEnabled(true);
            etTwitter.setEnabled(true);
            etLinked.setEnabled(true);
            spInterest.setEnabled(true);
            spInterest.setClickable(true);
            btnSave.setEnabled(true);

            // Both maps start empty. If reading a raw file throws, the adapter is built from
            // whatever was read before the failure.
            Map<String, String> phoneCodes = new LinkedHashMap<>(0);
            Map<String, String> countries = new LinkedHashMap<>(0);
            InputStream is = null;

            try {
                is = getResources().openRawResource(R.raw.phone_codes);
                Reader reader = new InputStreamReader(is);
                // Gson fills a map of the class of the empty LinkedHashMap, so entries keep the
                // order they have in the JSON file.
                phoneCodes = JsonHelper.getGson().fromJson(reader, phoneCodes.getClass());
                // The first stream is closed here because the variable is reused; the finally
                // block closes only the stream it holds last.
                is.close();

                is = getResources().openRawResource(R.raw.countries);
                reader = new InputStreamReader(is);
                countries = JsonHelper.getGson().fromJson(reader, countries.getClass());
            } catch (Exception e) {
                Log.e(TAG, "Error opening InputStream from file \"menu.json\"", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Error closing InputStream.", e);
                    }
                }
            }

            // Copy all the elements from countries
            List<Map.Entry<String, String>> entries = new ArrayList<>(countries.entrySet());

            // Sort entries
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(@NonNull Map.Entry<String, String> first,
                        @NonNull Map.Entry<String, String> second) {
                    return first.getValue().compareTo(second.getValue());
                }
            });

            // Copy the sorted elements from entries
            Map<String, String> sortedCodes = new LinkedHashMap<>(entries.size());
            // The result takes the keys in the sorted country order, each paired with its value
            // from phoneCodes. A key missing from phoneCodes is paired with null.
            for(Map.Entry<String, String> entry : entries) {
                sortedCodes.put(entry.getKey(), phoneCodes.get(entry.getKey()));
            }

            // The adapter gets the merged codes map and the countries map, and findByCode searches
            // it by calling code.
            PhoneCodeAdapter phoneCodeAdapter =
                    new PhoneCodeAdapter(getContext(), sortedCodes, countries, R.layout.country_code_item);

            etPhoneCountry.setAdapter(phoneCodeAdapter);
            etPhoneCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Items are the adapter's map entries; choosing one also clears any phone
                    // error left from a failed save.
                    mPhoneCodeSelected = (Map.Entry<String, String>)adapterView.getItemAtPosition(i);
                    etPhoneNumber.setError(null);
                }
            });

            // A click opens the full suggestion list without any typing.
            etPhoneCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etPhoneCountry.showDropDown();
                }
            });

            // A stored number decides the country. Without one, the country is filled in
            // asynchronously by update() after a location request.
            if (!TextUtils.isEmpty(mProfile.telephone)) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber numberProto;
                try {
                    // A "+" is prefixed when missing. For example, stored "442079460000" becomes
                    // "+442079460000", which parses to country code 44 and national number
                    // 2079460000.
                    String telephone = mProfile.telephone.startsWith("+") ?
                            mProfile.telephone : "+" + mProfile.telephone;

                    // A "+" is added so a stored number is read as international. The device
                    // locale's country is passed as the default region.
                    numberProto = phoneUtil.parse(telephone, Locale.getDefault().getCountry());
                    if (numberProto.hasCountryCode()) {
                        int countryCode = numberProto.getCountryCode();

                        Map.Entry<String, String> phoneCode =
                                phoneCodeAdapter.findByCode(String.valueOf(countryCode));

                        // mPhoneCodeSelected is set even when findByCode finds nothing, which
                        // leaves it null and leaves both phone fields as set above.
                        mPhoneCodeSelected = phoneCode;
                        if (phoneCode != null) {
                            // Both branches put the entry's value into the country field; the
                            // two-argument overload exists only from API 17.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                etPhoneCountry.setText(mPhoneCodeSelected.getValue(), true);
                            } else {
                                etPhoneCountry.setText(mPhoneCodeSelected.getValue());
                            }
                            // The national number is a long, so the field shows digits only, with
                            // no spaces; in the example above it shows 2079460000.
                            etPhoneNumber.setText(String.valueOf(numberProto.getNationalNumber()));
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "updateProfile, could not parse the phone number", e);
                }
            } else {
                // The observer is registered before the request so the answer is not missed;
                // update() and onDestroyView remove it again.
                GeolocationHandler.getInstance().addObserver(this);
                GeolocationHandler.getInstance().initialize(this);
                GeolocationHandler.getInstance().requestGeolocation(this, "");
            }

            // The watcher is attached only after the country field was filled from the stored
            // number, so that fill does not clear mPhoneCodeSelected. Any text change after this
            // point does clear it.
            etPhoneCountry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mPhoneCodeSelected = null;
                }

                @Override
                public void afterTextChanged(Editable charSequence) {
                }
            });

            // Stored interest ids become display names through Lifestyle, so the spinner can mark
            // them as selected among the filtered names.
            List<String> interested = new ArrayList<>(0);
            if (mProfile.interestArea != null && mProfile.interestArea.length > 0) {
                for (String id : mProfile.interestArea) {
                    interested.add(Lifestyle.fromId(id).getLifestyle(getContext()));
                }
            }
            List<String> lifestyles = getFilteredLifestyles();
            lifestyles.remove(0);

            spInterest.setItems(lifestyles,
                    interested,
                    getString(R.string.choose_your_interests),
                    this);

            // The save and upload listeners are attached here, so neither button acts until a
            // profile has been applied.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveProfile();
                }
            });

            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePhoto();
                }
            });

            // Shows the current avatar, or the profile_avatar drawable as placeholder.
            CustomerManager.loadAvatar(getActivity(), mProfile.photo, ivPhoto, R.drawable.profile_avatar);
        }
    }

    @NonNull
    private List<String> getFilteredLifestyles() {
        List<String> listLifestyleNames =
                new ArrayList<>(Arrays.asList(Lifestyle.getLifestyleNames(getContext())));
        // Remove general tag
        listLifestyleNames.remove(Lifestyle.GENERAL.getLifestyle(getContext()));
        return listLifestyleNames;
    }

    /**
     * Opens a chooser for any openable image. When no app can handle it, a Snackbar is shown and
     * nothing else changes.
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);

        } catch (ActivityNotFoundException e) {
            if(getView() != null) {
                Snackbar.make(getView(), R.string.cannot_start_a_chooser, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode);

        if(requestCode == FILE_SELECT_CODE) {
            if(data != null && data.getData() != null) {
                final Uri uri = data.getData();
                if(uri != null) {
                    newImagePhoto = getImagePath(uri);
                    if(newImagePhoto != null) {
                        Log.d(TAG, "onActivityResult, image path: " + newImagePhoto);
                        // The bitmap is decoded at the view's current size, so it is not loaded
                        // larger than the ImageView.
                        ivPhoto.setImageBitmap(Utility.decodeSampledBitmapFromPath(
                                newImagePhoto.getAbsolutePath(), ivPhoto.getWidth(), ivPhoto.getHeight()));
                    }
                }
            }
        }  else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a content Uri into a File through FileUtility when storage can be read. Otherwise it
     * requests the permission, stores the Uri in mTempUri and returns null, and
     * onRequestPermissionsResult then calls this method again.
     */
    private File getImagePath(final Uri uri) {
        File newImage = null;
        mTempUri = null;
        int hasReadSDPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasReadSDPermission != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale is due, a dialog explains it first. Cancel leaves
            // mTempUri null, so even a later grant then loads nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.permission_dialog_title))
                        .setMessage(getActivity().getString(R.string.file_chooser_dialog_message))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_READ_EXTERNAL_STORAGE);
                                // Stored only once the user agrees, so the grant callback has a
                                // Uri to resolve.
                                mTempUri = uri;
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_EXTERNAL_STORAGE);
                mTempUri = uri;
            }
        } else {
            // FileUtility may find no path for the Uri; newImage then stays null and no photo is
            // queued.
            String path = FileUtility.getPath(getContext(), uri);
            if (path != null) {
                newImage = new File(path);
            }
        }

        return newImage;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // A denial, an empty result or a missing stored Uri all end with the "cannot read
                // a photo" message. On a grant, getImagePath runs again and now takes its
                // file-path branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && mTempUri != null) {

                    newImagePhoto = getImagePath(mTempUri);
                    if (newImagePhoto != null) {
                        ivPhoto.setImageBitmap(Utility.decodeSampledBitmapFromPath(
                                newImagePhoto.getAbsolutePath(), ivPhoto.getWidth(), ivPhoto.getHeight()));
                    }
                } else {
                    if (getView() != null) {
                        Snackbar.make(getView(), R.string.cannot_read_a_photo, Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Copies the form into mProfile, validates it, and sends the update only when every check
     * passes. The scroll to the last failing field happens either way.
     */
    private void saveProfile() {
        Log.d(TAG, "saveProfile");
        boolean valid = true;

        // These fields are written before validation, so invalid text stays in mProfile and is
        // saved with the instance state.
        mProfile.firstName = etName.getText().toString();
        mProfile.familyName = etLastName.getText().toString();
        mProfile.about = etAboutMe.getText().toString();
        mProfile.facebook = etFacebook.getText().toString();
        mProfile.twitter = etTwitter.getText().toString();
        mProfile.linkedin = etLinked.getText().toString();
        mProfile.community = sCommunity.isChecked() ? "1" : "0";

        // Each failing field overwrites this, so the last failure checked wins: phone over family
        // name over first name. The social link errors do not set it.
        View vToScroll = null;
        if (TextUtils.isEmpty(mProfile.firstName)) {
            valid = false;
            etName.setError(getResources().getString(R.string.login_invalid_first_name_message));
            vToScroll = etName;
        }
        if (TextUtils.isEmpty(mProfile.familyName)) {
            valid = false;
            etLastName.setError(getResources().getString(R.string.login_invalid_family_name_message));
            vToScroll = etLastName;
        }

        String phone = etPhoneNumber.getText().toString();
        // The raw text is stored first, so an empty field saves an empty telephone, and a parse
        // failure leaves the raw text in mProfile.
        mProfile.telephone = phone;
        if (!TextUtils.isEmpty(phone)) {
            // Typed text that was never picked from the list is looked up by calling code. For
            // example, a country field reading "44" resolves to the entry findByCode returns for
            // "44".
            if (mPhoneCodeSelected == null && etPhoneCountry.getText().length() > 0) {
                PhoneCodeAdapter phoneCodeAdapter = (PhoneCodeAdapter)etPhoneCountry.getAdapter();
                mPhoneCodeSelected = phoneCodeAdapter.findByCode(etPhoneCountry.getText().toString());
            }

            if (mPhoneCodeSelected == null) {
                etPhoneNumber.setError(getResources().getString(R.string.invalid_country_code));
                vToScroll = etPhoneNumber;
                valid = false;
            } else {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber numberProto;
                try {
                    // The entry's key is the default region. For a key GB, "020 7946 0000" parses
                    // and is stored in INTERNATIONAL format as "+44 20 7946 0000".
                    numberProto = phoneUtil.parse(phone, mPhoneCodeSelected.getKey());
                    mProfile.telephone =
                            phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    Log.d(TAG, "saveProfile, phone number: " + mProfile.telephone);
                } catch (NumberParseException e) {
                    Log.w(TAG, "saveProfile", e);

                    etPhoneNumber.setError(getResources().getString(R.string.invalid_phone));
                    vToScroll = etPhoneNumber;
                    valid = false;
                }
            }
        }

        // Each link must match Android's WEB_URL pattern and pass Utility.isValidUrl with its
        // label; empty links are skipped and stay empty.
        if (!TextUtils.isEmpty(mProfile.facebook)) {
            if (!Patterns.WEB_URL.matcher(mProfile.facebook).matches() ||
                    !Utility.isValidUrl(mProfile.facebook, FACEBOOK)) {
                etFacebook.setError(getResources().getString(R.string.facebook_url_is_not_valid));
                valid = false;
            }
        }

        if (!TextUtils.isEmpty(mProfile.twitter)) {
            if (!Patterns.WEB_URL.matcher(mProfile.twitter).matches() ||
                    !Utility.isValidUrl(mProfile.twitter, TWITTER)) {
                etTwitter.setError(getResources().getString(R.string.twitter_url_is_not_valid));
                valid = false;
            }
        }

        if (!TextUtils.isEmpty(mProfile.linkedin)) {
            if (!Patterns.WEB_URL.matcher(mProfile.linkedin).matches() ||
                    !Utility.isValidUrl(mProfile.linkedin, LINKEDIN)) {
                etLinked.setError(getResources().getString(R.string.linkedin_url_is_not_valid));
                valid = false;
            }
        }

        // The photo is encoded even when validation fails. On an IOException nothing is sent, the
        // user is told the photo could not be read, and the next save goes without it.
        if (newImagePhoto != null) {
            try {
                String base64 = Utility.encodeBitmapToBase64(
                        newImagePhoto.getAbsolutePath(), Constants.AVATAR_DEF_WIDTH, Constants.AVATAR_DEF_HEIGHT);
                mProfile.newImage = "data:image/png;base64," + base64;
            } catch(IOException e) {
                e.printStackTrace();
                valid = false;
                newImagePhoto = null;
                if (getView() != null) {
                    Snackbar.make(getView(), R.string.cannot_read_a_photo, Snackbar.LENGTH_SHORT).show();
                }
            }
        }

        // Nothing is sent while any check failed, but the error marks and the copied values stay
        // in place for the next attempt.
        if(valid) {
            String customerId = CustomerManager.getUserId();

            if(customerId!=null && mProfile!=null){
                InputMethodManager imm =
                        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden before the overlay goes up, so it does not cover the
                // progress view.
                imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);

                showProgressIndicator();
                new ExtendedCallAdapter(RestClient.getInstance().getUserService().updateProfile(customerId, mProfile))
                        .enqueue(updateProfileCallback, false);
            }
        }

        if (vToScroll != null) {
            final View finalVToScroll = vToScroll;
            // Posted so the scroll runs on the next pass of the UI queue, after the error marks
            // have been applied.
            svC.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the field's top minus its own height, leaving one field height of
                    // room above it. For example, top 800 and height 120 scroll to 680.
                    svC.smoothScrollTo(0, finalVToScroll.getTop() - finalVToScroll.getHeight());
                }
            });
        }
    }

    /**
     * Handles the save request. Like profileCallback, it always removes the overlay first and
     * reports only while the fragment is added with a view.
     */
    ExtendedCallback<Response> updateProfileCallback = new ExtendedCallback<Response>() {
        @Override
        public void success(Response response, boolean fromCache, Bundle arguments) {
            Log.d(TAG, "Request accepted.");

            hideProgressIndicator();
            if (response.body() instanceof ServerProfileResponseBean) {
                if(isAdded() && getView() != null) {
                    final ServerProfileResponseBean resp = (ServerProfileResponseBean)response.body();
                    // A SUCCESS reply drops the cached avatar for mProfile.photo and loads it
                    // again, so a new upload shows instead of the cached image, and the edit is
                    // tracked.
                    if (resp.getResponseType() == ResponseType.SUCCESS) {
                        Snackbar.make(getView(), R.string.profile_updated, Snackbar.LENGTH_SHORT).show();
                        CustomerManager.invalidateAvatar(getActivity(),  mProfile.photo, 0L);
                        CustomerManager.loadAvatar(getActivity(), mProfile.photo, ivPhoto, R.drawable.profile_avatar);
                        trackMixPanel("Edit");
                    } else {
                        // On any other response type the server's own error message is shown, for
                        // longer than the fixed messages.
                        Snackbar.make(getView(), resp.getErrorMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void unauthenticated(Response<?> errorResponse, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            Log.e(TAG, "Unauthenticated");

            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_update_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void clientError(ServerErrorBean errorBody, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_update_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void serverError(Response<?> response, ExtendedCallback<Response> call, boolean fromCache,
                Bundle arguments) {
            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_update_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void networkError(IOException e, ExtendedCallback<Response> call, boolean fromCache,
                Bundle arguments) {
            Log.w(TAG, "networkError", e);

            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_update_profile, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unexpectedError(Throwable t, ExtendedCallback<Response> call,
                boolean fromCache, Bundle arguments) {
            Log.e(TAG, t.getMessage(), t);

            hideProgressIndicator();
            if(isAdded() && getView() != null) {
                Snackbar.make(getView(), R.string.profile_cannot_update_profile, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    public void showProgressIndicator() {
        // The parent check stops the overlay from being added twice when a second request starts
        // while one is still shown.
        if (progressView != null && progressView.getParent() == null) {
            getRootView().addView(progressView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hideProgressIndicator() {
        ViewGroup layout = getRootView();
        if (layout != null) {
            // removeView does nothing when the overlay is not attached, so hiding twice or before
            // showing is harmless.
            getRootView().removeView(progressView);
            getRootView().setVisibility(View.VISIBLE);
        }
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onItemsSelected(boolean[] selected) {
        List<String> interests = new ArrayList<>();
        List<Lifestyle> lifestyles = new ArrayList<>(Arrays.asList(Lifestyle.lifestyles));
        // Remove general tag
        lifestyles.remove(0);
        lifestyles.remove(Lifestyle.GENERAL);
        for (int i=0; i < selected.length; i++) {
            if (selected[i]) {
                interests.add(lifestyles.get(i).getId());
            }
        }
        // The array holds only the chosen ids and replaces the old one; with nothing chosen it is
        // an empty array.
        mProfile.interestArea = interests.toArray(new String[interests.size()]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the edited profile across recreation; onViewCreated reads it back under the same
        // key.
        outState.putParcelable("profile_key", mProfile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard when the screen stops, but only once the root view exists.
        View view = getRootView();
        if(view != null) {
            InputMethodManager imm =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching here means a late geolocation answer cannot write into a view that has been
        // destroyed.
        GeolocationHandler.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(GeolocationHandler.GeolocationResponse response) {
        Object item = response.getItem();
        if (item instanceof LocationInfo) {
            LocationInfo locationInfo = (LocationInfo)item;
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The address country is read as a region code. For example, "DE" gives 49;
            // PhoneNumberUtil returns 0 for a region it does not know.
            final int countryCode =
                    phoneUtil.getCountryCodeForRegion(locationInfo.getAddress().getCountryCode());

            final Activity activity = getActivity();
            if (activity != null) {
                // The text change is posted to the UI thread so the widget is only touched there,
                // and it is skipped once the fragment has no activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etPhoneCountry.setText(String.valueOf(countryCode));
                    }
                });
            }
        }
        // The observer is removed after the first answer of any type, so the lookup fills the
        // field at most once for each registration.
        GeolocationHandler.getInstance().removeObserver(this);
    }
}
