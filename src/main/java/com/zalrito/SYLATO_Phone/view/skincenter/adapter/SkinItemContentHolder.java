/*
 * Shows one skin in the grid list: binding sets the cover, background colour, title and two-column
 * sizing, and marks whether the skin is the active theme. While its view is attached, the holder
 * is subscribed to EventBus, so a SkinPlaceholder event refreshes the active-theme mark. Tapping
 * the item opens SkinDetailActivity for result with the bound model. The click, attach and event
 * paths share the held model field, and each does nothing with it until bind has run.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinDetailActivity;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinPlaceholder;

import de.greenrobot.event.EventBus;

/**
 * 皮肤列表 gridLayout 中, 每个 skin 的 item holder
 */
public class SkinItemContentHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private RoundedImageView image;
    private View itemArea;
    private Context context;
    private ImageView selectIcon;

    SkinItemContentHolder(View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        if (itemView == null) {
            return;
        }
        // Views are looked up once here; later methods check them for null instead of looking them
        // up again.
        itemArea = itemView.findViewById(R.id.skin_list_item_area);
        image = (RoundedImageView) itemView.findViewById(R.id.skin_list_prv_img);
        selectIcon = (ImageView) itemView.findViewById(R.id.skin_center_item_select_view);
        titleView = (TextView) itemView.findViewById(R.id.skin_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        // Registers each holder while its view is attached and unregisters it on detach.
        // EventBus rejects registering the same subscriber twice.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(SkinItemContentHolder.this)) {
                    EventBus.getDefault().register(SkinItemContentHolder.this);
                }
                // The theme may have changed while the view was detached and unsubscribed, so the
                // mark is refreshed on every attach.
                if (model != null) {
                    updateSelectState(model.getPk());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unsubscribing on detach stops holders whose views are off screen from receiving
                // theme events.
                EventBus.getDefault().unregister(SkinItemContentHolder.this);
            }
        });
    }

    /**
     * 动态设置 item 中,各个 view 的宽高
     */
    private void applyItemSize(@NonNull SkinModel model) {
        if (context == null) {
            return;
        }
        int margin = context.getResources().getDimensionPixelSize(R.dimen.skin_center_margin);
        // Two columns share the screen with three margins: a screen value of 1080 and a margin of
        // 30 give (1080 - 90) / 2 = 495.
        int width = (SystemUtils2.getScreenInfo(context)[0] - 3 * margin) / 2;

        // A non-positive result leaves the inflated sizes untouched.
        if (width <= 0) {
            return;
        }
        int halfGapMargin = margin / 2;

        titleView.getLayoutParams().width = width;

        image.getLayoutParams().width = width;
        image.getLayoutParams().height = width;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemArea.getLayoutParams();
        layoutParams.width = width;
        // Outer sides get a full margin and inner sides a half, so with a margin of 30 each screen
        // edge gets 30 and the gap between columns is 15 + 15 = 30.
        if (model.isRightSide()) {
            layoutParams.setMargins(halfGapMargin, 0, margin, margin);
        } else {
            layoutParams.setMargins(margin, 0, halfGapMargin, margin);
        }
        // Reassigning the params requests a new layout with the changed margins.
        itemArea.setLayoutParams(layoutParams);
    }


    /**
     * 打开详情界面
     */
    private void openDetail(){
        if(context == null || model == null){
            return;
        }
        Intent intent = new Intent(context, SkinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin_model", model);
        intent.putExtras(bundle);
        // A non-Activity context cannot start for result, so the tap does nothing in that case; 17
        // is the request code the hosting Activity's onActivityResult receives.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 17);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }

    private SkinModel model;

    public void bind(@NonNull SkinModel skinModel) {
        // Rebinding a model equal to the held one (by SkinModel.equals) skips the cover load and
        // the sizing, so scrolling back over the same item does not reload the image.
        if (model != null && model.equals(skinModel)) {
            // already bound
            return;
        }
        model = skinModel;
        applyCover(skinModel);
        updateSelectState(skinModel.getPk());
    }

    /**
     * 更新皮肤是否为"正在使用"的状态
     * @param currentPk 皮肤pk
     */
    private void updateSelectState(@NonNull String currentPk){
        // The active theme pk is read from ThemeManager on each call, so the mark reflects the
        // theme at call time; an empty active pk never matches.
        if(selectIcon == null){
            return;
        }
        String skinPk = ThemeManager.getInstance(context).getActiveThemePk();
        if(!TextUtils.isEmpty(skinPk) && skinPk.equals(currentPk)){
            selectIcon.setVisibility(View.VISIBLE);
        }else{
            selectIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 皮肤切换后刷新选中状态
     */
    public void onEventMainThread(SkinPlaceholder holder){
        // greenrobot EventBus delivers onEventMainThread on the main thread, so views can be
        // changed here. The event's content is ignored, and only the current theme is read again.
        if(model != null){
            updateSelectState(model.getPk());
        }
    }

    /**
     * 设置 item 的缩略图
     *
     * @param model 在 item 的缩略图绑定的图片和信息
     */
    @SuppressWarnings("deprecation")
    private void applyCover(@NonNull SkinModel model) {
        String imgUrl = model.getCoverImg();

        String title = model.getTitle();

        String pureColor = model.getPureColor();

        if (context == null || image == null || titleView == null) {
            return;
        }

        float imgRadius = context.getResources().getDimension(R.dimen.skin_center_img_radius);

        // Sizing runs after the null checks because it writes to the layout params of titleView
        // and image.
        applyItemSize(model);

        try {
            if (!TextUtils.isEmpty(pureColor)) {
                // Color.parseColor throws on a malformed string; the catch prints the error, and
                // the cover still loads without the colour background.
                int color = Color.parseColor(pureColor);

                Drawable drawable = DrawableFactory.createRoundRectDrawable(
                        new float[]{
                                imgRadius, imgRadius, imgRadius, imgRadius, 0, 0, 0, 0
                        },
                        color, Paint.Style.FILL);
                image.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoaderHelper.displayImage(imgUrl, image, ImageOptionsFactory.createDefaultOptionsBuilder().build(),context);

        image.setScaleType(ImageView.ScaleType.FIT_XY);

        image.setCornerRadius(imgRadius,imgRadius,0,0);

        // An empty title leaves the previous text in place on a recycled holder.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

}
