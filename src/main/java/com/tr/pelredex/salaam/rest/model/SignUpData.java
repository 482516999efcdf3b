/*
 * Carries the four sign-up fields from the constructor to the request, where Gson writes each
 * under its SerializedName key; there are no getters, so the values are read only through
 * serialization.
 */
package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-up request body.
 */
public class SignUpData {

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("familyName")
    private String familyName;

    @Expose
    @SerializedName("password")
    private String password;

    public SignUpData(String email, String firstName, String familyName, String password) {
        this.email = email;
        this.firstName = firstName;
        this.familyName = familyName;
        this.password = password;
    }
}
