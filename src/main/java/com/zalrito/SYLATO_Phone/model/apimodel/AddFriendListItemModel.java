/*
 * A plain holder filled through its setters. It is neither Parcelable nor Gson-mapped, so each
 * field stays null or 0 until set.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

/**
 * @好友列表的一行：所属分组标题、分组 id（列表的分组头）和用户
 */
public class AddFriendListItemModel {
    private String title;
    private int headerId;
    private SnsUserModel model;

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

    public SnsUserModel getModel() {
        return model;
    }

    public void setModel(SnsUserModel model) {
        this.model = model;
    }
}
