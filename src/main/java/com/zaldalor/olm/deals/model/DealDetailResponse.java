/*
 * Envelope for the deal-detail reply. DealDetailRequesterImpl treats a status equal to "OK",
 * ignoring case, as success and then reads data; otherwise it shows message.
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealDetailResponse implements Serializable {


    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DealDetail data;


    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public DealDetail getData() {
        return data;
    }
}
