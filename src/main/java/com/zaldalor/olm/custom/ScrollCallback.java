/*
 * Receives the horizontal and vertical scroll distances a list reports.
 */
package com.zaldalor.olm.custom;

public interface ScrollCallback {
    void onScroll(int dx, int dy);
}
