/*
 * Finds nearby mosques. It gets location permission, subscribes to a shared geolocation handler
 * while the fragment is resumed, and once a fix arrives queries a Google places service for
 * mosques within a fixed radius of that point. A successful response goes first to updateview and
 * then to processResult, which subclasses implement to show the results as a list or on a map.
 * Failure callbacks hide the progress indicator and, while the fragment is attached, replace the
 * root view's children with a reusable error panel whose reload button retries. The compass view
 * gets the same location and reads only between onResume and onPause.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.quibla.CompassView;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClientGoogle;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.google.GooglePlaceResults;
import com.tr.pelredex.salaam.rest.model.google.LocationInfo;
import com.tr.pelredex.salaam.rest.model.google.Result;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.GeolocationHandler;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.ObjectLoaderFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public abstract class IslamicSitesBaseFragment
        extends ObjectLoaderFragment<GooglePlaceResults>
        implements GeolocationHandler.ResponseObserver {
    public static final String ARG_LOCATION = "location";
    /**
     * Request code that links the permission request made in onResume to its handling in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ACCESS_LOCATION = 35;
    private static final String STATUS_OK = "OK";
    public static final String TAG = IslamicSitesBaseFragment.class.getName();
    private CompassView compassView;
    /**
     * Search radius passed to the places query as its string form, so 1000 becomes "1000".
     */
    private int radius = 1000;
    /**
     * Starts at latitude 0 and longitude 0, which loadData treats as no fix yet. update() changes
     * this same instance in place, so anything holding the reference, such as the list adapter,
     * sees the new coordinates.
     */
    protected Location location = new Location("");
    /**
     * Error panel inflated on first use and shared by every showError call.
     */
    private View errorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        compassView = (CompassView) view.findViewById(R.id.compassView);
        // progressView is inherited; setProgressBarViewVisible ignores it while it is null.
        progressView = view.findViewById(R.id.pbLoading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is requested only when neither fine nor coarse location is granted; having
        // either one skips this whole block.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If the system says a rationale should be shown for either permission, an explanatory
            // dialog asks first. Only its positive button makes the request, and cancel just
            // closes it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AlertDialog requestPermissionsDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.permission_dialog_title))
                        .setMessage(getActivity().getString(R.string.access_location_dialog_message))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        REQUEST_ACCESS_LOCATION);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                requestPermissionsDialog.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_ACCESS_LOCATION);
            }

        }

        // These steps run whether or not permission was just requested, so a geolocation request
        // goes out even while the permission prompt is open. The observer registered here is
        // removed in onPause, so updates arrive only while the fragment is resumed.
        GeolocationHandler handler = GeolocationHandler.getInstance();
        handler.initialize(this);
        handler.addObserver(this);
        GeolocationHandler.getInstance().requestGeolocation("");
        // compassView is found in onViewCreated, which runs before onResume.
        compassView.startReading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the observer registration and compass reading started in onResume.
        GeolocationHandler.getInstance().removeObserver(this);
        compassView.stopReading();
    }

    @Override
    protected void loadData(Bundle args) {
        // A location still at exactly 0,0 means no fix has arrived, so no request is made. On a
        // fresh fragment this holds until update() stores real coordinates.
        if (location.getLongitude() == 0 && location.getLatitude() == 0) {
            return;
        }
        setProgressBarViewVisible(true);
        // The first argument is "latitude,longitude", so 41.0 and 29.0 give "41.0,29.0". The
        // keyword is fixed to mosque and the language follows the device locale, for example "en".
        Call<GooglePlaceResults> call = RestClientGoogle.getInstance().getGoogleService().getSites(
                String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()),
                String.valueOf(radius),
                "mosque",
                Locale.getDefault().getLanguage(),
                getString(R.string.google_api_key)
        );
        // The wrapped call is kept in mCall. Its callbacks come back to this fragment's success or
        // error methods with append false and args passed through.
        mCall = new ExtendedCallAdapter<>(call);
        mCall.enqueue(this, false, args);
    }

    @Override
    public void success(Response<GooglePlaceResults> response, boolean append, Bundle args) {
        // A response without a body is ignored, and the progress indicator stays as it was.
        if (response.body() != null) {
            setProgressBarViewVisible(false);
            // updateview runs before processResult, and the view event is tracked only after both.
            super.success(response, append, args);
            updateview(response.body().getResults());
            processResult(response.body().getResults());
            trackMixPanel("View");
        }
    }

    protected abstract void processResult(List<Result> results);

    protected abstract void updateview(List<Result> results);

    /**
     * Each error callback hides progress first, then shows the error only while the fragment is
     * attached, because showError needs resources and the root view.
     */
    @Override
    public void unauthenticated(Response<?> response, ExtendedCallback<GooglePlaceResults> callback, boolean append, Bundle args) {
        setProgressBarViewVisible(false);
        if (isAdded()) {
            showError(response.message(), callback, append);
        }
    }

    @Override
    public void clientError(ServerErrorBean error, ExtendedCallback<GooglePlaceResults> callback, boolean append, Bundle args) {
        setProgressBarViewVisible(false);
        // A null error bean shows nothing beyond hiding progress.
        if (error != null && isAdded()) {
            showError(error.getUserMessage(), callback, append);
        }
    }

    @Override
    public void serverError(Response<?> response, ExtendedCallback<GooglePlaceResults> callback, boolean append, Bundle args) {
        setProgressBarViewVisible(false);
        if (isAdded()) {
            showError(response.message(), callback, append);
        }
    }

    @Override
    public void networkError(IOException e, ExtendedCallback<GooglePlaceResults> callback, boolean append, Bundle args) {
        setProgressBarViewVisible(false);
        if (isAdded()) {
            showError(e.getLocalizedMessage(), callback, append);
        }
    }

    @Override
    public void unexpectedError(Throwable t, ExtendedCallback<GooglePlaceResults> callback, boolean append, Bundle args) {
        setProgressBarViewVisible(false);
        if (isAdded()) {
            showError(t.getMessage(), callback, append);
        }
    }

    /**
     * Does nothing while progressView is null, for example before onViewCreated has run.
     */
    private void setProgressBarViewVisible(boolean isVisible) {
        if (progressView != null) {
            if (!isVisible) {
                progressView.setVisibility(View.INVISIBLE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Default retry: the reload button runs loadData(null) with the current location and then
     * removes the panel.
     */
    protected void showError(String message, ExtendedCallback callback, boolean append) {
        showError(message, callback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(null);
                hideError();
            }
        }, append);
    }

    /**
     * Sets every current child of the root view to GONE and lays the error panel over the whole
     * root. The reload button gets the given listener, replacing any earlier one.
     */
    void showError(String message, ExtendedCallback callback, View.OnClickListener onClickListener, boolean append) {
        ViewGroup rootView = getRootView();
        if (isAdded() && rootView != null) {
            if (errorView == null) {
                // Inflated without a parent so it can be attached to whichever root view is
                // current.
                errorView = LayoutInflater.from(getContext()).inflate(R.layout.error, null, true);
            }
            // A view can have only one parent, so a panel still attached from an earlier call is
            // removed first; otherwise addView would throw.
            if (errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            setProgressBarViewVisible(false);
            TextView errorMessage = (TextView) errorView.findViewById(R.id.tvMessage);
            errorMessage.setTextColor(getResources().getColor(R.color.textColorBlack));
            for (int i = 0; i < rootView.getChildCount(); i++) {
                rootView.getChildAt(i).setVisibility(View.GONE);
            }
            rootView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            final View btnRefresh = errorView.findViewById(R.id.btnReload);
            btnRefresh.setOnClickListener(onClickListener);
        } else {
            Log.d(TAG, "showError: current Fragment is not added to Activity");
        }
    }

    /**
     * Sets every remaining child to VISIBLE whatever its state before showError, except
     * FloatingActionButton instances, which stay GONE.
     */
    public void hideError() {
        if (getRootView() != null && errorView != null) {
            getRootView().removeView(errorView);
            for (int i = 0; i < getRootView().getChildCount(); i++) {
                View v = getRootView().getChildAt(i);
                if (!(v instanceof FloatingActionButton)) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends one analytics event whose properties name the action, for example "View", and the
     * tool.
     */
    private void trackMixPanel(final String action) {
        Analytics.track(getContext(),
                "Tool Action", new HashMap<String, String>() {{
                    put("Action", action);
                    put("Tool Name", "Qibla & Mosques");
                }}, true);
    }

    @Override
    public void update(final GeolocationHandler.GeolocationResponse response) {
        // The work is posted to the UI thread because it touches views and starts loading; nothing
        // happens once the fragment is detached.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A LocationInfo item carries a fix. Its coordinates overwrite location in
                    // place, start a search and update the compass. Any other item is treated as a
                    // failure.
                    if (response.getItem() instanceof LocationInfo) {
                        IslamicSitesBaseFragment.this.location.setLatitude(((LocationInfo) response.getItem()).getLatitude());
                        IslamicSitesBaseFragment.this.location.setLongitude(((LocationInfo) response.getItem()).getLongitude());
                        loadData(null);
                        compassView.updateLocation(IslamicSitesBaseFragment.this.location);
                    } else {
                        setProgressBarViewVisible(false);
                        // This retry asks for a new geolocation rather than reloading, and shows
                        // progress until the next update arrives.
                        showError(getString(R.string.common_connection_error), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GeolocationHandler.getInstance().requestGeolocation("");
                                hideError();
                                setProgressBarViewVisible(true);
                            }
                        },false);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ACCESS_LOCATION:
                // If at least one of the two permissions was granted nothing more is done, because
                // onResume accepts either one as enough.
                boolean anyGranted = false;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        anyGranted = true;
                    }
                }
                if (anyGranted) {
                    break;
                }
                for (int i = 0; i < permissions.length; i++) {

                    // When nothing is granted, each denied entry shows its own dialog. Dismissing
                    // a dialog finishes the host activity.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Utility.showResultDialog(
                                getActivity(),
                                getString(R.string.permission_dialog_title),
                                getString(R.string.permission_dialog_message),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                }
                        );
                    }
                }
                break;
        }
    }
}
