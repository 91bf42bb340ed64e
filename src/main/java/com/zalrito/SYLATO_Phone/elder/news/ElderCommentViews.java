package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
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

    public static int getCommentPenIcon() {
        if (isElderMode()) {
            return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_pen_normal_night : R.drawable.ic_pen_normal;
        }
        return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_article_comment_pre_pan_night : R.drawable.ic_article_comment_pre_pan_white;
    }

    public static void applyBottomBarHeight(ArticleContentBottomBarView articleContentBottomBarView) {
        if (isElderMode()) {
            ViewGroup.LayoutParams layoutParams = articleContentBottomBarView.getLayoutParams();
            layoutParams.height = SYLATOApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.elders_article_content_bottom_bar_height);
            articleContentBottomBarView.setLayoutParams(layoutParams);
        }
    }

    public static void inflateBottomBar(@NonNull ArticleContentBottomBarView articleContentBottomBarView) {
        if (isElderMode()) {
            View.inflate(articleContentBottomBarView.getContext(), R.layout.elders_article_content_bottom_bar_layout, articleContentBottomBarView);
        } else {
            View.inflate(articleContentBottomBarView.getContext(), R.layout.article_content_bottom_bar_layout, articleContentBottomBarView);
        }
    }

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
        textView.setTextSize(0, textView.getResources().getDimensionPixelSize(R.dimen.elders_article_comment_title_text_size));
    }

    public static void applyCommentItemStyle(@NonNull Context context, SnsAvatarIcon snsAvatarIcon, TextView textView, TextView textView2, TextView textView3, TextView textView4, LikeTextView likeTextView) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        int dimensionPixelSize3 = resources.getDimensionPixelSize(R.dimen.elders_article_comment_avatar_width);
        if (textView != null) {
            textView.setTextSize(0, dimensionPixelSize);
            textView.setTypeface(FontManager.getInstance(context).getTraditionalTypeface());
            textView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.sylato_title_color));
            textView.setOnClickListener(null);
        }
        if (textView4 != null) {
            textView4.setTextSize(0, dimensionPixelSize);
        }
        if (textView2 != null) {
            textView2.setTextSize(0, dimensionPixelSize2);
        }
        if (textView3 != null) {
            textView3.setTextSize(0, dimensionPixelSize2);
        }
        if (likeTextView != null) {
            likeTextView.setTextSize(0, dimensionPixelSize);
        }
        if (snsAvatarIcon != null) {
            snsAvatarIcon.setVisibility(0);
            snsAvatarIcon.setOnClickListener(null);
            ViewUtils.applyLayoutParams(snsAvatarIcon, layoutParams -> resizeAvatar(dimensionPixelSize3, layoutParams));
        }
    }

    private static ViewGroup.LayoutParams resizeAvatar(int i, ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = i;
        layoutParams.height = i;
        return layoutParams;
    }

    public static void applyChildCommentStyle(@NonNull Context context, TextView textView, List<TextView> list) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_child_text_size);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        if (list != null && !list.isEmpty()) {
            for (TextView textView2 : list) {
                textView2.setTextSize(0, dimensionPixelSize);
            }
        }
        if (textView != null) {
            textView.setTextSize(0, dimensionPixelSize2);
            textView.setGravity(8388611);
        }
    }

    public static void applyReplyBoxStyle(@NonNull Context context, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, View view, View view2) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int dimensionPixelSize5 = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int dimensionPixelSize6 = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_text_count_size);
        final int dimensionPixelSize7 = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_emotion_btn_width);
        final int dimensionPixelSize8 = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_height);
        final int dimensionPixelSize9 = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_divider_height);
        if (textView != null) {
            textView.setTextSize(0, dimensionPixelSize6);
        }
        if (textView2 != null) {
            textView2.setTextSize(0, dimensionPixelSize6);
        }
        if (textView5 != null) {
            textView5.setTextSize(0, dimensionPixelSize6);
            ViewUtils.applyLayoutParams(textView5, layoutParams -> setSendButtonHeight(dimensionPixelSize8, layoutParams));
        }
        if (textView3 != null) {
            textView3.setTextSize(0, dimensionPixelSize5);
        }
        if (textView4 != null) {
            textView4.setTextSize(0, dimensionPixelSize5);
        }
        if (view != null) {
            ViewUtils.applyLayoutParams(view, layoutParams -> setDividerHeight(dimensionPixelSize9, layoutParams));
        }
        ViewUtils.applyLayoutParams(view2, layoutParams -> setEmotionButtonSize(dimensionPixelSize7, layoutParams));
    }

    private static ViewGroup.LayoutParams setSendButtonHeight(int i, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = i;
        return layoutParams;
    }

    private static ViewGroup.LayoutParams setDividerHeight(int i, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = i;
        return layoutParams;
    }

    private static ViewGroup.LayoutParams setEmotionButtonSize(int i, ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = i;
        layoutParams.height = i;
        return layoutParams;
    }
}
