/*
 * Collects lists of statistics URLs, one list per ad event. The events are show, click, deep link
 * loads, download start and finish, install start and finish, and deep link tracking with its
 * success and failure cases. Gson maps each list from the key in its annotation, and callers read
 * the lists through getters. writeToParcel and the Parcel constructor carry all ten lists across
 * an Android Parcel after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 类功能描述: 第三方Sdk返回的stat统计实体
 */
public class DSPStatModel extends BasicProObject {
    /**
     * 展示的统计链接列表
     */
    @SerializedName("show_stat_urls")
    private ArrayList<String> readArrayList;
    /**
     * 点击的统计链接列表
     */
    @SerializedName("click_stat_urls")
    private ArrayList<String> clickArrayList;

    /**
     * 加载deetplink的stat url
     */
    @SerializedName("deeplink_urls")
    private ArrayList<String> deepLinkUrlList;

    /**
     * 开始下载的stat url
     */
    @SerializedName("start_download_urls")
    private ArrayList<String> startDownloadUrlList;

    /**
     * 完成下载的stat url
     */
    @SerializedName("finish_download_urls")
    private ArrayList<String> finishDownloadUrlList;

    /**
     * 开始安装的stat url
     */
    @SerializedName("start_install_urls")
    private ArrayList<String> startInstallUrlList;

    /**
     * 完成安装的stat url
     */
    @SerializedName("finish_install_urls")
    private ArrayList<String> finishInstallUrlList;

    /**
     * deepLink 监听链接
     */
    @SerializedName("deeplink_trackers")
    private ArrayList<String> deepLinkTrackers;

    /**
     * deepLink 调起成功的监听链接
     */
    @SerializedName("deeplink_success_trackers")
    private ArrayList<String> deepLinkSuccessTrackers;

    /**
     * deepLink 调起失败的监听链接
     */
    @SerializedName("deeplink_failed_trackers")
    private ArrayList<String> deepLinkFailedTrackers;


    @Override
    public Type getGsonType() {
        return new TypeToken<DSPStatModel>() {
        }.getType();
    }

    /**
     * The three deep link tracker lists have getters but no setters here, so they get values only
     * from parsing or from the Parcel constructor.
     */
    public ArrayList<String> getDeepLinkFailedTrackers() {
        return deepLinkFailedTrackers;
    }

    public ArrayList<String> getDeepLinkSuccessTrackers() {
        return deepLinkSuccessTrackers;
    }

    public ArrayList<String> getDeepLinkTrackers() {
        return deepLinkTrackers;
    }

    /**
     * Returns the list mapped from show_stat_urls, held in the field readArrayList. The list
     * itself is returned, not a copy, so changes made by the caller show up in this model and in
     * any later Parcel write.
     */
    public ArrayList<String> getStatShowUrlArray() {
        return readArrayList;
    }

    /**
     * Stores the given list reference without copying. Null is accepted and is then written to a
     * Parcel as a null list.
     */
    public void setStatShowUrlArray(ArrayList<String> statUrlArray) {
        this.readArrayList = statUrlArray;
    }

    /**
     * Backed by click_stat_urls. It stays null when parsing found no such key and no setter has
     * run.
     */
    public ArrayList<String> getStatClickUrlArray() {
        return clickArrayList;
    }

    public void setStatClickUrlArray(ArrayList<String> statClickUrlArray) {
        this.clickArrayList = statClickUrlArray;
    }

    /**
     * Holds the deeplink_urls list. Like the other lists, it is null until parsed, set or read
     * from a Parcel.
     */
    public ArrayList<String> getDeepLinkUrlList() {
        return deepLinkUrlList;
    }

    public void setDeepLinkUrlList(ArrayList<String> deepLinkUrlList) {
        this.deepLinkUrlList = deepLinkUrlList;
    }

    public ArrayList<String> getStartDownloadUrlList() {
        return startDownloadUrlList;
    }

    public void setStartDownloadUrlList(ArrayList<String> startDownloadUrlList) {
        this.startDownloadUrlList = startDownloadUrlList;
    }

    public ArrayList<String> getFinishDownloadUrlList() {
        return finishDownloadUrlList;
    }

    public void setFinishDownloadUrlList(ArrayList<String> finishDownloadUrlList) {
        this.finishDownloadUrlList = finishDownloadUrlList;
    }

    public ArrayList<String> getStartInstallUrlList() {
        return startInstallUrlList;
    }

    public void setStartInstallUrlList(ArrayList<String> startInstallUrlList) {
        this.startInstallUrlList = startInstallUrlList;
    }

    public ArrayList<String> getFinishInstallUrlList() {
        return finishInstallUrlList;
    }

    public void setFinishInstallUrlList(ArrayList<String> finishInstallUrlList) {
        this.finishInstallUrlList = finishInstallUrlList;
    }

    /**
     * Base data comes first, then ten lists in a fixed order that the Parcel constructor reads
     * back one for one. A new list must go at the same position on both sides. A null list is
     * written as a null marker and reads back as null, not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each writeStringList call puts the list size followed by each string, or -1 alone for
        // null. For example, a click list of two URLs takes a count of 2 followed by both strings.
        dest.writeStringList(this.readArrayList);
        dest.writeStringList(this.clickArrayList);
        dest.writeStringList(this.deepLinkUrlList);
        dest.writeStringList(this.startDownloadUrlList);
        dest.writeStringList(this.finishDownloadUrlList);
        dest.writeStringList(this.startInstallUrlList);
        dest.writeStringList(this.finishInstallUrlList);
        dest.writeStringList(this.deepLinkTrackers);
        dest.writeStringList(this.deepLinkSuccessTrackers);
        dest.writeStringList(this.deepLinkFailedTrackers);
    }

    public DSPStatModel() {
    }

    protected DSPStatModel(Parcel in) {
        super(in);
        // Each createStringArrayList call consumes one list as written above, so this sequence
        // must stay in step with writeToParcel. Reading an extra list or skipping one would shift
        // every later list into the wrong field.
        this.readArrayList = in.createStringArrayList();
        this.clickArrayList = in.createStringArrayList();
        this.deepLinkUrlList = in.createStringArrayList();
        this.startDownloadUrlList = in.createStringArrayList();
        this.finishDownloadUrlList = in.createStringArrayList();
        this.startInstallUrlList = in.createStringArrayList();
        this.finishInstallUrlList = in.createStringArrayList();
        this.deepLinkTrackers = in.createStringArrayList();
        this.deepLinkSuccessTrackers = in.createStringArrayList();
        this.deepLinkFailedTrackers = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DSPStatModel> CREATOR = new Parcelable.Creator<DSPStatModel>() {
        @Override
        public DSPStatModel createFromParcel(Parcel source) {
            return new DSPStatModel(source);
        }

        @Override
        public DSPStatModel[] newArray(int size) {
            return new DSPStatModel[size];
        }
    };
}
