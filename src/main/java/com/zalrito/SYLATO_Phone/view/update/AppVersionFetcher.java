package com.zalrito.SYLATO_Phone.view.update;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;

/**
 * The newest version the server offers (check_version.php on the content host), kept in the data
 * folder as "app_version" so that the last answer is known offline.
 */
class AppVersionFetcher {

    static final String CHECK_VERSION_URL = "http://iphone.zalrito.com/sylato/check_version.php";

    /**
     * The last answer kept; an empty result when there is none.
     */
    static AppVersionResult getCached(Context context) {
        File file = FileStorage.getInstance().findFile(StoragePaths.DATA_STR_DIR, "app_version", context);
        String json = FileStorage.getInstance().readFile(file);
        if (json == null) {
            return new AppVersionResult();
        }
        return AppBasicProResult.convertFromJsonString(new AppVersionResult(), json);
    }

    /**
     * Asks the server; a normal answer is kept for getCached.
     */
    static AppVersionResult fetch(Context context) {
        ApiResult ret = ApiClient.getInstance().fetchWithParams(CHECK_VERSION_URL, ApiParamsUtils.getParamsByMask(195, context));
        AppVersionResult result = AppBasicProResult.convertFromWebResult(new AppVersionResult(), ret);
        if (AppBasicProResult.isNormal(result)) {
            File file = FileStorage.getInstance().getOrCreateFile(StoragePaths.DATA_STR_DIR, "app_version", context);
            FileStorage.getInstance().writeString(ret.getData(), file, false);
        }
        return result;
    }
}
