/*
 * Builds and themes a feed ad card with a title, a short description and a single image from a
 * native ad's data. createAdView must run first: it inflates the layout into the given container,
 * caches the child views, sizes the image and binds the text and image. applyTheme and
 * loadRecommend then restyle those cached views. applyTheme does nothing until the views and the
 * context exist, while loadRecommend passes the views to the read-state colorizer without checking
 * them.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.RecommendBorderImageView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.HotCardUtils;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 频道流广告，右边图片样式
 */
public class GdtRightImageAdCard extends BaseGdtAdHolder{

    // 标题
    private TextView titleView;
    // 极简描述，显示在标题下面
    private TextView descView;
    // 图片
    private RecommendBorderImageView rightImage;
    private View bottomDivider;

    private  View topDivider;

    /**
     * Context and container go to the base class, whose context and adContainer fields this card
     * uses.
     */
    GdtRightImageAdCard(@NonNull Context context, @NonNull ViewGroup contentView) {
        super(context,contentView);
    }
    
    @Override
    public NativeAdContainer createAdView(@NonNull ViewGroup contentView, @NonNull NativeUnifiedADData unifiedADData,boolean hasTopDivider,boolean hasBottomDivider){
    
        // Inflating without attaching returns the layout root itself, so the cast to
        // NativeAdContainer applies to the card and not to the parent. The card is attached just
        // below.
        adContainer = (NativeAdContainer) LayoutInflater.from(context).inflate(
                R.layout.gdt_recommend_item, contentView, false);
        if(adContainer == null){
            return adContainer;
        }
        contentView.addView(adContainer);
        // The container is revealed only after a card has been added to it.
        contentView.setVisibility(View.VISIBLE);
    
        View adContentLayout = adContainer.findViewById(R.id.gdt_native_ad_content_layout);
        titleView = adContainer.findViewById(R.id.gdt_title);
        rightImage = adContainer.findViewById(R.id.gdt_right_image);
        topDivider = adContainer.findViewById(R.id.gdt_top_divider);
        descView = adContainer.findViewById(R.id.gdt_desc);
        bottomDivider = adContainer.findViewById(R.id.gdt_bottom_divider);
        // A hidden divider is set to GONE rather than INVISIBLE, so it takes no space between
        // neighbouring cards.
        if (hasTopDivider) {
            topDivider.setVisibility(View.VISIBLE);
        }else{
            topDivider.setVisibility(View.GONE);
        }
    
        if (hasBottomDivider) {
            bottomDivider.setVisibility(View.VISIBLE);
        }else{
            bottomDivider.setVisibility(View.GONE);
        }
        //计算图片宽高
        int imageWidth = HotCardUtils.getCardWidth(context);
        // The height is two thirds of the width. For a card width of 300 px, the image is 300 by
        // (int)(300 * 0.6667) = 200 px.
        float heightWidthRatio = 1 /1.500f;
        // The view gets the same ratio that its layout size is computed with, so the two agree.
        rightImage.setNeedFixedHeightWidthRadio(true);
        rightImage.setHeightWidthScale(heightWidthRatio);
        ViewGroup.LayoutParams layoutParams = rightImage.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * heightWidthRatio);
    
        // Click binding is given the inner content layout rather than the whole container.
        bindAdClick(adContentLayout, unifiedADData);
        bindData(unifiedADData);
        
        return adContainer;
    }
    
    /**
     * 将广告数据绑定到View
     */
    private void bindData(@NonNull NativeUnifiedADData nativeUnifiedADData) {
        String title = nativeUnifiedADData.getTitle();
        String desc = nativeUnifiedADData.getDesc();
        String iconUrl = nativeUnifiedADData.getIconUrl();
        String imgUrl = nativeUnifiedADData.getImgUrl();
        int adPatternType = nativeUnifiedADData.getAdPatternType();
        int downloadCount = nativeUnifiedADData.getDownloadCount();
        boolean isAppAd = nativeUnifiedADData.isAppAd();
        int appStatus = nativeUnifiedADData.getAppStatus();
    
        // 标题位置显示 desc，描述位置显示 title
        titleView.setText(desc);
        descView.setText(title);
        descView.setVisibility(View.VISIBLE);
    
        // Loads the ad's main image URL into the sized image view with the default display
        // options.
        DisplayImageOptions displayImageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().build();
        ImageLoaderHelper.displayImage(imgUrl, rightImage, displayImageOptions, context);
    }
    
    @Override
    public void applyTheme(){
        // Returns without change until createAdView has set every view, so a call made before
        // binding does nothing.
        if(adContainer == null  || rightImage == null || topDivider == null ||
                bottomDivider == null || descView == null || titleView == null || context == null){
            return;
        }
        // set image outline color
        int recommendImageOutLineColor = ResourcesCompat.getColor(context.getResources(),R.color.image_outline_color,context.getTheme());
        int defaultDividerColor = ResourcesCompat.getColor(context.getResources(), R.color.sylato_list_divider_color, context.getTheme());
    
        int titleTextColor = context.getResources().getColor(R.color.sylato_title_color);
        int detailTextColor = context.getResources().getColor(R.color.sylato_subtitle_color);
    
    
        boolean isNightTheme = ThemeManager.NightModeHelper.isNightMode();
        if (isNightTheme) {
            // Night mode uses a fixed gray border instead of a resource color.
            recommendImageOutLineColor = Color.rgb(0x55, 0x55, 0x55);
            defaultDividerColor = context.getResources().getColor(R.color.sylato_list_divider_color_night);
            titleTextColor = context.getResources().getColor(R.color.list_title_unread_night_color);
            detailTextColor = context.getResources().getColor(R.color.list_subtitle_unread_night_color);
        }
    
        // The border and divider colors are set on every call, so switching themes back and forth
        // always ends in the current theme's colors.
        rightImage.setBorderColor(recommendImageOutLineColor);
        topDivider.setBackgroundColor(defaultDividerColor);
        bottomDivider.setBackgroundColor(defaultDividerColor);
    
    
        titleView.setTextColor(titleTextColor);
        descView.setTextColor(detailTextColor);
    }

    @Override
    public void loadRecommend(@NonNull  String pageTag) {
        // After bindData's swap, descView holds the ad title, so it is passed as the title view
        // and titleView as the author view.
        ReadStateTextColorizer colorizer = new ReadStateTextColorizer();
        colorizer.setTitleView(descView);
        colorizer.setAuthorView(titleView);
        colorizer.applyReadStateIfRead(context, pageTag);
    }
}
