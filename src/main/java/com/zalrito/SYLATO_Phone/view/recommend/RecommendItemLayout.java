/*
 * Measures and positions the child views of a recommended-article row by hand inside a container,
 * delegating the measuring of each child to a LayoutHelper. measure must run before layout: it
 * records the title and subtitle heights (contentHeight, subtitleOffset) and the tallest
 * bottom-row child (maxRowHeight), which layoutContent uses. layoutContent stacks the title and
 * subtitle, then places either bottomContainer or a left-aligned row of author, icons, comment and
 * tag centred on one baseline. The avatar is aligned right with the hot-daily tag to its left.
 * Measuring and laying out can hide the icon, tag, comment and hot-daily tag views when the row
 * lacks room.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 推荐item的布局实现
 */
public class RecommendItemLayout {
    private TextView titleView; // 标题
    private TextView subtitleView; // 子标题
    private TextView authorView;

    private TextView commentView;
    private TextView tagView;
    private ImageView iconView;
    private ImageView icon2View;
    private ImageView avatarView;
    private TextView hotDailyTagView;


    private ViewGroup container;
    private LayoutHelper layoutHelper;
    /**
     * Used only when it is non-null, not the container itself, and VISIBLE; otherwise the
     * individual tag-row views are measured and laid out. measureBottomView and layoutContent both
     * test this same condition.
     */
    private ViewGroup bottomContainer; // 底部容器,如果用这个来存放，上面的authorView会被替换

