/*
 * Declares the login calls: by credentials in a JSON body, or by a social network name and access
 * token placed in the URL path.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.LoginResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * Sends LoginData as the JSON body and parses the reply as LoginResponseBean.
     */
    @POST("/api/v2/authenticate/login/")
    Call<LoginResponseBean> login(@Body LoginData loginData);

    /**
     * Both path values are required, since Retrofit rejects a null path argument. Each value is
     * URL-encoded into its segment.
     */
    @GET("/api/v2/authenticate/social/{socialNetwork}/{accessToken}")
    Call<LoginResponseBean> loginViaSocialNetwork(@Path("socialNetwork") String socialNetwork,
                                                  @Path("accessToken") String accessToken);

    /**
     * Same URL as the two-argument form, plus optional tokenSecret and email queries. Passing null
     * for both sends the same request as the shorter overload.
     */
    @GET("/api/v2/authenticate/social/{socialNetwork}/{accessToken}")
    Call<LoginResponseBean> loginViaSocialNetwork(@Path("socialNetwork") String socialNetwork,
                                                  @Path("accessToken") String accessToken,
                                                  @Query("tokenSecret") String tokenSecret,
                                                  @Query("email") String userEmail);

}
