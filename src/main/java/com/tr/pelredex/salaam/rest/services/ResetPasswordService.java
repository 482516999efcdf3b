/*
 * Posts a password reset request body and returns the server's generic ServerResponseBean.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.PasswordResetRequestData;
import com.tr.pelredex.salaam.rest.model.ServerResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResetPasswordService {

    @POST("/api/v2/authenticate/requestPasswordReset/")
    Call<ServerResponseBean> resetPassword(@Body PasswordResetRequestData data);

}
