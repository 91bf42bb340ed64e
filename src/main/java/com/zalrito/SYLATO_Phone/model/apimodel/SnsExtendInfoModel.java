/*
 * Holds three display strings for a user's feed entry: a status value, a primary text and a
 * lower-priority sub-text. They are filled from JSON, parcelled through a Bundle, and read back
 * with the same three keys.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsExtendInfoModel extends BasicProObject {
    private String user_feed_stat;     //用户状态
    private String text;               //优先级1：显示的文字
    private String sub_text;           //优先级2：次优先级的文字

    /**
     * Leaves all three strings null until fillWithJSONObject or a parcel read sets them.
     */
    public SnsExtendInfoModel() {}

    /**
     * A null object returns early with no change. Otherwise all three fields are set, each "" when
     * its key is missing, so none stays null.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }

        this.user_feed_stat = jsonObject.optString("user_feed_stat");
        this.text = jsonObject.optString("text");
        this.sub_text = jsonObject.optString("sub_text");
    }

    /**
     * Restores the three strings from the bundle; a parcel without a bundle leaves them null.
     */
    public SnsExtendInfoModel(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public int describeContents() {return 0; }

    /**
     * Keys written here are the ones readFromParcel reads; renaming one on only one side loses
     * that field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("user_feed_stat", user_feed_stat);
        bundle.putString("text", text);
        bundle.putString("sub_text", sub_text);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel parcel) {
        Bundle bundle = parcel.readBundle();
        if (bundle != null) {
            // Set for consistency with the other models, though only strings are read back.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.user_feed_stat = bundle.getString("user_feed_stat");
            this.text = bundle.getString("text");
            this.sub_text = bundle.getString("sub_text");
        }
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type for Gson.
        return new TypeToken<SnsExtendInfoModel>(){}.getType();
    }

    /**
     * Android's required static creator; each new instance is filled by the parcel constructor.
     */
    public static final Parcelable.Creator<SnsExtendInfoModel> CREATOR = new Parcelable.Creator<SnsExtendInfoModel>() {
        @Override
        public SnsExtendInfoModel createFromParcel(Parcel source) {
            return new SnsExtendInfoModel(source);
        }

        @Override
        public SnsExtendInfoModel[] newArray(int size) {
            return new SnsExtendInfoModel[size];
        }
    };

    //setter getter

    public final String getUser_feed_stat() {return this.user_feed_stat; }

    public final void setUser_feed_stat(String user_feed_stat) {this.user_feed_stat = user_feed_stat;}

    public final String getText() {return this.text; }

    public final void setText(String text) {this.text = text;}

    public final String getSub_text() {return this.sub_text; }

    public final void setSub_text(String sub_text) {this.sub_text = sub_text;}
}
