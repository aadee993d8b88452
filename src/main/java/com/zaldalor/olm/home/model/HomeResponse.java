/*
 * Gson-mapped home-data reply; HomeDataInteractorImpl checks the status for OK or AUTH_FAIL, shows
 * the message on other statuses, and passes data on success.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeResponse implements Serializable {

    @SerializedName("status")
    private String status;


    @SerializedName("message")
    private String message;


    @SerializedName("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
