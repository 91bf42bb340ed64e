/*
 * One entry of the diagnosis response list: a module type and the request URL for that module,
 * filled by Gson through getGsonType and passed between components as a Parcelable. The parcel
 * constructor reads the base-class data first, then type, then url, matching the order
 * writeToParcel writes them, so both must change together.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 网络诊断接口返回list数据-每个模块信息 数据model
 ***/
public class ApiDiagnosticCell extends BasicProObject {
    /**
     * Used by ApiDiagnosticParams through createTypedArrayList to rebuild each list entry from a
     * parcel.
     */
    public final static Parcelable.Creator<ApiDiagnosticCell> CREATOR = new Parcelable.Creator<ApiDiagnosticCell>() {
        @Override
        public ApiDiagnosticCell createFromParcel(Parcel parcel) {
            return new ApiDiagnosticCell(parcel);
        }

        @Override
        public ApiDiagnosticCell[] newArray(int size) {
            return new ApiDiagnosticCell[size];
        }
    };
    private String type;//模块类型
    private String url;//模块网络请求地址

    public ApiDiagnosticCell() {
    }

    protected ApiDiagnosticCell(Parcel in) {
        super(in);
        type = in.readString();
        url = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ApiDiagnosticCell>() {
        }.getType();
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
