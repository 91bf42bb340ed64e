/*
 * Models one content block of a rich-editor article, with a type, a URL, a media type, text, a
 * style, a nested image list, an id, a size, a description and a poster. Gson fills it from JSON
 * by the SerializedName keys. Parcel copies it by writing ten strings and one typed list in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子中的对象data
 */
public class RichEditArticleData implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("text")
    private String text;

    @SerializedName("style")
    private String style;

    /**
     * Nested image entries are flattened into the same Parcel via EditDataImageModel.CREATOR, so
     * that class must itself be Parcelable.
     */
    @SerializedName("imgarr")
    private List<EditDataImageModel> imageList;

    /**
     * The JSON key "id" lands in articleId.
     */
    @SerializedName("id")
    private String articleId;

    /**
     * Width and height stay strings exactly as they appear in the JSON; callers must parse them to
     * get numbers.
     */
    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    @SerializedName("desc")
    private String description;

    @SerializedName("poster")
    private String poster;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The read order must match writeToParcel line for line; the list sits sixth, between style
     * and articleId.
     */
    protected RichEditArticleData(Parcel in) {
        type = in.readString();
        url = in.readString();
        mediaType = in.readString();
        text = in.readString();
        style = in.readString();
        // If a null list was written, writeTypedList stores a -1 count and createTypedArrayList
        // returns null, so imageList can come back null rather than empty.
        imageList = in.createTypedArrayList(EditDataImageModel.CREATOR);
        articleId = in.readString();
        width = in.readString();
        height = in.readString();
        description = in.readString();
        poster = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(mediaType);
        dest.writeString(text);
        dest.writeString(style);
        // Writes the element count, then each image through its own writeToParcel.
        dest.writeTypedList(imageList);
        dest.writeString(articleId);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(description);
        dest.writeString(poster);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No-argument constructor that Gson can use before it sets fields by reflection; a block built
     * by hand starts with every field null.
     */
    public RichEditArticleData() {

    }

    public static final Parcelable.Creator<RichEditArticleData> CREATOR = new Parcelable.Creator<RichEditArticleData>() {
        @Override
        public RichEditArticleData createFromParcel(Parcel in) {
            return new RichEditArticleData(in);
        }

        @Override
        public RichEditArticleData[] newArray(int size) {
            return new RichEditArticleData[size];
        }
    };

    public void setStyle(String style) {
        this.style = style;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
