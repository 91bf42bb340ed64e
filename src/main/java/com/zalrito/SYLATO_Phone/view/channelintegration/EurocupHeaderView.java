/*
 * Builds a header from an auto-looping banner and a row of menu items, both inflated from one
 * layout. setGallery wraps the list in a fresh BannerPagerAdapter that picks up whatever promote
 * click listener is set at that moment, so setOnPromoteItemClickListener should be called first.
 * setMenus lays out one EurocupMenuItemView per non-null entry, reusing views cached by index in
 * menuViews and trimming the cache afterwards. destroy releases the adapter, recycles the banner
 * and empties the menu row and its cache.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.ArrayList;
import java.util.List;

public class EurocupHeaderView extends LinearLayout{
	
	private AutoLoopSwitchView loopView;
	private LinearLayout menuContainer;
	private ArrayList<EurocupMenuItemView> menuViews;
	private BannerPagerAdapter.ItemSelectListener promoteItemClickListener;
	private int pageIndex = 1;
	private BannerPagerAdapter galleryAdapter;
	
	public EurocupHeaderView(Context context) {
		super(context);
		this.initView();
	}

	public EurocupHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EurocupHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView();
	}

	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		inflater.inflate(R.layout.eurocup_headerview_layout,this,true);
		loopView =  (AutoLoopSwitchView)findViewById(R.id.eurocup_header_loop);
		int resolution[] = SystemUtils2.getScreenInfo(getContext());
		// Banner height is nine sixteenths of the first value from getScreenInfo, using integer
		// division: 1080 gives 9720 / 16 = 607.
		int height = resolution[0]*9/16;
		ViewGroup.LayoutParams loopViewParams = loopView.getLayoutParams();
		loopViewParams.height = height;
		menuContainer = (LinearLayout)findViewById(R.id.eurocup_menuitem);
		// Cache of menu item views reused across setMenuData calls; 4 is only the initial
		// capacity, not a limit.
		menuViews = new ArrayList<EurocupMenuItemView>(4);
	}
	
	public void setOnPromoteItemClickListener(BannerPagerAdapter.ItemSelectListener listener){
		this.promoteItemClickListener = listener;
	}
	
	public void setGallery(List<RecommendItemModel> galleryData){
		this.updateGallery(galleryData);
	}
	
	public void setMenus(LocalTabMenuModel menuData){
		setMenuData(menuData);
	}
	
	public void setLoopShow(boolean isShow){
		if(loopView != null){
			loopView.setShow(isShow);
		}
	}
	
	/**
	 * 设置广告Gallery数据
	 * @param list
	 */
	private void updateGallery(List<RecommendItemModel> list){
		// A null or empty list hides the banner, yet an adapter is still built and attached for it
		// below.
		if(list != null && !list.isEmpty()){
			loopView.setVisibility(View.VISIBLE);
		}else{
			if(loopView.getVisibility() == View.VISIBLE){
				loopView.setVisibility(View.GONE);
			}
		}
		galleryAdapter = new BannerPagerAdapter(getContext(),list);
		galleryAdapter.setItemSelectListener(promoteItemClickListener);
		loopView.setAdapter(galleryAdapter);
		galleryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置菜单数据
	 * @param menuModel
	 */
	private void setMenuData(LocalTabMenuModel menuModel){
		if(menuModel == null || menuModel.getList() == null || menuModel.getList().isEmpty()){
			// On empty input the cache is cleared and the row hidden, but the existing child views
			// stay in the container.
			menuViews.clear();
			menuContainer.setVisibility(View.GONE);
			return;
		}
		List<RecommendItemModel> list = menuModel.getList();
		menuContainer.setVisibility(View.VISIBLE);
		// Cached views may still be attached from the previous call, and addView throws for a view
		// that already has a parent, so all children are detached first.
		menuContainer.removeAllViews();
		int itemCount=list.size();
		for(int i=0;i<itemCount;i++){
			RecommendItemModel data = list.get(i);
			if(data ==  null){
				// Null entries are skipped, but i still indexes the cache, so each non-null entry
				// reuses the view at its own list index when one exists.
				continue;
			}
			EurocupMenuItemView itemView = getMenuItemView(i);
			itemView.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top), 0, this.getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top));
			// Show type "1" places icon and title side by side; any other value, including null,
			// stacks them. Orientation is set before bindMenuItem because setData reads it to
			// choose margins and gravity.
			if("1".equals(menuModel.getShow_type())){
				itemView.setOrientation(LinearLayout.HORIZONTAL);
			}
			else{
				itemView.setOrientation(LinearLayout.VERTICAL);
			}
			bindMenuItem(itemView,data);
		}
		//清除多余的menuitem
		while(itemCount < menuViews.size()){
			// Trims from the end until the cache holds at most itemCount views.
			menuViews.remove(menuViews.size()-1);
		}
	}
	
	private EurocupMenuItemView getMenuItemView(int position){
		EurocupMenuItemView itemView = null;
		// Reuses the cached view at this index when present; otherwise a new view is created and
		// appended to the cache.
		if(position < menuViews.size()){
			itemView = menuViews.get(position);
		}
		if(itemView == null){
			itemView = getMenuView();
			menuViews.add(itemView);
		}
		return itemView;
	}
	
	private void bindMenuItem(EurocupMenuItemView menuItemView, RecommendItemModel itemData){
		menuItemView.setData(itemData);
		LinearLayout.LayoutParams layoutParams ;
		// Horizontal items are centred vertically in their slot, and vertical items horizontally.
		if(menuItemView.getOrientation() == LinearLayout.HORIZONTAL){
			layoutParams = createMenuLayoutParams(Gravity.CENTER_VERTICAL);
		}else{
			layoutParams = createMenuLayoutParams(Gravity.CENTER_HORIZONTAL);
		}
		menuContainer.addView(menuItemView,layoutParams);
	}
	
	private EurocupMenuItemView getMenuView(){
		EurocupMenuItemView view = new EurocupMenuItemView(getContext());
		view.setBackgroundResource(R.drawable.sylato_item_transparent_selector);
		return view;
	}
	
	private LinearLayout.LayoutParams createMenuLayoutParams(int gravity) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Every item is given weight 1, so the items share the container's space equally along its
		// orientation.
		layoutParams.weight = 1;
		layoutParams.gravity = gravity;
		return layoutParams;
	}
	
	public void destroy(){
		if(galleryAdapter != null){
			galleryAdapter.release();
		}
		if(loopView != null){
			loopView.onItemRecycled();
		}
		if(menuViews != null){
			menuViews.clear();
		}
		// With the listener dropped, a later setGallery builds an adapter without click handling
		// until a listener is set again.
		promoteItemClickListener = null;
		if(menuContainer != null){
			menuContainer.removeAllViews();
		}
	}
}
