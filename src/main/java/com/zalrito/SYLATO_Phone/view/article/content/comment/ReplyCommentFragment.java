/*
 * Reply editor for the isReplyBuilder type. It lazily parses a ReplyCommentDataBuilder from its
 * arguments and uses it to show either a "reply to" label or a hint, and to restore saved text. On
 * send it checks length, emptiness, network and login in that order, then either posts an
 * ExtrasEvent with the built bundle (phone binding needed) or starts PostActionTask and sets a
 * success result with a locally built comment. Every quit stores the current input in
 * CommentRestorer through the builder.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.NoticeEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReplyCommentFragment extends BaseReplyFragment {
    /**
     * Created by ensureBuilder from the fragment arguments and null until then, which is why
     * needPassBackReplyContent and quit check it.
     */
    private ReplyCommentDataBuilder dataBuilder;
    private boolean needGuideLogin = true; //未登录用户回复时需要引导用户进行登录注册页 ，登录后再次回复时不需要重复引导登录

    protected void ensureBuilder() {
        // Parses the arguments only once; later calls reuse the same builder and any content it
        // has cached.
        if (dataBuilder == null) {
            dataBuilder = new ReplyCommentDataBuilder();
            dataBuilder.parse(getArguments());
        }
    }

    @Override
    protected void ensureReplyContentEt() {
        this.ensureBuilder();
        // The existing top padding is reused as the left padding. With a target, top padding is 0
        // because the author label sits above the editor.
        int padding = mEditArea.getPaddingTop();
        int rightPadding = getResources().getDimensionPixelSize(R.dimen.reply_padding_right);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.reply_padding_bottom);
        if (!this.dataBuilder.isNotReplyAuthor()) {//回复指定用户的格式
            String author = getString(R.string.reply_author) + this.dataBuilder.getReplyAuthorName();
            mReplyAuthor.setText(author);
            mReplyAuthor.setVisibility(View.VISIBLE);
            mEditArea.setPadding(padding, 0, rightPadding, bottomPadding);

        } else { //没有回复对象时的格式
            mReplyAuthor.setVisibility(View.GONE);
            mEditArea.setPadding(padding, padding, rightPadding, bottomPadding);
            this.replyContentEt.setHint(this.dataBuilder.getCommentEtHint(this.isOnlyFakeUi(), this.getActivity()));
        }
        // This call may pull text from CommentRestorer; the caret is then placed after the
        // restored text.
        if (!TextUtils.isEmpty(this.dataBuilder.getReplyContent())) {
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt, this.dataBuilder.getReplyContent()));
            Editable editable = replyContentEt.getText();
            if (editable != null) {
                Selection.setSelection(editable, editable.length());
            }
        }
    }

    @Override
    protected String getReplyContent(boolean needRefer) {
        StringBuilder builder = new StringBuilder();
        String content = this.getInputContent();
        // With needRefer true the input is returned unchanged. With it false, a named target and
        // no reply prefix already in the text, prefix, name and ":" are prepended, so name "Ann"
        // and input "hi" give the prefix followed by "Ann:hi".
        if (!TextUtils.isEmpty(content) && !needRefer) {
            ensureBuilder();
            String replyContent = this.dataBuilder.getReplyAuthorName();
            if (!TextUtils.isEmpty(replyContent) && !content.contains(getString(R.string.reply_prefix))) {
                builder.append(getString(R.string.reply_prefix))
                        .append(this.dataBuilder.getReplyAuthorName())
                        .append(":");
            }
        }
        builder.append(content);
        return builder.toString();
    }

    @Override
    protected void replyComment() {
        //评论内容的发送
        String p = this.getReplyContent(true);
        final String content;

        final Context context;
        boolean isEmoji = false;
        content = p;
        // Only length is checked: content over 500 characters shows the tip and nothing is sent.
        if (content != null && content.length() > 500) {
            isEmoji = true;
        }

        if (isEmoji) {
            showCommentTip(this.context,getString(R.string.article_comment_illegal_content_length));
            return;

        }
        // Only a truly empty input is caught here; the text is cleared and the hint changes to the
        // empty-comment tip.
        if (TextUtils.isEmpty(this.getInputContent())) { //  评论内容为空的判断
            // 提示
            this.replyContentEt.setText("");
            this.replyContentEt.setHint(this.getString(R.string.comment_null_tip));
            return;
        }
        if (getActivity() == null) {
            return;
        }

        ReplyCommentActivity activity = this.getReplyActivity();
        context = activity.getApplicationContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            showCommentTip(context, getString(R.string.net_error));
            return;
        }
        // Request code 12 matches the case handled in onActivityResult.
        boolean isLoginUser = AppSettings.getInstance(context).hasLoginUid();
        if (this.needGuideLogin && !isLoginUser) {// 未登录且需要引导登录
            Intent intent = new Intent(activity, SnsLoginActivity.class);
            intent.putExtra("requestSource", 12);
            this.startActivityForResult(intent, 12);
            ActivityTransitions.applyPushLeftIn((Activity) this.context);
            //发送消息
            EventBus.getDefault().post(new NoticeEvent());
            return;
        }
        // Reset so that a later send by a logged-out user is guided to login again.
        needGuideLogin = true;
        this.ensureBuilder();
        // The builder keeps the raw input as the reply content, and the prefixed form as the
        // old-format content.
        this.dataBuilder.setReplyContent(this.getReplyContent(true));
        this.dataBuilder.setCompatOldReplyContent(this.getReplyContent(false));
        // The same value becomes quit's isPassBackInfo. When no binding is needed, quit(false)
        // sets no cancel result, so the success result set below survives.
        boolean additional = PhoneBindingController.needsPhoneBinding(activity);
        if (additional) {//未绑定
            EventBus.getDefault().post(new ExtrasEvent(this.dataBuilder.build(), getRepkyFlag()));
        } else {
            //发送评论
            PostActionTask.start(activity, this.dataBuilder.build());
            Intent retIntent = dataBuilder.buildNewestCommentData(this.getReplyContent(true),this.getActivity());
            activity.setResult(ReplyCommentActivity.RESULT_CODE_SUCCESS_COMMENT,retIntent);
        }

        //草稿箱评论发表埋点
        if(!TextUtils.isEmpty(dataBuilder.getDraftComment())){
            ArticleBottomBarPresenter.trackNewArticleBar(getContext(),"ArticleDraftComment");
        }
        this.quit(additional);//评论退出
    }

    @Override
    public boolean needPassBackReplyContent() {
        // True only when there is no named reply target; false while no builder exists.
        if (this.dataBuilder != null) {
            return this.dataBuilder.isNotReplyAuthor();
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                switch (resultCode) {
                    // After a successful login, the send is retried once without guiding to login
                    // again.
                    case 1://登录成功
                        needGuideLogin = false;
                        replyComment();
                        break;
                    default:
                        break;

                }
            default:
                break;
        }
    }

    @Override
    public void quit(boolean isPassBackInfo) {
        // The current input is written back into the builder before it goes to CommentRestorer,
        // the same store getReplyContent reads from when the editor reopens.
        if (this.dataBuilder != null) {
            this.dataBuilder.setReplyContent(this.getInputContent());
            CommentRestorer.put(this.dataBuilder);
        }
        super.quit(isPassBackInfo);
    }

    @Override
    public ReplyCommentActivity getReplyActivity() {
        // Returns null when the host is any other activity.
        if (this.getActivity() != null && this.getActivity() instanceof ReplyCommentActivity) {
            return (ReplyCommentActivity) this.getActivity();
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
