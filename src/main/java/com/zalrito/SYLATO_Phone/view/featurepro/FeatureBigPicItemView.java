/*
 * Shows one article as a list item with a title, an author line, a 16:9 image and a "special" row
 * of an icon and one short text, recoloured for theme and read state. setItemValue binds an
 * ArticleModel in a fixed order, with read-state colours applied last. The list drives the rest
 * through ArticleListCallback and Resumable. initGesture sets theme colours and then calls resume,
 * and resume reapplies read colours. onItemHidden and onItemRecycled release image drawables, and
 * onItemRecycled also forgets the article so the next bind is not skipped.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class FeatureBigPicItemView extends LinearLayout implements ArticleListCallback, Resumable {
    private TextView titleView;
    private ImageView specialIcon;
    private TextView specialView;
    private ArticleModel article;
    private RoundedImageView featureImage;
    private TextView authorView;
    private TextView commentCountView;
    /**
     * Whether the special text was last given the highlight colour; setItemValue reuses it when
     * the same article is bound again.
     */
    private boolean highlighted = false;

    public FeatureBigPicItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureBigPicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureBigPicItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the children below are found on this layout.
        inflate(getContext(), R.layout.feature_big_pic_item, this);
        titleView = findViewById(R.id.feature_big_pic_title);
        featureImage = findViewById(R.id.feature_image);
        featureImage.setNeedDrawBorder(true);
        authorView = findViewById(R.id.author);
        specialIcon = findViewById(R.id.special_icon);
        specialView = findViewById(R.id.special);
        commentCountView = findViewById(R.id.comment_count);
    }


    public void setItemValue(ArticleModel article) {
        // An equal article skips all rebinding and only recolours the special text from the stored
        // flag, so a repeat bind reloads no images.
        if (this.article != null && this.article.equals(article)){
            updateSpecialTextColor(highlighted);
            return;
        }
        // Stored before binding, since bindTitle and bindAuthor read the field rather than a
        // parameter.
        this.article = article;
        bindTitle();
        bindAuthor();
        // 0.5625 is 9/16, the scale of a 16:9 image.
        featureImage.setHeightWidthScale(0.5625F);
        List<ArticleMediaModel> mediaModels = article.getThumbnail_medias();
        // Only the first thumbnail is shown; with none the URL is null and bindFeatureImage hides
        // the image.
        String mediaUrl = (mediaModels != null && mediaModels.size() > 0) ? mediaModels.get(0).getUrl() : null;
        boolean isAD = article.isIs_ad();
        // No GIF URL is passed, so the GIF branch in bindFeatureImage is not taken from here.
        bindFeatureImage(featureImage, mediaUrl, null, isAD);
        bindSpecialInfo(article);
        // For a read article this runs last, so its colours replace the highlight colour that
        // bindSpecialInfo just set on specialView.
        if (ReadStateRecoder.getInstance().isRead(article.getPk())) {
            applyReadStateColors();
        }
    }

    protected void bindSpecialInfo(ArticleModel articleModel) {
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        // Without special info neither the icon nor the special text is touched.
        if (specialInfoModel == null) return;
        String icon_url = specialInfoModel.getIcon_url();
        if(!TextUtils.isEmpty(icon_url)){
            bindSpecialIcon(icon_url, specialInfoModel.getIconWidth(), specialInfoModel.getIconHeight());
        }else{
            bindSpecialIcon(null, specialInfoModel.getIconWidth(), specialInfoModel.getIconHeight());
        }
        // Texts are tried in a fixed order: distance when both latitude and longitude are present,
        // then getActTips, then getIcon_str, and last the article's relative date; the first three
        // are highlighted and the date is not.
        if (!TextUtils.isEmpty(specialInfoModel.getLatitude()) && !TextUtils.isEmpty(specialInfoModel.getLongitude())) {
            String distanceStr = ArticleItemUtils.formatDistance(specialInfoModel.getLatitude(),specialInfoModel.getLongitude(),getContext().getApplicationContext());
            specialView.setText(distanceStr);
            updateSpecialTextColor(true);
        }else if(!TextUtils.isEmpty(specialInfoModel.getActTips())){
            String actTips = specialInfoModel.getActTips();
            specialView.setText(actTips);
            updateSpecialTextColor(true);
        }  else if (!TextUtils.isEmpty(specialInfoModel.getIcon_str())) {
            String iconStr = specialInfoModel.getIcon_str();
            specialView.setText(iconStr);
            updateSpecialTextColor(true);
        } else {
            String date = articleModel.getDate();
            // When getHideListDate is true, null is passed instead of the date, with 1 as the
            // threshold argument.
            String articleDateStr = DateUtils2.toRelativeTimeWithThreshold(articleModel.getHideListDate() ? null : date, 1);
            specialView.setText(articleDateStr);
            updateSpecialTextColor(false);
        }
    }

    /**
     * The icon is sized, then loaded; for an empty URL loadImage(null) hides it.
     */
    protected void bindSpecialIcon(String icon_url, int width, int height) {
        // Both branches size the icon the same way, so a hidden icon still gets its scaled size.
        if(TextUtils.isEmpty(icon_url)){
            RecommendCardView.applyScaledSize(getContext(), specialIcon, width, height);
            loadImage(specialIcon, null);
        }else{
            RecommendCardView.applyScaledSize(getContext(), specialIcon, width, height);
            loadImage(specialIcon, icon_url);
        }
    }

    protected void loadImage(final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // The old bitmap is cleared and any pending request for this view is cancelled, so a
            // reused row does not show an earlier item's icon.
            imageView.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplay(imageView);
            DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                    .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
                        @Override
                        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                            // The override never calls super, so no fade runs; the bitmap is set
                            // only while the view is still visible and the bitmap has not been
                            // recycled.
                            if (imageView != null && imageView.getVisibility() == VISIBLE && bitmap != null && !bitmap.isRecycled()) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    })
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            imageView.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplay(imageView);
            ImageLoaderHelper.displayImage(url, imageView, options, getContext());
        }
    }

    protected void bindFeatureImage(final ImageView imageView, final String imageUrl , final String gifUrl , boolean is_ad) {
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
                    .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, needMask,true))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderHelper.cancelDisplay(imageView);
            ImageLoaderHelper.displayImage(imageUrl, imageView, displayOptions, getContext(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(view instanceof ImageView){
                        ImageView loadedView = (ImageView) view;
                        // CENTER_CROP is set only after a successful load, so the image fills the
                        // frame and the overflow is cropped.
                        loadedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            loadedView.setImageBitmap(loadedImage);
                        }
                        //如果gif 地址不是空，去加载
                        if(!TextUtils.isEmpty(gifUrl)){
                            // The GIF task gets the outer imageView, the same view this listener
                            // was registered for.
                            new LoadGifTask(imageView , gifUrl, getContext()).execute();
                        }
                    }
                }
            });
        }
    }

    private void bindTitle() {
        //判断此时的标题，是否需要替换成缩略图标题
        //判断缩略图标题是否为空
        String title = article.getTitle();
        // The full title is set first and replaced only when a thumbnail title exists, so an empty
        // thumbnail title keeps the full title.
        titleView.setText(title);
        if(!TextUtils.isEmpty(article.getThumbnail_title())){
            titleView.setText(article.getThumbnail_title());
        }
    }

    private void bindAuthor(){
        // A null, empty or whitespace-only name hides the author view.
        if(article.getAuther_name() == null || article.getAuther_name().trim().equals("")){
            authorView.setVisibility(View.GONE);
            return;
        }
        authorView.setVisibility(View.VISIBLE);
        authorView.setText(article.getAuther_name());
    }

    protected void updateSpecialTextColor(boolean highlighted) {
        // Stored before colouring, for the repeat-bind path in setItemValue.
        this.highlighted = highlighted;
        //设置文字颜色
        if(ThemeManager.NightModeHelper.isNightMode()){
            if(highlighted){
                specialView.setTextColor(getResources().getColor(R.color.hotdaily_list_special_text_night));
            }else{
                specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            }
        }else{
            if(highlighted){
                specialView.setTextColor(getResources().getColor(R.color.hotdaily_list_special_text));
            }else{
                specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            }
        }
    }

    //如果已经阅读过了,需要重新刷新一下阅读状态
    private void applyReadStateColors(){
        // In night mode all four texts share one read colour; in day mode the title has its own,
        // and the author, special and comment texts share the author read colour.
        if(PersonalizeSettings.isNightMode(getContext())){
            titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            authorView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            specialView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            commentCountView.setTextColor(getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        }else{
            titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
            authorView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_author_read_text));
            specialView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_author_read_text));
            commentCountView.setTextColor(getResources().getColor(R.color.hotdaily_list_author_read_text));
        }
    }

    @Override
    public void resume() {
        // After onItemRecycled the article is null, so resume does nothing until the next bind.
        if (article == null)
            return;
        if (ReadStateRecoder.getInstance().isRead(article.getPk())) {
            applyReadStateColors();
        }
    }

    @Override
    public void initGesture() {
        if(PersonalizeSettings.isNightMode(this.getContext())){
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
        }else{
            titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
        }
        // The unread colours go on first and resume then overlays read colours, so a read item
        // keeps its read colours after this call.
        resume();
    }

    @Override
    public void onItemHidden() {
        // Only images that are not visible are cleared, so anything the user can still see stays
        // drawn.
        if(featureImage != null && featureImage.getVisibility() != View.VISIBLE){
            featureImage.setImageDrawable(null);
        }
        if(specialIcon != null && specialIcon.getVisibility() != View.VISIBLE){
            specialIcon.setImageDrawable(null);
        }
    }

    @Override
    public void onItemRecycled() {
        if(featureImage != null) {
            featureImage.setImageDrawable(null);
        }
        if(specialIcon != null) {
        specialIcon.setImageDrawable(null);
        }
        // Clearing the article makes the equality check in setItemValue fail for any next article,
        // forcing a full bind.
        article = null;
    }
}
