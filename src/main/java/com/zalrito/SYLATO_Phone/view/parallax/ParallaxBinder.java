/*
 * Static helpers that copy tag and animation settings from an article, a recommended feature item
 * or a slide ad onto a ParallaxAnimatorLayout, and reset a parallax view. Each bind method stops
 * silently when the model or any nested model it reads is null. Animation setup goes through
 * applyAnimationWithPreview, which turns the cover size into an aspect ratio, hands the source URL
 * to the layout's animation controller, and shows the cover preview for articles and feature items
 * but not for slide ads.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProClickListener;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProModel;

/**
 * 视察文件解析加载工具类
 */
public class ParallaxBinder {

    /**
     * 重置视差View的状态
     *
     * @param view 需要重置的View，或第一个子View为视差View的容器
     */
    public static void resetParallax(View view) {
        // The view itself is checked first, then only the first child of a group, so deeper
        // descendants are never reset; ParallaxScrollListener finds parallax views by the same
        // rule.
        if (view instanceof ParallaxScrollable) {
            ((ParallaxScrollable) view).reset();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                View child = group.getChildAt(0);
                if (child instanceof ParallaxScrollable) {
                    ((ParallaxScrollable) child).reset();
                }
            }
        }
    }


    /**
     * 绑定视察数据
     *
     * @param articleModel 当前文章数据
     * @param layout       动画窗口元素
     */
    public static void bindArticle(ArticleModel articleModel, @NonNull ParallaxAnimatorLayout layout) {
        if (articleModel == null) {
            return;
        }
        SpecialInfoModel info = articleModel.getSpecial_info();
        if(info != null){
            //处理标签绑定
            layout.setTagImageAndPosition(info.getIcon_url(), info.getTag_position(),info.getIconWidth(),info.getIconHeight());
            // The animation is applied only when special info exists, so an article without it
            // gets neither tag nor animation.
            ShowAnimationModel animatorModel = info.getShowAnimationModel();
            if(animatorModel!= null ){
                applyAnimation(animatorModel,layout);
            }
        }

    }

    /**
     * 动画元素装配算法
     *
     * @param model   当前推荐数据
     * @param layout  动画窗口元素
     * @param listener 数据点击监听器
     */
    public static void bindFeatureItem(FeatureProModel model, @NonNull ParallaxAnimatorLayout layout, final FeatureProClickListener listener) {
        if (model == null) {
            return;
        }
        WrappedRecommendItemModel itemModel = model.getWrappedRecommendItemModel();
        if (itemModel == null) {
            return ;
        }
        final RecommendItemModel item = itemModel.getModel();
        if (item == null) {
            return ;
        }
        // The click listener is installed before the tag and animation checks, so the item stays
        // clickable even without them; the listener is tested for null at click time, not when
        // binding.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick2(layout, item);
                }
            }
        });
        // A missing tag leaves whatever tag the layout already shows, since nothing clears it
        // here.
        TagInfoModel tag = item.getmTagInfoModel();
        if (tag != null) {
            layout.setTagImageAndPosition(tag.getImage_url(), tag.getTag_position(),tag.getImageWidth(),tag.getImageHeight());
        }

        ShowAnimationModel animatorModel2 = item.getShowAnimationModel();
        if(animatorModel2!= null ){
            applyAnimation(animatorModel2,layout);
        }

    }


    /**
     * 绑定视察封面窗口数据
     *
     * @param model  当前滑动广告数据
     * @param layout 动画窗口元素
     */
    public static void bindSlideAd(SlideAdModel model, @NonNull ParallaxAnimatorLayout layout) {
        if (model == null) {
            return;
        }
        SlideAdContentModel contentModel = model.getShowInfo();
        if (contentModel == null) {
            return;
        }
        // Slide ads pass preview false, so no cover picture is set for them.
        ShowAnimationModel animatorModel = contentModel.getZsa();
        if(animatorModel!= null ){
            applyAnimationWithPreview(animatorModel,layout,false);
        }
    }
    private static void applyAnimation(@NonNull ShowAnimationModel model, @NonNull ParallaxAnimatorLayout layout ){
        applyAnimationWithPreview(model, layout, true);
    }

    private static void applyAnimationWithPreview(@NonNull ShowAnimationModel model, @NonNull ParallaxAnimatorLayout layout, boolean preview){
        String coverPicSize = model.getCoverPicSize();
        int[] values = new int[2];
        // The aspect ratio changes only if parsing succeeds and the second value is nonzero, which
        // avoids dividing by zero; otherwise the layout keeps its previous ratio.
        boolean isOK = ParallaxAnimationController.parseIntPair(coverPicSize, values);
        if(isOK && values[1]!= 0 ){
            // Multiplying by 1.0f forces float division: values {750, 1000} give 0.75, where
            // integer division would give 0.
            layout.setAspectRatio(values[0]/(values[1]*1.0f));
        }
        // The controller is set even when the cover size could not be parsed.
        layout.setAnimateController(model.getSourceUrl());
        if(preview){
            layout.setPreview(model.getCoverPic());
        }
    }
}
