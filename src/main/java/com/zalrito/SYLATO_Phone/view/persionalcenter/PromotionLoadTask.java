/*
 * Loads sidebar promotions off the main thread, fetching from the network at most once per cache
 * interval and using the cached result otherwise. doInBackground decides whether to fetch, falls
 * back to the cache when the fetch is skipped or its result is not normal, and records a fresh
 * result in settings and the bubble managers; parsePromotions then fills promoteModels and
 * channelModel. onPostExecute passes these to the listener on the main thread. The listener and
 * forceRefresh must be set before execute, because onPreExecute and doInBackground read them.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRecorderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * function:个人中心侧边栏异步任务
 */
public class PromotionLoadTask extends AsyncTask<Void, Void, Void> {
    private ArrayList<BoxSidebarBaseModel> promoteModels;
    private Context context;
    private PromotionService promoteManager;
    private SnsUserModel userModel;
    private ChannelUrlModel channelModel;
    private PromotionLoadListener listener;
    private boolean forceRefresh = false;
    private AppSettings2 settings;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    private final long cacheInterval = 24 * 60 * 60 * 1000;

    public PromotionLoadTask(Context context) {
        // Only the application context is kept, and it serves the settings, the service and the
        // bubble managers.
        this.context = context.getApplicationContext();
        this.settings = AppSettings2.getInstance(this.context);
        promoteManager = new PromotionService(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        long previousFetchTime = settings.getPersonalCenterPromoteTime();
        long currentTime = System.currentTimeMillis();
        AppPromoteResult appPromoteResult = null;
        // A fetch runs when forced, when the last fetch is more than a day old, or when the stored
        // time lies in the future, as after the clock is set back. With a stored time of 0 the
        // second test is true, so a fetch runs.
        if (forceRefresh || previousFetchTime + cacheInterval < currentTime
                || previousFetchTime > currentTime) {
            appPromoteResult = promoteManager.fetchSidebarPromote();
        }
        // A skipped fetch leaves the result null, so this test also covers the cache-only path.
        if (appPromoteResult == null || !appPromoteResult.isNormal()) {
            appPromoteResult = promoteManager.getCachedSidebarPromote();
        } else {
            // Only a fresh, normal result updates the fetch time, so after a failed fetch the next
            // run fetches again instead of waiting a day.
            settings.setNewSidebarAdFlag(false);
            settings.savePersonalCenterPromoteTime();
            //设置消息中心新数据到达提示气泡为已读
            MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.PC_PROMOTION);
            //增加推送数据到达监听记录
            MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.PC_PROMOTION, appPromoteResult.getmMessageInfo().getRefresh_key(),appPromoteResult.getmMessageInfo().getShow_key(), context);
        }
        parsePromotions(appPromoteResult);
        return null;
    }

    /**
     * Called from onPostExecute; promoteModels is null here when no normal result with promotions
     * has been parsed.
     */
    protected void deliverResult(Void nothing) {
        super.onPostExecute(nothing);
        if (listener != null) {
            listener.onPromotionsLoaded(promoteModels, userModel, channelModel);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    void parsePromotions(AppPromoteResult appPromoteResult) {
        // For a missing or abnormal result nothing is assigned, so the fields keep their earlier
        // values, which are null on a first run.
        if (appPromoteResult != null && appPromoteResult.isNormal()) {
            channelModel = appPromoteResult.getInfo();

            List<RecommendItemModel> recommendItemModelList = appPromoteResult.getPromotions();
            if (recommendItemModelList != null && !recommendItemModelList.isEmpty()) {
                promoteModels = new ArrayList<BoxSidebarBaseModel>();
                for (int i = 0; i < recommendItemModelList.size(); ++i) {
                    RecommendItemModel recommendItemModel = recommendItemModelList.get(i);
                    // Keeps only promotions whose end time, given in seconds, is still in the
                    // future.
                    if (!isExpired(recommendItemModel.getEnd_time())) {
                        BoxSidebarPromoteModel boxSidebarPromoteModel = new BoxSidebarPromoteModel();
                        boxSidebarPromoteModel.setRecommendItemModel(recommendItemModel);
                        promoteModels.add(boxSidebarPromoteModel);
                    }
                }
            }
        }
    }

    boolean isExpired(String expiredTime) {
        long time = 0;
        // Long.valueOf throws NumberFormatException for a null or unparseable end time, which
        // leaves time at 0, so the promotion counts as expired.
        try {
            time = Long.valueOf(expiredTime).longValue() * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (System.currentTimeMillis() > time);
    }

    public void setListener(PromotionLoadListener listener) {
        this.listener = listener;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public interface PromotionLoadListener {
        void onLoadStart();

        void onPromotionsLoaded(ArrayList<BoxSidebarBaseModel> promotionModels,
                                SnsUserModel userModel, ChannelUrlModel channelModel);
    }
}
