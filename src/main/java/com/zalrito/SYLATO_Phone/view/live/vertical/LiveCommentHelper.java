/*
 * Connects the vertical live bullet view to the comment network tasks. It sends a user's comment,
 * loads older comments when the list reaches its top, and turns each task's Bundle back into
 * bullets. Both requests go through one CommentTask, which calls back here with onComplete or
 * onError keyed by task id. The text being sent waits in pendingComment between sendComment and
 * its completion, because the result Bundle does not carry it. Scroll edges arrive from the bullet
 * view, which this helper registers with in its constructor.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.LiveParamCache;

import java.util.ArrayList;

final class LiveCommentHelper implements CancelableTaskExecutor.Callback<Bundle>, VerticalScrollListener.ScrollEdgeListener {
    @NonNull
    private final LiveBulletEmitter commentView;
    @NonNull
    private final VerticalLiveData commentData;
    @NonNull
    private final CommentTask taskRunner;
    //sent comment
    private String pendingComment;

    LiveCommentHelper(@NonNull LiveBulletEmitter commentView, @NonNull VerticalLiveData commentData) {
        this.commentView = commentView;
        // Registering here means onScrollToTop and onScrollToEnd can fire as soon as the helper
        // exists.
        commentView.setScrollEdgeListener(this);//add scroll listener here
        this.commentData = commentData;
        this.taskRunner = new CommentTask();
    }

    void sendComment(@Nullable String content) {
        String sendCommentApiUrl = commentData.getCommentConfigUrl();
        if (URLUtil.isValidUrl(sendCommentApiUrl)) {
            assert sendCommentApiUrl != null;
            // Kept until a success id arrives; a failed send leaves it in place, and the next send
            // overwrites it.
            pendingComment = content;
            taskRunner.execute("*.view.live.vertical-send-comment", sendCommentApiUrl, content, this);
        } else {
            VerticalLivePresenter.log("sendComment sendCommentApiUrl is error!!: " + sendCommentApiUrl);
        }
    }

    private void loadPreComments() {
        VerticalLivePresenter.log("in loadPreComments");
        // Older comments are fetched only while auto-scroll is off; onScrollToEnd turns
        // auto-scroll back on.
        if (commentView.isAutoScrollEnabled()) {
            return;
        }
        String preCommentsUrl = commentData.getCachedCommentUrl();
        if (URLUtil.isValidUrl(preCommentsUrl)) {
            VerticalLivePresenter.log("start loadPreComments preCommentsUrl: " + preCommentsUrl);
            assert preCommentsUrl != null;
            taskRunner.execute("*.view.live.vertical-get-pre-comments", preCommentsUrl, null, this);
        } else {
            VerticalLivePresenter.log("loadPreComments preCommentsUrl is error!!: " + preCommentsUrl);
        }
    }

    void cancel() {
        taskRunner.cancel();
    }

    @Override
    public void onComplete(@Nullable Bundle data) {
        // A null bundle, or one from CommentTask's default branch that has no task id, stops here.
        if (data == null) {
            return;
        }
        String taskId = data.getString("s_task_id_key");
        if (taskId == null) {
            return;
        }
        VerticalLivePresenter.log("VLiveCommentHelper onComplete taskId: " + taskId + " send_comment.equals: " + "*.view.live.vertical-send-comment".equals(taskId));
        switch (taskId) {
            case "*.view.live.vertical-send-comment": {
                VerticalLivePresenter.log("VLiveCommentHelper onComplete addNewComment in " + pendingComment);
                //发送即展示
                SnsUserModel currentUser = data.getParcelable("p_cur_user_obj_key");
                // A missing user still renders the comment, with an empty author name.
                String currentUserName = currentUser != null ? currentUser.getName() : "";
                SpannableStringBuilder newMessage = VerticalLiveData.buildAuthorSpan(currentUserName, pendingComment, 1);
                String apiCommentId = data.getString("s_send_comment_success_id_key");
                // The id is null when the send failed or the response data did not parse. In that
                // case no bullet is added and pendingComment is kept.
                if (apiCommentId != null) {
                    String currentUserIcon = currentUser != null ? currentUser.getIcon() : null;
                    BulletViewHolder.BulletMessage bulletMessage = new BulletViewHolder.BulletMessage(1, newMessage, apiCommentId, currentUserIcon);
                    VerticalLivePresenter.log("VLiveCommentHelper onComplete addNewComment in apiCommentId: " + apiCommentId);
                    commentView.addBullet(bulletMessage);
                    // After the local bullet is added, the server-side id is also registered as a
                    // filter key on the bullet view.
                    commentView.addFilterKey(apiCommentId);
                    LiveParamCache.removeValue("default_comment_id");//清空默认的commentId
                    pendingComment = null;
                }
                Context context = commentView.getContext();
                String failMsg = data.getString("s_send_comment_fail_msg_key");
                // This check is independent of the success branch above, so a non-blank message
                // from a status-code-0 reply is toasted even if a bullet was added.
                if (failMsg != null && !failMsg.trim().isEmpty() && context != null) {
                    DialogUtils.showToast(failMsg, Gravity.BOTTOM, context);
                }
                break;
            }
            case "*.view.live.vertical-get-pre-comments": {
                VerticalLivePresenter.log("VLiveCommentHelper loadPreComments onComplete getPre in");
                AppLiveCommentResult preComments = data.getParcelable("p_pre_comments_result_key");
                ArrayList<BulletViewHolder.BulletMessage> messages = VerticalLiveData.convertBullets(preComments);
                String preCommentsApi = null;
                // preCommentsApi stays null unless the result is normal and carries info, and that
                // null is what setCommentUrl receives on the success path.
                if (AppBasicProResult.isNormal(preComments)) {
                    ChannelUrlModel info = preComments.getInfo();
                    preCommentsApi = info != null ? info.getPre_url() : null;
                }
                //数据转换失败
                if (messages == null) {
                    VerticalLivePresenter.log("VLiveCommentHelper loadPreComments onComplete getPre is fail !?");
                    break;
                }
                //业务失败
                if (messages.isEmpty()) {
                    VerticalLivePresenter.log("VLiveCommentHelper loadPreComments onComplete getPre is isEmpty !?");
                    // An empty page clears the stored comment URL, while a failed conversion above
                    // breaks out and leaves the URL as it was.
                    commentData.clearCommentUrl();
                    break;
                }
                //业务成功
                VerticalLivePresenter.log("VLiveCommentHelper loadPreComments onComplete getPre size : " + messages.size());
                commentView.addBulletBatch(messages);
                commentData.setCommentUrl(preCommentsApi);
                break;
            }
            default: {
                VerticalLivePresenter.log("VLiveCommentHelper onComplete default in");
                break;
            }
        }
    }

    @Override
    public void onError(@NonNull String taskId) {
        switch (taskId) {
            case "*.view.live.vertical-send-comment": {
                Context context = commentView.getContext();
                if (context != null) {
                    // Only a failed send is shown to the user; a failed load of older comments is
                    // dropped silently.
                    DialogUtils.showToastResId(R.string.live_send_comment_fail, Gravity.BOTTOM, context);
                }
                break;
            }
            case "*.view.live.vertical-get-pre-comments":
            default: {
                break;
            }
        }
    }

    @Override
    public void onCancel(@NonNull String taskId) {
    }

    @Override
    public void onScrollToEnd() {
        // Enabling auto-scroll also makes loadPreComments return early until auto-scroll is turned
        // off again.
        commentView.enableAutoScroll();
        VerticalLivePlayerView playerView = commentView.playerView;
        if (playerView != null) {//滚动到底的时候，重置未读消息条数
            playerView.resetUnreadTip();
        }
    }

    @Override
    public void onScrollToTop() {
        loadPreComments();
    }
}
