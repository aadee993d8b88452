/*
 * Gson envelope for the business-detail call: status chooses BusinessByIdInteractorImpl's branch
 * (OK, AUTH_FAIL, other), message holds the server's text, and data holds the BusinessDetail.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessDetailResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private BusinessDetail data;

    public BusinessDetail getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
