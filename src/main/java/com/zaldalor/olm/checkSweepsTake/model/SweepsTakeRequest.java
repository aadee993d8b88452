/*
 * A request body shared by SweepsTakePresenter, which fetches the merchant list, and
 * SubmitPresenter, which submits the card. The sweepstake id, contact id and auth key all go as
 * strings.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

public class SweepsTakeRequest {

    @SerializedName("sweepstake_id")
    private String sweepstakeId;
    @SerializedName("contact_id")
    private String contactId;
    @SerializedName("auth_key")
    private String authKey;

    public SweepsTakeRequest(String sweepsId, String contactId, String authKey) {
        this.sweepstakeId = sweepsId;
        this.contactId = contactId;
        this.authKey = authKey;
    }
}
