/*
 * Static helpers around two cached files in the SNS info directory: sns_user holds the account as
 * a SylatoInfoModel serialised with Gson, and sns_show_user holds an SnsUserInfoResult as JSON.
 * getSnsUser and saveSnsUser map a subset of fields between SnsUserModel and the stored account.
 * switchAccount records a new login in AppSettings, in the file and in the bound social accounts.
 * clearSnsUser removes both files and resets the auth token, while getLocalAccountInfo rebuilds
 * uid, token and email from AppSettings instead. The last two methods assemble article content
 * from URLs in SnsApiService's common result.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsUserStore {

    /**
     * Returns null when the context is null or no parsable account is stored; otherwise copies
     * icon, uid, name, mobile, note and flag info into a new model.
     */
    public static SnsUserModel getSnsUser(Context context) {
        if (context == null) {
            return null;
        }
        SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
        SnsUserModel user = null;
        if (sylatoInfo != null) {
            user = new SnsUserModel();
            user.setIcon(sylatoInfo.getIcon());
            user.setUid(sylatoInfo.getUid());
            user.setName(sylatoInfo.getUsername());
            user.setMobile(sylatoInfo.getMobile());
            user.setNote(sylatoInfo.getNote());
            user.setUserFlagInfoModel(sylatoInfo.getUserFlagInfoModel());
        }
        return user;
    }

    /**
     * Read-modify-write: only the six mapped fields are replaced, so the token and other stored
     * fields survive; with no stored account nothing is written, and saveSylatoInfo skips the
     * write if the user's uid is null.
     */
    public static void saveSnsUser(@NonNull Context context, @NonNull SnsUserModel user) {
        SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
        if (sylatoInfo != null) {
            sylatoInfo.setIcon(user.getIcon());
            sylatoInfo.setUid(user.getUid());
            sylatoInfo.setUsername(user.getName());
            sylatoInfo.setMobile(user.getMobile());
            sylatoInfo.setNote(user.getNote());
            sylatoInfo.setUserFlagInfoModel(user.getUserFlagInfoModel());
            SnsUserStore.saveSylatoInfo(sylatoInfo, context);
        }
    }

    public static SylatoInfoModel readSylatoInfo(Context context) {
        // The file is read on every call, with no in-memory copy, so each caller sees the latest
        // write.
        File sylatoInfoFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.SNS_INFO_DIR, "sns_user", context);
        String json = FileStorage.getInstance().readFile(sylatoInfoFile);
        JSONObject json_obj = null;
        // A null read, or text that is not a JSON object, yields null; the parse error is only
        // printed.
        if (json != null) {
            try {
                json_obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SylatoInfoModel sylatoInfoModel = null;
        if (json_obj != null) {
            sylatoInfoModel = new SylatoInfoModel();
            sylatoInfoModel.fillWithJSONObject(json_obj);
        }
        return sylatoInfoModel;
    }


    /**
     * Unlike getSnsUser, a null file handle gives an empty SnsUserModel instead of null; otherwise
     * the result is whatever user convertFromJson produced from the file text.
     */
    public static SnsUserModel getShowSnsUser(Context mAppContext) {
        SnsUserInfoResult userResult = new SnsUserInfoResult();
        File showUserFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.SNS_INFO_DIR, "sns_show_user", mAppContext);
        if (showUserFile == null) {
            return new SnsUserModel();
        }
        String jsonStr = FileStorage.getInstance().readFile(showUserFile);

        userResult = AppBasicProResult.convertFromJson(userResult, jsonStr);
        return userResult.getUser();
    }

    /**
     * The return value reflects only the sns_user deletion; the show file is deleted and the token
     * reset whatever that outcome is.
     */
    public static boolean clearSnsUser(Context context) {
        boolean flag = SnsUserStore.deleteCacheFile("sns_user", context);
        SnsUserStore.deleteCacheFile("sns_show_user", context);
        SecurityPrefs.create(context).resetAuthToken();
        return flag;
    }

    /**
     * Returns false when no file handle is returned or File.delete fails, for instance when the
     * file does not exist.
     */
    private static boolean deleteCacheFile(String fileName, @NonNull Context context) {
        File file = FileStorage.getInstance().getOrCreateFile(StoragePaths.SNS_INFO_DIR, fileName, context);
        return file != null && file.delete();
    }

    /**
     * Built from AppSettings rather than from the files; a null or empty uid returns null, and
     * only uid, token and email are set on the model.
     */
    public static SylatoInfoModel getLocalAccountInfo(Context mContext) {
        AppSettings appSettings = AppSettings.getInstance(mContext);
        String uid = appSettings.getUid();
        if (uid != null && !uid.equals("")) {
            String token = appSettings.getStringValue("dlosedid_current_token_key");
            String email = appSettings.getStringValue("dlosedid_current_email_key");
            SylatoInfoModel sylatoInfoModel = new SylatoInfoModel();
            sylatoInfoModel.setUid(uid);
            sylatoInfoModel.setToken(token);
            sylatoInfoModel.setEmail(email);
            return sylatoInfoModel;
        }
        return null;
    }

    /**
     * Nothing is written when uid is null; otherwise the whole model, including fields that
     * SnsUserModel lacks, is serialised and written to sns_user.
     */
    public static void saveSylatoInfo(SylatoInfoModel zakerinfo_result, Context mAppContext) {
        if (zakerinfo_result.getUid() != null) {
            File accountFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.SNS_INFO_DIR, "sns_user", mAppContext);
            String data = GsonUtils.change2Json(zakerinfo_result);
            FileStorage.getInstance().writeString(data, accountFile, false);
        }
    }

    public static boolean saveShowSnsUser(SnsUserInfoResult userResult, Context mAppContext) {
        // Results that AppBasicProResult.isNormal rejects are not cached, which leaves any earlier
        // show file in place.
        if (!AppBasicProResult.isNormal(userResult)) {
            return false;
        }
        File jsonFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.SNS_INFO_DIR, "sns_show_user", mAppContext);
        return FileStorage.getInstance().writeString(userResult.toJson(), jsonFile, false);
    }

    /**
     * Has two independent parts: a non-null result is saved as the current login, and the bound
     * social accounts are then registered even when result is null.
     */
    public static void switchAccount(SylatoInfoModel result, Context context, List<SocialAccountBindModel> snsAccountResult, int logintype) {
        String logout_from;
        AppSettings appSettings = AppSettings.getInstance(context);
        if (result != null) {
            SylatoInfoModel localAccountInfo = SnsUserStore.readSylatoInfo(context);
            // Keeps the stored directAccess flag only when the same uid logs in again; a different
            // account keeps whatever result already carries.
            if (localAccountInfo != null && localAccountInfo.getUid().equals(result.getUid())) {
                result.setDirectAccess(localAccountInfo.isDirectAccess());
            }
            appSettings.saveLoginInfo(result.getUid(), "", result.getToken(), result.getEmail());
            logout_from = null;
            // Login type codes: 1 sina, 2 sylato, 3 qq, 6 mobile, and anything else stores null.
            // logout_from is set only for 1 and 3; other types pass null to logoutBindAccount.
            switch (logintype) {
                case 1:
                    logout_from = "100000";
                    appSettings.saveLoginType("sina");
                    break;
                case 2:
                    appSettings.saveLoginType("sylato");
                    break;
                case 3:
                    logout_from = "400007";
                    appSettings.saveLoginType("qq");
                    break;
                case 6:
                    appSettings.saveLoginType("mobile");
                    break;
                default:
                    appSettings.saveLoginType(null);
            }
            // Saved after the directAccess copy so the file holds the merged model;
            // logoutBindAccount then runs with the code chosen above.
            SnsUserStore.saveSylatoInfo(result, context);
            SocialAccountUtils.logoutBindAccount(context, logout_from);
        }
        if (snsAccountResult != null) {
            // Each bound account is added by pk and then logged in, in list order; an empty list
            // does nothing.
            for (int i = 0; i < snsAccountResult.size(); i++) {
                SocialAccountBindModel accountModel = snsAccountResult.get(i);
                ThirdAccountUtils.addThirdAccount(context, accountModel.getPk());
                SocialAccountUtils.loginBindAccount(context, accountModel);
            }
        }
    }

    /**
     * Copies eight URLs from the common result's info, storing like_url as like_count_url and
     * sns_stat_url as readstat; the common result and its info must already be present, or this
     * throws NullPointerException.
     */
    protected static ChannelUrlModel buildChannelUrlModel() {
        AppCommonApiResult apiResult = SnsApiService.getInstance().getCommonApiResult();
        ChannelUrlModel channelUrlModel = new ChannelUrlModel();
        channelUrlModel.setComment_reply_url(apiResult.getInfo().getComment_reply_url());
        channelUrlModel.setComment_list_url(apiResult.getInfo().getComment_list_url());
        channelUrlModel.setComment_count_url(apiResult.getInfo().getComment_count_url());
        channelUrlModel.setComment_url(apiResult.getInfo().getComment_url());
        channelUrlModel.setLike_count_url(apiResult.getInfo().getLike_url());
        channelUrlModel.setReadstat(apiResult.getInfo().getSns_stat_url());
        channelUrlModel.setLocalremove_url(apiResult.getInfo().getLocalremove_url());
        channelUrlModel.setLocalsave_url(apiResult.getInfo().getLocalsave_url());
        return channelUrlModel;
    }

    /**
     * Wraps one article as the whole content, using its app_ids as pk and the channel URLs from
     * buildChannelUrlModel.
     */
    public static BaseArticleContentResult buildArticleContent(ArticleModel articleModel) {
        BaseArticleContentResult baseArticleContentResult = new BaseArticleContentResult();
        baseArticleContentResult.setmPk(articleModel.getApp_ids());
        List<ArticleModel> articleModelList = new ArrayList<>();
        articleModelList.add(articleModel);
        baseArticleContentResult.setAllContent(articleModelList);
        ChannelUrlModel channelUrlModel = SnsUserStore.buildChannelUrlModel();
        baseArticleContentResult.setmChannelUrlModel(channelUrlModel);
        return baseArticleContentResult;
    }
}
