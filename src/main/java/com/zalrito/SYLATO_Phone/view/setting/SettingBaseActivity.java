/*
 * Base screen for settings pages. onCreate loads the settings stores, sets the shared layout, adds
 * a separator-styled footer, builds a sectioned adapter whose headers come from getSeparatorView,
 * hides the loading view, registers a broadcast receiver and applies theme colours. Both
 * onBackPressed and onClick go through exitSettings, which returns RESULT_OK and finishes.
 * onDestroy unregisters the receiver, dismisses any progress dialog and releases the adapter.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.DebugSettings;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.SectionedAdapter;
import com.zalrito.SYLATO_Phone.view.components.dialog.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

public abstract class SettingBaseActivity extends SettingQuitActivity implements View.OnClickListener{

	protected AppSettings2 configStore;
	
	protected AppSettings userStore;

	protected KeyValuePrefs timedDownloadPrefs;
	
	protected DebugSettings dataStore;
	
	protected ListView contentList;
	protected SectionedAdapter sectionAdapter;
	
	protected GlobalLoadingView loadingView;
	
	protected LoadingDialog progressDialog = null;
	
	protected View footerView;
	
	/**
	 * Forwards each matching intent to onReceiveBroadcast, so an overriding method handles
	 * broadcasts without registering its own receiver.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			SettingBaseActivity.this.onReceiveBroadcast(intent);
		}
	};
	
	//系统的配置信息
	protected BoxViewStyle themeConfig = null;
	
	protected View extraView = null;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configStore = AppSettings2.getInstance(getApplicationContext());
        userStore = AppSettings.getInstance(getApplicationContext());
        timedDownloadPrefs = new KeyValuePrefs(this, "offdownloadontime");
        dataStore = DebugSettings.getInstance(getApplicationContext());
        
		//view
		this.themeConfig = new BoxViewStyle(this);
        setContentView(R.layout.general_setting);

        mToolbar.setTitle(R.string.setting_title);

        this.contentList = (ListView)this.findViewById(R.id.general_setting_content);
		ViewUtils.disableOverScroll(this.contentList);

		//设置listView尾部显示
		this.footerView = this.inflateSeparatorView(null);
		this.contentList.addFooterView(this.footerView);
        
        this.contentList.setScrollingCacheEnabled(true);
        
        // Section headers are built by getSeparatorView, so overriding that method or
        // isSeparatorHandled changes every header.
        this.sectionAdapter = new SectionedAdapter(){
			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent){				
				return SettingBaseActivity.this.getSeparatorView(caption, index, convertView, parent);
			}
		};


		
        this.loadingView = (GlobalLoadingView)this.findViewById(R.id.general_setting_loading);
        this.loadingView.setVisibility(View.GONE);
        
		//广播
		this.registerReceiver(this.receiver, new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
		
		//更改主题色
		this.applyTheme();
    }

	/**
	 * themeConfig is rebuilt after PersonalizeSettings.init so the background colour reflects the
	 * freshly loaded personalization.
	 */
	protected void applyTheme(){
		//加载主题
		PersonalizeSettings.init(this);
		//view
		this.themeConfig = new BoxViewStyle(this);
		
		this.contentList.setBackgroundColor(this.themeConfig.settingBackgroundColor);
		this.footerView.setBackgroundColor(this.themeConfig.settingBackgroundColor);
	}
	
	/**
	 * Reuses convertView when the adapter passes one, otherwise inflates a new separator. Unless
	 * isSeparatorHandled returns true, the first section (index 0) gets height 0 so no gap sits
	 * above the list top, and every later section, e.g. index 2, gets the setting_heard_separate
	 * dimension in pixels.
	 */
	protected View getSeparatorView(String caption, int index, View convertView, ViewGroup parent){
		View separatorView = convertView;
		if (separatorView == null) {
			separatorView = this.inflateSeparatorView(parent);
		}
		TextView seperateNameView = (TextView) separatorView.findViewById(R.id.setting_seperate_name);
		seperateNameView.setText(caption);
		if(!this.isSeparatorHandled(seperateNameView, convertView, parent)){
			int separateHeight = this.getResources().getDimensionPixelSize(R.dimen.setting_heard_separate);
			if(index!=0){
				seperateNameView.setHeight(separateHeight);
			}else{
				seperateNameView.setHeight(0);
			}
		}
		
		// Guards against being called before themeConfig is assigned, leaving the layout's own
		// background.
		if(this.themeConfig!=null){
			separatorView.setBackgroundColor(this.themeConfig.settingBackgroundColor);
		}
		return separatorView;
	}
	
	protected View inflateSeparatorView(ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false the inflated view itself is returned; parent only supplies
		// layout params, and the null parent used for the footer gives none.
		return inflater.inflate(R.layout.setting_seperate, parent, false);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissProgressDialog();
        // receiver is nulled after unregistering, so a repeated onDestroy skips
        // unregisterReceiver.
        if(this.receiver != null){
        	this.unregisterReceiver(this.receiver);
        	this.receiver = null;
        }
        if(this.contentList != null){
        	this.contentList.destroyDrawingCache();
        }
        if(this.loadingView != null){
        	this.loadingView.hideWithAnimation();
        }
        if(this.sectionAdapter != null){
        	this.sectionAdapter.release();
        }
    }
	
	@Override
	public void onClick(View v) {
		this.exitSettings();
	}
	@Override
	public void onBackPressed() {
		this.exitSettings();
	}
	/**
	 * The result is set before finish so the caller receives RESULT_OK; the closing transition is
	 * applied after finish.
	 */
	protected void exitSettings(){
		//添加返回值
		this.setResult(Activity.RESULT_OK);
		//加载主题
		PersonalizeSettings.init(this.getApplicationContext());
		//关闭activity
		this.finish();
		//关闭动画
		this.closeArticlePro();
	}
	
	protected void openArticlePro(){
		ActivityTransitions.applyPushLeftIn(this);
	}
	
	protected void closeArticlePro(){
		ActivityTransitions.applyPushRightOut(this);
	}

	/**
	 * A dialog is created only when none is open, so a second call while one is shown is ignored,
	 * including its new stringId.
	 */
	protected void showProgressDialog(int stringId){
		if(this.progressDialog == null){
			this.progressDialog = new LoadingDialog(this);
			this.progressDialog.showLoading();
			this.progressDialog.setLoadingTextResId(stringId);
		}
	}
	
	/**
	 * Clearing the field lets the next showProgressDialog create a fresh dialog; calls with no
	 * dialog open do nothing.
	 */
	protected void dismissProgressDialog(){
		if(this.progressDialog != null){
			this.progressDialog.stopSpin();
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	protected void onSetupHook(){
		// nothing
	}
	
	protected void onReceiveBroadcast(Intent intent){
	}
	
	/**
	 * Returning false keeps getSeparatorView's own height rule; an override returning true leaves
	 * the title height untouched.
	 */
	protected boolean isSeparatorHandled(TextView titleView, View convertView, ViewGroup parent){
		return false;
	}
	
	protected void onResumeHook(){
	}
}
