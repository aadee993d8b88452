/*
 * Gson envelope for the search call: status picks BusinessListInteractorImpl's branch (OK,
 * AUTH_FAIL or any other), message carries the server's text, and data holds the list of
 * BusinessSummary rows.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusinessListResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<BusinessSummary> data;

    public List<BusinessSummary> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
