/*
 * Describes a confirmation dialog. It holds a header image URL, a title, a body text, the text and
 * color of the confirm and cancel buttons, and statistics URLs for reading, confirming and
 * cancelling. Gson fills the ten string fields from the keys in their annotations. Getters and
 * setters pass the values on unchanged, and the class carries them across an Android Parcel after
 * the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DialogConfirmModel extends BasicProObject {
    /**
     * Declared before the fields, which has no effect on Parcel order. That order is set only by
     * writeToParcel and the Parcel constructor.
     */
    public static final Parcelable.Creator<DialogConfirmModel> CREATOR = new Parcelable.Creator<DialogConfirmModel>() {
        @Override
        public DialogConfirmModel createFromParcel(Parcel in) {
            return new DialogConfirmModel(in);
        }

        @Override
        public DialogConfirmModel[] newArray(int size) {
            return new DialogConfirmModel[size];
        }
    };

    /**
     * 头图 url
     */
    @SerializedName("header_img")
    private String mHeaderImg;
    /**
     * 标题内容
     */
    @SerializedName("confirm_title")
    private String mTitle;
    /**
     * 确定按钮文字
     */
    @SerializedName("confirm_button_text")
    private String mConfirmBtnText;
    /**
     * 确定按钮颜色
     */
    @SerializedName("confirm_button_color")
    private String mConfirmBtnColor;
    /**
     * 取消按钮文字
     */
    @SerializedName("cancel_button_text")
    private String mCancelBtnText;
    /**
     * 取消按钮颜色
     */
    @SerializedName("cancel_button_color")
    private String mCancelBtnColor;
    /**
     * 内容描述
     */
    @SerializedName("confirm_text")
    private String mConfirmText;
    /**
     * 阅读对应的统计链接
     */
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    /**
     * 确认按钮对应的统计链接
     */
    @SerializedName("stat_confirm_url")
    private String mStatConfirmUrl;
    /**
     * 取消按钮对应的统计链接
     */
    @SerializedName("stat_cancel_url")
    private String mStatCancelUrl;

    public String getHeaderImg() {
        return mHeaderImg;
    }

    public void setHeaderImg(String headerImg) {
        this.mHeaderImg = headerImg;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed. Without it the
     * assignment would set the parameter to itself and leave the title unchanged.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getConfirmBtnText() {
        return mConfirmBtnText;
    }

    public void setConfirmBtnText(String confirmBtnText) {
        this.mConfirmBtnText = confirmBtnText;
    }

    public String getConfirmBtnColor() {
        return mConfirmBtnColor;
    }

    /**
     * The color is kept as the raw string from the data. Nothing in this class parses or checks
     * it, so code that turns it into a color must cope with null or unexpected text.
     */
    public void setConfirmBtnColor(String confirmBtnColor) {
        this.mConfirmBtnColor = confirmBtnColor;
    }

    public String getCancelBtnText() {
        return mCancelBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.mCancelBtnText = cancelBtnText;
    }

    public String getCancelBtnColor() {
        return mCancelBtnColor;
    }

    public void setCancelBtnColor(String cancelBtnColor) {
        this.mCancelBtnColor = cancelBtnColor;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public void setConfirmText(String confirmText) {
        this.mConfirmText = confirmText;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    /**
     * The three statistics URLs are stored like the rest, as given, with no check that they are
     * well formed.
     */
    public void setStatReadUrl(String statReadUrl) {
        this.mStatReadUrl = statReadUrl;
    }

    public String getStatConfirmUrl() {
        return mStatConfirmUrl;
    }

    public void setStatConfirmUrl(String statConfirmUrl) {
        this.mStatConfirmUrl = statConfirmUrl;
    }

    public String getStatCancelUrl() {
        return mStatCancelUrl;
    }

    public void setStatCancelUrl(String statCancelUrl) {
        this.mStatCancelUrl = statCancelUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<DialogConfirmModel>() {
        }.getType();
    }

    public DialogConfirmModel() {
    }

    protected DialogConfirmModel(Parcel in) {
        super(in);
        // Reads the ten strings in exactly the order writeToParcel puts them, from the header
        // image to the cancel statistics URL. Inserting a field on one side only would shift every
        // later value into the wrong field.
        this.mHeaderImg = in.readString();
        this.mTitle = in.readString();
        this.mConfirmBtnText = in.readString();
        this.mConfirmBtnColor = in.readString();
        this.mCancelBtnText = in.readString();
        this.mCancelBtnColor = in.readString();
        this.mConfirmText = in.readString();
        this.mStatReadUrl = in.readString();
        this.mStatConfirmUrl = in.readString();
        this.mStatCancelUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first because the Parcel constructor calls super(in) before reading any
        // of these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mHeaderImg);
        dest.writeString(this.mTitle);
        dest.writeString(this.mConfirmBtnText);
        dest.writeString(this.mConfirmBtnColor);
        dest.writeString(this.mCancelBtnText);
        dest.writeString(this.mCancelBtnColor);
        dest.writeString(this.mConfirmText);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatConfirmUrl);
        dest.writeString(this.mStatCancelUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
