/*
 * Response model of the diagnosis API: a key, a url and the list of module entries, read from JSON
 * by Gson and passed as a Parcelable. writeToParcel writes the base-class data and then key, url
 * and list, and the parcel constructor reads them back in that same order, so a new field must go
 * at the same position in both.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 网络诊断接口返回的数据model
 ***/
public final class ApiDiagnosticParams extends AppBasicProResult {
    public final static Parcelable.Creator<ApiDiagnosticParams> CREATOR = new Parcelable.Creator<ApiDiagnosticParams>() {
        @Override
        public ApiDiagnosticParams createFromParcel(Parcel parcel) {
            return new ApiDiagnosticParams(parcel);
        }

        @Override
        public ApiDiagnosticParams[] newArray(int size) {
            return new ApiDiagnosticParams[size];
        }
    };
    private String key;
    private String url;
    /**
     * Maps the JSON field "list" onto this member, whose own name differs.
     */
    @SerializedName("list")
    private List<ApiDiagnosticCell> mApiDiagnosticCellList;

    public ApiDiagnosticParams() {

    }

    protected ApiDiagnosticParams(Parcel in) {
        super(in);
        key = in.readString();
        url = in.readString();
        // Each element is rebuilt by ApiDiagnosticCell.CREATOR, which needs the element layout
        // written by writeTypedList below.
        mApiDiagnosticCellList = in.createTypedArrayList(ApiDiagnosticCell.CREATOR);
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public List<ApiDiagnosticCell> getApiDiagnosticCellList() {
        return mApiDiagnosticCellList;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ApiDiagnosticParams>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeString(url);
        // A null list is written as a length of -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(mApiDiagnosticCellList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
