/*
 * Binds type 2 ChannelChoiceModel items to the item_channel_recommend layout. bindItem applies day
 * or night colors, then fills the title, subscribe button state, promotion image, corner icon and
 * gradient mask in turn. It finishes by registering the subscribe button and image as child click
 * targets for the adapter's item-child click listeners. Colors come from resources through
 * getColorValue, and images load through GlideProvider and ImageLoaderHelper.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

import java.util.List;

public class ChannelCollectionAdapter extends BaseMultiItemQuickAdapter<ChannelChoiceModel,BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, ChannelChoiceModel item) {
        bindItem(helper,item);
    }

    ChannelCollectionAdapter(List data) {
        super(data);

        // Only item type 2 is mapped to a layout here.
        addItemType(2,R.layout.item_channel_recommend);
    }

    protected void bindItem(BaseViewHolder viewHolder, ChannelChoiceModel model) {
        // Rows are left unbound when the model or the adapter's context is missing.
        if(model==null||mContext==null||viewHolder==null){
            return;
        }
        // 刷新主题
        if(ThemeManager.NightModeHelper.isNightMode()){
            viewHolder.setBackgroundRes(R.id.channel_subscribe,R.drawable.shape_corner_feature_night);
            viewHolder.setTextColor(R.id.channel_subscribe, getColorValue(R.color.hot_topic_see_all_night));
            viewHolder.setTextColor(R.id.tv_title, getColorValue(R.color.text_emotion_msg_night));
            // Both themes draw the subtitle in white, since it sits over the dark bottom of the
            // gradient mask.
            viewHolder.setTextColor(R.id.tv_sub_title,getColorValue(R.color.white));
        }else{
            viewHolder.setBackgroundRes(R.id.channel_subscribe,R.drawable.shape_corner_feature);
            viewHolder.setTextColor(R.id.channel_subscribe, getColorValue(R.color.hot_topic_see_all));
            viewHolder.setTextColor(R.id.tv_title, getColorValue(R.color.text_emotion_msg));
            viewHolder.setTextColor(R.id.tv_sub_title,getColorValue(R.color.white));
        }
        //填充文字
        viewHolder.setText(R.id.tv_sub_title,model.getTitle());
        //显示订阅按钮状态
        updateSubscribeState(viewHolder, model);
        //显示主图
        loadPromotionPic(viewHolder, model);
        //显示icon
        loadCollectionIcon(viewHolder, model);
        //设置底部渐变背景
        setMaskBackground(viewHolder);
        //添加点击事件
        viewHolder.addOnClickListener(R.id.channel_subscribe);
        viewHolder.addOnClickListener(R.id.hot_block_item);
    }

    /**
     * 设置底部渐变背景
     * @param viewHolder 父容器
     */
    private void setMaskBackground(@NonNull BaseViewHolder viewHolder){
        View maskBackground=viewHolder.getView(R.id.collection_mask);
        if(maskBackground==null){
            return;
        }
        // A fresh drawable is built on each bind: transparent over the top two stops, darkening to
        // black at 0xCC alpha (about 80% opaque) at the bottom, with 4 dp corners.
        GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0x00000000,0x00000000,0xCC000000});
        gradientDrawable.setCornerRadius(BitmapUtils.dpToPx(mContext,4.0f));
        ViewCompat.setBackground(maskBackground,gradientDrawable);
    }

    /**
     * 显示icon
     * @param viewHolder 父容器
     * @param model 数据模型
     */
    private void loadCollectionIcon(@NonNull BaseViewHolder viewHolder,@NonNull ChannelChoiceModel model){
        //如有必要左下角显示icon
        ImageView iconImage=(ImageView) viewHolder.getView(R.id.iv_collection_icon);
        if(iconImage==null){
            return;
        }
        ImageLoaderHelper.prepare(mContext,
                GlideProvider.with(mContext).load(model.getPic()))
                .into(iconImage);

        String iconColor=model.getBlockColor();
        // The oval background is set only for colors beginning with "#"; other values leave the
        // icon background unchanged.
        if(!TextUtils.isEmpty(iconColor)&&iconColor.startsWith("#")){
            GradientDrawable iconBackground=new GradientDrawable();
            iconBackground.setShape(GradientDrawable.OVAL);
            iconBackground.setColor(Color.parseColor(iconColor));
            ViewCompat.setBackground(iconImage,iconBackground);
        }

    }

    /**
     * 显示主图
     * @param viewHolder 父容器
     * @param model 数据模型
     */
    private void loadPromotionPic(@NonNull BaseViewHolder viewHolder,@NonNull ChannelChoiceModel model){
        RoundedImageView roundedImageView=(RoundedImageView) viewHolder.getView(R.id.hot_block_item);
        roundedImageView.setNeedFixedHeightWidthRadio(true);
        roundedImageView.setHeightWidthScale(1.3f);
        // The RESOURCE disk cache stores Glide's decoded and transformed image rather than the
        // source data.
        ImageLoaderHelper.load(mContext, GlideProvider.with(mContext).load(model.getPromotionPic()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(roundedImageView);
    }

    /**
     * 显示订阅按钮状态
     * @param viewHolder 父容器
     * @param model 数据模型
     */
    private void updateSubscribeState(@NonNull BaseViewHolder viewHolder,@NonNull ChannelChoiceModel model){
        // Subscribed channels map to style state 1 and all others to 2. The button styling comes
        // from ChannelButtonStyler.
        boolean subscribed=BlockManager.getInstance().isBlocked(model.getPk());
        int subscribeState;
        if (subscribed) {
            subscribeState = 1;
        } else {
            subscribeState = 2;
        }
        TextView subscribeButton=(TextView) viewHolder.getView(R.id.channel_subscribe);
        ChannelButtonStyler.setRecommendButtonStyle(subscribeButton, subscribeState);
    }

    /**
     * 获取颜色值
     * @param color 保存颜色的id
     * @return int
     */
    @ColorInt
    private int getColorValue(@ColorRes int color){
        if(mContext==null){
            // With no context, this returns 0, a fully transparent color.
            return 0;
        }
        return ContextCompat.getColor(mContext,color);
    }
}
