/*
 * Renders an ad item with a title, a small ad icon and a row of up to three equal images. bindView
 * inflates the layout and gives each image the same width, derived from the screen width, at a 3:2
 * width-to-height ratio. It then attaches the item to the container, wires clicks through the base
 * class and loads content. loadContent shows one image per non-empty thumbnail m_url, in order.
 * applyTheme recolors the title and container background for night mode once bindView has set the
 * views.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.CustomRoundAngleImageView;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三图样式
 */

public class DspThreeImageHolder extends DspItemHolder {

    private TextView title;
    private RoundedImageView adIcon;
    private CustomRoundAngleImageView firstImage;
    private CustomRoundAngleImageView secondImage;
    private CustomRoundAngleImageView thirdImage;
    private ViewGroup container;

    DspThreeImageHolder(@NonNull Context context) {
        super(context);
    }


    @Override
    public void bindView(@NonNull ViewGroup container, @NonNull ArticleModel articleModel) {
        this.container = container;
        View itemView = LayoutInflater.from(context).inflate(R.layout.dsp_three_image_style_item, container, false);
        this.title = (TextView) itemView.findViewById(R.id.dsp_title);
        this.adIcon = (RoundedImageView) itemView.findViewById(R.id.dsp_ad_icon);
        this.firstImage = (CustomRoundAngleImageView) itemView.findViewById(R.id.dsp_first_img);
        this.secondImage = (CustomRoundAngleImageView) itemView.findViewById(R.id.dsp_second_img);
        this.thirdImage = itemView.findViewById(R.id.dsp_third_image);
        int screenWidth = SystemUtils2.getScreenInfo(context)[0];
        // Screen width minus twice each of three horizontal dimensions, split three ways with
        // integer division. Example: 1080 − 2×30 − 2×15 − 2×12 = 966, giving images 322 px wide.
        int imageWidth = (screenWidth -
                context.getResources().getDimensionPixelOffset(R.dimen.life_list_item_square_image_margin) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.comment_margin_right) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.discover_banner_item_padding_left) * 2) / 3;
        // Two thirds of the width: 322 × 0.6666667 ≈ 214.67, truncated to 214 px.
        int iamgeHeight = (int) (imageWidth * 0.6666667F);
        firstImage.getLayoutParams().width = imageWidth;
        firstImage.getLayoutParams().height = iamgeHeight;
        secondImage.getLayoutParams().width = imageWidth;
        secondImage.getLayoutParams().height = iamgeHeight;
        thirdImage.getLayoutParams().width = imageWidth;
        thirdImage.getLayoutParams().height = iamgeHeight;
        container.addView(itemView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        bindClickListeners(itemView, articleModel);
        loadContent(articleModel);
    }


    private void loadContent(@NonNull ArticleModel articleModel) {
        String titleContent = articleModel.getTitle();
        this.title.setText(titleContent);
        // 请求icon图片
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        String adIconUrl = specialInfo != null ? specialInfo.getIcon_url() : "";
        DspViewFactory.loadImage(context, this.adIcon, adIconUrl);
        // 请求三张小图
        List<String> imageUrls = new ArrayList<>();
        List<ArticleMediaModel> images = articleModel.getThumbnail_medias();
        if (images == null || images.isEmpty()) {
            // With no thumbnails the method stops here, after the title and icon are already set,
            // and the image views keep their layout visibility.
            return;
        }
        for (ArticleMediaModel model : images) {
            if (TextUtils.isEmpty(model.getM_url())) {
                continue;
            }
            imageUrls.add(model.getM_url());
        }
        if (imageUrls.isEmpty()) {
            return;
        }
        // Each image view is made visible only when its slot has a URL, and URLs beyond the third
        // are ignored. Example: two usable URLs show the first and second images and leave the
        // third as the layout declares it.
        if (imageUrls.size() > 0) {
            firstImage.setVisibility(View.VISIBLE);
            String firstImageUrl = imageUrls.get(0);
            DspViewFactory.loadImage(context, firstImage, firstImageUrl);
        }
        if (imageUrls.size() >= 2) {
            secondImage.setVisibility(View.VISIBLE);
            String secondImageUrl = imageUrls.get(1);
            DspViewFactory.loadImage(context, secondImage, secondImageUrl);
        }
        if (imageUrls.size() >= 3) {
            thirdImage.setVisibility(View.VISIBLE);
            String thirdImageUrl = imageUrls.get(2);
            DspViewFactory.loadImage(context, thirdImage, thirdImageUrl);
        }
    }


    @Override
    public void applyTheme() {
        // Any view still null means bindView has not run, so nothing is themed.
        if (this.firstImage == null || this.secondImage == null || this.thirdImage == null
                || this.title == null || container == null) {
            return;
        }
        // The day shape and title color are the defaults, swapped for the night ones when
        // ThemeManager.NightModeHelper reports night mode. The image views are not recolored.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_shape);
        int articleBottomContainerTextColor = context.getResources().getColor(R.color.sylato_title_color);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            articleBottomContainerTextColor = context.getResources().getColor(R.color.sylato_tab_textcolor);
            drawable = ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_night_shape);
        }
        container.setBackground(drawable);
        this.title.setTextColor(articleBottomContainerTextColor);
    }
}
