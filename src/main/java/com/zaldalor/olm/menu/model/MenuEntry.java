/*
 * A menu row that never changes after construction. menu_image holds a drawable resource id, which
 * MenuAdapter passes to setImageResource.
 */
package com.zaldalor.olm.menu.model;

/**
 * One menu row: its name, its icon and whether a divider follows it.
 */
public class MenuEntry {

    private String menu_name;
    private int menu_image;
    private boolean divider;

    public MenuEntry(String menu_name, int menu_image, boolean divider) {
        this.menu_name = menu_name;
        this.menu_image = menu_image;
        this.divider = divider;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public int getMenu_image() {
        return menu_image;
    }

    /**
     * True makes MenuAdapter show the row's divider view; false hides it with GONE.
     */
    public boolean hasDivider() {
        return divider;
    }
}
