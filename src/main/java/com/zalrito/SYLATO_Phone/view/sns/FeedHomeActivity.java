/*
 * Main social feed screen with three tabs: home, friends and my feed. The tab content goes in
 * menu_content, and a FeedBottomBar goes in menu_bottom. The current content fragment is saved
 * under "mContent" and restored on recreation, and the tab is inferred from the restored
 * fragment's type. onTabChanged replaces the content when the chosen tab differs, keeps the bottom
 * bar in sync and posts hideTask afterwards. Back handling pops the fragment back stack first and
 * leaves the activity with a push-right transition only when that stack is empty.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUnreadModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

public class FeedHomeActivity extends BaseActivity implements FeedTabListener {

	/**
	 * Defaults to home, which matches the fragment built when nothing is restored.
	 */
	private FeedTab currentTab = FeedTab.isHome;
	/**
	 * True only between onSaveInstanceState and the next onCreate or onResume. onDestroy uses it
	 * to decide whether to release the image loader.
	 */
	private boolean stateSaved = false;
    private FeedBottomBar bottomBar;
    private View menuContent;
    Runnable hideTask = new FeedHomeHideTask(this);
    BaseContentFragment currentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window pixel format is set before super.onCreate.
    	this.getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        
        this.initViews(savedInstanceState);

        stateSaved = false;
    }
    
    private void initViews(Bundle savedInstanceState) {
    	this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	
        setContentView(R.layout.feed_home_main);
        menuContent = findViewById(R.id.menu_content);
        
        if(null != savedInstanceState) {
        	// The fragment manager re-creates the saved fragment; it is fetched by the same
        	// "mContent" key used in onSaveInstanceState.
        	currentFragment = (BaseContentFragment)getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        
        // A restored FeedHomeFragment keeps the default tab, so only the other two types need to
        // change currentTab.
        if(null == currentFragment){
        	currentFragment = createHomeFragment();
        } else if(currentFragment instanceof FeedProfilesFragment) {
        	currentTab = FeedTab.isFriend;
        } else if(currentFragment instanceof FeedMyFeedFragment) {
        	currentTab = FeedTab.isMyFeed;
        }
        
    	getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, currentFragment).commit();
    	
        bottomBar = new FeedBottomBar();
        bottomBar.setTabListener(this);
        
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_bottom, bottomBar).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        stateSaved = true; 
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // The image loader is released only when the activity is destroyed without a save after
        // its last resume, so a destroy that follows onSaveInstanceState keeps it.
        if(!stateSaved) {
        	ImageLoaderHelper.release();
        }
    }
    
    /**
     * All three factory methods add "ARG_HOME_ACTIVITY_KEY" to the bundle set by newInstance. This
     * requires newInstance to have set arguments, since getArguments() would otherwise be null.
     */
    private BaseContentFragment createMyFeedFragment() {
    	SnsUserModel user = SnsUserStore.getSnsUser(this);
		FeedMyFeedFragment myfeedFragment = FeedMyFeedFragment.newInstance(user, 1, false);
		Bundle args = myfeedFragment.getArguments();
		args.putBoolean("ARG_HOME_ACTIVITY_KEY", true);
		return myfeedFragment;
    }
    
    private BaseContentFragment createFriendFragment() {
		FeedProfilesFragment fragment = FeedProfilesFragment.newInstance(AppSettings.getInstance(this).getUid());
		Bundle args = fragment.getArguments();
		args.putBoolean("ARG_HOME_ACTIVITY_KEY", true);
		return fragment;
    }
    
    private BaseContentFragment createHomeFragment() {
    	// The unread model comes from the launching intent and is null if that extra is absent.
    	SnsUnreadModel unread = getIntent().getParcelableExtra("ARG_UNREND_MSG_KEY");
		FeedHomeFragment fragment = FeedHomeFragment.newInstance(unread);
		Bundle args = fragment.getArguments();
		args.putBoolean("ARG_HOME_ACTIVITY_KEY", true);
		return fragment;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the visible fragment, because the results arrive at the activity.
		if(!(null == currentFragment)) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClick(View v) {
        if(null == v) {
            return;
        }
        switch(v.getId()) {
        case R.id.actionbar_back_clickv:
        	// Both branches pop the back stack when it is not empty and otherwise exit the
        	// activity. They differ only in handleBack's return value, which is ignored here.
        	if((null != currentFragment) && (currentFragment instanceof FeedHomeFragment)) {
        		popOrExit();
        	} else {
        		handleBack();
        	}
        	break;
        case R.id.actionbar_title:
        	if((null != currentFragment) && (currentFragment instanceof FeedHomeFragment)) {
        		((FeedHomeFragment)currentFragment).scrollToTop();
        	}
        	break;
        }
    }
    
    /**
     * Returns true when a back stack entry was popped, and false after it has called exitActivity.
     */
    private boolean handleBack() {
    	if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popOrExit();
            return true;
        }
    	exitActivity();
    	return false;
    }
    
    private void popOrExit() {
    	if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
    	
    	exitActivity();
    }
    
    void exitActivity() {
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

	@Override
	public void onTabChanged(FeedTabEvent e) {
		if(null == e) {
			return;
		}
		
		// Any pending hideTask is cancelled first, including when the tab is unchanged and the
		// method returns early.
		menuContent.removeCallbacks(hideTask);
		
		BaseContentFragment fromFragment = null;
		
		// Choosing the current tab again does nothing more, so hideTask is not posted again.
		if(e.tab == currentTab) {
			return;
		}
		// Each case builds a new fragment only if the current one is not already of that tab's
		// type. For example, going from home to friends finds a FeedHomeFragment, so it builds a
		// FeedProfilesFragment and replaces the content.
		switch(e.tab) {
		case isHome:
			if(!(currentFragment instanceof FeedHomeFragment)) {
				fromFragment = createHomeFragment();
				FeedHomeFragment homeFragment = (FeedHomeFragment)fromFragment;
				homeFragment.setFromTabSwitch(false);
			}
			if(null != bottomBar) {
				bottomBar.setTab(e.tab);
         	}
			currentTab = FeedTab.isHome;
			break;
		case isFriend:
			if(!(currentFragment instanceof FeedProfilesFragment)) {
				fromFragment = createFriendFragment();
			}
			if(null != bottomBar) {
				bottomBar.setTab(e.tab);
         	}
			currentTab = FeedTab.isFriend;
			break;
		case isMyFeed:
			if(!(currentFragment instanceof FeedMyFeedFragment)) {
				fromFragment = createMyFeedFragment();
			}
			if(null != bottomBar) {
				bottomBar.setTab(e.tab);
         	}
			currentTab = FeedTab.isMyFeed;
			break;
		}
		
		if(null != fromFragment) {
			currentFragment = fromFragment;
    		getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, currentFragment).commit();
    	}
		
		// Posted so it runs after the transaction above has been queued on the main thread.
		menuContent.post(hideTask);	
	}
	
    /**
     * Set on any key down; onKeyUp handles back only after a down seen by this activity.
     */
    boolean keyPressed = false;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	keyPressed = true;
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyPressed) {
    		int key = event.getKeyCode();
    		switch(key) {
    		case KeyEvent.KEYCODE_BACK:
    			// The back key is consumed only when a back stack entry was popped. After an exit,
    			// super.onKeyUp still receives the event.
    			if(handleBack()) {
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
		if (null != this.bottomBar) {
			bottomBar.switchAppSkin();
		}
	}
}
