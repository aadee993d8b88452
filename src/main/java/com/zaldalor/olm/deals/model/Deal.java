/*
 * A deal summary that Gson fills from each entry of the deals list reply, using the
 * @SerializedName keys. The adapters show its name and image and open detail screens by its id.
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Deal implements Serializable {

    @SerializedName("deal_name")
    private String dealName;

    @SerializedName("deal_image")
    private String dealImage;

    /**
     * Kept as a String; the adapters parse it to int before putting it in the Intent.
     */
    @SerializedName("deal_id")
    private String dealId;


    public String getDealId() {
        return dealId;
    }

    public String getDealImage() {
        return dealImage;
    }

    public String getDealName() {
        return dealName;
    }
}
