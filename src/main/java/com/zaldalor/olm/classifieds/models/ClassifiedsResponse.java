/*
 * Envelope for the list call. ClassifiedsListRequester hands data to the view when status equals
 * OK in any letter case, and otherwise shows message in an error.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassifiedsResponse implements Serializable {

    @SerializedName("data")
    private List<ClassifiedItem> data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public List<ClassifiedItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
