/*
 * Describes one media resource by its full url, a thumbnail url and a type string. It can be
 * filled by Gson through the SerializedName keys or by fillWithJSONObject, and changed later
 * through the setters. It is passed between components as a Parcelable whose constructor and
 * writeToParcel handle url, m_url and type in that order, after the base data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 媒体资源：原图地址、缩略图地址和类型
 */
public class BaseMediaModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    /** 缩略图 */
    @SerializedName("m_url")
    private String m_url;

    @SerializedName("type")
    private String type;

    public BaseMediaModel() {
        super();
    }

    private BaseMediaModel(Parcel in) {
        super(in);
        url = in.readString();
        m_url = in.readString();
        type = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<BaseMediaModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(m_url);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<BaseMediaModel> CREATOR = new Parcelable.Creator<BaseMediaModel>() {
        public BaseMediaModel createFromParcel(Parcel in) {
            return new BaseMediaModel(in);
        }

        public BaseMediaModel[] newArray(int size) {
            return new BaseMediaModel[size];
        }
    };

    /**
     * A null argument is ignored. Otherwise all three fields are overwritten and a missing key
     * yields an empty string, so {"url":"a"} leaves m_url and type as "".
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
        m_url = json.optString("m_url");
        type = json.optString("type");
    }

    public String getUrl() {
        return url;
    }

    public String getM_url() {
        return m_url;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
