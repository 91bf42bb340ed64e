/*
 * Loads post, comment, account, like and post-list data on a background thread, choosing the work
 * by the loader id, which maps to a LoadType code. loadInBackground reads its inputs from the args
 * Bundle, builds default request parameters and calls DiscussionPostRepository. Post-list results
 * go through PostLikeStateStore (loadCache, then applyResult) before they are returned. The Topics
 * tab fills one Bundle in a fixed order: promote data, then the topic list, then the subscribed
 * posts, where an earlier failure forces the later steps to use cache only. The lifecycle
 * overrides keep the last delivered result in cachedData and reload only when content changed or
 * nothing is cached.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * The result type is Object because the load types return different models or a Bundle, so callers
 * must cast according to the id they started the loader with.
 */
public class GroupPostLoader extends AsyncTaskLoader<Object> {
    /**
     * Each code equals a loader id, which loadInBackground reads with getId() and maps back
     * through fromCode.
     */
    public enum LoadType {
        isLoadPostByFullUrl(0),
        isLoadCommentInit(1),
        isLoadCommentNext(2),
        isLoadAccount(3),
        isloadPostByUserMessage(4),
        isLoadPostList(5),
        isFirstLoadPostList(6),
        isLoadMorePostList(7),
        isReloadCommentinit(8),
        isDeletedPost(9),
        initLikeList(10),
        isRefreshPostList(11),
        isPullToRefreshPostList(12),
        isAutoRefreshPostList(13);

        public int code;

        LoadType(int code) {
            this.code = code;
        }

        public static LoadType fromCode(int code) {
            for (LoadType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            // An unknown code falls back to the initial comment load, so a loader started with an
            // unmapped id (for example 42) still fetches comments instead of returning null.
            return isLoadCommentInit;
        }
    }

    /**
     * tabValue is the int the caller stores under "is_hot_tab_flag" in the args.
     */
    public enum PostListTab {
        Hotest(0),
        Newest(1),
        Elected(2),
        Other(3),
        Topics(4);

        public int tabValue;

        PostListTab(int tabValue) {
            this.tabValue = tabValue;
        }

        public static PostListTab fromValue(int value) {
            for (PostListTab tab : values()) {
                if (tab.tabValue == value) {
                    return tab;
                }
            }
            // An unknown tab value falls back to Newest, which loads from the topic's own API url.
            return Newest;
        }
    }

    /**
     * The last result passed to deliverResult; while it is non-null, onStartLoading starts no new
     * load unless content has changed.
     */
    private Object cachedData;
    /**
     * Holds the inputs for every load type, and the keys read depend on the loader id.
     */
    private Bundle args;

