/*
 * Holds a header menu made of a list of RecommendItemModel entries and a show_type string, both
 * filled by Gson. In a Parcel, the list is written as a typed list after the base data and rebuilt
 * with RecommendItemModel.CREATOR, and show_type follows it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 本地/栏目频道头部菜单：菜单项和展示方式（show_type 为 1 时横向）
 */
public class LocalTabMenuModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("list")
    private ArrayList<RecommendItemModel> list;

    @SerializedName("show_type")
    private String show_type;

    public LocalTabMenuModel() {
        super();
    }

    private LocalTabMenuModel(Parcel in) {
        super(in);
        // createTypedArrayList pairs with writeTypedList, and each element is rebuilt by
        // RecommendItemModel's own creator. A null list written as null comes back as null.
        list = in.createTypedArrayList(RecommendItemModel.CREATOR);
        show_type = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LocalTabMenuModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
        dest.writeString(show_type);
    }

    public static final Parcelable.Creator<LocalTabMenuModel> CREATOR = new Parcelable.Creator<LocalTabMenuModel>() {
        public LocalTabMenuModel createFromParcel(Parcel in) {
            return new LocalTabMenuModel(in);
        }

        public LocalTabMenuModel[] newArray(int size) {
            return new LocalTabMenuModel[size];
        }
    };

    /**
     * Returns the list instance held by this model, so changes a caller makes to it show up here
     * too.
     */
    public ArrayList<RecommendItemModel> getList() {
        return list;
    }

    public String getShow_type() {
        return show_type;
    }
}
