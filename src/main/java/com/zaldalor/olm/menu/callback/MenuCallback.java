/*
 * Lets the menu hand the business-directory entry back to its host screen.
 */
package com.zaldalor.olm.menu.callback;

/**
 * Implemented by the host of the menu, which handles the entries that it opens itself.
 */
public interface MenuCallback {
    void openBusinessDirectory();
}
