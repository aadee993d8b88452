package com.zaldalor.olm.home.callback;

/**
 * Called with the position of the selected event item.
 */
public interface EventListener {

    void onEventCallBack(int position);
}
