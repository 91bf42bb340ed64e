/*
 * Holds one page of channel models plus the address of the next page. Gson fills it from JSON, and
 * it travels between Android components as a Parcelable. The parcel constructor must read parent
 * data, then the list, then the next URL, which is the same order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDiscoverChannelResult extends AppBasicProResult{

    @SerializedName("next_url")
    private String nextUrl;

    /**
     * Has no SerializedName, so Gson maps it from the JSON key "list".
     */
    private ArrayList<ChannelModel> list;

    public ArrayList<ChannelModel> getChannelList() {
        return list;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete class type available at runtime for
        // Gson.
        return  new TypeToken<AppDiscoverChannelResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first, matching the super(in) call that the Parcel constructor makes
        // before reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeString(this.nextUrl);
    }

    public AppDiscoverChannelResult() {
    }

    protected AppDiscoverChannelResult(Parcel in) {
        super(in);
        // Returns null if a null list was written, so getChannelList can return null after a
        // parcel round trip.
        this.list = in.createTypedArrayList(ChannelModel.CREATOR);
        this.nextUrl = in.readString();
    }

    public static final Parcelable.Creator<AppDiscoverChannelResult> CREATOR = new Parcelable.Creator<AppDiscoverChannelResult>() {
        @Override
        public AppDiscoverChannelResult createFromParcel(Parcel source) {
            return new AppDiscoverChannelResult(source);
        }

        @Override
        public AppDiscoverChannelResult[] newArray(int size) {
            return new AppDiscoverChannelResult[size];
        }
    };
}
