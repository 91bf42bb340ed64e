/*
 * Runs a tag-subscription request off the main thread and reports the outcome to an
 * ArticleTagCallback. doInBackground turns its arguments into strings for querySubscribe, which
 * sends the first one as the pk to TagSubscribeService. onPostExecute passes the result to
 * notifyResult, which picks the success or failure callback. If the weakly held context has been
 * collected, no request is made and null reaches notifyResult.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.TagSubscribeService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleTagSubscribeResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

public class ArticleTagSubscribeTask extends BaseAsyncTask {
    private ArticleTagActivity.ArticleTagCallback listener;
    private final int taskType = 3;
    /**
     * Held weakly so a pending task does not keep the Context from being collected; querySubscribe
     * checks it before doing any work.
     */
    private WeakReference<Context> contextRef;

    public ArticleTagSubscribeTask(ArticleTagActivity.ArticleTagCallback listener, Context context) {
        this.listener = listener;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Copying into a String[] throws ArrayStoreException if any argument is not a String, so
        // callers must pass only strings, with the pk first.
        return querySubscribe(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object aObject) {
        notifyResult((AppGetArticleTagSubscribeResult) aObject);
    }

    protected AppGetArticleTagSubscribeResult querySubscribe(String[] arguments) {
        Context context = contextRef.get();
        // With no context or no pk, no request is sent and null is what notifyResult receives.
        if (context == null || arguments == null || arguments.length < 1) {
            return null;
        }
        String pk = arguments[0];
        return new TagSubscribeService(context).getTagSubscribeResult(pk, taskType);
    }

    protected void notifyResult(AppGetArticleTagSubscribeResult result) {
        // BaseAsyncTask runs its own post-execute step before the listener is told.
        super.onPostExecute(result);
        if (listener == null) {
            return;
        }
        // The result from querySubscribe, including a null one, goes through this check to choose
        // between the two callbacks.
        if (AppBasicProResult.isNormal(result)) {
            listener.onSubscribeSuccess();
        } else {
            listener.onSubscribeFailure();
        }
    }
}
