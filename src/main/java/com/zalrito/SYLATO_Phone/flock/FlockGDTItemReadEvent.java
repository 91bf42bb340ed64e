/*
 * Holds an item id that is read through getItemId; instances use the default constructor.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:当广告被第一次展示时
 */

public class FlockGDTItemReadEvent {
    private String itemId;

    public String getItemId() {
        return itemId;
    }
}
