/*
 * Resolves a location on one background worker thread and broadcasts each result to registered
 * observers. The Fragment passed to initialize supplies the activity that the Geocoder and the
 * Google API client use. Once the client connects, onConnected starts the worker. On each pass the
 * worker checks location permission, then either geocodes a place name or reverse-geocodes the
 * fused last location together with a time zone lookup, notifies observers and waits.
 * requestGeolocation and confirmPermissionsRequest change shared fields under the instance lock
 * and call notify to wake the worker for another pass.
 */
package com.tr.pelredex.salaam.support;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.RestClientGoogle;
import com.tr.pelredex.salaam.rest.model.google.GoogleTimeZone;
import com.tr.pelredex.salaam.rest.model.google.LocationInfo;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeolocationHandler  implements Runnable, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Request code sent with both location permissions to Fragment.requestPermissions, so the
     * caller's permission result can be matched to this request.
     */
    public static final int REQUEST_ACCESS_LOCATION = 35;

    private static final Double DEFAULT_LOCATION_LATITUDE = 25.0741032;
    private static final Double DEFAULT_LOCATION_LONGITUDE = 55.0897605;

    private static final String DEFAULT_ADDRESS_NAME = "Dubai, United Arab Emirates";
    private static final String DEFAULT_LOCALITY = "Dubai";
    private static final String DEFAULT_COUNTRY_CODE = "AE";

    private static final String TAG = GeolocationHandler.class.getName();
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed handler.
     */
    private static volatile GeolocationHandler instance = null;
    /**
     * Country of the last place-name lookup: set from the first match, reset to empty when there
     * is no match, and not touched by reverse geocoding or failures.
     */
    private static String mCountryName = "";

    /**
     * A copy-on-write list lets notifyAllObservers iterate on the worker thread while other
     * threads add or remove observers, without ConcurrentModificationException.
     */
    private final List<ResponseObserver> mObserversList;

    /**
     * Loop flag for run: cleared when the worker starts and set to the negation of the user's
     * permission answer, so a refusal ends the loop after the next wake-up.
     */
    private boolean mIsWorkerFinished;
    private FragmentActivity mContext;
    private GoogleApiClient mGoogleApiClient;
    private Fragment mCaller;
    private Geocoder mGeocoder;
    private Thread mWorker;
    /**
     * Place name for the next pass; an empty string selects the device's last known location
     * instead of forward geocoding.
     */
    private String mApproxLocationName;



    /**
     * Mutable result holder given to observers: the item is an Address for place-name lookups, a
     * LocationInfo for device-location lookups, or the default Address on failure.
     */
    public class GeolocationResponse<ITEM> {

        private ITEM mItem;
        /**
         * True only when the item came from a real geocoder match and not from getDefaultAddress.
         */
        private boolean mIsAddressReal;
        private Exception mException;


        public GeolocationResponse(ITEM item, boolean isRealAddress, Exception exception) {
            mItem           = item;
            mIsAddressReal  = isRealAddress;
            mException      = exception;
        }

        public void setItem(ITEM address) {
            mItem = address;
        }

        public void setRealAddressFlag(boolean isAddressReal) {
            mIsAddressReal  = isAddressReal;
        }

        public void setException(Exception exception) {
            mException  = exception;
        }

        public ITEM getItem() {

            return mItem;
        }

        public boolean isAddressReal() {
            return mIsAddressReal;
        }

        public boolean hasException() {
            return (mException != null);
        }

        public Exception getException() {
            return mException;
        }

    }



    /**
     * Called on the worker thread for each lookup, and on whatever thread delivers
     * onConnectionFailed, which is not necessarily the UI thread.
     */
    public interface ResponseObserver {

        void update(GeolocationResponse response);
    }



    /**
     * The worker thread is created but not started; it starts only in onConnected.
     */
    private GeolocationHandler() {
        mIsWorkerFinished   = false;
        mObserversList      = new CopyOnWriteArrayList<>();
        mApproxLocationName = "";
        mWorker             = new Thread(this);
    }



    /**
     * Reads the volatile field once into a local. Only when that is null does it take the class
     * lock and check again, so concurrent first callers still create a single instance.
     */
    public static GeolocationHandler getInstance() {

        GeolocationHandler localInstance = GeolocationHandler.instance;

        if(localInstance == null) {
            synchronized (GeolocationHandler.class) {
                localInstance = GeolocationHandler.instance;

                if(localInstance == null) {
                    instance = localInstance = new GeolocationHandler();
                }
            }
        }

        return localInstance;
    }



    public static String getCountryName() {
        return mCountryName;
    }



    /**
     * Builds a new fallback Address on each call. The country is the part after the comma: "Dubai,
     * United Arab Emirates" splits into "Dubai" and " United Arab Emirates", which trims to
     * "United Arab Emirates".
     */
    public static Address getDefaultAddress() {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(DEFAULT_LOCATION_LATITUDE);
        address.setLongitude(DEFAULT_LOCATION_LONGITUDE);
        address.setAddressLine(0, DEFAULT_ADDRESS_NAME);
        address.setCountryName(DEFAULT_ADDRESS_NAME.split(",")[1].trim());
        address.setCountryCode(DEFAULT_COUNTRY_CODE);
        address.setLocality(DEFAULT_LOCALITY);

        return address;
    }



    /**
     * Calls each observer's update on the calling thread. An exception thrown by an observer
     * reaches the caller; in run it lands in the outer catch and ends the loop.
     */
    private void notifyAllObservers(GeolocationResponse response) {
        for(ResponseObserver observer : mObserversList)
            observer.update(response);
    }



    /**
     * Rejects duplicates: add runs only when indexOf finds no equal observer, so the result is
     * false for one that is already registered.
     */
    public boolean addObserver(ResponseObserver observer) {
        return ((mObserversList.indexOf(observer) == -1) && mObserversList.add(observer));
    }



    public boolean removeObserver(ResponseObserver observer) {
        return mObserversList.remove(observer);
    }



    /**
     * Built once from the caller's activity, with this handler as both connection and failure
     * listener; later calls keep the existing client even if initialize gets a different fragment.
     */
    private void initGoogleApiClientInstance() {

        if(mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mCaller.getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }



    /**
     * Must run before any lookup, because it sets the caller and context the worker uses. If the
     * client is already connected, onConnected is called directly to start the worker; otherwise
     * connect leads to onConnected or onConnectionFailed later.
     */
    public void initialize(Fragment caller) {

        mCaller     = caller;
        mContext    = caller.getActivity();

        initGeocoderInstance();
        initGoogleApiClientInstance();

        if(mGeocoder != null) {

            if (mGoogleApiClient.isConnected())
                onConnected(null);
            else
                mGoogleApiClient.connect();
        }

    }



    /**
     * Forward-geocodes a place name to at most one Address. It starts from the default address
     * with the flag false and replaces it only on a match; with no Geocoder backend present, that
     * default is returned and mCountryName keeps its value.
     */
    private GeolocationResponse<Address> createResponse(String approxLocationName) throws IOException {

        GeolocationResponse<Address> response = new GeolocationResponse<>(getDefaultAddress(), false, null);

        if (Geocoder.isPresent()) {

            List<Address> addresses = mGeocoder.getFromLocationName(approxLocationName, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                response.setItem(address);
                response.setRealAddressFlag(true);

                mCountryName = address.getCountryName();
            }
            else
                mCountryName = "";
        }

        return response;
    }



    /**
     * Reverse-geocodes the location, then calls the time zone service synchronously with the same
     * "lat,lng" pair and the current time in seconds (1000000000000 ms gives "1000000000"). Both
     * must succeed, or an IOException sends run to the default-address path.
     */
    private GeolocationResponse<LocationInfo> createResponse(Location location) throws IOException {

        List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

        String latlong = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
        GoogleTimeZone tz = RestClientGoogle.getInstance().getGoogleService().getTimezone(latlong, String.valueOf(new Date().getTime() / 1000)).execute().body();

        if (addresses == null || addresses.isEmpty() || tz == null)
            throw new IOException();

        GeolocationResponse<LocationInfo> response = new GeolocationResponse<>(new LocationInfo(location, tz.timeZoneId, addresses.get(0)), true, null);

        return response;
    }



    private void initGeocoderInstance() {
        if(mGeocoder == null)
            mGeocoder = new Geocoder(mContext, Locale.US);
    }



    /**
     * Body of the worker thread. It holds the instance lock for its whole life and gives it up
     * only inside wait, which lets the synchronized request methods set fields and call notify
     * between passes.
     */
    @Override
    public void run() {

        // Lowers this thread's priority so the blocking geocoder and network calls compete less
        // with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        synchronized (this) {

            try {

                // Each pass handles one request, then waits until notify() signals the next one
                while (!mIsWorkerFinished) {

                    // Permission counts as missing only when neither fine nor coarse location is
                    // granted; either one allows the lookup.
                    if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                        // The dialog is posted to the UI thread because the worker cannot show
                        // views. Yes requests both permissions and Cancel only dismisses; in
                        // either case the worker then waits to be woken.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            AlertDialog requestPermissionsDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(mContext.getString(R.string.permission_dialog_title))
                                    .setMessage(mContext.getString(R.string.access_location_dialog_message))
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            mCaller.requestPermissions(
                                                    new String[]{
                                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                                    REQUEST_ACCESS_LOCATION
                                            );
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();

                            requestPermissionsDialog.show();
                                }
                            });
                        } else {
                            mCaller.requestPermissions(
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_ACCESS_LOCATION
                            );
                        }
                    }
                    else {

                        // Creates the Geocoder only if initialize has not already done so.
                        initGeocoderInstance();

                        GeolocationResponse response;

                        try {

                            // A non-empty place name takes the forward-geocoding path; an empty
                            // one uses the fused provider's last location.
                            if(!"".equals(mApproxLocationName)) {
                                response = createResponse(mApproxLocationName);

                                notifyAllObservers(response);
                            }
                            else {

                                // With no connected client or no cached fix there is no location,
                                // and this takes the same IOException fallback as a failed lookup.
                                Location lastLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;

                                if(lastLocation == null)
                                    throw new IOException();

                                response = createResponse(lastLocation);

                                notifyAllObservers(response);
                            }
                        }
                        catch (IOException ex) {
                            // Observers get the default address with the flag false and an
                            // exception that wraps the IOException's cause; the bare IOExceptions
                            // thrown in this class have a null cause.
                            notifyAllObservers(new GeolocationResponse<Object>(getDefaultAddress(), false, new Exception("Exception in " + TAG + " : ", ex.getCause())));
                        }
                    }

                    // Releases the lock until a notify arrives. mApproxLocationName keeps its
                    // value, so a wake-up without a new request repeats the last lookup.
                    wait();
                }
            }
            catch (Exception ex) {
                // Any other exception, including InterruptedException from wait, ends the loop
                // after one default-address notification. The thread then exits, and onConnected
                // can start a new one.
                notifyAllObservers(new GeolocationResponse<Object>(getDefaultAddress(), false, new Exception("Exception in " + TAG + " : ", ex)));
            }
        }
    }



    /**
     * Receives the user's answer to the permission prompt: true wakes the worker to try again,
     * false sets the flag so the woken worker leaves its loop.
     */
    public synchronized void confirmPermissionsRequest(boolean isPermissionsRequestConfirmed) {
        mIsWorkerFinished = !isPermissionsRequestConfirmed;

        notify();
    }



    @Override
    public void onConnected(Bundle bundle) {

        // Starts the worker only when it is not running. A terminated thread cannot be restarted,
        // so a new Thread is made; an unstarted thread is in state NEW, which also differs from
        // RUNNABLE, so it is replaced as well.
        if(mWorker != null && !mWorker.isAlive()) {
            if(mWorker.getState() != Thread.State.RUNNABLE)
                mWorker = new Thread(this);

            mIsWorkerFinished = false;
            mWorker.start();
        }
    }



    @Override
    public void onConnectionSuspended(int cause) { }


    @Override
    public synchronized void onConnectionFailed(ConnectionResult connectionResult) {

        // Observers first get the default address, with no exception attached.
        notifyAllObservers(new GeolocationResponse<Object>(getDefaultAddress(), false, null));

        // A waiting worker is woken; otherwise one is started as onConnected does.
        if(mWorker != null && mWorker.isAlive())
            notify();
        else
            onConnected(null);
    }



    public synchronized void requestGeolocation(String approxLocationName) {
        // Ignored until a caller fragment is set; an empty name asks for the device location.
        if(mCaller != null) {
            mApproxLocationName = approxLocationName;
            notify();
        }
    }


    public synchronized void requestGeolocation(Fragment caller, String approxLocationName) {

        // Replaces the caller that later permission requests go through; with null, the call only
        // clears mCaller.
        mCaller = caller;

        if(mCaller != null) {
            mApproxLocationName = approxLocationName;
            notify();
        }
    }

}
