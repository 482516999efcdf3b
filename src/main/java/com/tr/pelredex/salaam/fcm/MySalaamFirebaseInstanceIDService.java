/*
 * Keeps push registration current: when Firebase issues a new token, the service registers it with
 * the push backend, but only while the "push_on_off" preference is on, which counts as true when
 * unset. Registration runs asynchronously and its outcome is only logged.
 */
package com.tr.pelredex.salaam.fcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.trp.Device;
import com.tr.pelredex.salaam.rest.model.trp.TRPUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class MySalaamFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MySalaamFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onTokenRefresh, token refreshed");

        // With the preference off, the new token is not sent at all, so the backend keeps whatever
        // it had before.
        if(MySalaamApplication.getPreference("push_on_off", true)) {
            sendRegistrationToServer(refreshedToken);
        }
    }


    private void sendRegistrationToServer(String token) {

        // The Device is built from the app context and the new token, then posted with the fixed
        // "prod" value and the device's language code, such as "en".
        Device device = TRPUtils.generateDevice(getBaseContext(), token);
        Call call = RestClient.getInstance().getTrPushService()
                .register(device, "prod", Locale.getDefault().getLanguage());
        new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallBackImpl(){

            @Override
            public void success(Response response, boolean fromDatabase, Bundle bundle) {
                super.success(response, fromDatabase, bundle);
                Log.d(TAG, "sendRegistrationToServer, success");

            }

            @Override
            public void fail(ServerErrorBean errorBean, ExtendedCallback callback, boolean fromDatabase, Bundle bundle) {
                // As with success, the base handling runs first; nothing retries the registration
                // here.
                super.fail(errorBean, callback, fromDatabase, bundle);
                Log.d(TAG, "sendRegistrationToServer, fail");
            }
        }, false);


    }
}
