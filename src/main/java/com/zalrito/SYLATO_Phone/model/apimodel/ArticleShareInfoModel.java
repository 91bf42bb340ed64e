/*
 * Holds an article's share information, read from JSON through the Gson field names and passed
 * between components as a Parcel. Two converters build new models from it. toShareArticle makes a
 * list-level ArticleModel from the title, content and url, and takes the channel and pk from an
 * existing article. toShareArticleDetail makes a full-content model whose only media entry is the
 * share image, and attaches the share card and share info url. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * Description： 分享页model
 */
public class ArticleShareInfoModel extends BasicProObject {

    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    @SerializedName("share_info_url")
    public String shareInfoUrl;
    /**
     * Private, unlike the other JSON fields, so it is reached only through getShareCard or the
     * converters.
     */
    @SerializedName("share_card")
    private ArticleShareCardModel shareCard;

    /**
     * Builds a fresh ArticleModel and leaves des unchanged. From des it copies only the channel
     * id, stored as app ids, and the pk, so des must not be null.
     */
    public ArticleModel toShareArticle(ArticleModel des) {
        ArticleModel fromArticle = new ArticleModel();
        fromArticle.setTitle(getTitle());
        fromArticle.setContent(getContent());
        fromArticle.setApp_ids(des.getChannelId());
        fromArticle.setWeburl(getUrl());
        fromArticle.setPk(des.getPk());
        return fromArticle;
    }

    /**
     * The media list always holds exactly one entry, whose url is the image even when that image
     * is null. Collections.singletonList is fixed-size, so callers cannot add to or remove from
     * it.
     */
    public ArticleFullContentModel toShareArticleDetail() {
        ArticleFullContentModel articleFullContentModel = new ArticleFullContentModel();
        articleFullContentModel.setContent(getContent());
        ArticleMediaModel mediaModel = new ArticleMediaModel();
        mediaModel.setUrl(getImage());
        articleFullContentModel.setMedias(Collections.singletonList(mediaModel));

        articleFullContentModel.setShareCardModel(getShareCard());
        articleFullContentModel.setShareInfoUrl(getShareInfoUrl());
        return articleFullContentModel;
    }

    /**
     * Captures this class as a Gson type through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleShareInfoModel>() {
        }.getType();
    }

    public ArticleShareInfoModel() {
    }

    /**
     * Writes the superclass state first, then title, content, image, url and share card, with the
     * share info url last. This differs from the field declaration order, and the Parcel
     * constructor follows this write order, not the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeParcelable(this.shareCard, flags);
        dest.writeString(this.shareInfoUrl);
    }

    /**
     * Reads in the same sequence writeToParcel writes; moving one read would shift every later
     * field. The share card is rebuilt with ArticleShareCardModel's class loader.
     */
    protected ArticleShareInfoModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.shareCard = in.readParcelable(ArticleShareCardModel.class.getClassLoader());
        this.shareInfoUrl = in.readString();
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor, and
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<ArticleShareInfoModel> CREATOR = new Parcelable.Creator<ArticleShareInfoModel>() {
        @Override
        public ArticleShareInfoModel createFromParcel(Parcel source) {
            return new ArticleShareInfoModel(source);
        }

        @Override
        public ArticleShareInfoModel[] newArray(int size) {
            return new ArticleShareInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public ArticleShareCardModel getShareCard() {
        return shareCard;
    }

    public String getShareInfoUrl() {
        return shareInfoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
