/*
 * Produces the startup cover for one request. It loads a cover result from cache or from the
 * network, turns the cover model into a Bundle of parameters, then fetches the resource those
 * parameters name, first resolving a third-party ad when the resource type is 5. The egg model,
 * the legacy show-info model and the task id are added to the Bundle, and the play position kept
 * in CoverPreferences is advanced. The task runs through call() and does network and file work,
 * and every outcome, failure included, comes back as a Bundle keyed by b_task_success_key.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.DeviceInfoParams;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCoverDspResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** 启动页数据请求 task
 */
public final class CoverDataTask implements Callable {
    /**
     * Task kind: 2 reads the cached cover and any other value loads from the network. It is echoed
     * back under task_id_key so the receiver can tell results apart.
     */
    private final int taskId;
    /**
     * Passed to the network loader; mode 3 makes updateNextIndex record only the anticipated pull
     * position.
     */
    private final int pullMode;

    @Override
    public Object call() throws Exception {
        return loadCover();
    }

    CoverDataTask(int type, int mode) {
        taskId = type;
        pullMode = mode;
    }
    /**
     * 获取cover 并下载好资源
     *
     * @return bundle 数据
     */
    public Bundle loadCover() {
        SYLATOApplication application = SYLATOApplication.getInstance();
        CoverDataLoader loader = new CoverDataLoader();
        AppGetCoverResult result;
        //任务类型 2 读取缓存的启动页
        if (taskId == 2) {
            result = loader.loadCachedCover(application);
        } else {
            result = loader.loadCoverFromNet(application, pullMode);
        }
        // A null or abnormal result and a result with no cover both end in the same failure
        // Bundle, holding only the task id and a false success flag.
        if (null == result || !result.isNormal()) {
            //数据加载错误
            return failureBundle();
        }
        CoverModel model = result.getCover();
        if (null == model) {
            //数据加载错误
            return failureBundle();
        }
        // The parameter Bundle is built first because inflateResources reads its resource type and
        // URLs and writes the load outcome back into it.
        Bundle bundle = new CoverResourceParams(model, taskId, pullMode).buildParams();
        //加载启动页资源(耗时)
        inflateResources(bundle);
        //增加彩蛋模型
        CoverEasterEggModel eggModel = result.getEasterEgg();
        if (null != eggModel) {
            bundle.putParcelable("p_festival_eggs_obj_key", eggModel);
        }
        //增加兼容老策略的模型
        CoverShowInfoModel showInfo = result.getShow_info();
        if (null != showInfo) {
            bundle.putParcelable("p_compat_old_pic_show_obj_key", showInfo);
        }
        bundle.putInt("task_id_key", taskId);
        // Runs after inflateResources so that, for third-party ads, it sees the merged play model
        // stored in params.
        updateNextIndex(bundle);

        return bundle;
    }

    private void updateNextIndex(@NonNull Bundle params) {
        CoverAdPlayModel adPlayModel = params.getParcelable("p_cover_ad_play_obj_key");
        // Without an ad play model nothing is stored in the preferences.
        if (null == adPlayModel) {
            return;
        }
        SYLATOApplication application = SYLATOApplication.getInstance();
        CoverPreferences preferences = CoverPreferences.create(application);
        //拉取模式 3 只记录预期的下一次拉取位置
        if (pullMode == 3) {
            preferences.setAnticipatedPullNextIndex(params.getInt("i_anticipated_next_pull_index_key", 0));
            return;
        }
        // Outside mode 3 the shown ad is added to play history when it has an id, and the next
        // in-order index is saved; a missing index is stored as 0.
        String adId = adPlayModel.getId();
        if (!TextUtils.isEmpty(adId)) {
            ClientAdPlayHistory.addClientAdPlayHistory(adId, application);
        }
        preferences.setAnticipatedNextIndex(params.getInt("i_anticipated_next_index_in_order_key", 0));
        // When params mark the end of the cover list, the next load is flagged to request the API
        // again.
        if (params.getBoolean("b_reaches_end_cover_key", false)) {
            preferences.setShouldRequestApi(true);
            CoverResourceLoader.log(" setShouldRequestApiFlag is true");
        }
    }

