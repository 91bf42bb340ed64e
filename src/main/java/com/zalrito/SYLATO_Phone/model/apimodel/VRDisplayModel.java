/*
 * Describes a VR display item: a header image, a page type, an auto-play switch, a prepare time,
 * and the links for a web page, its zip package and the original article. Gson fills the fields by
 * the serialized names, and isZip tells whether the page comes as a zip package. Instances pass
 * between Android components as a Parcelable. The parent's data goes first and the seven strings
 * follow in a fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * VR显示数据类
 */
public class VRDisplayModel extends BasicProObject {
    /**
     * Compared exactly and case-sensitively against type in isZip, so "ZIP" does not count as a
     * zip package.
     */
    static public final String VR_ZIP_TYPE_VALUE = "zip";
    @SerializedName("pic_url")
    private String picUrl;//头图链接
    private String type;//网页类型：zip表示zip包的形式
    @SerializedName("auto_play")
    private String autoPlayEnable;//自动播放开关，0:不自动播放 1:自动播放
    @SerializedName("prepare_time")
    private String prepareTime;
    @SerializedName("web_url")
    private String webUrl;//zip包中的网页链接
    @SerializedName("open_web_url")
    private String openWebUrl;//同动态文章网页格式，打开原文链接
    @SerializedName("zip_url")
    private String zipUrl;//zip包的链接

    @Override
    public Type getGsonType() {
        return new TypeToken<VRDisplayModel>() {
        }.getType();
    }

    public VRDisplayModel() {
    }

    /**
     * Returns the raw switch string unparsed; callers must compare it to "0" or "1" themselves.
     */
    public String getAutoPlayEnable() {
        return autoPlayEnable;
    }

    public void setAutoPlayEnable(String autoPlayEnable) {
        this.autoPlayEnable = autoPlayEnable;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * False when type is null, because equals is called on the constant rather than on the field.
     */
    public boolean isZip() {
        return VR_ZIP_TYPE_VALUE.equals(type);
    }

    public String getOpenWebUrl() {
        return openWebUrl;
    }

    public void setOpenWebUrl(String openWebUrl) {
        this.openWebUrl = openWebUrl;
    }

    public String getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    public static final Parcelable.Creator<VRDisplayModel> CREATOR = new Parcelable.Creator<VRDisplayModel>() {
        @Override
        public VRDisplayModel createFromParcel(Parcel source) {
            return new VRDisplayModel(source);
        }

        @Override
        public VRDisplayModel[] newArray(int size) {
            return new VRDisplayModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings follow the order picUrl, type, autoPlayEnable, webUrl, openWebUrl, zipUrl,
        // prepareTime, which is not the field declaration order. The Parcel constructor must read
        // them in exactly this order or values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
        dest.writeString(this.type);
        dest.writeString(this.autoPlayEnable);
        dest.writeString(this.webUrl);
        dest.writeString(this.openWebUrl);
        dest.writeString(this.zipUrl);
        dest.writeString(this.prepareTime);
    }

    protected VRDisplayModel(Parcel in) {
        super(in);
        this.picUrl = in.readString();
        this.type = in.readString();
        this.autoPlayEnable = in.readString();
        this.webUrl = in.readString();
        this.openWebUrl = in.readString();
        this.zipUrl = in.readString();
        this.prepareTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
