/*
 * Holds the result returned after a favorites edit is submitted: tags added as reserve tags, tags
 * added as user tags, and the exceed tags. The three lists start empty. They are filled from an
 * org.json object by fillWithJSONObject, by Gson with the type from getGsonType, or from a Parcel.
 * The parcel holds the base data and then the reserve, user and exceed lists in that order, which
 * differs from the order in which fillWithJSONObject reads the keys.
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
 * 收藏编辑提交后的返回结果
 */
public class FavoriteSumbitInfoModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	private List<String> add_reserve_tags;

    private List<String> add_user_tags;

    private List<String> exceed_tags;

    public FavoriteSumbitInfoModel() {
        add_reserve_tags = new ArrayList<String>();
        add_user_tags = new ArrayList<String>();
        exceed_tags = new ArrayList<String>();
    }

    /**
     * Handles each of the three keys on its own, so a missing key or a value that is not an array
     * skips only that list. Values are appended to what the lists already hold, so a second call
     * adds the same tags again. A null object returns at once and leaves all three lists
     * untouched.
     */
    public void fillWithJSONObject(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }
        JSONArray userTagJsonArray = jsonObject.optJSONArray("add_user_tags");
        if(userTagJsonArray!=null){
            for(int j=0;j<userTagJsonArray.length();j++){
                // optString turns a non-string element into text, for example 12 into "12", rather
                // than dropping it.
                String userTagString = userTagJsonArray.optString(j);
                if(userTagString!=null){
                    add_user_tags.add(userTagString);
                }
            }
        }

        JSONArray reserveTagJsonArray = jsonObject.optJSONArray("add_reserve_tags");
        if(reserveTagJsonArray!=null){
            for(int k=0;k<reserveTagJsonArray.length();k++){
                String reserveTagString = reserveTagJsonArray.optString(k);
                if(reserveTagString!=null){
                    add_reserve_tags.add(reserveTagString);
                }
            }
        }

        JSONArray exceedTagJsonArray = jsonObject.optJSONArray("exceed_tags");
        if(exceedTagJsonArray!=null){
            for(int k=0;k<exceedTagJsonArray.length();k++){
                String exceedTagString = exceedTagJsonArray.optString(k);
                if(exceedTagString!=null){
                    exceed_tags.add(exceedTagString);
                }
            }
        }
    }

    public List<String> getAdd_reserve_tags() {
        return add_reserve_tags;
    }

    public void setAdd_reserve_tags(List<String> add_reserve_tags) {
        this.add_reserve_tags = add_reserve_tags;
    }

    public List<String> getAdd_user_tags() {
        return add_user_tags;
    }

    public void setAdd_user_tags(List<String> add_user_tags) {
        this.add_user_tags = add_user_tags;
    }

    public List<String> getExceed_tags() {
        return exceed_tags;
    }

    public void setExceed_tags(List<String> exceed_tags) {
        this.exceed_tags = exceed_tags;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FavoriteSumbitInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order reserve, user, exceed must match the reads in the Parcel constructor. It
        // does not follow the field declaration order or the JSON reading order.
        dest.writeStringList(this.add_reserve_tags);
        dest.writeStringList(this.add_user_tags);
        dest.writeStringList(this.exceed_tags);
    }

    /**
     * createStringArrayList yields null for a list written as null, so a list set to null through
     * its setter stays null after the round trip.
     */
    protected FavoriteSumbitInfoModel(Parcel in) {
        super(in);
        this.add_reserve_tags = in.createStringArrayList();
        this.add_user_tags = in.createStringArrayList();
        this.exceed_tags = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FavoriteSumbitInfoModel> CREATOR = new Parcelable.Creator<FavoriteSumbitInfoModel>() {
        @Override
        public FavoriteSumbitInfoModel createFromParcel(Parcel source) {
            return new FavoriteSumbitInfoModel(source);
        }

        @Override
        public FavoriteSumbitInfoModel[] newArray(int size) {
            return new FavoriteSumbitInfoModel[size];
        }
    };
}
