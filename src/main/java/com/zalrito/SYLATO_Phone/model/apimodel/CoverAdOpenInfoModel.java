/*
 * Holds what a launch-page ad opens when tapped: a pk, a title, an API url and a data type. Gson
 * fills it through the SerializedName keys, or fillWithJSONObject does so by hand with the same
 * key names. The Parcelable form is the base data followed by those four strings in declaration
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 启动页广告点击打开的频道信息
 */
public class CoverAdOpenInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pk;

    @SerializedName("title")
    private String title;

    @SerializedName("api_url")
    private String api_url;

    @SerializedName("data_type")
    private String data_type;

    public CoverAdOpenInfoModel() {
        super();
    }

    /**
     * The field order here matches writeToParcel. Because all four fields are strings, a mismatch
     * would not fail; it would hand values to the wrong fields.
     */
    private CoverAdOpenInfoModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
        api_url = in.readString();
        data_type = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdOpenInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(api_url);
        dest.writeString(data_type);
    }

    public static final Parcelable.Creator<CoverAdOpenInfoModel> CREATOR = new Parcelable.Creator<CoverAdOpenInfoModel>() {
        public CoverAdOpenInfoModel createFromParcel(Parcel in) {
            return new CoverAdOpenInfoModel(in);
        }

        public CoverAdOpenInfoModel[] newArray(int size) {
            return new CoverAdOpenInfoModel[size];
        }
    };

    /**
     * A null argument is ignored. Otherwise each field is replaced, and a missing key becomes an
     * empty string.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        pk = json.optString("pk");
        title = json.optString("title");
        api_url = json.optString("api_url");
        data_type = json.optString("data_type");
    }

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getApi_url() {
        return api_url;
    }

    public String getData_type() {
        return data_type;
    }
}
