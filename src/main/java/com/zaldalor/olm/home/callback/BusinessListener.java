package com.zaldalor.olm.home.callback;

/**
 * Click callbacks for a business item, given by its id, and for the view-more entry.
 */
public interface BusinessListener {

    void onBusinessSelected(int businessId);
    void onBusinessViewMoreSelected();
}
