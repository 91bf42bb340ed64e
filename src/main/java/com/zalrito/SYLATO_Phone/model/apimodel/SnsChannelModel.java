/*
 * Describes one channel by title, data type, pk and API URL, filled from JSON, converted to a
 * ChannelModel, and parcelled through a Bundle. The JSON and the bundle use the same four keys.
 * The default constructor leaves every field null until a fill or a parcel read sets it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsChannelModel extends BasicProObject {
        private String title;               //频道的标题
        private String data_type;            //更新的内容，是文章还是评论(article：为文章;comment:为评论)
        private String pk;                  //频道原pk
        private String api_url;             //频道api

    public SnsChannelModel(){}

    /**
     * Reads the four strings back from the bundle written by writeToParcel; if none is present all
     * stay null.
     */
    public SnsChannelModel(Parcel parcel){ this.readFromParcel(parcel);}

    /**
     * Copies all four fields one to one into a new ChannelModel.
     */
    public ChannelModel toChannelModel(){
        ChannelModel modelObject = new ChannelModel();
        modelObject.setPk(this.pk);
        modelObject.setApi_url(this.api_url);
        modelObject.setData_type(this.data_type);
        modelObject.setTitle(this.title);
        return modelObject;
    }

    /**
     * A null object leaves the fields as they were. A present object sets all four, with "" for
     * any missing key because optString is used.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        this.data_type = jsonObject.optString("data_type");
        this.pk = jsonObject.optString("pk");
        this.api_url = jsonObject.optString("api_url");
        this.title = jsonObject.optString("title");
    }

    //getter setter

    public final String getTitle() { return this.title; }

    public final void setTitle(String title) { this.title = title; }

    public final String getData_type() { return this.data_type; }

    public final void setData_type(String data_type) { this.data_type = data_type; }

    public final String getPk() { return this.pk; }

    public final void setPk(String pk) { this.pk = pk; }

    public final String getApi_url() { return this.api_url; }

    public final void setApi_url(String api_url) { this.api_url = api_url; }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keys must match those read in readFromParcel; a renamed key comes back as null.
        Bundle bundle = new Bundle();
        bundle.putString("data_type",this.data_type);
        bundle.putString("pk",this.pk);
        bundle.putString("api_url",this.api_url);
        bundle.putString("title",this.title);
        parcel.writeBundle(bundle);
    }

    public void readFromParcel(Parcel parcel){
        Bundle bundle = parcel.readBundle();
        if(bundle != null){
            // Sets the loader before reading, the same order the other models use.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.data_type = bundle.getString("data_type");
            this.pk = bundle.getString("pk");
            this.api_url = bundle.getString("api_url");
            this.title = bundle.getString("title");
        }
    }

    /**
     * Gives Gson the concrete generic type of this class through an anonymous TypeToken.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SnsChannelModel>(){}.getType();
    }

    public static final Parcelable.Creator<SnsChannelModel> CREATOR = new Parcelable.Creator<SnsChannelModel>() {
        @Override
        public SnsChannelModel createFromParcel(Parcel source) {
            return new SnsChannelModel(source);
        }

        @Override
        public SnsChannelModel[] newArray(int size) {
            return new SnsChannelModel[size];
        }
    };
}
