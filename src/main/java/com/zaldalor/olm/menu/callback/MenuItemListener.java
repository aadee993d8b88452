/*
 * MenuAdapter calls onMenuSelected with the entry under the tapped row.
 */
package com.zaldalor.olm.menu.callback;

import com.zaldalor.olm.menu.model.MenuEntry;

/**
 * Told which menu entry was tapped.
 */
public interface MenuItemListener {
    void onMenuSelected(MenuEntry menuEntry);
}
