/*
 * Listens on the default EventBus for article item events and, when enabled inside a
 * FragmentActivity, drives the feedback menu. Each handled event first dismisses any menu already
 * shown, then, by mode, ignores the event, reports committed feedback, or opens a new menu. The
 * constructor registers at once, so the instance keeps receiving events until unregister is
 * called. The listener is told of committed feedback and may be null.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import de.greenrobot.event.EventBus;

public class HotFeedbackManager {
    private ArticleFeedbackListener listener;
    private Context context;
    /**
     * Starts false, so events are ignored until setEnabled(true).
     */
    private boolean enabled = false;
    private HotFeedbackMenuFragment feedbackMenu;

    public HotFeedbackManager(Context context) {
        this.context = context;
        register();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(ArticleFeedbackListener listener) {
        this.listener = listener;
    }

    public interface ArticleFeedbackListener {
        void onArticleFeedback(ArticleModel article);
    }

    public void register() {
        // Unregistering first means a repeated register call does not register the same instance
        // twice.
        unregister();
        EventBus.getDefault().register(this);

    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each posted ArticleItemEvent.
     */
    public void onEventMainThread(ArticleItemEvent articleItemEvent) {
        if (!enabled || !(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        // The tag lookup finds a menu added under that tag even when the field no longer
        // references it, so it can be dismissed too.
        Fragment feedFragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("hot_feed_back_menu_tag");
        if (feedFragment instanceof HotFeedbackMenuFragment) {
            feedbackMenu = (HotFeedbackMenuFragment) feedFragment;
        }

        if (feedbackMenu != null) {
            feedbackMenu.dismiss();
            feedbackMenu = null;

        }
        // Mode 4 is ignored, mode 3 commits feedback, and any other mode opens the menu.
        if (4 == articleItemEvent.getMode()) {
            // 此模式不做处理
        } else if (3 == articleItemEvent.getMode()) {
            // A selected event whose article app ids are blocked also removes that block; the
            // expanded flag only chooses which commit toast is shown.
            if (listener != null) {
                listener.onArticleFeedback(articleItemEvent.article);
            }
            if (articleItemEvent.getSelected() && articleItemEvent.article != null && BlockManager.getInstance().isBlocked(articleItemEvent.article.getApp_ids())) {
                ChannelModel channelModel = new ChannelModel();
                channelModel.setPk(articleItemEvent.article.getApp_ids());
                BlockManager.getInstance().removeBlock(context, "hand_del", new AppGetBlockResult(channelModel));
            }
            if (articleItemEvent.getExpanded()) {
                DialogUtils.showToastResId(R.string.hot_feedback_commit_toast, Gravity.BOTTOM, context);
            } else {
                DialogUtils.showToastResId(R.string.hot_feedback_commit_without_wifi_toast, Gravity.BOTTOM, context);
            }

        } else {
            // Marks the guide as seen, then shows a new menu under the same tag that later events
            // look up and dismiss.
            FunctionGuidePrefs.create(context).setHotUninterestingGuide(true);
            //显示反馈弹窗
            feedbackMenu = HotFeedbackMenuFragment.newInstance(articleItemEvent.article, articleItemEvent.blockInfo);
            feedbackMenu.show(fragmentActivity.getSupportFragmentManager(), "hot_feed_back_menu_tag");
        }
    }
}