    public GroupPostLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    public Object loadInBackground() {
        Object result = null;
        DiscussionPostRepository repository = new DiscussionPostRepository(getContext());
        
        // Read for every id, but only the post, comment, delete and like-list cases use it, and
        // they call it without a null check.
        GroupPostModel groupModel = (GroupPostModel) args.getParcelable("group_post_arg_key");
        boolean reverseCommentFlag = args.getBoolean("group_post_reverse_comment", false);
        boolean starterCommentFlag = args.getBoolean("group_post_starter_comment", false);
        int loadType = getId();
        // Built fresh for each load, so the sort and list_type entries added below never carry
        // over into another load.
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(getContext());

        switch (LoadType.fromCode(loadType)) {
            case isLoadPostByFullUrl:
                result = repository.fetchPostContent(groupModel.getPostContentUrl());
                break;
            case isLoadCommentInit: {
                String initUrl = groupModel.getPostListUrl();
                // The reverse flag asks for descending order and the starter flag asks for the
                // author's comments only; both can apply together.
                if (reverseCommentFlag) {
                    params.put("sort", "desc");
                }
                if (starterCommentFlag) {
                    params.put("list_type", "author_only");
                }
                AppGroupPostCommentResult commentResult = repository.fetchGroupPostComments(initUrl, params);
                result = commentResult;
                // The redirect url from the common API info is attached after the fetch, so this
                // case needs a non-null comment result.
                commentResult.setUrlRedirect(UrlUtils.getDefaultUrl(
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getUrl_redirect()));
                SnsUserStore.readSylatoInfo(getContext());
                break;
            }
            case isLoadCommentNext:
                result = repository.fetchGroupPostComments(args.getString("group_comment_next_url_key"), params);
                break;
            case isLoadAccount:
                result = SocialAccountUtils.getEnableSocialAccount(getContext());
                break;
            case isloadPostByUserMessage: {
                String url = args.getString("group_post_preload_url_key");
                // Without a preload url nothing is fetched and the result stays null.
                if (!TextUtils.isEmpty(url)) {
                    result = repository.fetchGroupPostDetail(url, params);
                }
                break;
            }
            case isPullToRefreshPostList:
            case isRefreshPostList:
            case isLoadPostList: {
                // The plain, refresh and pull-to-refresh variants share this path, and the tab
                // value chooses the source.
                int tabValue = args.getInt("is_hot_tab_flag");
                TopicModel topicModel = (TopicModel) args.getParcelable("TOPIC_MODEL");
                PostListTab tab = PostListTab.fromValue(tabValue);
                switch (tab) {
                    case Hotest:
                        String hotUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGet_post_hot_url();
                        // The hot tab ignores the topic's own url and uses the shared hot-post url
                        // with the topic pk.
                        result = repository.fetchHottestGroupPost(hotUrl, topicModel.getPk(), true, true);
                        break;
                    case Topics:
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_get_post_subscribe_url();
                        Bundle topicsBundle = new Bundle();
                        // The steps are chained: promote failing makes the topic list cache-only,
                        // and either failing makes the posts cache-only. For example, if promote
                        // succeeds but the topic list is not normal, the posts come only from
                        // cache.
                        boolean promoteSuccess = loadDiscussionPromote(repository, topicsBundle);
                        boolean topicListSuccess = loadTopicList(topicsBundle, repository, !promoteSuccess);
                        boolean postListSuccess = promoteSuccess && topicListSuccess;
                        AppGroupPostResult topicsResult = loadSubscribedPosts(topicsBundle, !postListSuccess, topicModel.getPk(), repository);
                        PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                        PostLikeStateStore.getInstance(getContext()).applyResult(topicsResult);
                        // Returns the Bundle directly and skips the like-state step after the
                        // switch, since the subscribed posts were already applied above.
                        return topicsBundle;
                    case Elected:
                        String electedUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGet_post_selected_url();
                        result = repository.fetchGroupPost(electedUrl, topicModel.getPk(), true, true, tab);
                        break;
                    case Other:
                    case Newest:
                        String nextPageUrl = topicModel.getApiUrl();
                        if (!TextUtils.isEmpty(nextPageUrl)) {
                            result = repository.fetchGroupPost(nextPageUrl, topicModel.getPk(), true, true, tab);
                        }
                        break;
                }
                // For Newest or Other with an empty topic url, result is still null when it
                // reaches here.
                PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                PostLikeStateStore.getInstance(getContext()).applyResult(result);
                return result;
            }
                
            case isAutoRefreshPostList: {
                int autoRefreshTab = args.getInt("is_hot_tab_flag");
                TopicModel topicModel = (TopicModel) args.getParcelable("TOPIC_MODEL");
                // Auto refresh only acts on the Topics tab. Any other tab breaks out with a null
                // result.
                if (PostListTab.fromValue(autoRefreshTab) == PostListTab.Topics) {
                    String autoUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_get_post_subscribe_url();
                    Bundle autoBundle = new Bundle();
                    autoBundle.putParcelable("postlist_content_datas_key",
                        repository.fetchGroupPost(autoUrl, topicModel.getPk(), true, true, PostListTab.Topics));
                    PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                    PostLikeStateStore.getInstance(getContext()).applyResult(autoBundle);
                    result = autoBundle;
                }
                break;
            }
                
            case isLoadMorePostList: {
                String loadMoreUrl = args.getString("NEXT_PAGE_URL");
                int tabType = args.getInt("is_hot_tab_flag");
                // With no next-page url, nothing is fetched and null is returned.
                if (!TextUtils.isEmpty(loadMoreUrl)) {
                    TopicModel loadMoreTopic = (TopicModel) args.getParcelable("TOPIC_MODEL");
                    result = repository.refreshGroupPost(loadMoreUrl, loadMoreTopic.getPk(), PostListTab.fromValue(tabType));
                    PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                    PostLikeStateStore.getInstance(getContext()).applyResult(result);
                }
                break;
            }
                
            case isDeletedPost:
                result = repository.deleteGroupPost(groupModel.getGroupId(), groupModel.getPk());
                break;
                
            case isFirstLoadPostList: {
                Bundle firstLoadBundle = new Bundle();
                int firstTabValue = args.getInt("is_hot_tab_flag");
                // Computed before the topic null check and may go to the network; see
                // getSubscribedFlag.
                firstLoadBundle.putInt("postlist_subscribed_flag_key", getSubscribedFlag());
                TopicModel firstTopicModel = (TopicModel) args.getParcelable("TOPIC_MODEL");
                // A missing topic returns null instead of the bundle, so the flag stored above is
                // discarded.
                if (firstTopicModel == null) {
                    return null;
                }
                String firstPageUrl = null;
                switch (PostListTab.fromValue(firstTabValue)) {
                    case Hotest:
                        firstPageUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGet_post_hot_url();
                        break;
                    case Topics:
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_get_post_subscribe_url();
                        boolean promoteSuccess = loadDiscussionPromote(repository, firstLoadBundle);
                        boolean topicListSuccess = loadTopicList(firstLoadBundle, repository, !promoteSuccess);
                        boolean postListSuccess = promoteSuccess && topicListSuccess;
                        AppGroupPostResult topicsResult = loadSubscribedPosts(firstLoadBundle, !postListSuccess, firstTopicModel.getPk(), repository);
                        PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                        PostLikeStateStore.getInstance(getContext()).applyResult(topicsResult);
                        return firstLoadBundle;
                    case Elected:
                        firstPageUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGet_post_selected_url();
                        // The Elected tab also stores promote data under
                        // load_recommended_promote_key before its posts load.
                        loadRecommendedPromote(repository, firstLoadBundle, firstPageUrl, firstTopicModel.getPk());
                        break;
                    case Other:
                    case Newest:
                        firstPageUrl = firstTopicModel.getApiUrl();
                        break;
                }
                // Topics has already returned. For the other tabs, an empty url (Newest or Other
                // on a topic without an API url) leaves only the subscribed flag in the bundle,
                // plus promote data for Elected.
                if (!TextUtils.isEmpty(firstPageUrl)) {
                    // Defaults to false when the caller omits the key, and the value is passed on
                    // to the repository together with the tab.
                    boolean directlyFromNet = args.getBoolean("directly_load_from_net", false);
                    AppGroupPostResult postResult = repository.loadGroupPostWithCache(firstPageUrl, firstTopicModel.getPk(), getContext(), directlyFromNet, PostListTab.fromValue(firstTabValue));
                    firstLoadBundle.putParcelable("postlist_content_datas_key", postResult);
                    PostLikeStateStore.getInstance(getContext()).loadCache(repository);
                    PostLikeStateStore.getInstance(getContext()).applyResult(postResult);
                }
                return firstLoadBundle;
            }
                
            case initLikeList:
                result = repository.fetchPostLikeList(groupModel.getGroupId(), groupModel.getPk());
                break;
                
            // Uses the same parameters as the initial comment load, but skips the redirect url and
            // the user-store read.
            case isReloadCommentinit: {
                String reloadUrl = groupModel.getPostListUrl();
                if (reverseCommentFlag) {
                    params.put("sort", "desc");
                }
                if (starterCommentFlag) {
                    params.put("list_type", "author_only");
                }
                result = repository.fetchGroupPostComments(reloadUrl, params);
                break;
            }

            default:
                break;
        }
        
        return result;
    }

