/*
 * Gson-mapped entry from the home data's classified list, with an integer id and an image string,
 * read through getters only.
 */
package com.zaldalor.olm.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifiedModel implements Serializable {

    @SerializedName("classified_id")
    private int classifiedId;

    @SerializedName("classified_image")
    private String classifiedImage;

    public int getClassifiedId() {
        return classifiedId;
    }

    public String getClassifiedImage() {
        return classifiedImage;
    }
}
