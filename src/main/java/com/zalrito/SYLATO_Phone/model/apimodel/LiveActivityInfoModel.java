/*
 * Carries the activity shown inside a live detail view: its text, a start time, the server's
 * current time, a link and a background image. Gson fills it from the server keys named in the
 * annotations. The Parcelable methods write and read the parent's fields first, then the four
 * strings, then the image.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播详情中的活动信息对象类
 */
public class LiveActivityInfoModel extends BasicProObject{
    private String text;//活动文字
    @SerializedName("start_time")
    private String startTime;//开始时间
    @SerializedName("now_time")
    private String nowTime;//服务器时间
    @SerializedName("bg_img")
    private ArticleMediaModel bgImage;//背景图片
    private String url;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveActivityInfoModel>() {
        }.getType();
    }

    public String getText() {
        return text;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getUrl() {
        return url;
    }

    public ArticleMediaModel getBgImage() {
        return bgImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.startTime);
        dest.writeString(this.nowTime);
        dest.writeString(this.url);
        // The image goes last here even though it is declared before url, and the parcel
        // constructor reads in this same order, so both must change together.
        dest.writeParcelable(this.bgImage, flags);
    }

    public LiveActivityInfoModel() {
    }

    protected LiveActivityInfoModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.startTime = in.readString();
        this.nowTime = in.readString();
        this.url = in.readString();
        // Returns null when no image was written; readParcelable uses ArticleMediaModel's class
        // loader to find its creator.
        this.bgImage = in.readParcelable(ArticleMediaModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveActivityInfoModel> CREATOR = new Parcelable.Creator<LiveActivityInfoModel>() {
        @Override
        public LiveActivityInfoModel createFromParcel(Parcel source) {
            return new LiveActivityInfoModel(source);
        }

        @Override
        public LiveActivityInfoModel[] newArray(int size) {
            return new LiveActivityInfoModel[size];
        }
    };
}
