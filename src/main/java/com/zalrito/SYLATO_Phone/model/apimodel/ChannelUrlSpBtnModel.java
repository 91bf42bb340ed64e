/*
 * Holds the title and url of a special button on a channel page. Values arrive either through Gson
 * via the SerializedName keys or through fillWithJSONObject. The object moves between components
 * as a Parcelable that carries title and then url after the base data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 频道页的特殊按钮信息
 */
public class ChannelUrlSpBtnModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public ChannelUrlSpBtnModel() {
        super();
    }

    private ChannelUrlSpBtnModel(Parcel in) {
        super(in);
        title = in.readString();
        url = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelUrlSpBtnModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ChannelUrlSpBtnModel> CREATOR = new Parcelable.Creator<ChannelUrlSpBtnModel>() {
        public ChannelUrlSpBtnModel createFromParcel(Parcel in) {
            return new ChannelUrlSpBtnModel(in);
        }

        public ChannelUrlSpBtnModel[] newArray(int size) {
            return new ChannelUrlSpBtnModel[size];
        }
    };

    /**
     * A null argument is ignored. Otherwise both fields are overwritten, and a missing key gives
     * an empty string instead of keeping the old value.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        url = json.optString("url");
    }
}
