/*
 * Device registration record serialized by Gson and filled by TRPUtils; the field type goes out
 * under the key deviceType and token under deviceToken.
 */
package com.tr.pelredex.salaam.rest.model.trp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("deviceId")
    @Expose
    public String deviceId;
    @SerializedName("deviceType")
    @Expose
    public String type;
    @SerializedName("deviceToken")
    @Expose
    public String token;
    @SerializedName("userId")
    @Expose
    public String userId;

    public Device() {
    }
}
