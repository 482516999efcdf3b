/*
 * Gson fills the six fields by their SerializedName keys from the login reply; the setters change
 * the profile fields in place, while userId stays as the reply gave it.
 */
package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the login response sends it. CustomerManager keeps it as JSON in the
 * preferences.
 */
public class User {

    /**
     * Only a getter exists, so once parsed the id cannot be changed through this class.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    /**
     * The avatar photo key, as in Profile.photo.
     */
    @Expose
    @SerializedName("image")
    private String image;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * firstName and lastName can be set but no method here reads them back; other code sees them
     * only when Gson serializes the whole object.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
