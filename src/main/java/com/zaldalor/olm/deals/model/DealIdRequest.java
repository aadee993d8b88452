/*
 * Request body for the detail call, holding only the deal id, which Gson writes as a JSON number
 * under "deal_id".
 */
package com.zaldalor.olm.deals.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealIdRequest implements Serializable {

    @SerializedName("deal_id")
    private int dealId;

    public DealIdRequest(int dealId) {
        this.dealId = dealId;
    }
}
