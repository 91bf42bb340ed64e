/*
 * Holds three hide switches for a cover display: one for the logo, one for the download button and
 * one for the skip button. They are kept as strings that start as "N". Values arrive from a JSON
 * object through fillWithJSONObject, through setters, or from an Android Parcel written and read
 * after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 类功能描述:具体展示信息model
 */

public class CoverShowInfoModel extends BasicProObject {

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverShowInfoModel>() {
        }.getType();
    }

    private static final long serialVersionUID = -3404901997201857526L;
    public static final Parcelable.Creator<CoverShowInfoModel> CREATOR = new Parcelable.Creator<CoverShowInfoModel>() {
        public CoverShowInfoModel createFromParcel(Parcel source) {
            return new CoverShowInfoModel(source);
        }

        public CoverShowInfoModel[] newArray(int size) {
            return new CoverShowInfoModel[size];
        }
    };

    /**
     * The "N" defaults hold only until a fill, a setter or a Parcel read replaces them.
     */
    private String hide_logo = "N";
    private String hide_download_btn = "N";
    private String hide_skip_btn = "N";

    public CoverShowInfoModel() {
    }

    protected CoverShowInfoModel(Parcel in) {
        super(in);
        hide_logo = in.readString();
        hide_download_btn = in.readString();
        hide_skip_btn = in.readString();
    }

    public String getHide_logo() {
        return hide_logo;
    }

    public void setHide_logo(String hide_logo) {
        this.hide_logo = hide_logo;
    }

    public String getHide_download_btn() {
        return hide_download_btn;
    }

    public void setHide_download_btn(String hide_download_btn) {
        this.hide_download_btn = hide_download_btn;
    }

    public String getHide_skip_btn() {
        return hide_skip_btn;
    }

    public void setHide_skip_btn(String hide_skip_btn) {
        this.hide_skip_btn = hide_skip_btn;
    }

    public void fillWithJSONObject(JSONObject source) {
        if (source == null) {

            return;
        }
        // A key missing from the source sets its field to an empty string, replacing the "N"
        // default. A null source returns early and keeps the defaults.
        hide_logo = source.optString("hide_logo");
        hide_download_btn = source.optString("hide_download_btn");
        hide_skip_btn = source.optString("hide_skip_btn");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order as the Parcel constructor reads them: logo, download button, skip button.
        dest.writeString(hide_logo);
        dest.writeString(hide_download_btn);
        dest.writeString(hide_skip_btn);
    }
}
