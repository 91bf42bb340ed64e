/*
 * Carries a channel list, a second cancel list, an index and two progress counters between
 * components, as a Parcelable and through Gson via getGsonType. The Parcel constructor must read
 * in the exact order writeToParcel writes: list flag and list, index, currentProgress,
 * totalProgress, then cancel flag and cancel list.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownLoadModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    /**
     * Rebuilds instances through the Parcel constructor. Every slot of a new array is null.
     */
    public static final Parcelable.Creator<DownLoadModel>
            CREATOR = new Parcelable.Creator<DownLoadModel>() {
        public DownLoadModel createFromParcel(Parcel source) {
            return new DownLoadModel(source);
        }

        public DownLoadModel[] newArray(int size) {
            return new DownLoadModel[size];
        }
    };

    public DownLoadModel() {

    }

    protected DownLoadModel(Parcel in) {
        // A 0x01 byte marks a non-null list and 0x00 restores null, so a null list and an empty
        // list survive the round trip as different values.
        if (in.readByte() == 0x01) {
            list = new ArrayList<ChannelModel>();
            in.readList(list, ChannelModel.class.getClassLoader());
        } else {
            list = null;
        }
        index = in.readInt();
        currentProgress = in.readInt();
        totalProgress = in.readInt();
        if (in.readByte() == 0x01) {
            cancelList = new ArrayList<ChannelModel>();
            in.readList(cancelList, ChannelModel.class.getClassLoader());
        } else {
            cancelList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each ChannelModel through Parcel's generic value writing; the
            // reader passes ChannelModel's class loader so those elements can be rebuilt.
            dest.writeList(list);
        }
        dest.writeInt(index);
        dest.writeInt(currentProgress);
        dest.writeInt(totalProgress);
        if (cancelList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cancelList);
        }
    }


    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures DownLoadModel as the Gson Type used to parse
        // this class.
        Type type = new TypeToken<DownLoadModel>() {
        }.getType();
        return type;
    }

    private List<com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel> list = null;
    private int index;
    private int currentProgress;
    private int totalProgress;
    /**
     * Has no initializer, unlike list, but still starts as null and is parcelled with the same
     * flag-byte scheme.
     */
    private List<ChannelModel> cancelList;

    public List<com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel> getList() {
        return list;
    }

    public void setList(List<com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public List<ChannelModel> getCancelList() {
        return cancelList;
    }

    public void setCancelList(List<ChannelModel> cancelList) {
        this.cancelList = cancelList;
    }
}
