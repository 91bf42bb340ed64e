/*
 * Holds the two lines of text and the background and text colors for a launch-page easter egg
 * hint. Gson or fillWithJSONObject fills the four strings, which the class only stores and
 * returns. The Parcelable form writes them after the base data in the order firstText, secondText,
 * bgColor, textColor, and the constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 启动页彩蛋提示：两句文案和配色
 */
public class CoverEasterEggModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("first_text")
    private String firstText;

    @SerializedName("second_text")
    private String secondText;

    /** 背景色，如 #ffffff */
    @SerializedName("bg_color")
    private String bgColor;

    /**
     * Kept as the raw string from the server; no color parsing happens in this class.
     */
    @SerializedName("text_color")
    private String textColor;

    public CoverEasterEggModel() {
        super();
    }

    private CoverEasterEggModel(Parcel in) {
        super(in);
        firstText = in.readString();
        secondText = in.readString();
        bgColor = in.readString();
        textColor = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverEasterEggModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeString(bgColor);
        dest.writeString(textColor);
    }

    public static final Parcelable.Creator<CoverEasterEggModel> CREATOR = new Parcelable.Creator<CoverEasterEggModel>() {
        public CoverEasterEggModel createFromParcel(Parcel in) {
            return new CoverEasterEggModel(in);
        }

        public CoverEasterEggModel[] newArray(int size) {
            return new CoverEasterEggModel[size];
        }
    };

    /**
     * A null input leaves everything unchanged. Otherwise a missing key, for example bg_color,
     * leaves its field as an empty string rather than null or its previous value.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        firstText = json.optString("first_text");
        secondText = json.optString("second_text");
        bgColor = json.optString("bg_color");
        textColor = json.optString("text_color");
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
