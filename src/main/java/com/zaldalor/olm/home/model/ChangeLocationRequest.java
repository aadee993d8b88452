/*
 * Request body for both the location change and the home-data fetch; Gson writes the fields under
 * the snake_case keys shown.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangeLocationRequest implements Serializable{

    @SerializedName("auth_key")
    private String authKey;

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("my_longitude")
    private String myLongitude;

    @SerializedName("my_latitude")
    private String myLatitude;

    /**
     * Longitude comes before latitude in the parameters, and all four values are kept as strings.
     */
    public ChangeLocationRequest(String myLongitude, String myLatitude, String authKey, String contactId){
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
        this.authKey = authKey;
        this.contactId = contactId;
    }
}
