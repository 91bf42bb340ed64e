package com.zalrito.SYLATO_Phone.modules.share.model;

import java.io.Serializable;

/**
 * The card of a mini program share: author, date, read count and content drawn over a cover
 * picture (type "image") or over the blank card.
 */
public class ShareWechatCardInfoResult implements Serializable {
    private String type;
    private String author;
    private String date;
    private String read_count;
    private String content;
    private String cover;

    public boolean isImageType() {
        return "image".equals(type);
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getRead_count() {
        return read_count;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }
}
