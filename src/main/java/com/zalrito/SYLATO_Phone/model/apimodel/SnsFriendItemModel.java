/*
 * Represents one group in a friend-finding or search result: a pk, a title and a list of users.
 * fillWithJSONObject builds each SnsUserModel by calling that model's own fill method. The object
 * is passed between components as a Parcelable whose nested user list is rebuilt with
 * SnsUserModel.CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找好友/搜索结果的一个分组：分组 pk、标题和其中的用户
 */
public class SnsFriendItemModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String pk;
    private String title;
    /**
     * Null until a fill or a parcel read assigns it. After fillWithJSONObject it is always a list,
     * possibly empty.
     */
    private ArrayList<SnsUserModel> sons;

    public SnsFriendItemModel() {
        super();
    }

    private SnsFriendItemModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
        // A null list written by writeTypedList is read back as null, so sons keeps its
        // null-or-list state across a parcel round trip.
        sons = in.createTypedArrayList(SnsUserModel.CREATOR);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsFriendItemModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeTypedList(sons);
    }

    public static final Parcelable.Creator<SnsFriendItemModel> CREATOR = new Parcelable.Creator<SnsFriendItemModel>() {
        public SnsFriendItemModel createFromParcel(Parcel in) {
            return new SnsFriendItemModel(in);
        }

        public SnsFriendItemModel[] newArray(int size) {
            return new SnsFriendItemModel[size];
        }
    };

    /**
     * The users come from "sons"; entries that are not objects are skipped.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        pk = json.optString("pk");
        title = json.optString("title");
        JSONArray sonsArray = json.optJSONArray("sons");
        // The list is replaced, not appended to, so filling the same object twice does not
        // duplicate users. A missing sons key, or one that is not an array, yields an empty list
        // because the loop condition checks sonsArray first.
        sons = new ArrayList<SnsUserModel>();
        for (int i = 0; sonsArray != null && i < sonsArray.length(); i++) {
            JSONObject item = sonsArray.optJSONObject(i);
            if (item != null) {
                SnsUserModel user = new SnsUserModel();
                user.fillWithJSONObject(item);
                sons.add(user);
            }
        }
    }

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public List<SnsUserModel> getSons() {
        return sons;
    }
}
