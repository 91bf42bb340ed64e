/*
 * Holds the discussion_id of a post started from a web page. Gson fills it by key using the Type
 * from getGsonType, and the Parcel constructor and writeToParcel carry it after the parent state.
 * CREATOR rebuilds it from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 网页发起的发帖：发到的话题 id
 */
public class AddPostModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("discussion_id")
    private String discussionId;

    public AddPostModel() {
        super();
    }

    /**
     * Read order must match writeToParcel: super state, then discussionId.
     */
    private AddPostModel(Parcel in) {
        super(in);
        discussionId = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AddPostModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(discussionId);
    }

    public static final Parcelable.Creator<AddPostModel> CREATOR = new Parcelable.Creator<AddPostModel>() {
        public AddPostModel createFromParcel(Parcel in) {
            return new AddPostModel(in);
        }

        public AddPostModel[] newArray(int size) {
            return new AddPostModel[size];
        }
    };

    /**
     * Null if the answer carried no discussion_id.
     */
    public String getDiscussionId() {
        return discussionId;
    }
}
