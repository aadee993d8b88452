/*
 * Envelope of the city-list reply as Gson maps it: a status string that PopularCityRequestImpl
 * compares with "OK", a message it reports as an error, and the data list of City items.
 */
package com.zaldalor.olm.city.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public List<City> getData() {
        return data;
    }

    @SerializedName("data")
    private List<City> data;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

}
