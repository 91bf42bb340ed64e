/*
 * Holds a list of local page-view cache entries. The list can be built one entry at a time,
 * handled by Gson through getGsonType, or passed in a Parcel that carries only this list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PVLocalCacheResult extends AppBasicProResult {
    private ArrayList<PVLocalCacheModel> cacheModels;

    public ArrayList<PVLocalCacheModel> getCacheModels() {
        return cacheModels;
    }

    public void setCacheModels(ArrayList<PVLocalCacheModel> cacheModels) {
        this.cacheModels = cacheModels;
    }

    /**
     * Creates the list on first use, so this works on a fresh instance whose list is still null.
     * Duplicates and null entries are appended without any check.
     */
    public void addPVCacheModel(PVLocalCacheModel cacheModel){
        if(cacheModels == null){
            cacheModels = new ArrayList<>();
        }
        cacheModels.add(cacheModel);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PVLocalCacheResult>(){}.getType();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only cacheModels is written, and the Parcel constructor reads it back with the matching
        // typed-list reader.
        dest.writeTypedList(this.cacheModels);
    }

    public PVLocalCacheResult() {
    }

    protected PVLocalCacheResult(Parcel in) {
        // When a null list was written, createTypedArrayList returns null, so cacheModels stays
        // null until addPVCacheModel creates it.
        this.cacheModels = in.createTypedArrayList(PVLocalCacheModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PVLocalCacheResult> CREATOR = new Parcelable.Creator<PVLocalCacheResult>() {
        @Override
        public PVLocalCacheResult createFromParcel(Parcel source) {
            return new PVLocalCacheResult(source);
        }

        @Override
        public PVLocalCacheResult[] newArray(int size) {
            return new PVLocalCacheResult[size];
        }
    };
}
