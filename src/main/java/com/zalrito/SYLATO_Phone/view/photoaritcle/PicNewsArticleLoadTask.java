/*
 * Loads one page of picture-news articles for a category on a background thread and reports to a
 * PicNewsLoadCallback. One constructor sets up channel mode, which reads a cached page and falls
 * back to the category's next URL. The other sets up list mode, which fetches from the server
 * unless a cache read is allowed and the cache is still fresh. Set the listener and page before
 * execute, because onPreExecute and onPostExecute read them.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

public class PicNewsArticleLoadTask extends AsyncTask<String, Integer, AppGetCacheArticlesResult> {

    boolean isChannelMode = false;
    boolean isRefresh = false;
    /**
     * Only read in list mode: when true and the cache has not expired, the cache is tried before
     * any network fetch.
     */
    boolean useCacheFallback = false;
    /**
     * Used as text for the cache key in channel mode; the listener receives page + 1.
     */
    int page = 0;
    PicNewsCategoryModel category;
    ChannelUrlModel channelUrl;
    ChannelCacheManager cacheLoader;
    PicNewsLoadCallback listener;

    @Override
    protected AppGetCacheArticlesResult doInBackground(String... urls) {
        return loadArticles(urls);
    }

    @Override
    protected void onPostExecute(AppGetCacheArticlesResult result) {
        deliverResult(result);
    }

    public PicNewsArticleLoadTask(Context context, PicNewsCategoryModel category, ChannelUrlModel url) {
        this.category = category;
        isChannelMode = true;
        useCacheFallback = false;
        channelUrl = url;
        isRefresh = false;
        initLoader(context);
    }

    public PicNewsArticleLoadTask(Context context, PicNewsCategoryModel category, boolean loadRemoteIfExpired) {
        this.category = category;
        isChannelMode = false;
        useCacheFallback = loadRemoteIfExpired;
        // List mode starts with isRefresh true and channel mode with false; setRefresh can change
        // it before execute.
        isRefresh = true;
        initLoader(context);
    }

    public void setRefresh(boolean refresh) { //模式
        isRefresh = refresh;
    }

    public void setListener(PicNewsLoadCallback listener) {
        this.listener = listener;
    }

    public void setPage(int page) { //更新页码
        this.page = page;
    }

    protected void initLoader(Context context) {
        cacheLoader = new ChannelCacheManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onLoadStart(isRefresh);
        }
    }

    /**
     * Returns null at once when no category is set. In channel mode with no channelUrl, an empty
     * cache also yields null.
     */
    protected AppGetCacheArticlesResult loadArticles(String... urls) {
        if (category == null) {
            return null;
        }

        AppGetCacheArticlesResult result;

        //创建过渡模型
        ChannelModel baseModel = new ChannelModel();
        // The cache manager takes a ChannelModel, so the category's URL, key and title are copied
        // into a fresh one.
        baseModel.setApi_url(category.getApi_url());
        baseModel.setPk(category.getPk());
        baseModel.setTitle(category.getTitle());
        //请求数据
        if (!isChannelMode) { //1.非连接模式
        //1.1过期或不使用缓存,从服务器拉取
            if (cacheLoader.isFiveMinuteExpired(category.getPk()) || !useCacheFallback) {
                result = cacheLoader.fetchChannelArticles(baseModel);
            } else { //1.2未过期,先读取缓存
                // List mode always reads cache page "0", whatever page is set.
                result = cacheLoader.readCachedArticles(baseModel, "0");
                if(result == null){//1.2.1 无缓存,从服务器拉取
                    result = cacheLoader.fetchChannelArticles(baseModel);
                }
            }
        } else { //2.连接模式
        //2.1先读取缓存
            result = cacheLoader.readCachedArticles(baseModel, page+"");
        //2.2如果没有数据，则从服务器根据连接请求数据
            if(result == null && channelUrl!=null){
                result = cacheLoader.fetchArticlesByUrl(channelUrl.getNext_url(), baseModel, page+"");
            }
        }
        return result;
    }

    /**
     * Passes isChannelMode as the first argument and page + 1 as the page, so page 0 arrives as 1.
     */
    protected void deliverResult(AppGetCacheArticlesResult result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onArticlesLoaded(isChannelMode, result, page+ 1);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (listener != null) {
            listener.onCancelled();
        }
    }

}
