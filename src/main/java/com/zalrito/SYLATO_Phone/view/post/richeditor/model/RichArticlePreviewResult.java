/*
 * Extends the base server result with one string taken from the "content" JSON key. It supplies
 * its own Gson type for parsing and appends the string after the base class's Parcel fields.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * 帖子预览
 */
public class RichArticlePreviewResult extends AppBasicProResult {

    @SerializedName("content")
    private String content;

    public RichArticlePreviewResult() {
    }

    /**
     * Returns a TypeToken-captured Type so Gson builds this subclass and fills content along with
     * the base fields.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<RichArticlePreviewResult>() {
        }.getType();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The content string is written after the base fields; the Parcel constructor must read it in
     * that same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    /**
     * Restores the base fields first, then content, mirroring the write order above.
     */
    protected RichArticlePreviewResult(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RichArticlePreviewResult> CREATOR = new Parcelable.Creator<RichArticlePreviewResult>() {
        @Override
        public RichArticlePreviewResult createFromParcel(Parcel source) {
            return new RichArticlePreviewResult(source);
        }

        @Override
        public RichArticlePreviewResult[] newArray(int size) {
            return new RichArticlePreviewResult[size];
        }
    };
}
