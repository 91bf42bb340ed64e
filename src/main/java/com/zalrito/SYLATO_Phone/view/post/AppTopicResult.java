/*
 * A Gson-mapped result holding a topic title, the "list" array of topics and the "info" channel
 * object. It is also Parcelable. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. getGsonType tells the Gson parser to build this exact class.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 话题的bean类
 */
public class AppTopicResult extends AppBasicProResult {

    private static final long serialVersionUID = -7720177633419474280L;
    private String title;//话题名称
    /**
     * The JSON key "list" fills this field and "info" fills infoObj; title is matched by its field
     * name.
     */
    @SerializedName("list")
    private ArrayList<TopicModel> topicArrays;//话题列表的数组
    @SerializedName("info")
    private ChannelUrlModel infoObj;


    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final ArrayList<TopicModel> getTopicArrays() {
        return topicArrays;
    }

    public final void setTopicArrays(ArrayList<TopicModel> topicArrays) {
        this.topicArrays = topicArrays;
    }

    public final ChannelUrlModel getInfoObj() {
        return infoObj;
    }

    public final void setInfoObj(ChannelUrlModel infoObj) {
        this.infoObj = infoObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete type for Gson deserialization.
        return new TypeToken<AppTopicResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The presence byte keeps null apart from an empty list: 0 restores null, while 1 with
        // zero entries restores an empty list.
        if (this.topicArrays == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.topicArrays);
        }
        // writeValue also records null, which readValue then returns as null.
        dest.writeValue(this.infoObj);
    }

    public AppTopicResult() {
    }

    protected AppTopicResult(Parcel in) {
        this.title = in.readString();
        // Entries are read with TopicModel's class loader, so their parcelled types must be
        // loadable from it.
        if (in.readByte() == 1) {
            this.topicArrays = new ArrayList<TopicModel>();
            in.readList(this.topicArrays, TopicModel.class.getClassLoader());
        } else {
            this.topicArrays = null;
        }
        this.infoObj = (ChannelUrlModel) in.readValue(ChannelUrlModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppTopicResult> CREATOR = new Parcelable.Creator<AppTopicResult>() {

        @Override
        public AppTopicResult createFromParcel(Parcel source) {
            return new AppTopicResult(source);
        }

        @Override
        public AppTopicResult[] newArray(int size) {
            return new AppTopicResult[size];
        }
    };

}
