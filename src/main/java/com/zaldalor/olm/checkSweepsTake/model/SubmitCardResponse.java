/*
 * A Gson-mapped reply to a card submission: a status that SubmitPresenter branches on, and a
 * message passed to the view on an unexpected status.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

public class SubmitCardResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

}
