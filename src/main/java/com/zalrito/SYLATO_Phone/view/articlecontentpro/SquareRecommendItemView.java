/*
 * Recommendation card: an image held at a 9:16 height-to-width ratio, then a title, then a
 * subtitle, stacked vertically. bind picks the image URL, the subtitle and the corner icon from
 * the item and keeps the item. resume later uses the item's pk to color the text by read state.
 * onMeasure sets the image height from the width given by the parent. recycle cancels image
 * loading and removes all children, so the view cannot show content after that.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SquareRecommendItemView extends LinearLayout implements Resumable {
    private RoundedImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private DisplayImageOptions displayOptions;
    /**
     * Stored on every bind call, even when the item is null.
     */
    private int positionM;
    /**
     * 0.5625 is 9/16: a 320 px wide image is 180 px tall.
     */
    private final float heightWidthRadio;
    //阅读状态颜色处理类
    private ReadStateTextColorizer readStateTextColorizer = null;
    //文章实体
    private RecommendItemModel recommendItemModel = null;

    public SquareRecommendItemView(Context context) {
        super(context);
        this.heightWidthRadio = 0.5625F;
        initViews();
    }

    public SquareRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.heightWidthRadio = 0.5625F;
        initViews();
    }

    @RequiresApi(api = VERSION_CODES.HONEYCOMB)
    public SquareRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.heightWidthRadio = 0.5625F;
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the layout's children become direct children of this
        // LinearLayout, which is what onMeasure measures.
        LayoutInflater.from(this.getContext()).inflate(R.layout.square_recommend_item_view, this, true);
        this.imageView = (RoundedImageView) this.findViewById(R.id.square_recommend_image_view);
        this.titleView = (TextView) this.findViewById(R.id.square_recommend_title_text_view);
        this.subtitleView = (TextView) this.findViewById(R.id.square_recommend_subtitle_text_view);
        // The same ratio goes to the image view and to onMeasure, so both agree on the image
        // height.
        this.imageView.setNeedDrawBorder(true);
        this.imageView.setNeedFixedHeightWidthRadio(true);
        this.imageView.setHeightWidthScale(this.heightWidthRadio);
    }

    public void bind(int position, RecommendItemModel item) {
        this.positionM = position;
        // A null item keeps whatever the view showed before; only the position changes.
        if (item == null) {
            return;
        }
        recommendItemModel = item;
        String subtitle = null;
        ArticleModel articleModel = item.getArticle();
        // Without an article the subtitle stays null, which hides the subtitle view.
        if (null != articleModel) {
            subtitle = this.combineSubtitle(articleModel.getAuther_name(), this.getVideoLabel(this.isVideoType(articleModel.getSpecial_info()), articleModel.getSpecial_info()));
        }
        String imageUrl = this.getImageUrl(articleModel, item.getThumbnail_medias());

        String specialIconUrl = null;
        TagInfoModel tagInfoModel = item.getmTagInfoModel();
        if (tagInfoModel != null) {
            specialIconUrl = tagInfoModel.getImage_url();
        }
        this.loadImage(imageUrl, specialIconUrl);
        this.setTitle(RecommendUtil.getTitle(item));
        this.setSubtitle(subtitle);
    }

    /**
     * Picks the first media's min URL, else its m_url, else its plain url. If all of these are
     * empty, it falls back to the article thumbnail, or null when there is no article.
     */
    private String getImageUrl(ArticleModel articleModel, List<ArticleMediaModel> mediaModels) {
        String thumbPicUrl = null;
        ArticleMediaModel articleMediaModel = null;
        if (mediaModels != null && !mediaModels.isEmpty()) {
            articleMediaModel = mediaModels.get(0);
        }

        if (articleMediaModel != null) {
            if(TextUtils.isEmpty(articleMediaModel.getMinUrl())){
                thumbPicUrl = articleMediaModel.getM_url();
            }else {
                thumbPicUrl = articleMediaModel.getMinUrl();
            }
            if (TextUtils.isEmpty(thumbPicUrl)) {
                thumbPicUrl = articleMediaModel.getUrl();
            }
        }

        if (!TextUtils.isEmpty(thumbPicUrl)) {
            return thumbPicUrl;
        }
        return articleModel != null ? articleModel.getThumbnail_pic() : thumbPicUrl;
    }

    private String getVideoLabel(boolean isVideoType, SpecialInfoModel specialInfoModel) {
        return isVideoType && specialInfoModel != null ? specialInfoModel.getVideo_label() : null;
    }

    /**
     * No author means no subtitle, even with a video label. Author "A" and label "L" give "A  L",
     * with two spaces between them.
     */
    private String combineSubtitle(String autherName, String videoLabel) {
        if (TextUtils.isEmpty(autherName)) {
            return null;
        }
        if (TextUtils.isEmpty(videoLabel)) {
            return autherName;
        }
        return autherName + "  " + videoLabel;
    }

    /**
     * Only the two open types "article_video" and "article_short_video" count as video.
     */
    private boolean isVideoType(SpecialInfoModel info) {
        if (info == null) {
            return false;
        }

        return "article_video".equals(info.getOpen_type()) || "article_short_video".equals(info.getOpen_type());
    }

    public void loadImage(String url, String cornerMarkUrl) {
        // Options are built once per view and reused on later loads.
        if (displayOptions == null) {
            displayOptions = ImageOptionsFactory.createDefaultOptionsBuilder().showImageOnLoading(R.drawable.round_image_bg).showImageOnFail(R.drawable.round_image_bg).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        ImageLoaderHelper.displayImage(url, this.imageView, displayOptions, this.getContext());
        // The corner icon URL may be null when the item has no tag info.
        this.imageView.setSpecialIconUrl(cornerMarkUrl);
    }

    /**
     * An empty title hides the view. Non-empty text makes the view visible again.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(GONE);
        } else {
            this.titleView.setVisibility(VISIBLE);
        }

        this.titleView.setText(title);
    }

    /**
     * Same rule as setTitle: empty text hides the view, and any text shows it.
     */
    public void setSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            this.subtitleView.setVisibility(GONE);
        } else {
            this.subtitleView.setVisibility(VISIBLE);
        }

        this.subtitleView.setText(subtitle);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size, and the image height is derived from it before
        // measuring. For example, a width of 360 gives (int)(360 * 0.5625) = 202.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        imageParams.height = (int) ((float) w * this.heightWidthRadio);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
        LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) this.subtitleView.getLayoutParams();
        // Each child is measured with the parent's specs. The height is then the sum of the three
        // measured heights plus their top and bottom margins.
        this.measureChildWithMargins(this.imageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        this.measureChildWithMargins(this.titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        this.measureChildWithMargins(this.subtitleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int h = this.imageView.getMeasuredHeight() + imageParams.topMargin + imageParams.bottomMargin + this.titleView.getMeasuredHeight() + titleParams.topMargin + titleParams.bottomMargin + this.subtitleView.getMeasuredHeight() + subtitleParams.topMargin + subtitleParams.bottomMargin;
        // resolveSize keeps each size within what the parent's spec allows.
        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);
        this.setMeasuredDimension(w, h);
    }

    /**
     * Sets the unread colors first, then resume repaints the text in read colors if the item has
     * already been read.
     */
    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            subtitleView.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            subtitleView.setTextColor(getResources().getColor(R.color.article_short_video_subtitle_color));
        }
        this.resume();
    }

    public int getPosition() {
        return this.positionM;
    }

    /**
     * After this call the view has no children; a later bind would use views that are no longer
     * attached.
     */
    public void recycle() {
        if (this.imageView != null) {
            ImageLoaderHelper.cancelDisplay(this.imageView);
            this.imageView.setImageDrawable(null);
        }

        this.removeAllViews();
    }

    @Override
    public void resume() {
        // Without a bound item or a pk, there is no read state to look up.
        if (recommendItemModel == null || TextUtils.isEmpty(recommendItemModel.getPk())) {
            return;
        }
        // The colorizer is created once and re-pointed at the same two text views on each resume.
        if(readStateTextColorizer == null){
            readStateTextColorizer = new ReadStateTextColorizer();
        }
        readStateTextColorizer.setTitleView(titleView);
        readStateTextColorizer.setAuthorView(subtitleView);
        readStateTextColorizer.applyReadStateIfRead(getContext(), recommendItemModel.getPk());
    }

}
