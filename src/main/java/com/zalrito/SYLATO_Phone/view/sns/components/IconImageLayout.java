/*
 * Avatar cell that inflates a head image plus an action badge and loads the user's icon through
 * the shared image loader with rounded avatar options. The default avatar drawable is passed to
 * those options. setState maps 1, 2 and 3 to the like, forward and comment badges and hides the
 * badge for any other value.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionUserModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class IconImageLayout extends LinearLayout {

    private ImageView headImage;
    private ImageView stateImage;

    public IconImageLayout(Context context) {
        super(context);
        initViews();
    }

    public IconImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.feed_icon_item, this);
        headImage = (ImageView) rootView.findViewById(R.id.head_image);
        stateImage = (ImageView) rootView.findViewById(R.id.state_image);
        // The badge starts hidden until setState shows one.
        stateImage.setVisibility(View.GONE);
    }

    public void setHeaderImage(SnsActionUserModel item) {
        loadAvatar(this.headImage, item);
    }

    void loadAvatar(ImageView iv, SnsActionUserModel item) {
        DisplayImageOptions options = ImageOptionsFactory.createRoundedAvatarOptions(getContext(), R.drawable.sns_default_avatar);
        // The URL is read from the item's user, so both item and its user must be non-null.
        String iconUrl = item.getUser().getIcon();
        ImageLoaderHelper.displayImage(iconUrl, iv, options, this.getContext());
    }

    public void setState(int state) {
        if (state == 1) {
            stateImage.setImageResource(R.drawable.sns_icon_like);
            stateImage.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            stateImage.setImageResource(R.drawable.sns_icon_forword);
            stateImage.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            stateImage.setImageResource(R.drawable.sns_icon_comment);
            stateImage.setVisibility(View.VISIBLE);
        } else {
            // Every other value, including 0 and negatives, hides the badge, so a recycled cell
            // does not keep a badge from its previous item.
            stateImage.setVisibility(View.GONE);
        }
    }
}
