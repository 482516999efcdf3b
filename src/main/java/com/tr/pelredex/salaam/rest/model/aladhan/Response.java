package com.tr.pelredex.salaam.rest.model.aladhan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of an Aladhan API reply, {"code":200,"status":"OK","data":{...}}. Only data is read.
 */
public class Response<T> {

    @SerializedName("data")
    @Expose
    private T data;

    public T getData() {
        return data;
    }
}
