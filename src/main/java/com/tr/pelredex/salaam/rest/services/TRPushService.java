/*
 * Registers a Device for push notifications and unregisters it by id, sending the environment with
 * both calls.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.trp.Device;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TRPushService {

    /**
     * The device is sent as the JSON body, and env and language as query parameters.
     */
    @POST("/api/v3/pushNotification/register")
    Call<ServerResponseBean> register(@Body Device deviceToRegister, @Query("env") String env, @Query("language") String language);

    /**
     * Sends a DELETE with no body. The device id is URL-encoded into the path, and env is the only
     * query parameter.
     */
    @DELETE("/api/v3/pushNotification/unregister/{id}")
    Call<ServerResponseBean> unregister(@Path("id") String deviceId, @Query("env") String env);

}
