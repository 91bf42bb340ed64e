/*
 * Holds what a section's "more" link points at: a key, a category, an API URL and a load-stat URL.
 * Gson maps api_url and load_stat_url onto camel-case fields. Parceling writes superclass state
 * first, then the four strings, and the Parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 电商模块 more_info 字段
 */
public class LifeMoreInfoModel extends BasicProObject {

    private static final long serialVersionUID = -5621899763613554479L;

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeMoreInfoModel>() {}.getType();
    }

    private String pk;
    private String category;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("load_stat_url")
    private String loadStatUrl;


    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getApi_url() {
        return apiUrl;
    }

    public void setApi_url(String api_url) {
        this.apiUrl = api_url;
    }

    public String getLoad_stat_url() {
        return loadStatUrl;
    }

    public void setLoad_stat_url(String load_stat_url) {
        this.loadStatUrl = load_stat_url;
    }

    /**
     * The order pk, category, apiUrl, loadStatUrl must match the Parcel constructor; LifeItemModel
     * embeds this object with writeParcelable, so a mismatch would also misplace that parent's
     * later fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.category);
        dest.writeString(this.apiUrl);
        dest.writeString(this.loadStatUrl);
    }

    public LifeMoreInfoModel() {
    }

    /**
     * super(in) must run first, mirroring the leading super.writeToParcel call.
     */
    protected LifeMoreInfoModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.category = in.readString();
        this.apiUrl = in.readString();
        this.loadStatUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readParcelable in LifeItemModel once the class name has been resolved.
     */
    public static final Parcelable.Creator<LifeMoreInfoModel> CREATOR = new Parcelable.Creator<LifeMoreInfoModel>() {
        @Override
        public LifeMoreInfoModel createFromParcel(Parcel source) {
            return new LifeMoreInfoModel(source);
        }

        @Override
        public LifeMoreInfoModel[] newArray(int size) {
            return new LifeMoreInfoModel[size];
        }
    };
}
