/*
 * Gson-mapped banner entry of the home data: an id, an image string, and a source id and source
 * type kept as strings.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerModel implements Serializable {

    /**
     * Filled by Gson but exposed by no getter.
     */
    @SerializedName("banner_id")
    private int bannerId;

    @SerializedName("banner_image")
    private String bannerImage;

    @SerializedName("source_id")
    private String sourceId;

    @SerializedName("source_type")
    private String sourceType;


    public String getBannerImage() {
        return bannerImage;
    }

    public String getSource_id() {
        return sourceId;
    }

    public String getSource_type() {
        return sourceType;
    }
}
