/*
 * Holds a list of VideoModel streams and the id of the default one, filled by Gson from "streams"
 * and "default". Lookups walk the list, skip null entries, compare each entry's getId with the
 * requested id, and return either the entry or its index. The list and the default id pass through
 * a Parcel as a typed list followed by a string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StreamInfoModel extends BasicProObject {
    @SerializedName("streams")
    private ArrayList<VideoModel> streams;
    @SerializedName("default")
    private String defaultVideoId;

    public ArrayList<VideoModel> getStreams() {
        return streams;
    }

    /**
     * There are three cases. With no default id, the first stream is returned if there is one.
     * With no streams, the result is null. Otherwise it returns the first stream whose id matches,
     * or else the first stream. For ids ["sd","hd"], default "hd" returns the second entry, and
     * default "4k" falls back to the first.
     */
    public VideoModel getDefaultVideo() {
        if (TextUtils.isEmpty(defaultVideoId) && streams != null && streams.size() > 0) {
            return streams.get(0);
        }
        if (TextUtils.isEmpty(defaultVideoId) || streams == null || streams.size() == 0) {
            return null;
        }
        VideoModel videoModel;
        for (int i = 0; i < streams.size(); i++) {
            videoModel = streams.get(i);
            if (videoModel != null && defaultVideoId.equals(videoModel.getId())) {
                return videoModel;
            }
        }
        //默认没有找到，选第一个
        return streams.get(0);
    }

    /**
     * 通过id获取视频相关信息
     *
     * @param id 视频清晰度对应id
     */
    public VideoModel getVideoById(String id) {
        // An empty list passes this check, runs no loop and ends in null, just like a missing id.
        if (TextUtils.isEmpty(id) || streams == null) {
            return null;
        }
        VideoModel videoModel;
        for (int i = 0; i < streams.size(); i++) {
            videoModel = streams.get(i);
            if (videoModel != null && id.equals(videoModel.getId())) {
                return videoModel;
            }
        }
        return null;
    }

    /**
     * 通过id获取视频相关信息position
     *
     * @param id 视频清晰度对应id
     */
    public int getVideoPositionById(String id) {
        if (TextUtils.isEmpty(id) || streams == null) {
            return -1;
        }
        VideoModel videoModel;
        for (int i = 0; i < streams.size(); i++) {
            videoModel = streams.get(i);
            if (videoModel != null && id.equals(videoModel.getId())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 通过id获取默认视频的position
     */
    public int getDefaultVideoPostion() {
        // Unlike getDefaultVideo, this has no fallback: an empty default id or an id matching no
        // stream gives -1. With ids ["sd","hd"] and default "4k", this returns -1 while
        // getDefaultVideo returns the first stream.
        if (streams == null || TextUtils.isEmpty(defaultVideoId)) {
            return -1;
        }
        VideoModel videoModel;
        for (int i = 0; i < streams.size(); i++) {
            videoModel = streams.get(i);
            if (videoModel != null && defaultVideoId.equals(videoModel.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<StreamInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList pairs with createTypedArrayList and VideoModel.CREATOR in the Parcel
        // constructor, and the string comes after the list on both sides.
        dest.writeTypedList(this.streams);
        dest.writeString(this.defaultVideoId);
    }

    public StreamInfoModel() {
    }

    protected StreamInfoModel(Parcel in) {
        super(in);
        this.streams = in.createTypedArrayList(VideoModel.CREATOR);
        this.defaultVideoId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StreamInfoModel> CREATOR = new Parcelable.Creator<StreamInfoModel>() {
        @Override
        public StreamInfoModel createFromParcel(Parcel source) {
            return new StreamInfoModel(source);
        }

        @Override
        public StreamInfoModel[] newArray(int size) {
            return new StreamInfoModel[size];
        }
    };
}
