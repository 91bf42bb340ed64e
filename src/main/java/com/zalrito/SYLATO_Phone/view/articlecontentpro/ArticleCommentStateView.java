/*
 * Placeholder area under an article's comment list that switches between a sofa image for an empty
 * list, a loading indicator, a state with only a filter-tip slot, and a collapsed state.
 * onFinishInflate binds the children, applies the theme and starts in the loading state.
 * setLoadState drives the visibility of the children and of the view itself, and uses paddingReset
 * to collapse or restore the top padding once per change.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class ArticleCommentStateView extends LinearLayout {
    private ImageView sofaImageView;
    private SylatoLoading loadingView;
    /**
     * True while the padding is zero; false after the collapsed state pulled the view up by its
     * own height.
     */
    private boolean paddingReset = true;
    private View filterTipView;
    private boolean nightModeSupported = true;

    public ArticleCommentStateView(Context context) {
        super(context);
    }

    public ArticleCommentStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sofaImageView = findViewById(R.id.article_content_comment_sofa_iv);
        loadingView = findViewById(R.id.article_content_comment_loadingv);
        filterTipView = findViewById(R.id.filter_comment_tip_v);
        updateTheme();
        setLoadState(LoadState.isLoading);
    }

    public void setLoadState(LoadState state) {
        // A null state throws NullPointerException here, since a switch on an enum reads its
        // ordinal.
        switch (state) {
            case isEmpty:
                filterTipView.setVisibility(GONE);
                sofaImageView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                setVisibility(VISIBLE);
                if (!paddingReset) {
                    paddingReset = true;
                    this.setPadding(0, 0, 0, 0);
                }
                break;
            case isNoComment:
                // INVISIBLE hides the tip but keeps its space in the layout.
                filterTipView.setVisibility(INVISIBLE);
                sofaImageView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                setVisibility(VISIBLE);
                if (!paddingReset) {
                    paddingReset = true;
                    this.setPadding(0, 0, 0, 0);
                }
                break;
            case isLoading:
                // Like the empty and no-comment states, loading makes this view itself visible.
                sofaImageView.setVisibility(INVISIBLE);
                filterTipView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                if (!paddingReset) {
                    paddingReset = true;
                    this.setPadding(0, 0, 0, 0);
                }
                break;
            // Reached for isLoaded: all children and the view are hidden and the top padding
            // becomes the negative measured height, so a 120 px tall view gets a top padding of
            // -120; the guard makes repeat calls no-ops.
            default:
                if (paddingReset) {
                    paddingReset = false;
                    this.sofaImageView.setVisibility(GONE);
                    this.loadingView.setVisibility(GONE);
                    this.filterTipView.setVisibility(GONE);
                    setVisibility(GONE);
                    setPadding(0, -getMeasuredHeight(), 0, 0);
                }
                break;
        }
    }
    public void updateTheme(){
        // Night resources need both a black theme and night support; setIsSupportNightModel does
        // not call this, so the caller must reapply the theme after changing it.
        if (ThemeManager.currentTheme.isBlackTheme() && nightModeSupported){
            this.setBackgroundResource(R.color.sylato_main_background_night);
            sofaImageView.setBackgroundResource(R.drawable.ic_topic_sofa_night);
        }else {

            this.setBackgroundResource(R.color.sylato_main_background);
            sofaImageView.setBackgroundResource(R.drawable.ic_topic_sofa);
        }
    }


    public void setIsSupportNightModel(boolean isSupportNightModel) {
        nightModeSupported = isSupportNightModel;
    }

    public enum LoadState {
        isEmpty,
        isLoading,
        isLoaded,
        isNoComment;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // Clicks go to the sofa image only, not to this layout; before inflation finishes the
        // listener is dropped.
        if (this.sofaImageView!=null){
            this.sofaImageView.setOnClickListener(onClickListener);
        }
    }
}
