/*
 * Holds a sort-sync entry, a pk plus a top-flag string, filled from a JSONObject or restored from
 * a Parcel. The Parcel is read in the same order it was written, and isTop interprets the flag
 * case-insensitively.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SyncSortModel extends BasicProObject {
    private String pk = null;
    private String isTop = null;

    protected SyncSortModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.isTop = in.readString();
    }

    public static final Parcelable.Creator<SyncSortModel> CREATOR = new Parcelable.Creator<SyncSortModel>() {
        @Override
        public SyncSortModel createFromParcel(Parcel in) {
            return new SyncSortModel(in);
        }

        @Override
        public SyncSortModel[] newArray(int size) {
            return new SyncSortModel[size];
        }
    };

    public SyncSortModel()
    {

    }

    public void fillWithJSONObject(JSONObject jsonData)
    {
        // A null input leaves both fields unchanged, which for a freshly built instance means both
        // stay null.
        if(jsonData == null)
        {
            return;
        }

        // Absent keys fall back to StoragePaths.UNUSED_DIR. The JSON key is_top is stored in
        // isTop.
        pk = jsonData.optString("pk", StoragePaths.UNUSED_DIR);
        isTop = jsonData.optString("is_top", StoragePaths.UNUSED_DIR);
    }


    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public boolean isTop()
    {
        // Case-insensitive and null-safe because the literal is the receiver. "Y" and "y" give
        // true; null, "N" and any other text give false.
        return "Y".equalsIgnoreCase(isTop);
    }

    @Override
    public Type getGsonType() {
        TypeToken<SyncSortModel> typeToken = new TypeToken<SyncSortModel>() {
        };
        return typeToken.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order the Parcel constructor reads: pk, then isTop, both after the parent's data.
        dest.writeString(this.pk);
        dest.writeString(this.isTop);
    }
}
