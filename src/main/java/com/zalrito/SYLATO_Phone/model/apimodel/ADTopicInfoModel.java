/*
 * Extends BlockInfoModel with one extra string, ad_pk, which it adds on top of the parent's JSON
 * parsing, Parcel format and Gson type. The parent always handles its own part first, and ad_pk is
 * appended after it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 专题
 */
public class ADTopicInfoModel extends BlockInfoModel {

    private static final long serialVersionUID = 1L;
    public static Creator<ADTopicInfoModel> CREATOR = new Creator<ADTopicInfoModel>() {
        @Override
        public ADTopicInfoModel[] newArray(int size) {
            return new ADTopicInfoModel[size];
        }

        @Override
        public ADTopicInfoModel createFromParcel(Parcel source) {
            return new ADTopicInfoModel(source);
        }

    };
    private String ad_pk;

    public ADTopicInfoModel() {
        super(1);
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonobject) {
        // The parent parses the object before the null check, so ad_pk is set after the inherited
        // fields, and a null object leaves ad_pk untouched.
        super.fillWithJSONObject(jsonobject);
        if (jsonobject == null) {
            return;
        }
        // When the key is absent, ad_pk becomes StoragePaths.UNUSED_DIR rather than null.
        ad_pk = jsonobject.optString("ad_pk", StoragePaths.UNUSED_DIR);//根据此pk请求AD
    }

    /**
     * @return the ad_pk
     */
    public String getAd_pk() {
        return ad_pk;
    }

    /**
     * @param ad_pk the ad_pk to set
     */
    public void setAd_pk(String ad_pk) {
        this.ad_pk = ad_pk;
    }

    /**
     * Creator构造器
     */
    protected ADTopicInfoModel(Parcel in) {
        // Reads ad_pk last, which matches writeToParcel appending it after the parent's data.
        super(in);
        ad_pk = in.readString();
    }

    /**
     * 将类的数据写入外部提供的Parcel中
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ad_pk);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ADTopicInfoModel>() {
        }.getType();
    }
}
