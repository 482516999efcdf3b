package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a 4xx response. When the body cannot be parsed, or no response came at all, it is
 * built from what is known instead.
 */
public class ServerErrorBean {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("moreInfo")
    private String moreInfo;

    @Expose
    @SerializedName("developerMessage")
    private String developerMessage;

    @Expose
    @SerializedName("userMessage")
    private String userMessage;

    /**
     * @param code             the HTTP status code.
     * @param moreInfo         further details, such as the response headers.
     * @param developerMessage the message for the developer, such as the raw response.
     * @param userMessage      the message that may be shown to the user.
     */
    public ServerErrorBean(String code, String moreInfo, String developerMessage, String userMessage) {
        this.code = code;
        this.moreInfo = moreInfo;
        this.developerMessage = developerMessage;
        this.userMessage = userMessage;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
