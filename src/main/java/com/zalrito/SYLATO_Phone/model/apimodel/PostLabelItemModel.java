/*
 * Holds a titled list of topics, filled either by Gson through getGsonType or rebuilt from a
 * Parcel through CREATOR. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them: base-class data, the title, a presence byte, and then the list only when that byte
 * is 1. Both methods must therefore be changed together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostLabelItemModel extends BasicProObject {
    private ArrayList<TopicModel> list; //帖子列表
    private String title;
    public static Parcelable.Creator<PostLabelItemModel> CREATOR = new Creator<PostLabelItemModel>() {

        @Override
        public PostLabelItemModel[] newArray(int size) {
            return new PostLabelItemModel[size];
        }

        @Override
        public PostLabelItemModel createFromParcel(Parcel source) {
            return new PostLabelItemModel(source);
        }
    };

    public PostLabelItemModel() {
    }

    public PostLabelItemModel(Parcel in) {
        super(in);
        title = in.readString();
        // A byte of 1 means a list follows; any other value leaves list null, so a null list stays
        // distinct from an empty one after the round trip.
        byte auth_user_tmp = in.readByte();
        if (auth_user_tmp == 1) {
            list = new ArrayList<>();
            in.readList(list, SnsUserModel.class.getClassLoader());
        } else {
            list = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        if (list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(list);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<TopicModel> getlist() {
        return list;
    }

    public final void setlist(ArrayList<TopicModel> list) {
        this.list = list;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PostLabelItemModel>() {
        }.getType();
    }
}
