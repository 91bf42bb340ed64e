/*
 * Shows one live-topic article as a list row: a picture one third of the usable screen width, a
 * title, a participant count, a type label and a tag icon. setItemValue binds a model only when it
 * differs from the one held, then fills the title, the special info and the first thumbnail.
 * initGesture applies the day or night colours and then calls resume, which switches to read
 * colours when ReadStateRecoder reports the article's pk as read. onItemHidden and onItemRecycled
 * drop drawables, and recycling also clears the held model so the next bind always runs.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeatureLiveSmallPicItemView extends ConstraintLayout implements
        ArticleListCallback, Resumable {
    private RoundedImageView pictureView;
    private TextView titleText;
    private TextView joinsText;
    private TextView typeText;
    private ImageView iconView;
    private View dividerView;
    /**
     * Used by loadIcon for the tag icon, while placeholderOptions is used for the main picture;
     * both are built with the same settings.
     */
    private DisplayImageOptions pictureOptions;
    private DisplayImageOptions placeholderOptions;
    /**
     * Last bound model: setItemValue compares against it to skip rebinding, resume reads its pk
     * for the read state, and onItemRecycled sets it back to null.
     */
    private ArticleModel articleModel;
    public FeatureLiveSmallPicItemView(Context context) {
        super(context);
        initView();
    }

    public FeatureLiveSmallPicItemView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeatureLiveSmallPicItemView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
        inflate(getContext(), R.layout.feature_live_small_pic_item, this);
        pictureView = findViewById(R.id.feature_live_image);
        pictureView.setNeedDrawBorder(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen width minus twice the image padding and twice the right margin, split in three
        // with integer division; for example a width of 1080 with padding 30 and margin 15 gives
        // (1080 - 60 - 30) / 3 = 330 pixels.
        int width = (displayMetrics.widthPixels - (getResources().getDimensionPixelOffset(R.dimen.hotdaily_list_item_image_padding)*2)-(getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_right_image_margin_right)*2))/3;
        pictureView.getLayoutParams().width = width;
        titleText = findViewById(R.id.feature_title);
        joinsText = findViewById(R.id.feature_live_joins);
        typeText = findViewById(R.id.feature_live_type);
        iconView = findViewById(R.id.feature_live_icon);
        dividerView = findViewById(R.id.feature_live_divider);
        pictureOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .build();
        placeholderOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .build();
    }
    public void setItemValue(ArticleModel articleModel) {
        // Compared with ArticleModel.equals; an equal model returns at once, so no view is rebound
        // or reloaded.
        if (this.articleModel == null || !this.articleModel.equals(articleModel)) {
            this.articleModel = articleModel;
        } else {
            return;
        }
        bindTitle(articleModel);
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        bindSpecialInfo(specialInfoModel);
        pictureView.setHeightWidthScale(0.6666667f);
        List<ArticleMediaModel> thumbnailList = articleModel.getThumbnail_medias();
        String thumbUrl = null;
        // Only the first thumbnail is used; a null or empty list leaves thumbUrl null, which makes
        // loadPicture hide the picture.
        if (thumbnailList != null && thumbnailList.size() > 0) {
            thumbUrl = thumbnailList.get(0).getM_url();
        }
        loadPicture(pictureView, thumbUrl);
    }

    private void loadPicture(ImageView imageView, String thumbUrl) {
        if (imageView == null) {
            return;
        }
        // An empty or null URL hides the picture with GONE and returns before any load starts.
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            return;
        }
        ImageLoaderHelper.displayImage(thumbUrl,
                imageView, placeholderOptions, getContext()
        );
        // The custom-matrix flag is set only when the view is a BorderImageView.
        if (imageView instanceof BorderImageView) {
            ((BorderImageView) imageView).setNeedCustomMatrix(true);
        }
    }
    private void bindTitle(ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        String title = articleModel.getTitle();
        // Falls back to the thumbnail title when the main title is empty or null.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText(articleModel.getThumbnail_title());
        }
    }
    private void bindSpecialInfo(SpecialInfoModel specialInfoModel) {
        // With no special info, the joins and type texts are cleared and the icon is hidden.
        if (specialInfoModel == null) {
            joinsText.setText(null);
            typeText.setText(null);
            loadIcon(iconView, null);
            return;
        }
        String liveJoins = specialInfoModel.getLiveJoins();
        String liveType = specialInfoModel.getLiveType();
        String liveTag = specialInfoModel.getLiveTag();
        // liveJoins must be a decimal integer string, since Long.parseLong throws
        // NumberFormatException on anything else.
        if (!TextUtils.isEmpty(liveJoins)) {
            String result = getResources().getString(R.string.feature_live_joins);
            long readCount = Long.parseLong(liveJoins);
            // Counts above 10000 are shown in units of ten thousand with one decimal plus the
            // suffix string, for example 25300 becomes "2.5" plus the suffix; exactly 10000 takes
            // the else branch and is shown as is.
            if (readCount > 10000) {
                float count = readCount / 10000f;
                String countStr = String.format("%.1f", count) +
                        getResources().getString(R.string.feature_live_joins_format);
                result = String.format(result, countStr);
                joinsText.setText(result);
            } else {
                result = String.format(result, liveJoins);
                joinsText.setText(result);
            }
        }
        if (!TextUtils.isEmpty(liveType)) {
            // Only "promote" and "video" set a label; any other value sets nothing on typeText.
            switch (liveType) {
                case "promote":
                    typeText.setText(getResources().getString(R.string.feature_live_type_promote));
                    break;
                case "video":
                    typeText.setText(getResources().getString(R.string.feature_live_type_video));
                    break;
            }
        }
        // liveTag is used as the icon's image URL; an empty or null tag hides the icon.
        loadIcon(iconView, liveTag);
    }
    /**
     * Hides the view for an empty URL; otherwise clears the current bitmap and cancels any pending
     * load on the view before starting the new one, so a reused view does not show the previous
     * icon.
     */
    protected void loadIcon(ImageView imageView, String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(null);
        ImageLoaderHelper.cancelDisplayTask(imageView);
        ImageLoaderHelper.cancelDisplayTask(imageView);
        ImageLoaderHelper.displayImage(thumbUrl,
                imageView, pictureOptions, getContext()
        );

    }

    /**
     * Sets the unread colours for the current day or night mode first, so the following resume can
     * override them with read colours.
     */
    @Override
    public void initGesture() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleText.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            typeText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            joinsText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            dividerView.setBackgroundResource(R.color.divider_color_night);
        } else {
            titleText.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            typeText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            joinsText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            dividerView.setBackgroundResource(R.color.feature_pro_divider_color);
        }
        resume();
    }

    @Override
    public void onItemHidden() {
        // Only views left invisible or gone by the last bind lose their drawable; visible images
        // are kept.
        if (pictureView != null && pictureView.getVisibility() != View.VISIBLE) {
            pictureView.setImageDrawable(null);
        }
        if (iconView != null && iconView.getVisibility() != View.VISIBLE) {
            iconView.setImageDrawable(null);
        }
    }

    /**
     * At night all three texts share one read colour; by day the title uses the read title colour
     * and the joins and type texts the read author colour.
     */
    private void applyReadColors() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            joinsText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            typeText.setTextColor(getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        } else {
            titleText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
            joinsText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_author_read_text));
            typeText.setTextColor(getResources().getColor(R.color.hotdaily_list_author_read_text));
        }
    }

    @Override
    public void resume() {
        // With no bound model nothing changes; an unread article also leaves the colours as they
        // are, which relies on initGesture having set the unread ones.
        if (articleModel == null) {
            return;
        } else if (ReadStateRecoder.getInstance().isRead(articleModel.getPk())) {
            applyReadColors();
        }
    }

    @Override
    public void onItemRecycled() {
        if (pictureView != null) {
            pictureView.setImageDrawable(null);
        }
        if (iconView != null) {
            iconView.setImageDrawable(null);
        }
        // Clearing the model makes the next setItemValue bind fully even if it receives an equal
        // model.
        articleModel = null;
    }
}
