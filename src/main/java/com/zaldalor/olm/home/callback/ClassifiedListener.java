package com.zaldalor.olm.home.callback;

/**
 * Click callbacks for a classified item, given by its id, and for the view-more entry.
 */
public interface ClassifiedListener {

    void onClassifiedSelected(int classifiedId);
    void onClassifiedViewMoreSelected();
}
