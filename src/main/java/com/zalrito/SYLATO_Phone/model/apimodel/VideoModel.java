/*
 * Describes a live video stream: id, title, stream address and type, a preview clip with its own
 * type, a cover media model, a resize mode and an orientation flag. Gson fills every field through
 * the SerializedName keys. Two checks turn the mode and orientation strings into booleans. The
 * whole object is parcelled in a fixed order, with the cover model nested.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播视频流：地址、类型、预告片和封面
 */
public class VideoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    /** 视频类型 */
    @SerializedName("type")
    private String type;

    /** 预告视频地址 */
    @SerializedName("announce_url")
    private String announceUrl;

    @SerializedName("announce_type")
    private String announceType;

    /**
     * A nested media model, parcelled with ArticleMediaModel's class loader. It stays null when
     * the JSON has no cover_media object.
     */
    @SerializedName("cover_media")
    private ArticleMediaModel cover_media;

    /** zoom 为缩放模式 */
    @SerializedName("resize_mode")
    private String videoResizeMode;

    /** Y 为竖屏直播 */
    @SerializedName("is_vertical")
    private String vertical;

    public VideoModel() {
        super();
    }

    /**
     * Eight strings and one parcelable are read in exactly the order writeToParcel writes them.
     * Adding a field means editing both methods at the same position.
     */
    private VideoModel(Parcel in) {
        super(in);
        id = in.readString();
        title = in.readString();
        url = in.readString();
        type = in.readString();
        announceUrl = in.readString();
        announceType = in.readString();
        cover_media = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        videoResizeMode = in.readString();
        vertical = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VideoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(announceUrl);
        dest.writeString(announceType);
        dest.writeParcelable(cover_media, flags);
        dest.writeString(videoResizeMode);
        dest.writeString(vertical);
    }

    public static final Parcelable.Creator<VideoModel> CREATOR = new Parcelable.Creator<VideoModel>() {
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public boolean isResizeZoomMode() {
        // The literal comes first, so a null mode gives false. Any mode other than exactly zoom
        // also gives false.
        return "zoom".equals(videoResizeMode);
    }

    public boolean isVertical() {
        // True only for exactly Y; null or any other text means not vertical.
        return "Y".equals(vertical);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getAnnounceUrl() {
        return announceUrl;
    }

    public String getAnnounceType() {
        return announceType;
    }

    public ArticleMediaModel getCover_media() {
        return cover_media;
    }

    /**
     * Returns the raw mode string. The vertical flag has no raw getter and is reachable only
     * through isVertical.
     */
    public String getVideoResizeMode() {
        return videoResizeMode;
    }
}
