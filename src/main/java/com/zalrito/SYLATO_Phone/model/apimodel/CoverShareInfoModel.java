package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 启动页（封面）分享信息
 */
public class CoverShareInfoModel extends BasicProObject {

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

    public CoverShareInfoModel() {
        super();
    }

    private CoverShareInfoModel(Parcel in) {
        super(in);
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareTimeLineDesc = in.readString();
        shareUrl = in.readString();
        sharePic = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverShareInfoModel>() {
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

    public static final Parcelable.Creator<CoverShareInfoModel> CREATOR = new Parcelable.Creator<CoverShareInfoModel>() {
        public CoverShareInfoModel createFromParcel(Parcel in) {
            return new CoverShareInfoModel(in);
        }

        public CoverShareInfoModel[] newArray(int size) {
            return new CoverShareInfoModel[size];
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
}
