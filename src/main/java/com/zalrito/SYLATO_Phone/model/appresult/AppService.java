/*
 * Acts as a process-wide singleton through which screens fetch server data, cache it in local
 * files and read it back offline. Most online methods start from a shared parameter map from
 * ApiParamsUtils, add call-specific keys, and send them through the ApiClient instance. They then
 * fill a result object, first from the response status and then from its data JSON. Online and
 * offline pairs share a storage name: getFullContent_OL, getFriends_OL, getSocialAccountInfo_OL
 * and getRecommendResult_OL write what getFullContent, getFriends, getSocialAccountInfo and
 * getRecommendResult_Local later read. The stored Context, set through setContext, is handed to
 * most helpers, so it should be set before other calls.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LikeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountBindResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceInfoParams;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.JsonSerializer;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用服务层
 */
public class AppService {
    /**
     * Holds the lazily built singleton; volatile so the double-checked lock in getInstance cannot
     * hand another thread a partly constructed object.
     */
    private static volatile AppService asInstance = null;
    /**
     * Network client captured once in the constructor and used for almost every request below.
     */
    private ApiClient wsInstance = null;
    /**
     * File helper captured in the constructor; every local read and write here goes through it.
     */
    private FileStorage mFileManager = null;
    /**
     * Null until setContext is called. Because every caller shares this singleton, each later call
     * replaces the context for all of them.
     */
    private Context context = null;


    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 构造函数
     */
    private AppService() {
        wsInstance = ApiClient.getInstance();
        mFileManager = FileStorage.getInstance();
    }

