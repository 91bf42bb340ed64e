/*
 * Builds and themes a feed ad card with a title, a short description and one wide image.
 * createAdView inflates the layout and caches the views. It sets the image height from the screen
 * width, attaches the card to the container and binds the ad's text and main image. applyTheme and
 * loadRecommend then restyle the cached views. applyTheme does nothing until every view and the
 * context are set.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.RecommendBorderImageView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/***
 * 频道流广告，上文本下图片样式
 */
public class GdtTopTextAdCard extends BaseGdtAdHolder{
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
    GdtTopTextAdCard(@NonNull Context context, @NonNull ViewGroup contentView) {
        super(context,contentView);
    }

    /**
     * 添加广告到指定的容器中
     *
     * @param contentView  广告容器
     */
    @Override
    public NativeAdContainer createAdView(@NonNull ViewGroup contentView, @NonNull NativeUnifiedADData unifiedADData,boolean hasTopDivider,boolean hasBottomDivider) {
        // Inflating without attaching returns the layout root, so the cast to NativeAdContainer
        // applies to the card itself. The card is attached after the image is sized.
        adContainer = (NativeAdContainer) LayoutInflater.from(context).inflate(
                R.layout.gdt_top_text_bottom_img_style_item, contentView, false);
        if(adContainer == null){
            return adContainer;
        }
    
        View adContentLayout = adContainer.findViewById(R.id.gdt_native_ad_content_layout);
        titleView =  adContainer.findViewById(R.id.gdt_title);
        rightImage = adContainer.findViewById(R.id.gdt_right_image);
        topDivider = adContainer.findViewById(R.id.gdt_top_divider);
        descView =  adContainer.findViewById(R.id.gdt_desc);
        bottomDivider = adContainer.findViewById(R.id.gdt_bottom_divider);

        // A hidden divider is set to GONE, so it takes no space, rather than only being invisible.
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
    
        //计算显示图片高度
        int[] screenInfoArr = SystemUtils2.getScreenInfo(context);
        Resources systemRes = context.getResources();
        int pos_lr_Padding = systemRes.getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin);
        // The height assumes the image spans the first screen-info value less both side margins.
        // For example, 1080 px with 30 px margins gives 1020 px wide and (int)(1020 * 0.5625) =
        // 573 px high, 0.5625 being 9/16.
        int imageWidth = screenInfoArr[0] - 2 * pos_lr_Padding;
        int imageHeight = (int) (imageWidth * 0.5625f);
        // 设置图片高度
        rightImage.setNeedFixedHeightWidthRadio(true);
        rightImage.setHeightWidthScale( 0.5625f);
        // Only the height is set here, so the width stays as the layout defines it.
        rightImage.getLayoutParams().height = imageHeight;
    
    
    
        // The container is revealed only after the card has been added to it.
        contentView.addView(adContainer);
        contentView.setVisibility(View.VISIBLE);
    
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

        // Colors are reapplied in full on every call, so the card always ends in the current
        // theme.
        rightImage.setBorderColor(recommendImageOutLineColor);
        topDivider.setBackgroundColor(defaultDividerColor);
        bottomDivider.setBackgroundColor(defaultDividerColor);

        titleView.setTextColor(titleTextColor);
        descView.setTextColor(detailTextColor);
    }

    @Override
    public void loadRecommend(@NonNull String pageTag) {
        // After bindData's swap, descView holds the ad title, so it is passed as the title view
        // and titleView as the author view.
        ReadStateTextColorizer colorizer = new ReadStateTextColorizer();
        colorizer.setTitleView(descView);
        colorizer.setAuthorView(titleView);
        colorizer.applyReadStateIfRead(context, pageTag);
    }
}
