/*
 * Holds the custom top-style settings for a flock page, read from the JSON keys named in the
 * @SerializedName annotations. Its helpers turn the raw strings into usable values: style flags
 * from styleType, and ARGB ints from the two colour strings. Instances come either from Gson,
 * using the Type from getGsonType, or from a Parcel. In the Parcel case, writeToParcel and the
 * Parcel constructor must handle the fields in the same order, after the superclass part. Every
 * field except the two nested models is kept as an unparsed String.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

/**
 * new_flock 顶部样式自定义
 */

public class FlockCustomStyleModel extends BasicProObject {
    @SerializedName("subscribe_icon_info")
    private FlockSubscribeBtnInfoModel subscribeBtnInfoModel;
    @SerializedName("bg_img_url")
    private String bgUrl;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("award_text_color")
    private String awardTextColor;
    @SerializedName("style_type")
    private String styleType;
    @SerializedName("flock_view_count")
    private String flockViewCount;
    @SerializedName("flock_content_comment_count")
    private String flockContentCommentCount;
    @SerializedName("item_open_info")
    private RecommendItemModel openInfoModel;

    /**
     * True only for the exact, case-sensitive value "event". A null styleType gives false without
     * throwing, because the literal is the receiver of equals.
     */
    public boolean isEventStyle() {
        return "event".equals(styleType);
    }

    /**
     * Brand is the default: null or "" gives true, and so does "brand". The value "event" gives
     * false here. Any other value, such as "promo", makes both this method and isEventStyle return
     * false.
     */
    public boolean isBrandStyle() {
        return TextUtils.isEmpty(styleType) || "brand".equals(styleType);
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getFlockViewCount() {
        return flockViewCount;
    }

    public void setFlockViewCount(String flockViewCount) {
        this.flockViewCount = flockViewCount;
    }

    public String getFlockContentCommentCount() {
        return flockContentCommentCount;
    }

    public void setFlockContentCommentCount(String flockContentCommentCount) {
        this.flockContentCommentCount = flockContentCommentCount;
    }

    public FlockSubscribeBtnInfoModel getSubscribeBtnInfoModel() {
        return subscribeBtnInfoModel;
    }

    public void setSubscribeBtnInfoModel(FlockSubscribeBtnInfoModel subscribeBtnInfoModel) {
        this.subscribeBtnInfoModel = subscribeBtnInfoModel;
    }

    public RecommendItemModel getOpenInfoModel() {
        return openInfoModel;
    }

    public void setOpenInfoModel(RecommendItemModel openInfoModel) {
        this.openInfoModel = openInfoModel;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Parses the stored colour with Color.parseColor. A null or empty value gives black. A
     * non-empty value that parseColor rejects throws, and the exception is caught to return white,
     * so callers always get a colour. For example, "#FF0000" gives 0xFFFF0000, opaque red.
     */
    public int getBgColorInt() {
        if (TextUtils.isEmpty(bgColor))
            return Color.BLACK;

        try {
            return Color.parseColor(bgColor);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getAwardTextColor() {
        return awardTextColor;
    }

    /**
     * Unlike getBgColorInt there is no empty check, so null or "" goes straight into parseColor.
     * Whatever exception that throws is caught, and the result is white, the same fallback as for
     * any unparseable value.
     */
    public int getAwardTextColorInt() {
        try {
            return Color.parseColor(awardTextColor);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public void setAwardTextColor(String awardTextColor) {
        this.awardTextColor = awardTextColor;
    }

    /**
     * The anonymous TypeToken subclass keeps the concrete class available at runtime, so the Type
     * handed out is FlockCustomStyleModel itself rather than an erased generic type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockCustomStyleModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.subscribeBtnInfoModel, flags);
        dest.writeString(this.bgUrl);
        dest.writeString(this.bgColor);
        dest.writeString(this.awardTextColor);
        dest.writeString(this.styleType);
        dest.writeString(this.flockViewCount);
        dest.writeString(this.flockContentCommentCount);
        dest.writeParcelable(this.openInfoModel, flags);
    }

    public FlockCustomStyleModel() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A new field must be added at the same
     * position in both, or every later field is read from the wrong slot.
     */
    protected FlockCustomStyleModel(Parcel in) {
        super(in);
        this.subscribeBtnInfoModel = in.readParcelable(FlockSubscribeBtnInfoModel.class.getClassLoader());
        this.bgUrl = in.readString();
        this.bgColor = in.readString();
        this.awardTextColor = in.readString();
        this.styleType = in.readString();
        this.flockViewCount = in.readString();
        this.flockContentCommentCount = in.readString();
        this.openInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<FlockCustomStyleModel> CREATOR = new Parcelable.Creator<FlockCustomStyleModel>() {
        @Override
        public FlockCustomStyleModel createFromParcel(Parcel source) {
            return new FlockCustomStyleModel(source);
        }

        @Override
        public FlockCustomStyleModel[] newArray(int size) {
            return new FlockCustomStyleModel[size];
        }
    };
}
