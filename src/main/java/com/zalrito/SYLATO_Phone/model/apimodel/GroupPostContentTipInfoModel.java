/*
 * Describes one marked span of a post's body: its type, starting position, the text, and a
 * mentioned-user object. Gson fills it through the SerializedName keys and builds discussion_at as
 * a nested GroupPostDiscussionAtModel. The parcel form is the base data, three strings, then that
 * nested Parcelable, read back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 帖子正文里的一段特殊文字：类型、起始位置、文字和 @ 的用户
 */
public class GroupPostContentTipInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;

    /** 在正文中的起始位置 */
    @SerializedName("start")
    private String start;

    @SerializedName("text")
    private String text;

    @SerializedName("discussion_at")
    private GroupPostDiscussionAtModel discussion_at;

    public GroupPostContentTipInfoModel() {
        super();
    }

    private GroupPostContentTipInfoModel(Parcel in) {
        super(in);
        type = in.readString();
        start = in.readString();
        text = in.readString();
        // The nested model is rebuilt with its own class loader. writeParcelable stores null as
        // null on the write side, so an absent mention comes back as null.
        discussion_at = in.readParcelable(GroupPostDiscussionAtModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostContentTipInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(start);
        dest.writeString(text);
        dest.writeParcelable(discussion_at, flags);
    }

    public static final Parcelable.Creator<GroupPostContentTipInfoModel> CREATOR = new Parcelable.Creator<GroupPostContentTipInfoModel>() {
        public GroupPostContentTipInfoModel createFromParcel(Parcel in) {
            return new GroupPostContentTipInfoModel(in);
        }

        public GroupPostContentTipInfoModel[] newArray(int size) {
            return new GroupPostContentTipInfoModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public GroupPostDiscussionAtModel getDiscussion_at() {
        return discussion_at;
    }
}
