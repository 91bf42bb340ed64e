/*
 * Hosts the article page's bottom bar: each constructor inflates the bar layout into this view
 * through ElderCommentViews and caches its child views, which the public setters then drive.
 * Callers attach click listeners, feed in the comment count and favorite state, and call
 * switchAppSkin after a theme change to recolor the bar. The favorite flag is kept in mIsFavorited
 * so that both setFavorite and switchAppSkin can redraw the icon from it through ensureFavorite.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentCountItemView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.RoundTextView;

public class ArticleContentBottomBarView extends ConstraintLayout {

    private View mRootV;
    private ArticleCommentBottomNewBarView mCommentV;
    /**
     * Kept as a plain View because the inflated item may or may not be a CommentCountItemView; the
     * methods below check its type before making count-view calls.
     */
    private View mCommentCountV;
    private TextView mCommentCountBubbleTv;
    private ImageView mFavoriteIv;
    private ImageView mShareIv;
    private View mTopDividerV;
    /**
     * Remembered across theme switches so ensureFavorite can pick the right icon without the
     * caller passing the state again.
     */
    private boolean mIsFavorited = false;

    public ArticleContentBottomBarView(Context context) {
        super(context);
        init();
    }


    public ArticleContentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleContentBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Runs from every constructor. Each lookup depends on the inflated layout holding that id; if
     * it does not, the field is null and any setter using it fails.
     */
    private void init(){
        ElderCommentViews.inflateBottomBar(this);

        mCommentV = findViewById(R.id.comment_bottom_new_bar_v);
        mCommentCountV = findViewById(R.id.comment_count_iv);
        mCommentCountBubbleTv = findViewById(R.id.comment_menu_item_bubble_tv);
        mFavoriteIv = findViewById(R.id.favorite_iv);
        mShareIv = findViewById(R.id.share_iv);
        mTopDividerV = findViewById(R.id.bottom_bar_top_divided_line);
        mRootV = findViewById(R.id.bottom_bar_root_v);
    }

    public void setCommentCountVClickListener(final OnClickListener clickListener){
        mCommentCountV.setOnClickListener(clickListener);
    }

    public void setFavoriteVClickListener(final OnClickListener clickListener){
        mFavoriteIv.setOnClickListener(clickListener);
    }

    public void setShareVClickListener(final OnClickListener clickListener){
        mShareIv.setOnClickListener(clickListener);
    }


    public ArticleCommentBottomNewBarView getArticleCommentBottomNewBarView(){
        return mCommentV;
    }

    public void setFavorite(boolean isFavorited){
        mIsFavorited = isFavorited;
        ensureFavorite();
    }

    public void setFavoriteVisible(int visibility){
        mFavoriteIv.setVisibility(visibility);
    }

    /** The favorite and share options take clicks only while enabled. */
    public void setOptionEnabled(boolean enabled){
        mFavoriteIv.setEnabled(enabled);
        mShareIv.setEnabled(enabled);
    }

    public void setCommentCountText(String countText){
        // A RoundTextView bubble always takes the new text, even empty text, and draws its rounded
        // background only when the text is non-empty. Any other TextView is updated only for
        // non-blank text, so passing null or "  " keeps the old count.
        if(mCommentCountBubbleTv instanceof RoundTextView){
            mCommentCountBubbleTv.setText(countText);
            ((RoundTextView) mCommentCountBubbleTv).setRoundStyle(!TextUtils.isEmpty(countText), getResources().getColor(R.color.article_comment_bubble_bg));
        } else if(countText != null && !countText.trim().equals("")) {
            mCommentCountBubbleTv.setText(countText);
        }

        // The count icon is given empty text, so the number shows only in the bubble.
        if(mCommentCountV instanceof CommentCountItemView){
            ((CommentCountItemView)mCommentCountV).setText("");
        }
    }

    public void setCommentCountBubbleVisible(int visible){
        // Only a RoundTextView bubble can be shown or hidden here; for any other type the call
        // does nothing.
        if(mCommentCountBubbleTv instanceof RoundTextView){
           mCommentCountBubbleTv.setVisibility(visible);
        }
    }

    private void ensureFavorite(){
        int favoriteResId;
        // The favorited icon is the same in day and night mode; only the not-favorited icon
        // follows ThemeManager's night flag. Each choice passes through
        // DimenUtils.getElderDimenResId before it is set.
        if(mIsFavorited) {
            favoriteResId = DimenUtils.getElderDimenResId(getContext(), R.drawable.ic_toolbar_has_favorited_theme_white);
        } else {
            favoriteResId = DimenUtils.getElderDimenResId(getContext(), ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_toolbar_favorite_theme_night: R.drawable.ic_toolbar_favorite_theme_white);
        }
        mFavoriteIv.setImageResource(favoriteResId);
    }

    /**
     * Reads ThemeColors and the night-mode flag at call time, so the bar reflects whatever theme
     * is current when this runs.
     */
    public void switchAppSkin() {
        mRootV.setBackgroundColor(ThemeColors.colorPrimary);
        ElderCommentViews.applyBottomBarIcons(mShareIv, mCommentCountV, this);

        if(mCommentCountV instanceof CommentCountItemView){
            CommentCountItemView countView = (CommentCountItemView) mCommentCountV;
            countView.setBackPaintColor(ThemeColors.colorSecondary);
            countView.setCirclePaintColor(ThemeColors.colorPrimary);
            if(ThemeManager.NightModeHelper.isNightMode()) {
                countView.setTextPaintColor(ResourcesCompat.getColor(getContext().getResources(), R.color.article_content_comment_count_text_color, getContext().getTheme()));
            } else {
                countView.setTextPaintColor(ResourcesCompat.getColor(getContext().getResources(), R.color.white, getContext().getTheme()));
            }
            // init() runs after the three paint colors are set, so it sees the new values.
            countView.init();
        }
        if(ThemeManager.NightModeHelper.isNightMode()) {
            mTopDividerV.setBackgroundColor(ThemeColors.colorPrimary);
            mTopDividerV.setVisibility(View.GONE);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.divider_color);
            mTopDividerV.setBackgroundColor(color);
            mTopDividerV.setVisibility(View.VISIBLE);
        }
        mCommentV.applyTheme();
        // The favorite icon is redrawn last because its not-favorited variant depends on night
        // mode.
        ensureFavorite();
    }


}
