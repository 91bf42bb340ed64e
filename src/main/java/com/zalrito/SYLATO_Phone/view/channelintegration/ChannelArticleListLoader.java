/*
 * Loads channel tab data and article lists on a background thread, choosing the work from the
 * loader's id. loadInBackground maps that id to a LoaderType, reads its inputs from the args
 * Bundle and calls ChannelCacheLoader. The two tab types return a Bundle with a tab index and the
 * top-tab result; the three article types return the provider's result unchanged. The lifecycle
 * overrides keep the last result, hand it back at once when loading starts again, reload when
 * content changed or nothing is held, cancel on stop and drop the result on reset.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.preload.PreloadCacheChecker;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;

public class ChannelArticleListLoader extends AsyncTaskLoader<Object> {
    /**
     * The value of each constant must equal the id the loader is registered with, because
     * loadInBackground looks the type up from getId(); for example id 2 selects
     * isArticleListNextLoader.
     */
    public static enum  LoaderType{
        isNone(0),
        isArticleListFirstLoader(1),
        isArticleListNextLoader(2),
        isArticleListRefreshLoader(3),
        isChannelIntegrationTabLoader(4),
        isChannelRefreshIntegrationTabLoader(5);

        public int value = 0;

        private LoaderType(int value){
            this.value = value;
        }

        /**
         * Linear search over the constants; an id with no match, such as 7, gives isNone, for
         * which loadInBackground returns null.
         */
        public static LoaderType fromValue(int value){
            for(int i = 0; i < values().length; i++){
                if(values()[i].value == value) return  values()[i];
            }
            return isNone;
        }
    }
    protected Object result;
    protected Bundle args;
    protected ChannelCacheLoader provider;
    protected Context context;

    public ChannelArticleListLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        this.provider = new ChannelCacheLoader(context);
        this.context = context;
    }

    @Override
    public Object loadInBackground() {
        LoaderType loaderType = LoaderType.fromValue(this.getId());
        AppTopTabInfoResult appTopTabInfoResult = null;
        Object channelArticleListResult = null;
        Bundle bundle;
        // Read for every type, but used only by the three article list branches.
        ArticleTabInfoModel articleTabInfoModel = args.getParcelable("loader_article_tab_info_model_key");
        String topTabInfoUrl;
        String articleListUrl;
        String nextBatchNum;
        ChannelModel channelModel;
        switch(loaderType){
            case isChannelIntegrationTabLoader:
            case isChannelRefreshIntegrationTabLoader:
                topTabInfoUrl = this.args.getString("loader_top_tab_info_url_key");
                channelModel = (ChannelModel) this.args.getSerializable("loader_channel_model_key");
                appTopTabInfoResult =  provider.getTopTabInfo(channelModel,topTabInfoUrl);

                // The medium cache flag is returned under "tab_selected_index", so the receiver
                // uses it as the tab to select.
                int mediumCacheFlag  = PreloadCacheChecker.getMediumCacheFlag(channelModel,context);

                bundle = new Bundle();
                bundle.putInt("tab_selected_index",mediumCacheFlag);
                bundle.putSerializable("loader_object", appTopTabInfoResult);
                // Tab loaders return the Bundle here, and never reach the shared return below.
                return bundle;
            case isArticleListFirstLoader:
                // First page: the provider is called with a second argument of 0.
                channelArticleListResult =  provider.loadArticles(articleTabInfoModel,0);
                break;
            case isArticleListRefreshLoader:
                channelArticleListResult =  provider.loadCachedArticles(articleTabInfoModel);
                break;
            case isArticleListNextLoader:
                articleListUrl = this.args.getString("loader_next_url_key");
                nextBatchNum = this.args.getString("loader_batch_num_key");
                // Next page: the URL and batch number are both read from args as strings and
                // passed on with the tab model.
                channelArticleListResult = this.provider.loadArticlesWithFallback(articleTabInfoModel,articleListUrl,nextBatchNum);
                break;
        }
        return channelArticleListResult;
    }

    @Override
    public void deliverResult(Object result) {
       if(this.isReset()) {
          if(result != null) {
             this.releaseResult(result);
          }
       }

       // The previous result is held so it can be released after the new one is delivered, and
       // only if it is a different object, so redelivering the same result does not release it.
       Object oldResult = this.result;
       this.result = result;
       // Results are handed to the listener only while the loader is started; otherwise they are
       // just kept for the next onStartLoading.
       if(this.isStarted()) {
          super.deliverResult(result);
       }

       if(oldResult != null && oldResult != result) {
          this.releaseResult(oldResult);
       }

    }

    protected void onStartLoading() {
       // A held result is redelivered at once; a new load is then forced only if content changed
       // or nothing is held yet.
       if(this.result != null) {
          this.deliverResult(this.result);
       }

       if(this.takeContentChanged() || this.result == null) {
          this.forceLoad();
       }
    }

    protected void onStopLoading() {
       this.cancelLoad();
    }

    public void onCanceled(Object data) {
        super.onCanceled(data);
        this.releaseResult(data);
    }

    /**
     * Clearing the held result means the next start always runs a fresh load.
     */
    protected void onReset() {
       super.onReset();
       this.onStopLoading();
       if(this.result != null) {
          this.releaseResult(this.result);
          this.result = null;
       }

    }

    /**
     * Does nothing here, so the release calls above only have an effect in a subclass that
     * overrides it.
     */
    protected void releaseResult(Object object) {
    }
}
