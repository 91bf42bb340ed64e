/*
 * Speech-bubble view for one live comment and up to five replies. The layout is inflated into this
 * frame, and onFinishInflate finds its children and sets initialized. bind colours the bubble blue
 * or white and fills in the comment and reply text. onMeasure places the comment on top, with the
 * reply block and a vertical line below it, and sizes the bubble from the measured text.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;

import java.util.ArrayList;

public class LiveCommentBubbleView extends FrameLayout {
    private TextView commentView;
    private TextView replyView;
    private View commentLine;
    private boolean initialized;//初始化完成
    /**
     * Set by bind and not read in this class.
     */
    private boolean hasReplies;

    public LiveCommentBubbleView(Context context) {
        super(context);
        init(context);
        // Inflating into this view does not call onFinishInflate on it, so this constructor calls
        // it directly to find the children. The XML constructor gets the call from the inflater.
        onFinishInflate();
    }

    public LiveCommentBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.live_comment_item_bubble_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commentView = (TextView) findViewById(R.id.live_comment_item_bubble_comment);
        commentView.setGravity(Gravity.CENTER_VERTICAL);
        commentLine = findViewById(R.id.live_comment_item_bubble_recomment_line);
        // This movement method lets the clickable spans in the text receive taps.
        commentView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());

        replyView = (TextView) findViewById(R.id.live_comment_item_bubble_recomment);
        replyView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());
        replyView.setGravity(Gravity.CENTER_VERTICAL);
        initialized = true;
    }

    public void bind(boolean isBlue, LiveCommentModel item) {
        if (isBlue) {
            commentView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setBackgroundResource(R.mipmap.live_comment_bubble_blue);
            commentLine.setBackgroundResource(R.color.live_blue_bubble_left_line_color);
        } else {
            commentView.setTextColor(ContextCompat.getColor(getContext(), R.color.post_list_content_color));
            setBackgroundResource(R.mipmap.live_comment_bubble_white);
            commentLine.setBackgroundResource(R.color.live_white_bubble_left_line_color);
        }
        if (item == null) {
            return;
        }
        String comment = item.getComment();
        ArrayList<ArticleMediaModel> pics = item.getComment_pics();
        // One image placeholder string is added per picture: two pictures add it twice.
        if (pics != null && pics.size() > 0) {
            for (int i = 0; i < pics.size(); i++) {
                comment += getResources().getString(R.string.topic_message_image);
            }
        }
        // Comments that are not from users go through buildLinkText; user comments are set as
        // plain text.
        if (!item.isUserComment()) {
            commentView.setText(LiveCommentItemView.buildLinkText(false, isBlue, "", comment, false, getContext()));
        } else {
            commentView.setText(comment);
        }
        //拼接回复（最多5条）
        SpannableStringBuilder reply = new SpannableStringBuilder();
        ArrayList<LiveCommentModel> commentForList = item.getCommentFor();
        if (commentForList == null || commentForList.size() <= 0) {
            hasReplies = false;
            replyView.setVisibility(GONE);
            commentLine.setVisibility(GONE);
        } else {
            hasReplies = true;
            replyView.setVisibility(VISIBLE);
            commentLine.setVisibility(VISIBLE);
            // i <= 4 limits the list to the first five replies.
            for (int i = 0; i < commentForList.size() && i <= 4; i++) {
                LiveCommentModel commentModel = commentForList.get(i);
                if (commentModel == null) {
                    continue;
                }
                SnsUserModel snsUserModel = commentModel.getAuthor();
                // A reply with no author gets the label "@:".
                String nickName = "@" + (snsUserModel == null ? "" : snsUserModel.getName()) + ":";
                if (!commentModel.isUserComment()) {
                    reply.append(LiveCommentItemView.buildLinkText(true, isBlue, nickName, commentModel.getComment(), true, getContext()));
                } else {
                    reply.append(LiveCommentItemView.buildHtmlText(isBlue, nickName, commentModel.getComment(), true));
                }
                //末尾元素不加<br/>
                if (i != Math.min(commentForList.size(), 5) - 1) {
                    reply.append(Html.fromHtml("<br/>"));
                }
            }
        }
        replyView.setText(reply);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skips measuring until onFinishInflate has found the children.
        if (!initialized) {
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 13.3 dp is the basic spacing unit; vertical space is twice that.
        int firstLineHeight = BitmapUtils.dpToPx(getContext(), 13.3f);
        int verticalSpace = firstLineHeight * 2;
        int horizontalSpace = firstLineHeight;

        LayoutParams commentLayoutParams = (LayoutParams) commentView.getLayoutParams();
        // Margins are set before measureChildWithMargins because that method subtracts them from
        // the space the child may use.
        commentLayoutParams.setMargins(horizontalSpace, firstLineHeight, horizontalSpace, firstLineHeight);
        measureChildWithMargins(commentView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        // For example, a comment 40 dp tall gives 40 + 26.6 = 66.6 dp.
        int totalHeight = commentView.getMeasuredHeight() + verticalSpace;
        int totalWidth = commentView.getMeasuredWidth();

        if (replyView.getVisibility() == View.VISIBLE) {
            int secondLineHeight = commentView.getMeasuredHeight() + verticalSpace;
            LayoutParams replyLayoutParams = (LayoutParams) replyView.getLayoutParams();
            // The top margin equals the comment height plus 26.6 dp, which puts the replies under
            // the comment. The extra 15.3 dp on the left leaves room for the line.
            replyLayoutParams.setMargins(horizontalSpace + BitmapUtils.dpToPx(getContext(), 15.3f), secondLineHeight, horizontalSpace, firstLineHeight);
            measureChildWithMargins(replyView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            totalHeight += replyView.getMeasuredHeight();

            LayoutParams lineLayoutParams = (LayoutParams) commentLine.getLayoutParams();
            // The line is exactly as tall as the reply block and starts at the same top margin.
            lineLayoutParams.height = replyView.getMeasuredHeight();
            lineLayoutParams.setMargins(horizontalSpace, secondLineHeight, horizontalSpace, firstLineHeight);
            measureChildWithMargins(commentLine, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // Continuing the example, replies 30 dp tall give 66.6 + 30 + 13.3 = 109.9 dp.
            totalHeight += firstLineHeight;
            // The reply row is as wide as the line, one spacing unit and the replies; the wider of
            // this and the comment sets the width.
            int w = commentLine.getMeasuredWidth() + horizontalSpace + replyView.getMeasuredWidth();
            if (w > totalWidth) {
                totalWidth = w;
            }
        }

        // Adds two spacing units plus 10 dp to the width for the bubble's edges.
        totalWidth += verticalSpace;
        totalWidth += BitmapUtils.dpToPx(getContext(), 10);
        setMeasuredDimension(totalWidth, totalHeight);
    }
}
