/*
 * Screen for writing a reply to a comment: it reads the reply target from its arguments, fills the
 * input area with a reply label or hint and any draft text, builds the outgoing text with a reply
 * prefix, and on send checks length and network before starting a PostActionTask and closing the
 * activity. ensureParams parses the arguments once, and each method that needs the builder calls
 * it first.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReplySnsCommentFragment extends BaseReplyFragment{
    private CommentReplyBuilder replyBuilder;

    /**
     * Lazy, so whichever of ensureReplyContentEt, getReplyContent or replyComment runs first
     * parses the arguments; later calls reuse the same builder and its state.
     */
    protected void ensureParams() {
        if (replyBuilder == null) {
            replyBuilder = new CommentReplyBuilder();
            replyBuilder.parse(getArguments());
        }
    }

    @Override
    protected void ensureReplyContentEt() {
        ensureParams();

        // The current top padding doubles as the horizontal padding; the label branch sets the top
        // padding to 0 while the hint branch keeps it.
        int paddingH = mEditArea.getPaddingTop();
        int paddingButtom = getResources().getDimensionPixelSize(R.dimen.reply_padding_bottom);
        if(!replyBuilder.hasAuthorName()){
            String author_head = getString(R.string.reply_prefix);
            String author = replyBuilder.getReplyAuthorName();
            String create_content = author_head + author;
            mReplyAuthor.setText(create_content);
            mReplyAuthor.setVisibility(View.VISIBLE);
            mEditArea.setPadding(paddingH, 0, paddingH, paddingButtom);
        }else{
            mReplyAuthor.setVisibility(View.GONE);
            mEditArea.setPadding(paddingH, paddingH, paddingH, paddingButtom);
            replyContentEt.setHint(replyBuilder.getReplyHint(isOnlyFakeUi(),getActivity()));
        }



        String content = replyBuilder.getContent();
        // A draft is rendered with its emotion markup and the cursor is placed at its end, so
        // typing continues after it.
        if(!TextUtils.isEmpty(content)){
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt,replyBuilder.getContent()));
            Editable editable = replyContentEt.getText();
            if (editable != null) {
                Selection.setSelection(editable,editable.length());
            }
        }
    }

    @Override
    protected String getReplyContent(boolean needHint) {
        StringBuilder stringBuilder = new StringBuilder();
        String input = getInputContent();
        // The prefix is added only for non-empty input with needHint false, a non-empty author
        // name, and input not already holding the prefix text; input "ok" to author "abc" becomes
        // the prefix, then "abc: ok".
        if (!TextUtils.isEmpty(input) && !needHint) {
            ensureParams();
            String replyAuthName = replyBuilder.getReplyAuthorName();
            if (!TextUtils.isEmpty(replyAuthName) && !input.contains(getString(R.string.reply_prefix))) {
                stringBuilder.append(getString(R.string.reply_prefix));
                stringBuilder.append(replyBuilder.getReplyAuthorName());
                stringBuilder.append(": ");
            }
        }
        stringBuilder.append(input);
        return stringBuilder.toString();
    }

    @Override
    protected void replyComment() {
        if(TextUtils.isEmpty(getInputContent())){
            replyContentEt.setText("");
            replyContentEt.setHint(getString(R.string.comment_null_tip));
        }else {
            // Over 500 characters shows a tip and keeps the screen open; the check is on the raw
            // input, before any prefix.
            if (!TextUtils.isEmpty(getInputContent()) && getInputContent().length() > 500) {
                showCommentTip(context, getString(R.string.article_comment_illegal_content_length));
                return;
            }
            if(getActivity() == null){
                return;
            }
            FragmentActivity activity = getActivity();
            if(!NetworkUtils.isNetworkConnected(activity)){
                showCommentTip(activity, getString(R.string.net_error));
                return;
            }

            // The builder carries the raw input, without the prefix from getReplyContent, and the
            // activity is closed right after the task starts.
            ensureParams();
            replyBuilder.setContent(getInputContent());
            PostActionTask.start(activity, replyBuilder.build());

            getActivity().finish();
        }
    }

    @Override
    public ReplyCommentActivity getReplyActivity() {
        if(getActivity() != null && getActivity() instanceof ReplyCommentActivity){
            return (ReplyCommentActivity) getActivity();
        }
        return null;
    }

    @Override
    protected int getImmersiveColor() {
        return getColor(R.color.white_template_comment_send_tv_color);
    }
}
