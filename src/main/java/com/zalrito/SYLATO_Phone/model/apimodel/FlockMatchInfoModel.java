/*
 * Describes a link recognized in body text: its url, the text shown in its place, and a type. Gson
 * fills the three strings, and isVideoType reports whether type is exactly "video". The Parcelable
 * form writes url, the replacement text and type after the base data, in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 水滴正文中识别出的链接：地址、替换显示的文字和链接类型（video 为视频）
 */
public class FlockMatchInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    /**
     * The JSON key is replace_text; the annotation, not the field name, decides what Gson reads
     * here.
     */
    @SerializedName("replace_text")
    private String repleceText;

    @SerializedName("type")
    private String type;

    public FlockMatchInfoModel() {
        super();
    }

    private FlockMatchInfoModel(Parcel in) {
        super(in);
        url = in.readString();
        repleceText = in.readString();
        type = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockMatchInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(repleceText);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<FlockMatchInfoModel> CREATOR = new Parcelable.Creator<FlockMatchInfoModel>() {
        public FlockMatchInfoModel createFromParcel(Parcel in) {
            return new FlockMatchInfoModel(in);
        }

        public FlockMatchInfoModel[] newArray(int size) {
            return new FlockMatchInfoModel[size];
        }
    };

    /**
     * The check is case-sensitive and tolerates null: "Video" or a missing type gives false.
     */
    public boolean isVideoType() {
        return "video".equals(type);
    }

    public String getUrl() {
        return url;
    }

    public String getRepleceText() {
        return repleceText;
    }
}
