/*
 * Keeps the discussion-group feature's data in step between the server and per-URL JSON cache
 * files. Each fetch method builds default request parameters, sends them through the inherited
 * networkManager, and converts the reply into a typed result. Successful replies are often written
 * to a file named from the request URL under a topic-cache directory. The read and expiry methods
 * decide whether a cached copy is still fresh enough to show. Subscribe and unsubscribe edit the
 * subscribed-topics file and the discovery-list file together so both lists agree without a new
 * request.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDiscussionTopTabResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppThemeContextLikeList;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * 圈子的本地存储与网络请求
 *
 */
public class DiscussionPostRepository extends ChannelCacheManager {

    /**
     * Relies on the inherited context, helper and networkManager, which every method below uses
     * for parameters, file access and requests.
     */
    public DiscussionPostRepository(Context ctx) {
        super(ctx);
    }

    //==========================================================================================
    //  帖子列表
    //==========================================================================================

    /**
     * 从服务器端获取圈子帖子列表
     *
     * @param baseUrl        请求帖子列表的url
     * @param topicPK        topic的pk
     * @param recordPage     是否需要记录分页(写入本地缓存)
     * @param refreshNew     是否下拉刷新(删除旧的缓存)
     * @param postListTabType  具体请求的tab列表，如：精选，最新等
     * @return AppGroupPostResult  帖子列表结果
     */
    public AppGroupPostResult fetchGroupPost(String baseUrl, String topicPK, boolean recordPage, boolean refreshNew, GroupPostLoader.PostListTab postListTabType) {
        // Always returns a non-null result: a failed or null response yields the empty
        // AppGroupPostResult created below, so callers test it with isNormal rather than for null.
        AppGroupPostResult localResult = null;
        //获取请求的帖子url和参数
        ApiResult apiResult;
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);
        // Elected and Other skip the user's sort setting, while Hotest, Newest and any other tab
        // get sort_type from applySortType. Unlike fetchHottestGroupPost, topicPK is not sent as a
        // parameter here; it only chooses the cache directory.
        switch (postListTabType) {
            case Elected:
            case Other:
                //精选或其它圈子的帖子列表不走按时间或热度排序的配置
                break;
            case Hotest:
            case Newest:
            default:
                applySortType(fetchParams);
                break;
        }
        apiResult = networkManager.fetchWithParams(baseUrl, fetchParams);
        localResult = new AppGroupPostResult();
        if (apiResult != null && apiResult.isSuccess()) {
            // The base-class conversion runs first, then fillWithWebServiceResult adds the
            // subclass fields from the same response. The timestamp set next is what the
            // five-minute expiry checks compare against.
            localResult = AppBasicProResult.convertFromWebResult(localResult, apiResult);//基类的转换特定子类
            //处理自己特有的属性
            localResult.fillWithWebServiceResult(apiResult);
            localResult.setObjectLastTime(System.currentTimeMillis());

            //下拉刷新时删除旧的缓存文件
            if (refreshNew) {
                // getCachePath gives a relative path, and storagePath turns it into the on-disk
                // directory. Only the file for this exact URL is removed; other pages of the same
                // topic stay.
                String cacheRootPath = getCachePath(topicPK);
                cacheRootPath = helper.storagePath(cacheRootPath, context);
                String currentFilePath = cacheRootPath + File.separator + cacheFileName(baseUrl);
                helper.deleteFile(currentFilePath);
            }

            //记录分页时把结果写入本地缓存
            if (recordPage) {
                String baseCachePath = getCachePath(topicPK);
                File datafile = helper.getOrCreateFile(baseCachePath, cacheFileName(baseUrl), context);
                helper.writeString(localResult.toJson(), datafile, false);
            }
        }
        return localResult;
    }

    //从服务器端获取最新的圈子帖子列表
    public AppGroupPostResult fetchNewestGroupPost(String baseUrl, String topicPK, boolean recordPage, boolean refreshNew) {
        return fetchGroupPost(baseUrl, topicPK, recordPage, refreshNew, GroupPostLoader.PostListTab.Newest);
    }

    //抓取最热的圈子帖子列表
    public AppGroupPostResult fetchHottestGroupPost(String baseUrl, String topicPK, boolean recordPage, boolean refreshNew) {
        // Differs from fetchGroupPost in two ways: it always sends discussion_id=topicPK, and it
        // always applies the sort setting. Its caching steps are the same.
        AppGroupPostResult localResult = null;
        //获取请求的帖子url和参数
        ApiResult apiResult;
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);
        //获取帖子的参数
        fetchParams.put("discussion_id", topicPK);
        applySortType(fetchParams);
        apiResult = networkManager.fetchWithParams(baseUrl, fetchParams);

        localResult = new AppGroupPostResult();
        if (apiResult != null && apiResult.isSuccess()) {
            localResult = AppBasicProResult.convertFromWebResult(localResult, apiResult);
            //处理特有的属性
            localResult.fillWithWebServiceResult(apiResult);
            localResult.setObjectLastTime(System.currentTimeMillis());
            if (refreshNew) {
                String cacheRootPath = getCachePath(topicPK);
                cacheRootPath = helper.storagePath(cacheRootPath, context);
                String currentFilePath = cacheRootPath + File.separator + cacheFileName(baseUrl);
                helper.deleteFile(currentFilePath);
            }
            if (recordPage) {
                File datafile = helper.getOrCreateFile(getCachePath(topicPK), cacheFileName(baseUrl), context);
                helper.writeString(localResult.toJson(), datafile, false);
            }
        }
        return localResult;
    }

    //保存圈子帖子列表
    public void saveGroupPost(String baseUrl, String discussionID, AppGroupPostResult tempResultInfo){
        // Writes the result as given, without updating its timestamp. saveGroupPostWithTime is the
        // variant that stamps the time first.
        File datafile = helper.getOrCreateFile(getCachePath(discussionID), cacheFileName(baseUrl), context);
        helper.writeString(tempResultInfo.toJson(), datafile, false);
    }

    /**
     * Reads the saved sort preference. The value 1 sends sort_type=last_comment and 2 sends
     * create_time. Any other value adds nothing, so the server's default order applies.
     */
    private void applySortType(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        int sortType = AppSettings.getInstance(context).getPostListSortType();
        switch (sortType){
            case 1:
                params.put("sort_type","last_comment");
                break;
            case 2:
                params.put("sort_type","create_time");
                break;
        }
    }

    //保存圈子帖子列表
    public void saveGroupPostWithTime(String baseUrl, String topicPK, AppGroupPostResult result){
        // Stamps the current time before serialising, so a result saved here counts as fresh for
        // the next five minutes.
        result.setObjectLastTime(System.currentTimeMillis());
        File cacheFile = helper.getOrCreateFile(getCachePath(topicPK), cacheFileName(baseUrl), context);
        helper.writeString(result.toJson(), cacheFile, false);
    }

    //判断圈子的帖子列表是否过期
    public boolean isGroupPostCacheExpired(Context context, AppGroupPostResult result) {
        // Returns true when the result is stale. For example, a result saved 200000 ms ago gives
        // false, and one saved 400000 ms ago gives true.
        boolean isInFiveMinute = true;
        // Reads and clears a one-shot flag: if it was set, this call reports expired once, and the
        // next call falls back to the time test. Because the flag is cleared on every call,
        // calling this only to inspect the cache also consumes it.
        boolean needRefresh = AppSettings2.getInstance(context).isNextEnterNeedRefresh();
        AppSettings2.getInstance(context).setNextEnterNeedRefresh(false);
        if (needRefresh) {
            return true;
        }
        long interval = 300000;//5分钟
        long timeInterval = System.currentTimeMillis() - result.getObjectLastTime();
        if (timeInterval <= interval) {
            isInFiveMinute = false;
        }
        return isInFiveMinute;
    }

    //判断推广信息是否过期
    public boolean isPromoteExpired(AppPromoteResult result) {
        if (result == null || !result.isNormal()) {
            return true;
        }
        long interval = 300000;//5分钟
        if (result.getmMessageInfo() == null) {
            return true;
        }
        String refresh_key = result.getmMessageInfo().getRefresh_key();
        Long timeStamp = 0L;
        try {
            // refresh_key is taken as seconds and scaled to milliseconds, so "100" becomes 100000
            // ms. A missing or non-numeric key leaves the stamp at 0, which makes the elapsed time
            // huge and the promotion expired.
            timeStamp = Long.valueOf(refresh_key) * 1000;
        } catch (Exception ignored) {
            //没有这个参数值时区分不了离线时间过久
        }

        // Expired means more than 300000 ms since the refresh_key time.
        return !(System.currentTimeMillis() - timeStamp <= interval);
    }

    public boolean isTopicExpired(AppTopicResult result) {
        if (result == null) {
            return true;
        } else {
            long interval = 300000;//5分钟
            long timeInterval = System.currentTimeMillis() - result.getObjectLastTime();
            // A null result, or one last stamped more than 300000 ms ago, is expired. A stamp that
            // lies in the future gives a negative interval and so counts as fresh.
            return !(timeInterval <= interval);
        }
    }

    public boolean isGroupPostExpired(AppGroupPostResult result) {
        // Same five-minute rule as isTopicExpired, applied to a post list.
        return result == null || !(System.currentTimeMillis() - result.getObjectLastTime() <= 300000L);
    }

    //获取圈子帖子评论列表
    public AppGetPostCommentResult fetchPostComments(ReplyWithImageFragment.ReplyArgsBuilder builder) {
        //这里对结果进行了子类型的转换
        return AppBasicProResult.convertFromWebResult(new AppGetPostCommentResult(), addGroupComment(builder.getDiscussionId(), builder.getPostId(), builder.getCommentId(), builder.getChildCommentId(), builder.getContent(), builder.getMediaIds()));
    }

    //圈子帖子讨论列表：有缓存时读取缓存，缓存过期(5分钟)或强制刷新时重新请求
    public AppGroupPostResult loadGroupPostWithCache(String baseUrl, String topicPK, Context context, boolean forceRefresh, GroupPostLoader.PostListTab postListTabType) {
        // Returns the cache when it is usable and fresh, otherwise a fresh network result. If the
        // fetch fails, it falls back to whatever the cache read produced.
        AppGroupPostResult groupPostResult = readGroupPostCache(baseUrl, topicPK);
        if (AppBasicProResult.isNormal(groupPostResult)) {
            // isGroupPostCacheExpired is evaluated before forceRefresh, so the one-shot refresh
            // flag is consumed even on a forced refresh.
            if (isGroupPostCacheExpired(context, groupPostResult) || forceRefresh) {
                // The fetch here neither records nor deletes, because the whole directory is
                // cleared only after the reply proves normal. A failed refresh therefore leaves
                // the old cache in place.
                AppGroupPostResult tempResultInfo = null;
                switch (postListTabType) {
                    case Elected:
                    case Other:
                        tempResultInfo = fetchGroupPost(baseUrl, topicPK, false, false, postListTabType);
                        break;
                    case Newest:
                        tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, false, false);
                        break;
                    case Hotest:
                        tempResultInfo = fetchHottestGroupPost(baseUrl, topicPK, false, false);
                        break;
                    default:
                        tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, false, false);
                        break;
                }
                if (AppBasicProResult.isNormal(tempResultInfo)) {
                    //主动读取帖子列表刷新的情况下, 要删除该圈子的缓存目录
                    String cacheRootPath = getCachePath(topicPK);
                    cacheRootPath = helper.storagePath(cacheRootPath, this.context);
                    // Clears every cached page of this topic, not just this URL, so older pages
                    // cannot be mixed with the new first page. The new result is then written with
                    // a fresh timestamp.
                    helper.clearDirectory(cacheRootPath);
                    saveGroupPostWithTime(baseUrl, topicPK, tempResultInfo);
                    groupPostResult = tempResultInfo;
                }
            }
        } else {
            // With no usable cache there is nothing to keep, so the fetch deletes and records the
            // file itself, passing true for both flags.
            AppGroupPostResult tempResultInfo = null;
            switch (postListTabType) {
                case Elected:
                case Other:
                    tempResultInfo = fetchGroupPost(baseUrl, topicPK, true, true, postListTabType);
                    break;
                case Newest:
                    tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, true, true);
                    break;
                case Hotest:
                    tempResultInfo = fetchHottestGroupPost(baseUrl, topicPK, true, true);
                    break;
                default:
                    tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, true, true);
                    break;
            }
            if (AppBasicProResult.isNormal(tempResultInfo)) {
                groupPostResult = tempResultInfo;
            }
        }
        return groupPostResult;
    }
    /**
     * Fetches only when the cache is unusable, and then records the reply without deleting
     * anything first. Unlike loadGroupPostWithCache, it returns the fetch result even when that
     * result is not normal.
     */
    public AppGroupPostResult refreshGroupPost(String baseUrl, String topicPK, GroupPostLoader.PostListTab postListTabType){
        AppGroupPostResult groupPostResult = readGroupPostCache(baseUrl, topicPK);
        if(!AppBasicProResult.isNormal(groupPostResult)){
            AppGroupPostResult tempResultInfo = null;
            switch (postListTabType) {
                case Elected:
                case Other:
                    tempResultInfo = fetchGroupPost(baseUrl, topicPK, true, false, postListTabType);
                    break;
                case Newest:
                    tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, true, false);
                    break;
                case Hotest:
                    tempResultInfo = fetchHottestGroupPost(baseUrl, topicPK, true, false);
                    break;
                default:
                    tempResultInfo = fetchNewestGroupPost(baseUrl, topicPK, true, false);
                    break;
            }
            groupPostResult = tempResultInfo;
        }
        return groupPostResult;
    }

    /**
     * Returns an empty result, never null, when the URL yields an empty file name, no file is
     * obtained, or the file is empty. Because getOrCreateFile is used, a missing cache file may be
     * created empty by this read.
     */
    public AppGroupPostResult readGroupPostCache(String baseUrl, String topicPK) {

        AppGroupPostResult groupPostResult = new AppGroupPostResult();
        String fileName = cacheFileName(baseUrl);
        if (TextUtils.isEmpty(fileName)) {
            return new AppGroupPostResult();
        }
        File dataFile = helper.getOrCreateFile(getCachePath(topicPK), fileName, context);
        String jsonFile;
        if (dataFile != null) {
            jsonFile = helper.readFile(dataFile);
            if (!TextUtils.isEmpty(jsonFile)) {
                groupPostResult = AppBasicProResult.convertFromJsonString(groupPostResult, jsonFile);
            }
        }
        return groupPostResult;
    }

    /**
     * Returns null in three cases: when no file is obtained, when the file is empty, and when Gson
     * cannot parse the contents into a LikeCacheSnapshot. Callers must handle null.
     */
    public PostLikeStateStore.LikeCacheSnapshot readCachedData(String baseDir, String filename) {
        File localFile = helper.getOrCreateFile(baseDir, filename, context);
        String fileDatas;
        if (localFile != null) {
            fileDatas = helper.readFile(localFile);
            if (!TextUtils.isEmpty(fileDatas)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<PostLikeStateStore.LikeCacheSnapshot>() {
                    }.getType();
                    return gson.fromJson(fileDatas, type);
                } catch (Exception ignored) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    public void writeCachedData(String baseDir, String filename, PostLikeStateStore.LikeCacheSnapshot cacheSnapshot) {
        File localFile = helper.getOrCreateFile(baseDir, filename, context);
        String cache;
        Gson gson = new GsonBuilder().create();
        // The explicit TypeToken type pairs with the one used in readCachedData, so a snapshot
        // written here reads back as the same type.
        Type type = new TypeToken<PostLikeStateStore.LikeCacheSnapshot>() {
        }.getType();
        cache = gson.toJson(cacheSnapshot, type);
        helper.writeString(cache, localFile, false);
    }

    String getCacheDir() {
        // All caches in this class sit under StoragePaths.CACHE_DIR/topic-cache. Post lists use
        // one subdirectory per topic, while topic lists and comments sit directly in this
        // directory.
        return StoragePaths.CACHE_DIR + File.separator + "topic-cache";
    }

    //保存的帖子列表文件名
    String cacheFileName(String baseUrl) {
        // The file name depends only on the URL string, so two requests to the same URL share one
        // file whatever parameters were sent with them.
        return Md5Utils.md5Half(baseUrl);
    }

    //帖子列表缓存的路径
    String getCachePath(String topicPK) {
        // For example, topicPK "42" gives CACHE_DIR/topic-cache/42. The tab-info cache reuses this
        // with the fixed key "top_tab_info".
        return getCacheDir() + File.separator + topicPK;
    }

    /******
     * 圈子帖子讨论部分
     *********/
     //从服务器获取帖子的评论列表
    public AppGroupPostCommentResult fetchGroupPostComments(String url, HashMap<String, String> post) {
        // The reply is cached in the shared topic-cache directory, not a per-topic one, keyed by
        // the URL. This class never reads that file back.
        AppGroupPostCommentResult result = AppBasicProResult.convertFromWebResult(new AppGroupPostCommentResult(), networkManager.fetchWithParams(url, post));
        if (AppBasicProResult.isNormal(result)) {
            File datafile = helper.getOrCreateFile(getCacheDir(), cacheFileName(url), context);
            helper.writeString(result.toJson(), datafile, false);
        }
        return result;
    }

    //获取评论详情
    public AppPostCommentDetailResult fetchPostCommentDetail(String url) {
        // Sends no parameters beyond what the URL itself carries; the WithParams variant below is
        // the one that sends a parameter map.
        return AppBasicProResult.convertFromWebResult(new AppPostCommentDetailResult(), networkManager.fetch(url));
    }

    public AppPostCommentDetailResult fetchPostCommentDetailWithParams(String url, HashMap<String, String> params) {
        return AppBasicProResult.convertFromWebResult(new AppPostCommentDetailResult(), networkManager.fetchWithParams(url, params));
    }

    //获取帖子内容
    public AppPostContentResult fetchPostContent(String url){
        return AppBasicProResult.convertFromWebResult(new AppPostContentResult(), networkManager.fetch(url));
    }

    public AppGroupPostDetailResult fetchGroupPostDetail(String url, HashMap<String, String> params){
        return AppBasicProResult.convertFromWebResult(new AppGroupPostDetailResult(), networkManager.fetchWithParams(url, params));
    }

    /**
     * The same discussion_id parameter goes to either the subscribe URL or the cancel URL, chosen
     * by isSubscribe. The server's raw reply is returned without any change to the local caches.
     */
    public ApiResult subscribeGroup(String discussionPk,boolean isSubscribe){
        ApiResult cancelApiResult = null;
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);
        fetchParams.put("discussion_id",discussionPk);
        String subscribeUrl;
        if(isSubscribe){
            subscribeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_subscribe_url();
        }else{
            subscribeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_subscribe_cancel_url();
        }
        cancelApiResult = networkManager.fetchWithParams(subscribeUrl, fetchParams);
        return cancelApiResult;
    }

    //圈子举报
    public ApiResult reportPost(String discussionId
            , String postId, String commentId, String childCommentId) {
        // comment_id and child_comment_id are added only when non-empty, so a report on a whole
        // post carries just discussion_id and post_id.
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);
        fetchParams.put("discussion_id", discussionId);
        fetchParams.put("post_id", postId);
        if (!TextUtils.isEmpty(commentId)) {
            fetchParams.put("comment_id", commentId);
        }
        if (!TextUtils.isEmpty(childCommentId)) {
            fetchParams.put("child_comment_id", childCommentId);
        }
        fetchParams.put("report_type", "post");
        String reportUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getReport_url();
        // The report goes through NavigationUtils.openUrl with the built parameters instead of
        // networkManager, and the method always returns null.
        NavigationUtils.openUrl(context, fetchParams, reportUrl, false);
        return null;
    }

    //圈子留言：回复广场的帖子、楼中楼的留言、图片等
    public ApiResult addGroupComment(String discussionId
            , String postId
            , String commentId
            , String childCommentId
            , String content
            , String mediaIds
    ){
        ApiResult apiResult = null;
        //1.附加公共参数
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);
        //2.附加数据对应的sign签名
        fetchParams.putAll(SignUtils.buildSignedParams(discussionId, postId, commentId, childCommentId,content, mediaIds));

        fetchParams.put("discussion_id", discussionId);
        fetchParams.put("post_id", postId);
        fetchParams.put("comment_id", commentId);
        fetchParams.put("child_comment_id", childCommentId);

        // _uid is sent only when user info was stored; otherwise whatever the default parameters
        // hold for it is kept.
        SylatoInfoModel sylatoInfoModel  = SnsUserStore.readSylatoInfo(context);
        if(sylatoInfoModel != null) {
            String uid = sylatoInfoModel.getUid();
            fetchParams.put("_uid", uid);
        }
        fetchParams.put("content", content);
        fetchParams.put("media_ids", mediaIds);
        String addCommentUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_add_comment_url();
        // Uses fetchDefaultFlag rather than fetchWithParams; recordExposureStat is the only other
        // method here that does so.
        apiResult = networkManager.fetchDefaultFlag(addCommentUrl, fetchParams);
        return apiResult;
    }

    public AppTopicResult fetchTopics(String baseUrl, boolean subscribed,boolean needRemoveSubscribed) {
        AppTopicResult requestResult = new AppTopicResult();

        //获取请求的url和参数
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);

        // Worked cases: subscribed=true, needRemoveSubscribed=false sends except_subscribe=N.
        // subscribed=false sends except_recommend=Y. needRemoveSubscribed=true overwrites
        // except_subscribe with Y and adds from=post_label, whatever subscribed is.
        if (subscribed) {
            fetchParams.put("except_subscribe", "N");
        } else {
            fetchParams.put("except_recommend", "Y");
        }

        if(needRemoveSubscribed){
            fetchParams.put("except_subscribe","Y");
        }
        if (needRemoveSubscribed) {
            fetchParams.put("except_subscribe", "Y");
            fetchParams.put("from", "post_label");
        }
        requestResult = AppBasicProResult.convertFromWebResult(requestResult,
                networkManager.fetchWithParams(baseUrl, fetchParams));

        if (AppBasicProResult.isNormal(requestResult)) {
            String sdCardRootPath = getCacheDir();
            File datafile = helper.getOrCreateFile(sdCardRootPath, cacheFileName(baseUrl), context);
            // The timestamp is set before serialising so that isTopicExpired works on the copy
            // read back by readTopicsCache.
            requestResult.setObjectLastTime(System.currentTimeMillis());
            helper.writeString(requestResult.toJson(), datafile, false);
        }
        return requestResult;
    }
    //已订阅和推荐的帖子缓存
    public AppTopicResult readTopicsCache(String baseUrl){
        // Uses findFile rather than getOrCreateFile, so a read never creates the file. An empty or
        // missing file yields an empty result.
        AppTopicResult localData = new AppTopicResult();
        String sdCardRootPath = getCacheDir();
        File datafile = helper.findFile(sdCardRootPath, cacheFileName(baseUrl), context);
        String jsonData = helper.readFile(datafile);
        if (!TextUtils.isEmpty(jsonData)) {
            localData = AppBasicProResult.convertFromJsonString(localData, jsonData);
        }
        return localData;
    }

    public AppTopicResult fetchSubscribedTopics(String baseUrl, boolean needRemoveSubscribed) {
        AppTopicResult requestResult = new AppTopicResult();

        //获取请求的url和参数
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);

        if (needRemoveSubscribed) {
            fetchParams.put("from", "post_label");
        }

        requestResult = AppBasicProResult.convertFromWebResult(requestResult,
                networkManager.fetchWithParams(baseUrl, fetchParams));

        if (AppBasicProResult.isNormal(requestResult)) {
            String sdcardPath = getCacheDir();
            // Subscribed topics always use this fixed file name instead of a URL-derived one.
            // subscribeTopic, unsubscribeTopic and readSubscribedTopicsCache depend on that same
            // name.
            File datafile = helper.getOrCreateFile(sdcardPath, "subcribed-topics.zk", context);
            requestResult.setObjectLastTime(System.currentTimeMillis());
            helper.writeString(requestResult.toJson(), datafile, false);
        }

        return requestResult;
    }

    public AppTopicResult readSubscribedTopicsCache() {
        AppTopicResult localResult = new AppTopicResult();

        String cacheFolderPath = getCacheDir();
        File saveFile = helper.findFile(cacheFolderPath, "subcribed-topics.zk", context);
        String savedData = helper.readFile(saveFile);

        if(!TextUtils.isEmpty(savedData)){
            localResult = AppBasicProResult.convertFromJsonString(localResult, savedData);
        }
        return localResult;
    }

    public AppPromoteResult fetchPromote(String baseUrl, String subDir, String fileName) {
        AppPromoteResult requestResult = new AppPromoteResult();

        //获取请求的url和参数
        HashMap<String, String> fetchParams = ApiParamsUtils.getDefaultParams(context);

        // The raw reply is kept because the result is filled in two steps: the status via
        // fillWithWebServiceResult, then, only when that status is normal, the data through
        // getDataJson.
        ApiResult apiResult = networkManager.fetchWithParams(baseUrl, fetchParams);

        requestResult.fillWithWebServiceResult(apiResult);

        if (requestResult.isNormal()) {
            requestResult.fillWithJSONObject(apiResult.getDataJson());

            // Promotion caches live under the caller's subDir and fileName instead of topic-cache.
            // readPromoteCache must be given the same pair to find them.
            String sdcardPath = helper.storagePath(subDir, context);
            helper.writeToDir(sdcardPath, fileName, requestResult.toJson(), false);
        }

        return requestResult;
    }

    public AppPromoteResult readPromoteCache(String subDir, String fileName) {
        AppPromoteResult requestResult = new AppPromoteResult();

        String sdcardPath = helper.storagePath(subDir, context);
        String cachedStr = helper.readFileAt(sdcardPath, fileName);

        if (TextUtils.isEmpty(cachedStr)) {
            return requestResult;
        }

        // A non-empty cache is parsed with the result's own fromJson, not convertFromJsonString as
        // elsewhere.
        return requestResult.fromJson(cachedStr);
    }

    public boolean subscribeTopic(TopicModel topicModel){
        if(topicModel == null){
            return false;
        }
        //订阅的圈子单独存储
        TopicCache.addTopic(topicModel);

        //1.订阅的圈子列表内容变更
        AppTopicResult appTopicResult = readSubscribedTopicsCache();
        if(!AppBasicProResult.isNormal(appTopicResult)){
            return false;
        }
        ArrayList<TopicModel> subscribedTopicModels = appTopicResult.getTopicArrays();
        if(subscribedTopicModels == null){
            subscribedTopicModels = new ArrayList<>();
        }
        // Inserts at index 0 so the newest subscription comes first. The list is not checked for
        // an existing entry with the same pk.
        subscribedTopicModels.add(0,topicModel);
        appTopicResult.setTopicArrays(subscribedTopicModels);
        File cacheFile = helper.getOrCreateFile(getCacheDir(), "subcribed-topics.zk", context);
        boolean isSubscribedTopicsSaved = helper.writeString(appTopicResult.toJson(),cacheFile,false);
        //相应的发现圈子中的列表存储：把该圈子标记为暂时订阅
        if(isSubscribedTopicsSaved){
            //判断是否有缓存
            String baseUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl();
            AppTopicResult subscribeResult = readTopicsCache(baseUrl);
            if (AppBasicProResult.isNormal(subscribeResult)) {
                ArrayList<TopicModel> topicModels = subscribeResult.getTopicArrays();
                if(topicModels == null || topicModels.isEmpty()) {//发现圈子的缓存列表是空的
                    return true;
                }
                for (TopicModel topicModelObj : topicModels) {
                    if(topicModel.getPk().equals(topicModelObj.getPk())){
                        // Only the first discovery entry with this pk is marked; the loop returns
                        // straight after rewriting the file.
                        topicModelObj.setTempSubscribed(true);
                        File datafile = helper.getOrCreateFile(getCacheDir(), cacheFileName(SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl()), context);
                        return helper.writeString(subscribeResult.toJson(), datafile, false);
                    }
                }
            }
        }
        return false;
    }

    public boolean unsubscribeTopic(String topicPK) {
        if(TextUtils.isEmpty(topicPK)) {
            return false;
        }
        //取消订阅，把订阅缓存队列中的该圈子删除
        TopicCache.removeTopic(topicPK);

        //1. 取消关注，更新订阅列表中的缓存内容
        AppTopicResult appTopicResult = readSubscribedTopicsCache();
        if(!AppBasicProResult.isNormal(appTopicResult)){
            return false;
        }
        ArrayList<TopicModel> subscribedTopicModels = appTopicResult.getTopicArrays();
        if(subscribedTopicModels == null){
            return false;
        }
        Iterator<TopicModel> iterator = subscribedTopicModels.iterator();
        while (iterator.hasNext()) {
            TopicModel model = iterator.next();
            // topicPK comes first in the equals call, so a model with a null pk is skipped safely.
            // Only the first match is removed and moved to the discovery list, and then the
            // subscribed file is rewritten.
            if(topicPK.equals(model.getPk())) {
                iterator.remove();
                addToDiscussionCache(model);
                File cacheFile = helper.getOrCreateFile(getCacheDir(), "subcribed-topics.zk", context);
                return helper.writeString(appTopicResult.toJson(),cacheFile,false);
            }
        }
        return false;
    }

    private void addToDiscussionCache(TopicModel topicModel){
        if(topicModel == null){
            return;
        }
        //取消订阅，圈子发现列表中的数据加上
        AppTopicResult discussionResult = readTopicsCache(SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl());
        if (AppBasicProResult.isNormal(discussionResult)) {
            ArrayList<TopicModel> discussionsTopicModels = discussionResult.getTopicArrays();
            if(discussionsTopicModels == null){
                discussionsTopicModels = new ArrayList<>();
            }
            for(int i = 0; i < discussionsTopicModels.size(); i++) {
                TopicModel model = discussionsTopicModels.get(i);
                // Stops early if the discovery list already has this pk, which keeps it free of
                // duplicates.
                if(model != null && !TextUtils.isEmpty(model.getPk()) && model.getPk().equals(topicModel.getPk())) {
                    return;
                }
            }

            // The remind field is cleared before the model is placed first in the discovery list
            // and that list is saved.
            topicModel.setRemind(null);
            discussionsTopicModels.add(0,topicModel);
            File discussionFile = helper.getOrCreateFile(getCacheDir(), cacheFileName(SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl()), context);
            helper.writeString(discussionResult.toJson(),discussionFile,false);
        }
    }

    public ApiResult recordPostStat(String discussionId,String postId,String readLast,String pos,String posId, String sourcePosId){
        String requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getPost_stat_url();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.put("readlast", readLast);
        // source_pos_id is always put, even when empty, while pos and pos_id are added only when
        // non-empty.
        params.put("source_pos_id", sourcePosId);
        if (!TextUtils.isEmpty(pos)) params.put("pos", pos);
        if (!TextUtils.isEmpty(posId)) params.put("pos_id", posId);

        return networkManager.fetchWithParams(requestUrl, params);
    }

    public ApiResult recordExposureStat(String records){
        String dis_post_exposure_stat_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDis_post_exposure_stat_url();
        Map<String,String> param  = ApiParamsUtils.getDefaultParams(context);
        // records is passed through as given; this method does not build or check its format.
        param.put("records", records);
        return networkManager.fetchDefaultFlag(dis_post_exposure_stat_url,param);
    }

    //删除评论
    public ApiResult deleteGroupComment(String discussionId, String postId, String commentId, String childCommentId) {
        String requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_del_comment_url();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);

        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.put("comment_id", commentId);
        params.put("child_comment_id", childCommentId);
        // The signed map is added after the explicit ids, so on any shared key the signed value
        // wins. That is the reverse of the order in addGroupComment.
        params.putAll(SignUtils.buildSignedParams(discussionId, postId, commentId, childCommentId));
        return networkManager.fetchWithParams(requestUrl, params);
    }

    //删除帖子
    public ApiResult deleteGroupPost(String discussionId, String postId) {
        String requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_del_post_url();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);

        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        // As in deleteGroupComment, the signed map is added last and overrides the two explicit
        // ids if it shares their keys.
        params.putAll(SignUtils.buildSignedParams(discussionId, postId));
        return networkManager.fetchWithParams(requestUrl, params);
    }

    /*获取圈子顶部tab信息：缓存超过30分钟且有网络时重新请求*/
    public AppDiscussionTopTabResult getTopTabInfo(String baseUrl) {
        // Decision order: no usable cache means fetch and return that, or the empty cache if the
        // fetch fails. A fresh cache, or no network connection, returns the cache. Otherwise it
        // fetches and keeps the cache when the fetch fails.
        AppDiscussionTopTabResult localCache = readTopTabCache(baseUrl);
        boolean result;
        AppDiscussionTopTabResult appDiscussionTopTabResult;
        if (!AppBasicProResult.isNormal(localCache)) {
            appDiscussionTopTabResult = fetchTopTabInfo(baseUrl);
            result = AppBasicProResult.isNormal(appDiscussionTopTabResult);
            if (result) {
                localCache = appDiscussionTopTabResult;
            }
            return localCache;
        } else {
            AppDiscussionTopTabResult tempResult = localCache;
            // 1800000 ms is 30 minutes. For example, a cache stamped 20 minutes ago is returned
            // without any request.
            boolean expired = isResultStale(context, localCache, 1800000L);
            if (!expired || !NetworkUtils.isNetworkConnected(context)) {
                return localCache;
            }

            appDiscussionTopTabResult = fetchTopTabInfo(baseUrl);
            result = AppBasicProResult.isNormal(appDiscussionTopTabResult);
            if (result) {
                localCache = appDiscussionTopTabResult;
            } else {
                localCache = tempResult;
            }
        }
        return localCache;
    }

    private AppDiscussionTopTabResult fetchTopTabInfo(String baseUrl) {
        AppDiscussionTopTabResult result;
        // Unlike the other requests here, this uses getBaseParams with true instead of
        // getDefaultParams.
        Map<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        ApiResult response = networkManager.fetchWithParams(baseUrl, params);
        result = new AppDiscussionTopTabResult();
        if (response != null && response.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, response);
            // The timestamp is set here and again inside saveTopTabInfo; the saved copy carries
            // the later of the two.
            result.setObjectLastTime(System.currentTimeMillis());
            saveTopTabInfo(baseUrl, result);
        }
        return result;
    }

    private AppDiscussionTopTabResult readTopTabCache(String baseUrl) {
        AppDiscussionTopTabResult result = new AppDiscussionTopTabResult();

        // Tab info is cached under the pseudo-topic directory top_tab_info, in a file named from
        // the URL.
        File dataFile = helper.getOrCreateFile(getCachePath("top_tab_info"), cacheFileName(baseUrl), context);
        String fileDatas;
        if (dataFile != null) {
            fileDatas = helper.readFile(dataFile);
            if (!TextUtils.isEmpty(fileDatas)) {
                result = AppBasicProResult.convertFromJsonString(result, fileDatas);
            }
        }
        return result;
    }

    void saveTopTabInfo(String baseUrl, AppBasicProResult tempResultInfo) {
        tempResultInfo.setObjectLastTime(System.currentTimeMillis());
        File datafile = helper.getOrCreateFile(getCachePath("top_tab_info"), cacheFileName(baseUrl), context);
        helper.writeString(tempResultInfo.toJson(), datafile, false);
    }

    public boolean isResultStale(Context context, AppBasicProResult result, long refreshInterval) {
        long lastUpdateTime = result.getObjectLastTime();
        long currentTime = System.currentTimeMillis();
        // A stamp later than the current time also counts as stale, so a clock moved backwards
        // forces a refresh instead of keeping the cache indefinitely.
        return currentTime < lastUpdateTime || currentTime - lastUpdateTime > refreshInterval;
    }

    /**
     * 请求某条帖子的点赞列表
     *
     * @param discussionId 圈子id
     * @param postId       帖子id
     * @return 帖子点赞列表
     */
    public AppThemeContextLikeList fetchPostLikeList(String discussionId, String postId) {
        // Only four parameters are sent, not the full default set: the two ids, plus _uid and
        // _udid copied from the default parameters. A key missing from the defaults is sent as
        // null.
        Map<String, String> prames = new HashMap<>();
        Map<String, String> tempPrames = ApiParamsUtils.getDefaultParams(context.getApplicationContext());
        AppThemeContextLikeList requestResult = new AppThemeContextLikeList();

        prames.put("discussion_id", discussionId);
        prames.put("post_id", postId);
        prames.put("_uid", tempPrames.get("_uid"));
        prames.put("_udid", tempPrames.get("_udid"));
        requestResult = AppBasicProResult.convertFromWebResult(requestResult, networkManager.fetchWithParams(SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_like_post_list_url(), prames));
        return requestResult;
    }
}