    /**
     * With cacheOnly set, only the cached topics are used; otherwise the network result is preferred
     * and the cache serves as fallback.
     */
    private boolean loadTopicList(Bundle resultBundle, DiscussionPostRepository repository, boolean cacheOnly) {
        // Login decides both the source and the bundle key. Logged-in users get subscribed topics
        // under load_subscribed_topics_key, and others get recommended topics under
        // load_recommended_topics_key.
        boolean hasLogin = AppSettings.getInstance(getContext()).hasLoginUid();
        AppTopicResult topicResult;
        String cacheKey, apiUrl;
        
        if (hasLogin) {
            apiUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
            cacheKey = "load_subscribed_topics_key";
            topicResult = repository.readSubscribedTopicsCache();
        } else {
            apiUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl();
            cacheKey = "load_recommended_topics_key";
            topicResult = repository.readTopicsCache(apiUrl);
        }
        // Expiry is judged on the cached value before any fetch, so a failed fetch can fall back
        // only to a cache that is still fresh.
        boolean isExpired = repository.isTopicExpired(topicResult);
        
        if (cacheOnly) {
            // In cache-only mode the web flag is always false.
            resultBundle.putBoolean("load_topics_web_ok_key", false);
            if (isExpired) {
                // An expired cache is replaced by a new, empty AppTopicResult instead of being
                // shown.
                topicResult = new AppTopicResult();
            }
            resultBundle.putParcelable(cacheKey, topicResult);
            return AppBasicProResult.isNormal(topicResult);
        } else {
            AppTopicResult refreshedResult;
            
            if (hasLogin) {
                refreshedResult = repository.fetchSubscribedTopics(apiUrl, false);
            } else {
                refreshedResult = repository.fetchTopics(apiUrl, true, false);
            }
            
            boolean success = AppBasicProResult.isNormal(refreshedResult);
            resultBundle.putBoolean("load_topics_web_ok_key", success);
            
            // The fallback order is: a normal network result, else the unexpired cache, else an
            // empty result. For example, if the fetch fails and the cache is fresh, the cached
            // topics are used and load_topics_web_ok_key is false.
            AppTopicResult finalResult = success ? refreshedResult : (isExpired ? new AppTopicResult() : topicResult);
            
            if (hasLogin) {
                // For logged-in users the more-topics url becomes the next url of whichever result
                // was chosen, whether fresh, cached or empty.
                ChannelUrlModel urlModel = new ChannelUrlModel();
                urlModel.setNext_url(SnsApiService.getInstance().getCommonApiResult().getInfo().getMoreDiscussionUrl());
                finalResult.setInfoObj(urlModel);
            }
            
            resultBundle.putParcelable(cacheKey, finalResult);
            // The return follows the chosen result, so a fresh, valid cache yields true even when
            // the fetch failed.
            return AppBasicProResult.isNormal(finalResult);
        }
    }

