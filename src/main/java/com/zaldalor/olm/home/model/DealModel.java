/*
 * Gson-mapped entry from the home data's deal list, holding an integer id and an image string.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

public class DealModel {

    @SerializedName("deal_id")
    private int dealId;

    @SerializedName("deal_image")
    private String dealImage;

    public int getDealId() {
        return dealId;
    }

    public String getDealImage() {
        return dealImage;
    }
}
