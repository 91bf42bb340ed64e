/*
 * Watches the system clipboard for a copied link and, when the text fully matches a pattern and
 * differs from the last saved link, shows a bar at the bottom of the given parent for five
 * seconds. The constructor builds the bar and its hide task once. updateTipsData then passes
 * display data to the bar and stores an optional custom pattern that checkClipboardLink prefers
 * over its built-in one. Each show or hide of the bar is announced as a PostLinkStateEvent on the
 * default EventBus, with true on show and false on hide. release cancels the pending hide and
 * empties the bar and the parent.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.flock.FlockLinkTipsView;
import com.zalrito.SYLATO_Phone.flock.FlockPreferences;
import com.zalrito.SYLATO_Phone.flock.FlockUtils;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class ClipboardLinkHelper {
    private FlockLinkTipsView tipsView;
    @NonNull
    private Context context;
    /**
     * One task shared by showTips and hideTips so either can cancel the pending timer; it stays
     * null when parentView was null, and release sets it back to null.
     */
    private Runnable hideTipsTask;
    private ViewGroup parentView;
    /**
     * Custom regex from updateTipsData; when it is null or empty, checkClipboardLink uses its
     * built-in pattern instead.
     */
    private String linkPattern;
    private boolean showPaste;

    public ClipboardLinkHelper(@NonNull ViewGroup parentView, @NonNull Context context, boolean showPaste) {
        this.parentView = parentView;
        this.context = context;
        this.showPaste = showPaste;
        this.createTipsView();
    }

    public void updateTipsData(TopicModel topicModel, String postUrl, String anaUrl, String tips, String anaText, String clickUrl, String regex) {
        if (this.tipsView != null) {
            this.tipsView.setLinkData(topicModel, postUrl, anaUrl, tips, anaText, clickUrl, regex);
        }
        // Stored even when no bar exists, so clipboard matching still honours the custom pattern.
        this.linkPattern = regex;
    }

    private void createTipsView() {
        if (this.parentView != null) {
            ConstraintLayout.LayoutParams viewParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so the bar is pinned to the parent's
            // bottom; this only takes effect when the parent is a ConstraintLayout.
            viewParams.bottomToBottom = 0;
            this.tipsView = new FlockLinkTipsView(this.context);
            // Starts hidden so the bar only appears through showTips.
            this.tipsView.setVisibility(View.GONE);
            this.parentView.addView(this.tipsView, viewParams);
            this.hideTipsTask = new Runnable() {
                public void run() {
                    if (ClipboardLinkHelper.this.tipsView != null) {
                        ClipboardLinkHelper.this.tipsView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new PostLinkStateEvent(false));
                    }

                }
            };
        }

    }

    public void hideTips() {
        if (this.tipsView != null) {
            this.tipsView.applyTheme();
            // Only a shown bar is hidden: the event collapses the flock page's post area.
            if (this.tipsView.getVisibility() == View.VISIBLE) {
                // Cancels the timer before running the task now, so no second false event is
                // posted five seconds later.
                this.tipsView.removeCallbacks(this.hideTipsTask);
                this.hideTipsTask.run();
            }
        }

    }

    // Shows the tips view when the clipboard holds a new link matching the pattern.
    public void checkClipboardLink() {
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        if (FlockUtils.isLoggedIn((Activity) this.context)) {
            String content = this.readClipboardText();
            String lastLink = FlockPreferences.create(this.context).getPostLink();
            // The link is saved on a match, so copying the same link again does not re-show the
            // bar until a different link replaces the saved one.
            if (!TextUtils.isEmpty(content) && !content.equals(lastLink)) {
                String pattern = "(https|http)://mp\\.weixin\\.qq\\.com(:\\d+)?(/[a-zA-Z0-9\\\\.\\-~!@#$%^&*+?:_/=<>]*)?";
                if (!TextUtils.isEmpty(this.linkPattern)) {
                    pattern = this.linkPattern;
                }

                if (Pattern.matches(pattern, content)) {
                    FlockPreferences.create(this.context).savePostLink(content);
                    this.showTips(content);
                }
            }
        }

    }

    private String readClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return "";
            } else {
                // Only the first clip item is read; coerceToText turns a URI or intent item into
                // text, and every empty case yields "".
                return clipData.getItemCount() > 0 && clipData.getItemAt(0) != null ? clipData.getItemAt(0).coerceToText(this.context).toString() : "";
            }
        } else {
            return "";
        }
    }

    private void showTips(String url) {
        if (this.tipsView != null) {
            this.tipsView.setShowPaste(this.showPaste);
            this.tipsView.setLinkContent(url);
            this.tipsView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new PostLinkStateEvent(true));
            // Restarting the 5000 ms timer means repeated shows extend the visible time instead of
            // stacking hide tasks.
            this.tipsView.removeCallbacks(this.hideTipsTask);
            this.tipsView.postDelayed(this.hideTipsTask, 5000L);
        }

    }

    public void release() {
        if (this.tipsView != null) {
            this.tipsView.removeCallbacks(this.hideTipsTask);
            this.tipsView.removeAllViews();
        }

        this.hideTipsTask = null;
        if (this.parentView != null) {
            // Removes every child of the parent, not just the bar.
            this.parentView.removeAllViews();
        }

    }
}
