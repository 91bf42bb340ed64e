/*
 * Declares yes/no checks on a single message bubble model, such as visibility, read, pinned or
 * deleted status, plus a per-tab visibility check and a check over a tab-keyed map of bubbles. It
 * holds no state and fixes no call order; every answer comes from the implementing class.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;

import java.util.HashMap;

public interface MessageBubbleFilter {
    public boolean isVisible(MessageBubbleModel bubbleModel);

    /**
     * Takes the tab as well as the bubble, so one bubble may get different answers in different
     * tabs.
     */
    public boolean isVisibleIn(TabType tabType, MessageBubbleModel bubbleModel);

    /**
     * As a HashMap keyed by TabType, the argument carries at most one bubble per tab.
     */
    public boolean hasVisibleBubbles(HashMap<TabType, MessageBubbleModel> bubbles);

    public boolean isRead(MessageBubbleModel bubbleModel);

    public boolean isPinned(MessageBubbleModel bubbleModel);
    public boolean isDeleted(MessageBubbleModel bubbleModel);
    public boolean isExpired(MessageBubbleModel bubbleModel);
    public boolean isSent(MessageBubbleModel bubbleModel);
    public boolean isReceived(MessageBubbleModel bubbleModel);
    public boolean isBlocked(MessageBubbleModel bubbleModel);
    public boolean isRevoked(MessageBubbleModel bubbleModel);
    public boolean isTop(MessageBubbleModel bubbleModel);
    public boolean isUnread(MessageBubbleModel bubbleModel);
    public boolean isSelected(MessageBubbleModel bubbleModel);
    public boolean isHidden(MessageBubbleModel bubbleModel);
    public boolean isFavorite(MessageBubbleModel bubbleModel);
    public boolean isReplied(MessageBubbleModel bubbleModel);
    public boolean isForwarded(MessageBubbleModel bubbleModel);
    public boolean isEdited(MessageBubbleModel bubbleModel);
    public boolean isReported(MessageBubbleModel bubbleModel);
}
