/*
 * Gson-mapped city details from the data key of a location-change reply, with no accessors.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

public class CityInfo {

    @SerializedName("full_city")
    private String fullCity;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("country_name")
    private String countryName;


}