    /**
     * Filled by measure(): the bottom row height, the title and subtitle heights (with margins),
     * then the container's top and bottom padding.
     */
    private int totalWidth;
    /**
     * Height of the tallest tag-row child; it stays 0 when bottomContainer is used, because
     * measure resets it and measureTagRow does not run.
     */
    private int maxRowHeight;
    private int contentHeight;// 前面控件的总高度
    /**
     * Top offset of the subtitle, equal to the title's height including its margin, or 0 when
     * there is no title.
     */
    private int subtitleOffset; // 子标题偏移距离


    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutHelper == null || this.container == null) {
            return;
        }
        // The fields are reset on every pass so that repeated measure calls do not add up.
        this.totalWidth = 0;
        this.maxRowHeight = 0;
        this.contentHeight = 0;
        this.subtitleOffset = 0;
        // The width from the spec is the space the tag row's fit checks are made against.
        int rightWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.totalWidth += this.measureBottomView(rightWidth, widthMeasureSpec, heightMeasureSpec);// 先测量属性， 因为要依赖这些进行布局；
        // Title must be measured before subtitle: measureTitle assigns contentHeight and
        // measureSubtitle adds to it.
        this.totalWidth += this.measureTitle(rightWidth, widthMeasureSpec, heightMeasureSpec);
        this.totalWidth += this.measureSubtitle(rightWidth, widthMeasureSpec, heightMeasureSpec);
        // Example: bottom row 40, title 54, subtitle 36, top padding 12, bottom padding 8 gives
        // 150.
        this.totalWidth += this.container.getPaddingTop() + this.container.getPaddingBottom();
        System.out.println(totalWidth);
    }


    /**
     * 测试标题的宽高时 累加总高度
     *
     * @return 返回标题的高度，主要是标题后面的控件底头
     */
    private int measureTitle(int maxWith, int widthMeasureSpec, int heightMeasureSpec) {
        int titleHeight = 0;
        // A missing or GONE title returns 0 and leaves contentHeight and subtitleOffset at their
        // reset value of 0.
        if (this.titleView == null || this.titleView.getVisibility() == View.GONE) {
            return titleHeight;
        }
        this.layoutWithHelper(this.titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        titleHeight = this.titleView.getMeasuredHeight();
        // On API level 21 and below the bottom margin is not added, so the title's height alone is
        // counted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            this.contentHeight = titleHeight;
        } else {
            titleHeight += this.layoutHelper.getDimen(R.dimen.list_item_title_one_line_margin_bottom);
            this.contentHeight = titleHeight;
        }
        this.subtitleOffset = this.contentHeight;
        return titleHeight;
    }

    /**
     * 测量子标题 累加总高度
     */
    private int measureSubtitle(int maxWidth, int widthMeasureSpec, int heightMeasureSpec) {
        int subtitleHeight = 0;
        // Without a subtitle, contentHeight stays the title's height.
        if (this.subtitleView == null || this.subtitleView.getVisibility() == View.GONE) {
            return subtitleHeight;
        }
        this.layoutWithHelper(this.subtitleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        subtitleHeight = this.subtitleView.getMeasuredHeight();
        // Same API split as in measureTitle: the margin dimension is added only above API level
        // 21.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            this.contentHeight += subtitleHeight;
        } else {
            subtitleHeight += this.layoutHelper.getDimen(R.dimen.list_item_title_one_line_margin_bottom);
            this.contentHeight += subtitleHeight;
        }
        return subtitleHeight;
    }
    /**
     * 测量底部的属性（作者、评论数等），如果bottomContainer有值，优先走bottomContainer
     *
     * @param maxWidth          最大宽度
     * @param widthMeasureSpec  宽度
     * @param heightMeasureSpec 高度
     * @return 控件的高度 用于在容器中向后偏移
     */
    private int measureBottomView(int maxWidth, int widthMeasureSpec, int heightMeasureSpec) {
        int bottomViewHeight = 0;
        // Falls back to the individual views when bottomContainer is absent, is the container
        // itself, or is not VISIBLE.
        if (this.bottomContainer == null || this.bottomContainer == this.container || !(this.bottomContainer.getVisibility() == View.VISIBLE)) {
            bottomViewHeight = this.measureTagRow(maxWidth, widthMeasureSpec, heightMeasureSpec);
        } else {
            this.layoutHelper.layoutView(this.bottomContainer, widthMeasureSpec, 0, heightMeasureSpec, 0);
            bottomViewHeight = this.bottomContainer.getMeasuredHeight();
        }

        return bottomViewHeight;
    }

    /**
     * 测量底部的控件组 ，包括 头像 热点标签 作者 图标 标签 评论
     *
     * @param lastLeftWidth     最后剩余的宽度
     * @param widthMeasureSpec  父容器要求的宽度大小
     * @param heightMeasureSpec 父容器要求的高度大小
     * @return 返回中最大的控件的高度
     */
    private int measureTagRow(int lastLeftWidth, int widthMeasureSpec, int heightMeasureSpec) {
        // usedWidth sums each counted child's width plus its left and right margins, in the order
        // avatar, hot-daily tag, author, icon2, icon, tag, comment.
        int usedWidth = 0;
        int measureWidth = 0;
        int measureHeight = 0;
        if (this.avatarView != null && this.avatarView.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.avatarView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.avatarView.getMeasuredWidth();
            measureHeight = this.avatarView.getMeasuredHeight();
            // Children here must carry FrameLayout.LayoutParams, or the cast throws.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.avatarView.getLayoutParams();
            measureWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            usedWidth += measureWidth;
        }

        if (this.hotDailyTagView != null && this.hotDailyTagView.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.hotDailyTagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.hotDailyTagView.getMeasuredWidth();
            measureHeight = Math.max(this.hotDailyTagView.getMeasuredHeight(), measureHeight);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.hotDailyTagView.getLayoutParams();
            measureWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            usedWidth += measureWidth;
        }

        if (this.authorView != null && this.authorView.getVisibility() != View.GONE) {
            // Only the author is measured with the width already used, so the helper can fit it
            // into what remains.
            this.layoutWithHelper(this.authorView, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
            measureWidth = this.authorView.getMeasuredWidth();
            int authorHeight = this.authorView.getMeasuredHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.authorView.getLayoutParams();
            // The author's right margin is changed here, during measure: 5 px before a visible
            // icon2, otherwise a dimension value.
            if (this.icon2View != null && this.icon2View.getVisibility() != View.GONE) {
                layoutParams.rightMargin = 5;
            } else {
                layoutParams.rightMargin = this.authorView.getContext().getResources().getDimensionPixelOffset(R.dimen.list_item_author_line_interval_margin);
            }

            measureHeight = Math.max(authorHeight, measureHeight);

            measureWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            usedWidth += measureWidth;
        }

        if (this.icon2View != null && this.icon2View.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.icon2View, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.icon2View.getMeasuredWidth();
            final int icon2Height = this.icon2View.getMeasuredHeight();
            FrameLayout.LayoutParams icon2Params = (FrameLayout.LayoutParams) this.icon2View.getLayoutParams();
            measureHeight = Math.max(icon2Height, measureHeight);
            measureWidth += icon2Params.leftMargin + icon2Params.rightMargin;
            usedWidth += measureWidth;
        }

        if (this.iconView != null && this.iconView.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.iconView.getMeasuredWidth();
            final int iconHeight = this.iconView.getMeasuredHeight();
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) this.iconView.getLayoutParams();
            // The icon's height counts toward the row height even when the fit check below hides
            // it.
            measureHeight = Math.max(iconHeight, measureHeight);

            // Example: 720 available and 600 used leaves 120, so a 48-wide icon fits and its width
            // plus margins are added to usedWidth.
            if (this.fitsWithin(lastLeftWidth - usedWidth, measureWidth)) {// 如果后面还有空余就显示控件
                this.iconView.setVisibility(View.VISIBLE);
                measureWidth += iconParams.leftMargin + iconParams.rightMargin;
                usedWidth += measureWidth;
            } else {
                // A view hidden here is GONE, so the visibility check above skips it on later
                // measures until something else makes it visible again.
                this.iconView.setVisibility(View.GONE);
            }


        }


        if (this.tagView != null && this.tagView.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.tagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.tagView.getMeasuredWidth();
            int tagHeight = this.tagView.getMeasuredHeight();
            FrameLayout.LayoutParams tagParams = (FrameLayout.LayoutParams) this.tagView.getLayoutParams();
            measureHeight = Math.max(tagHeight, measureHeight);
            // Example: 60 left and a 90-wide tag fails the check, so the tag is hidden and its
            // width is not counted.
            if (this.fitsWithin(lastLeftWidth - usedWidth, measureWidth)) {
                this.tagView.setVisibility(View.VISIBLE);
                measureWidth += tagParams.rightMargin + tagParams.leftMargin;
                usedWidth += measureWidth;
            } else {// 如果后面的空间不足则隐藏该控件
                this.tagView.setVisibility(View.GONE);
            }

        }


        if (this.commentView != null && this.commentView.getVisibility() != View.GONE) {
            this.layoutWithHelper(this.commentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureWidth = this.commentView.getMeasuredWidth();
            int navViewHeight = this.commentView.getMeasuredHeight();
            int commentRightMargin = ((ViewGroup.MarginLayoutParams) this.commentView.getLayoutParams()).rightMargin;
            measureHeight = Math.max(navViewHeight, measureHeight);
            // The comment's right margin is included in the check, but nothing is added to
            // usedWidth because the comment is tested last.
            if (this.fitsWithin(lastLeftWidth - usedWidth, measureWidth + commentRightMargin)) {// 后面有空余就显示控件
                this.commentView.setVisibility(View.VISIBLE);
            } else {
                this.commentView.setVisibility(View.GONE);
            }
        }

        this.maxRowHeight = measureHeight;
        return this.maxRowHeight;
    }

    private void layoutContentPlaceholder() {
    }

    private boolean fitsWithin(int availableWidth, int targetWidth) {
        // Strictly greater: an exact fit such as 48 available for 48 wide counts as no room.
        return availableWidth > targetWidth;
    }

    /**
     * 布局作者、属性、评论等
     */
    public void layout(boolean isChange, int l, int t, int r, int b) {
        // isChange is not used, and layoutContent receives false for layoutRect.
        this.layoutContent(l, t, r, b, false);
    }

    /**
     * 布局文章内容控件组属性，包括继承TextView的控件
     *
     * @param left   左边距
     * @param top    顶边距
     * @param right  后边距
     * @param bottom 底边距
     */
    private void layoutContent(int left, int top, int right, int bottom, boolean layoutRect) {
        int ml = this.container.getPaddingLeft();
        // Positions are relative to the container: the left edge is paddingLeft and the right edge
        // is the width (right minus left) minus paddingRight.
        int mr = right - left - this.container.getPaddingRight();
        int mt = this.container.getPaddingTop();
        this.container.getPaddingBottom();

        final int BaseLine = 0;
        int currentOffset = 0;
        this.layoutChildLeft(this.titleView, ml, mt, 0, 0, 0);
        // A baseline of 0 places the subtitle by subtitleOffset instead of centring it.
        this.layoutChildLeft(this.subtitleView, ml, mt, 0, this.subtitleOffset, 0);


        // 如果使用bottomContainer放置底部控件
        if (this.bottomContainer != null && this.bottomContainer != this.container && this.bottomContainer.getVisibility() == View.VISIBLE) {
            int itemHeight = this.bottomContainer.getMeasuredHeight();
            // Example: contentHeight 90 and height 41 give a baseline of 110; layoutChildLeft
            // subtracts 20 again, so the group's top lands at 90.
            int currentBaseLine = this.contentHeight + (itemHeight / 2);// 当前的基线距离顶部的距离，这里取中
            this.layoutChildLeft(this.bottomContainer, ml, mt, 0, this.contentHeight, currentBaseLine);
            return;
        }

        int itemHeight = this.maxRowHeight;
        // Example: contentHeight 90 and maxRowHeight 40 give a baseline of 110, so a 24-high icon
        // gets a top of mt + topMargin + 98.
        int currentBaseLine = this.contentHeight + (itemHeight / 2);// 当前的基线距离顶部的距离 这里取中


        if (this.authorView != null) {
            // Each call returns the child's width plus margins, and a GONE child returns 0, so the
            // next child starts right after the previous visible one.
            currentOffset += this.layoutChildLeft(this.authorView, ml, mt, BaseLine + currentOffset, this.contentHeight, currentBaseLine);
        }

        if (this.icon2View != null) {
            currentOffset += this.layoutChildLeft(this.icon2View, ml, mt, BaseLine + currentOffset, this.contentHeight, currentBaseLine);
        }


        if (this.commentView != null) {
            // The left-to-right order here is author, icon2, comment, tag, icon, which differs
            // from the order in which measureTagRow tested the fits.
            currentOffset += this.layoutChildLeft(this.commentView, ml, mt, BaseLine + currentOffset, this.contentHeight, currentBaseLine);
        }
        if (this.tagView != null) {
            currentOffset += this.layoutChildLeft(this.tagView, ml, mt, BaseLine + currentOffset, this.contentHeight, currentBaseLine);
        }

        if (this.iconView != null) {
            currentOffset += this.layoutChildLeft(this.iconView, ml, mt, BaseLine + currentOffset, this.contentHeight, currentBaseLine);
        }

        // 头像靠右布局
        int avatarWidth = 0;
        if (this.avatarView != null) {
            // The avatar's right edge is measured from mr; its width plus margins becomes the
            // offset for the hot-daily tag.
            avatarWidth = this.layoutChildRight(this.avatarView, mr, mt, 0, currentBaseLine);
        }


        // 放最后保证在角落
        this.layoutHotDailyTag(mr, mt, avatarWidth, currentBaseLine, currentOffset);
    }

    /**
     * 布局hot_daily_tag放在最右边
     *
     * @param r             右边界
     * @param t             顶部
     * @param currentOffset 右边已经占用的宽度
     * @param baseLine      基线
     * @param dotillWidth   左边已经占用的宽度
     */
    private void layoutHotDailyTag(int r, int t, int currentOffset, int baseLine, int dotillWidth) {
        // Per the parameter docs, currentOffset is the avatar width taken at the right and
        // dotillWidth is the left row's width.
        if (this.hotDailyTagView == null || this.hotDailyTagView.getContext() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.hotDailyTagView.getLayoutParams();
        int margin = this.hotDailyTagView.getContext().getResources().getDimensionPixelOffset(R.dimen.hot_daily_tag_right_margin);
        // The margin is written onto the view's params here, during layout; measureTagRow on the
        // next pass reads this value.
        layoutParams.rightMargin = (this.avatarView != null && this.avatarView.getVisibility() == View.VISIBLE) ? margin : 0;// 没有头像的时候不需要设置
        int measuredWidth = this.hotDailyTagView.getMeasuredWidth();
        int measuredHeight = this.hotDailyTagView.getMeasuredHeight();
        int realRight = r - currentOffset - layoutParams.rightMargin;
        // Example: r 700, avatar 76, margin 8 and tag width 80 give right 616 and left 536.
        int realLeft = r - measuredWidth - currentOffset - layoutParams.rightMargin;
        int realTop = 0;
        if (baseLine > 0) {
            realTop = (t + layoutParams.topMargin) + baseLine - measuredHeight / 2;
        } else {
            realTop = (t + layoutParams.topMargin) + this.contentHeight;
        }
        int realBottom = realTop + measuredHeight;
        this.hotDailyTagView.layout(realLeft, realTop, realRight, realBottom);
        // 剩余空间不足时隐藏热天天
        int dotillSpace = r - measuredWidth - layoutParams.leftMargin - layoutParams.rightMargin - dotillWidth - currentOffset;
        if (dotillSpace < this.hotDailyTagView.getContext().getResources().getDimensionPixelOffset(R.dimen.hot_daily_tag_space)) {
            this.hotDailyTagView.setVisibility(View.GONE);
        }
    }

    /**
     * 控制控件在容器中的位置，左对齐
     *
     * @param target        需要布局的控件
     * @param l             容器左边留出的位置
     * @param t             容器顶部留出的位置
     * @param offset        左边已经布局的偏移位置
     * @param currentOffset 没有基线时距离顶部的偏移
     * @param baseLine      基线， 基线中间的值需要累计到偏移量中，防止最大的单独在中间
     * @return 已经布局的宽度，用于向右偏移
     */
    private int layoutChildLeft(View target, int l, int t, int offset, int currentOffset, int baseLine) {
        if (target == null || target.getVisibility() == View.GONE) {
            return 0;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();
        int measuredlWidth = target.getMeasuredWidth();
        int measuredlHeight = target.getMeasuredHeight();
        int realLeft = 0;
        int realRight = 0;
        int realTop = 0;
        int realBottom = 0;
        // offset is the summed width and margins of earlier children. Example: l 24 and a first
        // child 200 wide with a 12 right margin returns 212, so the next child starts at 24 + its
        // left margin + 212.
        realLeft = (l + layoutParams.leftMargin) + offset;
        realRight = realLeft + measuredlWidth;
        if (baseLine > 0) {// 如果有基线的值 就按基线布局 基线即最大的高度的一般（中心区域偏移） 距离顶部的高度
            // Centring on the baseline lines up children of different heights; integer halving
            // rounds odd heights down.
            realTop = (t + layoutParams.topMargin) + baseLine - measuredlHeight / 2;
        } else {
            realTop = (t + layoutParams.topMargin) + currentOffset;
        }
        realBottom = realTop + measuredlHeight;

        target.layout(realLeft, realTop, realRight, realBottom);
        return (measuredlWidth + layoutParams.leftMargin + layoutParams.rightMargin);
    }

    /**
     * 控制控件在容器中的位置，右对齐
     *
     * @param target   需要布局的控件
     * @param l        容器右边界
     * @param t        容器顶部留出的位置
     * @param offset   没有基线时距离顶部的偏移
     * @param baseLine 基线， 这里主要进两种，一对齐中，一对齐最上（传0）
     * @return 已经布局的宽度
     */
    private int layoutChildRight(View target, int l, int t, int offset, int baseLine) {
        if (target == null || target.getVisibility() == View.GONE) {
            return 0;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();
        int measuredWidth = target.getMeasuredWidth();
        int measuredHeight = target.getMeasuredHeight();
        int realLeft = 0;
        int realRight = 0;
        int realTop = 0;
        int realBottom = 0;

        // The left margin is subtracted as well, so the right edge sits at l minus both margins.
        // Example: l 696, width 60 and margins 8 and 8 give 620 to 680.
        realLeft = (l - layoutParams.rightMargin - measuredWidth) - layoutParams.leftMargin;
        realRight = realLeft + measuredWidth;
        if (baseLine > 0) {// 如果有基线的值 就按基线布局 基线即最大的高度的一般（中心区域偏移） 距离顶部的高度
            realTop = (t + layoutParams.topMargin) + baseLine - measuredHeight / 2;
        } else {
            realTop = (t + layoutParams.topMargin) + offset;
        }
        realBottom = realTop + measuredHeight;

        target.layout(realLeft, realTop, realRight, realBottom);
        return (measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin);
    }


    /**
     * 需要外部上自己布局的控件时传递给外部布局
     */
    private void layoutWithHelper(View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        // Requires layoutHelper to be set; measure returns early without it, and every call here
        // happens inside measure.
        this.layoutHelper.layoutView(view, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setAuthorView(TextView authorView) {
        this.authorView = authorView;
    }

    public void setCommentView(TextView commentView) {
        this.commentView = commentView;
    }

    public void setHotDailyTagView(TextView hotDailyTagView) {
        this.hotDailyTagView = hotDailyTagView;
    }

    public void setTagView(TextView tagView) {
        this.tagView = tagView;
    }


    public void setIconView(ImageView icon) {
        this.iconView = icon;
    }

    public void setIcon2View(ImageView icon2) {
        this.icon2View = icon2;
    }

    public void setAvatarView(ImageView avatarView) {
        this.avatarView = avatarView;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * 调用方需要自己布局的控件 通过layoutHelper传给调用方处理
     */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public int getTotalWidth() {
        // Holds the summed heights from the last measure plus vertical padding, despite the name.
        return totalWidth;
    }

    public void setBottomContainer(ViewGroup bottomContainer) {
        this.bottomContainer = bottomContainer;
    }

    public interface LayoutHelper {
        /**
         * Callers measure the given view against the specs, treating widthUsed and heightUsed as
         * space already taken.
         */
        void layoutView(View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed);

        /**
         * The returned value is added directly to pixel heights in measureTitle and
         * measureSubtitle.
         */
        int getDimen(int redId);
    }
}
