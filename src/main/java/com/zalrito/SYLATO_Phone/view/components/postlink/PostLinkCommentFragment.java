/*
 * Reuses the reply-comment screen as the text editor for a link post. The box is prefilled from
 * the intent extra "post_link_content_key", or from the saved draft in PostLinkPrefs when that
 * extra is empty. Unsent text is stored as a draft on stop. On send the draft is cleared, a
 * PostLinkContentEvent carrying the text is posted for PostLinkFragment to show, and the hosting
 * reply activity is finished.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.PostLinkPrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;

import de.greenrobot.event.EventBus;

public class PostLinkCommentFragment extends BaseReplyFragment {

    @Override
    protected void ensureReplyContentEt() {
        // Every view and a ReplyCommentActivity host must exist; if any is missing the box is left
        // as the base class set it up.
        if (mEditArea == null || mReplyAuthor == null || replyCommentIv == null || replyContentEt == null
                || getReplyActivity() == null || mEmotionBtn == null) {
            return;
        }
        mEmotionBtn.setVisibility(View.GONE);
        int tbPadding = mEditArea.getPaddingTop();
        int rPadding = getResources().getDimensionPixelSize(R.dimen.reply_padding_right);
        int bPadding = getResources().getDimensionPixelSize(R.dimen.reply_padding_bottom);
        mReplyAuthor.setVisibility(View.GONE);
        // The current top padding is reused for both left and top, while right and bottom come
        // from dimension resources.
        mEditArea.setPadding(tbPadding, tbPadding, rPadding, bPadding);
        replyContentEt.setHint(getResources().getString(R.string.analysis_link_edit_hint));
        String content = getReplyActivity().getIntent().getStringExtra("post_link_content_key");
        // The intent extra wins, and the stored draft is only read when the extra is null or
        // empty.
        if (TextUtils.isEmpty(content)) {
            content = PostLinkPrefs.getInstance(getContext()).getPostCommentContent();
        }
        if (!TextUtils.isEmpty(content)) {
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt, content));
            Editable edit = replyContentEt.getText();
            if (edit != null) {
                // This puts the caret after the last character so typing continues the prefilled
                // text.
                Selection.setSelection(edit, edit.length());
            }
        }
        replyCommentIv.setText(getResources().getString(R.string.analysis_link_edit_done));
    }

    @Override
    protected void replyComment() {
        AnalyticsManager.getInstance().trackEvent(getContext(), "InputBox_Send_Click", "");
        String content = getInputContent();
        // Text over 500 characters shows a tip and returns, leaving the text and draft as they
        // are. Empty text passes this check and is still sent.
        if (!TextUtils.isEmpty(content) && content.length() > 500) {
            showCommentTip(context, getString(R.string.article_comment_illegal_content_length));
            return;
        }
        // The draft is cleared before the event is posted, so a finished send does not come back
        // as a draft.
        PostLinkPrefs.getInstance(getContext()).setPostCommentContent("");
        EventBus.getDefault().post(new PostLinkContentEvent(getInputContent()));
        if (replyContentEt != null) {
            // Empty the box so onStop does not store the sent text as a draft again.
            replyContentEt.setText("");
        }
        getReplyActivity().finish();
    }

    @Override
    public ReplyCommentActivity getReplyActivity() {
        // This returns null when the host is not a ReplyCommentActivity.
        if (getActivity() != null && getActivity() instanceof ReplyCommentActivity) {
            return (ReplyCommentActivity) getActivity();
        }
        return null;
    }

    @Override
    public void onStop() {
        // Only non-empty text is saved, so an empty box leaves any earlier stored draft unchanged.
        // Both branches still call super.onStop.
        if (replyContentEt != null && !TextUtils.isEmpty(replyContentEt.getText())) {
            String content = replyContentEt.getText().toString();
            PostLinkPrefs.getInstance(getContext()).setPostCommentContent(content);
            super.onStop();
        } else {
            super.onStop();
        }
    }
}
