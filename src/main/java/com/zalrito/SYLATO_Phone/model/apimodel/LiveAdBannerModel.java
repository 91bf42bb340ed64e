/*
 * Extends a recommendation item with a tip text, a picture and a flag saying whether the banner
 * may be closed. Its parcel form is the parent's fields followed by the picture, the close flag
 * and the tip, in that order on both sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播广告条模型
 */
public class LiveAdBannerModel extends RecommendItemModel {
    private String tip;//提示文字
    private ArticleMediaModel pic;//图片
    @SerializedName("can_close")
    private String canClose;//是否可以关闭

    public ArticleMediaModel getPic() {
        return pic;
    }

    public boolean isCanClose(){
        // Only the exact string "Y" allows closing; null, "N" or a lowercase "y" all give false.
        return "Y".equals(canClose);
    }

    public String getTip(){
        return tip;
    }

    public LiveAdBannerModel() {
    }

    protected LiveAdBannerModel(Parcel in) {
        // Reads the parent's fields first because writeToParcel calls super before writing its own
        // three values.
        super(in);
        this.pic = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.canClose = in.readString();
        this.tip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.pic, flags);
        dest.writeString(this.canClose);
        dest.writeString(this.tip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveAdBannerModel> CREATOR = new Parcelable.Creator<LiveAdBannerModel>() {
        @Override
        public LiveAdBannerModel createFromParcel(Parcel source) {
            return new LiveAdBannerModel(source);
        }

        @Override
        public LiveAdBannerModel[] newArray(int size) {
            return new LiveAdBannerModel[size];
        }
    };
}
