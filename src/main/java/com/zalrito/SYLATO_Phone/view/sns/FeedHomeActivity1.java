/*
 * Hosts the social feed screen: a content area holding one fragment at a time, and a bottom tab
 * bar fragment that reports taps back here through onTabSelected. A tab tap swaps the content for
 * a home popup, a friend list, the user's own feed or messages. A new fragment is created only
 * when the current one is of another type. The tab and content fragment are saved so they come
 * back after recreation. The action bar back button and the back key pop the fragment back stack
 * first, and finish with a slide animation once it is empty.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUnreadModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseSkinFragment;
import com.zalrito.SYLATO_Phone.view.components.feedstate.FeedStateHolder;

/**
 * 描述: 社交Feed信息首页活动<br/>
 * 功能: 底部导航,为SNS未读消息首页<br/>
 */
public class FeedHomeActivity1 extends BaseActivity implements FeedRequestListener,FeedTabListener{
	/**
	 * The fragment shown in R.id.menu_content; it also receives forwarded activity results, title
	 * clicks and skin switches.
	 */
	BaseSkinFragment currentFragment=null;
	private FeedBottomMenuFragment bottomMenuFragment=null;
	private View menuContentView=null;
	/**
	 * Tab the content area currently shows; a tab event equal to it is ignored.
	 */
	private FeedTab currentTab=FeedTab.isHome;
	/**
	 * True from onSaveInstanceState until the next onResume or onCreate; onDestroy uses it to keep
	 * FeedStateHolder when state was saved before the destroy.
	 */
	private boolean stateSaved=false;
	//处理tab切换快速点击问题
	Runnable updateTabRunnable=new FeedTabUpdateRunnable(this);
	@Override
	protected void onCreate(Bundle arg0) {
		// The pixel format is set before super.onCreate, and the background is made transparent
		// right after.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(arg0);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.feed_home_main);
		menuContentView=findViewById(R.id.menu_content);
		// On recreation the content fragment comes back from the fragment manager under key
		// mContent and the tab under currentTab; a missing tab keeps the default isHome.
		if(arg0!=null){
			currentFragment=(BaseSkinFragment)getSupportFragmentManager().getFragment(arg0, "mContent");
			FeedTab savedTab=(FeedTab)arg0.getSerializable("currentTab");
			if(savedTab!=null){
				currentTab=savedTab;
			}
		}
		
		// First launch, or no saved fragment: start on the home popup built from the launch
		// intent.
		if (currentFragment==null) {
			currentFragment=createHomeFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, currentFragment).commit();
		//底部导航
		bottomMenuFragment=new FeedBottomMenuFragment();
		bottomMenuFragment.setTabListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_bottom, bottomMenuFragment).commit();
		stateSaved=false;
	}
	/**
	 * 保存当前内容fragment，并标记状态已保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved=true;
		// These keys must match the ones read back in onCreate.
		getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
		outState.putSerializable("currentTab", currentTab);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		stateSaved=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Held feed state is dropped only when no state save came before this destroy.
		if(!stateSaved){
			FeedStateHolder.clear();
		}
	}
	
	/**创建首页
	 */
	private BaseSkinFragment createHomeFragment() {
		// The unread-message model comes from the launch intent's ARG_UNREND_MSG_KEY extra, and
		// ARG_HOME_ACTIVITY_KEY is set to true in the fragment's arguments.
		TipPopup tipPopupFragment=TipPopup.newInstance((SnsUnreadModel)this.getIntent().getParcelableExtra("ARG_UNREND_MSG_KEY"));
		tipPopupFragment.getArguments().putBoolean("ARG_HOME_ACTIVITY_KEY", true);
		return tipPopupFragment;
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the content fragment, not to the bottom bar.
		if(this.currentFragment!=null){
			this.currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public final void startRequest(String value) {
		// MessageFragment instances created in onTabSelected call back into this method through
		// setRequestListener.
		new FeedRequestTask(value,true,this).execute(new Void[0]);
	}
	public void onClick(View v) {
		if (v!=null) {
			switch(v.getId()){
				case R.id.actionbar_back_clickv:
					// Both branches end in pop-or-finish; a content fragment that is not a
					// TipPopup takes the path through handleBackKey.
					if (this.currentFragment!=null&&this.currentFragment instanceof TipPopup) {
						this.popBackStackOrFinish();
					}else{
						handleBackKey();
					}
					break;
				case R.id.actionbar_title:
					if ((this.currentFragment!=null)&&(this.currentFragment instanceof TipPopup)) {
						((TipPopup)this.currentFragment).onTitleClick();
					}
					break;
			}
		}
	}
	//处理返回键   return 是否已消费该返回操作
	private boolean handleBackKey(){
		boolean needSystemPopBackAction=true;
		// Returns true after popping a back stack entry and false after finishing; onKeyUp
		// consumes the key only on true.
		if(this.getSupportFragmentManager().getBackStackEntryCount()>0){
			this.popBackStackOrFinish();
			needSystemPopBackAction=true;
		}else{
			this.finishWithAnimation();
			needSystemPopBackAction=false;
		}
		return needSystemPopBackAction;
	}
	private void popBackStackOrFinish() {
		//判断堆栈
		if(this.getSupportFragmentManager().getBackStackEntryCount()>0){
			// Example: with two entries on the back stack one press leaves one; with none the
			// activity finishes.
			this.getSupportFragmentManager().popBackStack();
		}else{
			this.finishWithAnimation();
		}
	}
	private void finishWithAnimation(){
		this.finish();
		// Runs right after finish so this exit animation replaces the default transition.
		overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
	}
	@Override
	public final void onTabSelected(FeedTabEvent event) {
		if(event!=null){
			//防止快速点击
			menuContentView.removeCallbacks(updateTabRunnable);
			BaseSkinFragment tempFragment=null;
			// Selecting the tab already shown does nothing, not even re-selecting it in the bar.
			if (event.tab!=this.currentTab) {
				switch(event.tab){
					case isHome:
						//检查当前是否为首页
						if(!(this.currentFragment instanceof TipPopup)){
							tempFragment=this.createHomeFragment();
							((TipPopup)tempFragment).prepareHome();
						}
						if(bottomMenuFragment!=null){
							bottomMenuFragment.selectTab(event.tab);
						}
						this.currentTab=FeedTab.isHome;
						break;
					case isFriend:
						//检查当前是否为好友
						if(!(this.currentFragment instanceof FriendFragment)){
							tempFragment=FriendFragment.newInstance(AppSettings.getInstance(this).getUid());
							tempFragment.getArguments().putBoolean("ARG_HOME_ACTIVITY_KEY", true);
						}
						if(bottomMenuFragment!=null){
							bottomMenuFragment.selectTab(event.tab);
						}
						this.currentTab=FeedTab.isFriend;
						break;
					case isMyFeed:
						if(!(this.currentFragment instanceof MyFeedFragment)){
							tempFragment=MyFeedFragment.newInstance(SnsUserStore.getSnsUser(this));
							tempFragment.getArguments().putBoolean("ARG_HOME_ACTIVITY_KEY", true);
						}
						if(bottomMenuFragment!=null){
							bottomMenuFragment.selectTab(event.tab);
						}
						this.currentTab=FeedTab.isMyFeed;
						break;
					case isMessage:
						if(!(this.currentFragment instanceof MessageFragment)){
							tempFragment=MessageFragment.newInstance();
							((MessageFragment)tempFragment).setRequestListener(this);
							tempFragment.getArguments().putBoolean("ARG_HOME_ACTIVITY_KEY", true);
						}
						if(bottomMenuFragment!=null){
							bottomMenuFragment.selectTab(event.tab);
						}
						this.currentTab=FeedTab.isMessage;
						break;
				}
				//替换当前第二层fragment
				if (tempFragment!=null) {
					currentFragment=tempFragment;
					getSupportFragmentManager().beginTransaction().replace(R.id.menu_content,currentFragment).commit();
				}
				// Posted to the content view, so the update runs on a later pass of the main
				// thread's message queue.
				menuContentView.post(updateTabRunnable);
			}
		}
	}
	boolean keyPressed=false;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onKeyUp handles the back key only after this activity has received a key down.
		keyPressed=true;
        return super.onKeyDown(keyCode, event);
    }
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyPressed){
            switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	                //结束本activity或回退第二层fragment
	            	if (handleBackKey()) {
						return true;
					}
	                break;
            }
    	}
        return super.onKeyUp(keyCode, event);
    }
	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		// A skin switch is passed on to both the content fragment and the bottom bar fragment.
		if (this.currentFragment!=null) {
			this.currentFragment.switchAppSkin();
		}
		if(this.bottomMenuFragment!=null){
			this.bottomMenuFragment.switchAppSkin();
		}
	}
}
