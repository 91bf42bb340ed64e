/*
 * Holds a discussion group's id, name, description, logo and background image URLs, and its member
 * and topic counts, all kept as strings exactly as received. Gson fills the fields by the JSON
 * names in @SerializedName. Parcelling writes these seven strings in a fixed order, and the
 * protected constructor reads them back in that same order. CREATOR lets Android rebuild instances
 * from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupInfoModel extends BasicProObject {

    private static final long serialVersionUID = 3028299730336545088L;

    public GroupInfoModel() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them, from discussion_id through
     * topicCount. Moving one line on either side shifts every later value into the wrong field.
     */
    protected GroupInfoModel(Parcel in) {
        discussion_id = in.readString();
        name = in.readString();
        description = in.readString();
        logoImageUrl = in.readString();
        bgImageUrl = in.readString();
        memberCount = in.readString();
        topicCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's seven fields, and this must mirror the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussion_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(logoImageUrl);
        dest.writeString(bgImageUrl);
        dest.writeString(memberCount);
        dest.writeString(topicCount);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupInfoModel>() {
        }.getType();
    }

    /**
     * Android looks up this static field by name to call the Parcel constructor and to size
     * arrays.
     */
    public static final Parcelable.Creator<GroupInfoModel> CREATOR =
            new Parcelable.Creator<GroupInfoModel>() {
                public GroupInfoModel createFromParcel(Parcel in) {
                    return new GroupInfoModel(in);
                }

                public GroupInfoModel[] newArray(int size) {
                    return new GroupInfoModel[size];
                }
            };

    @SerializedName("discussion_id")
    private String discussion_id;

    private String name;

    @SerializedName("desc")
    private String description;

    @SerializedName("logo_image_url")
    private String logoImageUrl;

    /**
     * The annotation still applies to bgImageUrl across the blank line.
     */
    @SerializedName("bg_image_url")

    private String bgImageUrl;

    /**
     * The counts stay strings, so any numeric use must parse them and handle null or non-numeric
     * text.
     */
    @SerializedName("member_count")
    private String memberCount;

    @SerializedName("topic_count")
    private String topicCount;

    /**
     * The accessors are final, so subclasses cannot change how these fields are read or set.
     */
    public final String getdiscussion_id() {
        return discussion_id;
    }

    public final void setdiscussion_id(String s) {
        discussion_id = s;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String s) {
        name = s;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String s) {
        description = s;
    }

    public final String getLogoImageUrl() {
        return logoImageUrl;
    }

    public final void setLogoImageUrl(String s) {
        logoImageUrl = s;
    }

    public final String getBgImageUrl() {
        return bgImageUrl;
    }

    public final void setBgImageUrl(String s) {
        bgImageUrl = s;
    }

    public final String getMemberCount() {
        return memberCount;
    }

    public final void setMemberCount(String s) {
        memberCount = s;
    }

    public final String getTopicCount() {
        return topicCount;
    }

    public final void setTopicCount(String s) {
        topicCount = s;
    }

}
