/*
 * Vertical list header that holds promotion images, each followed by a one-pixel divider.
 * addPromotion sizes a placeholder ImageView from the promotion's declared image size and the
 * header width, then registers a global layout listener for it. bindPromoteImage sets the click
 * handler and loads the image with memory and disc caching, placeholders and a fade-in.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class BoxSidebarHeaderView extends LinearLayout {
	
	/**
	 * Shared by every instance and taken from the first header that has a nonzero width; later
	 * headers reuse it even if their own width differs.
	 */
	private static int cachedWidth = -1;
	
	// 加载推广图片并设置点击事件
	static void bindPromoteImage(BoxSidebarHeaderView headerView, ImageView iv, BoxSidebarBaseModel model,
			SidebarListener listener, Context context) {
		// The model must be a BoxSidebarPromoteModel; a null item or an empty promotion image
		// leaves the view with no click handler or image.
		if (model != null) {
			RecommendItemModel item = ((BoxSidebarPromoteModel)model).getRecommendItemModel();
			if (item != null) {
				String promotionImg = item.getPromotion_img();
				if (promotionImg != null && !"".equals(promotionImg)) {
					iv.setOnClickListener(new PromoteClickListener(headerView, listener, item));
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
							.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.content_loading_night)
							.showImageOnFail(R.drawable.content_loading_night)
							.showStubImage(R.drawable.content_loading_night).delayBeforeLoading(100)
							.displayer(new FadeInBitmapDisplayer(200)).preProcessor(new PromoteImagePreProcessor(headerView)).build();
					ImageLoaderHelper.displayImage(promotionImg, iv, options, context);
				}
			}
		}
	}
	
	public BoxSidebarHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public final void addPromotion(BoxSidebarBaseModel model, SidebarListener listener) {
		// Before the first layout getWidth is zero, so the width stays unset and is tried again on
		// the next call.
		if (cachedWidth <= 0) {
			cachedWidth = getWidth();
		}
		String imgHeight = null, imgWidth = null;
		int height = -1, width = -1;
		ImageView iv = new ImageView(getContext());
		try {
			imgHeight = ((BoxSidebarPromoteModel)model).getRecommendItemModel().getImg_height();
			imgWidth = ((BoxSidebarPromoteModel)model).getRecommendItemModel().getImg_width();
			height = Integer.valueOf(imgHeight);
			width = Integer.valueOf(imgWidth);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (height > 0 && width > 0 && cachedWidth > 0) {
			// Example: a header width of 720 and an image declared as 600 by 300 give a height of
			// 360.
			params.height = (int)(((float)cachedWidth / width) * height);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setImageResource(R.drawable.content_loading_night);
		}
		addView(iv, params);

		// The divider below the image is one pixel high.
		params.height = 1;
		View vv = new View(getContext());
		vv.setBackgroundResource(R.drawable.box_sidebar_line);
		addView(vv, params);
		getViewTreeObserver().addOnGlobalLayoutListener(new PromoteLayoutListener(this, iv, model, listener));
	}

}
