/*
 * Shows a built-in feature item as a bold title over a 16:9 image, with an optional solid
 * background strip whose colour arrives as a colour string. bindArticle stores the article and the
 * colour, binds the title and image, and touches the background only when featureType is the
 * daily-feature type, either showing it in the given colour or hiding it. initGesture later
 * recolours the title and background for day or night mode using the stored colour. The list
 * releases the image through onItemHidden and onItemRecycled.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 预置专题项目
 */

public class FeatureBuiltInItemView extends ConstraintLayout implements ArticleListCallback {
    private AutoSplitTextView titleView;
    private ArticleModel article;
    /**
     * Last colour string given to bindArticle, reused by initGesture in day mode.
     */
    private String backgroundColor;
    private RoundedImageView featureImage;
    /**
     * The background strip; bindArticle shows or hides it only for the daily-feature type.
     */
    private View backgroundView;
    //是否是-每日精选区域
    private FeatureType featureType = FeatureType.isEmpty;

    public FeatureBuiltInItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureBuiltInItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureBuiltInItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 是否是-每日精选区域
     * @param featureType 特殊组件
     */
    public void setFeatureType(FeatureType featureType){
        // Must be set before bindArticle, which reads it to decide whether to touch the
        // background.
        this.featureType = featureType;
    }

    private void initViews() {
        inflate(getContext(), R.layout.feature_built_in_item, this);
        titleView = findViewById(R.id.feature_built_title);
        titleView.setNeedBoldStyle(true);
        featureImage = findViewById(R.id.feature_image);
        backgroundView = findViewById(R.id.feature_built_bg);
        featureImage.setNeedDrawBorder(true);
    }

    public void bindArticle(ArticleModel article, String backgroundColor, boolean needBg) {
        // An equal article returns before anything else, so a new background colour or needBg
        // passed with it is ignored.
        if (this.article != null && this.article.equals(article)) {
            return;
        }
        if (article == null) {
            return;
        }
        // If the layout lacked either view, binding stops here without storing the article.
        if (featureImage == null || titleView == null) {
            return;
        }
        // The colour is stored even for other types, where this method does not apply it.
        this.backgroundColor = backgroundColor;
        this.article = article;
        bindTitle();
        featureImage.setHeightWidthScale(0.5625F);
        List<ArticleMediaModel> mediaModels = article.getThumbnail_medias();
        String mediaUrl = (mediaModels != null && mediaModels.size() > 0) ? mediaModels.get(0).getUrl() : null;
        boolean isAD = article.isIs_ad();
        loadImage(featureImage, mediaUrl, null, isAD);
        //如果-每日精选区域，背景设定
        if (featureType == FeatureType.isDailyFeature) {
            if (needBg) {
                this.applyBackgroundColor(backgroundColor);
            } else {
                backgroundView.setVisibility(View.GONE);
            }

        }
        //如果没设定-不在每日精选区域内，不用加载背景
    }

    public void applyBackgroundColor(String backgroundColor) {
        // An empty colour returns without changing visibility.
        if (backgroundView == null || TextUtils.isEmpty(backgroundColor)) {
            return;
        }
        try {
            // Visibility is set before parsing, so a string Color.parseColor rejects (it takes
            // forms such as #RRGGBB or #AARRGGBB) leaves the strip visible with its previous
            // colour; the exception is caught and printed.
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setBackgroundColor(Color.parseColor(backgroundColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //加载图片
    protected void loadImage(@NonNull final ImageView imageView, final String imageUrl, final String gifUrl, boolean is_ad) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(GONE);
        } else {
            // The mask is on for phones, or on tablets when forceImageMask is set, and off for any
            // advert.
            boolean needMask = !SYLATOApplication.isTabletDevice || AppConstants.forceImageMask;
            needMask = is_ad ? false : needMask;
            imageView.setVisibility(VISIBLE);
            imageView.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplay(imageView);
            DisplayImageOptions displayOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                    .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, needMask, true))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderHelper.cancelDisplay(imageView);
            // On success the image is centre-cropped and set; bindArticle passes no GIF URL, so no
            // GIF task starts from here.
            ImageLoaderHelper.displayImage(imageUrl, imageView, displayOptions, getContext(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ImageView loadedView = (ImageView) view;
                        loadedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            loadedView.setImageBitmap(loadedImage);
                        }
                        //如果gif 地址不是空，去加载
                        if (!TextUtils.isEmpty(gifUrl)) {
                            new LoadGifTask(imageView, gifUrl, getContext()).execute();
                        }
                    }
                }

            });
        }
    }

    //展示标题资料
    private void bindTitle() {
        // Guards a call made before initViews found the title or before any article is bound.
        if (titleView == null || article == null) {
            return;
        }
        //判断此时的标题，是否需要替换成缩略图标题
        //判断缩略图标题是否为空
        String title = article.getTitle();
        titleView.setText(title);
        // A non-empty thumbnail title replaces the full title set just above.
        if (!TextUtils.isEmpty(article.getThumbnail_title())) {
            titleView.setText(article.getThumbnail_title());
        }
    }

    /**
     * Night mode colours the background with the theme colour, whatever the stored colour. Day
     * mode reapplies the stored colour when the background is shown. The title is white in both modes.
     */
    @Override
    public void initGesture() {
        if (titleView == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.white));
            // The colour is changed without touching visibility, so a hidden strip stays hidden.
            backgroundView.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
        } else {
            if (backgroundView != null && backgroundView.getVisibility() == View.VISIBLE) {
                applyBackgroundColor(backgroundColor);
            }
            titleView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onItemHidden() {
        // Only an image that is not visible loses its drawable.
        if (featureImage != null && featureImage.getVisibility() != View.VISIBLE) {
            featureImage.setImageDrawable(null);
        }
    }

    @Override
    public void onItemRecycled() {
        if (featureImage != null) {
            featureImage.setImageDrawable(null);
        }
        // Clearing the article lets the next bindArticle pass the equality check and rebind fully.
        article = null;
    }
}
