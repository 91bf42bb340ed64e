/*
 * Avatar cell used by the grid, inflating the second icon layout with a head image and an action
 * badge. It draws the user's icon through a circular displayer with the default avatar as
 * placeholder. setState maps 1, 2 and 3 to the like, forward and comment badges and hides the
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
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class IconImageLayout2 extends LinearLayout{
	private ImageView headImage;
	private ImageView stateImage;
	
	public IconImageLayout2(Context context) {
		super(context);
		initViews();
	}
	
	public IconImageLayout2(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.feed_icon_item2, this);
		headImage = (ImageView) rootView.findViewById(R.id.head_image);
		stateImage = (ImageView) rootView.findViewById(R.id.state_image);
		stateImage.setVisibility(View.GONE);
	}

	public void setHeaderImage(SnsActionUserModel item){
		loadAvatar(this.headImage, item);
	}

	void loadAvatar(ImageView iv, SnsActionUserModel item) {
		// A new displayer is built for each load, set to the circular personal shape and
		// centre-inside scaling.
		RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(getContext());
		displayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
		displayer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The default avatar shows while loading and when the URL is empty.
		DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().showStubImage(R.drawable.sns_default_avatar)
				.showImageForEmptyUri(R.drawable.sns_default_avatar)
				.displayer(displayer).build();

		// The URL is read from the item's user, so both item and its user must be non-null.
		String iconUrl = item.getUser().getIcon();
		ImageLoaderHelper.displayImage(iconUrl, iv, options, this.getContext());
	}

	public void setState(int state){
		if(state == 1){
			stateImage.setImageResource(R.drawable.sns_icon_like);
			stateImage.setVisibility(View.VISIBLE);
		} else if(state == 2){
			stateImage.setImageResource(R.drawable.sns_icon_forword);
			stateImage.setVisibility(View.VISIBLE);
		} else if(state == 3){
			stateImage.setImageResource(R.drawable.sns_icon_comment);
			stateImage.setVisibility(View.VISIBLE);
		} else {
			// Every other value hides the badge, so a recycled cell in the grid does not keep a
			// badge from its previous item.
			stateImage.setVisibility(View.GONE);
		}
	}
}
