/*
 * Loads the banner promotion in the background from the local cache or the server, depending on
 * loadType, and hands it to a PromoteCallback. The context is held weakly: if it is gone, loading
 * returns null and nothing is delivered. A successful server load also stores the fetch time,
 * records the message's refresh and show keys, and marks the promotion bubble read and shown. The
 * callback must be set before the result arrives; cancelLoad removes it first so a late result is
 * dropped.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRecorderManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

public class PromoteLoadTask extends BaseAsyncTask<Void, Void, AppPromoteResult> {

    /**
     * Weak so a running task does not keep its context alive.
     */
    protected WeakReference<Context> contextRef = null;
    private PromoteCallback callback = null;
    protected PromoteLoadType loadType = PromoteLoadType.LOAD_LOCAL_TYPE;

    /**
     * 加载本地缓存 or 服务器
     */
    public PromoteLoadTask(Context context, PromoteLoadType loadType) {
        this.contextRef = new WeakReference<Context>(context);
        this.loadType = loadType;
    }

    @Override
    protected AppPromoteResult doInBackground(Void... params) {
        return loadPromotion(params);
    }

    protected AppPromoteResult loadPromotion(Void... params) {
        AppPromoteResult promoteResult = null;
        Context context = null;
        if (this.contextRef != null) {
            context = this.contextRef.get();
        }
        // Covers a context collected before the background work started.
        if (context == null) {
            return null;
        }

        // The local variable holds a strong reference, so the repeated contextRef.get() here
        // returns the same context.
        if (this.loadType == PromoteLoadType.LOAD_LOCAL_TYPE) {
            //load local
            promoteResult = this.loadFromLocal(contextRef.get());
        } else {
            //fetch from server
            promoteResult = this.fetchFromServer(contextRef.get());
        }
        return promoteResult;
    }


    @Override
    protected void onPostExecute(AppPromoteResult appPromoteResult) {
        deliverResult(appPromoteResult);
    }

    /**
     * Normal results go to onLocalResult or onServerResult by loadType. Anything else goes to
     * onError: a null result reports the net_error string, while an abnormal result reports its
     * own message.
     */
    protected void deliverResult(AppPromoteResult result) {
        super.onPostExecute(result);
        Context context = null;
        if (this.contextRef != null) {
            context = this.contextRef.get();
        }

        if (context == null || this.callback == null) {
            // no need deliver result
            return;
        }
        if (result != null && result.isNormal()) {
            if (this.loadType == PromoteLoadType.LOAD_LOCAL_TYPE) {
                this.callback.onLocalResult(result);
            } else {
                this.callback.onServerResult(result);
            }
        } else if (this.callback != null) {
            String promoteError = result != null ? result.getMsg() : context.getString(R.string.net_error);
            this.callback.onError(promoteError);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setCallback(PromoteCallback callback) {
        this.callback = callback;
    }

    /**
     * The API URL comes from the promotion refresh info. Only a normal result triggers the
     * bookkeeping below; any other result is returned without recording anything.
     */
    private AppPromoteResult fetchFromServer(Context context) {
        if (this.contextRef == null) {
            return null;
        }
        PromotionService promotionService = new PromotionService(context);
        AppPromoteResult promoteFromServer = promotionService.fetchBannerPromote(
                MessageRefreshHelper.getRefreshInfo(MessageBubbleType.MS_PROMOTION, context).getValidApiUrl(),
                ApiParamsUtils.getFeedParams(context));
        if (promoteFromServer != null && promoteFromServer.isNormal()) {
            recordFetchTime(context);
            MessageInfo messageInfo = promoteFromServer.getmMessageInfo();
            if (messageInfo != null) {
                String refresh_key = messageInfo.getRefresh_key();
                String show_key = messageInfo.getShow_key();
                MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.MS_PROMOTION, refresh_key, show_key, context);
            }
            MessageBubbleManager2.getInstance(context.getApplicationContext()).markReadAndShown(MessageBubbleType.MS_PROMOTION);
        }
        return promoteFromServer;
    }

    /**
     * Reads only the cached promotion, with no network request.
     */
    private AppPromoteResult loadFromLocal(Context context) {
        if (this.contextRef == null) {
            return null;
        }
        PromotionService promotionService = new PromotionService(context);
        return promotionService.getCachedBannerPromote();
    }

    /**
     * Stores the current epoch milliseconds under the key named by the box_promote_interval_key
     * string.
     */
    private void recordFetchTime(Context context) {
        Long nowTime = System.currentTimeMillis();
        String last_promot_time_key = context.getString(R.string.box_promote_interval_key);
        AppSettings.getInstance(context).saveLong(last_promot_time_key, nowTime);
    }

    public enum PromoteLoadType {
        LOAD_LOCAL_TYPE,
        LOAD_SERVER_TYPE
    }

    public interface PromoteCallback {
        void onServerResult(AppPromoteResult result);

        void onError(String error);

        void onLocalResult(AppPromoteResult result);
    }

    /**
     * Clearing the callback first makes deliverResult return early even if a result still arrives
     * after the cancel.
     */
    public void cancelLoad() {
        this.callback = null;
        this.cancel(true);
    }
}
