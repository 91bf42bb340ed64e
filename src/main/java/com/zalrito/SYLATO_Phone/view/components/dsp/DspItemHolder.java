/*
 * Base class for the ad item holders. Each subclass inflates its own layout into a container in
 * bindView and recolors it in applyTheme, while the shared bindClickListeners handles touches and
 * clicks. A per-item DspViewTouchTracker records down and up data. On click, the ad is opened
 * through DspInstallManager or, if that declines, through the ordinary recommend-item router. Each
 * configured click-stat URL is then filled from the recorded data and sent.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.util.List;

/**
 * dsp item 视图绑定
 */

public abstract class DspItemHolder {

    /**
     * Context used for inflation, resources and image loading, and the context ads are opened in.
     */
    @NonNull
    protected final Context context;


    DspItemHolder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 绑定容器，并渲染数据
     *
     * @param container 根容器
     * @param articleModel
     */
    public abstract void bindView(@NonNull ViewGroup container, @NonNull ArticleModel articleModel);


    /**
     * 主题换肤
     */
    public abstract void applyTheme();


    /**
     * Call this with the item's root view after inflation. Each call creates its own tracker, so
     * touch data is never shared between items.
     */
    void bindClickListeners(@NonNull View itemView, @NonNull final ArticleModel model) {
        // 实现点击
        final DspViewTouchTracker touchTracker = new DspViewTouchTracker(context);
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchTracker.onTouch(view, motionEvent);
                // Returning false leaves the event unconsumed, so the view still runs its normal
                // click detection and the click listener below fires.
                return false;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickItemView) {
                // openAd reports whether it handled the ad itself; only a false result falls back
                // to the router.
                final boolean openAd = DspInstallManager.getInstance().openAd(context, DspInstallModel.newBuilder(model).build());
                if (!openAd) {
                    // 非应用打开，按常规模式打开广告
                    RecommendItemModel recommendItem = new RecommendItemModel();
                    recommendItem.setArticle(model);
                    // Wraps the article in a RecommendItemModel so the shared router can dispatch
                    // it with OpenDefault and the "article_ad" label.
                    RecommendItemRouter.dispatchItemWithStats(recommendItem, context, null,
                            OpenBlockType.OpenDefault, "article_ad", "");
                }
                // 点击统计
                DspLayoutConfig layoutConfig = touchTracker.getDspConfig();
                // cornerRadius and maxLines carry the clicked view's width and height, which
                // DspStatParams reads back as __WIDTH__ and __HEIGHT__. This overwrites whatever
                // the tracker last stored there.
                layoutConfig.setCornerRadius(clickItemView.getWidth());
                layoutConfig.setMaxLines(clickItemView.getHeight());
                reportClickStats(model, layoutConfig);
            }
        });
    }


    /**
     * Sends nothing when the special info or its stat model is null, or when the click URL list is
     * empty.
     */
    private void reportClickStats(@NonNull ArticleModel model, DspLayoutConfig layoutConfig) {
        SpecialInfoModel specialInfo = model.getSpecial_info();
        if (specialInfo == null) {
            return;
        }
        DSPStatModel dspStat = specialInfo.getDspStatInfo();
        if (dspStat == null) {
            return;
        }
        List<String> clickUrls = dspStat.getStatClickUrlArray();
        if (clickUrls.isEmpty()) {
            return;
        }
        // DspStatParams is static, so it is cleared first. Otherwise values from an earlier click
        // would fill tokens that this click left at zero.
        DspStatParams.clear();
        DspStatParams.fillFromClickInfo(layoutConfig);
        for (String url : clickUrls) {
            // Blank URLs are skipped; every other URL has its tokens replaced and is handed to
            // sendLongDelayed.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            url = DspStatParams.replacePlaceholders(url);
            EventStatManager.getInstance(context)
                    .sendLongDelayed(url);
        }
    }

}
