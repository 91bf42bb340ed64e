/*
 * Sends swipe-back analytics: LeftSlipBack on every swipe, plus LeftSlipBackFromArticle when the
 * handler was built from an ArticleContentProBaseActivity.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.sylato.support.swipeback.SwipeBackCallback2;

public class SwipeBackStatsHandler extends SwipeBackCallback2 {
    private Context appContext;
    private String tag;
    // the application context is never an activity, so the origin is recorded here
    private boolean fromArticle;
    public SwipeBackStatsHandler(@NonNull Context context) {
        this(context, null);
    }
    /**
     * Only the application context is kept, so the handler holds no activity; tag is stored as
     * given and may be null.
     */
    public SwipeBackStatsHandler(@NonNull Context context, String tag) {
        this.tag = tag;
        this.appContext = context.getApplicationContext();
        this.fromArticle = context instanceof ArticleContentProBaseActivity;
    }
    /**
     * Both events share the SwipeBackAction category, so a swipe from an article counts under both
     * names.
     */
    @Override
    public void onSwipeBack() {
        AnalyticsManager.getInstance().trackEvent(appContext, "LeftSlipBack", "SwipeBackAction");
        if (fromArticle) {
            AnalyticsManager.getInstance().trackEvent(appContext, "LeftSlipBackFromArticle", "SwipeBackAction");
        }
    }
}
