/*
 * Name and image pair built in code rather than parsed; the image is an int that the constructor
 * takes as drawable.
 */
package com.zaldalor.olm.home.model;

import java.io.Serializable;

public class ItemModel implements Serializable {

    String itemName;
    int itemImage;

    public ItemModel(String itemName, int drawable) {

        this.itemName = itemName;
        this.itemImage = drawable;
    }

    public int getItem_image() {
        return itemImage;
    }

    public String getItem_name() {
        return itemName;
    }
}
