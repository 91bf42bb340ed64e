/*
 * Groups feature channel entries under one date: a date string and a topic list of
 * FeatureChannelListModel items, decoded by Gson with the type from getGsonType. Its parcel holds
 * only the date and then the topic list behind a presence byte, with no base-class data. The
 * Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FeatureChannelModel extends BasicProObject {
    private static final long serialVersionUID = 3871129061976410058L;
    @SerializedName(value = "date")
    private String date;

    @SerializedName(value = "topic_list")
    private ArrayList<FeatureChannelListModel> topicList;

    public static final Creator<FeatureChannelModel> CREATOR = new Creator<FeatureChannelModel>() {
        @Override
        public FeatureChannelModel createFromParcel(Parcel source) {
            return new FeatureChannelModel(source);
        }

        @Override
        public FeatureChannelModel[] newArray(int size) {
            return new FeatureChannelModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        // Byte 0 stands for a null topic list, and byte 1 for a present list followed by its
        // elements, so null and empty lists stay distinct through the round trip.
        if (topicList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(topicList);
        }
    }

    protected FeatureChannelModel(Parcel in) {
        this.date = in.readString();
        if (in.readByte() == 1) {
            topicList = new ArrayList<>();
            // Each nested FeatureChannelListModel is rebuilt using its own class's loader.
            in.readList(topicList, FeatureChannelListModel.class.getClassLoader());
        } else {
            topicList = null;
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureChannelModel>(){}.getType();
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final ArrayList<FeatureChannelListModel> getTopicList() {
        return topicList;
    }

    public final void setTopicList(ArrayList<FeatureChannelListModel> topicList) {
        this.topicList = topicList;
    }

}
