package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class that encapsulates the response to a login request: the formal response plus the user that
 * logged in.
 */
public class LoginResponseBean extends ServerResponseBean {

    @Expose
    @SerializedName("user")
    private User user;

    /**
     * Get the user that logged in.
     *
     * @return the user, or null when the login failed.
     */
    public User getUser() {
        return user;
    }
}
