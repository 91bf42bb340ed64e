package com.zalrito.SYLATO_Phone.view.cover.linkage;

/**
 * 子页面就绪事件
 */
public class SubPagesReadyEvent {
    //仅仅作为事件标识
}
