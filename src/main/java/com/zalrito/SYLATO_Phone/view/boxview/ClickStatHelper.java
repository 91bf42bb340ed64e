/*
 * Marks tab bubble tips as shown, based on a bubble's type and the tab it belongs to.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;

/**
 * 气泡消息记录帮助类：按气泡类型与所在tab标记对应提示已展示
 */
public class ClickStatHelper {
    /**
     * Null bubble or null context returns at once; the type comes from the model, and only the
     * listed types can mark anything.
     */
    public static void recordBubbleClick(MessageBubbleModel bubbleModel, Context context, TabType tabType) {
        if (bubbleModel == null || context == null) {
            return;
        }
        MessageBubbleType type = MessageBubbleType.fromModel(bubbleModel);
        // The discussion-following bubble is marked shown whatever tab is passed, unlike the
        // branches below that require a matching tab.
        if (type == MessageBubbleType.PT_DISCUSSION_FOLLOWING) {
            // discussion following
            MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        } else if (type == MessageBubbleType.PT_DISCUSSION_INTERACTION) {
            TabType itemTopic = TabType.itemTopic;
        } else if (type == MessageBubbleType.PC_FRIEND_GROUP) {
            // 好友群组
            if (tabType == TabType.itemTopic) {
                // Friend-group and discussion-feed bubbles are marked only for the topic tab;
                // credit mall, club and friend messages need the personal tab; video and local
                // need their own tabs.
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_FRIEND_GROUP);
            }
        } else if (type == MessageBubbleType.PC_CREDIT_MALL) {
            // 积分商城
            if (tabType == TabType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_CREDIT_MALL);
            }
        } else if (type == MessageBubbleType.PC_SYLATO_CLUB) {
            // sylato club
            if (tabType == TabType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_SYLATO_CLUB);
            }
        } else if (type == MessageBubbleType.PC_FRIEND_MESSAGE) {
            // 我的消息
            if (tabType == TabType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_FRIEND_MESSAGE);
            }
        } else if (type == MessageBubbleType.PC_DISCUSSION_FEED) {
            // discussion feed
            if (tabType == TabType.itemTopic) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_DISCUSSION_FEED);
            }
        } else if (type == MessageBubbleType.PT_VIDEO_TAB) {
            // 视频tab
            if (tabType == TabType.itemVideo) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_VIDEO_TAB);
            }
        } else if (type == MessageBubbleType.PT_LOCAL_CENTER) {
            // 本地tab
            if (tabType == TabType.itemLocal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_LOCAL_CENTER);
            }
        }
    }
}
