/*
 * Hosts the phone login fragment, attaches swipe-back, and reacts when the fragment reports back
 * through the GuideView callbacks. When a login result is reported, it queues a background fetch
 * of the user's profile so it can be stored. Then, depending on the request source and the result
 * code, it may open a web page or post bus events. Finally it closes with a result chosen by the
 * request source. The requestSource value, read from the launching intent, drives both the label
 * returned by getPhone and the closing behaviour.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.OpenEvent;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.sylato.support.swipeback.SwipeBackUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 手机登录页面
 */
public class SnsLoginActivity extends BaseActivity implements GuideView{

	private SnsLoginFragment fragment;
	private Runnable userInfoTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils2.setWindowSecure(getWindow());

		setContentView(R.layout.fragment_layout);
		// A missing extra defaults to 1, which replaces the field initializer of 2, so the
		// initializer only matters before onCreate runs.
		requestSource = getIntent().getIntExtra("requestSource",1);
		
		int id = R.id.fragment_layout;
		// On recreation the fragment saved under "mFragment" is reused; a new one is built and
		// committed only when none comes back, so the container never gets a second copy.
		if (savedInstanceState != null) {
			fragment = (SnsLoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
		}
		if (fragment == null) {
			Bundle args = new Bundle();
			args.putInt("requestSource",requestSource);
			fragment = SnsLoginFragment.newInstance(args);
			// 激活 SnsLoginFragment
			getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
		}
		// 添加滑动返回功能
		SwipeBackUtils.attach(this);
	}

	@Override
	public void setLoading(boolean setFrom) {
		// Only true closes the screen with the push-right-out transition; false does nothing here.
		if(setFrom){
				finish();
				ActivityTransitions.applyPushRightOut(this);
		}
	}

	public int requestSource = 2;

	@Override
	public void showLoginResult(int requestCode,int errorCode,int resultCode,String tip,String loginResult){
        // The fetch and both saves run on the pool rather than the UI thread. The task reference
        // is kept so that onDestroy can pass it to removeTask.
        userInfoTask=new Runnable() {
            @Override
            public void run() {
                SnsUserInfoResult snsUserInfoResult = SnsApiService.getInstance().getUserInfo();
                SnsUserStore.saveShowSnsUser(snsUserInfoResult,SnsLoginActivity.this.getApplicationContext());
                SnsUserStore.saveSnsUser(SnsLoginActivity.this.getApplicationContext(),snsUserInfoResult.getUser());
            }
        };
        ThreadPoolManager.getInstance().postTask(userInfoTask);
		// Source 11 starts the browser first, and finishWithResult then finishes this screen
		// through its case 11, leaving the browser on top.
		if(requestSource == 11){

            openWebBrowser();
		}
		if(resultCode == 27){
			EventBus.getDefault().post(new SnsPlaceholder());
		}
        // Reads the launching intent's extra, so the event is posted only for logins opened with
        // the "ADOpenTypeImp" type.
        if("ADOpenTypeImp".equals(getIntent().getStringExtra("adopentype_binding_key"))){
            EventBus.getDefault().post(new ExtrasEvent(null,"ADOpenTypeImp"));
        }

		finishWithResult();
	}

	@Override
	public String getPhone() {
		String phone =null;
		// Sources 8 and 9 share the label "personal". Any source not listed, such as 6, 7, 10 or
		// 11, returns null.
		if(requestSource == 1){
			phone = "zd";
		}else if(requestSource == 2){
			phone = "setting";
		}else if(requestSource == 3){
			phone = "like";
		}else if(requestSource == 4){
			phone = "myfav";
		}else if(requestSource == 5){
			phone = "dofav";
		}else if(requestSource == 8){
			phone = "personal";
		}else if(requestSource == 9){
			phone = "personal";
		}
		
		return phone;
	}
	
	/**
	 * 登录成功后 做回调
	 */
	public void finishWithResult() {
    	// Source 28 has no case of its own, so after posting OpenEvent it falls to the default
    	// branch and is finished with RESULT_FIRST_USER.
    	if(this.requestSource == 28){
            EventBus.getDefault().post(new OpenEvent());
    	}
    	
    	// Source 1 keeps the screen open with no result set. Sources 10, 11, 12 and 20 hand back
    	// the launching intent as data. Source 7 finishes without calling setResult, so the caller
    	// gets Android's default RESULT_CANCELED.
    	switch (requestSource) {
		case 8:
			setResult(RESULT_FIRST_USER);
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break;
		case 6:
			setResult(RESULT_FIRST_USER);
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break; 
		case 7:
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break;
		case 10:
		case 20:
			setResult(RESULT_FIRST_USER,getIntent());
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break;
		case 11:
		case 12:
			setResult(RESULT_FIRST_USER,getIntent());
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break;
		case 1:
			break;
		default:
			setResult(RESULT_FIRST_USER);
			finish();
			ActivityTransitions.applyPushRightOut(this);
			break;
		}
    	
	}
	private String url;
	private boolean specialAnim;
	private boolean moreSetting;
	private void openWebBrowser(){
		Intent intent = getIntent();
		// If the intent is null, the fields keep their earlier values, which start as null and
		// false.
		if(intent!=null){
			url = intent.getStringExtra("url");
			specialAnim = intent.getBooleanExtra("isSpecialAnim", false);
			moreSetting = intent.getBooleanExtra("isMoreSetting", false);
		}
		HashMap<String, String> paramsMap = ApiParamsUtils.getBaseParams(this,true);
		// The page address is filtered first, and the base request parameters are then appended to
		// it.
		String filteredUrl = UrlParamUtils.filterUrl(url,true);
        Intent browserIntent = new Intent(SnsLoginActivity.this,WebBrowserBaseActivity.class);
        browserIntent.putExtra("url",UrlParamUtils.buildUrl(filteredUrl, paramsMap,false));
		browserIntent.putExtra("isSpecialAnim", specialAnim);
		browserIntent.putExtra("isMoreSetting",moreSetting);
        startActivity(browserIntent);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the hosted fragment unchanged.
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(fragment!=null){
            // Stored under the same key that onCreate reads back on recreation.
            getSupportFragmentManager().putFragment(outState,"mFragment",fragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //退出登录的统计
        AnalyticsManager.getInstance().trackEvent(this, "MobileLoginClose","MobileLoginClose");
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference after removal means a later onDestroy skips the call to
        // removeTask.
        if (userInfoTask!=null) {
            ThreadPoolManager.getInstance().removeTask(userInfoTask);
            userInfoTask =null;
        }

    }
}