    /**
     * Loads the resource named by params and writes the outcome into the same Bundle. Type 5 is
     * first replaced by the third-party ad; if that fails, the Bundle is marked as a resource
     * failure while the task is still reported successful.
     */
    @WorkerThread
    private void inflateResources(@NonNull Bundle params) {
        String url = null;
        int resourcesType = params.getInt("i_resources_type_key", -1);
        String failUrl = null;
        boolean isDspCover = false;
        //资源类型 5 为三方广告
        if (5 == resourcesType) {
            boolean isSuccess = inflateDspAd(params, fetchDspResult(params.getString("s_dsp_api_url_key")));
            CoverResourceLoader.log("---------------> inflateDspData isSuccess: " + isSuccess);
            if (!isSuccess) {
                params.putBoolean("b_cover_resource_fail_key", true);
                params.putBoolean("b_task_success_key", true);
                return;
            }
            // Read again because inflateDspAd has just filled params from the third-party media
            // model, so the switch below works on the type found there.
            resourcesType = params.getInt("i_resources_type_key", -1);
            CoverAdPlayModel adPlayModel = params.getParcelable("p_cover_ad_play_obj_key");
            failUrl = null != adPlayModel ? adPlayModel.getLoadFailUrl() : null;
            CoverResourceLoader.log("---------------> inflateDspData resourcesType: " + resourcesType);
            isDspCover = true;
        }

        // Example: type 3 without Wi-Fi becomes image type 0 loaded from the preview picture URL;
        // with Wi-Fi it becomes -1 and nothing is fetched here. Types 0 to 2 load
        // s_resources_url_key, while 4, 5 and any other value become -1, with 4 and 5 also marked
        // successful.
        switch (resourcesType) {
            case 3:
                CoverResourceLoader.log("-------------> loadNecessaryResources old video");
                if (!NetworkUtils.isWifiConnected(SYLATOApplication.getInstance())) {
                    //改为加载预览图片
                    url = params.getString("s_preview_pic_url_key");
                    resourcesType = 0;
                } else {
                    resourcesType = -1;
                }
                params.putBoolean("b_task_success_key", true);
                break;
            case 2:
            case 1:
            case 0:
                url = params.getString("s_resources_url_key");
                break;
            case 4:
            case 5:
                params.putBoolean("b_task_success_key", true);
            default:
                resourcesType = -1;
        }
        // For types 0 to 2 the success flag is set only by the resource task; with an empty URL no
        // load runs and the flag stays absent, which reads as false below.
        if (-1 != resourcesType && !TextUtils.isEmpty(url)) {
            Bundle bundle = new CoverResourceTask(resourcesType, url, true).loadResource();
            // putAll lets the resource task's own success flag replace the one set in the switch,
            // as in the video preview fallback.
            params.putAll(bundle);
        }
        boolean isTaskSuccess = params.getBoolean("b_task_success_key", false);
        // failUrl is requested only for third-party covers whose task did not end successful.
        if (isDspCover && !isTaskSuccess && !TextUtils.isEmpty(failUrl)) {
            HashMap<String, String> params_send = ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance());
            ApiClient.getInstance().fetchWithParams(failUrl, params_send);
        }
    }

    //加载三方广告数据到食用数据中心
    private boolean inflateDspAd(@NonNull Bundle params, @Nullable AppCoverDspResult dspResult) {
        // Fails when the third-party result is abnormal, or when its media model, its play model
        // or the original play model in params is missing.
        if (!AppBasicProResult.isNormal(dspResult)) {
            return false;
        }
        CoverAdMediaModel mediaModel = dspResult.getAdMediaModel();
        CoverAdPlayModel dspAdPlayModel = dspResult.getAdPlayModel();
        CoverAdPlayModel originAdPlayModel = params.getParcelable("p_cover_ad_play_obj_key");
        if ((null == mediaModel) || (null == dspAdPlayModel) || (null == originAdPlayModel)) {
            return false;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(dspAdPlayModel.getStatArriveUrl());
        params.putStringArrayList("sa_statistics_arrive_url_key", list);
        // The merged model is put back into params before the fill calls, so later readers of
        // p_cover_ad_play_obj_key see the third-party values.
        CoverAdPlayModel mergedPlayModel = CoverModelMerger.merge(originAdPlayModel, dspAdPlayModel);
        params.putParcelable("p_cover_ad_play_obj_key", mergedPlayModel);
        CoverResourceParams.fillMediaParams(params, mediaModel);
        CoverResourceParams.fillPlayParams(params, mergedPlayModel);
        return true;
    }

    /**
     * Returns null for an empty URL. Otherwise it sends a request with the default API parameters
     * plus device information and converts the parsed response into a new AppCoverDspResult.
     */
    @Nullable
    @WorkerThread
    private static AppCoverDspResult fetchDspResult(@Nullable String dspUrl) {
        if (TextUtils.isEmpty(dspUrl)) {
            return null;
        }
        RequestHelper requestHelper = new RequestHelper(dspUrl);
        requestHelper.addParams(ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance()));
        requestHelper.addParams(DeviceInfoParams.buildParams());
        ApiResult result = ApiClient.parseResult(requestHelper.execute());
        AppCoverDspResult dspResult = new AppCoverDspResult();
        return AppCoverDspResult.convertFromWebResult(dspResult, result);
    }

    /**
     * Carries the task id so that even a failed result can be matched to its task.
     */
    private Bundle failureBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("task_id_key", taskId);
        bundle.putBoolean("b_task_success_key", false);
        return bundle;
    }
}
