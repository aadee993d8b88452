/*
 * A Gson-mapped reply envelope with a status, a message and a SweepsTake under "data". The
 * check-in and sweepstake presenters branch on the status and pass the whole object to the view.
 * Only getters exist, because Gson fills the fields.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

public class CheckSweepsTakeResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private SweepsTake data;

    public SweepsTake getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

}
