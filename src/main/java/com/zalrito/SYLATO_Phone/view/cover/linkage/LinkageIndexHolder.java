/*
 * Immutable holder for a single int linkage index.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

/**
 * 联动广告索引持有者类
 */

public class LinkageIndexHolder {
    public final int index;

    public LinkageIndexHolder(int index) {
        this.index = index;
    }
}
