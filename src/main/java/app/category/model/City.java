/*
 * Gson-mapped holder for a single city name read from the city key.
 */
package app.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

    @SerializedName(value = "city")
    private String city;

}
