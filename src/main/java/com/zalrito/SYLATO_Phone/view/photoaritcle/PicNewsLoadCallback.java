/*
 * Callbacks a picture-news loading task uses to report start, results, finish, cancellation and
 * refresh changes.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;

public interface PicNewsLoadCallback{

    void onLoadStart(boolean forRefresh);
    void onCategoriesLoaded(boolean forRefresh, AppGetPicNewTypesResult result);
    /**
     * PicNewsArticleLoadTask passes its channel-mode flag here, along with the next page number.
     */
    void onArticlesLoaded(boolean forRefresh, AppGetCacheArticlesResult result, int page);
    void onLoadFinished(boolean forRefresh);
    void onCancelled();
    void onRefreshChanged(boolean refresh);
}
