/*
 * Refreshes the emoticon catalogue on the IntentService worker thread. It starts from the cached
 * result and falls back to a bundled asset the first time. It then asks the server when a refresh
 * is forced, when nothing is loaded, or when the data is over six hours old, provided a network is
 * available. A non-empty remote list replaces the cached sets after de-duplication by pk, while an
 * empty one keeps the old sets. Before the result is stored, the icon of each non-null emoticon is
 * resolved to a URL and, when one is found, registered by its full code.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.EmoticonRemoteLoader;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonIconResolver;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUrlRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmotionService extends IntentService {
    public static final String TAG = EmotionService.class.getName();

    public EmotionService() {
        super("com.zalrito.SYLATO_Phone.view.EmotionService");
    }

    /**
     * This is a non-forced start: the server is asked only if the cached data is missing or
     * expired.
     */
    public static void start(Context context) {
        startWithForce(context,false);

    }
    public static void startWithForce(Context context,boolean forceRefresh) {
        // A null context is ignored. The intent is explicit and limited to this package, and the
        // flag travels as an extra that onHandleIntent reads back.
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, EmotionService.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("args_force_refresh",forceRefresh);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Context context = getApplicationContext();
            EmoticonStore emoticonStore = EmoticonStore.getInstance(context);
            AppEmoticonResult appEmoticonResult = emoticonStore.getCachedResult();

            //首次加载需要加载内置表情，放到asset下面，通过读取内置文件加载
            if(appEmoticonResult == null){
                AssetManager assetManager = context.getAssets();
                try {
                    InputStream inputStream = assetManager.open("emotion_inner");
                    FileStorage manager = FileStorage.getInstance();
                    String cacheJson = manager.readAll(inputStream);

                    appEmoticonResult = AppBasicProResult.convertFromJsonString(new AppEmoticonResult(), cacheJson);
                    emoticonStore.saveResult(appEmoticonResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //需要强制更新或者从来没有加载或者过了有效期，并且有网络的情况去请求接口
            boolean forceRefresh = intent.getBooleanExtra("args_force_refresh",false);
            // With the six-hour limit in isExpired, a result stored seven hours ago triggers a
            // request even without forceRefresh. With no network nothing is fetched, and the
            // cached or bundled data is used as is.
            if((forceRefresh  || appEmoticonResult == null || isExpired(appEmoticonResult)) && NetworkUtils.isNetworkAvailable(context)){
                EmoticonRemoteLoader emoticonRemoteLoader = new EmoticonRemoteLoader(context);
                AppEmoticonResult remoteResult = emoticonRemoteLoader.load();

                //如果无缓存数据直接赋值，如果有则看接口获取的是否为空，如果空赋旧值
                if (isEmptyResult(appEmoticonResult)) {
                    appEmoticonResult = remoteResult;
                } else {
                    appEmoticonResult.setEmoticonSets(mergeEmoticonSets(appEmoticonResult.getEmoticonSets(), remoteResult.getEmoticonSets()));
                    appEmoticonResult.setObjectLastTime(remoteResult.getObjectLastTime());
                }
            }
            //如果结果可用缓存表情并存储结果
            if (!isEmptyResult(appEmoticonResult)) {
                //解析每个表情的url并缓存
                for(EmoticonSetModel emoticonSetModel : appEmoticonResult.getEmoticonSets()){
                    cacheEmoticons(emoticonSetModel);
                }
                emoticonStore.saveResult(appEmoticonResult);
            }
        }
    }

    /**
     * Treats a null result, a null set list and an empty set list alike as empty.
     */
    private boolean isEmptyResult(AppEmoticonResult result) {
        if (result != null) {
            List<EmoticonSetModel> emoticonSetModelList = result.getEmoticonSets();
            if (emoticonSetModelList != null && !emoticonSetModelList.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    //新的表情集去重后返回，新的表情集为空时沿用旧的表情集
    private List<EmoticonSetModel> mergeEmoticonSets(List<EmoticonSetModel> oldSets, List<EmoticonSetModel> newSets) {
        if (newSets == null || newSets.isEmpty()) {
            return oldSets;
        }
        //去重
        Map<Object, EmoticonSetModel> map = new LinkedHashMap<>();
        for (EmoticonSetModel set : newSets) {
            map.put(set.getPk(), set);
        }
        newSets.clear();
        newSets.addAll(map.values());
        return newSets;
    }

    /**
     * Null models are skipped. A model whose resolved URL is empty keeps its old URL and is not
     * registered. The URL set on each model is what saveResult persists afterwards.
     */
    private void cacheEmoticons(EmoticonSetModel set) {
        List<EmoticonModel> emoticonModels = set.getEmoticonModels();
        for (EmoticonModel model : emoticonModels) {
            if (model == null) {
                continue;
            }
            String fullCode = model.getFullCode();
            String emotionUrl = EmoticonIconResolver.resolveEmotionUrl(set, model, getApplicationContext());
            if (!TextUtils.isEmpty(emotionUrl)) {
                EmoticonUrlRegistry.register(fullCode, emotionUrl);
                model.setEmotionUrl(emotionUrl);
            }
        }
    }

    /**
     * The difference is in milliseconds, so 21600000 is six hours. A stored time more than 1 ms
     * ahead of the device clock also counts as expired.
     */
    public boolean isExpired(AppEmoticonResult result) {
        long resultSavedTime = result.getObjectLastTime();
        long diff = System.currentTimeMillis() - resultSavedTime;
        return diff > 21600000L || diff < -1L;
    }
}
