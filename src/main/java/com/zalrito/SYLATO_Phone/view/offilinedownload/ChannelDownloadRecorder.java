/*
 * Tracks the download state of a group of channels, keyed by each channel's pk. The list
 * constructor creates one ChannelDownloadInfoModel per channel, with its cancel flag cleared, and
 * records the pks in order both as a list and as a comma-joined string. The per-pk setters and
 * getters change or read those models; a pk that is not in the map is ignored on writes and gives
 * a fixed default on reads. The totals count only models whose cancel flag is false, and looksLike
 * compares two recorders by their pk string.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道下载信息记录仪
 */
public class ChannelDownloadRecorder extends BasicProObject {
    /**
     * Rebuilds a recorder through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ChannelDownloadRecorder> CREATOR = new Parcelable.Creator<ChannelDownloadRecorder>() {
        @Override
        public ChannelDownloadRecorder createFromParcel(Parcel source) {
            return new ChannelDownloadRecorder(source);
        }

        @Override
        public ChannelDownloadRecorder[] newArray(int size) {
            return new ChannelDownloadRecorder[size];
        }
    };
    //容器记录的下载频道的pk字符
    private List<String> pkSequenceList;
    //下载频道的pk与下载信息的映射
    private Map<String, ChannelDownloadInfoModel> pkInfoMap;
    private List<ChannelModel> channelModelList;
    /**
     * Built as "," followed by each pk, so pks "a" and "b" give ",a,b"; looksLike compares
     * recorders with it.
     */
    private String pkSequenceString;//ID序列
    //当前下载频道的pk
    private String curDlChannelPk;

    /**
     * 给定参数列表进行初始化
     */
    public ChannelDownloadRecorder(List<ChannelModel> channelModelList) {
        pkSequenceList = new ArrayList<>();
        // Wrapped as a synchronized map; the methods below that use it are also synchronized on
        // this recorder.
        pkInfoMap = Collections.synchronizedMap(new HashMap<String, ChannelDownloadInfoModel>());
        this.channelModelList = new ArrayList<>();
        pkSequenceString = "";
        curDlChannelPk = "";
        if (channelModelList != null && channelModelList.size() > 0) {
            // Keeps the caller's list object itself, not the empty list created above.
            this.channelModelList = channelModelList;
            //频道列表迭代，生成pk列表和pk Info Map
            for (ChannelModel channelModel : channelModelList) {
                String pkTemp = channelModel.getPk();
                // With duplicate pks the sequence list and string keep every occurrence, but the
                // map keeps only the last model put for that pk.
                pkSequenceList.add(pkTemp);
                pkSequenceString += ("," + pkTemp);
                ChannelDownloadInfoModel channelDlInfoModel = new ChannelDownloadInfoModel();
                channelDlInfoModel.setChannelModel(channelModel);
                channelDlInfoModel.setCancelFlag(false);
                //添加pk-infoModel到map中
                pkInfoMap.put(pkTemp, channelDlInfoModel);
            }
        }
    }

    protected ChannelDownloadRecorder(Parcel in) {
        super(in);
        // Reads the map as a count followed by that many pk and model pairs, then the remaining
        // fields in the order writeToParcel writes them.
        int size = in.readInt();
        pkInfoMap = Collections.synchronizedMap(new HashMap<String, ChannelDownloadInfoModel>());
        for (int i = 0; i < size; i++) {
            pkInfoMap.put(in.readString(), (ChannelDownloadInfoModel) in.readParcelable(ChannelDownloadInfoModel.class.getClassLoader()));
        }
        this.pkSequenceList = in.createStringArrayList();
        this.channelModelList = in.createTypedArrayList(ChannelModel.CREATOR);
        this.pkSequenceString = in.readString();
        this.curDlChannelPk = in.readString();
    }

    public List<String> getPkSequenceList() {
        return pkSequenceList;
    }

    public String getPkSequenceString() {
        return pkSequenceString;
    }

    public List<ChannelModel> getChannelModelList() {
        return channelModelList;
    }

    public void setChannelModelList(List<ChannelModel> channelModelList) {
        this.channelModelList = channelModelList;
    }

    public synchronized ChannelDownloadInfoModel getChannelDlInfoByPk(String channelModelPk) {
        // For an unknown pk, returns a new default model that is not put in the map, so changes
        // made to it do not reach the recorder.
        ChannelDownloadInfoModel channelDlInfoModel = new ChannelDownloadInfoModel();
        if (pkInfoMap.containsKey(channelModelPk)) {
            channelDlInfoModel = pkInfoMap.get(channelModelPk);
        }
        return channelDlInfoModel;
    }

    public synchronized String getCurDlChannelPk() {
        return curDlChannelPk;
    }

    public synchronized void setCurDlChannelPk(String curDlChannelPk) {
        this.curDlChannelPk = curDlChannelPk;
    }

    /**
     * 依据频道model获取、记录下载进度的更新
     *
     * @param channelModelPk pk
     * @return 下载百分比
     */
    public synchronized int getProgressByPk(String channelModelPk) {
        if (pkInfoMap.containsKey(channelModelPk)) {
            // Unknown pks report progress 0.
            return pkInfoMap.get(channelModelPk).getProgress();
        }
        return 0;
    }

