/*
 * Shows an article author's avatar and formatted like, comment and share counts from an item
 * Bundle, and turns taps on the three buttons into item actions sent through
 * BundleFlags.dispatchEvent. The constructor inflates the children and looks each view up once,
 * keeping them for the view's lifetime. bindData must run for each position so the listeners
 * capture that position's Bundle. setLikeChecked is a separate call that recolors the count texts
 * and the share and comment icons and swaps the like drawable.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlashAuthorInfoModel;

import com.zalrito.SYLATO_Phone.view.post.PostLikeCache;

import java.util.Arrays;
import java.util.List;

import action.ItemAction;
import com.bumptech.glide.Glide;

public class FlashFunctionLayout extends ConstraintLayout {
    @NonNull
    private final ImageView authorAvatar;
    @NonNull
    private final ImageView commentIcon;
    @NonNull
    private final ConstraintHelper commentButton;
    @NonNull
    private final TextView commentCountText;
    @NonNull
    private final ImageView likeIcon;
    @NonNull
    private final ConstraintHelper likeButton;
    @NonNull
    private final TextView likeCountText;
    @NonNull
    private final ImageView shareIcon;
    @NonNull
    private final ConstraintHelper shareButton;
    @NonNull
    private final TextView shareCountText;
    /**
     * Holds all three count labels, including the hidden share label, so setLikeChecked recolors
     * them together.
     */
    private final List<TextView> countTexts;
    /**
     * Only the share and comment icons are tinted through this list; setLikeChecked changes the
     * like icon by swapping its drawable instead.
     */
    private final List<ImageView> iconViews;
    /**
     * Both tint lists come from ColorStateList.valueOf, so each holds one color used for every
     * view state.
     */
    private final ColorStateList normalTintList;
    private final ColorStateList checkedTintList;
    /**
     * Passed to setImageState so the like icon's drawable can switch to its checked state; the
     * empty set clears it.
     */
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    private static final int[] EMPTY_STATE_SET = new int[0];

    public FlashFunctionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlashFunctionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must be inflated into this layout before the findViewById lookups below, or
        // those lookups would find nothing.
        inflate(context, 2131558912, this);
        authorAvatar = findViewById(R.id.avatar_view);
        commentIcon = findViewById(R.id.comment_view);
        commentButton = findViewById(R.id.comment_button);
        commentCountText = findViewById(R.id.comment_text);
        likeIcon = findViewById(R.id.like_view);
        likeButton = findViewById(R.id.like_button);
        likeCountText = findViewById(R.id.like_text);
        shareIcon = findViewById(R.id.share_view);
        shareButton = findViewById(R.id.share_button);
        shareCountText = findViewById(R.id.share_text);
        // INVISIBLE keeps the share label's space in the layout, and bindData still writes its
        // text.
        shareCountText.setVisibility(View.INVISIBLE);

        countTexts = Arrays.asList(
                likeCountText, shareCountText, commentCountText
        );
        iconViews = Arrays.asList(
                shareIcon, commentIcon
        );
        normalTintList = ColorStateList.valueOf(
                ContextCompat.getColor(getContext(), 2131100448)
        );
        checkedTintList = ColorStateList.valueOf(
                ContextCompat.getColor(getContext(), 2131100449)
        );
    }

    private static void dispatchCommentClick(Bundle data, int position) {
        BundleFlags.dispatchEvent(ItemAction.ITEM_COMMENT_CLICK, data, position);
    }

    /**
     * The action comes from the liked flag captured at bind time: true sends ITEM_LIKE_CLICK and
     * false sends ITEM_DISLIKE_CLICK.
     */
    private static void dispatchLikeClick(boolean isLike, Bundle data, int position, View view) {
        BundleFlags.dispatchEvent(isLike ? ItemAction.ITEM_LIKE_CLICK : ItemAction.ITEM_DISLIKE_CLICK, data, position);
    }

    private static void dispatchShareClick(Bundle data, int position) {
        BundleFlags.dispatchEvent(ItemAction.ITEM_SHARE_CLICK, data, position);
    }

    /**
     * Returns early when the Bundle has no article, so the row keeps its earlier content and
     * listeners. A missing count shows as PostLikeCache.formatLikeNum(0).
     */
    public void bindData(@NonNull Bundle data, int position) {
        ArticleModel articleModel = data.getParcelable("p_article_obj_key");
        if (articleModel == null) {
            return;
        }
        FlashAuthorInfoModel authorInfo = articleModel.getAuthorInfo();
        // Glide loads only when the icon string is a valid URL. Otherwise any pending request is
        // cleared and the image emptied, so a reused row keeps no earlier avatar.
        if (authorInfo != null && URLUtil.isValidUrl(authorInfo.getIcon())) {
            Glide.with(authorAvatar).load(authorInfo.getIcon()).into(authorAvatar);
        } else {
            Glide.with(authorAvatar).clear(authorAvatar);
            authorAvatar.setImageDrawable(null);
        }
        // An absent key reads as false, so the like icon shows its unchecked state.
        boolean isLiked = data.getBoolean("b_item_is_like_key");
        likeIcon.setImageState(isLiked ? CHECKED_STATE_SET : EMPTY_STATE_SET, true);
        likeCountText.setText(PostLikeCache.formatLikeNum(data.getInt("i_like_count_key", 0)));
        commentCountText.setText(PostLikeCache.formatLikeNum(data.getInt("i_comment_count_key", 0)));
        shareCountText.setText(PostLikeCache.formatLikeNum(data.getInt("i_share_count_key", 0)));
        commentButton.setOnClickListener(v -> dispatchCommentClick(data, position));
        // isLiked is copied when the row is bound, so taps send this value until bindData runs
        // again. The Bundle itself is captured by reference.
        likeButton.setOnClickListener((v) -> dispatchLikeClick(isLiked, data, position, v));
        shareButton.setOnClickListener(v -> dispatchShareClick(data, position));
    }

    public void setLikeChecked(boolean isLike) {
        // One tint serves every target: true puts checkedTintList on the three texts and two icons
        // and gives the like icon its checked drawable, false does the same with the normal ones.
        ColorStateList tintList = isLike ? checkedTintList : normalTintList;
        for (TextView countText : countTexts) {
            countText.setTextColor(tintList);
        }
        for (ImageView iconView : iconViews) {
            ImageViewCompat.setImageTintList(iconView, tintList);
        }
        int iconResource = isLike ? 2131232835 : 2131232834;
        likeIcon.setImageDrawable(ContextCompat.getDrawable(likeIcon.getContext(), iconResource));
    }
}
