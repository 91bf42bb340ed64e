/*
 * Fetches the share-card model for an article, first through AppService.getFullContent and, when
 * that gives no normal result, through getFullContent_OL with the server URL and extra value.
 * call() only delegates to load() so the work can run as a Callable off the main thread.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.c;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareCardModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.util.concurrent.Callable;

public class ArticleShareCardLoader implements Callable {
    private String articleId;
    private String sourceName;
    private String serverUrl;
    private String extra;

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return load();
    }

    public ArticleShareCardLoader(@NonNull String articleId,
                                  @NonNull String sourceName,
                                  @NonNull String serverUrl,
                                  @NonNull String extra) {
        this.articleId = articleId;
        this.sourceName = sourceName;
        this.serverUrl = serverUrl;
        this.extra = extra;
    }

    @WorkerThread
    public ArticleShareCardModel load() {
        // An empty or null source name is replaced by "unknown" before either request, so both
        // lookups get a non-empty value.
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "unknown";
        }
        AppService instance = AppService.getInstance();
        AppGetArticleFullContentResult result = instance.getFullContent(articleId, sourceName);
        // A null result and a non-normal one both take the fallback path.
        if (result != null && result.isNormal()) {
            return result.getmFullContentModel().getShareCardModel();
        } else {
            AppGetArticleFullContentResult ol = instance.getFullContent_OL(serverUrl, articleId, sourceName, extra);
            return ol.getmFullContentModel().getShareCardModel();
        }
    }
}
