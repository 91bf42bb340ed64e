package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.hot.TopScrollable;

/**
 * Base for tab content pages. By default it shows no message bubble, allows tips, and ignores
 * selection changes and scroll to top.
 */
public abstract class BaseContentFragment extends BaseTabFragment implements TopScrollable {
    public final String simpleClassName = this.getClass().getSimpleName();

    protected boolean shouldShowBubble(MessageBubbleModel model) {
        return false;
    }

    protected boolean shouldShowBubbleWithState(MessageBubbleModel model, boolean isLogon, boolean hasLocalInfo) {
        return false;
    }

    public void onSelectedChanged(boolean selected) {
    }

    @Override
    public void scrollToTop() {
    }

    protected boolean allowsTipDisplay() {
        return true;
    }
}
