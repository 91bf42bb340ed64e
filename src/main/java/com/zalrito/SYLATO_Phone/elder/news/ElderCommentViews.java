/*
 * Static helpers that restyle article-page and comment widgets when elder mode is on. Each method
 * checks ElderModeManager when it is called, not once up front. The style methods (title size,
 * comment item, child comments, reply box, bar height) do nothing in normal mode. The pen icon,
 * bar inflation and bar icons instead choose between an elder and a normal resource. Sizes are
 * read as pixel dimensions and applied with COMPLEX_UNIT_PX, so the resource values are not scaled
 * a second time. Drawables and colours also follow ThemeManager's night mode.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.LikeTextView;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

import java.util.List;

public class ElderCommentViews {
    public static boolean isElderMode() {
        return ElderModeManager.getInstance().isEnabled();
    }

    /**
     * Both modes pick a night or day variant. Elder mode uses the plain pen drawables, and normal
     * mode uses the article-comment pen drawables.
     */
    public static int getCommentPenIcon() {
        if (isElderMode()) {
            return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_pen_normal_night : R.drawable.ic_pen_normal;
        }
        return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_article_comment_pre_pan_night : R.drawable.ic_article_comment_pre_pan_white;
    }

    /**
     * The bar is expected to already have layout params. Only the height is changed, and the
     * params are set again so the new height takes effect.
     */
    public static void applyBottomBarHeight(ArticleContentBottomBarView articleContentBottomBarView) {
        if (isElderMode()) {
            ViewGroup.LayoutParams layoutParams = articleContentBottomBarView.getLayoutParams();
            layoutParams.height = SYLATOApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.elders_article_content_bottom_bar_height);
            articleContentBottomBarView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The chosen layout is inflated straight into the bar view, so this is meant to run once per
     * bar. Calling it again would add a second set of children.
     */
    public static void inflateBottomBar(@NonNull ArticleContentBottomBarView articleContentBottomBarView) {
        if (isElderMode()) {
            View.inflate(articleContentBottomBarView.getContext(), R.layout.elders_article_content_bottom_bar_layout, articleContentBottomBarView);
        } else {
            View.inflate(articleContentBottomBarView.getContext(), R.layout.article_content_bottom_bar_layout, articleContentBottomBarView);
        }
    }

    /**
     * imageView gets the share icon. view gets the comment icon only when it is an ImageView.
     * viewGroup is expected to contain the comment bubble, favorite name and share name text
     * views, which all receive one shared colour resolved against the context's theme. In normal
     * mode only the share icon is set, from ThemeColors.shareIcon, and the text colours are left
     * as they are.
     */
    public static void applyBottomBarIcons(@NonNull ImageView imageView, @NonNull View view, @NonNull ViewGroup viewGroup) {
        if (isElderMode()) {
            Context context = imageView.getContext();
            TextView commentBubbleView = (TextView) viewGroup.findViewById(R.id.comment_menu_item_bubble_tv);
            TextView favoriteNameView = (TextView) viewGroup.findViewById(R.id.favorite_name_tv);
            TextView shareNameView = (TextView) viewGroup.findViewById(R.id.share_name_tv);
            int commentIconRes;
            int nameColorRes;
            if (ThemeManager.NightModeHelper.isNightMode()) {
                commentIconRes = R.drawable.ic_toolbar_comment_fill_white;
                nameColorRes = R.color.bottom_bar_name_night_color;
                imageView.setImageResource(R.drawable.ic_toolbar_share_fill_white);
            } else {
                commentIconRes = R.drawable.ic_toolbar_comment_fill;
                nameColorRes = R.color.bottom_bar_name_color;
                imageView.setImageResource(R.drawable.ic_toolbar_share_fill);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(commentIconRes);
            }
            int color = ResourcesCompat.getColor(context.getResources(), nameColorRes, context.getTheme());
            commentBubbleView.setTextColor(color);
            favoriteNameView.setTextColor(color);
            shareNameView.setTextColor(color);
        } else {
            imageView.setImageResource(ThemeColors.shareIcon);
        }
    }

    public static void applyCommentTitleSize(@NonNull TextView textView) {
        if (!isElderMode()) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimensionPixelSize(R.dimen.elders_article_comment_title_text_size));
    }

    /**
     * Every view argument may be null and is then skipped. The name and comment text, like the
     * like count, use the main size, while time and delete use the smaller info size. Click
     * listeners on the name and avatar are cleared, so those elements stop responding to taps in
     * elder mode. The avatar is forced visible and resized to a square of the avatar-width
     * dimension.
     */
    public static void applyCommentItemStyle(@NonNull Context context, SnsAvatarIcon snsAvatarIcon, TextView nameView, TextView timeView, TextView deleteView, TextView commentView, LikeTextView likeTextView) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int mainTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int infoTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        int avatarWidth = resources.getDimensionPixelSize(R.dimen.elders_article_comment_avatar_width);
        if (nameView != null) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
            nameView.setTypeface(FontManager.getInstance(context).getTraditionalTypeface());
            nameView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.sylato_title_color));
            nameView.setOnClickListener(null);
        }
        if (commentView != null) {
            commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
        }
        if (timeView != null) {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        }
        if (deleteView != null) {
            deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        }
        if (likeTextView != null) {
            likeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
        }
        if (snsAvatarIcon != null) {
            snsAvatarIcon.setVisibility(View.VISIBLE);
            snsAvatarIcon.setOnClickListener(null);
            ViewUtils.applyLayoutParams(snsAvatarIcon, layoutParams -> resizeAvatar(avatarWidth, layoutParams));
        }
    }

    /**
     * Changes the given params in place and returns the same object, as the
     * ViewUtils.applyLayoutParams lambdas require. The setters below follow the same rule.
     */
    private static ViewGroup.LayoutParams resizeAvatar(int size, ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = size;
        layoutParams.height = size;
        return layoutParams;
    }

    /**
     * Sub-comments get the child text size. The "view more" view gets the info size and start
     * gravity. A null or empty list and a null "view more" view are skipped.
     */
    public static void applyChildCommentStyle(@NonNull Context context, TextView viewMoreView, List<TextView> subCommentViews) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int childTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_child_text_size);
        int infoTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        if (subCommentViews != null && !subCommentViews.isEmpty()) {
            for (TextView subCommentView : subCommentViews) {
                subCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, childTextSize);
            }
        }
        if (viewMoreView != null) {
            viewMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
            viewMoreView.setGravity(Gravity.START);
        }
    }

    /**
     * The count texts and the send button share the count text size, while the author and content
     * texts use the main size. The send button and divider get new heights, and the emotion button
     * becomes a square. Unlike the other views, emotionButton is passed on without a null check.
     */
    public static void applyReplyBoxStyle(@NonNull Context context, TextView textCountView, TextView limitCountView, TextView authorView, TextView contentView, TextView sendButton, View dividerView, View emotionButton) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int mainTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int countTextSize = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_text_count_size);
        final int emotionButtonSize = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_emotion_btn_width);
        final int sendButtonHeight = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_height);
        final int dividerHeight = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_divider_height);
        if (textCountView != null) {
            textCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        }
        if (limitCountView != null) {
            limitCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        }
        if (sendButton != null) {
            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
            ViewUtils.applyLayoutParams(sendButton, layoutParams -> setSendButtonHeight(sendButtonHeight, layoutParams));
        }
        if (authorView != null) {
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
        }
        if (contentView != null) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
        }
        if (dividerView != null) {
            ViewUtils.applyLayoutParams(dividerView, layoutParams -> setDividerHeight(dividerHeight, layoutParams));
        }
        ViewUtils.applyLayoutParams(emotionButton, layoutParams -> setEmotionButtonSize(emotionButtonSize, layoutParams));
    }

    private static ViewGroup.LayoutParams setSendButtonHeight(int height, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = height;
        return layoutParams;
    }

    private static ViewGroup.LayoutParams setDividerHeight(int height, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = height;
        return layoutParams;
    }

    private static ViewGroup.LayoutParams setEmotionButtonSize(int size, ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = size;
        layoutParams.height = size;
        return layoutParams;
    }
}
