/*
 * Gson fills the three url fields by their @SerializedName keys, and getGsonType supplies the Type
 * for that mapping. The Parcel constructor and writeToParcel carry the same fields after the
 * BasicProObject state. CREATOR rebuilds instances from a Parcel. The fields have only getters, so
 * an instance keeps whatever it was built with.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 热点广告：资源包地址、图片地址和曝光统计地址
 */
public class ADHotModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("res_url")
    private String res_url;

    @SerializedName("img_url")
    private String img_url;

    @SerializedName("stat_read_url")
    private String stat_read_url;

    public ADHotModel() {
        super();
    }

    /**
     * Reads must follow writeToParcel's order exactly: parent state first, then res_url, img_url
     * and stat_read_url. A new field has to go into the same position in both methods, or every
     * later value shifts.
     */
    private ADHotModel(Parcel in) {
        super(in);
        res_url = in.readString();
        img_url = in.readString();
        stat_read_url = in.readString();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete type ADHotModel as a Type object.
        return new TypeToken<ADHotModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null fields are written as null and read back as null by the matching readString.
        dest.writeString(res_url);
        dest.writeString(img_url);
        dest.writeString(stat_read_url);
    }

    public static final Parcelable.Creator<ADHotModel> CREATOR = new Parcelable.Creator<ADHotModel>() {
        public ADHotModel createFromParcel(Parcel in) {
            return new ADHotModel(in);
        }

        public ADHotModel[] newArray(int size) {
            return new ADHotModel[size];
        }
    };

    public String getRes_url() {
        return res_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getStat_read_url() {
        return stat_read_url;
    }
}
