/*
 * Holds one tab's settings as parsed by Gson (user-info and post flags, a display type, a post
 * URL, an API URL, plus pk and title) and moves them through a Parcel. It neither writes nor reads
 * parent data in the Parcel, so only these seven fields survive the round trip. The constructor
 * reads them in exactly the order writeToParcel writes them, starting with pk, and the final
 * accessors cannot be overridden by subclasses.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TopicTopTabInfoModel extends BasicProObject {

    private static final long serialVersionUID = 640632719230883080L;

    @SerializedName("need_userinfo")
    private String needUserInfo;

    @SerializedName("show_type")
    private String showType;

    @SerializedName("add_post")
    private String addPost;

    @SerializedName("add_post_url")
    private String addPostUrl;

    @SerializedName("api_url")
    private String apiUrl;

    private String pk;
    private String title;

    public static final Parcelable.Creator<TopicTopTabInfoModel> CREATOR = new Parcelable.Creator<TopicTopTabInfoModel>() {
        @Override
        public TopicTopTabInfoModel[] newArray(int size) {
            return new TopicTopTabInfoModel[size];
        }

        @Override
        public TopicTopTabInfoModel createFromParcel(Parcel in) {
            return new TopicTopTabInfoModel(in);
        }
    };

    public TopicTopTabInfoModel() {
        super();
    }

    /**
     * Uses the parent's no-argument constructor implicitly instead of super(in), which matches
     * writeToParcel writing no parent data; if parent state is ever parcelled, both sides must
     * change together.
     */
    protected TopicTopTabInfoModel(Parcel in) {
        this.pk = in.readString();
        this.needUserInfo = in.readString();
        this.showType = in.readString();
        this.addPost = in.readString();
        this.addPostUrl = in.readString();
        this.apiUrl = in.readString();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeString(this.needUserInfo);
        dest.writeString(this.showType);
        dest.writeString(this.addPost);
        dest.writeString(this.addPostUrl);
        dest.writeString(this.apiUrl);
        dest.writeString(this.title);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TopicTopTabInfoModel>(){}.getType();
    }

    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getNeedUserInfo() {
        return needUserInfo;
    }

    public final void setNeedUserInfo(String needUserInfo) {
        this.needUserInfo = needUserInfo;
    }

    public final String getShowType() {
        return showType;
    }

    public final void setShowType(String showType) {
        this.showType = showType;
    }

    public final String getAddPost() {
        return addPost;
    }

    public final void setAddPost(String addPost) {
        this.addPost = addPost;
    }

    public final String getAddPostUrl() {
        return addPostUrl;
    }

    public final void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }

    public final String getApiUrl() {
        return apiUrl;
    }

    public final void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