    /**
     * Loads the subscribed post list with the same fallback as loadTopicList. It writes the list
     * under postlist_content_datas_key and the network outcome under load_post_list_web_ok_key,
     * and returns the chosen list so the caller can apply like state.
     */
    private AppGroupPostResult loadSubscribedPosts(Bundle resultBundle, boolean cacheOnly, String topicPk, 
                                                 DiscussionPostRepository repository) {
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_get_post_subscribe_url();
        AppGroupPostResult cachedResult = repository.readGroupPostCache(url, topicPk);
        boolean cacheExpired = repository.isGroupPostExpired(cachedResult);
        
        if (cacheOnly) {
            if (cacheExpired) {
                cachedResult = new AppGroupPostResult();
            }
            resultBundle.putParcelable("postlist_content_datas_key", cachedResult);
            resultBundle.putBoolean("load_post_list_web_ok_key", false);
            return cachedResult;
        } else {
            AppGroupPostResult freshResult = repository.fetchGroupPost(url, topicPk, true, true, PostListTab.Topics);
            boolean isSuccess = AppBasicProResult.isNormal(freshResult);
            AppGroupPostResult finalResult = isSuccess ? freshResult : (cacheExpired ? new AppGroupPostResult() : cachedResult);
            
            resultBundle.putBoolean("load_post_list_web_ok_key", isSuccess);
            resultBundle.putParcelable("postlist_content_datas_key", finalResult);
            return finalResult;
        }
    }

    /**
     * Unlike the other helpers, this one always tries the network. The fetched result has isNormal
     * called on it without a null check, so fetchPromote must return an object.
     */
    private boolean loadDiscussionPromote(DiscussionPostRepository repository, Bundle resultBundle) {
        AppPromoteResult cachedPromote = repository.readPromoteCache(StoragePaths.CACHE_DIR, 
            "DiscussionListPromote.zk");
        boolean isExpired = repository.isPromoteExpired(cachedPromote);
        
        String promoteUrl = "http://news.example/app/discussion_list_promote.php";
        AppPromoteResult freshPromote = repository.fetchPromote(promoteUrl, StoragePaths.CACHE_DIR, 
            "DiscussionListPromote.zk");
        boolean isSuccess = freshPromote.isNormal();
        
        resultBundle.putBoolean("load_recommended_promote_web_ok_key", freshPromote.isNormal());
        
        // The fallback order is: fresh promote, else the unexpired cache, else an empty
        // AppPromoteResult.
        AppPromoteResult finalResult = isSuccess ? freshPromote : (isExpired ? new AppPromoteResult() : cachedPromote);
        resultBundle.putParcelable("load_recommended_promote_key", finalResult);
        
        // Callers use this return to decide whether the topic list may fetch from the network.
        return finalResult.isNormal();
    }

