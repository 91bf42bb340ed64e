/*
 * A LinearLayout that shows either a banner image, with an optional shade overlay, or a centered
 * single-line title with a center line. applyAdState reads the isAd and isSpecialPic flags: either
 * one forces the image layout, otherwise the title layout is shown. applyNetworkState goes through
 * applyAdState only when PersonalizeSettings reports night mode, and otherwise shows the image
 * layout. loadBannerImage takes the image URL from the model's diy settings and loads it through
 * ImageLoaderHelper with a displayer that sets the bitmap and then reapplies the layout state. The
 * flags are read when a state method runs, so setIsAd and setIsSpeicalPic must be called before
 * loadBannerImage or refresh to take effect.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArticleBannerView extends LinearLayout {

    public View contentView;
    public SylatoTextView titleView;
    public ImageView bannerImage;
    public View centerLineView;
    public View bannerImageShade;
    /**
     * Half of the first value returned by SystemUtils2.getScreenInfo, computed once in initViews.
     */
    int titleMaxWidth;
    /**
     * The last padding passed to setTitleTextPadding. It is applied to the left and right sides
     * only.
     */
    int titlePadding;

    private View bannerImageFrame;
    /**
     * Kept for callers, and installed on bannerImage in place of the no-op listener set in
     * initViews.
     */
    public View.OnClickListener onAdClickListener;
    /**
     * Both flags default to false. If either is true, applyAdState shows the image instead of the
     * title.
     */
    private boolean isAd = false;
    private boolean isSpecialPic = false;

    public ArticleBannerView(Context context) {
        super(context, null);
        initViews(context);
    }

    public ArticleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and added at the end of initViews, so the layout root
        // becomes this view's only child.
        contentView = inflater.inflate(R.layout.article_list_banner, this, false);
        titleView = (SylatoTextView) this.contentView.findViewById(R.id.bannerTitle);
        //banner图用framelayout包裹，方便加遮罩
        bannerImageFrame = this.contentView.findViewById(R.id.bannerImage_fl);
        bannerImage = (ImageView) this.contentView.findViewById(R.id.bannerImage);
        bannerImageShade = this.contentView.findViewById(R.id.bannerImageShade);
        // For example, a first screen value of 1080 gives a 540 px maximum title width.
        titleMaxWidth = (SystemUtils2.getScreenInfo(context))[0] / 2;
        titleView.setMaxWidth(titleMaxWidth);
        centerLineView = this.contentView.findViewById(R.id.centerline);
        // Clicks on the image do nothing until setOnAdClickListener replaces this listener.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleView.setGravity(Gravity.CENTER);
        // With the max width above, a long title stays on one line within half the screen width.
        titleView.setSingleLine();
        addView(contentView);
    }

    /*设置广告banner点击事件监听*/
    public void setOnAdClickListener(View.OnClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
        if (this.bannerImage != null) {
            this.bannerImage.setOnClickListener(onAdClickListener);
        }
    }

    public ImageView getBannerImage() {
        return bannerImage;
    }

    /*刷新展示view状态*/
    private void applyNetworkState() {
        // In night mode the flags decide between image and title. Otherwise the image layout is
        // shown whatever the flags are.
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            applyAdState();
        } else {
            showImageLayout();
        }
    }

    /*刷新当前的展示样式*/
    public void refresh() {
        applyNetworkState();
    }

    public void setText(String text) {
        this.titleView.setText(text);
    }

    public void setCenterLineColor(int color) {
        this.centerLineView.setBackgroundColor(color);
    }

    public void setBannerImage(final Bitmap bitmap) {
        if (bannerImage != null) {
            // post runs the update later on the UI thread from the view's queue. The layout state
            // is reapplied right after the bitmap is set.
            post(new Runnable() {
                @Override
                public void run() {
                    bannerImage.setImageBitmap(bitmap);
                    applyNetworkState();
                }
            });
        }
    }

    public void showImageLayout() {
        this.bannerImage.setVisibility(View.VISIBLE);
        // The shade over the image is visible only in night mode.
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            bannerImageShade.setVisibility(View.VISIBLE);
        } else {
            bannerImageShade.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE rather than GONE keeps each hidden view's space in the layout when switching
        // between image and title.
        this.titleView.setVisibility(View.INVISIBLE);
        this.centerLineView.setVisibility(View.INVISIBLE);

    }

    public void showTitleLayout() {
        this.bannerImage.setVisibility(View.INVISIBLE);
        bannerImageShade.setVisibility(View.INVISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.centerLineView.setVisibility(View.VISIBLE);
    }

    /*如果是广告或者特殊类型的话，优先展示广告banner的状态*/
    public void applyAdState() {
        // Returns early so the title layout is not applied over the image layout.
        if (isAd || isSpecialPic) {
            showImageLayout();
            return;
        }
        showTitleLayout();
    }

    /*修改TitleView的padding边距*/
    public void setTitleTextPadding(int paddingPixels) {
        this.titlePadding = paddingPixels;
        // The top and bottom padding are reset to 0 on every call.
        this.titleView.setPadding(paddingPixels, 0, paddingPixels, 0);
    }

    public void loadBannerImage(final IpadConfigModel ipadConfigModel, ImageLoadingListener imageLoadingListener) {
        // The state is applied before any check, so the layout is set even when no image is
        // loaded.
        applyAdState();
        // If the model, its diy settings or the URL is missing, the method returns after setting
        // that state.
        if (ipadConfigModel == null || ipadConfigModel.getDiy() == null) {
            return;
        }
        String imageUrl = ipadConfigModel.getDiy().getTitle_image_url();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Loading is skipped when the view's tag already equals the URL. Nothing in this class
        // sets the tag.
        if (!imageUrl.equals(getTag())) {
            ipadConfigModel.getDiy().getTitle_bg_color();
            // The load waits 100 ms and uses BannerImageDisplayer instead of the default
            // displayer.
            DisplayImageOptions bannerOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .delayBeforeLoading(100)
                    .displayer(new BannerImageDisplayer())
                    .build();
            ImageLoaderHelper.displayImage(imageUrl, bannerImage, bannerOptions, getContext(), imageLoadingListener);
        }
    }

    /**
     * Banner image displayer
     */
    private class BannerImageDisplayer implements BitmapDisplayer {

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // A null target, a null bitmap or an already recycled bitmap leaves the view
            // unchanged.
            if (bitmap != null && imageAware != null && !bitmap.isRecycled()) {
                imageAware.setImageBitmap(bitmap);
                // The layout is reapplied after the bitmap is in place, so the image becomes
                // visible once it arrives where the state allows it.
                applyNetworkState();
            }
        }
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    /**
     * Sets isSpecialPic. It takes effect at the next applyAdState or applyNetworkState call.
     */
    public void setIsSpeicalPic(boolean isSpecialPic) {
        this.isSpecialPic = isSpecialPic;
    }
}
