/*
 * Models one name/value label of a life order. Gson parses it from the name and value keys, and
 * Parcels carry it as two strings after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 生活订单的一项标签：名称和值
 */
public class LifeOrderLabelModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public LifeOrderLabelModel() {
        super();
    }

    /**
     * Reads name then value, the order writeToParcel writes them. Swapping either side would
     * exchange the two values at the receiving end without any error.
     */
    private LifeOrderLabelModel(Parcel in) {
        super(in);
        name = in.readString();
        value = in.readString();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass yields this class's Type.
        return new TypeToken<LifeOrderLabelModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<LifeOrderLabelModel> CREATOR = new Parcelable.Creator<LifeOrderLabelModel>() {
        public LifeOrderLabelModel createFromParcel(Parcel in) {
            return new LifeOrderLabelModel(in);
        }

        public LifeOrderLabelModel[] newArray(int size) {
            return new LifeOrderLabelModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
