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

    /**
     * Leaving the page; true when the page handled it itself.
     */
    protected boolean onExit() {
        return false;
    }

    /**
     * A message bubble was tapped; true when the page handled it itself.
     */
    protected boolean onMessageBubbleClick(MessageBubbleModel bubbleModel) {
        return false;
    }

    public void onTabHiddenChanged(boolean hidden) {
    }

    /**
     * Re-applies the page's colour to the status bar, as its content shows now.
     */
    public void refreshThemeColor() {
    }

    /**
     * Colours the status bar behind the page's content.
     */
    protected void applyThemeColor(int color) {
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }
}
