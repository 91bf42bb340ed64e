/*
 * Holds two tag lists, the user's tags and the hot tags, used when the favorites area opens. Both
 * lists start empty. They are filled by fillWithJSONObject from an org.json object, by Gson
 * through getGsonType, or from a Parcel, which holds the base data and then the user tags before
 * the hot tags.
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
 * 进入收藏夹时的tag列表
 */
public class FavoriteListModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	private List<String> user_tags;

    private List<String> hot_tags;

    /**
     * Starting with empty lists lets fillWithJSONObject append to them without null checks.
     */
    public FavoriteListModel(){
        user_tags = new ArrayList<String>();
        hot_tags =  new ArrayList<String>();
    }

    /**
     * Appends to the current lists without clearing them, so calling it twice on the same object
     * doubles every tag. A null object does nothing, and a key that is missing or not an array
     * leaves that list as it was. Non-string elements are kept in their string form, so 5 becomes
     * "5".
     */
    public void fillWithJSONObject(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }
        JSONArray userTagJsonArray = jsonObject.optJSONArray("user_tags");
        if(userTagJsonArray != null){
        int userTagsLength = userTagJsonArray.length();
            if(userTagsLength>0){
                for(int i= 0;i<userTagsLength;i++){
                    String tagContent = userTagJsonArray.optString(i);
                    user_tags.add(tagContent);
                }
            }
        }

        JSONArray hotTagJsonArray = jsonObject.optJSONArray("hot_tags");
        if(hotTagJsonArray != null){
            int hotTagsLength = hotTagJsonArray.length();
            if(hotTagsLength>0){
                for(int i =0;i<hotTagsLength;i++){
                    String tagContent = hotTagJsonArray.optString(i);
                    hot_tags.add(tagContent);
                }
            }
        }
    }

    public List<String> getUser_tags() {
        return user_tags;
    }

    public void setUser_tags(List<String> user_tags) {
        this.user_tags = user_tags;
    }

    public List<String> getHot_tags() {
        return hot_tags;
    }

    public void setHot_tags(List<String> hot_tags) {
        this.hot_tags = hot_tags;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FavoriteListModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.user_tags);
        dest.writeStringList(this.hot_tags);
    }

    protected FavoriteListModel(Parcel in) {
        super(in);
        // createStringArrayList returns null where a null list was written, so a list set to null
        // through a setter comes back null rather than empty.
        this.user_tags = in.createStringArrayList();
        this.hot_tags = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FavoriteListModel> CREATOR = new Parcelable.Creator<FavoriteListModel>() {
        @Override
        public FavoriteListModel createFromParcel(Parcel source) {
            return new FavoriteListModel(source);
        }

        @Override
        public FavoriteListModel[] newArray(int size) {
            return new FavoriteListModel[size];
        }
    };
}
