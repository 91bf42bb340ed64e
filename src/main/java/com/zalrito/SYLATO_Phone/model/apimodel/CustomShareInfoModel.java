/*
 * Holds the share title, description, timeline text, url and picture for custom shares. Gson fills
 * it through the SerializedName keys, and setters let callers change any field afterwards. The
 * class is open to extension: the parcel constructor is protected so subclasses such as
 * CoverShareInfoModel can reuse it, and such subclasses override getGsonType to report their own
 * type.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 自定义分享信息（直播、水滴等）
 */
public class CustomShareInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_desc")
    private String shareDesc;

    /** 朋友圈分享文案 */
    @SerializedName("share_timeline_desc")
    private String shareTimeLineDesc;

    @SerializedName("share_url")
    private String shareUrl;

    /** 分享图片 */
    @SerializedName("share_pic")
    private String sharePic;

    public CustomShareInfoModel() {
        super();
    }

    /**
     * Protected so subclasses can restore these five strings. The read order must match
     * writeToParcel, and a subclass that adds fields has to read them after this call and write
     * them after super.writeToParcel.
     */
    protected CustomShareInfoModel(Parcel in) {
        super(in);
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareTimeLineDesc = in.readString();
        shareUrl = in.readString();
        sharePic = in.readString();
    }

    /**
     * Returns the Type of this exact class, so a subclass that does not override it reports this
     * class's type instead of its own.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<CustomShareInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareTimeLineDesc);
        dest.writeString(shareUrl);
        dest.writeString(sharePic);
    }

    public static final Parcelable.Creator<CustomShareInfoModel> CREATOR = new Parcelable.Creator<CustomShareInfoModel>() {
        public CustomShareInfoModel createFromParcel(Parcel in) {
            return new CustomShareInfoModel(in);
        }

        public CustomShareInfoModel[] newArray(int size) {
            return new CustomShareInfoModel[size];
        }
    };

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareTimeLineDesc() {
        return shareTimeLineDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareTimeLineDesc(String shareTimeLineDesc) {
        this.shareTimeLineDesc = shareTimeLineDesc;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }
}
