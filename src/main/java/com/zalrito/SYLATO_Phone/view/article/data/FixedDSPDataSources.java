/*
 * Keeps a process-wide list of SpecificDSPModel entries and looks up a URL by block id.
 * setSpecificDSPList holds the list in memory and saves it as JSON in a SharedPreferences file.
 * getUrlByBlock goes through getSpecificDSPList, which returns the in-memory list or, if there is
 * none, parses the saved JSON and keeps the result. destroy drops the instance, so the next
 * getInstance builds a new one that reloads from storage on its first lookup.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecificDSPModel;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.List;

public class FixedDSPDataSources {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile FixedDSPDataSources mInstance;
    private static final String SPECIFIC_DSP_KEY = "specific_dsp_key";
    @NonNull
    private final SharedPreferences mDataPreferences;
    /**
     * In-memory copy; null means not yet set or loaded, which sends lookups to the stored JSON.
     */
    private List<SpecificDSPModel> mSpecificDSPModels;

    private FixedDSPDataSources(Context context){
        mDataPreferences = SharedPrefsCache.getPreferences(context, "FixedDSPDataSourcesPreferences");
    }

    @NonNull
    public static FixedDSPDataSources getInstance(@NonNull Context context){
        // The context is used only when no instance exists yet; later calls ignore it.
        if (mInstance == null){
            synchronized (FixedDSPDataSources.class){
                if (mInstance == null){
                    mInstance = new FixedDSPDataSources(context);
                }
            }
        }
        return mInstance;
    }

    public static void destroy(){
        mInstance = null;
    }

    public void setSpecificDSPList(List<SpecificDSPModel> specificDSPModels){
        // A null list is ignored, which leaves the previous list in memory and in storage.
        if (specificDSPModels != null){
            mSpecificDSPModels = specificDSPModels;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            mDataPreferences.edit().putString(SPECIFIC_DSP_KEY, gson.toJson(mSpecificDSPModels)).apply();
        }
    }

    @Nullable
    public String getUrlByBlock(String blockId){
        List<SpecificDSPModel> specificDSPList = getSpecificDSPList();
        if (specificDSPList == null || specificDSPList.isEmpty()){
            return null;
        }
        for (SpecificDSPModel item:specificDSPList){
            if (item != null && !TextUtils.isEmpty(item.getAppId())){
                // The first match wins: with two entries for appId "a", the earlier entry's URL is
                // returned. A null blockId never matches, so the result is null.
                if (item.getAppId().equals(blockId)){
                    return item.getUrl();
                }
            }
        }
        return null;
    }

    private List<SpecificDSPModel> getSpecificDSPList(){
        if (mSpecificDSPModels != null){
            return mSpecificDSPModels;
        }
        String dspData = mDataPreferences.getString(SPECIFIC_DSP_KEY, "");
        if (TextUtils.isEmpty(dspData)){
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        mSpecificDSPModels = gson.fromJson(dspData,
                new TypeToken<List<SpecificDSPModel>>(){}.getType());
        return mSpecificDSPModels;
    }
}
