/*
 * Shows one feature column entry as an image tile with a name, an optional tag image and a
 * new-item point on the name. initViews inflates the layout, builds the image options once and
 * applies the starting text size and theme colour. bindModel then fills the name, the point, the
 * tag and the logo from a FeatureInfoModel.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.PointTextVIew;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class FeatureColumnItemView extends FrameLayout {
    /**
     * Size in sp last applied to the name.
     */
    private int textSize;

    private PointTextVIew nameView;
    private ImageView newFlag;
    private RoundedImageView imageView;
    /**
     * Built once in initViews and shared by the logo and tag loads.
     */
    private DisplayImageOptions displayOptions;

    public FeatureColumnItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FeatureColumnItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.feature_programa_item_view,this);
        displayOptions = LifeListItemView.createImageOptions(true).build();
        imageView = (RoundedImageView) findViewById(R.id.feature_square_item_image);
        // The image gets a height-width scale of two thirds.
        imageView.setHeightWidthScale(0.6666667F);
        nameView = (PointTextVIew) findViewById(R.id.feature_square_item_name);
        // The unit below is TypedValue.COMPLEX_UNIT_SP, so 13 here means 13sp.
        textSize = 13;
        // Applied at once, since nameView has just been found.
        setTextSize(textSize);
        newFlag = (ImageView) findViewById(R.id.feature_square_item_new_flag);
        // The colour follows the theme only here and on later calls to applyTheme, so a theme
        // switch needs another call.
        applyTheme();
    }

    public void setIsNew(boolean isNew){
        if(nameView != null){
            nameView.setShowPoint(isNew);
        }
    }

    public void bindModel(@NonNull FeatureInfoModel model){
        // The options are built in initViews, so this guard only stops a bind if that step did not
        // complete.
        if(displayOptions == null){
            return;
        }
        if(nameView != null){
            nameView.setText(model.getTitle());
        }
        setIsNew(model.isNew());
        bindTag(model.getTagInfo());
        loadImage(model.getLogo(),imageView);
    }

    private void bindTag(TagInfoModel tagInfoModel){
        // A missing tag or empty image URL hides the flag; otherwise it is shown and loaded with
        // the same options as the logo.
        if(tagInfoModel == null || TextUtils.isEmpty(tagInfoModel.getImage_url())){
            newFlag.setVisibility(GONE);
        }else{
            newFlag.setVisibility(VISIBLE);
            loadImage(tagInfoModel.getImage_url(),newFlag);
        }
    }

    private void loadImage(@NonNull String url, @NonNull ImageView image){
        ImageLoaderHelper.displayImage(url,image,displayOptions, getContext());
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if(this.nameView != null) {
            // The value is treated as sp, so it scales with the user's font-size setting.
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) this.textSize);
        }
    }


    public void applyTheme(){
        if(PersonalizeSettings.isNightMode(getContext())){
            if(nameView != null) {
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_white_title_color_night));
            }
        } else {
            if(nameView != null) {
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color));
            }
        }
    }
}
