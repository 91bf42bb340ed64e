/*
 * Describes one emoticon: its id, code, path and description from the keys id, code, path and
 * desc. It also holds a URL that has no SerializedName, so it is set through setEmotionUrl or
 * matched by Gson under the name mUrl. getFullCode assembles the bracketed text token for the
 * emoticon from code and description. The five strings travel through Parcels after the parent's
 * data, in the same order on both sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EmoticonModel extends BasicProObject {
    @SerializedName("id")
    private String mId;
    @SerializedName("code")
    private String mCode;
    @SerializedName("path")
    private String mPath;
    @SerializedName("desc")
    private String mDesc;

    private String mUrl;

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getCode() {
        return this.mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getDesc() {
        return this.mDesc;
    }

    /**
     * Example: code "smile" and desc "happy" give "[/smile:happy]"; a null part appears as the
     * text "null" through string concatenation.
     */
    public String getFullCode() {
        return "[/" + getCode() + ":" + getDesc() + "]";
    }

    public String getEmotionUrl() {
        return this.mUrl;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setEmotionUrl(String url) {
        this.mUrl = url;
    }

    public Type getGsonType() {
        return new TypeToken<EmoticonModel>() {
        }.getType();
    }

    public EmoticonModel() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mCode);
        dest.writeString(this.mPath);
        dest.writeString(this.mDesc);
        dest.writeString(this.mUrl);
    }

    /**
     * Reads id, code, path, desc and URL in the order writeToParcel wrote them, so any new field
     * must be added at the same spot in both.
     */
    protected EmoticonModel(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mCode = in.readString();
        this.mPath = in.readString();
        this.mDesc = in.readString();
        this.mUrl = in.readString();
    }

    public static final Parcelable.Creator<EmoticonModel> CREATOR = new Parcelable.Creator<EmoticonModel>() {
        public EmoticonModel createFromParcel(Parcel source) {
            return new EmoticonModel(source);
        }

        public EmoticonModel[] newArray(int size) {
            return new EmoticonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
