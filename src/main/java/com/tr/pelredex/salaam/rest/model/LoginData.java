package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login request body. gateway is "true" when the login comes right after a sign-up through the
 * Salaam gateway and "false" for a standard login.
 */
public class LoginData {

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("gateway")
    public String gateway;

    public LoginData(String username, String password, String gateway) {
        this.username = username;
        this.password = password;
        this.gateway = gateway;
    }
}
