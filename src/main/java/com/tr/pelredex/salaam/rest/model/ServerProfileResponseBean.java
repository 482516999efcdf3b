package com.tr.pelredex.salaam.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class that encapsulates the basic structure of a formal response from
 * a profile request to the server.
 */
public class ServerProfileResponseBean {

    /**
     * Gson maps the "response" value onto the enum by constant name.
     */
    @Expose
    @SerializedName("response")
    protected ResponseType responseType;

    @Expose
    @SerializedName("message")
    protected String errorMessage;

    @Expose
    @SerializedName("userMessage")
    protected String userMessage;

    /**
     * Get the response type from the server.
     *
     * @return the response type from the server.
     */
    public ResponseType getResponseType() {
        return responseType;
    }

    /**
     * Set the response type from the server.
     *
     * @param responseType the response type returned from the server.
     */
    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    /**
     * Get the error message from the server if the response was not successful
     * or any other message that may need to be displayed to the user.
     *
     * @return the error message from the server if the response was not successful.
     */
    public String getErrorMessage() {
        // TextUtils.isEmpty treats null and "" alike, so a blank errorMessage falls back to
        // userMessage, which may itself be null.
        return TextUtils.isEmpty(errorMessage) ? userMessage : errorMessage;
    }

    /**
     * Set the error message form the server to be set on the bean.
     *
     * @param errorMessage the error message form the server to be set on the bean.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