    /**
     * 获得AppService单例
     *
     * @return
     */
    public static AppService getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (asInstance == null) {
            synchronized (AppService.class) {
                if (asInstance == null) {
                    asInstance = new AppService();
                }
            }
        }
        return asInstance;
    }

    /**
     * 获得离线图片地址
     */
    public String getPicPath(String mUrl) {
        return getPicPath(mUrl, false);

    }

    /**
     * 获取指定URL的图片路径
     *
     * @param mUrl             图片url
     * @param shouldSmallImage
     * @return
     */
    public String getPicPath(String mUrl, boolean shouldSmallImage) {
        // Resolves the path through the file helper, passing the shared context; the boolean
        // selects the small-image variant.
        return mFileManager.getFilePath(mUrl, shouldSmallImage, context);

    }

    /**
     * 在线获得图片路径
     */
    public String getPicPath_OL(String mUrl) {
        return getPicPath_OL(mUrl, false);
    }


    /**
     * 在线获得图片路径
     *
     * @param mUrl
     * @param pk
     * @return
     */
    public String getPicPath_OL(String mUrl, String pk) {
        // Caches the URL through the file helper with SD-card storage off and the extra pk passed
        // along.
        return mFileManager.cacheUrl(mUrl, context, false, pk);
    }


    /**
     * 获得指定URL的图片路径
     *
     * @param mUrl
     * @param isSaveSDcard
     * @return
     */
    public String getPicPath_OL(String mUrl, boolean isSaveSDcard) {
        return mFileManager.cacheUrl(mUrl, context, isSaveSDcard);
    }


    /**
     * 根据channel获得该频道的配置信息
     */
    public AppGetBlockResult getBlockInfo(ChannelModel mChannel) {
        // Rereads the whole stored block list from disk on every call rather than keeping it in
        // memory.
        List<AppGetBlockResult> mList = getAllAddedBlockInfo();
        if (mList != null) {
            for (AppGetBlockResult result : mList) {
                // Matching is by channel pk, and the first match wins. A null channel never
                // matches, so the method falls through to null, as it also does when nothing is
                // stored.
                if (mChannel != null && mChannel.getPk().equals(result.getmChannel().getPk())) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 获得系统所有存在模块信息
     */
    public List<AppGetBlockResult> getAllAddedBlockInfo() {
        List<AppGetBlockResult> list = null;
        try {
            // A null read means nothing is stored, and the method then returns null rather than an
            // empty list.
            String str = mFileManager.readAllAddedBlock(this.context);
            if (str != null) {
                // The list exists before parsing starts. A JSONException therefore leaves the
                // caller a non-null list holding only the entries parsed before the failure, for
                // example an empty list when the text is not a JSON array at all.
                list = new ArrayList<AppGetBlockResult>();
                JSONArray array = new JSONArray(str);
                AppGetBlockResult blockResult = null;
                for (int i = 0; i < array.length(); i++) {
                    blockResult = new AppGetBlockResult();
                    blockResult.fillWithJSONObject(array.getJSONObject(i));
                    list.add(blockResult);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 提供保存保存网页数据的方式
     */
    private String saveFullArticleData(String data, String url, String pk) {
        // The directory is derived from the URL and the file is named by pk; getFullArticleData
        // must look in the same place to find what is written here.
        String newpath = mFileManager.fullContentPath(url);
        File htmlsFile = mFileManager.getOrCreateFile(newpath, pk, context);
        mFileManager.writeString(data, htmlsFile, false);
        return null;
    }

    /**
     * 从本地获取完整的文章数据
     */
    private String getFullArticleData(String url, String pk) {
        String newpath = mFileManager.fullContentPath(url);
        File htmlsFile = mFileManager.findFile(newpath, pk, context);
        // When no plain file exists under pk, one retry is made with a fixed suffix appended to
        // pk. readFile then gets whatever that second lookup returned, possibly null.
        if (htmlsFile == null || !htmlsFile.isFile()) {
            pk = pk + "_2_7.txt";
            htmlsFile = mFileManager.findFile(newpath, pk, context);
        }
        return mFileManager.readFile(htmlsFile);
    }

    /**
     * 获取文章DSP数据
     *
     * @param adServiceWeb
     * @param inherit      是否为web3
     * @return
     */
    public AppGetArticleDSPResult getArticleDSP(String adServiceWeb, boolean inherit) {
        // Starts from the DSP-specific parameter set and adds carrier, brand and SDK level from
        // the device singleton.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDspTestParams(context);
        mParamsMap.put("carrier", DeviceParams.getInstance().extraInfo);
        mParamsMap.put("phone_brand", DeviceParams.getInstance().manufacturer);
        mParamsMap.put("client_sdk_version", String.valueOf(DeviceParams.getInstance().sdkVersion));
        // The inherit flag is sent as is_web3, encoded as "1" or "0".
        mParamsMap.put("is_web3", inherit ? "1" : "0");
        // Added last, so any key these device parameters share with the ones above replaces the
        // earlier value.
        mParamsMap.putAll(DeviceInfoParams.buildParams());
        ApiResult result = wsInstance.fetchWithFlag(adServiceWeb, mParamsMap, true);
        AppGetArticleDSPResult appGetArticleDSPResult = new AppGetArticleDSPResult();
        appGetArticleDSPResult = AppGetArticleDSPResult.convertFromWebResult(appGetArticleDSPResult, result);
        return appGetArticleDSPResult;
    }

    /**
     * 在线获得完整的文章内容
     */
    public AppGetArticleFullContentResult getFullContent_OL(String sMobileUrl, String useraction, String url, String execute) {
        AppGetArticleFullContentResult result = new AppGetArticleFullContentResult();
        // State stays 0 unless fillWithWebServiceResult changes it from the response.
        result.setState(0);
        Map<String, String> mParamsMap = ApiParamsUtils.createEmptyParams();
        // execute is a comma-separated list of names to copy from the default parameters; a name
        // with no default value is dropped. For execute "uid,ver" where the defaults hold only
        // uid, only uid is copied. A null execute copies nothing, and style_v is added in every
        // case.
        if (execute != null) {
            String[] mArray = execute.split(",");
            for (String mParams : mArray) {
                String str = ApiParamsUtils.getDefaultParams(context).get(mParams);
                if (str != null) {
                    mParamsMap.put(mParams, str);
                }
            }
        }
        mParamsMap.put("style_v", "6");
        ApiResult mStateResult = wsInstance.fetchWithParams(sMobileUrl, mParamsMap);

        result.fillWithWebServiceResult(mStateResult);
        // Only a normal response with data is parsed and written to disk, under the same URL and
        // useraction pair that getFullContent later reads. A failed request leaves any earlier
        // cache untouched.
        if (result.isNormal()) {
            JSONObject jsonObj = mStateResult.getDataJson();
            if (jsonObj != null) {
                result.fillWithJSONObject(jsonObj);
                this.saveFullArticleData(jsonObj.toString(), url, useraction);
            }
        }

        return result;
    }

    /**
     * 从本地获得完整的文章内容
     */
    public AppGetArticleFullContentResult getFullContent(String useraction,
                                                         String url) {

        AppGetArticleFullContentResult result = new AppGetArticleFullContentResult();
        // State 0 means nothing usable was cached; it becomes 1 only after the stored text parses
        // as a JSON object.
        result.setState(0);
        try {
            String str = this.getFullArticleData(url, useraction);
            if (str != null) {
                JSONObject jsonObj = new JSONObject(str);
                result.fillWithJSONObject(jsonObj);
                result.setState(1);

            }
        } catch (JSONException e) {
            // Unparseable cached text is reported as state 0, the same as a missing file.
            result.setState(0);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 在线获得大家都在看h
     */
    public AppGetFriendResult getFriends_OL(String sFriendsV3Url, String httpPrefix) {
        AppGetFriendResult result = new AppGetFriendResult();
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        // Social parameters for the given prefix are copied over the defaults, replacing any
        // default key of the same name.
        Map<String, String> map = SocialAccountUtils.getSocialParamsByPk(context, httpPrefix);
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            mParamsMap.put(key, map.get(key));
        }
        ApiResult mStateResult = wsInstance.fetchWithParams(sFriendsV3Url, mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        if (mStateResult.isSuccess()) {
            JSONObject dataJsonObj = mStateResult.getDataJson();
            result.fillWithJSONObject(dataJsonObj);

            // 获得数据之后 记录更新时间
            result.setDownTime(System.currentTimeMillis());
            // Cached as {"last_update_time": millis, "datas": data} in the friends directory,
            // under a name derived from the request URL; this is the shape getFriends expects. The
            // stored time is taken separately from the one set on the result, so the two can
            // differ by a few milliseconds.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("last_update_time", System.currentTimeMillis());
                jsonObj.put("datas", dataJsonObj);

                String newpath = mFileManager.toCacheName(sFriendsV3Url);
                this.mFileManager.writeToFile(StoragePaths.FRIENDS_INFO_DIR, newpath, jsonObj.toString(), false, this.context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 离线获得大家都在看
     */
    public AppGetFriendResult getFriends(String sFriendsV3Url) {
        AppGetFriendResult result = new AppGetFriendResult();
        try {
            String newpath = mFileManager.toCacheName(sFriendsV3Url);
            // Reads the file written by getFriends_OL for the same URL.
            String str = mFileManager.readText(newpath, StoragePaths.FRIENDS_INFO_DIR, this.context);
            // A missing cache and a file without a datas object both yield state 0 with a message
            // rather than an exception.
            if (str == null) {
                result.setState(0);
                result.setMsg("current personalLetter file isn't exist to local!");
                return result;
            } else {
                JSONObject jObject = new JSONObject(str);
                JSONObject datasobject = jObject.optJSONObject("datas");
                // optLong yields 0 when the timestamp key is absent, so such a file reports a
                // download time of 0.
                Long downTime = jObject.optLong("last_update_time");
                if (datasobject == null) {
                    result.setState(0);
                    result.setMsg("reader file is error!");
                    return result;
                }
                result.fillWithJSONObject(datasobject);
                result.setDownTime(downTime);
            }
        } catch (JSONException e) {
            // Malformed JSON becomes state 0 carrying the parser's message.
            result.setState(0);
            result.setMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 判断网络是否连接上
     */
    public boolean isNetworkNormal(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }


    /**
     * 发送私信
     */
    public ApiResult sendOutDirectMessage(String url, Map<String, String> map) {
        return wsInstance.fetchWithParams(url, map);
    }

    /**
     * 在线评论
     */
    public ApiResult sendOutCommentMessage(String url, Map<String, String> params) {
        return wsInstance.fetchWithoutPrefix(url, params, false);
    }


    public ApiResult forwardTwitter(String url, Map<String, String> params) {
        return wsInstance.fetchDefaultFlag(url, params);
    }


    /**
     * 向服务器发送安装统计信息
     */
    public ApiResult sendStatisticalInstall(String mcode2, String uuid, String androidId, String cpuNum, String simNum, String deviceId, String macId) {
        // This placeholder is replaced by the request's result below.
        ApiResult mApiResult = new ApiResult();
        // Caller-supplied device identifiers are added on top of the defaults; each put replaces
        // any default with the same key.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(this.context);
        mParamsMap.put("mcode2", mcode2);
        mParamsMap.put("uuid", uuid);


        mParamsMap.put("cpu_num", cpuNum);
        mParamsMap.put("device_id", deviceId);
        mParamsMap.put("sim_num", simNum);
        mParamsMap.put("android_id", androidId);
        mParamsMap.put("mac_id", macId);
        mApiResult = wsInstance.fetchWithParams("http://iphone.newsapp.example/app/u_stat_install.php", mParamsMap);
        return mApiResult;
    }

    /**
     * 获得用户在社交帐号绑定的信息服务
     */

    public AppSocialAccountBindResult obtainSocialBindInfo_OL() {
        AppSocialAccountBindResult result = new AppSocialAccountBindResult();
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        ApiResult mStateResult = wsInstance.fetchWithParams("http://api.newsapp.example/appuser/sns/sns_bind_info.php", mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        if (result.isNormal()) {
            result.fillWithJSONObject(mStateResult.getDataJson());
            // Builds a bundle that marks each bound account pk as true and hands it, with the
            // result, to unifySocialBindAccountInfo. Pks absent from the server list have no entry
            // in the bundle.
            Bundle bundle = new Bundle();
            List<SocialAccountBindModel> list = result.getList();
            for (SocialAccountBindModel info : list) {
                bundle.putBoolean(info.getPk(), true);
            }
            SocialAccountUtils.unifySocialBindAccountInfo(result, context, bundle);
        }
        return result;
    }


    /**
     * 获得用户新闻列表中选择的ids
     */
    public synchronized String getAddedAppIds() {
        // 获得list中pk
        StringBuffer faavorIds = new StringBuffer();
        // Joins the pks of all stored blocks with commas. For pks a and b the buffer reads "a,b,"
        // and removing the last character gives "a,b". No stored or readable blocks give an empty
        // string.
        List<AppGetBlockResult> blockList = this.getAllAddedBlockInfo();
        if (blockList != null && !blockList.isEmpty()) {
            for (AppGetBlockResult resultBlockInfo : blockList) {
                faavorIds.append(resultBlockInfo.getmChannel().getPk());
                faavorIds.append(",");
            }
            if (faavorIds.length() > 0) {
                faavorIds.deleteCharAt(faavorIds.length() - 1);
            }
            return faavorIds.toString();
        }
        return "";
    }

    /**
     * 在线获得用户的同步信息
     */
    public AppSyncInfoResult getSyncInfo_OL(String isShare, String itemtype, String tokenStr, String syncPkStr, String syncUrl, String syncOpen, String shortcutPk, String sortTypeUpdate, String lastSortType) {
        AppSyncInfoResult result = new AppSyncInfoResult();
        // Argument names do not match the keys they fill; values go by position. isShare is sent
        // as uid, tokenStr as last_time, syncPkStr as actions, syncUrl as token, syncOpen as
        // block_read and shortcutPk as app_order_update, so callers must follow the key meanings.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("uid", isShare);

        mParamsMap.put("type", itemtype);

        // Request time in Unix seconds, taken at call time.
        mParamsMap.put("time", DateUtils.getUnixTimeSecondsString());

        // Rebuilt from the stored blocks on every sync, so it reflects the channel list on disk at
        // this moment.
        mParamsMap.put("app_ids", getAddedAppIds());//added channels

        mParamsMap.put("last_time", tokenStr);

        mParamsMap.put("actions", syncPkStr);

        mParamsMap.put("token", syncUrl);

        mParamsMap.put("block_read", syncOpen);

        mParamsMap.put("app_order_update", shortcutPk);

        mParamsMap.put("sort_type_update", sortTypeUpdate);

        mParamsMap.put("sort_type", lastSortType);

        ApiResult mStateResult = wsInstance.fetchDefaultFlag("http://api.newsapp.example/appuser/sync_user_action.php", mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        // Data is parsed when the raw response reports success, whereas most other methods here
        // check isNormal on the filled result.
        if (mStateResult.isSuccess()) {
            JSONObject jsonObj = mStateResult.getDataJson();
            result.fillWithJSONObject(jsonObj);
        }
        return result;
    }

    /**
     * Serializes each block as {"channel": ..., "block_info": ...}, using JsonSerializer for both
     * halves, and returns the array text. A JSONException from any entry aborts the whole
     * conversion and returns null.
     */
    public String toJsonArrayStr(List<AppGetBlockResult> mNewArray) {
        String blockStr = null;
        try {
            JSONArray mJsonArray = new JSONArray();
            AppGetBlockResult blockResult;
            for (int i = 0; i < mNewArray.size(); i++) {
                blockResult = mNewArray.get(i);
                ChannelModel mChannel = blockResult.getmChannel();
                BlockInfoModel mBlockInfo = blockResult.getmBlock();
                JSONObject mChannelJsonObj = new JSONObject(JsonSerializer.toJson(mChannel));
                JSONObject mBlockInfoJsonObj = new JSONObject(JsonSerializer.toJson(mBlockInfo));
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("channel", mChannelJsonObj);
                jsonObj.put("block_info", mBlockInfoJsonObj);
                mJsonArray.put(jsonObj);
            }
            blockStr = mJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blockStr;
    }


    /**
     * dlosed帐号登陆使用
     */
    public AppSyncAccountResult loginDlosedid_OL(String userName, String Pwd) {
        AppSyncAccountResult result = new AppSyncAccountResult();
        // Credentials are sent as email and password on top of the default parameters; the data
        // JSON is parsed only for a normal response.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("email", userName);
        mParamsMap.put("password", Pwd);
        ApiResult mStateResult = wsInstance.fetchWithParams("https://api.newsapp.example/appuser/user.php?act=login", mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        if (result.isNormal()) {
            result.fillWithJSONObject(mStateResult.getDataJson());
        }

        return result;
    }

    /**
     * 向服务器发送忘记密码邮箱
     */
    public ApiResult sendForgetEmail_OL(String email) {
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("email", email);
        ApiResult mStateResult = wsInstance.fetchWithFlag("http://api.newsapp.example/appuser/user.php?act=forgot",
                mParamsMap, false);
        return mStateResult;
    }


    /**
     * 服务获得推送消息的所有数据
     */

    public AppGetPushArticleResult getAllPushMsgDetailByPk(String pk) {
        // Builds the detail URL from pk and delegates, so both entry points share one request and
        // parsing path.
        String url = "http://push.newsapp.example/push/" + pk + ".htm";
        return this.getAllPushMsgDetailByUrl(url);
    }

    /**
     * 通过url获得推送消息
     */

    public AppGetPushArticleResult getAllPushMsgDetailByUrl(String url) {
        AppGetPushArticleResult result = new AppGetPushArticleResult();
        // A null URL returns state 0 without any request.
        if (url == null) {
            result.setState(0);
            return result;
        }
        // Sent with an empty parameter map, so none of the default parameters are attached.
        HashMap<String, String> mParamsMap = new HashMap<String, String>();
        ApiResult mStateResult = wsInstance.fetchWithParams(url, mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        if (result.isNormal()) {
            result.fillWithJSONObject(mStateResult.getDataJson());
        }
        return result;
    }

    /**
     * 向反馈提交数据
     */
    public ApiResult submitInfoMsg(String prefix, Map<String, String> mParamsMap) {
        ApiResult mStateResult;

        // Defaults are merged into the caller's own map, which is modified in place. Any caller
        // key with the same name as a default is replaced by the default value.
        mParamsMap.putAll(ApiParamsUtils.getDefaultParams(this.context));
        mStateResult = wsInstance.fetchWithParams(prefix, mParamsMap);

        return mStateResult;
    }

    /**
     * 获取用户的社交帐号的信息
     */
    public AppSocialAccountResult getSocialAccountInfo_OL(String skey) {
        AppSocialAccountResult result = new AppSocialAccountResult();
        // Starts from a mask-selected parameter set instead of the full defaults, then adds skey.
        Map<String, String> mParamsMap = ApiParamsUtils.getParamsByMask(195, context);
        mParamsMap.put("skey", skey);
        ApiResult mStateResult = wsInstance.fetchWithParams("http://api.newsapp.example/appuser/sns/sns_info.php", mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        if (result.isNormal()) {
            result.fillWithJSONObject(mStateResult.getDataJson());

            // 对数据进行缓存操作
            File socialFile = mFileManager.getOrCreateFile(StoragePaths.DATA_STR_DIR, "socialaccount.txt", context);
            // The raw data JSON is cached in socialaccount.txt, and only for a normal response;
            // getSocialAccountInfo reads it back offline.
            mFileManager.writeString(mStateResult.getDataJson().toString(), socialFile, false);
        }
        return result;
    }

    /******************获取用户的社交帐号住处****************/
    public AppSocialAccountResult getSocialAccountInfo() {
        AppSocialAccountResult result = new AppSocialAccountResult();
        try {
            // State -1 marks no usable cache, meaning a missing file or bad JSON; 1 means the
            // cached account data was parsed.
            result.setState(-1);
            File socialFile = mFileManager.findFile(StoragePaths.DATA_STR_DIR, "socialaccount.txt", context);
            String str = mFileManager.readFile(socialFile);
            if (str != null) {
                JSONObject jsonObj = new JSONObject(str);
                result.fillWithJSONObject(jsonObj);
                result.setState(1);

            } else {
                result.setState(-1);
            }

        } catch (JSONException e) {
            result.setState(-1);
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 取消用户的社社区帐号的帐号绑定
     */
    public ApiResult logoutSocialAccount_OL(String nickname, String _suid, String _sucode) {
        // The first argument is used as the request URL, not as a parameter; _suid and _sucode are
        // the only call-specific fields.
        ApiResult mStateResult = new ApiResult();
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("_suid", _suid);
        mParamsMap.put("_sucode", _sucode);
        mStateResult = wsInstance.fetchWithParams(nickname, mParamsMap);
        return mStateResult;

    }

    /**
     * 点赞提交
     *
     * @param url
     * @param uid
     * @param pk
     * @param media_pk
     * @param app_id
     * @param act
     * @param action_time
     * @return
     */
    public LikeModel commitLikeInfo_OL(String url, String uid, String pk,
                                       String media_pk, String app_id, String type, String act, String action_time) {
        HashMap<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("uid", uid);
        mParamsMap.put("pk", pk);
        mParamsMap.put("type", type);
        // A non-empty media_pk is sent and overrides type with "img", whatever type the caller
        // passed.
        if (!TextUtils.isEmpty(media_pk)) {
            mParamsMap.put("media_pk", media_pk);
            mParamsMap.put("type", "img");
        }
        mParamsMap.put("app_id", app_id);
        mParamsMap.put("act", act);
        mParamsMap.put("action_time", action_time);

        LikeModel mLikeModel = new LikeModel();
        ApiResult mApiResult = wsInstance.fetchWithParams(url, mParamsMap);
        // State and message are copied from the raw response, and its data JSON is passed to the
        // model even when the request did not succeed.
        if (mApiResult != null) {
            mLikeModel.setState(mApiResult.getStatusCode());
            mLikeModel.setMsg(mApiResult.getMessage());
            JSONObject jsonObject = mApiResult.getDataJson();
            mLikeModel.fillWithJSONObject(jsonObject);
        }
        return mLikeModel;
    }


    /**
     * 获取我的推荐应用数据
     *
     * @return 应用数据,可能为null
     */

    public AppGetRecommendResult getRecommendResult_Local(@NonNull Context context, String url) {
        AppGetRecommendResult recommendResult = new AppGetRecommendResult();
        String str;
        // Looks in the channel info directory under the name derived from url, the location
        // getRecommendResult_OL writes to.
        String dir = StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator;
        String haveWxFileName = mFileManager.toCacheName(url);
        str = mFileManager.readText(haveWxFileName, dir, context);
        // No cached text gives null; a parse failure instead returns the unfilled result object.
        if (str == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            recommendResult.fillWithJSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recommendResult;
    }


    /**
     * 在线获得获取我的推荐应用数据
     *
     * @param recommendUrl 请求Url
     * @param skey         服务器Key
     * @return 数据解析结果
     */

    public AppGetRecommendResult getRecommendResult_OL(Context context, String url, String recommendUrl, String skey) {
        AppGetRecommendResult recommendResult = new AppGetRecommendResult();
        // The context parameter, not the stored field, supplies the parameters, the storage and
        // the preferences here.
        Map<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        mParamsMap.put("skey", skey);
        ApiResult apiResult = wsInstance.fetchWithParams(recommendUrl, mParamsMap);
        // Filled from the data JSON directly, with no fillWithWebServiceResult step, so isNormal
        // reflects only what that parsing sets.
        recommendResult.fillWithJSONObject(apiResult.getDataJson());
        if (recommendResult.isNormal()) {
            String jDataObj = apiResult.getData();
            String dir = StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator;
            String name = mFileManager.toCacheName(url);
            // Blank data is not cached and returns early, which also skips the timestamp below.
            if (jDataObj == null || jDataObj.trim().equals("")) {
                return recommendResult;
            }
            File haveWxFile = mFileManager.getOrCreateFile(dir, name, context);
            mFileManager.writeString(jDataObj, haveWxFile, false);
        }
        // Records the time of this attempt in preferences. It runs after failed requests too, but
        // not when the data was blank.
        KeyValuePrefs keyValuePrefs = new KeyValuePrefs(context, "MyBoxShareDB");
        keyValuePrefs.saveLong("getRecommendResult_OL", System.currentTimeMillis());
        return recommendResult;
    }


    /**
     * 获取邀请码
     */
    public InvitationResult getInvitation_OL(Context context, String invitationUrl) {
        InvitationResult result = new InvitationResult();
        // Uses the base parameter set and fills the result straight from the data JSON, with no
        // status step.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getBaseParams(context, true);
        ApiResult mStateResult = wsInstance.fetchWithParams(invitationUrl, mParamsMap);
        result.fillWithJSONObject(mStateResult.getDataJson());
        return result;
    }


    public AppGetBlockInfolResult getBlockInfoWithPkOl(String pk) {
        // An empty pk returns null without a request.
        if (TextUtils.isEmpty(pk)) return null;
        // Uses the history parameter set plus block_pk.
        HashMap<String, String> mParamsMap = ApiParamsUtils.getHistoryParams(context);
        mParamsMap.put("block_pk", pk);
        ApiResult apiResult = wsInstance.fetchWithParams("http://iphone.newsapp.example/app/get_block_info.php", mParamsMap);
        AppGetBlockInfolResult appGetBlockInfolResult = new AppGetBlockInfolResult();
        appGetBlockInfolResult.fillWithWebServiceResult(apiResult);
        if (appGetBlockInfolResult.isNormal()) {
            appGetBlockInfolResult.fillWithJSONObject(apiResult.getDataJson());
        }
        return appGetBlockInfolResult;
    }

    /**
     * 分享到kildle
     *
     * @param url
     * @param pk   文章pk
     * @param suid 登录帐号sreamid
     * @param name 登陆帐号昵称
     * @return
     */
    public AppShareToKindleResult shareToKindle(String url, String pk, String suid, String name) {
        // Returns null without a request when url or pk is empty, or when suid and name are both
        // empty. Either one is enough, so with suid empty and name set the request goes out with
        // an empty _suid.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pk) || (TextUtils.isEmpty(suid) && TextUtils.isEmpty(name))) {
            return null;
        }
        HashMap<String, String> mParamsMap = ApiParamsUtils.getBaseParams(context, true);
        mParamsMap.put("_suid", suid);
        mParamsMap.put("name", name);
        mParamsMap.put("pk", pk);
        ApiResult result = ApiClient.getInstance().fetchDefaultFlag(url, mParamsMap);

        AppShareToKindleResult appKildleResult = new AppShareToKindleResult();
        appKildleResult = AppShareToKindleResult.convertFromWebResult(appKildleResult, result);
        return appKildleResult;
    }


    /**
     * 用于判断作者是否已经被关注
     *
     * @param follow_url
     * @return
     */
    public AppGetAuthorFollowStateResult getAuthorFollowStateResult(String follow_url) {
        // An empty URL gives null. Otherwise a result is always returned, stamped with the local
        // time only when the client returned a response.
        if (TextUtils.isEmpty(follow_url)) return null;
        HashMap<String, String> mParamsMap = ApiParamsUtils.getBaseParams(context, true);
        ApiResult apiResult = wsInstance.fetchWithParams(follow_url, mParamsMap);
        AppGetAuthorFollowStateResult appGetAuthorFollowStateResult = new AppGetAuthorFollowStateResult();
        if (apiResult != null) {
            appGetAuthorFollowStateResult = AppGetAuthorFollowStateResult.convertFromWebResult(appGetAuthorFollowStateResult, apiResult);
            appGetAuthorFollowStateResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appGetAuthorFollowStateResult;
    }

    /**
     * 获取投票结果
     *
     * @param url 链接
     * @return
     */
    public AppGetVoteResult getVoteResult(String url) {
        // Same pattern as the follow-state lookup: null for an empty URL, and a local timestamp
        // set only when a response came back.
        if (TextUtils.isEmpty(url)) return null;
        HashMap<String, String> mParamsMap = ApiParamsUtils.getBaseParams(context, true);
        ApiResult apiResult = wsInstance.fetchWithParams(url, mParamsMap);
        AppGetVoteResult appGetVoteResult = new AppGetVoteResult();
        if (apiResult != null) {
            appGetVoteResult = AppGetVoteResult.convertFromWebResult(appGetVoteResult, apiResult);
            appGetVoteResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appGetVoteResult;
    }


    /**
     * 投票
     */
    public ApiResult voteToService(String url, String selectionId,final VoteOptionModel voteOptionModel) {
        // Any missing argument returns null without a request.
        if(TextUtils.isEmpty(url)||TextUtils.isEmpty(selectionId)||voteOptionModel==null) return null;
        HashMap<String, String> mParamsMap = ApiParamsUtils.getBaseParams(context, true);
        // A single selection is sent as element 0 of indexed form keys, pairing the selection id
        // with the chosen option id.
        mParamsMap.put("data[0][selection_id]", selectionId);
        mParamsMap.put("data[0][option_id]", voteOptionModel.getOptionId());
        return wsInstance.fetchWithParams(url, mParamsMap);
    }

    /**
     * 在线获取文章评论；isSocial 为 true 且给出 snsPk 时带上该社交账号的参数
     */
    public AppGetArticleCommentResult getArticleComment_OL(String url, ArticleModel article, boolean isSocial) {
        // Passes a null snsPk, so through this overload the social parameters are never added,
        // whatever isSocial is.
        return getArticleComment_OL(url, article, isSocial, null);
    }

    public AppGetArticleCommentResult getArticleComment_OL(String url, ArticleModel article, boolean isSocial, String snsPk) {
        AppGetArticleCommentResult result = new AppGetArticleCommentResult();
        Map<String, String> mParamsMap = ApiParamsUtils.getDefaultParams(context);
        if (isSocial && snsPk != null) {
            mParamsMap.putAll(SocialAccountUtils.getSocialParamsByPk(context, snsPk));
        }
        ApiResult mStateResult = wsInstance.fetchWithParams(url, mParamsMap);
        result.fillWithWebServiceResult(mStateResult);
        // The article pk is recorded even when the request failed, tying a failed result to its
        // article.
        if (article != null) {
            result.setArticlePk(article.getPk());
        }
        JSONObject dataJson = mStateResult.getDataJson();
        // Comment data is parsed only for a normal status with a data object present.
        if (result.isNormal() && dataJson != null) {
            result.fillWithJSONObject(dataJson);
        }
        return result;
    }

    /**
     * 在线获取文章评论数（data 的 comment_counts），失败时为 0
     */
    public int getCommentCount(String url, ArticleModel article) {
        ApiResult mStateResult = wsInstance.fetchWithParams(url, ApiParamsUtils.getDefaultParams(context));
        JSONObject dataJson = mStateResult.getDataJson();
        // Failure and a missing data object both give 0, and optInt also gives 0 when
        // comment_counts is absent. So 0 does not tell an error from an article with no comments.
        if (!mStateResult.isSuccess() || dataJson == null) {
            return 0;
        }
        return dataJson.optInt("comment_counts");
    }
}
