/*
 * Envelope parsed from the detail call. ClassifiedDetailRequester passes data on when status
 * equals OK in any letter case, and otherwise shows message in an error.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifiedDetailResponse implements Serializable {

    @SerializedName("data")
    private ClassifiedDetail data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public ClassifiedDetail getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
