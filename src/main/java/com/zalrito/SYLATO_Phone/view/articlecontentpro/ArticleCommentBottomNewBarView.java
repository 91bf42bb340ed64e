/*
 * Bottom comment bar that shows the draft comment (or a hint) and a send button, and can slide in
 * and out along the Y axis. Constructors inflate the layout and bind children through initViews.
 * Text setters run emoji formatting, then single-line ellipsizing, then refreshHintDrawable, which
 * picks the leading pen icon from whether the text is empty. applyTheme recolors for night or
 * light mode and also ends in refreshHintDrawable. Show and hide go from setVisibleAnimated to a
 * ValueAnimator whose updates move translationY and whose listener callbacks keep the animating
 * and showTarget flags shared between calls.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleCommentBottomNewBarView extends ConstraintLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    protected TextView commentContentTv;
    protected TextView sendCommentTv;
    private View commentContentDivider;
    private View topDivider;
    private View rootView;
    private Guideline leftGuideline;
    private Guideline rightGuideline;
    /**
     * Custom send-button color; 0 means unset, and getImmersiveColor then falls back to a resource
     * color.
     */
    private int immersiveColor;
    /**
     * Set from onAnimationStart until the animation ends or is cancelled; while it is set, show
     * and hide requests do nothing, so a second request during a slide is dropped rather than
     * queued.
     */
    private boolean animating = false;
    private boolean animationEnabled = false;
    /**
     * Direction of the last started animation; onAnimationEnd reads it to decide whether to set
     * the view GONE.
     */
    private boolean showTarget = false;
    private boolean supportNightMode = true;//是否支持夜间模式
    //bar高度，px
    protected int barHeight = 156;

    public ArticleCommentBottomNewBarView(Context context) {
        super(context);
        initViews();
    }

    public ArticleCommentBottomNewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArticleCommentBottomNewBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor, so a subclass override runs before that subclass's field
     * initializers; each child lookup depends on the ids in the inflated layout.
     */
    protected void initViews() {
        inflate(getContext(), R.layout.article_comment_bottom_new_bar_view_layout, this);
        commentContentTv = findViewById(R.id.comment_content_tv);
        commentContentDivider = findViewById(R.id.comment_content_divider);
        topDivider = findViewById(R.id.top_divider);
        sendCommentTv = findViewById(R.id.comment_send_tv);
        leftGuideline = (Guideline) findViewById(R.id.left_guide_line_v);
        rightGuideline = (Guideline) findViewById(R.id.right_guide_line_v);
        rootView = findViewById(R.id.root_v);

    }

    public void setSendCommentOnClickListener(OnClickListener onClickListener) {
        sendCommentTv.setOnClickListener(onClickListener);
    }

    public void setCommentText(String commentText) {
        // Empty or null text skips emoji processing and is set directly, which lets the hint show.
        if (TextUtils.isEmpty(commentText)) {
            commentContentTv.setText(commentText);
        } else {
            // Non-empty text becomes a span from CommentBuilder.setEmotionContent, then goes
            // through single-line ellipsizing.
            Spannable spannable = CommentBuilder.setEmotionContent(commentContentTv, commentText);
            setCommentSpannableText(spannable);
        }
        // Runs after the text change because the pen icon depends on whether the text is now
        // empty.
        refreshHintDrawable();
    }

    public void setCommentText(SpannableStringBuilder commentText) {
        // Only null is short-circuited here; an empty builder still goes through emoji processing.
        if (commentText == null) {
            commentContentTv.setText(commentText);
        } else {
            Spannable spannable = CommentBuilder.setEmotionContent(commentContentTv, commentText);
            setCommentSpannableText(spannable);
        }
        refreshHintDrawable();
    }

    /**
     * Sets the span, then trims it to one line with a trailing ellipsis when the view is visible.
     */
    private void setCommentSpannableText(@Nullable Spannable spannable) {
        commentContentTv.setText(spannable);
        //处理文本段落时更新省略号样式
        if (spannable == null) {
            return;
        }
        // A view that is not visible keeps the full span with no ellipsizing.
        if (commentContentTv.getVisibility() != VISIBLE) {
            commentContentTv.setText(spannable);
            return;
        }
        //已经完成layout
        if (commentContentTv.getMeasuredWidth() > 0) {
            // A positive measured width means layout has run, so trimming can happen right away.
            ellipsizeText(commentContentTv);
        } else {
            //确保基于可绘制区域单行省略号文本展示
            commentContentTv.post(new Runnable() {
                @Override
                public void run() {
                    // Queued on the view's message queue so it runs after the pending layout has
                    // given the view a measured width.
                    ellipsizeText(commentContentTv);
                }
            });
        }
    }

    private void ellipsizeText(TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Measures the current text with the view's paint against its whole measured width; text
        // that fits comes back unchanged, longer text is cut and ends with an ellipsis.
        CharSequence newText = TextUtils.ellipsize(text, textView.getPaint(), textView.getMeasuredWidth(), TextUtils.TruncateAt.END);
        textView.setText(newText);
    }

    /**
     * 设置点击评论的提示
     *
     * @param msgHint int
     */
    public void setCommentHintText(int msgHint) {
        // msgHint is a string resource id, not literal text.
        commentContentTv.setHint(msgHint);
    }

    /**
     * 是否显示发送按钮
     *
     * @param visible View.GONE 或者View.VISIBLE
     */
    public void setCommentSendVVisible(int visible) {
        this.sendCommentTv.setVisibility(visible);
    }

    public void setTopDividerVisible(int visible) {
        topDivider.setVisibility(visible);
    }

    /**
     * Puts the left guideline guideLineMargin px from the start and the right one the same
     * distance from the end; for example 32 insets both sides by 32 px. The null checks cover a
     * layout without these guidelines.
     */
    public void setGuideLineMargin(int guideLineMargin) {
        if (leftGuideline != null) {
            leftGuideline.setGuidelineBegin(guideLineMargin);
        }
        if (rightGuideline != null) {
            rightGuideline.setGuidelineEnd(guideLineMargin);
        }
    }

    public void applyTheme() {
        rootView.setBackgroundColor(ThemeColors.backgroundColor);
        // Night colors apply only when this bar supports night mode and the current theme is
        // black; otherwise the light branch runs even under a dark theme.
        if (supportNightMode && ThemeManager.currentTheme.isBlackTheme()) {
            sendCommentTv.setTextColor(getResources().getColor(R.color.article_item_title_night));
            int nightColor = ContextCompat.getColor(getContext(), R.color.episode_title_night);
            commentContentTv.setHintTextColor(nightColor);
            commentContentTv.setTextColor((ContextCompat.getColor(getContext(), R.color.reply_edit_color)));
            topDivider.setBackgroundColor(ThemeColors.backgroundColor);
            // In night mode the top divider is hidden and given the background color.
            topDivider.setVisibility(GONE);
        } else {
            int lightColor = ContextCompat.getColor(getContext(), R.color.sns_comment_send_color);
            commentContentTv.setHintTextColor((lightColor));
            commentContentTv.setTextColor((lightColor));
            commentContentDivider.setBackgroundColor((lightColor));
            int dividerColor = ContextCompat.getColor(getContext(), R.color.divider_color);
            topDivider.setBackgroundColor(dividerColor);
            topDivider.setVisibility(VISIBLE);
            // The send button takes the immersive color only in light mode.
            sendCommentTv.setTextColor(getImmersiveColor());
        }
        // Text size is reset from the dimen on every theme change.
        ToolbarHelper.setTextSizeFromDimen(commentContentTv, R.dimen.article_comment_content_text_size);
        //确保主题切换后文本状态图标更新
        refreshHintDrawable();
    }

    public void refreshHintDrawable() {
        //确保主题切换后文本状态图标更新
        Drawable hintDrawable;
        // Empty text may get the pen icon; non-empty text clears all compound drawables.
        if (TextUtils.isEmpty(commentContentTv.getText())) {
            //隐藏铅笔按钮
            Object userTipsShowPenFlag = commentContentTv.getTag(R.id.comment_area_show_pen_flag);
            boolean isShowPanIcon = false;
            // Only a Boolean true in the tag counts; a missing tag or a value of any other type
            // leaves the flag false.
            if ((userTipsShowPenFlag instanceof Boolean) && (boolean) userTipsShowPenFlag) {
                isShowPanIcon = true;
            }

            // With the flag true the existing compound drawables are left as they are; otherwise
            // the pen icon is placed on the start side.
            if (!isShowPanIcon) {
                @DrawableRes int iconResId = ElderCommentViews.getCommentPenIcon();
                hintDrawable = getResources().getDrawable(iconResId);
                commentContentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(hintDrawable, null, null, null);
            }
            Context context = getContext();
            int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.article_comment_pre_pan_right_margin);
            // Icon padding is set for empty text in both cases.
            commentContentTv.setCompoundDrawablePadding(paddingLeft);
        } else {
            commentContentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @ColorInt
    public int getImmersiveColor() {
        // 0 is the unset marker, so a color set to 0 (fully transparent) also falls back to the
        // resource color.
        if (immersiveColor != 0) {
            return immersiveColor;
        }
        return ContextCompat.getColor(getContext(), R.color.white_template_comment_send_tv_color);
    }

    public void setImmersiveColor(@ColorInt int immersiveColor) {
        this.immersiveColor = immersiveColor;
        // Reapplies the theme so the new color reaches the send button at once, which happens only
        // in light mode.
        applyTheme();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset on detach so a flag left by an interrupted animation cannot block later show or
        // hide calls; animation must be enabled again after reattaching.
        this.animating = false;
        this.animationEnabled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tracks the real height so the slide distance matches the bar; until the first size
        // change the default of 156 px is used.
        this.barHeight = this.getMeasuredHeight();
    }

    public boolean isAnimationEnabled() {
        return this.animationEnabled;
    }

    public void setAnimationEnable(boolean enable) {
        this.animationEnabled = enable;
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.supportNightMode = isSupportNightModel;
    }

    protected void setVisibleAnimated(boolean visible) {
        // isShown also checks ancestors, so a bar inside a hidden parent counts as not shown and a
        // show request still animates.
        if (visible && !isShown()) {
            showAnimated();
        } else if (!visible && isShown()) {
            hideAnimated();
        }
    }

    private void showAnimated() {
        if (!animating) {
            showTarget = true;
            // Made visible before starting so the slide from barHeight to 0 is drawn; with
            // barHeight 156 the bar starts 156 px below its place and moves up.
            setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(barHeight, 0);
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.setDuration(250);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.start();
        }
    }

    private void hideAnimated() {
        if (!animating) {
            showTarget = false;
            // Slides from 0 down to barHeight; visibility changes to GONE only in onAnimationEnd.
            ValueAnimator animator = ValueAnimator.ofFloat(0, barHeight);
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.setDuration(250);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animating = false;
        if (!showTarget) {
            // showTarget keeps a finished show animation from hiding the bar.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancel clears the flag but leaves translation and visibility where they stopped.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        // Translation goes through the nineoldandroids helper rather than View.setTranslationY.
        com.nineoldandroids.view.ViewHelper.setTranslationY(this, value);
    }
}
