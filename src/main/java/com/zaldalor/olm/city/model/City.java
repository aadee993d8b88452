/*
 * Holds one city as Gson fills it from JSON keys such as city_name and state_code. Every field is
 * a String, latitude and longitude included, and there are no setters or constructor, so values
 * come only from deserialization. Being Serializable, a City can be put into an Intent or Bundle.
 */
package com.zaldalor.olm.city.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {
    @SerializedName("city_image")
    private String cityImage;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("state_code")
    private String stateCode;

    public String getCityImage() {
        return cityImage;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStateCode() {
        return stateCode;
    }
}
