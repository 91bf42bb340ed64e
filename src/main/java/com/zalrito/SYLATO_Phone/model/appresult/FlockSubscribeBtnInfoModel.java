/*
 * Describes the subscribe button drawn over a header image: its image address and a position
 * string. Gson fills them from the annotated keys, and they go through Parcels in the order url,
 * position.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 水滴头图上的订阅按钮：图片地址和位置（right 靠右，否则靠左）
 */
public class FlockSubscribeBtnInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    @SerializedName("position")
    private String position;

    public FlockSubscribeBtnInfoModel() {
        super();
    }

    private FlockSubscribeBtnInfoModel(Parcel in) {
        super(in);
        // Reads follow writeToParcel's order after the superclass data.
        url = in.readString();
        position = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockSubscribeBtnInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(position);
    }

    public static final Parcelable.Creator<FlockSubscribeBtnInfoModel> CREATOR = new Parcelable.Creator<FlockSubscribeBtnInfoModel>() {
        public FlockSubscribeBtnInfoModel createFromParcel(Parcel in) {
            return new FlockSubscribeBtnInfoModel(in);
        }

        public FlockSubscribeBtnInfoModel[] newArray(int size) {
            return new FlockSubscribeBtnInfoModel[size];
        }
    };

    public boolean isRightPosition() {
        // The literal is on the left so a null position gives false. "Right" or any other text
        // also gives false, which places the button on the left.
        return "right".equals(position);
    }

    public String getUrl() {
        return url;
    }
}
