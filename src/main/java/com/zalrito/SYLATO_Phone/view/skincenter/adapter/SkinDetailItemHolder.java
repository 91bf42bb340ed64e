/*
 * Shows one skin preview image. The holder finds the rounded image view once, fixes its crop mode
 * and 16:9 proportion, and on each bind loads the model's URL through ImageLoaderHelper.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 皮肤详情中预览图的 item holder
 */
public class SkinDetailItemHolder extends RecyclerView.ViewHolder {

    private RoundedImageView image;
    private Context context;

    SkinDetailItemHolder(View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        initImage();
    }

    private void initImage() {
        if (itemView == null) {
            return;
        }
        image = (RoundedImageView) itemView.findViewById(R.id.skin_detail_img);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The crop mode and proportion are set once at creation, so every later bind reuses them.
        image.setHeightWidthScale((float) (16.0 / 9.0));
    }

    public void bind(@NonNull SkinPrevImageModel model) {
        loadImage(model);
    }

    private void loadImage(@NonNull SkinPrevImageModel model) {
        String url = model.getUrl();
        if(context == null || image == null){
            return;
        }
        // An empty URL skips the load and leaves whatever image the recycled view showed before.
        if(!TextUtils.isEmpty(url)){
            // The default options are extended with IN_SAMPLE_INT scaling, which makes Universal
            // Image Loader decode a reduced bitmap by an integer sample factor.
            ImageLoaderHelper.displayImage(url, image,
                    ImageOptionsFactory.createDefaultOptionsBuilder()
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(),context);
        }

    }
}
