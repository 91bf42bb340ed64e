/*
 * Wraps a ShareItem and copies two ints from it at construction: position from its labelRes field
 * and count from getIconRes(). The copies do not follow later changes to the item, and a null item
 * throws.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.model;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

public class PageInfo {
    private ShareItem item;
    private int position, count;

    public PageInfo(ShareItem item) {
        this.item = item;
        position = item.labelRes;
        count = item.getIconRes();
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    public ShareItem getItem() {
        return item;
    }
}
