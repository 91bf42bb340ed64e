/*
 * Holds one parameter of a channel tab as a title and a value. It is filled by Gson from title and
 * value or by fillWithJSONObject, and parcelled after BasicProObject's fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 频道标签的一个参数项
 */
public class TabInfoArgModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    public TabInfoArgModel() {
        super();
    }

    /**
     * The order is parent fields, title, value; writeToParcel writes the same sequence.
     */
    private TabInfoArgModel(Parcel in) {
        super(in);
        title = in.readString();
        value = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabInfoArgModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<TabInfoArgModel> CREATOR = new Parcelable.Creator<TabInfoArgModel>() {
        public TabInfoArgModel createFromParcel(Parcel in) {
            return new TabInfoArgModel(in);
        }

        public TabInfoArgModel[] newArray(int size) {
            return new TabInfoArgModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        // Null input returns without touching either field.
        if (json == null) {
            return;
        }
        // optString stores non-null strings even for missing keys. A numeric value in the JSON is
        // kept in its text form.
        title = json.optString("title");
        value = json.optString("value");
    }
}
