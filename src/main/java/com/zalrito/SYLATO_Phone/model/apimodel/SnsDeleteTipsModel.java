/*
 * Carries the two texts shown after a post is deleted: a message and an action label. Gson parses
 * them from msg and operate_msg, and the object passes between screens as a Parcelable. Only
 * getters are defined, so the values come from JSON or from a parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 动态删除后的提示：提示文字和操作文字
 */
public class SnsDeleteTipsModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("msg")
    private String msg;

    @SerializedName("operate_msg")
    private String operateMsg;

    public SnsDeleteTipsModel() {
        super();
    }

    /**
     * Reads msg before operateMsg, after the parent's fields, because writeToParcel writes them in
     * that order. Both are strings, so swapping one side would not fail but would silently
     * exchange the two texts.
     */
    private SnsDeleteTipsModel(Parcel in) {
        super(in);
        msg = in.readString();
        operateMsg = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsDeleteTipsModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(msg);
        dest.writeString(operateMsg);
    }

    public static final Parcelable.Creator<SnsDeleteTipsModel> CREATOR = new Parcelable.Creator<SnsDeleteTipsModel>() {
        public SnsDeleteTipsModel createFromParcel(Parcel in) {
            return new SnsDeleteTipsModel(in);
        }

        public SnsDeleteTipsModel[] newArray(int size) {
            return new SnsDeleteTipsModel[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public String getOperateMsg() {
        return operateMsg;
    }
}
