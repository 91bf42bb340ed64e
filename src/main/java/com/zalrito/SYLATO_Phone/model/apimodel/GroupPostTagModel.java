/*
 * Carries the icon address of one post or comment tag. Gson fills it from the icon key, and
 * Parcels carry it as the base data followed by a single icon string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 帖子/评论标签（置顶、精华等）的图标
 */
public class GroupPostTagModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("icon")
    private String icon;

    public GroupPostTagModel() {
        super();
    }

    /**
     * Reads back exactly what writeToParcel wrote: the base data through super(in), then the icon
     * string.
     */
    private GroupPostTagModel(Parcel in) {
        super(in);
        icon = in.readString();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this class as a reflected Type.
        return new TypeToken<GroupPostTagModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
    }

    public static final Parcelable.Creator<GroupPostTagModel> CREATOR = new Parcelable.Creator<GroupPostTagModel>() {
        public GroupPostTagModel createFromParcel(Parcel in) {
            return new GroupPostTagModel(in);
        }

        public GroupPostTagModel[] newArray(int size) {
            return new GroupPostTagModel[size];
        }
    };

    public String getIcon() {
        return icon;
    }
}
