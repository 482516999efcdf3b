package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class that encapsulates the basic structure of a formal response from
 * a sign up request to the server.
 */
public class SignUpResponseBean implements Parcelable {

    @Expose
    @SerializedName("response")
    private ResponseType responseType;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    @Expose
    @SerializedName("notification")
    private String notification;

    public SignUpResponseBean() {
    }

    /**
     * @param responseType the type of response that has been returned from the server.
     * @param userId the user id assigned to the user by the server.
     * @param errorMessage the error message from the server if the response was not successful.
     * @param notification any other forms of notification that may need to be displayed to the user.
     */
    public SignUpResponseBean(ResponseType responseType, String userId, String errorMessage, String notification) {
        this.responseType = responseType;
        this.userId = userId;
        this.errorMessage = errorMessage;
        this.notification = notification;
    }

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
     * Get the unique identifier of the user retrieved from the server.
     *
     * @return the unique identifier of the user retrieved from the server.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set the unique identifier of the user retrieved from the server.
     *
     * @param userId the unique identifier of the user retrieved from the server.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get the error message from the server if the response was not successful.
     *
     * @return the error message from the server if the response was not successful.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Set the error message from the server.
     *
     * @param errorMessage the error message returned from the server if the response was not successful.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Get any other forms of notification that may need to be displayed to the user.
     *
     * @return any other forms of notification that may need to be displayed to the user.
     */
    public String getNotification() {
        return notification;
    }

    /**
     * Set any other notifications that may need to be displayed to the user.
     *
     * @param notification the notification that shall be displayed to the user.
     */
    public void setNotification(String notification) {
        this.notification = notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum travels as its ordinal, SUCCESS as 0 and FAIL as 1, with -1 standing for null.
        // Reordering ResponseType changes what a written parcel decodes to.
        dest.writeInt(this.responseType == null ? -1 : this.responseType.ordinal());
        dest.writeString(this.userId);
        dest.writeString(this.errorMessage);
        dest.writeString(this.notification);
    }

    /**
     * Reads the four values in the same order writeToParcel writes them.
     */
    protected SignUpResponseBean(Parcel in) {
        int tmpResponseType = in.readInt();
        // Any value other than -1 indexes values() directly, so an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.responseType = tmpResponseType == -1 ? null : ResponseType.values()[tmpResponseType];
        this.userId = in.readString();
        this.errorMessage = in.readString();
        this.notification = in.readString();
    }

    public static final Parcelable.Creator<SignUpResponseBean> CREATOR = new Parcelable.Creator<SignUpResponseBean>() {
        @Override
        public SignUpResponseBean createFromParcel(Parcel source) {
            return new SignUpResponseBean(source);
        }

        @Override
        public SignUpResponseBean[] newArray(int size) {
            return new SignUpResponseBean[size];
        }
    };
}
