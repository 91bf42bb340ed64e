/*
 * Wraps three server calls as RxJava Completables: unfollowing articles, deleting history entries
 * and clearing all history. Each call merges the shared request parameters and calls ApiClient
 * synchronously inside Completable.create. A status code of 1 completes the Completable; any other
 * code errors it with an IOException carrying the server message. The request runs on whatever
 * thread subscribes, so callers choose the scheduler. Unfollowing also updates the local
 * collection state, and only on success.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ElderNewsRepository {
    /**
     * The application instance, used only to build the common request parameters.
     */
    private final Context context;

    public ElderNewsRepository() {
        this.context = SYLATOApplication.getInstance();
    }

    /**
     * 取消关注
     */
    public io.reactivex.Completable removeFavorites(@NonNull String url, @NonNull List<String> pkList) {
        // Completable.create sends nothing until someone subscribes, and each new subscription
        // sends the request again. Exceptions thrown inside it are routed to onError.
        return io.reactivex.Completable.create(emitter -> doRemoveFavorites(pkList, url, emitter));
    }

    private void doRemoveFavorites(@NonNull List<String> pkList, @NonNull String url, io.reactivex.CompletableEmitter emitter) throws Exception {
        HashMap<String, String> reqParams = new HashMap<>();

        // The pks travel as one comma-joined value; for example, ["a","b"] becomes "a,b".
        reqParams.put("pk", TextUtils.join(",", pkList));
        // putAll runs after pk is set, so a common parameter named "pk" would replace it.
        reqParams.putAll(ApiParamsUtils.getCommonParams(context));

        ApiResult result = ApiClient
                .getInstance()
                .fetchWithParams(url, reqParams);

        int resultCode = result.getStatusCode();
        String msg = result.getMessage();

        // Only status 1 counts as success.
        if (resultCode == 1) {
            // Local collection marks change only after the server accepts the request, so a
            // failure leaves them as they were.
            for (int i = 0; i < pkList.size(); i++) {
                // 服务器返回成功后删除本地PK
                CollectionPkUtil.setCancelCollectionPKSet(pkList.get(i));
                CollectionPkUtil.removeCollection(pkList.get(i));
            }

            emitter.onComplete();
        } else {
            // The message may be null or empty; the edit controller shows a toast only when it has
            // text.
            emitter.onError(new IOException(msg));
        }
    }

    /**
     * 删除历史记录
     */
    public io.reactivex.Completable removeHistoryItems(@NonNull String url, @NonNull List<String> pkList) {
        return io.reactivex.Completable.create(emitter -> doRemoveHistoryItems(pkList, url, emitter));
    }

    private void doRemoveHistoryItems(@NonNull List<String> pkList, @NonNull String url, io.reactivex.CompletableEmitter emitter) throws Exception {
        HashMap<String, String> reqParams = new HashMap<>();

        reqParams.put("pk", TextUtils.join(",", pkList));
        reqParams.putAll(ApiParamsUtils.getCommonParams(context));

        ApiResult result = ApiClient
                .getInstance()
                .fetchWithParams(url, reqParams);

        int resultCode = result.getStatusCode();
        String msg = result.getMessage();

        if (resultCode == 1) {
            emitter.onComplete();
        } else {
            emitter.onError(new IOException(msg));
        }
    }

    /**
     * 清空历史记录
     */
    public io.reactivex.Completable clearHistory(@NonNull String url) {
        return io.reactivex.Completable.create(emitter -> doClearHistory(url, emitter));
    }

    private void doClearHistory(@NonNull String url, io.reactivex.CompletableEmitter emitter) throws Exception {
        // Sends only the common parameters, since clearing needs no pk; this map is passed to the
        // request as returned, not copied.
        HashMap<String, String> reqParams = ApiParamsUtils.getCommonParams(context);

        ApiResult result = ApiClient
                .getInstance()
                .fetchWithParams(url, reqParams);

        int resultCode = result.getStatusCode();
        String msg = result.getMessage();

        if (resultCode == 1) {
            emitter.onComplete();
        } else {
            emitter.onError(new IOException(msg));
        }
    }

}
