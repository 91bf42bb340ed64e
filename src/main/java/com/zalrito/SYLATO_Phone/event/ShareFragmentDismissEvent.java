package com.zalrito.SYLATO_Phone.event;

/*****
 *
 * 关闭分享面板
 **/
public class ShareFragmentDismissEvent {
}
