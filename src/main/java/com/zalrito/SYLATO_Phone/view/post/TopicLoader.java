/*
 * Loads data for the topic screens on a background thread, choosing the work by the loader id. It
 * can fetch the recommended list, its next page, the subscribed list or both, read the local
 * caches, or fetch the top tab info. Most paths return a Bundle holding
 * "load_recommended_data_key" and/or "load_subscribed_data_key". The tab path returns the
 * repository's value as is, so the consumer must know which id it started. Lists from isRcmdInit
 * and isNextLoader are marked against the subscribed list, and subscribed fetches refresh
 * TopicCache. The last delivered result is kept in cachedResult and delivered again when loading
 * restarts.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;

/**
 * 【问吧】AsyncTaskLoader
 */
public class TopicLoader extends AsyncTaskLoader<Object> {

    /**
     * Last result passed to deliverResult; onStartLoading hands it over at once, and onReset
     * clears it.
     */
    private Object cachedResult;

    private Context context;
    private DiscussionPostRepository requester;
    /**
     * Read only by the isNextLoader path, which takes the next-page URL from it; the other types
     * never touch it.
     */
    Bundle args;

    public TopicLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        requester = new DiscussionPostRepository(context);
    }

    @Override
    public Object loadInBackground() {
        Bundle result = null;
        // getId() is the id the loader was created with. fromCode maps it to a type, and an
        // unknown id such as 4 falls back to isRcmdInit.
        switch (LoaderType.fromCode(getId())) {
            case isLoadInit:
                //拉取问吧初始化数据
                String subs_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
                AppTopicResult subs = requester.fetchSubscribedTopics(subs_url, false);
                // The subscribed cache is refreshed as soon as the list is fetched, as its file is, so
                // that a follow ending while the circles are fetched stays in it.
                TopicCache.setTopicsFromResult(subs);//问吧已订阅更新
                String topic_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl();
                AppTopicResult topics = requester.fetchTopics(topic_url, true, false);
                String more_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getMoreDiscussionUrl();
                ChannelUrlModel next_infoObj = new ChannelUrlModel();
                next_infoObj.setNext_url(more_url);
                // The more-discussion URL rides along as next_url, the paging link for this list.
                // Unlike isRcmdInit, this path does not mark subscribed topics.
                topics.setInfoObj(next_infoObj);
                result = new Bundle();
                result.putParcelable("load_recommended_data_key", topics);
                result.putParcelable("load_subscribed_data_key", subs);
                break;
            case isNextLoader:
                //拉取下一页数据
                String next_url = args.getString("args_more_next_uri_key");
                // The result carries only the recommended key, and its topics are marked against
                // the subscribed list before returning.
                AppTopicResult next_topics = requester.fetchTopics(next_url,false,false);
                result = new Bundle();
                result.putParcelable("load_recommended_data_key", next_topics);
                //设置订阅状态
                this.markSubscribedTopics(next_topics);
                break;
            case isRcmdInit:
                //拉取推荐问吧列表
                String topic_init_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl();
                AppTopicResult topics_list = requester.fetchTopics(topic_init_url, true, false);
                //检查是否有订阅过问吧
                markSubscribedTopics(topics_list);
                String topic_more_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getMoreDiscussionUrl();
                result = new Bundle();
                ChannelUrlModel infoObj = new ChannelUrlModel();
                infoObj.setNext_url(topic_more_url);
                topics_list.setInfoObj(infoObj);
                result.putParcelable("load_recommended_data_key", topics_list);
                break;
            // A first load and a refresh of the subscribed list do exactly the same work here.
            case isSubInit:
            case isSubRefresh:
                //拉取已订阅问吧列表
                String subscribed_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
                AppTopicResult subscribed = requester.fetchSubscribedTopics(subscribed_url, false);
                result = new Bundle();
                result.putParcelable("load_subscribed_data_key", subscribed);
                //问吧已订阅更新
                TopicCache.setTopicsFromResult(subscribed);
                break;
            case isSyncLocal:
                //读取本地数据
                return loadLocalTopics();
            case isTopicTopTabLoader:
                //拉取问吧顶部tab
                String tab_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_tab_info_url();
                // On tablets the URL comes from UrlHelper instead of the server-provided tab URL.
                String tab_url_pad = SYLATOApplication.isTabletDevice?UrlHelper.getDiscussionTabUrl():tab_url;
                // Returned unwrapped, not in a Bundle, so this id's result has a different type
                // from the others.
                return requester.getTopTabInfo(tab_url_pad);
        }
        return result;
    }

    /**
     * 问吧标记订阅状态
     */
    private void markSubscribedTopics(AppTopicResult appTopicResult){
        // Sets the temporary subscribed flag on each topic whose pk matches one in the subscribed
        // list. It only ever sets the flag to true, never clears it, and does nothing unless the
        // result is normal and a user is logged in.
        if (AppBasicProResult.isNormal(appTopicResult)) {//topicResult数据正常
            if (AppSettings.getInstance(context).hasLoginUid()) {//已登录的用户执行更新问吧订阅状态
                // The subscribed list comes from the local cache first. Only when that is not
                // normal is it fetched from the network, which can block this background call on
                // I/O.
                AppTopicResult subscribedTopicResult = requester.readSubscribedTopicsCache();
                if(!AppBasicProResult.isNormal(subscribedTopicResult)){
                    String subscribedTopicUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
                    subscribedTopicResult = requester.fetchSubscribedTopics(subscribedTopicUrl,false);
                }
                if (AppBasicProResult.isNormal(subscribedTopicResult)) {//subscribedTopicResult数据正常
                    ArrayList<TopicModel> topicArrays = appTopicResult.getTopicArrays();
                    ArrayList<TopicModel> subscribedArrays = subscribedTopicResult.getTopicArrays();
                    // A null or empty list on either side means nothing can match, so no flag
                    // changes.
                    if(topicArrays == null || subscribedArrays == null || topicArrays.isEmpty() || subscribedArrays.isEmpty()){
                        return;
                    }
                    for (TopicModel topicModel : topicArrays) {//匹配两个列表的数据，执行更新问吧订阅状态
                        int subscribedSize = subscribedArrays.size();
                        boolean isFind = false;
                        // Counts down from size to 1 and reads index-1: with three subscribed
                        // topics it checks indices 2, 1, 0. Each topic costs up to one pass over
                        // the subscribed list.
                        for (int subscribedIndex = subscribedSize;subscribedIndex > 0; subscribedIndex--) {
                            TopicModel topicModel2 = subscribedArrays.get(subscribedIndex-1);
                            if (topicModel.getPk().equals(topicModel2.getPk())) {
                                isFind =true;
                                break;
                            }
                        }
                        if (isFind) {
                            topicModel.setTempSubscribed(true);
                        }
                    }

                }
            }
        }
    }

    /**
     * Loader 类型，与 getId() 对应
     */
    public enum LoaderType {
        //拉取已订阅问吧列表
        isSubInit(1),
        //拉取推荐列表
        isRcmdInit(2),
        //拉取下一页数据
        isNextLoader(3),
        //拉取顶部tab数据
        isTopicTopTabLoader(5),
        //刷新已订阅问吧列表数据
        isSubRefresh(6),
        //拉取初始化的已订阅和推荐问吧列表
        isLoadInit(7),
        //从本地读取数据
        isSyncLocal(8);
        public int code;

        LoaderType(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the seven types; values() builds a new array on every call.
         */
        public static LoaderType fromCode(int code) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].code == code) {
                    return values()[i];
                }
            }
            return isRcmdInit;
        }
    }

    /**
     * Hook for results that are dropped or replaced; it does nothing here, so a release just drops
     * the reference.
     */
    protected void releaseResult(Object o) {
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A cached result is delivered immediately, before any reload starts.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        // Reloads when content was marked changed or nothing is cached yet, as on the first start.
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cache is cleared.
        onStopLoading();
        if (cachedResult != null) {
            releaseResult(cachedResult);
            cachedResult = null;
        }
    }

    @Override
    public void deliverResult(Object data) {
        // After a reset, a late result is released instead of being stored or delivered.
        if (isReset() && data != null) {
            releaseResult(data);
            return;
        }
        Object oldResult = cachedResult;
        cachedResult = data;
        // The result is stored even while stopped, so onStartLoading can deliver it later; it is
        // passed on only while started.
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is released only when it is a different object, so delivering the same
        // result twice does not release it.
        if (oldResult != null && oldResult != data) {
            releaseResult(oldResult);
        }
    }

    /**
     * 读本地数据
     */
    private Object loadLocalTopics(){
        Bundle result = new Bundle();
        AppTopicResult subscribedTopicResult = requester.readSubscribedTopicsCache();
        String subscribedUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussionListUrl();
        // The recommended list is read from the cache keyed by the discussion list URL, and the
        // subscribed list from its own cache.
        AppTopicResult topicResult = requester.readTopicsCache(subscribedUrl);
        String moreUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getMoreDiscussionUrl();
        ChannelUrlModel nextInfoObj = new ChannelUrlModel();
        nextInfoObj.setNext_url(moreUrl);
        // The same next_url as the network paths, so paging still works after a cache-only load.
        topicResult.setInfoObj(nextInfoObj);
        result.putParcelable("load_recommended_data_key", topicResult);
        result.putParcelable("load_subscribed_data_key", subscribedTopicResult);
        return result;
    }
}
