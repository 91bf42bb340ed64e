/*
 * Marker event for the end of the cover pages; it carries no data.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

public final class CoverPagesEndEvent {
    //无数据，仅用作事件标记
}
