/*
 * Shows a private-message conversation in a pull-to-refresh list. onCreate builds the views,
 * applies ChannelStyle colours and WeiboDimens sizes, creates a ChatHandler and a ChatReceiver
 * bound to this activity, and reads the "letterChat" bundle. When that bundle is present, it
 * starts the refresh indicator and runs LoadLettersTask on the ThreadPoolManager pool. The refresh
 * icon and pull-to-refresh reload the same way. A touch listener on the list closes the screen on
 * a horizontal swipe to the right, or on a downward swipe while the list is touch-scrolling. The
 * reply button opens SendPrivateMessageActivity with the conversation keys gathered here.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SendPrivateMessageActivity;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.LetterChatAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.MyRefreshListView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.OnPullRefreshListener;

/**
 * 私信聊天界面
 */
public class WeiboLetterChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, OnPullRefreshListener {

	/**
	 * Both URLs are copied from the application object in onCreate and forwarded to the reply
	 * screen.
	 */
	private String friendUrl = null;
	private String postUrl = null;
	
	private ChatReceiver refreshReceiver = null;
	
	/**页面控件**/
	private TextView topbarNameTextView = null;
	private ImageView topbarBackImageView = null;
	private ImageView topbarRefreshImageView = null;
	private Button replyButton = null;
	
	MyRefreshListView refreshListView = null;
	ListView listView = null;
	
	/**
	 * Set true when the user starts a touch scroll. Cleared on idle and on any onScroll callback
	 * for a non-empty list. The downward-swipe close in onTouch requires it.
	 */
	public boolean isScrolling = false;// 是否在listView滑动
    
	private ChannelStyle theme = null;// 主题管理类
	
	/**
	 * Supplies the peer name for the title bar, and the pk and author name passed to the reply
	 * screen.
	 */
	ArticlePersonalLetterModel letterModel = null;
	
	AppService appService = null;

	Handler handler = null;
	
	LetterChatAdapter chatAdapter = null;
	
	/**
	 * Obtained lazily on the first touch event and recycled in onDestroy.
	 */
	private VelocityTracker mVelocityTracker;
	
	/**
	 * Upper bound passed to computeCurrentVelocity, taken from the device's scaled maximum fling
	 * velocity.
	 */
	private int mMaximumVelocity;
	
