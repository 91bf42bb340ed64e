/*
 * Requests skin-center data: a theme zip result from a caller-given URL, and a skin's details by
 * id from the skin detail URL in the common API info. Both send the default parameters and return
 * whatever AppBasicProResult.convertFromWebResult makes of the response.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetThemeZipResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

/**
 * 皮肤中心的管理
 */
public class ThemeSkinManager extends BaseService {
    public ThemeSkinManager(Context context) {
        super(context);
    }

    public AppGetThemeZipResult loadThemeZip(String url){
        AppGetThemeZipResult result=new AppGetThemeZipResult();
        HashMap<String, String> params= ApiParamsUtils.getDefaultParams(this.context);
        ApiResult webResult= ApiClient.getInstance().fetchWithParams(url, params);
        // The web result goes straight into the conversion, and the object it returns replaces the
        // empty result created above.
        result = AppBasicProResult.convertFromWebResult(result, webResult);
        return result;
    }

    public SkinDetailResult loadSkinDetail(String skinId){
        SkinDetailResult skinDetailResult=new SkinDetailResult();
        // An empty or null id returns the empty result without a request; otherwise the id is sent
        // as skin_id.
        if(TextUtils.isEmpty(skinId)){return skinDetailResult;}

        String getSkinDetailUrl=SnsApiService.getInstance().getCommonApiResult().getInfo().getSkin_detail_url();
        HashMap<String, String> params= ApiParamsUtils.getDefaultParams(this.context);
        params.put("skin_id",skinId);
        ApiResult webResult= ApiClient.getInstance().fetchWithParams(getSkinDetailUrl, params);
        skinDetailResult= AppBasicProResult.convertFromWebResult(skinDetailResult, webResult);
        return skinDetailResult;
    }

}
