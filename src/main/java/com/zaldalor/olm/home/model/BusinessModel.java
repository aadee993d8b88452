/*
 * Gson-mapped entry from the home data's business list: an integer id and a logo string, with
 * getters only.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessModel implements Serializable {

    @SerializedName("business_id")
    private int businessId;

    @SerializedName("business_logo")
    private String businessLogo;

    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }
}
