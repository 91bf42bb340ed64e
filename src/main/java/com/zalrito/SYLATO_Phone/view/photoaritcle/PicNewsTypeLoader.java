/*
 * Loads the picture-news type list from a cached JSON text file or from the network.
 * loadCachedTypes reads the cache file under the channel-info directory and parses it. fetchTypes
 * calls the given url with the default request parameters; when the call succeeds with data, it
 * saves the raw data through FileStorage and then parses it.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PicNewsTypeLoader {
    public AppGetPicNewTypesResult loadCachedTypes(@NonNull Context context) {
        AppGetPicNewTypesResult result = new AppGetPicNewTypesResult();
        String cacheFileName = "PicNewsTab";
        String gallery_dir_name = StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator;
        String cache_content = FileStorage.getInstance().readText(cacheFileName, gallery_dir_name, context);
        // No cache returns null. PicNewsTypeTask treats that as a cue to fetch from the network.
        if (cache_content == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(cache_content);
            result.fillWithJSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public AppGetPicNewTypesResult fetchTypes(Context context, String url) {
        AppGetPicNewTypesResult result = new AppGetPicNewTypesResult();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(url, params);
        // The status of the web call is copied first, so a failed call returns a result carrying
        // that failure and no data.
        result.fillWithWebServiceResult(apiResult);
        if (apiResult.isSuccess()) {
            JSONObject jsonObject = apiResult.getDataJson();
            // A successful call without a JSON data object sets state 0 and saves nothing.
            if (jsonObject == null) {
                result.setState(0);
            } else {
                FileStorage.getInstance().saveNewsTab(apiResult.getData(), context);
                result.fillWithJSONObject(jsonObject);
            }
        }
        return result;
    }
}
