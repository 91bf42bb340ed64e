/*
 * Holds one topic entry whose fields Gson fills from the JSON keys named in the SerializedName
 * annotations, and which can also travel as a Parcelable. writeToParcel sends the parent's data
 * first and then eight strings in a fixed order. The Parcel constructor reads them back in that
 * same order, and CREATOR hands incoming parcels to it. isNeedUserInfo turns the raw needUserInfo
 * string into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SuperTopicModel extends BasicProObject {

    public static final Parcelable.Creator<SuperTopicModel> CREATOR = new Parcelable.Creator<SuperTopicModel>() {
        @Override
        public SuperTopicModel createFromParcel(Parcel source) {
            return new SuperTopicModel(source);
        }

        @Override
        public SuperTopicModel[] newArray(int size) {
            return new SuperTopicModel[size];
        }
    };

    @SerializedName("title")
    private String title;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("comment_detail_url")
    private String commentDetailUrl;
    @SerializedName("child_url")
    private String childUrl;

    /**
     * Has no SerializedName, so under Gson's default naming the JSON key is the field name itself.
     */
    private String pk;
    @SerializedName("need_user_info")
    private String needUserInfo;

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures SuperTopicModel as a reflective Type that can
        // be handed to Gson.
        return new TypeToken<SuperTopicModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first. The writes below must match the reads in the Parcel constructor
        // slot for slot, because a Parcel is read by position: one shifted slot assigns every
        // later value to the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.apiUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.commentDetailUrl);
        dest.writeString(this.childUrl);
        dest.writeString(this.needUserInfo);
        // groupId is declared further down but is written last, after needUserInfo, and read last
        // as well.
        dest.writeString(this.groupId);
    }

    public SuperTopicModel() {
    }

    protected SuperTopicModel(Parcel in) {
        // Must run before the reads below so the parent's share of the parcel is consumed first.
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.apiUrl = in.readString();
        this.webUrl = in.readString();
        this.commentDetailUrl = in.readString();
        this.childUrl = in.readString();
        this.needUserInfo = in.readString();
        this.groupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCommentDetailUrl() {
        return commentDetailUrl;
    }

    public void setCommentDetailUrl(String commentDetailUrl) {
        this.commentDetailUrl = commentDetailUrl;
    }


    public String getChildUrl() {
        return childUrl;
    }

    public void setChildUrl(String childUrl) {
        this.childUrl = childUrl;
    }

    public String getNeedUserInfo() {
        return needUserInfo;
    }

    public void setNeedUserInfo(String needUserInfo) {
        this.needUserInfo = needUserInfo;
    }

    public boolean isNeedUserInfo() {
        // Matches only the exact uppercase string, so "Y" gives true, while "y", "N", an empty
        // string or null give false.
        return !TextUtils.isEmpty(needUserInfo) && "Y".equals(needUserInfo);
    }

    @SerializedName("group_id")
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
