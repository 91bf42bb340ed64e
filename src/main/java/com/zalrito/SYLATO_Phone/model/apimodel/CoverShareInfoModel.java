/*
 * Reuses every share field of CustomShareInfoModel for the launch-page share and adds only its own
 * Gson type and CREATOR. It inherits writeToParcel, and its private constructor hands the parcel
 * to the protected parent constructor, so both sides handle the same five strings. Its own CREATOR
 * makes unparceling produce this subclass rather than the parent.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 启动页（封面）分享信息：与自定义分享信息同样的字段
 */
public class CoverShareInfoModel extends CustomShareInfoModel {

    private static final long serialVersionUID = 1L;

    public CoverShareInfoModel() {
        super();
    }

    private CoverShareInfoModel(Parcel in) {
        super(in);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverShareInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<CoverShareInfoModel> CREATOR = new Parcelable.Creator<CoverShareInfoModel>() {
        public CoverShareInfoModel createFromParcel(Parcel in) {
            return new CoverShareInfoModel(in);
        }

        public CoverShareInfoModel[] newArray(int size) {
            return new CoverShareInfoModel[size];
        }
    };
}
