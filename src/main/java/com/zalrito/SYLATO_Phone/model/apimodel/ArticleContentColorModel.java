/*
 * Holds the title colors and the author/time colors of an article template. fillWithJSONObject
 * builds them from JSON arrays of color strings, which Color.parseColor turns into ARGB ints. The
 * two template strings and both lists travel through a Parcel, each list behind a presence byte so
 * a null list reads back as null. The Parcel constructor must read in the same order writeToParcel
 * writes.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentColorModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private and without getters here; they are set by fillWithJSONObject and the Parcel
     * constructor.
     */
    String tpl_group;
    String tpl_style;
    /**
     * Colors are stored as ARGB ints; for example "#FF0000" becomes 0xFFFF0000 (-65536).
     */
    List<Integer>  titleColorList;
    List<Integer>  timeColorList;

    /**
     * Starts with empty lists so fillWithJSONObject can append, which means a second call adds to
     * the first call's colors.
     */
    public ArticleContentColorModel() {
        titleColorList = new ArrayList<Integer>();
        timeColorList = new ArrayList<Integer>();
    }

    public void fillWithJSONObject(JSONObject json) {
        // A null object changes nothing and leaves both lists empty.
        if(json == null) return;
        this.tpl_group = json.optString("tpl_group", StoragePaths.UNUSED_DIR);
        this.tpl_style = json.optString("tpl_style", StoragePaths.UNUSED_DIR);

        JSONArray jsonArray = json.optJSONArray("title_colors");
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                String colorStr = jsonArray.optString(i);
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, such
                // as an empty string, which ends the fill with the lists only partly built.
                this.titleColorList.add(Color.parseColor(colorStr));
            }
        }

        jsonArray = json.optJSONArray("author_time_colors");
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                String colorStr = jsonArray.optString(i);
                // The author/time colors follow the same parsing rule, so a bad entry here leaves
                // titleColorList already complete.
                this.timeColorList.add(Color.parseColor(colorStr));
            }
        }
    }

    public List<Integer> getTitleColorList() {
        return titleColorList;
    }

    public void setTitleColorList(List<Integer> titleColorList) {
        this.titleColorList = titleColorList;
    }

    public List<Integer> getTimeColorList() {
        return timeColorList;
    }

    public void setTimeColorList(List<Integer> timeColorList) {
        this.timeColorList = timeColorList;
    }

    /**
     * Reads the two strings, then a presence byte for each list: 1 means a list of Integer
     * follows, and 0 leaves the field null.
     */
    protected ArticleContentColorModel(Parcel in) {
        tpl_group = in.readString();
        tpl_style = in.readString();
        if (in.readByte() == 0x01) {
            titleColorList = new ArrayList<Integer>();
            in.readList(titleColorList, Integer.class.getClassLoader());
        } else {
            titleColorList = null;
        }
        if (in.readByte() == 0x01) {
            timeColorList = new ArrayList<Integer>();
            in.readList(timeColorList, Integer.class.getClassLoader());
        } else {
            timeColorList = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tpl_group);
        dest.writeString(tpl_style);
        // Writes 1 followed by the list, or 0 alone for null, matching the reads in the Parcel
        // constructor.
        if(titleColorList != null){
            dest.writeByte((byte) 1);
            dest.writeList(titleColorList);
        }else {
            dest.writeByte((byte) 0);
        }
        if (timeColorList != null) {
            dest.writeByte((byte) 1);
            dest.writeList(timeColorList);
        }else {
            dest.writeByte((byte) 0);
        }
    }

    public static Parcelable.Creator<ArticleContentColorModel> CREATOR = new Parcelable.Creator<ArticleContentColorModel>() {
        @Override
        public ArticleContentColorModel createFromParcel(Parcel in) {
            return new ArticleContentColorModel(in);
        }

        @Override
        public ArticleContentColorModel[] newArray(int size) {
            return new ArticleContentColorModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleContentColorModel>(){}.getType();
    }
}
