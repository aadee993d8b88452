/*
 * One merchant in a sweepstake list, filled by Gson. The business id is an int, while the request
 * bodies carry ids as strings. The check-in flag stays a string that the adapter compares to
 * "true", and the logo is a file name that the adapter appends to the upload path.
 */
package com.zaldalor.olm.checkSweepsTake.model;

import com.google.gson.annotations.SerializedName;

public class Merchant {

    @SerializedName("business_id")
    private int businessId;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_logo")
    private String businessLogo;
    @SerializedName("has_checkedin")
    private String hasCheckedin;

    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public String getHasCheckedin() {
        return hasCheckedin;
    }

}
