/*
 * Sends a user's star rating for one content item to the server and shows the result in the UI.
 * RatingBarWidget calls onRate. For a logged-in user, onRate builds tracking data and a rating
 * request, then hands it to createCallbackRate, which wraps it in ratingCall and enqueues it. On
 * success the callback stores the returned token as the item's rate, sends an analytics event
 * through trackMixPanel and updates the widget, while a failure shows a network-error snackbar. A
 * guest gets the login dialog instead, and ratingCall blocks a second request while one still
 * reports isInvoking.
 */
package com.tr.pelredex.salaam.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.TrackingRateData;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailStrip;
import com.tr.pelredex.salaam.rest.model.v3.rate.RateDTO;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.support.Utility;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OnRateListener implements RatingBarWidget.RatingListener {
    private static final String TAG = OnRateListener.class.getName();
    private final ProgressIndicatorDispatcher progressIndicatorDispatcher;
    private final String contentType;
    private final String itemId;
    private final RatingBarWidget ratingBarWidget;
    private final DetailStrip detailBean;
    private final Bundle trackingParams;
    private final View mView;
    /**
     * Last rating request; null until the first rating is sent and replaced on each new request.
     */
    private ExtendedCallAdapter ratingCall;

    /**
     * Constructs an OnRateListener instance.
     *
     * @param progressIndicatorDispatcher the component that will indicate progress of remote activity
     * @param ratingBarWidget the view widget that initiates rating changes
     * @param contentType the type of content that is being tracked
     * @param itemId the id of content that is being tracked
     * @param detail the data bean that will be updated with rating changes
     * @param view parent view where snackbar should be shown
     * @param trackingParams shared parameters for analytics
     */
    public OnRateListener(ProgressIndicatorDispatcher progressIndicatorDispatcher, RatingBarWidget ratingBarWidget,
                          String contentType, String itemId, DetailStrip detail, View view, Bundle trackingParams) {
        this.progressIndicatorDispatcher = progressIndicatorDispatcher;
        this.contentType = contentType;
        this.itemId = itemId;
        this.ratingBarWidget = ratingBarWidget;
        detailBean = detail;
        mView = view;
        this.trackingParams = trackingParams;

    }

    @Override
    public void onRate(int rating) {
        Log.d(TAG, "onRate, new rate: " + rating);
        // A rating is only logged and dropped when there is no progress dispatcher or the previous
        // request still reports isInvoking, so quick repeated taps send a single request.
        if (progressIndicatorDispatcher != null && (ratingCall == null || !ratingCall.isInvoking())) {// Is user logged in
            if (CustomerManager.isUserLoggedIn()) {//Instance Current User

                User currentUserInstance = CustomerManager.getUser();
                if (currentUserInstance != null) {
                    String userId = currentUserInstance.getUserId();
                    Bundle data = new Bundle();
                    // The chosen rating travels in the callback Bundle under "data_source" and is
                    // read back in success to update the widget.
                    data.putInt("data_source", rating);
                    // Merging trackingParams puts the shared analytics keys, such as the
                    // "action_event" read in success, into the same Bundle.
                    data.putAll(trackingParams);
                    // The analytics map is taken from trackingParams itself, so the "Action" entry
                    // added later in trackMixPanel lands in that shared map.
                    HashMap<String,String> paramsForTrackingRate = (HashMap<String,String>)trackingParams.getSerializable("analytic_params");
                    try {
                        // Both the new rating and the item's current rate from detailBean go into
                        // the tracking payload.
                        TrackingRateData trackingRateData =  TrackingUtility.getRatingTrackingData(contentType, itemId, "AA", String.valueOf(rating), userId,detailBean.getRate());                   
                        Call<RateDTO> callRate = RestClient.getInstance().getRatingService().rateItem(trackingRateData);
                        createCallbackRate(callRate, data, paramsForTrackingRate);
                    } catch (Exception e) {
                        Log.e(TAG, "onRate: rating request could not be sent", e);
                        Snackbar.make(mView, R.string.common_network_error_text, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, " onRate: Instance of current User is NULL");
                }

            } else {//If is not logged in, show dialog to press Login Button

                // The dialog is shown only when an Activity can be found from the widget's
                // context; otherwise nothing happens.
                Activity activity = Utility.getActivity(ratingBarWidget.getContext());
                if (activity != null) {
                    AlertDialog alertDialog = CustomerManager.initAlertDialog(activity);
                    alertDialog.show();
                }
            }
        } else {
            Log.d(TAG, "onRate: Instance of details item is NULL");
        }
    }

    private void createCallbackRate(Call<RateDTO> call, Bundle data, final Map<String,String> params) {

        // Storing the adapter before enqueuing lets the next onRate check isInvoking on it.
        ratingCall = new ExtendedCallAdapter<>(call);
        ExtendedCallBackImpl<RateDTO> extendedCallback = new ExtendedCallBackImpl<RateDTO>() {
            @Override
            public void success(Response<RateDTO> response, boolean append, Bundle data) {
                RateDTO ratingResponse = response.body();
                super.success(response, append, data);
                // The server's token becomes the item's new rate, written to detailBean below.
                String rate = ratingResponse.token;
                //Dismiss dialog if is available
                progressIndicatorDispatcher.hideProgressIndicator();
                //Rating value that was sent with the request
                int dataSource = 0;
                // Falls back to 0 when no Bundle comes back, and the widget is then updated with
                // 0.
                if (data != null) {
                    dataSource = data.getInt("data_source", 0);
                }
                //Update detail instance
                detailBean.setRate(rate);
                //Mix panel tracking
                trackMixPanel(data.getString("action_event"),"Rate", params);
                // The widget shows the rating the user sent, not a value taken from the response.
                ratingBarWidget.onUpdate(dataSource);
                //Show snackbar
                Snackbar.make(mView, R.string.rate_thankyou, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void fail(ServerErrorBean error, ExtendedCallback<RateDTO> callback, boolean append, Bundle data) {
                super.fail(error, callback, append, data);
                Log.e(TAG, "Rating has caused Network Error: ");
                //Dismiss dialog if is available
                progressIndicatorDispatcher.hideProgressIndicator();
                Snackbar.make(mView, R.string.common_network_error_text, Snackbar.LENGTH_SHORT).show();
            }
        };
        ratingCall.enqueue(extendedCallback, false, data);
    }
    /**
     * Adds "Action" to the given map, changing that map, then sends the event with the widget's
     * context; params must be non-null because put is called on it.
     */
    protected void trackMixPanel(String event, String action, Map<String,String> params) {
        Context context = ratingBarWidget.getContext();
        params.put("Action",action);
        Analytics.track(context, event,params,true);
    }
}
