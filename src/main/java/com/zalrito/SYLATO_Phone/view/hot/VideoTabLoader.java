/*
 * Background loader whose work depends on its id, read as a LoaderType: the three article list
 * types call the provider with the tab info from the arguments, and both channel tab types return
 * a Bundle holding the cached app style and index 0, the keys VideoTabFragment's result handlers
 * read.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.manager.AppStyleManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListLoader;

public class VideoTabLoader extends ChannelArticleListLoader {

    public VideoTabLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public Object loadInBackground() {
        LoaderType loaderType = LoaderType.fromValue(getId());
        ArticleTabInfoModel tabInfoModel = null;
        Object result = null;
        // Without arguments the tab info stays null and is passed on as null.
        if (args != null) {
            tabInfoModel = args.getParcelable("loader_article_tab_info_model_key");
        }
        switch (loaderType) {
            case isArticleListFirstLoader:
                result = provider.loadArticles(tabInfoModel,0);
                break;
            case isArticleListNextLoader:
                // Next-page loads read the next URL and batch number, so their arguments must be
                // present.
                String nextUrl = args.getString("loader_next_url_key");
                String batchNum = args.getString("loader_batch_num_key");
                result = provider.loadArticlesWithFallback(tabInfoModel, nextUrl, batchNum);
                break;
            case isArticleListRefreshLoader:
                result = provider.loadCachedArticles(tabInfoModel);
                break;
            case isChannelIntegrationTabLoader:
            case isChannelRefreshIntegrationTabLoader:
                // Without a context null is returned, which VideoTabFragment's handlers treat as a
                // failed result.
                if (context == null) {
                    return null;
                }
                AppStyleManager appStyleManager = new AppStyleManager(context);
                AppGetAppStyleResult appGetAppStyleResult = appStyleManager.loadAppStyleFromCache();
                // The selected index is always 0 here, and the style is read through
                // loadAppStyleFromCache.
                result = new Bundle();
                ((Bundle) result).putInt("tab_selected_index", 0);
                ((Bundle) result).putParcelable("loader_object", appGetAppStyleResult);
                break;
            // Any other type returns null.
            default:
                break;
        }
        return result;
    }
}
