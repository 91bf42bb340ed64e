/*
 * Describes one feature topic: its pk, title, description, read and push values, subtitle, push
 * type, notification topic, logo, click statistics URL, API URL, TagInfoModel and modified value.
 * Gson matches fields without SerializedName under their own names and matches the annotated ones
 * under the keys given. isPushOpen reads the switch value stored under push_type_value. The Parcel
 * form writes the base data and then fourteen values in declaration order, and the Parcel
 * constructor reads them back the same way.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 专题内容model
 */
public class FeatureInfoModel extends BasicProObject {

    private String pk;

    private String title;

    private String description;

    private String read;

    private String push;

    private String sub_title;

    private String push_type;

    @SerializedName(value = "android_push_topic")
    private String pushTopic;//通知Topic
    private String logo;

    @SerializedName(value = "stat_click_url")
    private String statClickUrl;

    @SerializedName(value = "api_url")
    private String apiUrl;
    @SerializedName(value = "tag_info")
    private TagInfoModel tagInfo;

    /**
     * Held as a number and carried through the parcel with writeLong.
     */
    private long modified;

    /**
     * Read only by isPushOpen, and written last in the parcel.
     */
    @SerializedName(value = "push_type_value")
    private String pushTypeValue;//开关类型

    public boolean isNew() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public TagInfoModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagInfoModel tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getPushTopic() {
        return pushTopic;
    }

    public void setPushTopic(String pushTopic) {
        this.pushTopic = pushTopic;
    }

    /**
     * Treats the push as open for every value except exactly "1". So "0", an empty string or null
     * all return true, while "1" returns false.
     */
    public boolean isPushOpen() {
        return !"1".equals(pushTypeValue);
    }


    /**
     * The anonymous TypeToken subclass captures FeatureInfoModel as a full Type for Gson to decode
     * into.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.read);
        dest.writeString(this.push);
        dest.writeString(this.sub_title);
        dest.writeString(this.push_type);
        dest.writeString(this.pushTopic);
        dest.writeString(this.logo);
        dest.writeString(this.statClickUrl);
        dest.writeString(this.apiUrl);
        // writeParcelable stores the tag info's class name with its data, or a null marker. The
        // constructor therefore rebuilds it with TagInfoModel's class loader and gets null back
        // when none was set.
        dest.writeParcelable(this.tagInfo, flags);
        // modified sits between tagInfo and pushTypeValue. This position must be kept in both
        // methods, because each read simply takes the next value in the stream.
        dest.writeLong(this.modified);
        dest.writeString(this.pushTypeValue);
    }

    public FeatureInfoModel() {
    }

    /**
     * Mirrors writeToParcel: the base data first, then each field in the same order. A new field
     * has to be added at the same place in both methods.
     */
    protected FeatureInfoModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.read = in.readString();
        this.push = in.readString();
        this.sub_title = in.readString();
        this.push_type = in.readString();
        this.pushTopic = in.readString();
        this.logo = in.readString();
        this.statClickUrl = in.readString();
        this.apiUrl = in.readString();
        this.tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
        this.modified = in.readLong();
        this.pushTypeValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeatureInfoModel> CREATOR = new Parcelable.Creator<FeatureInfoModel>() {
        @Override
        public FeatureInfoModel createFromParcel(Parcel source) {
            return new FeatureInfoModel(source);
        }

        @Override
        public FeatureInfoModel[] newArray(int size) {
            return new FeatureInfoModel[size];
        }
    };


}
