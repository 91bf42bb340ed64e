/*
 * Builds and themes a feed ad card that shows up to three equal images with a title and a short
 * description. createAdView inflates the layout and caches the views. It gives all three images
 * the same width, taken from the screen width, and a height of two thirds of that width. It then
 * attaches the card to the container and binds the ad's text and image list. applyTheme and
 * loadRecommend restyle the cached views afterwards. applyTheme does nothing until every view and
 * the context exist.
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

import java.util.List;

/**
 * 频道流广告，三张图样式
 */
public class GdtThreeImageAdCard extends BaseGdtAdHolder{
    // 标题
    private TextView titleView;
    // 极简描述
    private TextView descView;

    private  View topDivider;
    private View bottomDivider;
    // 图片
    private RecommendBorderImageView firstImage;
    private RecommendBorderImageView secondImage;
    private RecommendBorderImageView thirdImage;

    /**
     * Context and container go to the base class, whose context and adContainer fields this card
     * uses.
     */
    GdtThreeImageAdCard(@NonNull Context context, @NonNull ViewGroup contentView) {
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
        // applies to the card itself. The card is attached after sizing.
        adContainer = (NativeAdContainer) LayoutInflater.from(context).inflate(
                R.layout.gdt_three_image_style_item, contentView, false);
        if(adContainer == null){
            return adContainer;
        }
        View adContentLayout = adContainer.findViewById(R.id.gdt_native_ad_content_layout);
        titleView =  adContainer.findViewById(R.id.gdt_title);
        topDivider = adContainer.findViewById(R.id.gdt_top_divider);
        descView =  adContainer.findViewById(R.id.gdt_desc);
        bottomDivider = adContainer.findViewById(R.id.gdt_bottom_divider);
    
        firstImage = adContainer.findViewById(R.id.gdt_first_img);
        secondImage = adContainer.findViewById(R.id.gdt_second_img);
        thirdImage = adContainer.findViewById(R.id.gdt_third_image);
    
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
    
        //计算显示图片宽高  三张图
        int[] screenInfoArr = SystemUtils2.getScreenInfo(context);
        Resources systemRes = context.getResources();
        int defaultRecommendPadding = systemRes.getDimensionPixelOffset(R.dimen.hot_daily_cardview_image_divier_width);
        int pos_lr_Padding = systemRes.getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin);
        // The width left after subtracting two of each dimension is split into three. For example,
        // 1080 px with 12 px and 30 px gives (1080 - 24 - 60) / 3 = 332 px, and the height is
        // (int)(332 * 0.6667) = 221 px. Integer division drops any remainder, so the three images
        // may be slightly narrower than the space.
        int imageWidth = (screenInfoArr[0] - 2 * defaultRecommendPadding - 2 * pos_lr_Padding)/3;
        int imageHeight = (int) (imageWidth * (1 /1.500f));
        // 设置图片宽高
        firstImage.setNeedFixedHeightWidthRadio(true);
        firstImage.setHeightWidthScale((float) 1 / 1.500f);
        firstImage.getLayoutParams().width = imageWidth;
        firstImage.getLayoutParams().height = imageHeight;

        secondImage.setNeedFixedHeightWidthRadio(true);
        secondImage.setHeightWidthScale((float) 1 / 1.500f);
        secondImage.getLayoutParams().width = imageWidth;
        secondImage.getLayoutParams().height = imageHeight;

        thirdImage.setNeedFixedHeightWidthRadio(true);
        thirdImage.setHeightWidthScale((float) 1 / 1.500f);
        thirdImage.getLayoutParams().width = imageWidth;
        thirdImage.getLayoutParams().height = imageHeight;
    

        // The card is attached and the container revealed only after the images are sized.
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
        
        // An ad without an image list keeps its text but loads no images. The image views keep
        // whatever visibility the layout gives them.
        List<String> imgList = nativeUnifiedADData.getImgList();
        if (imgList == null || imgList.isEmpty()) {
            return;
        }
    
    
        // All images share one options object built from the default builder.
        DisplayImageOptions displayImageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().build();
        // Images are filled in list order. With two URLs, only the first two views are made
        // visible and loaded, and the third keeps its layout visibility. URLs beyond the third are
        // ignored.
        if (imgList.size() > 0) {
            firstImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(imgList.get(0), firstImage, displayImageOptions, context);
        }
        if (imgList.size() >= 2) {
            secondImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(imgList.get(1), secondImage, displayImageOptions, context);
        }
        if (imgList.size() >= 3) {
            thirdImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(imgList.get(2), thirdImage, displayImageOptions, context);
        }
       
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
    
    @Override
    public void applyTheme() {
        // Returns without change until createAdView has set every view and the context is present.
        if(adContainer == null || firstImage == null || secondImage == null || thirdImage == null
                || topDivider == null || bottomDivider == null || descView == null || titleView == null || context == null){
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
    
        // All three borders are colored even when some images are hidden, so a later bind with
        // more images already has the right border.
        firstImage.setBorderColor(recommendImageOutLineColor);
        secondImage.setBorderColor(recommendImageOutLineColor);
        thirdImage.setBorderColor(recommendImageOutLineColor);
    
        // Both dividers are colored whether or not they are visible.
        topDivider.setBackgroundColor(defaultDividerColor);
        bottomDivider.setBackgroundColor(defaultDividerColor);
    
    
        titleView.setTextColor(titleTextColor);
        descView.setTextColor(detailTextColor);
    }
}
