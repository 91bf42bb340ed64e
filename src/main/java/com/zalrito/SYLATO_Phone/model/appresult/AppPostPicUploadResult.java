/*
 * Extends the common result with one uploaded picture id, filled by Gson from the id key and
 * carried through Parcels right after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 图片上传结果：服务器给的图片 id
 */
public class AppPostPicUploadResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    public AppPostPicUploadResult() {
        super();
    }

    private AppPostPicUploadResult(Parcel in) {
        super(in);
        // Matches writeToParcel: the id is the only value after what the superclass writes.
        id = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPostPicUploadResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<AppPostPicUploadResult> CREATOR = new Parcelable.Creator<AppPostPicUploadResult>() {
        public AppPostPicUploadResult createFromParcel(Parcel in) {
            return new AppPostPicUploadResult(in);
        }

        public AppPostPicUploadResult[] newArray(int size) {
            return new AppPostPicUploadResult[size];
        }
    };

    /**
     * Returns null when the response had no id, since the field keeps its default.
     */
    public String getId() {
        return id;
    }
}
