/*
 * Fetches emoticon pack data from the URL published in the SnsApiService common info, using the
 * default request parameters, and stamps the result with the current time in milliseconds.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class EmoticonService extends BaseService{
    private static final String TAG2 = "com.zalrito.SYLATO_Phone.manager.g";

    public EmoticonService(Context context) {
        super(context);
    }

    //获取表情信息
    @NonNull
    public final AppEmoticonResult fetchEmoticons(){
        AppEmoticonResult appResult = new AppEmoticonResult();

        // The URL is read at call time from the SnsApiService common result.
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getEmoji_packs_url();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        ApiResult webResult = this.networkManager.fetchWithParams(url, params);

        // The value returned by convertFromWebResult replaces the local result, so the time stamp
        // below is set on the converted object.
        appResult = AppBasicProResult.convertFromWebResult(appResult, webResult);
        appResult.setObjectLastTime(System.currentTimeMillis());
        return appResult;
    }
}