    /**
     * Reads the cached elected post list only to judge freshness. The promote data is fetched
     * again only when that list has expired, and otherwise comes from its own cache.
     */
    private void loadRecommendedPromote(DiscussionPostRepository repository, Bundle resultBundle, String url, String topicPk) {
        AppGroupPostResult postResult = repository.readGroupPostCache(url, topicPk);
        boolean isExpired = repository.isGroupPostCacheExpired(getContext(), postResult);
        
        AppPromoteResult promoteResult;
        if (isExpired) {
            String promoteUrl = "http://news.example/app/discussion_promote.php";
            promoteResult = repository.fetchPromote(promoteUrl, StoragePaths.DATA_STR_DIR, 
                "DiscussionPromote.zk");
        } else {
            promoteResult = repository.readPromoteCache(StoragePaths.DATA_STR_DIR, 
                "DiscussionPromote.zk");
        }
        
        resultBundle.putParcelable("load_recommended_promote_key", promoteResult);
    }

    /**
     * Returns 1 when the args mark the topic as followed or its pk appears among the subscribed
     * topics, and 0 otherwise. It may fetch from the network on the loader thread when the cache
     * is not normal.
     */
    private int getSubscribedFlag() {
        // Check if explicitly marked as subscribed
        if (args.getBoolean("TOPIC_ACTTENTION", false)) {
            return 1;
        }
        
        // Get topic model from args
        TopicModel topic = (TopicModel) args.getParcelable("TOPIC_MODEL");
        if (topic == null) {
            return 0;
        }
        
        // Get topic ID and validate
        String topicId = topic.getPk();
        if (TextUtils.isEmpty(topicId)) {
            return 0;
        }
        
        DiscussionPostRepository repository = new DiscussionPostRepository(getContext());
        AppTopicResult subscribedResult = repository.readSubscribedTopicsCache();
        
        // If cache is invalid and network is available, fetch from network
        if (!AppBasicProResult.isNormal(subscribedResult) && NetworkUtils.isNetworkConnected(getContext())) {
            String subscribeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
            subscribedResult = repository.fetchSubscribedTopics(subscribeUrl, false);
        }
        
        // Check if topic is in subscribed topics
        if (AppBasicProResult.isNormal(subscribedResult)) {
            ArrayList<TopicModel> topics = subscribedResult.getTopicArrays();
            if (topics != null && !topics.isEmpty()) {
                for (int i = 0; i < topics.size(); i++) {
                    // topicId is known to be non-empty here, so calling equals on it cannot throw
                    // even if a listed pk is null.
                    if (topicId.equals(topics.get(i).getPk())) {
                        return 1;
                    }
                }
            }
        }
        
        return 0;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // takeContentChanged also clears the changed flag, so one change triggers one reload.
        if (takeContentChanged() || cachedData == null) {
            try {
                forceLoad();
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Stopping cancels any running load instead of letting it finish.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset stops loading and drops the cached result, so the next start loads again.
        onStopLoading();
        if (cachedData != null) {
            releaseResult(cachedData);
            cachedData = null;
        }
    }

    @Override
    public void deliverResult(Object object) {
        // Results that arrive after a reset are released and never stored.
        if (isReset()) {
            if (object != null) {
                releaseResult(object);
            }
            return;
        }
        Object oldData = cachedData;
        cachedData = object;
        if (isStarted()) {
            super.deliverResult(object);
        }
        // The old result is released only after the new one is stored, and never when the same
        // object is delivered again.
        if (oldData != null && oldData != object) {
            releaseResult(oldData);
        }
    }

    /**
     * Hook for freeing a result. Its body is empty, so release calls do nothing unless a subclass
     * overrides it.
     */
    protected void releaseResult(Object cachedData) {
    }
}
