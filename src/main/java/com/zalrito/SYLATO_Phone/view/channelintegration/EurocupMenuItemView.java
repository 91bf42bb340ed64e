/*
 * Shows one header menu entry as an icon and a title inside a LinearLayout that is itself the
 * click target. setData binds a RecommendItemModel, hiding the icon or title when its URL or text
 * is empty, and sets title margins and child gravity from the view's current orientation, so
 * callers set orientation before binding. A click passes the bound item to
 * RecommendItemRouter.openItem with no channel URL model.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class EurocupMenuItemView extends LinearLayout implements View.OnClickListener {

	protected ImageView iconView;//图标
	protected TextView titleView;//标题
	private RecommendItemModel item;
	protected DisplayImageOptions displayOptions;
	
	public EurocupMenuItemView(Context context) {
		super(context);
		initView();
	}

	public EurocupMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EurocupMenuItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		inflater.inflate(R.layout.eurocup_menuitem_layout, this, true);
		iconView = (ImageView) findViewById(R.id.eurocup_menuitem_icon);
		titleView = (TextView) findViewById(R.id.eurocup_menuitem_title);
		this.setGravity(Gravity.CENTER);
		// The whole item handles taps, not just the icon or the title.
		this.setOnClickListener(this);
	}
	
	public void setData(RecommendItemModel data) {
		this.item = data;
		this.setVisibility(View.VISIBLE);
		// data must be non-null, since its fields are read here straight away.
		if (!TextUtils.isEmpty(this.item.getIcon_url())){
			// Built once per view on first use and reused on later rebinds: memory and disk
			// caching, content_loading shown while loading and on failure, and IN_SAMPLE_INT
			// decoding.
			if(displayOptions == null){
				displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.content_loading).showImageOnFail(R.drawable.content_loading).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			}
			iconView.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(item.getIcon_url(), iconView, displayOptions, this.getContext());
		} else {
			iconView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(this.item.getTitle())){
			titleView.setText(item.getTitle());
			// With no icon the title gets no margin. Otherwise the spacing dimen goes to the left
			// margin in horizontal mode and to the top margin in vertical mode, and the other
			// margin is reset to 0, so a view reused after an orientation change carries no stale
			// spacing.
			if(iconView.getVisibility() == View.GONE){			
				((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin = 0;
				((LinearLayout.LayoutParams)titleView.getLayoutParams()).leftMargin = 0;
			}else{
				//菜单布局方向
				if(getOrientation() == LinearLayout.HORIZONTAL){
					((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin = 0;
					((LinearLayout.LayoutParams)titleView.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.eurocup_item_margin_top);
				}else{
					((LinearLayout.LayoutParams)titleView.getLayoutParams()).leftMargin = 0;
					((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.eurocup_item_margin_top);
					
				}
			}
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// Gravity is set even when the title is hidden, so a reused view always matches its
		// current orientation.
		if(getOrientation() == LinearLayout.HORIZONTAL){
			((LinearLayout.LayoutParams)titleView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
			((LinearLayout.LayoutParams)iconView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		}else{
			((LinearLayout.LayoutParams)titleView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
			((LinearLayout.LayoutParams)iconView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
			
		}
	}
	
	@Override
	public void onClick(View view) {
		// Before any setData call the item is null, and that null is what reaches the router.
		RecommendItemRouter.openItem(item,this.getContext(),(ChannelUrlModel)null);
	}
	

}
