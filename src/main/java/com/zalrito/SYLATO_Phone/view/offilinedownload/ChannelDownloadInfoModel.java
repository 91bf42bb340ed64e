/*
 * Holds the download state of one channel (the channel, its progress, a status code and a cancel
 * flag) and writes and reads it through a Parcel. A new instance starts at progress 0, status
 * DL_STATUS_INIT and a cancel flag of true. Its static helpers treat a list of channels as a set
 * keyed by pk: listContains looks a pk up, and listAdd and listRemove use the same pk comparison
 * to skip duplicates or drop matches.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * 每个频道下载的信息model
 */
public class ChannelDownloadInfoModel extends BasicProObject {
    /**
     * Status codes stored in status; the recorder returns DL_STATUS_INIT for a pk it does not
     * know.
     */
    public static final int DL_STATUS_INIT = 0;//等待下载
    public static final int DL_STATUS_START = 100;//开始下载
    public static final int DL_STATUS_ING = 101;//正在下载
    public static final int DL_STATUS_STOP = 102;//下载暂停
    public static final int DL_STATUS_FINISHED = 200;//下载完成
    public static final int DL_STATUS_FAILED = 500;//下载失败

    public static final Parcelable.Creator<ChannelDownloadInfoModel> CREATOR = new Parcelable.Creator<ChannelDownloadInfoModel>() {
        @Override
        public ChannelDownloadInfoModel createFromParcel(Parcel source) {
            return new ChannelDownloadInfoModel(source);
        }

        @Override
        public ChannelDownloadInfoModel[] newArray(int size) {
            return new ChannelDownloadInfoModel[size];
        }
    };
    private ChannelModel channelModel;//频道实体
    private int progress;//单个频道下载进度
    private int status;//下载状态
    private boolean cancelFlag;//为真时取消这个下载

    public ChannelDownloadInfoModel() {
        channelModel = new ChannelModel();
        progress = 0;
        status = DL_STATUS_INIT;
        // A default instance counts as cancelled, so totals that skip cancelled entries ignore it
        // until the flag is cleared.
        cancelFlag = true;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, after the superclass part;
     * any change to one side needs the same change to the other.
     */
    protected ChannelDownloadInfoModel(Parcel in) {
        super(in);
        this.channelModel = in.readParcelable(ChannelModel.class.getClassLoader());
        this.progress = in.readInt();
        this.status = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false.
        this.cancelFlag = in.readByte() != 0;
    }

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type so Gson can rebuild this class.
        return new TypeToken<ChannelDownloadInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.channelModel, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.status);
        dest.writeByte(this.cancelFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * 频道列表中是否存在目标频道
     */
    public static boolean listContains(List<ChannelModel> list, ChannelModel channelAim){
        // A null list or null target gives false rather than an exception.
        if (list == null || channelAim == null){
            return false;
        }
        for (ChannelModel channelTemp : list) {
            // Match is by pk only; TextUtils.equals treats two null pks as equal, so a target with
            // no pk matches any list entry that also has none.
            if (TextUtils.equals(channelTemp.getPk(), channelAim.getPk())){
                return true;
            }
        }
        return false;
    }

    /**
     * 频道列表添加，重复的去除
     *
     * @param channelModel     待添加的频道
     */
    public static void listAdd(List<ChannelModel> channelModelList, ChannelModel channelModel) {
        // Adds only when no entry with the same pk is present; null list or channel is ignored.
        if (listContains(channelModelList, channelModel) || channelModelList == null || channelModel == null){
            return;
        }
        channelModelList.add(channelModel);
    }

    /**
     * 频道列表移除
     *
     * @param channelModel     待移除的频道
     */
    public static void listRemove(List<ChannelModel> channelModelList, ChannelModel channelModel) {
        listContains(channelModelList, channelModel);//触发contains
        if (channelModelList == null || channelModel == null){
            return;
        }
        // The iterator's remove is used so entries can be dropped during the loop; every entry
        // whose pk matches is removed, not just the first.
        Iterator<ChannelModel> iterator = channelModelList.iterator();
        while (iterator.hasNext()) {
            ChannelModel channelModelTemp = iterator.next();
            if (TextUtils.equals(channelModelTemp.getPk(), channelModel.getPk())) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first channel whose pk equals the given one, or null when none matches or the pk
     * is null or empty.
     */
    public static ChannelModel listGet(List<ChannelModel> channelModelList, String channelModelPk) {
        ChannelModel channelModel = null;
        if (!TextUtils.isEmpty(channelModelPk)) {
            for (ChannelModel channelModelTemp : channelModelList) {
                if (channelModelPk.equals(channelModelTemp.getPk())) {
                    channelModel = channelModelTemp;
                    break;
                }
            }
        }
        return channelModel;
    }
}
