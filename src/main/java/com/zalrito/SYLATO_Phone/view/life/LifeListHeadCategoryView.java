/*
 * Renders up to five fixed category slots (icon, label, tap target) from a list of category
 * models, and hides itself as soon as its layout is inflated. Calling setCategoryModels stores the
 * list and fills the slots at once through one bind method per slot. Each bind method loads the
 * icon through the shared image loader and attaches a click handler that logs an analytics event
 * and starts the category screen. Nothing in this class makes the view visible again after
 * onFinishInflate.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 说明:生活圈一级列表页底部导航item条目
 * 
 */
public class LifeListHeadCategoryView extends LinearLayout {

	/**
	 * Used for inflating and, in click handlers, cast to Activity, so this view must be built with
	 * an Activity context or a tap throws ClassCastException.
	 */
	private Context context;
	/**
	 * Last list passed to setCategoryModels; may be null, in which case nothing is bound.
	 */
	private ArrayList<LifeCategoryModel> categoryModels;
	public LifeListHeadCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.life_list_bottom_category_layout, this);
	}
	
	@Override
	protected void onFinishInflate() {
		// Hides the whole bar right after inflation; setCategoryModels binds data but leaves the
		// visibility as GONE.
		super.onFinishInflate();
		//隐藏导航条
		setVisibility(View.GONE);
	}
	
	private void bindCategoryItems(){
		// A null list leaves every slot as it was, including data bound by an earlier call.
		if(categoryModels==null){
			return;
		}
		// List elements 0 to 4 fill slots 0 to 4. A list of
		// three items fills only slots 0 to 2.
		bindFirstItem(getCategoryModel(0));  
		bindSecondItem(getCategoryModel(1));
		bindThirdItem(getCategoryModel(2));
		bindFourthItem(getCategoryModel(3));
		bindFifthItem(getCategoryModel(4));
	}
	
	/**
	 * Returns null for indexes past the end, e.g. index 3 of a three-item list, which the slot
	 * binders treat as "leave this slot untouched". Callers must ensure categoryModels is
	 * non-null.
	 */
	private LifeCategoryModel getCategoryModel(int index){
		if(index >= categoryModels.size()){
			return null;
		}
		return categoryModels.get(index);
	}

	//第一个category item节点绑定事件
	private void bindFirstItem(final LifeCategoryModel model){
		// An absent model skips the slot entirely, so its icon, text and click handler keep
		// whatever an earlier list bound there.
		if(model==null){
			return;
		}
		ImageView imageView=(ImageView)findViewById(R.id.life_bottom_category_item_icon0);
		//加载下载图标
		this.loadIcon(imageView, model.getIcon());
		
		TextView textView=(TextView)findViewById(R.id.life_bottom_category_item_text0);
		textView.setText(model.getCategory());
		
		View itemView=findViewById(R.id.life_bottom_category_item_0);
		this.bindClickListener(itemView, model);
	}
	
	//第2个category item节点绑定事件
	private void bindSecondItem(final LifeCategoryModel model){
		if(model==null){
			return;
		}
		ImageView imageView=(ImageView)findViewById(R.id.life_bottom_category_item_icon1);
		//加载下载图标
		this.loadIcon(imageView, model.getIcon());
		
		TextView textView=(TextView)findViewById(R.id.life_bottom_category_item_text1);
		textView.setText(model.getCategory());
		
		View itemView=findViewById(R.id.life_bottom_category_item_1);
		this.bindClickListener(itemView, model);
	}

	//第3个category item节点绑定事件
	private void bindThirdItem(final LifeCategoryModel model){
		if(model==null){
			return;
		}
		ImageView imageView=(ImageView)findViewById(R.id.life_bottom_category_item_icon2);
		//加载下载图标
		this.loadIcon(imageView, model.getIcon());
		
		TextView textView=(TextView)findViewById(R.id.life_bottom_category_item_text2);
		textView.setText(model.getCategory());
		
		View itemView=findViewById(R.id.life_bottom_category_item_2);
		this.bindClickListener(itemView, model);
	}
	
	//第4个category item节点绑定事件
	private void bindFourthItem(final LifeCategoryModel model){
		if(model==null){
			return;
		}
		ImageView imageView=(ImageView)findViewById(R.id.life_bottom_category_item_icon3);
		//加载下载图标
		this.loadIcon(imageView, model.getIcon());
		
		TextView textView=(TextView)findViewById(R.id.life_bottom_category_item_text3);
		textView.setText(model.getCategory());
		
		View itemView=findViewById(R.id.life_bottom_category_item_3);
		this.bindClickListener(itemView, model);

	}
	
	//第5个category item节点绑定事件
	private void bindFifthItem(final LifeCategoryModel model){
		if(model==null){
			return;
		}
		ImageView imageView=(ImageView)findViewById(R.id.life_bottom_category_item_icon4);
		//加载下载图标
		this.loadIcon(imageView, model.getIcon());
		
		TextView textView=(TextView)findViewById(R.id.life_bottom_category_item_text4);
		textView.setText(model.getCategory());
		
		View itemView=findViewById(R.id.life_bottom_category_item_4);
		this.bindClickListener(itemView, model);
	}
	
	/**
	 * 绑定节点事件
	 */
	private void bindClickListener(View itemView, final LifeCategoryModel model) {
		// Each slot gets a fresh listener capturing its model, replacing any listener set by an
		// earlier bind.
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(model==null){
					return;
				}
				//数据统计
				AnalyticsManager.getInstance().trackEvent(context,"LifeBottomCategoryItemClick",model.getCategory()+"_"+model.getPk());
				// Throws ClassCastException if the view was built from a non-Activity context.
				Activity activity = (Activity) context;
				Intent intent = LifeListMoreActivity.createCategoryIntent(activity, model);
				context.startActivity(intent);
			}
		});
	}

	public ArrayList<LifeCategoryModel> getCategoryModels() {
		return categoryModels;
	}

	public void setCategoryModels(ArrayList<LifeCategoryModel> categoryModels) {
		this.categoryModels = categoryModels;
		//绑定页面
		bindCategoryItems();
	}
	
	
	/**
	 * 根据URL加载图片
	 */
	protected void loadIcon(ImageView ivIcon , String imageUrl ){
		// A null or empty URL leaves the ImageView showing its current drawable.
		if(!TextUtils.isEmpty(imageUrl)){
			// Clears the old bitmap and cancels any pending load for this view before displaying,
			// so a slower earlier request cannot overwrite the new icon.
			ivIcon.setImageBitmap(null);
			DisplayImageOptions normalOptions = getNormalDisplayImageOptions();
			ImageLoaderHelper.cancelDisplay(ivIcon);
			ImageLoaderHelper.display(imageUrl, ivIcon, normalOptions, context);
		}
		
	}
	
	/**
	 * Builds a new options object on every call: the shared default builder, plus content_loading
	 * for an empty URI, the shared decoding listener and full-colour ARGB_8888 bitmaps.
	 */
	private DisplayImageOptions getNormalDisplayImageOptions(){
		return ImageOptionsFactory.createDefaultOptionsBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.imageDecoderListener(ImageOptionsFactory.createDecodingListener())
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
}
