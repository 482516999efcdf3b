/*
 * Holds a single email address, given at construction, in a private field with no accessors.
 */
package com.tr.pelredex.salaam.rest.model;

public class PasswordResetRequestData {

    private String email;

    public PasswordResetRequestData(String email) {
        this.email = email;
    }

}
