/*
 * Wraps the SNS HTTP calls behind a process-wide singleton. Several request methods share the same
 * steps. Each builds default parameters from the stored context, then looks up its endpoint URL in
 * the common-API result, sends the request through ApiClient and converts the reply into a typed
 * result. getCommonApiResult lazily loads that common-API result from the "commonapi" file in the
 * data directory. When the cached copy is not usable, it falls back to a blank normal-state record
 * and writes it back to the file. fetchCommonApiResult refreshes that file from the server and
 * clears the in-memory copy so the next read reloads it. setContext should be called before any
 * method that builds parameters or touches storage, since those read the shared context field.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserAccountUpdateIntroductionResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditAvatarResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditNameResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsGuideLoginResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.sns.guide.GuideItem;

import java.util.HashMap;
import java.util.Map;

public class SnsApiService {

    private ApiClient api = null;
    /**
     * Set only through setContext and null until then; requestFeedOperate and setDynamicsHidden
     * return null without sending while it is null.
     */
    private Context context = null;

    private static SnsApiService instance;
    private final FileStorage cacheStore;

    /**
     * In-memory copy of the common-API result; null means the next getCommonApiResult call
     * reparses the cache file.
     */
    private AppCommonApiResult commonApi = null;

    public SnsApiService() {
        this.api = ApiClient.getInstance();
        cacheStore = FileStorage.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on first use; synchronized so concurrent first calls create only
     * one. The edit, profile, user-info and delete methods read their endpoint through this shared
     * instance rather than through the object they are called on.
     */
    public static synchronized SnsApiService getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new SnsApiService();
        return instance;
    }

    /**
     * 为了防止 AppBasicProResult 的效验规则改变，这里的使用需要谨慎
     * 如 AppCommonApiResult 改成新的规则
     * 那么本地常用Api会清除
     *
     * @return AppCommonApiResult
     */
    public AppCommonApiResult getCommonApiResult() {
        // On the first call, or after fetchCommonApiResult cleared the field, parse the cached
        // "commonapi" file into a fresh result; if the file cannot be read the empty result stays.
        if(commonApi == null){
            commonApi = new AppCommonApiResult();
            String dirPath = cacheStore.storagePath(StoragePaths.DATA_STR_DIR, context);
            String content = cacheStore.readFileAt(dirPath, "commonapi");
            if (content != null) {
                commonApi = AppBasicProResult.convertFromJsonString(commonApi, content);
            }
        }

        // If parsing produced null, substitute an empty result with a reset info model; the normal
        // check below then decides whether it is kept.
        if (commonApi == null) {
            commonApi = normalizeCommonApiResult(commonApi);
        }
        // A cached record that passes the normal check and carries info is returned without
        // touching the file.
        if (AppBasicProResult.isNormal(commonApi) && commonApi.getInfo() != null) {
            return normalizeCommonApiResult(commonApi);
        }

        // Otherwise replace it with a blank record marked normal and persist it, so later calls
        // find a normal record in the file. normalizeCommonApiResult resets info on this same
        // object, so the field keeps that info model too.
        commonApi = new AppCommonApiResult();
        commonApi.setNormalState();
        if (cacheStore == null) {
            return normalizeCommonApiResult(commonApi);
        }

        String dirPath = cacheStore.storagePath(StoragePaths.DATA_STR_DIR, this.context);
        // A failed write is only logged; the in-memory record is still returned.
        try {
            cacheStore.writeToDir(dirPath, "commonapi", commonApi.toJson(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return normalizeCommonApiResult(commonApi);
    }

    /**
     * Lets callers use getInfo() without a null check: null input becomes a new result, and a
     * missing info model is reset in place on the object passed in.
     */
    private AppCommonApiResult normalizeCommonApiResult(AppCommonApiResult result) {
        AppCommonApiResult apiResult = result != null ? result : new AppCommonApiResult();
        if (apiResult.getInfo() == null) {
            apiResult.resetInfoModel();
        }
        return apiResult;
    }

    /**
     * 请求服务端的api
     * @param context context
     * @return AppCommonApiResult
     */
    public AppCommonApiResult fetchCommonApiResult(@NonNull Context context) {
        // Parameters come from the mask-3 builder using the caller's context, not the stored one.
        Map<String, String> params = ApiParamsUtils.getParamsMask3(context);

        AppCommonApiResult oldCommonApiResult = this.getCommonApiResult();
        // The stored skey is attached only when the cached result is normal and the key is not
        // blank after trimming.
        if(oldCommonApiResult != null && AppBasicProResult.isNormal(oldCommonApiResult)) {
            String skey = oldCommonApiResult.getSkey();
            if(skey != null && !"".equals(skey.trim())){
                params.put("skey", skey);
            }
        }

        String apiUrl = "https://iphone.example/api/common_api.php";
        ApiResult apiResult = this.api.fetchWithParams(apiUrl, params);

        AppCommonApiResult newCommonApiResult = AppBasicProResult.convertFromWebResult(new AppCommonApiResult(), apiResult);

        // Only a normal reply overwrites the cache file, and clearing the field makes the next
        // getCommonApiResult reread that file. A reply that is not normal leaves both untouched
        // but is still returned to the caller.
        if (AppBasicProResult.isNormal(newCommonApiResult)) {
            this.cacheStore.writeToFile(StoragePaths.DATA_STR_DIR, "commonapi", newCommonApiResult.toJson(), false, context);
            //重置
            this.commonApi = null;
        }
        return newCommonApiResult;
    }

    /**
     * Returns null when the request result is null or not successful; on success the model is
     * filled from the data JSON and stamped with the current time in milliseconds.
     */
    public SnsMessageTimelineResult getMessageTimeline(String url, String uid){
        SnsMessageTimelineResult model = null;

        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        params.put("_uid", uid);

        ApiResult timeline = api.fetchWithParams(url, params);
        if( timeline != null && timeline.isSuccess() ){
            model = new SnsMessageTimelineResult();
            model.fillWithJSONObject(timeline.getDataJson());
            model.setObjectLastTime(System.currentTimeMillis());
        }

        return model;
    }

    public ApiResult requestMessageAction(String url, String uid, String msgId, boolean batch){
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);

        params.put("_uid", uid);
        params.put("msg_id", msgId);

        // Only batch requests carry the act parameter; single requests send just the uid and
        // message id on top of the defaults.
        if( batch ){
            params.put("act", "batch");
        }

        return api.fetchWithParams(url, params);
    }

    /**
     * Each non-null GuideItem field is sent under its own key: text as act, actionUrl as ucode,
     * iconUrl as uid, subText as _udid. registerType goes as type and loginDate as for.
     */
    public SnsGuideLoginResult guideLogin(GuideItem guideItem, String registerType, String loginDate) {
        SnsGuideLoginResult guideResult = new SnsGuideLoginResult();

        AppCommonApiResult commonApiResult = getCommonApiResult();
        String sns_login_url = commonApiResult.getInfo().getSns_account_sns_login_url();

        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        if (guideItem.text != null) {
            params.put("act", guideItem.text);
        }
        if (guideItem.actionUrl != null) {
            params.put("ucode", guideItem.actionUrl);
        }
        if (guideItem.iconUrl != null) {
            params.put("uid", guideItem.iconUrl);
        }
        if (guideItem.subText != null) {
            params.put("_udid", guideItem.subText);
        }
        if( registerType != null ) {
            params.put("type", registerType);
        }
        if( loginDate != null ) {
            params.put("for", loginDate);
        }

        // Extras are merged in list order after the fixed keys. A later map therefore overrides
        // earlier maps and any same-named key set above, including the defaults.
        if (guideItem.extras != null) {
            for (int i = 0; i < guideItem.extras.size(); i++) {
                Map<String, String> extra = guideItem.extras.get(i);
                params.putAll(extra);
            }
        }

        ApiResult apiResult = api.fetchWithParams(sns_login_url, params);
        // The result is filled twice, first from the reply's data JSON and then from the
        // web-service result itself.
        guideResult.fillWithJSONObject(apiResult.getDataJson());
        guideResult.fillWithWebServiceResult(apiResult);
        return guideResult;
    }

    /**
     * On a normal reply with a non-empty icon, the locally stored user info gets the new icon. If
     * no local user info exists, nothing is saved.
     */
    public SnsEditAvatarResult editAvatar(String imgUrl) {
        SnsEditAvatarResult result = new SnsEditAvatarResult();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("pic", imgUrl);
        SnsApiService shareInstance = SnsApiService.getInstance();
        AppCommonApiResult commonApiResult = shareInstance.getCommonApiResult();
        String sns_edit_avatar_url = commonApiResult.getInfo().getSns_edit_avatar_url();
        // Sent with fetchDefaultFlag, whereas the other edit calls use fetchWithParams.
        ApiResult apiResult = api.fetchDefaultFlag(sns_edit_avatar_url,params);
        result = AppBasicProResult.convertFromWebResult(result, apiResult);
        if( AppBasicProResult.isNormal(result)){
            String icon = result.getIcon();
            SylatoInfoModel sylatoInfoModel = SnsUserStore.readSylatoInfo(context);
            if (sylatoInfoModel != null && !TextUtils.isEmpty(icon)) {
                sylatoInfoModel.setIcon(icon);
                SnsUserStore.saveSylatoInfo(sylatoInfoModel, context);
            }
        }
        return result;
    }

    /**
     * Unlike editAvatar, a normal reply here does not update the locally stored user info.
     */
    public SnsEditNameResult editNickname(String nickname) {
        SnsEditNameResult result = new SnsEditNameResult();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("nickname", nickname);
        SnsApiService shareInstance = SnsApiService.getInstance();
        AppCommonApiResult commonApiResult = shareInstance.getCommonApiResult();
        String sns_edit_nickname_url = commonApiResult.getInfo().getSns_edit_nickname_url();
        ApiResult apiResult = api.fetchWithParams(sns_edit_nickname_url,params);
        result = AppBasicProResult.convertFromWebResult(result, apiResult);
        return result;
    }

    public AppUserAccountUpdateIntroductionResult updateProfile(String condent) {
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("content", condent);
        params.put("type", "update_profile");
        SnsApiService shareInstance = SnsApiService.getInstance();
        AppCommonApiResult apiCache = shareInstance.getCommonApiResult();
        String sns_profile = apiCache.getInfo().getSns_profile();
        ApiResult apiResult = api.fetchWithParams(sns_profile,params);
        AppUserAccountUpdateIntroductionResult result = new AppUserAccountUpdateIntroductionResult();
        result = AppBasicProResult.convertFromWebResult(result, apiResult);
        return result;
    }

    public SnsUserInfoResult getUserInfo() {
        SnsUserInfoResult result = new SnsUserInfoResult();
        // Uses the base parameter builder with its flag set to true instead of the default
        // parameters used by the other calls.
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context,true);

        SnsApiService shareInstance = SnsApiService.getInstance();
        AppCommonApiResult commonApiResult = shareInstance.getCommonApiResult();
        String sns_user_show_url = commonApiResult.getInfo().getSns_user_show_url();
        ApiResult apiResult = api.fetchWithParams(sns_user_show_url,params);
        result = AppBasicProResult.convertFromWebResult(result,apiResult);
        return result;
    }

    public AppNoneDataProResult deleteMessage(String messageType, String userId, String messageId) {
        // Returns null without a request if any of the three values is null or empty, as
        // TextUtils.isEmpty treats both alike.
        if(TextUtils.isEmpty(messageType) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(messageId)){
            return null;
        }

        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("_uid", messageType);
        params.put("msg_id", userId);
        params.put("msg_type", messageId);

        SnsApiService shareInstance = SnsApiService.getInstance();
        AppCommonApiResult commonApiResult = shareInstance.getCommonApiResult();
        String sns_message_delete_url = commonApiResult.getInfo().getSns_Message_Delete_Url();

        ApiResult apiResult = api.fetchWithParams(sns_message_delete_url, params);
        AppNoneDataProResult result = new AppNoneDataProResult();
        result = AppNoneDataProResult.convertFromWebResult(result, apiResult);
        return result;
    }

    public ApiResult requestFeedOperate(String feedId, String feedAction, boolean isLike) {
        // Returns null without a request when the feed id, the action URL or the stored context is
        // missing. feedAction itself is the request URL.
        if(TextUtils.isEmpty(feedId) || TextUtils.isEmpty(feedAction) || this.context == null){
            return null;
        }

        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);

        // extra_operate=1 is added only for likes; otherwise the key is absent.
        if(isLike){
            params.put("extra_operate", "1");
        }

        params.put("feed_id", feedId);
        // Signed parameters built from the feed id are merged last, so any key they share with the
        // defaults replaces it.
        params.putAll(SignUtils.buildSignedParams(feedId));

        return api.fetchWithParams(feedAction, params);
    }

    /**
     * dynamics_hide：0 显示；1 隐藏
     */
    public ApiResult setDynamicsHidden(String apiUrl, boolean hide) {
        if(TextUtils.isEmpty(apiUrl) || this.context == null){
            return null;
        }
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        // The flag is sent as "1" to hide and "0" to show, and the same string is the input to the
        // signature.
        String hideState = hide ? "1" : "0";
        params.put("dynamics_hide", hideState);
        params.putAll(SignUtils.buildSignedParams(hideState));
        return api.fetchWithParams(apiUrl, params);
    }

}
