/*
 * Envelope for the deal list reply, with status, message and the Deal list under "data".
 * DealsListRequesterImpl passes the list on when status is "OK", ignoring case.
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DealsResponse implements Serializable {


    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<Deal> deals;

    public List<Deal> getDeals() {
        return deals;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
