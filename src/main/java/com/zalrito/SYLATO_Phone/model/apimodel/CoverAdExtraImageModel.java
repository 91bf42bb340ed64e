/*
 * Describes one candidate ad image by width, height, url and a cuttable area string. It is filled
 * by Gson or fillWithJSONObject and can be adjusted through the setters. It is parceled as two
 * ints followed by two strings after the base data, and the private constructor must read them
 * back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 广告的一张候选图片：宽、高、地址和可裁剪区域
 */
public class CoverAdExtraImageModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an absent value is 0 rather than null; a missing size cannot be told
     * apart from a real zero.
     */
    @SerializedName("w")
    private int w;

    @SerializedName("h")
    private int h;

    @SerializedName("url")
    private String url;

    @SerializedName("cuttable_area")
    private String cuttableArea;

    public CoverAdExtraImageModel() {
        super();
    }

    private CoverAdExtraImageModel(Parcel in) {
        super(in);
        w = in.readInt();
        h = in.readInt();
        url = in.readString();
        cuttableArea = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdExtraImageModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeString(url);
        dest.writeString(cuttableArea);
    }

    public static final Parcelable.Creator<CoverAdExtraImageModel> CREATOR = new Parcelable.Creator<CoverAdExtraImageModel>() {
        public CoverAdExtraImageModel createFromParcel(Parcel in) {
            return new CoverAdExtraImageModel(in);
        }

        public CoverAdExtraImageModel[] newArray(int size) {
            return new CoverAdExtraImageModel[size];
        }
    };

    /**
     * optInt returns 0 for a missing or non-numeric w or h, but it also accepts numeric strings:
     * {"w":"640"} sets w to 640, while {"w":"wide"} sets 0. Each string field becomes empty when
     * its key is missing.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        w = json.optInt("w");
        h = json.optInt("h");
        url = json.optString("url");
        cuttableArea = json.optString("cuttable_area");
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getUrl() {
        return url;
    }

    public String getCuttableArea() {
        return cuttableArea;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCuttableArea(String cuttableArea) {
        this.cuttableArea = cuttableArea;
    }
}
