/*
 * Shows a grid of life categories loaded in the background, lets the user pick one or change the
 * city, and tells the rest of the app about the choice through EventBus before closing.
 * LoadCategoriesTask holds the activity weakly, fetches categories off the main thread through
 * LifeDataLoader, and hands the result to onCategoriesLoaded, which either shows a network error
 * or fills the grid. Picking a city in WeatherActivity sets cityChanged, which decides the event
 * posted when a category is tapped and makes finishWithResult return result code 2 to the caller.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.TabChangeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LifeCategoryActivity extends BaseToolbarActivity {

	/**
	 * Each new load replaces this reference; onCategoriesLoaded drops any result that arrives once
	 * it is null, which is the state after onDestroy.
	 */
	private LifeCategoryActivity.LoadCategoriesTask loadTask;
	private GlobalLoadingView loadingView;
	private GridView categoryGrid;
	private TextView locationView;

	/**
	 * Set only in onActivityResult after a city was picked, and never reset while the activity
	 * lives.
	 */
	private boolean cityChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_category_layout);
		initViews();
		// initViews runs first, and its refreshLocation may already have started a task when a
		// city name is stored, so this can start a second request that replaces loadTask; both
		// deliver to onCategoriesLoaded.
		loadTask = new LoadCategoriesTask(this);
		loadTask.execute();
	}

	private void initViews(){
		mToolbar.setTitle(R.string.life_category_title);
		this.loadingView = (GlobalLoadingView)this.findViewById(R.id.life_category_loading);
		this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTask = new LoadCategoriesTask(LifeCategoryActivity.this);
				loadTask.execute();
			}
		});
		this.categoryGrid = (GridView) this .findViewById(R.id.life_category_gridview);
		this.categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the LifeCategoryModel list given in showCategories, so the
				// item at the tapped position can be cast directly.
				LifeCategoryModel category = (LifeCategoryModel) categoryGrid.getAdapter().getItem(position);
				AppSettings2 appSettings = AppSettings2.getInstance(LifeCategoryActivity.this);
				appSettings.setLifeSelectedCategoryPk(category.getPk());

				// The title starts as the generic life tab title and is kept for the "columns" and
				// "all" keys; any other key, say a category named "Food", puts "Food" on the tab
				// instead.
				TabChangeEvent event = new TabChangeEvent(TabChangeEvent.ChangeType.isUpdateTabTitle);
				event.setText(getString(R.string.tab_life_title));
				if( "columns".equals(category.getPk()) || "all".equals(category.getPk())) {

				} else {
					event.setText(category.getCategory());
				}
				EventBus.getDefault().post(event);
				// Exactly one of the two change events is posted, so a city change takes
				// precedence over a plain category change.
				if (cityChanged) {
					EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.ChangeType.isCityChanged));
				} else {
					EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.ChangeType.isCategoryChanged));
				}
				LifeCategoryActivity.this.finishWithResult();
			}
		});
		this.locationView = (TextView)this.findViewById(R.id.life_category_location);
		this.locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city type code doubles as the request code, which is what onActivityResult
				// matches on.
				Intent intent = WeatherActivity.createIntent(LifeCategoryActivity.this, CityInfoStore.CityType.isGlobal.code);
				startActivityForResult(intent, CityInfoStore.CityType.isGlobal.code);
				ActivityTransitions.applyPushLeftIn(LifeCategoryActivity.this);
			}
		});
		this.locationView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the text color changes here; returning false lets the click listener still
				// receive the tap.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(PersonalizeSettings.isNightMode(view.getContext())){
							locationView.setTextColor(getResources().getColor(R.color.theme_red_color));
						} else {
							locationView.setTextColor(getResources().getColor(ThemeManager.themeColor));
						}
						break;
					case MotionEvent.ACTION_UP:
						locationView.setTextColor(getResources().getColor(R.color.box_cell_view_title_color));
						break;
				}
				return false;
			}
		});
		applyLocationBackground();
		refreshLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CityInfoStore.CityType.isGlobal.code) {
			// Result code 2 with non-null data is taken as a new city having been chosen; the
			// selected category falls back to "columns", the label and list are reloaded, and the
			// tab title is reset to the generic one.
			if (resultCode == 2) {
				if( null != data ) {
					AppSettings2.getInstance(this).setLifeSelectedCategoryPk("columns");
					refreshLocation();
					cityChanged = true;

					TabChangeEvent event = new TabChangeEvent(TabChangeEvent.ChangeType.isUpdateTabTitle);
					event.setText(getString(R.string.tab_life_title));
					EventBus.getDefault().post(event);
				}
			}
		}
	}

	/**
	 * 定位站点
	 */
	private void refreshLocation(){
		CityInfoStore infoStore = new CityInfoStore(this);
		String city = infoStore.getCityName(CityInfoStore.CityType.isLife);
		if (!TextUtils.isEmpty(city)) {
			this.locationView.setText(getString(R.string.category_location_head) + city);
			this.loadTask = new LoadCategoriesTask(LifeCategoryActivity.this);
			this.loadTask.execute();
		}
	}

	/**
	 * Builds a white rounded background whose 1px outline uses the theme color while pressed and
	 * the divider color otherwise.
	 */
	private void applyLocationBackground(){
		int themeColor = ThemeManager.themeColor;
		StateListDrawable bg = new StateListDrawable();

		GradientDrawable pressedDrawable  = new GradientDrawable();
		pressedDrawable.setColor(getResources().getColor(R.color.white));
		pressedDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.life_category_bottom_city_btn_corner));
		pressedDrawable.setStroke(1, getResources().getColor(themeColor));
		// The pressed state is added first because a StateListDrawable uses the first state set
		// that matches.
		bg.addState(new int[]{android.R.attr.state_pressed},pressedDrawable);

		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(getResources().getColor(R.color.white));
		normalDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.life_category_bottom_city_btn_corner));
		normalDrawable.setStroke(1, getResources().getColor(R.color.divider_color));
		bg.addState(new int[]{-android.R.attr.state_pressed},normalDrawable);

		locationView.setBackgroundDrawable(bg);
	}

	/**
	 * A single category hides the grid since there is nothing to choose between; a null or empty
	 * list is shown as a network error.
	 */
	private void showCategories( ArrayList<LifeCategoryModel> categories ){
		if( null != categories && categories.size() > 0){
			if( categories.size() == 1 ) {
				this.categoryGrid.setVisibility(View.GONE);
			} else {
				this.categoryGrid.setVisibility(View.VISIBLE);
				LifeCategoryAdapter adapter = new LifeCategoryAdapter(this, categories);
				adapter.setItemWidth(getScreenWidth());
				this.categoryGrid.setAdapter(adapter);
			}
		} else {
			this.loadingView.showNetError();
		}
	}

	/**
	 * Called on the main thread from the task's onPostExecute; a null result or one that is not
	 * normal shows the error view with its retry button.
	 */
	public void onCategoriesLoaded( final AppLifeCategoryResult result ){
		if( null != this.loadTask ){
			if( null == result || !AppBasicProResult.isNormal(result) ) {
				if( null != this.loadingView ){
					this.loadingView.showNetError();
				}
			}else{
				this.loadingView.hideWithAnimation();
				showCategories(result.getList());
			}
		}
	}

	@Override
	protected void onToolbarNavigationOnClick() {
		this.finishWithResult();
	}

	@Override
	public void onBackPressed() {
		this.finishWithResult();
	}

	/**
	 * Result code 2 with an empty extras bundle is set only after a city change; otherwise the
	 * caller gets the default result.
	 */
	private void finishWithResult(){
		if( cityChanged ) {
			Intent intent = new Intent();
			Bundle data = new Bundle();
			intent.putExtras(data);
			this.setResult(2, intent);
		}
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background request, and clearing the field makes any late
		// result be ignored.
		if(this.loadTask != null){
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		if( null != this.categoryGrid ) {
			this.categoryGrid.destroyDrawingCache();
		}
		
		if( null != this.loadingView ){
			this.loadingView.hideWithAnimation();
		}
	}

	private static class LoadCategoriesTask extends AsyncTask<String, Void, AppLifeCategoryResult>{
		
		/**
		 * The weak reference lets the activity be collected while a request is still running.
		 */
		private WeakReference<LifeCategoryActivity> activityWeakReference;
		private LifeDataLoader loader;
		
		public LoadCategoriesTask(LifeCategoryActivity activity){
			this.activityWeakReference = new WeakReference<LifeCategoryActivity>(activity);
			this.loader = new LifeDataLoader(activity);
		}
		
		@Override
		protected void onPreExecute() {
			// Shows the loading state on the main thread before the request starts, if the
			// activity still exists.
			LifeCategoryActivity activityRef = this.activityWeakReference.get();
			if(activityRef != null){
				activityRef.loadingView.showLoading();
			}
		}
		
		@Override
		protected AppLifeCategoryResult doInBackground(String... params) {
			return this.requestCategories( params );
		}
		
		@Override
		protected void onPostExecute(final AppLifeCategoryResult result) {
			this.deliverResult(result);
		}
		
		/**
		 * Returns null without a request when the activity is already gone; the URL comes from the
		 * common API config held by SnsApiService.
		 */
		protected AppLifeCategoryResult requestCategories(String... params){
			if(this.activityWeakReference.get() != null){
				String requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_category_list_url();
				return this.loader.loadCategories(requestUrl);
			}
			return null;
		}
		
		protected void deliverResult( final AppLifeCategoryResult result ){
			// Delivers nothing when the activity has been collected, so a result for a closed
			// screen is dropped.
			LifeCategoryActivity activityRef = this.activityWeakReference.get();
			if(activityRef != null){
				activityRef.onCategoriesLoaded( result );
			}
		}
	}
}
