/*
 * Holds the statistics addresses for a list of flock items, filled by Gson from the JSON keys
 * named in @SerializedName and carried between Android components as a Parcelable. Each kind of
 * statistic, show and click, comes both as a single URL string and as a list of URLs.
 * writeToParcel and the Parcel constructor move the same four fields in the same order after the
 * superclass state, so a field added to one must be added to the other at the same position.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FlockItemStatInfoModel extends BasicProObject {
    public String getReadStatUrl() {
        return mReadStatUrl;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.mReadStatUrl = readStatUrl;
    }

    public String getClickStatUrl() {
        return mClickStatUrl;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.mClickStatUrl = clickStatUrl;
    }

    @SerializedName("stat_show_flock_list_url")
    private String mReadStatUrl;                //浏览列表页地址
    @SerializedName("stat_click_flock_list_url")
    private String mClickStatUrl;          //点击列表页地址

    @SerializedName("show_stat_urls")
    private List<String> mReadStatUrls;
    @SerializedName("click_stat_urls")
    private List<String> mClickStatUrls;


    public List<String> getReadStatUrls() {
        return mReadStatUrls;
    }

    public void setReadStatUrls(List<String> readStatUrls) {
        this.mReadStatUrls = readStatUrls;
    }

    public List<String> getClickStatUrls() {
        return mClickStatUrls;
    }

    public void setClickStatUrls(List<String> clickStatUrls) {
        this.mClickStatUrls = clickStatUrls;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures FlockItemStatInfoModel as a reflective Type,
        // the form Gson accepts when deserializing into a concrete class.
        return new TypeToken<FlockItemStatInfoModel>() {
        }.getType();
    }

    public FlockItemStatInfoModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mReadStatUrl);
        dest.writeString(this.mClickStatUrl);
        dest.writeStringList(this.mReadStatUrls);
        dest.writeStringList(this.mClickStatUrls);
    }

    protected FlockItemStatInfoModel(Parcel in) {
        super(in);
        this.mReadStatUrl = in.readString();
        this.mClickStatUrl = in.readString();
        this.mReadStatUrls = in.createStringArrayList();
        this.mClickStatUrls = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FlockItemStatInfoModel> CREATOR = new Parcelable.Creator<FlockItemStatInfoModel>() {
        @Override
        public FlockItemStatInfoModel createFromParcel(Parcel source) {
            return new FlockItemStatInfoModel(source);
        }

        @Override
        public FlockItemStatInfoModel[] newArray(int size) {
            return new FlockItemStatInfoModel[size];
        }
    };
}
