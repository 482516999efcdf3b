/*
 * Posts the sign-up data as JSON and parses the reply as SignUpResponseBean.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.SignUpData;
import com.tr.pelredex.salaam.rest.model.SignUpResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignUpService {

    @POST("/api/v2/authenticate/signup/")
    Call<SignUpResponseBean> signUp(@Body SignUpData signUpData);

}
