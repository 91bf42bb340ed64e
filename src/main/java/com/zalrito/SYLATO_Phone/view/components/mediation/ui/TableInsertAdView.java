/*
 * Ad container view that inflates its layout into itself and hands its close, mute, logo, title
 * and content-frame children to callers through getters. Callers place the ad's own view with
 * setAdContent, which replaces whatever the content frame held, and drive the title, mute icon and
 * theme through the setters. The title's margins come from the article-list screen constants
 * through applyTitleMargins, which the constructor registers.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TemplateRegistry;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import viewutil.LayoutListenerHelper;

import mediation.AdContentHost;

public class TableInsertAdView extends ConstraintLayout implements AdContentHost {

    private final ImageView closeIv;
    private final ImageView muteIv;
    private final ImageView adLogoIv;
    private final FrameLayout contentFrame;
    private final TextView titleTv;
    private final LinearLayout adLogoLayout;
    private final ImageView titleIcon;

    // 状态
    private boolean muted = true;

    public TableInsertAdView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void updateTheme() {
        Resources resources = getContext().getResources();
        if (ThemeManager.NightModeHelper.isNightMode()) {
            getTitleTv().setTextColor(resources.getColor(2131100192));
            getCloseIv().setImageResource(2131231664);
        } else {
            getTitleTv().setTextColor(resources.getColor(2131099761));
            getCloseIv().setImageResource(2131231663);
        }
    }

    /**
     * 设置插屏广告内容
     */
    public void setAdContent(View adContentView) {
        // Clearing first keeps a single ad view in the frame, sized to fill it.
        contentFrame.removeAllViews();
        contentFrame.addView(adContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 切换静音状态
     */
    public void setMuteState(boolean muted){
        // The icon is picked from the new state before the state is stored; true and false map to
        // two different drawables.
        muteIv.setImageResource(muted ? 2131230810 : 2131230811);
        this.muted = muted;
    }

    public void setTitleText(String title) {
        getTitleTv().setText(title);
        // Visibility is read from the view's text after setText, so a null or empty title hides
        // the title, and the icon copies that visibility.
        getTitleTv().setVisibility(TextUtils.isEmpty(getTitleTv().getText()) ? View.GONE : View.VISIBLE);
        titleIcon.setVisibility(getTitleTv().getVisibility());
        // 计算title的字体大小
        float textSize = FontUtil.computeTitleTextSizeForImageItem(title, TemplateRegistry.PresetType.is5_1.ratioValue);
        // The size is computed from the title and the is5_1 preset's ratioValue and applied in
        // pixels, even when the title ends up hidden.
        getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public TableInsertAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TableInsertAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's views directly, so the
        // findViewById calls below can resolve them straight away.
        inflate(context, 2131559014, this);
        closeIv = findViewById(R.id.ad_iv_close);
        muteIv = findViewById(R.id.ad_iv_mute);
        adLogoIv = findViewById(R.id.ad_tags);
        contentFrame = findViewById(R.id.ad_content);
        titleTv = findViewById(R.id.tableInsertAdTitle);
        adLogoLayout = findViewById(R.id.ad_tags_frame);
        titleIcon = findViewById(R.id.ad_title_icon);

        // Hands applyTitleMargins to LayoutListenerHelper.updateMargins to set the title's
        // margins.
        LayoutListenerHelper.updateMargins(titleTv, TableInsertAdView::applyTitleMargins);
    }

    /**
     * Sets the left and right margins to articlelistTextPaddlrSize, the top to 0 and the bottom to
     * articleListImageItemPaddingBottom, then returns the same params object.
     */
    private static MarginLayoutParams applyTitleMargins(MarginLayoutParams marginLayoutParams) {
        int articlelistTextPaddlrSize = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
        marginLayoutParams.setMargins(articlelistTextPaddlrSize, 0, articlelistTextPaddlrSize,
                ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom);
        return marginLayoutParams;
    }

    public ImageView getAdLogo() {
        return adLogoIv;
    }

    public LinearLayout getAdLogoLL() {
        return adLogoLayout;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public FrameLayout getContentView() {
        return contentFrame;
    }

    public ImageView getMuteIv() {
        return muteIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
