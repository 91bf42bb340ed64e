/*
 * Plain in-memory row for a grouped label list, holding a group title, a header id and a
 * TopicModel. It has no parsing or parcel support, and headerId stays 0 until set.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.view.post.TopicModel;

/**
 * 发帖标签列表的一行：所属分组标题、分组 id（列表的分组头）和标签
 */
public class PostLabelListItemModel {
    private String title;
    private int headerId;
    private TopicModel model;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public TopicModel getModel() {
        return model;
    }

    public void setModel(TopicModel model) {
        this.model = model;
    }
}