	/**
	 * blockPk and snsPk come from the launch bundle and are passed unchanged to the reply screen.
	 */
	private String blockPk = null;
	String snsPk = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_letter_chat_layout);
		
		//主题
		theme = new ChannelStyle(WeiboLetterChatActivity.this);
		
		// 标题栏
		topbarNameTextView = (TextView) findViewById(R.id.WeiboLetterChatTopbarNameTextView);
		topbarRefreshImageView = (ImageView) findViewById(R.id.WeiboLetterChatTopbarRefreshImageView);
		topbarRefreshImageView.setOnClickListener(WeiboLetterChatActivity.this);
		topbarBackImageView =(ImageView) findViewById(R.id.WeiboLetterChatTopbarBackImageView);
		topbarBackImageView.setOnClickListener(WeiboLetterChatActivity.this);
		replyButton = (Button) findViewById(R.id.weiboLetterChatBottomBarReply);
		replyButton.setOnClickListener(this);
		
		//回复按鈕
		replyButton.setTextColor(theme.replyTextColor);
		replyButton.setBackgroundColor(theme.replyBackgroundColor);
		
		//列表
		refreshListView = (MyRefreshListView) findViewById(R.id.pull_to_refresh_body_view);
		refreshListView.setTextColor(theme.refreshTextColor);
		refreshListView.setBackgroundColor(theme.listBackgroundColor);
		refreshListView.setOnRefreshListener(WeiboLetterChatActivity.this);
		
		listView = (ListView)findViewById(R.id.pull_to_refresh_body_listview);
		listView.setOnTouchListener(WeiboLetterChatActivity.this);
		listView.setDivider(null);
		// A cache colour hint of 0 keeps the list background from being painted over with a solid
		// colour while it scrolls.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);

		listView.setAdapter(null);
		listView.setOnScrollListener(WeiboLetterChatActivity.this);
		listView.setSmoothScrollbarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundColor(theme.listBackgroundColor);
		
		topbarNameTextView.setTextColor(theme.topbarTextColor);
		// ThemeManager.themeColor is a colour resource id, resolved through getResources.
		findViewById(R.id.weibo_letter_chat_title_layout).setBackgroundColor(getResources().getColor(ThemeManager.themeColor));

		//布局大小
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ((LinearLayout)findViewById(R.id.weiboLetterChatBottomBarParentLayout)).getLayoutParams();
		params2.height = WeiboDimens.bottomBarHeight;
		
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ((LinearLayout)findViewById(R.id.weibo_letter_chat_title_layout)).getLayoutParams();
		params3.height = WeiboDimens.titleBarHeight;
				
		replyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.replyTextSize);
		
		appService = AppService.getInstance();
		// Both are bound to this activity. The receiver is registered in onStart and unregistered
		// in onStop.
		handler = new ChatHandler(this);
		refreshReceiver = new ChatReceiver(this);
		
		//获取信息
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getBundleExtra("letterChat");
			if(bundle != null){
				
				// The two keys come from the bundle, but postUrl and friendUrl are read from the
				// application object.
				blockPk = bundle.getString("pk");
				snsPk = bundle.getString("snsPk");
				letterModel = (ArticlePersonalLetterModel) bundle.getSerializable("ArticlePersonalLetterModel");
				SYLATOApplication application = ((SYLATOApplication)this.getApplication());
				postUrl = application.getPostUrl();
				friendUrl = application.getFriendUrl();
				topbarNameTextView.setText(letterModel.getAuther_name());
				
				//加载信息
				refreshListView.startRefreshing();
				loadLetters();
			}
		}
		
		//滑动速度
		mMaximumVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
	}
	
	// 刷新，供其它类使用
	public final void refreshList() {
		// Only starts the list's refresh indicator. It does not call loadLetters itself.
		refreshListView.startRefreshing();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// 注册聊天接收器
		IntentFilter filter = new IntentFilter();
		// ChatReceiver gets broadcasts with this action only while the activity is between onStart
		// and onStop.
		filter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		registerReceiver(refreshReceiver, filter);
	}

	// 异步加载聊天数据
	public final void loadLetters(){
		// The task holds this activity and runs on the shared pool, off the main thread.
		ThreadPoolManager.getInstance().execute(new LoadLettersTask(WeiboLetterChatActivity.this));	
	}
	
	
	@Override
	protected void onDestroy() {
		
		friendUrl = null;
		postUrl = null;
		
		if(mVelocityTracker != null){
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Balances the registerReceiver call in onStart, so each start and stop pair registers
		// exactly once.
		unregisterReceiver(refreshReceiver);
		super.onStop();
	}

	@Override
	public void onBackPressed(){
		finishWithAnimation();
	}
	
	/**
	 * The ACTION_DOWN position, used on ACTION_UP to measure the swipe distance.
	 */
	int downX = 0,downY = 0;
	boolean isMoved  =false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(mVelocityTracker==null){
			mVelocityTracker = android.view.VelocityTracker.obtain();
		}
		 // Every event is fed to the tracker so the velocity computed on ACTION_UP covers the
		 // whole gesture.
		 mVelocityTracker.addMovement(event);//将event追加到跟踪器以计算速度。        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            downY = (int) event.getY();
            isMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
        	// Velocity is computed in pixels per second and capped at mMaximumVelocity.
        	mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            // A right swipe needs more than 70 px of movement to the right and less than 50 px
            // vertical drift. For example, down at (100,200) and up at (180,230) gives dx=80 and
            // dy=30, so the screen closes. Up at (180,260) gives dy=60, so it does not.
            if (70 < Math.abs(event.getX() - downX) && event.getX() - downX > 0
                    && 50 > Math.abs(event.getY() - downY)) {
                // 判断是否向右滑动
            	finishWithAnimation();
            	break;
            }
            // The same thresholds apply with the axes swapped, downward only, and only while
            // isScrolling is still true.
            if(isScrolling && 70 < Math.abs(event.getY() - downY) && event.getY() - downY > 0
                    && 50 > Math.abs(event.getX() - downX)){
            	finishWithAnimation();
            }
            
            break;
		}
		// Returning false leaves the event unconsumed, so the ListView still scrolls and handles
		// clicks.
		return false;
	}
	
	private void finishWithAnimation(){
		appService = null;
		finish();
		// Applying the transition right after finish gives this screen its back-style exit
		// animation.
		overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WeiboLetterChatTopbarRefreshImageView:{
			refreshListView.startRefreshing();
			loadLetters();
			break;
		}
		case R.id.WeiboLetterChatTopbarBackImageView:
			finishWithAnimation();
			break;
		
		case R.id.weiboLetterChatBottomBarReply:{
			String postUrl = this.postUrl;
			String pk = letterModel.getPk();
			String autherName = letterModel.getAuther_name();
			String frUrl = friendUrl;
			
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("pk", pk);
			mBundle.putString("block_pk",blockPk);
			mBundle.putString("postUrl", postUrl);				
			mBundle.putString("autherName", autherName);
			mBundle.putString("friendUrl", frUrl);
			mBundle.putString("snsPk", snsPk);
			mBundle.putBoolean("isVisble", false); //私信
			intent.setClass(this, SendPrivateMessageActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);			
			overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
		}
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A FLING state leaves isScrolling unchanged. Only IDLE clears the flag and only
		// TOUCH_SCROLL sets it.
		if (SCROLL_STATE_FLING != scrollState) {
			if (SCROLL_STATE_IDLE == scrollState) {
				isScrolling = false;
			} else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
				isScrolling = true;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		 // Any scroll callback on a non-empty list clears the flag. So isScrolling stays true
		 // mainly between a touch-scroll start and the next onScroll call.
		 if (totalItemCount > 0) {
			isScrolling = false; 
		}
	}

	@Override
	public final void onPullToRefresh() {
		// Runs the same background load as the refresh icon.
		loadLetters();
	}

}
