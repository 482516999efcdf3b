/*
 * Posts the contact form data as a JSON body and returns the server's generic ServerResponseBean.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.ServerResponseBean;
import com.tr.pelredex.salaam.rest.model.v2.ContactData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContactUsService {

    @POST("/api/v2/settings/contactUs/")
    Call<ServerResponseBean> postData(@Body ContactData contactData);


}
