package com.zaldalor.olm.home.callback;

/**
 * Called with the id of the selected event item.
 */
public interface EventListener {

    void onEventCallBack(int eventId);
}
