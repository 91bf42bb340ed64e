/*
 * Renders an ad item with a title on the left, an image on the right and a small ad icon. bindView
 * inflates and attaches the layout and sizes the right image from the card width at a 3:2
 * width-to-height ratio. It then wires clicks through the base class and loads the title and
 * images. applyTheme recolors the title and container background for night mode and does nothing
 * until bindView has run.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.HotCardUtils;

import java.util.List;

/**
 * 左侧文字，右侧图片样式
 */

public class DspRecommendHolder extends DspItemHolder {

    private TextView title;
    private RoundedImageView adIcon;
    private CustomRoundAngleImageView rightImage;
    private ViewGroup container;

    DspRecommendHolder(@NonNull Context context) {
        super(context);
    }


    @Override
    public void bindView(@NonNull ViewGroup container, @NonNull ArticleModel articleModel) {
        this.container = container;
        View itemView = LayoutInflater.from(context).inflate(R.layout.dsp_recommend_item, container, false);
        // Added with full width and wrapped height, regardless of the params the layout itself
        // declares.
        container.addView(itemView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        this.title = (TextView) itemView.findViewById(R.id.dsp_title);
        this.rightImage = (CustomRoundAngleImageView) itemView.findViewById(R.id.dsp_right_image);
        this.adIcon = (RoundedImageView) itemView.findViewById(R.id.dsp_ad_icon);
        int cardWidth = HotCardUtils.getCardWidth(context);
        rightImage.getLayoutParams().width = cardWidth;
        // Height is two thirds of width: a card width of 300 gives 300 × 0.6666667 = 200.00001,
        // truncated to 200 px.
        rightImage.getLayoutParams().height = (int) (cardWidth * 0.6666667F);
        bindClickListeners(itemView, articleModel);
        loadContent(articleModel);
    }


    private void loadContent(@NonNull ArticleModel articleModel) {
        String titleContent = articleModel.getTitle();
        this.title.setText(titleContent);
        // 请求icon图片
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        // Missing special info gives an empty URL, which loadImage skips.
        String adIconUrl = specialInfo != null ? specialInfo.getIcon_url() : "";
        DspViewFactory.loadImage(context, this.adIcon, adIconUrl);
        // 请求大图
        List<ArticleMediaModel> images = articleModel.getThumbnail_medias();
        // Uses the first thumbnail's m_url, whereas DspBigImageHolder reads url.
        String bigImageUrl = (images == null || images.isEmpty()) ? "" : images.get(0).getM_url();
        DspViewFactory.loadImage(context, this.rightImage, bigImageUrl);

    }


    @Override
    public void applyTheme() {
        // All three fields are set in bindView, so this is a no-op before binding.
        if (this.rightImage == null || this.title == null || container == null) {
            return;
        }
        // Day colors are the defaults. Night mode from ThemeManager.NightModeHelper swaps both the
        // title color and the container shape.
        int titleColor = context.getResources().getColor(R.color.sylato_title_color);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_shape);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            titleColor = context.getResources().getColor(R.color.sylato_tab_textcolor);
            drawable = ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_night_shape);
        }
        container.setBackground(drawable);
        this.title.setTextColor(titleColor);
    }
}