    /**
     * 依据频道model设置、记录下载进度的更新
     *
     * @param channelModelPk   pk
     * @param channelDlPercent 下载百分比，限制在0～100内
     */
    public synchronized void setProgressByPk(String channelModelPk, int channelDlPercent) {
        // Clamps to 0..100, but compares the raw value with the stored progress: with 40 stored,
        // 150 stores 100, 30 is ignored, and a negative value never replaces a non-negative one.
        int limitedPercent = channelDlPercent;
        if (channelDlPercent < 0) {
            limitedPercent = 0;
        } else if (channelDlPercent > 100) {
            limitedPercent = 100;
        }
        if (pkInfoMap.containsKey(channelModelPk)
                && channelDlPercent > pkInfoMap.get(channelModelPk).getProgress()) {//只允许更新值增加
            pkInfoMap.get(channelModelPk).setProgress(limitedPercent);
        }
    }

    /**
     * 依据频道model设置、记录下载取消标识flag
     *
     * @param channelModelPk 频道pk
     * @param cancelFlag     取消标识flag
     */
    public synchronized void setCancelFlagByPk(String channelModelPk, boolean cancelFlag) {
        if (pkInfoMap.containsKey(channelModelPk)) {
            pkInfoMap.get(channelModelPk).setCancelFlag(cancelFlag);
        }
    }

    /**
     * 依据频道model获取、记录下载取消标识flag
     *
     * @param channelModelPk 频道pk
     */
    public synchronized boolean getCancelFlagByPk(String channelModelPk) {
        if (pkInfoMap.containsKey(channelModelPk)) {
            return pkInfoMap.get(channelModelPk).isCancelFlag();
        }
        // Unknown pks read as cancelled, the same as a default ChannelDownloadInfoModel.
        return true;
    }

    /**
     * 设置频道下载状态
     *
     * @param channelModelPk 频道pk
     * @param status         下载状态
     */
    public synchronized void setStatusByPk(String channelModelPk, int status) {
        if (pkInfoMap.containsKey(channelModelPk)) {
            pkInfoMap.get(channelModelPk).setStatus(status);
        }
    }

    /**
     * 获取频道下载状态
     *
     * @param channelModelPk 频道pk
     * @return 下载状态
     */
    public synchronized int getStatusByPk(String channelModelPk) {
        if (pkInfoMap.containsKey(channelModelPk)) {
            return pkInfoMap.get(channelModelPk).getStatus();
        }
        // Unknown pks read as waiting to download.
        return ChannelDownloadInfoModel.DL_STATUS_INIT;
    }

    /**
     * 获取总的下载进度
     *
     * @return 下载百分比
     */
    public synchronized int getTotalProgressOfPercent() {
        int totalProgress = 0;
        int totalDlCount = 0;

        // Averages progress over the entries that are not cancelled: progresses 100 and 50 plus a
        // cancelled 80 give 150 * 100 / 200 = 75, with the fraction cut off by the int cast.
        for (String infoModelKey : pkInfoMap.keySet()) {
            ChannelDownloadInfoModel channelDlInfoModel = pkInfoMap.get(infoModelKey);
            if (!channelDlInfoModel.isCancelFlag()) {
                totalDlCount++;
                totalProgress += channelDlInfoModel.getProgress();
            }
        }
        int dlPercent = 0;
        // With no active entries the result stays 0, so there is no division by zero.
        if (totalDlCount > 0) {
            dlPercent = (int) (totalProgress * 100f / (totalDlCount * 100));
        }
        return dlPercent;
    }

    /**
     * 获取显示下载进度的索引
     */
    public synchronized String getTotalProgressOfIndex() {
        // Both counts skip cancelled entries, so one finished entry out of two active ones gives
        // "1/2"; the nested synchronized calls take the same monitor again.
        int doneCount = getDoneDlCount();
        int totalCount = getTotalDlCount();
        return doneCount + "/" + totalCount;
    }

    /**
     * 已下载完成的个数
     */
    public synchronized int getDoneDlCount() {
        int doneDlCount = 0;
        for (String infoModelKey : pkInfoMap.keySet()) {
            ChannelDownloadInfoModel channelDlInfoModel = pkInfoMap.get(infoModelKey);
            // Counts an entry only when it is not cancelled and its status is exactly
            // DL_STATUS_FINISHED.
            if (!channelDlInfoModel.isCancelFlag() && channelDlInfoModel.getStatus() == ChannelDownloadInfoModel.DL_STATUS_FINISHED) {
                doneDlCount += 1;
            }
        }
        return doneDlCount;
    }

    /**
     * 获取总的下载个数
     *
     * @return 下载个数
     */
    public synchronized int getTotalDlCount() {
        int totalDlCount = 0;
        for (String infoModelKey : pkInfoMap.keySet()) {
            ChannelDownloadInfoModel channelDlInfoModel = pkInfoMap.get(infoModelKey);
            if (!channelDlInfoModel.isCancelFlag()) {
                totalDlCount++;
            }
        }
        return totalDlCount;
    }

    //类似判断
    public boolean looksLike(ChannelDownloadRecorder channelDownloadRecorder) {
        if (channelDownloadRecorder == null) {
            return false;
        }
        // True only when both recorders hold the same pks in the same order, since the joined
        // strings are compared; progress and status are not compared.
        return getPkSequenceString().equals(channelDownloadRecorder.getPkSequenceString());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelDownloadRecorder>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null map is written as size 0 so the reading side builds an empty map.
        int size = pkInfoMap == null ? 0 : pkInfoMap.size();
        dest.writeInt(size);
        if (size > 0) {
            for (String infoModelKey : pkInfoMap.keySet()) {
                dest.writeString(infoModelKey);
                dest.writeParcelable(pkInfoMap.get(infoModelKey), flags);
            }
        }
        // These four fields must follow the map entries in the order the Parcel constructor reads
        // them back.
        dest.writeStringList(this.pkSequenceList);
        dest.writeTypedList(this.channelModelList);
        dest.writeString(this.pkSequenceString);
        dest.writeString(this.curDlChannelPk);
    }
}
