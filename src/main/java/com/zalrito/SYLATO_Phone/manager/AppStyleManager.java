/*
 * Loads the app style configuration either from the server or from a stored file, with a bundled
 * asset as the fallback, and can write it back as JSON. Both load paths run the same two follow-up
 * steps on the parsed result. The first may change the remembered home tab. The second hands the
 * result's ad-block data to AdBlockManager when the result is normal. saveAppStyle writes the same
 * file that loadAppStyleFromCache reads, so a result saved after a network load becomes the next
 * cache read.
 */
package com.zalrito.SYLATO_Phone.manager;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.components.adblock.AdBlockManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用的样式管理
 */
public class AppStyleManager extends BaseService {
    public AppStyleManager(Context context) {
        super(context);
    }

    /**
     * Returns an empty result, not null, when there is no network, no common API info, or a null
     * or failed response. The follow-up steps still run on that empty result and act only if
     * isNormal accepts it.
     */
    public AppGetAppStyleResult loadAppStyleFromNetwork() {
        AppGetAppStyleResult appGetAppStyleResult = new AppGetAppStyleResult();
        // 获取全部的url
        AppCommonApiResult appCommonApiResult = SnsApiService.getInstance().getCommonApiResult();

        if (NetworkUtils.isNetworkConnected(this.context)
                // 请求地址存在
                && appCommonApiResult != null) {

            String appStyleUrl = appCommonApiResult.getInfo().getApp_style_url();

            // The style URL is read from the shared common API info on every call, and the request
            // carries the default parameter set.
            ApiResult appStyleWebResult = ApiClient.getInstance().fetchWithParams(appStyleUrl, ApiParamsUtils.getDefaultParams(this.context));
            if (appStyleWebResult != null && appStyleWebResult.isSuccess()) {
                appGetAppStyleResult = AppBasicProResult.convertFromWebResult(appGetAppStyleResult, appStyleWebResult);
            }
        }

        // Runs even when the fetch was skipped, because updateTopTabSelection checks isNormal
        // itself and otherwise does nothing.
        this.updateTopTabSelection(appGetAppStyleResult);

        if (AppBasicProResult.isNormal(appGetAppStyleResult)) {
            AdBlockManager.getInstance().setBlockedModel(appGetAppStyleResult.getAdblock());
        }

        return appGetAppStyleResult;
    }

    /**
     * Synchronized on this manager instance, so two cache reads through the same instance don't
     * interleave.
     */
    public synchronized AppGetAppStyleResult loadAppStyleFromCache() {
        File appStyleFile = FileStorage.getInstance().findFile(StoragePaths.APP_STYLE_DIR, "app_style.txt", this.context);
        String appStyleString = FileStorage.getInstance().readFile(appStyleFile);
        AppGetAppStyleResult appGetAppStyleResult = new AppGetAppStyleResult();
        // 如果读取到缓存为空，则读assets数据
        if (TextUtils.isEmpty(appStyleString)) {
            try {
                // The bundled asset top_tab_info is read only when the stored file gave an empty
                // or null string.
                InputStream open = this.context.getAssets().open("top_tab_info");
                appStyleString = FileStorage.getInstance().readAll(open);
            } catch (IOException e) {
                e.printStackTrace();
                // If the asset can't be read, parsing goes ahead with an empty string instead of
                // aborting, so the method still returns a result object.
                appStyleString = "";
            }
        }
        appGetAppStyleResult = AppBasicProResult.convertFromJsonString(appGetAppStyleResult, appStyleString);
        this.updateTopTabSelection(appGetAppStyleResult);

        if (AppBasicProResult.isNormal(appGetAppStyleResult)) {
            AdBlockManager.getInstance().setBlockedModel(appGetAppStyleResult.getAdblock());
        }

        return appGetAppStyleResult;
    }

    /**
     * 本地存储appStyle
     */
    public void saveAppStyle(AppGetAppStyleResult appStyleResult) {
        //缓存内容保存到本地
        File appStyleFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.APP_STYLE_DIR, "app_style.txt", this.context);
        // The append flag false makes this replace the whole file with the result's JSON, under
        // the file name that loadAppStyleFromCache reads.
        FileStorage.getInstance().writeString(appStyleResult.toJson(), appStyleFile, false);
    }

    /**
     * 更新首页的顶部切换按钮
     *
     * @param wrapResult 更新的包装类结果
     */
    private void updateTopTabSelection(AppGetAppStyleResult wrapResult) {
        // Only a normal result with a context can change the setting. A missing subscription or
        // top tab info returns early and leaves the stored last tab unchanged.
        if (AppBasicProResult.isNormal(wrapResult) && context != null) {
            SubscriptionInfoModel subscription = wrapResult.getSubscription();
            if (subscription == null) {
                return;
            }
            ArticleColumnInfoModel articleColumn = subscription.getTop_tab_info();
            if (articleColumn == null) {
                return;
            }

            if (articleColumn.isSelectedTabIndex()) {
                // Stores the ordinal of itemSubAndHot as the last tab, so reordering the TabType
                // constants changes what this stored number means.
                AppSettings2.getInstance(this.context).setNewBoxViewLastTab(TabType.itemSubAndHot.ordinal());
            }
        }
    }
}
