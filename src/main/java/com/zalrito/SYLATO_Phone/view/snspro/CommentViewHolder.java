/*
 * Fills one comment row with the author name, the time, the rich comment text and a quoted block
 * for the comment it replies to. It also sets the author's avatar, whose click opens that author's
 * home page. The constructor finds all child views once and hides the parts this holder never
 * shows; bind then fills them from a model and applies the theme colours. The holder remembers the
 * last bound model and skips rebinding for an equal one, but it checks the deleting flag before
 * that skip.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

/**
 * 评论列表Item的ViewHolder
 */
public class CommentViewHolder {
    private ArticleWriterProModel writerModel;

    private SnsAvatarIcon avatar;
    private TextView authorName;
    private TextView issueTime;
    private TextView likeNum;
    private TextView contentText;
    private TextView replyContent;
    private TextView dividerText;
    private View footerDivider;
    private View contentLayout;

    private View dividerLine;
    private View itemView;
    private View commentDivider;
    private View footerItem;
    private TextView footerTip;
    private SylatoLoading loading;

    private Context context;

    private BoxViewStyle theme;

    public CommentViewHolder(Context context, View commentItem, BoxViewStyle theme) {
        this.context = context;
        this.theme = theme;
        // A null theme falls back to a default style, so applyTheme always has colours to read.
        if (this.theme == null) {
            this.theme = new BoxViewStyle(this.context, false);
        }
        bindViews(commentItem);
    }

    /**
     * 查找Item的各个视图
     *
     * @param view
     */
    private void bindViews(View view) {
        itemView = view.findViewById(R.id.comment_itemv);
        commentDivider = view.findViewById(R.id.comment_divider);
        authorName = (TextView) view.findViewById(R.id.comment_authorname_tv);
        issueTime = (TextView) view.findViewById(R.id.comment_issutime_tv);
        likeNum = (TextView) view.findViewById(R.id.comment_likenum_tv);
        contentText = (TextView) view.findViewById(R.id.comment_content_tv);
        replyContent = (TextView) view.findViewById(R.id.reply_content_tv);
        avatar = (SnsAvatarIcon) view.findViewById(R.id.comment_avatar_iv);
        dividerText = (TextView) view.findViewById(R.id.comment_divider_tv);
        dividerLine = view.findViewById(R.id.comment_divider_linev);
        footerDivider = view.findViewById(R.id.footer_divider);
        contentLayout = view.findViewById(R.id.comment_item_content_layout);

        footerItem = view.findViewById(R.id.footer_itemv);
        loading = (SylatoLoading) view.findViewById(R.id.footer_loadingv);
        footerTip = (TextView) view.findViewById(R.id.footer_tip_tv);
        // The divider, like count, footer loading view and footer tip are hidden once here, and
        // this holder never shows them again. The reply block is shown later by bind, and only
        // when it is needed.
        commentDivider.setVisibility(View.GONE);
        dividerText.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        likeNum.setVisibility(View.GONE);
        footerTip.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        replyContent.setVisibility(View.GONE);
    }

    /**
     * 填充Item的数据
     *
     * @param data
     */
    public void bind(ArticleWriterProModel data) {
        if (data == null) {
            return;
        }
        // Items flagged as deleting are hidden, also when the same model is bound again.
        if (data.hasDeleting()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        // A model equal to the current one is not rebound. Other changes made in place on that
        // model show only after a different model is bound.
        if (data.equals(this.writerModel)) {
            return;
        }
        // The text is cleared first because the setText below runs only for non-empty content, so
        // a recycled row would otherwise keep the previous comment's text.
        clearContent();
        writerModel = data;
        SpannableStringBuilder ssb = RichTextBuilder.getInstance().buildAuthorName(writerModel,
                context, writerModel.hasDeleting(), authorName);
        authorName.setText(ssb);
        issueTime.setText(writerModel.getPublishTimeDscri());
        //评论内容
        String content = writerModel.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Html.fromHtml turns the markup into styled text, which is cast to Spannable for
            // CommentBuilder.setEmotionContent; its result becomes the shown text.
            contentText.setText(CommentBuilder.setEmotionContent(contentText, (Spannable) Html.fromHtml(content)));
        }
        /*设置被回复的内容*/
        ArticleWriterProModel replyModel = writerModel.getReplyComment();
        // The reply block is reset before the check, so a recycled row never shows the previous
        // comment's quote. The quote appears only when the replied-to comment has both an author
        // name and text.
        replyContent.setText(null);
        replyContent.setVisibility(View.GONE);
        if (replyModel != null) {
            String replyUserName = replyModel.getAutherName();
            String replyContentText = replyModel.getContent();

            if (TextUtils.isEmpty(replyUserName) || TextUtils.isEmpty(replyContentText)) {
                replyContent.setVisibility(View.GONE);
            } else {
                replyContent.setVisibility(View.VISIBLE);
                replyContent.setText(RichTextBuilder.getInstance().buildAuthorLine(replyModel, context, replyContent));
            }
        }
        // The listener reads writerModel when it is clicked, so a reused row opens the home page
        // for whichever comment it shows at that moment. It does nothing unless the context is an
        // Activity.
        bindAvatarClick();
        bindAvatar();
        applyTheme();
    }

    private void clearContent() {
        if (contentText != null)
            contentText.setText("");
    }

    void setFooterDividerVisible(boolean isLast) {
        if (isLast) {
            footerDivider.setVisibility(View.GONE);
        } else {
            footerDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 头像点击
     */
    private void bindAvatarClick() {
        this.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (context instanceof Activity && writerModel != null) {
                    SnsNavigator.openHomepageWithUid((Activity) context, writerModel.getAutherPk(), writerModel.getAutherIcon(), writerModel.getAutherName());
                }
            }
        });

    }

    private void bindAvatar() {
        // Without author info the avatar keeps the value it had before.
        if (writerModel != null && writerModel.getAutherInfoObj() != null) {
            this.avatar.setValue(writerModel.getAutherInfoObj());
        }
    }

    /**
     * 主题适配
     */
    private void applyTheme() {
        // The colours come from the style chosen in the constructor.
        authorName.setTextColor(theme.commentNameColor);
        issueTime.setTextColor(theme.channelItemNameSelectedColor);
        contentText.setTextColor(theme.commentContentColor);
        footerDivider.setBackgroundColor(theme.listDividerColor);
        replyContent.setTextColor(theme.replyContentColor);
        replyContent.setBackgroundColor(theme.commentReplyBackgroundColor);
        contentLayout.setBackgroundResource(R.drawable.selector_article_comment_bk_color);
        replyContent.setBackgroundResource(R.drawable.selector_article_comment_reply_bk_color);
    }
}
