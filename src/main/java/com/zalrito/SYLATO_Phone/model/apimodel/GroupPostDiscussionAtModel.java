/*
 * Holds one user mentioned in a post body. Gson fills it from the uid and name keys, and it is
 * passed between Android components as a Parcelable. The parcel constructor reads the base part
 * first and then the fields, in the same order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 帖子正文里 @ 的用户
 */
public class GroupPostDiscussionAtModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    public GroupPostDiscussionAtModel() {
        super();
    }

    /**
     * Reached only through CREATOR. super(in) must run first so the read position lines up with
     * super.writeToParcel on the writing side.
     */
    private GroupPostDiscussionAtModel(Parcel in) {
        super(in);
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostDiscussionAtModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<GroupPostDiscussionAtModel> CREATOR = new Parcelable.Creator<GroupPostDiscussionAtModel>() {
        public GroupPostDiscussionAtModel createFromParcel(Parcel in) {
            return new GroupPostDiscussionAtModel(in);
        }

        public GroupPostDiscussionAtModel[] newArray(int size) {
            return new GroupPostDiscussionAtModel[size];
        }
    };

    public String getUid() {
        return uid;
    }
}
