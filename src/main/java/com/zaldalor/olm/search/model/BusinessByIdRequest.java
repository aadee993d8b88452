/*
 * Request body for fetching one business: its id, auth key and contact id, sent under snake_case
 * JSON names through Gson annotations.
 */
package com.zaldalor.olm.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessByIdRequest implements Serializable {
    @SerializedName("business_id")
    private int businessId;
    @SerializedName("auth_key")
    private String authKey;
    @SerializedName("contact_id")
    private String contactId;


    /**
     * Parameter order is id, contact id, then auth key, which differs from the field order.
     */
    public BusinessByIdRequest(int businessId, String contactId, String authKey) {
        this.businessId = businessId;
        this.contactId = contactId;
        this.authKey = authKey;
    }
}
