/*
 * Measures and places the children of a news-flash card by setting their FrameLayout margins, and
 * adds up the card's total height in contentHeight for the caller to read afterwards through
 * getContentHeight. Every view must be supplied through the setters, and the card through the
 * constructor or setCardView, before layoutCard does anything. layoutContent reads the shared
 * dimensions and then picks one of two arrangements. With layoutStyle "1_q_s" a two-line title
 * sits beside a right-hand image; otherwise a title of up to four lines is stacked over an
 * optional bottom image. Both arrangements use layoutAvatarRow to measure the avatar, tag and
 * special image row, and the footer is placed last, under everything else.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class NewsFlashCardLayoutHelper {

    private ImageView avatarImageView;
    private View footerView;
    private TextView tagView;
    private TextView titleView;
    private RoundedImageView rightImageView;
    private RoundedImageView bottomImageView;
    private ImageView specialImageView;
    private Context context;
    private NewsFlashListItemCardView cardView;
    /**
     * Available width, taken from the width measure spec at the start of each pass.
     */
    private int contentWidth = 0;
    /**
     * Running height of the laid-out content; each pass resets it, and the footer is added to it
     * last.
     */
    private int contentHeight = 0;
    private int titleMarginLeft = 0;
    private int titleMarginRight = 0;
    private int topMargin = 0;
    private int secondTopMargin = 0;
    private int titleBottomMargin = 0;
    private int avatarMarginRight = 0;
    private int specialMarginLeft = 0;
    /**
     * Height of the avatar from the latest layoutAvatarRow call, or -1 when the avatar is hidden.
     */
    private int avatarHeight = 0;
    /**
     * Only the exact string "1_q_s" picks the right-image arrangement; null or any other value
     * falls back to the stacked arrangement.
     */
    private String layoutStyle;

    public NewsFlashCardLayoutHelper(NewsFlashListItemCardView cardView) {
        setCardView(cardView);
    }

    /**
     * Entry point for a measure pass; unless every child view, the card and its context are set,
     * it returns and contentHeight keeps its previous value.
     */
    public void layoutCard(int widthMeasureSpec, int heightMeasureSpec) {

        if (!this.areViewsReady()) {
            return;
        }

        this.layoutContent(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Reloads the shared margins from dimension resources on every pass, lays out the chosen
     * arrangement, then places the footer below it.
     */
    private void layoutContent(int widthMeasureSpec, int heightMeasureSpec) {
        contentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        contentHeight = 0;

        titleMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        titleMarginRight = titleMarginLeft;
        avatarMarginRight = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_avatar_iv_margin_right);
        specialMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_special_iv_margin_left);
        titleBottomMargin = 0;

        // The gap under the title is used only above API level 21; on Lollipop and below it stays
        // 0.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleBottomMargin = cardView.getResources().getDimensionPixelOffset(R.dimen.list_item_title_one_line_margin_bottom);
        }

        if ("1_q_s".equals(layoutStyle)) {
            topMargin = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_right_iv_margin_top);
            // In this arrangement the top margin is repeated as padding below the taller column.
            secondTopMargin = topMargin;
            layoutRightStyle(widthMeasureSpec, heightMeasureSpec);
        } else {
            topMargin = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_normal_title_margin_top);
            // The stacked arrangement adds no padding here; it adds its own bottom spacing
            // instead.
            secondTopMargin = 0;
            layoutNormalStyle(widthMeasureSpec, heightMeasureSpec);
        }

        if (footerView.getVisibility() == View.VISIBLE) {
            int left = titleMarginLeft;
            int right = titleMarginRight;

            // The footer's height is added after the body, and its top margin is the body height
            // before that addition; for example, a body of 120 and a footer of 30 give
            // contentHeight 150 and a footer top of 120.
            cardView.measureChild(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);

            int measuredHeight = footerView.getMeasuredHeight();
            this.contentHeight += measuredHeight;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) footerView.getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = this.contentHeight - measuredHeight;
        }
    }

    /**
     * Lays out the title and the avatar row as a left block beside a right image, and centres that
     * block vertically against the image.
     */
    private void layoutRightStyle(int widthMeasureSpec, int heightMeasureSpec) {
        int rightImageWidth = -1;
        int rightImageHeight = -1;
        int rightMarginLeft = 0;
        // A hidden right image leaves its width and height at -1 and its left gap at 0.
        if (rightImageView.getVisibility() == View.VISIBLE) {
            cardView.measureChild(rightImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            rightImageWidth = rightImageView.getMeasuredWidth();
            rightImageHeight = rightImageView.getMeasuredHeight();
            rightMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_right_iv_margin_left);
        }

        // title
        int titleHeight = -1;
        int titleWidth = -1;
        int titleRemainWidth = contentWidth - titleMarginLeft - titleMarginRight - rightMarginLeft - rightImageWidth;
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setMaxLines(2);
            // The title is capped at two lines, and the side margins plus the image's gap and
            // width are passed with the width spec.
            cardView.measureChild(titleView, widthMeasureSpec, titleMarginLeft + titleMarginRight + rightMarginLeft + rightImageWidth, heightMeasureSpec, 0);
            titleHeight = titleView.getMeasuredHeight();
            titleWidth = titleView.getMeasuredWidth();
        }
        // avatar
        layoutAvatarRow(widthMeasureSpec, heightMeasureSpec, titleRemainWidth);
        // Height of the text block: title, gap and avatar row. The card is as tall as the taller
        // of this block and the image, plus topMargin above and secondTopMargin below.
        int titlePartialHeight = titleHeight + titleBottomMargin + avatarHeight;
        if (titlePartialHeight > rightImageHeight) {
            contentHeight = topMargin + titlePartialHeight + secondTopMargin;

        } else {
            contentHeight = topMargin + rightImageHeight + secondTopMargin;
        }
        //right image
        if (rightImageView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightImageView.getLayoutParams();
            lp.topMargin = topMargin;
            // Pins the image to the right edge: its left margin is the content width minus the
            // right margin and the image's own width.
            lp.leftMargin = contentWidth - titleMarginRight - rightImageWidth;
        }

        // Offset that centres the text block. For example, topMargin 10, image 80, title 40, gap 4
        // and avatar 20 give a block of 64, contentHeight 10+80+10=100, and an offset of
        // (100-64)/2=18.
        int tb = (contentHeight - titlePartialHeight) / 2;
        //title
        if (titleView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = titleMarginLeft;
            lp.topMargin = tb;
        }
        // avatar
        int avatarCenterY = 0;
        // Both values stay 0 when the avatar is hidden, so the tag and special image then start
        // from the left edge and centre on y 0.
        int dx = 0;
        if (avatarImageView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarImageView.getLayoutParams();
            lp.leftMargin = titleMarginLeft;
            // The avatar goes under the title plus the gap; in the example above its top is
            // 18+40+4=62 and its centre is 62+10=72.
            lp.topMargin = tb + titleHeight + titleBottomMargin;

            avatarCenterY = lp.topMargin + avatarImageView.getMeasuredHeight() / 2;
            dx = titleMarginLeft + avatarImageView.getMeasuredWidth() + avatarMarginRight;
        }
        // tag
        if (tagView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            lp.leftMargin = dx;
            // The tag is centred on the avatar's centre line and starts after the avatar and its
            // right margin; dx then moves past the tag.
            lp.topMargin = avatarCenterY - (tagView.getMeasuredHeight() / 2);
            dx = lp.leftMargin + tagView.getMeasuredWidth();
        }
        // special image
        if (specialImageView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) specialImageView.getLayoutParams();
            // The special image follows the tag, or the avatar when the tag is hidden, after
            // specialMarginLeft, on the same centre line.
            lp.leftMargin = dx + specialMarginLeft;
            lp.topMargin = avatarCenterY - (specialImageView.getMeasuredHeight() / 2);
        }
    }

    /**
     * Stacks the title, the avatar row and an optional bottom image from the top, summing their
     * heights into contentHeight.
     */
    private void layoutNormalStyle(int widthMeasureSpec, int heightMeasureSpec) {
        // title
        int titleHeight = -1;
        int titleWidth = -1;
        int titleRemainWidth = contentWidth - titleMarginLeft - titleMarginRight;
        cardView.getPaddingLeft();
        cardView.getPaddingRight();
        if (titleView.getVisibility() == View.VISIBLE) {
            // Up to four title lines here, measured with only the two side margins passed with the
            // width spec.
            titleView.setMaxLines(4);
            cardView.measureChild(titleView, widthMeasureSpec, titleMarginLeft + titleMarginRight, heightMeasureSpec, 0);
            titleHeight = titleView.getMeasuredHeight();
            titleWidth = titleView.getMeasuredWidth();
        }
        layoutAvatarRow(widthMeasureSpec, heightMeasureSpec, titleRemainWidth);
        // Reset so that a hidden title adds no height.
        contentHeight = 0;
        if (titleView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = titleMarginLeft;
            lp.topMargin = topMargin;

            contentHeight = topMargin + titleView.getMeasuredHeight();
        }
        int avatarCenterY = 0;
        int dx = 0;
        if (avatarImageView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarImageView.getLayoutParams();
            lp.leftMargin = titleMarginLeft;
            // The avatar row starts below the title and its gap, and the row height plus that gap
            // are added to contentHeight.
            lp.topMargin = topMargin + titleHeight + titleBottomMargin;

            avatarCenterY = lp.topMargin + avatarImageView.getMeasuredHeight() / 2;
            dx = titleMarginLeft + avatarImageView.getMeasuredWidth() + avatarMarginRight;

            contentHeight += (titleBottomMargin + avatarImageView.getMeasuredHeight());
        }
        // tag
        if (tagView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            lp.leftMargin = dx;
            lp.topMargin = avatarCenterY - (tagView.getMeasuredHeight() / 2);
            dx = lp.leftMargin + tagView.getMeasuredWidth();
        }
        // special image
        if (specialImageView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) specialImageView.getLayoutParams();
            lp.leftMargin = dx + specialMarginLeft;
            lp.topMargin = avatarCenterY - (specialImageView.getMeasuredHeight() / 2);
        }
        //bottom image
        if (bottomImageView.getVisibility() == View.VISIBLE) {
            // The bottom image starts marginTop below the content so far; for example, content
            // 100, marginTop 8, image 150 and marginBottom 12 give a top of 108 and contentHeight
            // 270.
            cardView.measureChild(bottomImageView, widthMeasureSpec, titleMarginLeft + titleMarginRight, heightMeasureSpec, 0);
            int bottomHeight = bottomImageView.getMeasuredHeight();
            int bottomWidth = bottomImageView.getMeasuredWidth();

            int marginTop = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_bottom_iv_margin_top);
            int marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_bottom_iv_margin_bottom);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomImageView.getLayoutParams();
            lp.leftMargin = titleMarginLeft;
            lp.topMargin = contentHeight + marginTop;
            contentHeight += (marginTop + bottomHeight + marginBottom);
        } else {
            // Without a bottom image, only the avatar's bottom margin dimension is added below the
            // row.
            contentHeight += context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_avatar_iv_margin_bottom);
        }
    }

    /**
     * Measures the avatar, special image and tag, giving the tag whatever part of titleRemainWidth
     * the other two and their margins leave; it only measures, and it records the avatar height
     * for the right-image arrangement.
     */
    private void layoutAvatarRow(int widthMeasureSpec, int heightMeasureSpec, int titleRemainWidth) {
        int avatarWidth = -1;
        int avatarHeight = -1;
        if (avatarImageView.getVisibility() == View.VISIBLE) {
            cardView.measureChild(avatarImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            avatarWidth = avatarImageView.getMeasuredWidth();
            avatarHeight = avatarImageView.getMeasuredHeight();
        }
        int specialWidth = -1;
        int specialMargin = 0;
        if (specialImageView.getVisibility() == View.VISIBLE) {
            cardView.measureChild(specialImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            specialWidth = specialImageView.getMeasuredWidth();
            specialMargin = specialMarginLeft;
        }
        // For example, 300 remaining with avatar 40, special 20, avatar margin 8 and special
        // margin 6 leaves 226 for the tag. A hidden special image counts as -1 with no margin; a
        // hidden avatar counts as -1 but its margin is still subtracted.
        int tagWidth = titleRemainWidth - avatarWidth - specialWidth - avatarMarginRight - specialMargin;
        int tagHeight = -1;
        if (tagView.getVisibility() == View.VISIBLE) {
            // contentWidth minus the tag budget is passed with the width spec, which ties the
            // tag's measurement to that budget.
            cardView.measureChild(tagView, widthMeasureSpec, contentWidth - tagWidth, heightMeasureSpec, 0);
            tagWidth = tagView.getMeasuredWidth();
            tagHeight = tagView.getMeasuredHeight();
        }

        // Stored in the field so layoutRightStyle can add the row height to the title block; a
        // hidden avatar stores -1.
        this.avatarHeight = avatarHeight;

    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setTagView(TextView mTagView) {
        this.tagView = mTagView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setRightImageView(RoundedImageView rightImageView) {
        this.rightImageView = rightImageView;
    }

    public void setBottomImageView(RoundedImageView bottomImageView) {
        this.bottomImageView = bottomImageView;
    }

    public void setSpecialImageView(ImageView specialImageView) {
        this.specialImageView = specialImageView;
    }

    public void setAvatarImageView(ImageView avatarImageView) {
        this.avatarImageView = avatarImageView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * A null card is ignored, keeping any earlier card; the context always comes from the card.
     */
    public void setCardView(NewsFlashListItemCardView cardView) {
        if (cardView != null) {
            this.cardView = cardView;
            this.context = this.cardView.getContext();
        }
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Layout needs all nine references; if any one is unset, layoutCard does nothing.
     */
    private boolean areViewsReady() {
        return this.context != null && this.cardView != null
                && this.tagView != null && this.titleView != null
                && this.bottomImageView != null && this.rightImageView != null
                && this.specialImageView != null && this.avatarImageView != null
                && this.footerView != null;
    }

}
