/*
 * Refreshes emoticon data in the background. It loads the cached result, seeding it from the
 * bundled "emotion_inner" asset when nothing is cached. It fetches from the network when forced,
 * missing or stale, then merges, fills each emoticon's URL and saves through EmotionPreferences.
 * startRefresh wraps the force flag in an Intent that only serves as the argument to
 * doInBackground. The merge changes the cached object in place, and EmotionPreferences hands out
 * that same object from loadResult.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.manager.EmoticonService;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUrlCache;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 后台刷新表情数据
 */

public class EmoticonRefreshTask extends BackgroundTask<Intent, Void> {
    public static final String CLASS_NAME = "com.zalrito.SYLATO_Phone.view.emotionkeyboard.d";

    private EmoticonRefreshTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }

    /**
     * isForce true fetches even when the cached data is still fresh, but a network connection is
     * still required.
     */
    public static void startRefresh(@NonNull Context context, boolean isForce) {
        Intent intent = new Intent();
        intent.setClass(context, EmoticonRefreshTask.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("args_force_refresh", isForce);
        new EmoticonRefreshTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        // With no intent there is no flag to read, so the task ends without changes.
        if (intents.length <= 0) {
            return null;
        }
        Intent intent = intents[0];
        EmotionPreferences emotionPreferences = EmotionPreferences.getInstance(appContext);

        AppEmoticonResult curEmotionResult = emotionPreferences.loadResult();
        if (curEmotionResult == null) {
            try {
                // The seed is saved at once, so a failed fetch still leaves the cache filled; an
                // IOException leaves curEmotionResult null, and only the network can then fill it.
                InputStream inputStream = appContext.getAssets().open("emotion_inner");
                String jsonString = FileStorage.getInstance().readAll(inputStream);
                curEmotionResult = AppBasicProResult.convertFromJsonString(new AppEmoticonResult(), jsonString);
                //缓存为空，则使用内置的json数据
                emotionPreferences.saveResult(curEmotionResult);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean force = intent.getBooleanExtra("args_force_refresh", false);
        AppEmoticonResult freshResult = curEmotionResult;
        //从网络获取最新的数据集
        if ((force || freshResult == null || isExpired(freshResult)) && NetworkUtils.isNetworkConnected(appContext)) {
            freshResult = new EmoticonService(appContext).fetchEmoticons();
            // When cached sets exist, mergeEmoticonSets picks the sets, the fresh timestamp is
            // copied, and the cached object is what gets saved. With no cached sets, the fetched
            // result is used as is.
            if (!isEmptyResult(curEmotionResult)) {
                curEmotionResult.setEmoticonSets(mergeEmoticonSets(curEmotionResult.getEmoticonSets(), freshResult.getEmoticonSets()));
                curEmotionResult.setObjectLastTime(freshResult.getObjectLastTime());
                freshResult = curEmotionResult;
            }
        }
        // Nothing is cached or saved when neither source has any sets.
        if (isEmptyResult(freshResult)) {
            return null;
        }
        //换url,和保存缓存
        for (EmoticonSetModel item : freshResult.getEmoticonSets()) {
            cacheEmoticonUrls(item);
        }

        emotionPreferences.saveResult(freshResult);
        return null;
    }

    private boolean isEmptyResult(AppEmoticonResult appEmoticonResult) {
        if (appEmoticonResult == null) {
            return true;
        }
        List<EmoticonSetModel> emoticonSetModelList = appEmoticonResult.getEmoticonSets();

        return emoticonSetModelList == null || emoticonSetModelList.isEmpty();
    }

    private List<EmoticonSetModel> mergeEmoticonSets(@NonNull List<EmoticonSetModel> curList, @Nullable List<EmoticonSetModel> freshList) {
        //新数据不为空时按pk剔除重复项后使用新数据
        if (freshList != null && !freshList.isEmpty()) {
            Map<String, EmoticonSetModel> resultMap = new LinkedHashMap<>();
            for (EmoticonSetModel item : freshList) {
                resultMap.put(item.getPk(), item);
            }
            freshList.clear();
            freshList.addAll(resultMap.values());
            return freshList;
        }else{
            return curList;
        }
    }


    private void cacheEmoticonUrls(@NonNull EmoticonSetModel emoticonSetModel) {
        List<EmoticonModel> emoticonList = emoticonSetModel.getEmoticonModels();
        for (EmoticonModel item : emoticonList) {
            // Null entries are skipped; an entry whose URL comes back empty keeps its old emotion
            // URL and stays out of EmoticonUrlCache.
            if (item == null) {
                continue;
            }
            String fullCode = item.getFullCode();
            String emoticonUrl = EmoticonUtils.getEmoticonUrl(emoticonSetModel, item, appContext.getApplicationContext());
            if (!TextUtils.isEmpty(emoticonUrl)) {
                EmoticonUrlCache.putUrl(fullCode, emoticonUrl);
                item.setEmotionUrl(emoticonUrl);
            }
        }
    }

    public boolean isExpired(AppEmoticonResult emoticonResult) {
        long objectLastTime = emoticonResult.getObjectLastTime();
        long diff = System.currentTimeMillis() - objectLastTime;
        // Expired after more than 6 hours, or when the stored time is more than 1 ms in the
        // future, e.g. after the clock was set back; an age from 0 to 6 hours counts as fresh.
        return diff > TimeUnit.HOURS.toMillis(6L) || diff < -1L;
    }


}
