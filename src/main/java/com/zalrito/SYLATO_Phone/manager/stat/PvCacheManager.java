/*
 * Keeps page-view stats in a local JSON cache file and sends them again later. The static methods
 * only hand the work to PostActionTask through a PvStatBuilder Bundle: cachePv uses type "0" with
 * a model, and flushCachedPv uses type "1". The instance methods addCachedPv and flushCache do the
 * file work through the helper inherited from BaseService. An AppSettings flag is set to false
 * when unsent data remains and to true when a flush leaves nothing, and flushCachedPv does nothing
 * while the flag is true.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.PVLocalCacheResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PvCacheManager extends BaseService {

    /**
     * 保存 PV 数据
     * @param context 当前Context
     * @param url 统计地址
     * @param params 统计相关参数，为null时不保存
     */
    public static void cachePv(Context context, String url, Map<String,String> params){
        // A null context or null params, or an empty URL, means nothing is cached.
        if(context == null || TextUtils.isEmpty(url) || params == null){
            return;
        }
        //打包保存数据
        PVLocalCacheModel model = new PVLocalCacheModel();
        model.setUrl(url);
        model.setParams(params);
        //交由PostActionTask处理
        PostActionTask.start(context,new PvStatBuilder().setPvType("0").setCacheModel(model).build());
    }

    /**
     * 缓存pv补发
     */
    public static void flushCachedPv(Context context){
        if(context == null || !NetworkUtils.isNetworkConnected(context)){
            return;
        }
        // A true flag means the last flush left nothing cached, so no task is started.
        if(AppSettings.getInstance(context).isLocalPvCache()){
            return;
        }
        //先取缓存，然后再提交统计
        PostActionTask.start(context,new PvStatBuilder().setPvType("1").build());

    }


    public PvCacheManager(Context context) {
        super(context);
    }

    /**
     * 保存pv数据到缓存文件
     * 把 pv 数据打包为 PVLocalCacheModel 后放到缓存文件最后面
     */
    public void addCachedPv(PVLocalCacheModel model) {
        if (model == null) return;

        //从本地读取缓存
        PVLocalCacheResult localCached = loadCache();

        //放入当前待缓存数据
        if (localCached != null) {
            // The whole file is rewritten with the new model appended at the end; if loading
            // returned null, nothing is saved.
            localCached.addPVCacheModel(model);

            //统计数据有变化，标记为不是最后一个
            AppSettings appSettings = AppSettings.getInstance(context);
            // Marks cached data as pending, so flushCachedPv will start a resend.
            appSettings.saveLocalPvCache(false);

            //保存本地文件
            saveCache(localCached);
        }
    }

    /**
     * 从缓存文件取出pv数据重新上传，并清空缓存文件
     */
    public void flushCache() {
        // 加载数据
        PVLocalCacheResult cachedData = loadCache();
        if (cachedData == null || cachedData.getCacheModels() == null || cachedData.getCacheModels().size() <= 0) {
            return;
        }

        StatSubmitter submitter = new StatSubmitter();
        ArrayList<PVLocalCacheModel> cacheModels = cachedData.getCacheModels();
        int index = -1;
        for (int i = 0; i < cacheModels.size(); i++) {
            // The network is checked before each send. If it is lost, the loop stops and the
            // remaining models stay cached.
            if (!NetworkUtils.isNetworkConnected(context)) {
                break;
            }
            PVLocalCacheModel model = cacheModels.get(i);
            Map<String, String> params = model.getParams();
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // 标记为本地缓存补发数据
            params.put("offline", "1");
            // Each submit is synchronous, so this loop blocks its thread; the 100 ms sleep spaces
            // out the requests.
            submitter.submit(model.getUrl(), params);

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // index holds the position of the last model submitted.
            index = i;
        }

        // Example: with 5 cached models and the network lost before the fourth, index is 2, so the
        // first three are removed and two remain to be saved.
        if (index >= 0 && cacheModels.size() > index) {
            // 清除已经发送的数据
            for (int i = 0; i <= index; i++) {
                cacheModels.remove(0);
            }
        }

        // 标记数据为最后一个数据
        AppSettings appSettings = AppSettings.getInstance(context);
        // Set to true first, then overwritten with false below if any models remain.
        appSettings.saveLocalPvCache(true);

        // 保存缓存内容
        PVLocalCacheResult savedData = new PVLocalCacheResult();

        //缓存数据补发完毕后，保留未完成数据，下次数据补发的时候继续
        if (cacheModels.size() > 0) {
            // 标记数据为非最后一个数据
            AppSettings.getInstance(context).saveLocalPvCache(false);

            // Only unsent models are kept. With none left, an empty result replaces the file
            // content.
            savedData.setCacheModels(cacheModels);
        }

        //最后把剩下的东西写回文件
        saveCache(savedData);
    }

    /**
     * 重新加载缓存文件，将json转换为相应对象
     * 如果没有缓存内容，返回空对象
     */
    private PVLocalCacheResult loadCache() {
        // Returns an empty result rather than null when there is no helper or the file has no
        // content; otherwise it returns the result parsed from the file's JSON.
        PVLocalCacheResult localCached = new PVLocalCacheResult();

        if (helper == null) {
            return localCached;
        }

        // Uses the same name pattern as saveCache, so the file written there is the one read back
        // here.
        File pvStateStorageFile = helper.findFile(StoragePaths.CACHE_DIR, "pv_cache.+", context);

        // 加载缓存内容
        String content = helper.readFile(pvStateStorageFile);
        if (!TextUtils.isEmpty(content)) {
            return AppBasicProResult.convertFromJsonString(localCached, content);
        }
        return localCached;
    }


    /**
     * 将pv数据保存到本地文件
     */
    private void saveCache(PVLocalCacheResult cacheModel) {
        if (cacheModel == null || helper == null) {
            return;
        }
        // Stamps the write time on the model before serializing it.
        cacheModel.setObjectLastTime(System.currentTimeMillis());

        File pvStateStorageFileW = helper.getOrCreateFile(StoragePaths.CACHE_DIR, "pv_cache.+", context);

        helper.writeString(cacheModel.toJson(), pvStateStorageFileW, false);
    }
}
