/*
 * Hosts a two-step guide in one container view and swaps fragments as the current step reports
 * progress through the callback methods. The first step gets the launching intent's extras as
 * arguments and sits on a transparent background. goToSecondStep slides in the second step on
 * white and adds it to the back stack. Login opens a web browser activity for result, and each
 * result is forwarded to whichever step fragment is current. Back presses are ignored, so the
 * guide ends only through finishGuide or finishGuideWithResult.
 */
package com.zalrito.SYLATO_Phone.view.sns.userguide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class UserGuidActivityForSns extends BaseActivity implements SinaLoginCallback {
	public static int requestCodeLogin = 1;
	public static int requestCodeSecond = 2;
	public static  String showGuideKey = "isShowGuide";
	private View guideView;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_guide_main);
		guideView = findViewById(R.id.sns_guide_main);
		// onSaveInstanceState stores nothing, so a recreated activity closes instead of rebuilding
		// its steps.
		if(null != savedInstanceState){
			this.finish();
		}else {
			showFirstStep();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * 显示第一个Fragment
	 */
	private void showFirstStep(){
		guideView.setBackgroundColor(getResources().getColor(R.color.transparent));
		FirstStepFragment firstGuideFragment = new FirstStepFragment();
		// Kept so onActivityResult can pass results to the step now on screen.
		currentFragment = firstGuideFragment;
		Intent intent = getIntent();
		firstGuideFragment.setArguments(intent.getExtras());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace with no back-stack entry, so the first step is the base of the container.
		transaction.replace(R.id.sns_guide_main, firstGuideFragment);
		transaction.commit();
	}
	
	/**
	 * 显示第二个Fragment
	 */
	private void showSecondStep() {
		guideView.setBackgroundColor(Color.WHITE);
		SecondStepFragment secondStepFragment = new SecondStepFragment();
		currentFragment = secondStepFragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.sns_right_in, R.anim.sns_left_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.sns_guide_main, secondStepFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void startSinaLogin() {
		Intent intent = new Intent(UserGuidActivityForSns.this,WebBrowserBaseActivity.class);
		SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(this);
		Bundle bundle = new Bundle();
		ChannelModel channelModel = sinaAccount.getBlock_info();
		// The channel model goes into the nested "bundle" extra only when isAddBlock is true; the
		// login URL is always passed.
		if(sinaAccount.isAddBlock()){
			bundle.putSerializable("channelModel", channelModel);
		}
		intent.putExtra("bundle", bundle);
		intent.putExtra("url", sinaAccount.getLogin_url());
		// The result comes back with requestCodeLogin through onActivityResult, which passes it to
		// the current step fragment.
		startActivityForResult(intent, requestCodeLogin);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(null != currentFragment){
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 引导过程中屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	public void goToSecondStep() {
		showSecondStep();
	}

	@Override
	public void finishGuide() {
		finish();
	}

	@Override
	public void finishGuideWithResult(String result) {
		finishGuide();
	}
}
