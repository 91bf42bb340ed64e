/*
 * A list row for a feature channel: a banner image and title from the first gallery item, up to
 * two article titles, and one entry label from the first entrance item, each part hidden when its
 * list is empty or missing. Clicks are reported to an ItemClickListener together with the row
 * position, and article clicks also record the article's key in ReadInfoUtil and recolor read
 * titles. Callers set the position and listener before setItemValue, and applyTheme runs on every
 * bind. recycle releases the child views, and the row must not be bound again afterwards.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;

import java.util.ArrayList;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class FeatureChannelListItemView extends RelativeLayout{
    private View bannerLayout;
    private RoundedImageView bannerImage;
    private TextView bannerTitle, article1View, article2View, featureView;
    private View divider1, divider2;

    /**
     * Banner and feature clicks pass only the row position; article clicks add idx, 0 for the
     * first title and 1 for the second.
     */
    interface ItemClickListener{
        void onBannerClick(int pos);
        void onArticleClick(int pos, int idx);
        void onFeatureClick(int pos);
    }

    /**
     * The click listeners read this when they run, so setPosition after binding still takes effect
     * on the next click.
     */
    private int position;
    private FeatureChannelListModel model;
    private ItemClickListener listener;

    public FeatureChannelListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feature_channel_list_item_view_layout, this);
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Children come from the layout inflated into this view by the constructor. The title's black
     * shadow is set once here, not on each bind.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerLayout = findViewById(R.id.feature_channel_item_banner_rl);
        bannerImage = (RoundedImageView) findViewById(R.id.feature_channel_banner_image);
        bannerTitle = (TextView) findViewById(R.id.feature_channel_banner_title);
        bannerTitle.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
        article1View = (TextView) findViewById(R.id.feature_channel_article1_tv);
        article2View = (TextView) findViewById(R.id.feature_channel_article2_tv);
        featureView = (TextView)findViewById(R.id.feature_channel_feature_tv);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
    }

    public void setItemValue(FeatureChannelListModel readLaterModel){
        // Theme colors are reapplied on every call, which also resets read titles to the normal
        // color before refreshReadState recolors them.
        applyTheme();
        // The same model instance is not rebuilt; only its read state is refreshed.
        if(readLaterModel != null && this.model != readLaterModel){
            this.model = readLaterModel;
            // Makes every part visible again, since a previous model may have hidden some.
            showViews();
            ArrayList<RecommendItemModel> galleryList = model.getGallery();
            if(galleryList != null && galleryList.size() > 0){
                RecommendItemModel banner = galleryList.get(0);
                // The banner image gets a fixed 0.5625 setting before its image is loaded.
                bannerImage.setWidthHeightScale(0.5625F);
                loadImage(bannerImage, banner.getPromotion_img());
                bannerTitle.setText(banner.getTitle());
            }else{
                bannerLayout.setVisibility(View.GONE);
            }
            ArrayList<RecommendItemModel> articles = model.getArticle();
            if(articles != null && articles.size() > 0){
                // With two or more articles only the first two are shown; with exactly one, the
                // second title is hidden.
                if(articles.size() >=2){
                    final RecommendItemModel article1 = articles.get(0);
                    article1View.setText(article1.getTitle());
                    bindArticle1Click(article1);
                    final RecommendItemModel article2 = articles.get(1);
                    article2View.setText(article2.getTitle());
                    bindArticle2Click(article2);
                }else if(articles.size() > 0){
                    final RecommendItemModel article = articles.get(0);
                    article1View.setText(article.getTitle());
                    bindArticle1Click(article);
                    article2View.setVisibility(View.GONE);
                }
            }else{
                article1View.setVisibility(View.GONE);
                article2View.setVisibility(View.GONE);
            }
            ArrayList<RecommendItemModel> featureList = model.getEntrance();
            if(featureList != null && featureList.size() > 0){
                // Only the first entrance item is shown.
                RecommendItemModel feature = featureList.get(0);
                featureView.setText(feature.getTitle());
            }else{
                featureView.setVisibility(View.GONE);
            }
            refreshReadState();
            // Banner and feature click handlers are attached even when those parts are hidden.
            bannerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onBannerClick(position);
                    }
                }
            });
            featureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFeatureClick(position);
                    }
                }
            });
        }else{
            refreshReadState();
        }
    }

    /**
     * Marks the article read before notifying the listener, so the title turns to the read color
     * immediately.
     */
    private void bindArticle1Click(final RecommendItemModel articleModel){
        article1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(articleModel != null){
                    ReadInfoUtil.setPkList(articleModel.getPk());
                    refreshReadState();
                }
                if(listener != null){
                    listener.onArticleClick(position, 0);
                }
            }
        });

    }

    private void bindArticle2Click(final RecommendItemModel articleModel){
        article2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(articleModel != null){
                    ReadInfoUtil.setPkList(articleModel.getPk());
                    refreshReadState();
                }
                if(listener != null){
                    listener.onArticleClick(position, 1);
                }
            }
        });
    }

    /**
     * Only switches titles to the read color, never back; the unread color comes from applyTheme.
     * Nothing happens while no listener is set or no model is bound, and only the first two
     * articles are checked.
     */
    public void refreshReadState(){
        if(listener != null && model != null) {
            ArrayList<RecommendItemModel> articles = model.getArticle();
            if(articles != null) {
                for(int i=0; i < articles.size(); i++){
                    RecommendItemModel model = articles.get(i);
                    if(i==0 && ReadInfoUtil.isRead(model.getPk())){
                        setReadedColor(article1View);
                    }
                    if(i==1 && ReadInfoUtil.isRead(model.getPk())) {
                        setReadedColor(article2View);
                    }
                }
            }
        }
    }

    private void setReadedColor(TextView view){
        // The read color differs between night and day mode.
        if (ThemeManager.NightModeHelper.isNightMode()) {
            view.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        } else {
            view.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
        }
    }

    private void showViews(){
        bannerLayout.setVisibility(View.VISIBLE);
        article1View.setVisibility(View.VISIBLE);
        article2View.setVisibility(View.VISIBLE);
        featureView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty url loads nothing and leaves the view as it was. Images are cached in memory and on
     * disk, decoded as ARGB_8888, and the view is reset before each load.
     */
    protected void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .resetViewBeforeLoading(true)
                    .imageDecoderListener(new ImageDecoderListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public BitmapFactory.Options onPrepareDecodingOptions(
                                BitmapFactory.Options decodingOptions,
                                ImageSize size, ImageSize targetSize) {
                            // Sample size is the source width over the target width, rounded: a
                            // 1200 px source for a 400 px target gives 3, while a 100 px source
                            // for 400 px rounds to 0, which BitmapFactory treats as 1.
                            int nSampleSize = Math.round((float) size.getWidth() / (float) targetSize.getWidth());
                            decodingOptions.inSampleSize = nSampleSize;
                            decodingOptions.inJustDecodeBounds = false;
                            // inMutable exists only from Honeycomb on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                decodingOptions.inMutable = true;
                            }
                            return decodingOptions;
                        }
                    })
                    .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.Image, !SYLATOApplication.isTabletDevice || AppConstants.optionT, true))
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            // The helper performs the load into the view with these options.
            ImageLoaderHelper.load(url,imageView,displayImageOptions,getContext());
        }
    }

    /**
     * Shared by every row; it is built once from the first row's dimension and rebuilt after
     * recycle clears it.
     */
    static float[] cornerRadii = null;

    void applyTheme(){
        float cornerRadius = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_corner_radius);
        if (cornerRadii == null) {
            // RoundRectShape takes x and y radii for each corner clockwise from the top-left, so
            // only the two top corners are rounded and the bottom ones stay square.
            cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        }
        if (ThemeManager.NightModeHelper.isNightMode()) {
            article1View.setTextColor(getColor2(R.color.sylato_title_color_night));
            article2View.setTextColor(getColor2(R.color.sylato_title_color_night));
            // The banner background is the same in both modes; only title and divider colors
            // change.
            bannerImage.setBackgroundDrawable(createRoundBackground(cornerRadii, R.color.hotdaily_image_border));
            divider1.setBackgroundResource(R.color.sylato_list_divider_color_night);
            divider2.setBackgroundResource(R.color.sylato_list_divider_color_night);
        } else {
            article1View.setTextColor(getColor2(R.color.sylato_title_color));
            article2View.setTextColor(getColor2(R.color.sylato_title_color));
            bannerImage.setBackgroundDrawable(createRoundBackground(cornerRadii, R.color.hotdaily_image_border));
            divider1.setBackgroundResource(R.color.sylato_list_divider_color);
            divider2.setBackgroundResource(R.color.sylato_list_divider_color);
        }
        // The banner title color does not depend on the mode.
        bannerTitle.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_text_while));
    }

    protected int getColor2(int colorID) {
        return getContext().getResources().getColor(colorID);
    }

    private Drawable createRoundBackground(float[] cornerRadii, int colorID) {
        // With no inset and no inner radii, the shape is a filled rounded rectangle in the given
        // color.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        shape.getPaint().setColor(getColor2(colorID));
        return shape;
    }

    public void setFeatureChannelListItemListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Drops references to the children, listener and model, clears the banner drawable and removes
     * the child views; it also clears the shared cornerRadii for every row.
     */
    public void recycle(){
        article1View = null;
        article2View = null;
        if (bannerImage != null) {
            bannerImage.setImageDrawable(null);
            bannerImage = null;
        }
        bannerTitle = null;
        bannerLayout = null;
        divider1 = divider2 = null;
        listener = null;
        model = null;
        featureView = null;
        cornerRadii = null;
        removeAllViews();
    }

}
