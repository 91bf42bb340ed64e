package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 主题皮肤包的接口结果（只有状态和消息）
 */
public class AppGetThemeZipResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    public AppGetThemeZipResult() {
        super();
    }

    private AppGetThemeZipResult(Parcel in) {
        super(in);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetThemeZipResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<AppGetThemeZipResult> CREATOR = new Parcelable.Creator<AppGetThemeZipResult>() {
        public AppGetThemeZipResult createFromParcel(Parcel in) {
            return new AppGetThemeZipResult(in);
        }

        public AppGetThemeZipResult[] newArray(int size) {
            return new AppGetThemeZipResult[size];
        }
    };
}
