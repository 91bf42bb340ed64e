/*
 * Renders one ad into a given container for a named position and forwards lifecycle and theme
 * calls to the card holder that built it. bindAd first tears down the previous ad, takes a random
 * native ad from the bundle and records its description as shown in AdCache. It then picks a
 * layout by position: "article_bottom" gets an image-above-text layout or a video holder, while
 * the list and recommend positions get a card chosen by the bundle's template type. When the
 * bundle has no native ad, its express view is added and rendered instead. refreshStyle applies
 * the theme and then passes the ad id to read-state tracking.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.AdData;

public final class GdtNativeAdView {

    /**
     * Every view this class adds goes into this container, and clearViews and destroyAd empty it.
     */
    @NonNull
    private final ViewGroup container;
    /**
     * Chooses the layout path in bindAd, the tracking tag and the AdCache key for shown
     * descriptions.
     */
    @NonNull
    private final String position;

    @Nullable
    private NativeAdContainer adContainerView;
    @Nullable
    private GdtAdBundle currentAd;
    /**
     * The template actually used for the card, which can differ from the requested one after the
     * fallback in createAdView.
     */
    private String adPattern;
    @Nullable
    private NativeUnifiedADData currentNativeAd;

    /**
     * The holder that built the current native card; lifecycle, theme and listener calls do
     * nothing while it is null.
     */
    private BaseGdtAdHolder adPresenter;

    GdtNativeAdView(@NonNull String position,
                    @NonNull ViewGroup container) {
        this.container = container;
        this.position = position;
    }

    /**
     * 将广告绑定至当前容器view.
     */
    public void bindAd(@NonNull GdtAdBundle bundle) {
        // This must run before currentAd is replaced, because clearViews reads the old bundle to
        // destroy its express view and native ad.
        clearViews();
        this.currentAd = bundle;
        NativeUnifiedADData ad = bundle.pickRandomAd();
        this.currentNativeAd = ad;
        // Marking here makes AdCache skip this description for this position, and any position
        // sharing its normalized key, on later filterAds and getAd calls.
        if (ad != null) {
            // 添加广告，标记已展示副文案
            AdCache.getInstance().markShown(position, ad);
        }
        // Any other position binds nothing, which leaves the container empty after clearViews.
        switch (position) {
            case "article_bottom": {
                bindByPosition(bundle);
                break;
            }
            case "hot_tab_content":
            case "article_recommend":
            case "integration_channel_list_content":{
                bindModel(bundle);
                break;
            }

        }
    }

    /**
     * 按模板类型绑定原生广告，没有原生广告时展示模板广告。
     */
    private void bindModel(@NonNull GdtAdBundle bundle) {
        NativeUnifiedADData ad = currentNativeAd;
        if (ad != null) {
            createAdView(ad, bundle.isExposed(), bundle.isClicked(), bundle.getTemplateType());
        } else {
            if (bundle.getExpressView() != null) {
                showRecommendExpressAd(bundle.getExpressView());
            }
        }
    }

    public void startAd() {
        if (adPresenter != null) {
            adPresenter.onVisibilityChanged();
        }
    }

    public void pauseAd() {
        if (adPresenter != null) {
            adPresenter.onPause();
        }
    }

    public void stopAd() {
        if (adPresenter != null) {
            adPresenter.onResume();
        }
    }

    public void destroyAd() {
        if (currentAd != null) {
            // Runs only when an ad is bound; it hides the container and destroys both kinds of ad
            // before removing the views.
            container.setVisibility(View.GONE);
            NativeExpressADView expressAdView = currentAd.getExpressView();
            if (null != expressAdView) {
                container.removeView(expressAdView);
                expressAdView.destroy();
            }
            NativeUnifiedADData ad = currentNativeAd;
            if (ad != null) {
                ad.destroy();
            }
            container.removeAllViews();
            adContainerView = null;
            currentAd = null;
        }
    }

    public void setAdListener(AdEmptyMarker listener) {
        if (adPresenter != null) {
            adPresenter.onDataUpdated(listener);
        }
    }

    public void refreshStyle() {
        if (adPresenter != null) {
            adPresenter.applyTheme();
        }
        //apply background to the views without apply theme.
        if (position.equals("article_bottom")) {
            // The image-above-text layout from addAboveImageAd has no holder, so its description
            // text is themed here directly. A background of 0 removes the background in day mode;
            // night mode switches to the night card background and night text color.
            int backgroundId = 0;
            int textColorId = R.color.gdt_text_color;
            if (NightModeHelper.isNightMode()) {
                backgroundId = R.color.cardview_night_background;
                textColorId = R.color.gdt_text_night_color;
            }
            View adContentLayoutView = container.findViewById(R.id.gdt_native_ad_content_layout);
            if (adContentLayoutView != null) {
                TextView desc = (TextView) adContentLayoutView.findViewById(R.id.gdt_desc);
                if (desc != null) {
                    desc.setBackgroundResource(backgroundId);
                    desc.setTextColor(container.getResources().getColor(textColorId));
                }
            }
        }
        // Runs after every theme refresh, including the one at the end of each bind.
        reportRead();
    }

    private void clearViews() {
        if (currentAd != null) {
            NativeExpressADView expressView = currentAd.getExpressView();
            if (expressView != null) {
                container.removeView(expressView);
                expressView.destroy();
            }
            NativeUnifiedADData ad = currentNativeAd;
            if (ad != null) {
                ad.destroy();
            }
        }
        if (null != adContainerView) {
            container.removeView(adContainerView);
        }
        container.removeAllViews();
    }

    @SuppressLint("RtlHardcoded")
    private void createAdView(@NonNull NativeUnifiedADData ad,
                              boolean isExposed,
                              boolean isClick,
                              String templateType) {
        Context context = container.getContext();
        int adPatternType = ad.getAdPatternType();
        this.adPattern = templateType;
        adPresenter = null;
        // "video" needs pattern type 2 and "3_b" needs pattern type 3, while "1" and "1_b" accept
        // any type. For example, "3_b" with pattern type 2 sets no holder, so the fallback below
        // builds the right-image card and sets adPattern to "1"; unknown template names fall back
        // the same way.
        switch (templateType) {
            case "video": {
                // 2: 视频广告
                if (adPatternType == 2){
                    adPresenter = new CenterVideoAdHolder(context, container);
                }
                break;
            }
            case "1_b": {
                adPresenter = new GdtTopTextAdCard(context, container);
                break;
            }
            case "1": {
                adPresenter = new GdtRightImageAdCard(context, container);
                break;
            }
            case "3_b": {
                // 3: 三图广告
                if (adPatternType == 3){
                    this.adPattern = "3_b";
                    adPresenter = new GdtThreeImageAdCard(context, container);
                }
                break;
            }
        }
        // 默认设置
        if (adPresenter==null){
            this.adPattern = "1";
            adPresenter = new GdtRightImageAdCard(context, container);
        }
        // The page tag is set before createAdView, so the card is built with its tracking
        // position.
        adPresenter.setPageTag(getTrackingPosition());
        adContainerView = adPresenter.createAdView(container, ad, isExposed, isClick);
        refreshStyle();
    }

    private String getTrackingPosition() {
        String trackingAdPosition;
        // "article_bottom", "article_recommend" and any unlisted position all report as
        // "article_content".
        switch (position) {
            case "integration_channel_list_content":
                trackingAdPosition = "integration_channel_list";
                break;
            case "hot_tab_content":
                trackingAdPosition = "hot_tab";
                break;
            case "article_bottom":
            case "article_recommend":
               trackingAdPosition = "article_content";
               break;
            default:
                trackingAdPosition = "article_content";
        }
        return trackingAdPosition;
    }

    private void reportRead() {
        // If no ad is bound or GdtAdManager gives no id, nothing is reported and the holder is not
        // asked to load.
        String pkId = readKey();
        if(TextUtils.isEmpty(pkId)){
            return;
        }
        ReadStateRecoder.getInstance().isRead(pkId);
        if (adPresenter != null) {
            adPresenter.loadRecommend(pkId);
        }
    }

    /**
     * 将广告标记为已曝光
     */
    void markShown() {
        // Stores the ad id in ReadStateRecoder, then repeats the read report so the holder loads
        // with that id.
        String adId = readKey();
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        ReadStateRecoder.getInstance().setPkList(readKey());
        reportRead();
    }

    String getAdPattern(){
        return adPattern;
    }

    @Nullable
    private String readKey(){
        // Null when nothing is bound; otherwise the id comes from GdtAdManager for the current
        // native ad.
        if(currentAd == null){
            return null;
        }
        return GdtAdManager.getAdId(currentNativeAd);
    }

    private void bindByPosition(@NonNull GdtAdBundle bundle) {
        NativeUnifiedADData ad = currentNativeAd;
        // Pattern type 2 goes to ArticleVideoAdHolder; every other type gets the inflated
        // image-above-text layout, and no native ad means the express view.
        if (ad != null) {
            // 2: 视频广告
            if (ad.getAdPatternType() != 2) {
                addAboveImageAd(ad);
            } else {
                addNativeAdView(ad);
            }
        } else {
            showBottomExpressAd(bundle.getExpressView());
        }
    }

    @MainThread
    private void addNativeAdView(@NonNull NativeUnifiedADData ad) {
        Context context = container.getContext();
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        adPresenter = new ArticleVideoAdHolder(context, container);
        adPresenter.setPageTag("article_content");
        adContainerView = adPresenter.createAdView(container, ad, false, false);
        refreshStyle();

    }

    @MainThread
    private void addAboveImageAd(@NonNull NativeUnifiedADData ad) {
        Context context = container.getContext();

        // 使用LayoutInflater根据XML文件生成相应的View
        NativeAdContainer adContainerView = (NativeAdContainer) LayoutInflater.from(context).inflate(R.layout.gdt_above_pic_blow_text_item, container, false);

        // The layout is inflated without attaching it, so the container can add it below with
        // match-parent width and wrap-content height.
        View adContentLayoutView = adContainerView.findViewById(R.id.gdt_native_ad_content_layout);
        final ImageView aboveImage = adContentLayoutView.findViewById(R.id.gdt_above_pic);

        TextView desc = adContentLayoutView.findViewById(R.id.gdt_desc);
        desc.setText(ad.getDesc());

        int pictureWidth = ad.getPictureWidth();
        int pictureHeight = ad.getPictureHeight();
        // The ratio is never below 1, so portrait images are shown square. For example, 1200x800
        // gives 1.5 and the string "1200:800", while 800x1200 gives 0.67, is raised to 1, and
        // becomes "1:1". The ratio is left unchanged when either size is 0 or less.
        if (pictureWidth > 0 && pictureHeight > 0) {
            String ratio;
            float ratioValue = Math.max(pictureWidth * 1.0f / pictureHeight, 1.0f);

            if (ratioValue == 1.0f) {
                ratio = "1:1";
            } else {
                ratio = pictureWidth + ":" + pictureHeight;
            }
            ViewGroup.LayoutParams rawLayoutParams = aboveImage.getLayoutParams();
            if (rawLayoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rawLayoutParams;
                layoutParams.dimensionRatio = ratio;
            }
        }
        String imageUrl = ad.getImgUrl();
        // The image loads only when a URL is present; it is cached in memory and center-cropped
        // into the ratio set above.
        if (!TextUtils.isEmpty(imageUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();
            aboveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(imageUrl, aboveImage, options, context);
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(adContainerView, layoutParams);

        // A FrameLayout container gets divider-width padding and a framing foreground drawable
        // around the ad.
        if (container instanceof FrameLayout) {
            Drawable drawable = ResourcesCompat.getDrawable(container.getResources(), R.drawable.gdt_express_bg, null);
            int padding = container.getResources().getDimensionPixelSize(R.dimen.sylato_divider_width);
            FrameLayout containerFrameLayout = (FrameLayout) container;
            containerFrameLayout.setPadding(padding,padding,padding,padding);
            containerFrameLayout.setForeground(drawable);
        }

        container.setVisibility(View.VISIBLE);
        // The views go to GdtAdManager only after they are in the container and visible, tagged
        // "article_content" and carrying the ad description.
        GdtAdManager.bindAdToView(container,adContentLayoutView, adContainerView, "article_content", ad, ad.getDesc());
        refreshStyle();
    }

    @MainThread
    private void showBottomExpressAd(@Nullable NativeExpressADView expressAdView) {
        if (expressAdView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(expressAdView, layoutParams);
        if (container instanceof FrameLayout) {
            Drawable drawable = ResourcesCompat.getDrawable(container.getResources(), R.drawable.gdt_express_bg, null);
            int padding = container.getResources().getDimensionPixelSize(R.dimen.sylato_divider_width);
            FrameLayout containerFrameLayout = (FrameLayout) container;
            containerFrameLayout.setPadding(padding,padding,padding,padding);
            containerFrameLayout.setForeground(drawable);
        }
        container.setVisibility(View.VISIBLE);
        // render is called after the view is attached and the container is visible.
        expressAdView.render();

        logExposure(expressAdView, "showArticleBottomAd");
    }

    @MainThread
    private void showRecommendExpressAd(@Nullable NativeExpressADView expressView) {
        if (expressView == null) {
            return;
        }
        // Unlike the bottom express ad, this one gets no padding or frame.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(expressView, layoutParams);
        container.setVisibility(View.VISIBLE);
        expressView.render();

        logExposure(expressView, "showArticleRecommend");

    }

    private static void logExposure(@NonNull NativeExpressADView expressAdView, @NonNull String whereIsAd) {
        String desc = null;
        AdData data = expressAdView.getBoundData();
        if (data != null) {
            desc = data.getTitle();
        }
    }
}
