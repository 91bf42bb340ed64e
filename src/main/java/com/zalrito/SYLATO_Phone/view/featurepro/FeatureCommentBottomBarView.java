/*
 * Bottom comment bar for the feature page, built on ArticleCommentBottomNewBarView and driven by a
 * FeatureProFragment that must be set through setProFragment before taps do anything. A tap on the
 * bar asks the fragment to schedule the comment bar, and a tap on the send view posts the stored
 * input as a reply through PostActionTask. bindComment stores the article key, restores the saved
 * input for it and reapplies the allow/ban state. setVisibleAnimated runs bindComment again each
 * time the bar is shown, and updateVisibilityForList decides that visibility from a ListView's
 * scroll position.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

public class FeatureCommentBottomBarView extends ArticleCommentBottomNewBarView {
    /**
     * Receives every action of the bar; while it is null, both click handlers return at once.
     */
    private FeatureProFragment proFragment;
    private String pk;
    /**
     * Input text last restored by bindComment; the send path reads this value, so it changes only
     * when a bind runs.
     */
    private String inputContent;
    private boolean commentAllowed = true;

    public FeatureCommentBottomBarView(Context context) {
        super(context);
    }

    public FeatureCommentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureCommentBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getmImmersiveColor(){
        return getResources().getColor(R.color.white_template_comment_send_tv_color);
    }

    public void setProFragment(FeatureProFragment proFragment) {
        this.proFragment = proFragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyGuideLineMargin();
        setupBar();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnimated();
            }
        });

        sendCommentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimated();
            }
        });
    }

    protected void showAnimated() {
        if (proFragment == null) {
            return;
        }
        proFragment.scheduleCommentBar();
    }

    /**
     * 发送评论
     */
    protected void hideAnimated() {
        // Checks run in order: no fragment, then empty input (which shows the empty-comment hint),
        // then no network (which shows the network-error notice); a request is posted only when
        // all of them pass.
        if (proFragment == null) {
            return;
        }
        String inputContent = getInputContent();
        if (TextUtils.isEmpty(inputContent)) {
            commentContentTv.setHint(R.string.comment_null_tip);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ArticleCommentBarController.showDraftNotification(getContext(), getContext().getString(R.string.net_error));
            return;
        }

        // Uses the fragment's builder when it returns one; otherwise a fresh builder is parsed
        // from the value moveTabStrip(true) returns.
        ReplyCommentDataBuilder replyCommentDataBuilder = proFragment.updateTabStripPosition();
        if (replyCommentDataBuilder == null) {
            replyCommentDataBuilder = new ReplyCommentDataBuilder();
            replyCommentDataBuilder.parse(proFragment.moveTabStrip(true));
        }
        replyCommentDataBuilder.setReplyContent(buildReplyContent(replyCommentDataBuilder));
        PostActionTask.start(getContext(), replyCommentDataBuilder.build());
        proFragment.setReplyInput(true, null);
    }

    protected String buildReplyContent(ReplyCommentDataBuilder replyCommentDataBuilder) {
        if (proFragment == null) {
            return null;
        }
        StringBuilder contentStringBuilder = new StringBuilder();
        String inputContent = getInputContent();
        // The reply prefix is added only when the input is non-empty, the target author has a name
        // and the text does not already contain the prefix. Example: input "thanks" to author
        // "Lee" becomes the prefix string followed by "Lee: thanks"; with no author name the input
        // is returned unchanged.
        if (!TextUtils.isEmpty(inputContent) && !TextUtils.isEmpty(replyCommentDataBuilder.getReplyAuthorName())) {
            if (!inputContent.contains(getContext().getString(R.string.reply_prefix))) {
                contentStringBuilder.append(getContext().getString(R.string.reply_prefix));
                contentStringBuilder.append(replyCommentDataBuilder.getReplyAuthorName());
                contentStringBuilder.append(": ");
            }
        }
        contentStringBuilder.append(inputContent);
        return contentStringBuilder.toString();
    }

    @Override
    protected void setVisibleAnimated(boolean visible) {
        super.setVisibleAnimated(visible);
        // Each time the bar is shown it rebinds with the stored key, no title and no draft, which
        // refreshes the input and the ban hint.
        if (visible) {
            bindComment(pk, null, false);
        }
    }

    public void updateVisibilityForList(ListView contentListView, int footerPosition) {
        if (contentListView == null) {
            return;
        }
        int lastVisiblePosition = contentListView.getLastVisiblePosition();
        int totalCount = contentListView.getCount();

        // Uses the last child on screen; with no children the method returns and leaves the bar as
        // it is.
        View tailView = contentListView.getChildAt(contentListView.getChildCount() - 1);
        if (tailView == null) {
            return;
        }
        boolean isBottomBarBottomViewVisiable;
        // The bottom view counts as clear when the bar has no top offset yet, or when it sits more
        // than barHeight below the last child's top. Example: bar top 900, child top 700 and
        // barHeight 150 give 200 > 150, so it is clear.
        if (getTop() == 0 || getTop() - tailView.getTop() > barHeight) {
            isBottomBarBottomViewVisiable = true;
        } else {
            isBottomBarBottomViewVisiable = false;
        }


        // Shown when the list is scrolled past the footer, when the footer is the last visible row
        // and the gap test passes, or when the list ends just before the footer position and the
        // gap test passes. Example: footerPosition 10 with last visible 12 shows the bar, while
        // last visible 9 with 12 rows hides it.
        if (lastVisiblePosition > footerPosition) {
            setVisibleAnimated(true);
        } else if (lastVisiblePosition == footerPosition && isBottomBarBottomViewVisiable) {
            setVisibleAnimated(true);
        } else if (totalCount == footerPosition && lastVisiblePosition == footerPosition - 1 && isBottomBarBottomViewVisiable) {
            setVisibleAnimated(true);
        } else {
            setVisibleAnimated(false);
        }
    }

    public void setupBar() {
        applyTheme();
    }

    public String getInputContent() {
        return inputContent;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void bindComment(String id, String title, boolean isNeedDraft) {
        setPk(id);
        inputContent = ArticleCommentBarController.restoreCommentInput(this, id, title, isNeedDraft);
        setWhetherIsBanComment(commentAllowed);
    }

    public void applyGuideLineMargin() {
        int rightMag = getContext().getResources().getDimensionPixelOffset(R.dimen.article_comment_bottom_bar_guideline_margin);
        setGuideLineMargin(rightMag);
    }

    public void setWhetherIsBanComment(boolean isComment) {
        commentAllowed = isComment;
        // Allowing comments again restores the hint, and taps on the field reach the bar's
        // showAnimated() again.
        if (commentAllowed) {
            commentContentTv.setHint(R.string.article_content_bottom_bar_comment_hint);
            commentContentTv.setClickable(false);
        } else {
            commentContentTv.setHint(R.string.article_content_bottom_bar_ban_comment);
            // With Android's View, a null listener still marks the field clickable, so while
            // comments are banned the field takes the taps and they do not reach the bar's
            // listener.
            commentContentTv.setOnClickListener(null);
        }
    }
}
