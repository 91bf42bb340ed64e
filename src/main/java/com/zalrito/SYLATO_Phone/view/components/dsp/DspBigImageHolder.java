/*
 * Renders an ad item as one large image with a small corner icon, for the two big-image style
 * codes that DspViewFactory passes in (3 or 4). bindView inflates the layout and places and rounds
 * the icon according to the style. It then sets the image height from a style-dependent
 * height-to-width ratio, adds the item to the given container, wires clicks through the base class
 * and starts the image loads. applyTheme has an effect only after bindView has stored the
 * container.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.CustomRoundAngleImageView;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import java.util.List;

/**
 * 大图样式
 */

public class DspBigImageHolder extends DspItemHolder {

    private ViewGroup container;
    private CustomRoundAngleImageView adIcon;
    private CustomRoundAngleImageView bigImage;
    /**
     * Style code from DspViewFactory. 3 selects the fixed 9:16 height-to-width ratio with the icon
     * at the top end. 4 puts the icon at the bottom end and may take its ratio from the ad data.
     */
    private int style;

    DspBigImageHolder(@NonNull Context context, int style) {
        super(context);
        this.style = style;
    }


    @Override
    public void bindView(@NonNull ViewGroup container, @NonNull ArticleModel articleModel) {
        this.container = container;
        // Inflated against the container without attaching, so the child gets layout params whose
        // height can be edited below; it is attached explicitly further down.
        View itemView = LayoutInflater.from(context).inflate(R.layout.dsp_big_image_no_text_style_item, container, false);
        this.bigImage = (CustomRoundAngleImageView) itemView.findViewById(R.id.dsp_big_image);
        this.adIcon = (CustomRoundAngleImageView) itemView.findViewById(R.id.dsp_ad_icon);
        float topLeftRadius = 0;
        float topRightRadius = 0;
        float bottomLeftRadius = 0;
        // Icon placement and radii are adjusted only when the icon's params are FrameLayout
        // params; otherwise every radius stays 0 and the icon stays where the layout puts it.
        if (adIcon.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adIcon.getLayoutParams();
            // Style 4 pins the icon to the bottom end with no top margin and uses two different
            // radius dimensions. Every other style pins it to the top end below a title-padding
            // margin, with two equal radii.
            if (style == 4) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.topMargin = 0;
                topLeftRadius = context.getResources().getDimensionPixelOffset(R.dimen.article_dsp_icon_radius);
                topRightRadius = 0f;
                bottomLeftRadius = context.getResources().getDimensionPixelOffset(R.dimen.article_dsp_icon_media_radius);
            } else {
                params.gravity = Gravity.END | Gravity.TOP;
                params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_view_title_padding_top);
                topLeftRadius = context.getResources().getDimensionPixelOffset(R.dimen.article_dsp_icon_radius);
                topRightRadius = topLeftRadius;
                bottomLeftRadius = 0;
            }
        }
        // The third radius argument is 0 for every style.
        adIcon.setCornerRadii(topLeftRadius, topRightRadius, 0, bottomLeftRadius);

        // 图片高宽比
        float imgSize = 0;
        // Height-to-width ratio: 0.5625 for style 3 and 0.225 otherwise. Style 4 replaces the
        // default with the ad's own pic height over width when both are positive.
        if (style == 3) {
            imgSize = 0.5625f;
        } else {
            imgSize = 0.225f;
            if (style == 4) {
                SpecialInfoModel specialInfo = articleModel.getSpecial_info();
                if (specialInfo != null
                        && specialInfo.getItemPicSizeW() > 0
                        && specialInfo.getItemPicSizeH() > 0) {
                    // Taken only when both sizes are positive, so a missing or zero width keeps
                    // the 0.225 default instead of dividing by zero.
                    imgSize = specialInfo.getItemPicSizeH() / specialInfo.getItemPicSizeW();
                }
            }
        }
        int[] screenInfo = SystemUtils2.getScreenInfo(context);
        // Despite its name, this holds the available width. It is the first getScreenInfo entry
        // (which DspThreeImageHolder also treats as screen width) minus the default horizontal
        // list margin on both sides.
        int mLoadingBackHeight = screenInfo[0] - context.getResources().getDimensionPixelOffset(R.dimen.list_default_horizontal_margin) * 2;
        // Example: width 1080 and margin 30 give 1020. Style 3 then gets 1020 × 0.5625 = 573.75,
        // truncated to 573 px, and the 0.225 default gives 229 px.
        bigImage.getLayoutParams().height = (int) (mLoadingBackHeight * imgSize);
        container.addView(itemView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container is made visible only once the item is in it.
        container.setVisibility(View.VISIBLE);
        bindClickListeners(itemView, articleModel);
        loadImages(articleModel);
    }


    private void loadImages(@NonNull ArticleModel articleModel) {
        // Returns without loading if bindView has not yet found the views.
        if (adIcon == null || bigImage == null) {
            return;
        }
        // 请求icon图片
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        // Missing special info yields an empty URL, which loadImage ignores, so the icon keeps its
        // layout default.
        String adIconUrl = specialInfo != null ? specialInfo.getIcon_url() : "";
        DspViewFactory.loadImage(context, adIcon, adIconUrl);
        // 请求大图
        List<ArticleMediaModel> images = articleModel.getThumbnail_medias();
        // Only the first thumbnail's url is used; a null or empty list leaves the big image
        // unloaded.
        String bigImageUrl = (images == null || images.isEmpty()) ? "" : images.get(0).getUrl();
        DspViewFactory.loadImage(context, bigImage, bigImageUrl);
    }

    @Override
    public void applyTheme() {
        // Before bindView there is no container to theme, so the call has no effect.
        if (container == null) {
            return;
        }
        // Night mode as reported by PersonalizeSettings selects the night container shape,
        // otherwise the day shape. Only the background changes; the image views are not touched.
        Drawable drawable = PersonalizeSettings.isNightMode(context) ? ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_night_shape)
                : ContextCompat.getDrawable(context, R.drawable.article_bottom_dsp_container_shape);
        container.setBackground(drawable);
    }
}
