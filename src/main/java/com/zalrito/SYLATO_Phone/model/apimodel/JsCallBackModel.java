/*
 * Carries the name and argument of a method called back from a web page script, read from a
 * JSONObject. Both default to an empty string when their key is absent.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * "js":{"method":"share","arg":"123456"}
 */
public class JsCallBackModel extends BasicProObject{

    private static final long serialVersionUID = 1558984324688108854L;
    private String method;//h5回调的方法名
    private String arg;//h5回调方法的参数

    /**
     * A null obj leaves both fields unchanged, which is null on a fresh object.
     */
    public void fillWithJSONObject(JSONObject obj) {
        if (obj == null){
            return;
        }
        method = obj.optString("method","");
        arg = obj.optString("arg","");
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<JsCallBackModel>() {}.getType();
    }

    public String getMethod(){
        return method;
    }

    public String getArg(){
        return arg;
    }

    /**
     * Base-class data is written before method and arg. The Parcel constructor must read in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.method);
        dest.writeString(this.arg);
    }

    public JsCallBackModel() {
    }

    /**
     * Reads the base-class data first, then method and arg, matching writeToParcel.
     */
    protected JsCallBackModel(Parcel in) {
        super(in);
        this.method = in.readString();
        this.arg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<JsCallBackModel> CREATOR = new Parcelable.Creator<JsCallBackModel>() {
        @Override
        public JsCallBackModel createFromParcel(Parcel source) {
            return new JsCallBackModel(source);
        }

        @Override
        public JsCallBackModel[] newArray(int size) {
            return new JsCallBackModel[size];
        }
    };
}
