/*
 * Gson model for one row of the classifieds list. It holds the id sent to the detail screen, the
 * title shown in each row, and the image file name that ClassifiedsAdapter appends to its upload
 * path.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifiedItem implements Serializable{

    @SerializedName("classified_id")
    private int classifiedId;
    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("classified_image")
    private String classifiedImage;

    public int getClassifiedId() {
        return classifiedId;
    }

    public String getClassifiedImage() {
        return classifiedImage;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
