/*
 * The sweepstake payload inside CheckSweepsTakeResponse: its name, the check-in counts, the
 * pending-card flag and the merchant list that feeds the adapter. Gson fills all the fields.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SweepsTake {

    @SerializedName("sweepstake_id")
    private int sweepstakeId;
    @SerializedName("sweepstake_name")
    private String sweepstakeName;
    /**
     * Both counts are strings, so callers must parse them before comparing; "3" and "5" compare as
     * text, not numbers.
     */
    @SerializedName("min_checkin")
    private String minCheckin;
    @SerializedName("checkedin_count")
    private String checkedinCount;
    @SerializedName("has_pending_card")
    private String hasPendingCard;
    /**
     * This is null if the reply has no merchant_list key.
     */
    @SerializedName("merchant_list")
    private List<Merchant> merchantList;

    public String getSweepstakeName() {
        return sweepstakeName;
    }

    public String getMinCheckin() {
        return minCheckin;
    }

    public String getCheckedinCount() {
        return checkedinCount;
    }

    public String getHasPendingCard() {
        return hasPendingCard;
    }

    public List<Merchant> getMerchantList() {
        return merchantList;
    }

}
