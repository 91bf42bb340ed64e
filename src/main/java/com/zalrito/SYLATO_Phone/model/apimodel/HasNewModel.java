/*
 * Holds a flag-style response made of a value string and a last_time string, filled either from a
 * JSON object by fillWithJSONObject or from a Parcel, and offers hasNew() as the test on value.
 * writeToParcel and the Parcel constructor must handle the superclass data first, then value, then
 * last_time, because a Parcel stores no field names and is read back purely by position.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class HasNewModel extends BasicProObject {
    private static final long serialVersionUID = -8985044687091382135L;
    private String value;
    private String last_time;

    public HasNewModel() {
    }

    public void fillWithJSONObject(JSONObject val) {
        // A null object returns early and keeps both fields as they were; it does not reset them.
        if (val == null) return;
        value = val.optString("value", StoragePaths.DEFAULT_STRING);
        last_time = val.optString("last_time", StoragePaths.DEFAULT_STRING);
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getLast_time() {
        return last_time;
    }

    public final void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public final boolean hasNew() {
        // Only the exact string "1" counts as new, so "01", " 1" or a null value give false.
        // Calling equals on the literal avoids a null check.
        return "1".equals(this.value);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<HasNewModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<HasNewModel> CREATOR = new Parcelable.Creator<HasNewModel>() {
        @Override
        public HasNewModel createFromParcel(Parcel in) {
            return new HasNewModel(in);
        }

        @Override
        public HasNewModel[] newArray(int size) {
            return new HasNewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first because the Parcel constructor calls super(in) before
        // reading value and last_time.
        super.writeToParcel(dest, flags);
        dest.writeString(value);
        dest.writeString(last_time);
    }

    protected HasNewModel(Parcel in) {
        super(in);
        value = in.readString();
        last_time = in.readString();
    }
}
