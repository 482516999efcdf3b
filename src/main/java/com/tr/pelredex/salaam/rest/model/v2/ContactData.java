package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.HomeScreen;

/**
 * Contact-us request body. interest is the position of the chosen area of interest, as a string.
 */
public class ContactData {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("interest")
    private String interest;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * The activity is the screen the form was sent from; nothing of it is sent.
     */
    public ContactData(HomeScreen activity, String name, String email, String phone, String interest, String message) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.interest = interest;
        this.message = message;
    }
}
