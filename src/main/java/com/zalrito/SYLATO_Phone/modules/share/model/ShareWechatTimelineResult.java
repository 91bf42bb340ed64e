package com.zalrito.SYLATO_Phone.modules.share.model;

import java.io.Serializable;

/** What a share to the WeChat timeline shows: title, content, cover picture and link. */
public class ShareWechatTimelineResult implements Serializable {
    private String title;
    private String content;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
