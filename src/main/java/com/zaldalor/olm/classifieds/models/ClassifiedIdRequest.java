/*
 * Request body for the detail call, holding one id; Gson writes 42 as {"classified_id":42}.
 */
package com.zaldalor.olm.classifieds.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifiedIdRequest implements Serializable {

    @SerializedName("classified_id")
    private int classifiedId;

    public ClassifiedIdRequest(int classifiedId) {
        this.classifiedId = classifiedId;
    }
}
