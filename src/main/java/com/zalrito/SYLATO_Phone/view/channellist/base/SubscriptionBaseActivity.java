/*
 * Runs a sliding article-list screen for a channel, in either subscribe mode (intent extra msg
 * equal to 1) or normal mode, plus a weibo variant in which the menu never opens. onCreate fixes
 * the mode, and onStart schedules a delayed subscription bar once per instance. onMenuOpened
 * replaces the system options menu with either that bar or the current page's own menu.
 * Subscribing through addChannel broadcasts the channel and leaves subscribe mode, which makes
 * exitActivity report result 1 to the caller. slidingView is shared by all methods and is nulled
 * in onDestroy, and several callbacks check it for null first.
 */
package com.zalrito.SYLATO_Phone.view.channellist.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Adapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.ChannelListCallback;
import com.zalrito.SYLATO_Phone.view.DismissListener;
import com.zalrito.SYLATO_Phone.view.MessageListener;
import com.zalrito.SYLATO_Phone.view.article.old.data.OnDataRefresh;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.ISlidingPage;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IView;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingActivity;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;
import com.zalrito.SYLATO_Phone.view.article.toolbar.order.SubscriptionBaseBar;
import com.zalrito.SYLATO_Phone.view.components.TransitionPopup;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.animation.SlideAnimation;

public class SubscriptionBaseActivity extends SlidingActivity implements OnDataRefresh,IView.ArticleListener , ListToolBar.OnArticleListBarClickReturn,ChannelListCallback,MessageListener{
	/**
	 * True only when the launching intent's msg extra is 1; addChannel clears it, after which
	 * onMenuOpened defers to the current page and onStart no longer schedules the bar.
	 */
	private boolean subscribeMode = true;
	private boolean isWeibo = false;
    /**
     * Raw msg extra, -1 until onCreate reads it (0 if absent); exitActivity compares it with 1 to
     * decide whether to report a result.
     */
    protected int msgType = -1;
    /**
     * Channel handed to each SubscriptionBaseBar this class creates; it stays null unless assigned
     * elsewhere.
     */
    protected ChannelModel channelModel = null;

    /**
     * Package-private so enableMenu can set it; while false, onMenuOpened shows nothing and onStop
     * treats the delayed bar as not yet shown.
     */
    boolean menuEnabled = true;


    /**
     * Pending delayed task from onStart, kept so onStop can remove it from slidingView's queue.
     */
    private Runnable showBarRunnable = null;
    private boolean firstStart = true;

    protected TransitionPopup transitionAnim = null;
    protected ToastBuilder messageToast = null;

    // Shows the subscription toolbar for the given activity.
    static void showSubscriptionBar(SubscriptionBaseActivity activity) {
        SubscriptionBaseBar menuBar = new SubscriptionBaseBar(activity, activity.slidingView);
        menuBar.setChannelModel(activity.channelModel);
        menuBar.setArticleListToolBar(activity);
        menuBar.show();
    }

