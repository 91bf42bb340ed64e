/*
 * MessageBubbleFilter whose every query returns false for any argument, null included, so callers
 * treat each bubble as not visible, not read, not pinned and so on, and no tab as showing a
 * bubble.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;

import java.util.HashMap;

/**
 * 空实现，不会显示任何气泡
 */

public class NoOpMessageBubbleListener implements MessageBubbleFilter {

    @Override
    public boolean isVisible(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isVisibleIn(TabType tabTypeIndex, MessageBubbleModel bubbleModel) {
        return false;
    }

    @Override
    public boolean hasVisibleBubbles(HashMap<TabType, MessageBubbleModel> tabBubbleMap) {
        return false;
    }

    @Override
    public boolean isRead(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isPinned(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isDeleted(MessageBubbleModel model) {
        return false;
    }

    /**
     * No bubble is reported as expired, and likewise none as deleted, blocked, revoked or hidden.
     */
    @Override
    public boolean isExpired(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isSent(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isReceived(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isBlocked(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isRevoked(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isTop(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isUnread(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isSelected(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isHidden(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isFavorite(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isReplied(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isForwarded(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isEdited(MessageBubbleModel model) {
        return false;
    }

    @Override
    public boolean isReported(MessageBubbleModel model) {
        return false;
    }

}
