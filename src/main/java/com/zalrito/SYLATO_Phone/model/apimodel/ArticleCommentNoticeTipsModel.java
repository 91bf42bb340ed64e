/*
 * Describes one tip bar with a pk, title, background colour and link, each mapped from its JSON
 * key by Gson through getGsonType. The Parcel constructor and writeToParcel move the four strings
 * in one fixed order after the parent state, and CREATOR rebuilds instances from that. The fields
 * have getters only.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 文章评论区的提示条
 */
public class ArticleCommentNoticeTipsModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pk;

    @SerializedName("title")
    private String title;

    /**
     * Kept as the text the server sent; nothing here parses it into a colour value.
     */
    @SerializedName("bg_color")
    private String bgColor;

    /** 点击打开的链接 */
    @SerializedName("open_url")
    private String openUrl;

    public ArticleCommentNoticeTipsModel() {
        super();
    }

    /**
     * Order is pk, title, bgColor, openUrl after the parent, the same as writeToParcel. Reordering
     * either side alone swaps values, for example title would come back in pk.
     */
    private ArticleCommentNoticeTipsModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
        bgColor = in.readString();
        openUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleCommentNoticeTipsModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(bgColor);
        dest.writeString(openUrl);
    }

    /**
     * Android uses this to recreate the model from a Parcel, and newArray serves typed arrays.
     */
    public static final Parcelable.Creator<ArticleCommentNoticeTipsModel> CREATOR = new Parcelable.Creator<ArticleCommentNoticeTipsModel>() {
        public ArticleCommentNoticeTipsModel createFromParcel(Parcel in) {
            return new ArticleCommentNoticeTipsModel(in);
        }

        public ArticleCommentNoticeTipsModel[] newArray(int size) {
            return new ArticleCommentNoticeTipsModel[size];
        }
    };

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Null when the tip has no open_url key.
     */
    public String getOpenUrl() {
        return openUrl;
    }
}