    // Re-enables the options menu of the given activity.
    static boolean enableMenu(SubscriptionBaseActivity activity) {
        activity.menuEnabled = true;
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing msg extra gives 0, so subscribeMode becomes false; e.g. msg=1 gives subscribe
		// mode, any other value normal mode.
		msgType = this.getIntent().getIntExtra("msg", 0);
		try {
			subscribeMode = msgType == 1;
			String type = this.getIntent().getStringExtra("type");
			// Any other or missing type leaves isWeibo false.
			isWeibo = type == null ?  false : type.equals("weibo");
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

    @Override
	protected void onStart() {
        super.onStart();
        // firstStart is cleared here and set back only when onStop cancels a pending bar, so the
        // bar shows at most once per instance. The menu stays disabled until enableMenu sets it back.
        if(!isWeibo && this.subscribeMode && slidingView!=null && firstStart){
            firstStart = false;
            menuEnabled =false;
            showBarRunnable = new ShowBarRunnable(this);
            slidingView.postDelayed(showBarRunnable,2000);
        }
    }

    @Override
	protected void onStop() {
        super.onStop();
        if(slidingView!=null){
            // Cancels the pending bar so it cannot appear after the activity stops. A cancelled
            // bar is rescheduled by the next onStart.
            slidingView.removeCallbacks(showBarRunnable);
            if(!menuEnabled){
                firstStart = true;
            }
        }
    }

    @Override
    public void closeTransitionAnim() {
        // Requires showTransitionAnim to have run first, since transitionAnim starts null.
        transitionAnim.dismiss();
    }

    @Override
    public void setOnDismissListener(DismissListener dismissListener) {
        if(transitionAnim!=null){
            transitionAnim.setDismissListener(dismissListener);
        }
    }

    @Override
    public void showTransitionAnim() {
        // The slide spans the full screen size from DisplayConfig; each call creates a new popup
        // and replaces the previous reference.
        SlideAnimation slideAnimation = new SlideAnimation(slidingView, this, DisplayConfig.screenWidth, DisplayConfig.screenHeight);
        transitionAnim = new TransitionPopup(this , slidingView);
        transitionAnim.setAnimation(slideAnimation);
        transitionAnim.showPopup();
    }

    @Override
    public void showMessage(String msg) {
        if(this.messageToast!=null){
            if(this.messageToast!=null){
                this.messageToast = null;
            }
        }
        // Each message gets a fresh toast shown for 2000 ms; the previous toast is not dismissed
        // here.
        messageToast = new ToastBuilder(this,msg);
        messageToast.setDuration(2000);
        messageToast.show();
    }

    public void exitActivity(){
        // A result is set only after a subscription: the screen was launched with msg 1, then
        // addChannel cleared subscribeMode, so the result code is 1.
        if(msgType==1 && !subscribeMode){
            setResult(msgType);
        }
        this.finish();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
        ((SYLATOApplication) getApplication()).clearCache();
    }

    @Override
    public void close() {
        finish();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);

    }

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
        // Every path returns false, which tells Android not to show the system options menu; the
        // custom bar or page menu appears instead.
        if(isWeibo || !menuEnabled){
            return false;
        }
		if(subscribeMode){
            SubscriptionBaseBar menuBar = new SubscriptionBaseBar(this , slidingView);
            menuBar.setChannelModel(channelModel);
            menuBar.setArticleListToolBar(this);
            menuBar.show();
        }
        else{
            // Outside subscribe mode the current page must be an ISlidingPage, or the cast throws.
            if(slidingView!=null && slidingView.getCurrIPage()!=null){
                ((ISlidingPage)slidingView.getCurrIPage()).showMenu();
            }
        }
        return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item keeps the options menu non-empty so it can be opened, which is what
        // triggers onMenuOpened.
        menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onBackPressed() {
		exitActivity();
	}

	@Override
	protected void onDestroy() {
        // The view is closed before being nulled, so later callbacks such as OnRefresh skip it
        // through their null checks.
        if (slidingView != null) {
            slidingView.close();
        }
		slidingView=null;
		super.onDestroy();
	}

	@Override
	public void onClickArticleListRefesh() {
	}

	@Override
	public void onClicArticleListReturn() {
		close();
	}

	@Override
	public void clossArticleView() {
	}

    @Override
    public boolean addChannel(ChannelModel channelModel) {
        // Reports success unconditionally: the toast and the mode switch happen without waiting
        // for any reply to the broadcast, which carries type key 10 and the serialized channel.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.provider.add");
        Bundle bundle = new Bundle();
        bundle.putInt("android.intent.action.provider.type.key", 10);
        bundle.putSerializable("android.intent.action.provider.content.key", channelModel);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        this.showToastTip("订阅成功", Gravity.BOTTOM);
        this.subscribeMode = false;
        return true;
    }



    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from any request other than 8 must carry a curPage extra, and the
		// list jumps to that page.
		if(resultCode==1 && requestCode!=8){
			int page = data.getExtras().getInt("curPage");
			slidingView.showPage(page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Adapter getAdatper() {
		return null;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

    @Override
    public void OnRefresh() {
        if (slidingView != null) {
            // Refresh returns the list to page 1.
            slidingView.showPage(1);
        }
    }
}
