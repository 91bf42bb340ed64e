/*
 * Holds the text of the comment being replied to. It is filled either by Gson from content or by
 * fillWithJSONObject, and parcelled after BasicProObject's fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 被回复的评论
 */
public class SnsReplyCommentModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("content")
    private String content;

    public SnsReplyCommentModel() {
        super();
    }

    /**
     * Reads the parent's fields before content, matching writeToParcel.
     */
    private SnsReplyCommentModel(Parcel in) {
        super(in);
        content = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsReplyCommentModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<SnsReplyCommentModel> CREATOR = new Parcelable.Creator<SnsReplyCommentModel>() {
        public SnsReplyCommentModel createFromParcel(Parcel in) {
            return new SnsReplyCommentModel(in);
        }

        public SnsReplyCommentModel[] newArray(int size) {
            return new SnsReplyCommentModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        // Null input returns early and keeps any earlier content.
        if (json == null) {
            return;
        }
        // optString returns a non-null string even when content is missing, so getContent never
        // yields null after a fill.
        content = json.optString("content");
    }

    /**
     * Returns null only on an instance that was never filled, or that was unparcelled from a null.
     */
    public String getContent() {
        return content;
    }
}
