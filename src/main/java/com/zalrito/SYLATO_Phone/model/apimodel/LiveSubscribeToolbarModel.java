/*
 * Holds the three texts of a live subscription bar: the prompt, the subscribe label and the cancel
 * label. Gson fills them from text, btn_text and cancel_btn_text, and Parcels carry them as three
 * strings after the base data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播预约栏：提示文字、预约按钮和取消预约按钮文字
 */
public class LiveSubscribeToolbarModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    private String text;

    @SerializedName("btn_text")
    private String btnText;

    /**
     * The field cancelBtnTxt takes the JSON key cancel_btn_text, and its getter keeps the same
     * spelling.
     */
    @SerializedName("cancel_btn_text")
    private String cancelBtnTxt;

    public LiveSubscribeToolbarModel() {
        super();
    }

    /**
     * Reads text, btnText, cancelBtnTxt, matching the write order. Because all three fields are
     * strings, a mismatch would not fail; it would quietly swap the labels.
     */
    private LiveSubscribeToolbarModel(Parcel in) {
        super(in);
        text = in.readString();
        btnText = in.readString();
        cancelBtnTxt = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveSubscribeToolbarModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(btnText);
        dest.writeString(cancelBtnTxt);
    }

    public static final Parcelable.Creator<LiveSubscribeToolbarModel> CREATOR = new Parcelable.Creator<LiveSubscribeToolbarModel>() {
        public LiveSubscribeToolbarModel createFromParcel(Parcel in) {
            return new LiveSubscribeToolbarModel(in);
        }

        public LiveSubscribeToolbarModel[] newArray(int size) {
            return new LiveSubscribeToolbarModel[size];
        }
    };

    public String getText() {
        return text;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getCancelBtnTxt() {
        return cancelBtnTxt;
    }
}
