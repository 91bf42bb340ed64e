/*
 * Drives the comment input inside the article bottom bar: it shows and keeps a per-article draft
 * through CommentRestorer, and on send turns that draft into a reply through a ReplyHost and
 * starts PostActionTask. The constructor wires the send button, applies the theme and registers
 * with the EventBus, so each instance must be released later. draftText is the value the
 * controller works from: restoreDraft sets it, while sendComment and buildReplyContent read it
 * instead of the view's current text. A LabelVisibilityEvent for the host's article re-runs the
 * draft restore.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelVisibilityEvent;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

import de.greenrobot.event.EventBus;

public class ArticleCommentBarController {
    private Context context;
    private ArticleCommentBottomNewBarView bottomBarView;
    private View.OnClickListener barClickListener;


    /**
     * Holds the last draft returned by restoreCommentInput, and is null until restoreDraft runs.
     * setCommentText does not change it.
     */
    private String draftText;
    /**
     * Supplies the reply target and is told when a send starts. sendComment and the label event do
     * nothing while it is null.
     */
    private ReplyHost replyHost;

    /**
     * Reapplied after every text change by restoreDraft and setCommentText, so the hint matches
     * the enabled state.
     */
    private boolean commentEnabled=true;

    public ArticleCommentBarController(@NonNull Context context, @NonNull ArticleCommentBottomNewBarView bottomBarView) {
        this.context = context;
        this.bottomBarView = bottomBarView;
        setupBar();
        registerEventBus();

    }

    /**
     * The guide line starts with its dimension margin. A later setSendEnabled(true) sets that
     * margin to zero.
     */
    public void setupBar() {
        bottomBarView.setSendCommentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        updateGuideLineMargin(true);
        refreshBottomBar();
    }

    public void setReplyHost(@Nullable ReplyHost replyHost) {
        this.replyHost = replyHost;
    }


    public void setBarClickListener(@Nullable View.OnClickListener listener) {
        barClickListener=listener;
        bottomBarView.setOnClickListener(barClickListener);
    }

    /**
     * Disabling swaps in the banned-comment hint and removes the bar's click listener, so a tap no
     * longer opens the reply screen. Enabling sets the hint only.
     */
    public void setCommentEnabled(boolean enabled){
        commentEnabled=enabled;
        if(commentEnabled) {
          bottomBarView.setCommentHintText(R.string.article_content_bottom_bar_comment_super_topic_hint);
        }else {
            bottomBarView.setCommentHintText(R.string.article_content_bottom_bar_ban_comment);
            bottomBarView.setOnClickListener(null);
        }

    }


    /**
     * The flag hides the control: true gives GONE for the send control and a zero guide-line
     * margin, and false shows it with the dimension margin.
     */
    public void setSendEnabled(boolean hidden) {
        int send_visible = hidden ? View.GONE : View.VISIBLE;
        bottomBarView.setCommentSendVVisible(send_visible);
        updateGuideLineMargin(!hidden);
    }

    /**
     * true hides the divider.
     */
    public void setTopDividerVisible(boolean hidden) {
        int visible = hidden ? View.GONE : View.VISIBLE;
        bottomBarView.setTopDividerVisible(visible);
    }

    /**
     * KEEP_COMMENT_DRAFT is tracked only when the restored draft is non-empty and differs from the
     * previous draftText, so restoring the same draft again is not counted twice.
     */
    public void restoreDraft(String articlePk, String defaultCommentStr, boolean isEnableResotreDraft) {
        String draft = restoreCommentInput(this.bottomBarView, articlePk, defaultCommentStr, isEnableResotreDraft);
        if (!TextUtils.isEmpty(draft)&&!draft.equals(draftText)&&(this.context!=null)) {
            ArticleBottomBarPresenter.trackNewArticleBar(this.context,ArticleBottomBarPresenter.KEEP_COMMENT_DRAFT);
        }
        this.draftText = draft;
        setCommentEnabled(commentEnabled);
    }

    public void setCommentText(String commentText) {
        this.bottomBarView.setCommentText(commentText);
        setCommentEnabled(commentEnabled);
    }

    /**
     * With restore enabled, the passed string is used as it is. With restore disabled, the passed
     * string is ignored and the stored draft for articlePk is reloaded. A non-empty draft is shown
     * with RichTextBuilder's draft prefix, and an empty one as plain text. The chosen string, even
     * null, is then written back to CommentRestorer, so restoreDraft(pk, null, true) leaves null
     * stored for pk. The method returns null only for a null view or a null draft.
     */
    public static String restoreCommentInput(ArticleCommentBottomNewBarView newBarView, String articlePk, String localCommentStr, boolean isEnableRestoreDraft) {
        if (newBarView == null) {
            return null;
        }
        String tempCommentString = localCommentStr;
        if (!isEnableRestoreDraft) {
            tempCommentString = CommentRestorer.getInstance().getUserMainComment(articlePk);
        }
        if (TextUtils.isEmpty(tempCommentString)) {
            newBarView.setCommentText(tempCommentString);
        } else {
            SpannableStringBuilder richCommentDraft = RichTextBuilder.getInstance().buildDraftPrefix(newBarView.getContext(), tempCommentString);
            newBarView.setCommentText(richCommentDraft);
        }
        CommentRestorer.getInstance().putUserMainComment(articlePk, tempCommentString); // 记录草稿;
        return tempCommentString;
    }

    public void onSendClick() {
        sendComment();
    }

    public String getDraftText() {
        return draftText;
    }

    public String getDraftContent() {
        return draftText;
    }

    public void updateGuideLineMargin(boolean isShowTopLine) {
        Resources resources = this.context.getResources();
        int left = resources.getDimensionPixelOffset(R.dimen.article_comment_bottom_bar_guideline_margin);
        int topLineVisible = isShowTopLine ? left : 0;
        bottomBarView.setGuideLineMargin(topLineVisible);
    }

    /**
     * The steps run in order and any failure stops the send. The checks are: no host, context or
     * view; an empty draftText, which switches the hint to the empty-comment tip; no network,
     * which shows a notification instead; and no reply builder. Only after these does it rebuild
     * the content, start the post task, track ARTICLE_DRAFT_COMMENT and call
     * setRestoreCommentContent(true, null, true) on the host.
     */
    public void sendComment() {
        if (replyHost == null || context == null || bottomBarView == null) {
            return;
        }
        // 判断评论内容是否为空;
        if (TextUtils.isEmpty(getDraftText())) {
            bottomBarView.setCommentHintText(R.string.comment_null_tip);// 设置评论内容为空时的提示语;
            return;
        }
        // 判断网络是否有效;
        if (!NetworkUtils.isNetworkConnected(context)) {
            showDraftNotification(context, context.getString(R.string.net_error));
            return;
        }

        ReplyCommentDataBuilder replyBuilder = buildReplyBuilder();
        if (replyBuilder == null) {
            return;
        }
        /**
         * 重新拼接评论内容
         */
        replyBuilder.setReplyContent(buildReplyContent(replyBuilder));
        PostActionTask.start(context, replyBuilder.build());
        if (!TextUtils.isEmpty(this.draftText)) {
            ArticleBottomBarPresenter.trackNewArticleBar(context, ArticleBottomBarPresenter.ARTICLE_DRAFT_COMMENT);
        }
        replyHost.setRestoreCommentContent(true, null, true);
    }


    /**
     * Uses the host's ready builder when there is one. Only when that is null and the host has
     * bundle data is a new builder parsed from the bundle. Returns null when neither exists.
     */
    private ReplyCommentDataBuilder buildReplyBuilder() {
        if (this.replyHost == null) {
            return null;
        }
        ReplyCommentDataBuilder builder = replyHost.getReplyCommentDataBuilder();
        Bundle bundle = replyHost.getCommentReplyBundleData();
        if (builder == null && bundle != null) {
            builder = new ReplyCommentDataBuilder();
            builder.parse(bundle);
        }
        return builder;
    }

    /**
     * Adds the reply prefix, the author name and ": " only when the builder has an author name and
     * the draft does not already contain the prefix, so the prefix is never added twice. For
     * author N and draft "ok", the result is the prefix followed by "N: ok".
     */
    public String buildReplyContent(ReplyCommentDataBuilder builder) {
        if (this.context == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String commentContent = getDraftText();
        if (!TextUtils.isEmpty(commentContent)) {// 文字评论内容
            if (!TextUtils.isEmpty(builder.getReplyAuthorName())&&!commentContent.contains(context.getString(R.string.reply_prefix))) {
                // 存在评论作者;
                stringBuilder.append(context.getString(R.string.reply_prefix));// 添加评论前缀
                stringBuilder.append(builder.getReplyAuthorName());
                stringBuilder.append(": ");
            }
        }
        stringBuilder.append(commentContent);
        return stringBuilder.toString();
    }


    /**
     * Uses 1001 as both the pending-intent request code and the notification id.
     * FLAG_CANCEL_CURRENT cancels any existing PendingIntent for that request code before a new
     * one is made.
     */
    public static void showDraftNotification(Context context, String string) {
        Intent intent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.showNotification(context, 1001, string, context.getResources().getString(R.string.sylato_notification_default_title), string, pendingIntent, true);
    }

    /**
     * Implemented by the article content view and set through setReplyHost.
     */
    public interface ReplyHost {

        Bundle getCommentReplyBundleData();

        ReplyCommentDataBuilder getReplyCommentDataBuilder();

        /**
         * The controller calls this with (true, null, true) once a post has been started.
         */
        void setRestoreCommentContent(boolean startSendComment, String draftCommentStr, boolean isEnableRestoreDraft);
    }

    public void refreshBottomBar(){
        if (this.bottomBarView!=null){
            this.bottomBarView.applyTheme();
        }
    }

    /**
     * EventBus calls this on the main thread. It acts only when a reply builder exists and its
     * article pk equals the event label. A visible label restores the draft with a null string,
     * which, with restore enabled, clears both the shown draft and the stored draft.
     */
    public void onEventMainThread(LabelVisibilityEvent labelVisibilityEvent) {
        ReplyCommentDataBuilder builder = buildReplyBuilder();
        if (builder == null){
            return;
        }
        if (builder!=null&&!TextUtils.isEmpty(builder.getArticlePk())&&builder.getArticlePk().equals(labelVisibilityEvent.label)){
            if (labelVisibilityEvent.visible){
                restoreDraft(labelVisibilityEvent.label,null,true);
            }
            return;
        }
    }
    /**
     * Unregistering first keeps the registration single.
     */
    private void registerEventBus(){
        unregisterEventBus();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Must be called when the bar goes away, to end the EventBus subscription made in the
     * constructor.
     */
    public void release() {
        unregisterEventBus();
    }

}
