/*
 * Holds a user's card data, mapped from JSON by Gson through the serialized names below, and
 * carries it between Android components as a Parcelable. The getters expose the fields, and
 * getIsDaren turns the raw string flag into a boolean. Parcelling writes the parent's data first
 * and then the five fields. The Parcel constructor reads them back in the same order, so both
 * lists must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserKolInfoModel extends BasicProObject {
    @SerializedName("is_daren")
    private String isDaren;//“0”：非达人；“1”：达人
    @SerializedName("img_info")
    private ArticleMediaModel imgInfo;//达人名片图标
    private String title;//信息
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("open_url")
    private String openUrl;

    /**
     * True only for the string "1", ignoring case; null, "0" or any other value gives false, so
     * callers never see the raw flag.
     */
    public boolean getIsDaren() {
        return "1".equalsIgnoreCase(isDaren);
    }

    public void setIsDaren(String isDaren) {
        this.isDaren = isDaren;
    }

    public ArticleMediaModel getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(ArticleMediaModel imgInfo) {
        this.imgInfo = imgInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures UserKolInfoModel as the concrete type handed
        // to Gson.
        return new TypeToken<UserKolInfoModel>(){}.getType();
    }

    public UserKolInfoModel() {
    }



    public static final Parcelable.Creator<UserKolInfoModel> CREATOR = new Parcelable.Creator<UserKolInfoModel>() {
        @Override
        public UserKolInfoModel createFromParcel(Parcel source) {
            return new UserKolInfoModel(source);
        }

        @Override
        public UserKolInfoModel[] newArray(int size) {
            return new UserKolInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.isDaren);
        // A null imgInfo is written as a null marker and read back as null.
        dest.writeParcelable(this.imgInfo, flags);
        dest.writeString(this.title);
        dest.writeString(this.bgColor);
        dest.writeString(this.openUrl);
    }

    protected UserKolInfoModel(Parcel in) {
        super(in);
        this.isDaren = in.readString();
        // Uses ArticleMediaModel's class loader so the nested Parcelable's class can be found when
        // unparcelling.
        this.imgInfo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.title = in.readString();
        this.bgColor = in.readString();
        this.openUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
