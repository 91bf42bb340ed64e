/*
 * Holds the status code and message shared by server responses and carries them across Android
 * Parcels. A result starts with stat at -88 until fillWithWebServiceResult copies the code and
 * message from an ApiResult, or until readFromParcel restores them. isNormal then reports whether
 * the code is exactly 1. Both fields are packed into one Bundle when parcelling, and subclasses
 * append their own fields after calling the superclass, so a Parcel constructor must read in that
 * same order.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.network.ApiResult;

import org.json.JSONObject;

public class AppBaseResult implements Parcelable {
    /**
     * Marks a status that was never filled; readFromParcel also falls back to it when the bundle
     * has no "stat" entry.
     */
    private final int DEFAULT_STAT = -88;

    /**
     * 返回状态
     * -88:初始未获取
     * 1:正常
     * */
    private int stat=DEFAULT_STAT;
    /**
     * 返回信息
     * */
    private String msg;


    /**
     * 获取返回状态
     * @return 注释在对象属性
     * */
    public int getStat() {
        return stat;
    }
    /**
     * 设置返回状态
     * @param stat 注释在对象属性
     * */
    public void setStat(int stat) {
        this.stat = stat;
    }

    /**
     * 返回状态是否正常
     * */
    public boolean isNormal(){
        // Only 1 counts as normal, so the initial -88 and every other server code give false.
        return (stat == 1);
    }

    /**
     * 获取信息
     * */
    public String getMsg() {
        return msg;
    }
    /**
     * 填充状态：成功返回true，失败返回false
     * */
    public boolean fillWithJSONObject(JSONObject jsonObject){
        // This version reads nothing and reports false; subclasses call it first and then parse
        // their own keys.
        return false;
    }
    /**
     * 功能：用ApiResult数据填充结果数据的基本数据，包括stat,msg
     * @param result 抓取的返回结果数据
     * @return 填充状态：成功返回true，失败返回false
     * */
    public boolean fillWithWebServiceResult(ApiResult result)
    {
        // A null result leaves stat and msg untouched and reports false.
        if(result != null)
        {
            stat = result.getStatusCode();
            msg = result.getMessage();
            return true;
        }
        return false;
    }
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("stat", stat);
        bundle.putString("msg", msg);
        out.writeBundle(bundle);
    }

    public static final Parcelable.Creator<AppBaseResult> CREATOR = new Parcelable.Creator<AppBaseResult>() {

        @Override
        public AppBaseResult createFromParcel(Parcel in) {
            return new AppBaseResult(in);
        }

        @Override
        public AppBaseResult[] newArray(int size) {
            return new AppBaseResult[size];
        }
    };

    public AppBaseResult() {

    }

    public AppBaseResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * @see Parcelable
     */
    public void readFromParcel(Parcel in) {
        Bundle bundle = in.readBundle();
        if (bundle != null) {
            // The class loader is set before reading so the bundle unparcels its values with this
            // class's loader.
            ClassLoader classLoader = getClass().getClassLoader();
            bundle.setClassLoader(classLoader);
            this.stat = bundle.getInt("stat", DEFAULT_STAT);
            this.msg = bundle.getString("msg");
        }
    }
}
