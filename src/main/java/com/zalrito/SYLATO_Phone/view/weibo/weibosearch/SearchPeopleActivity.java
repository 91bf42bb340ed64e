/*
 * Shows a list of people matching a search keyword, with a spinning loader until the first page
 * arrives, load-more paging near the bottom and a swipe-down gesture to close. onCreate styles the
 * views and reads keywords, url and snsPk from the Intent. It then creates the Handler and submits
 * the first search task to the shared thread pool. The package-visible helpers showListView,
 * setAdapterData, appendAdapterData and hideFooter, and the package-visible fields, can be reached
 * from other code in this package. onScroll records visible positions, onScrollStateChanged uses
 * them to request a further page from nextPageUrl, and tapping a row opens the person's profile
 * URL in the in-app browser with account parameters appended.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFansResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.PeopleAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.ArrayList;

/**
 * One instance is the click, touch, scroll and item-click listener, so every back-button and list
 * event lands in the methods below.
 */
public class SearchPeopleActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/** 返回按键 */
	private ImageView backButton = null;
	/** 用户搜索列表 */
	ListView listView = null;
	/** 顶部的Title */
	private TextView titleView = null;
	/** 加载的View */
	LinearLayout loadingLayout = null;
	/** 加载的动画的Image */
	ImageView loadingImage = null;
	/** 自定义的Adapter */
	PeopleAdapter adapter = null;
	/** 关键字 */
	String keywords = null;
	/** 通用地址 */
	String url = null;
	/** Handler */
	Handler handler = null;
	/** 动画 */
	private RotateAnimation loadingAnimation = null;
	/** AppService */
	AppService appService = null;

	/** 用户搜索的Result */
	AppGetArticleFansResult fansResult = null;
	/** 加载更多时的Url */
	String nextPageUrl = null;
	/**
	 * Colour set built once in onCreate and read there for the backgrounds, the title text and the
	 * hint text.
	 */
	private ChannelStyle theme = null;
	/** 当前snsPk */
	String snsPk = null;

	/** 当前是否可以刷新 */
	boolean canLoadMore = true;
	/*==================================
	 * 判断list是否滑动到了底部
	 ==================================*/
	/**
	 * 当前第一个可见的位置
	 */
	int firstVisibleItem = 0;
	/**
	 * 当前最后一个可见的位置
	 */
	int lastVisibleItem = 0;
	/**
	 * list中Item的总数量
	 */
	int totalItemCount = 0;
	//==========================================

	/** Footer容器 */
	private LinearLayout footerView;
	/** 加载更多的标签 */
	private TextView footerLoadingText;

	/**
	 * 停止加载动画，隐藏加载布局并显示列表
	 */
	void showListView() {
		// Stops the endlessly repeating rotation started in onCreate before the loader is hidden.
		loadingImage.clearAnimation();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 用新数据创建Adapter并设置到列表
	 */
	void setAdapterData(ArrayList<ArticleWriterModel> list) {
		// A new adapter replaces any previous one, which also returns the list to the top, so this
		// suits only the first page; later pages go through appendAdapterData.
		adapter = new PeopleAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * 隐藏列表Footer
	 */
	void hideFooter() {
		setFooterVisible(false);
	}

	/**
	 * 向Adapter追加加载更多的数据
	 */
	void appendAdapterData(ArrayList<ArticleWriterModel> list) {
		// Needs setAdapterData to have run first; until then adapter is null.
		adapter.appendData(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_people_activity);

		theme = new ChannelStyle(this);
		appService = AppService.getInstance();
		final View root = findViewById(R.id.search_people_activity_title_layout);
		// The title bar takes the app-wide theme colour resource, while the content area takes the
		// channel background colour.
		root.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
		final View body = findViewById(R.id.search_people_activity_content_layout);
		body.setBackgroundColor(theme.backgroundColor);
		backButton = (ImageView) findViewById(R.id.searchPeopleBackbtn);
		backButton.setImageResource(R.drawable.selector_weibo_back_btn);

        //配置加载更多的Footer布局容器
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.weibo_list_footer, null);
        footerView.setBackgroundColor(theme.backgroundColor);
        footerLoadingText = (TextView) footerView.findViewById(R.id.weibo_list_footer_loading_text);
        footerLoadingText.setText(getString(R.string.refreshing));
        footerLoadingText.setTextColor(theme.hintTextColor);
        footerLoadingText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		listView=(ListView) findViewById(R.id.searchPeopleListView);
        listView.setDivider(null);
        // The footer is added before any adapter is set, which older ListView versions require; it
        // is the bar shown while a further page loads.
        listView.addFooterView(footerView);
		listView.setFadingEdgeLength(0);
		// List touches go to onTouch, which watches for the swipe-down-to-close gesture.
		listView.setOnTouchListener(this);

		/*================================
		 * 设置ListView的事件监听
		 ===============================*/
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		titleView=(TextView) findViewById(R.id.searchPeopleTitle);
		titleView.setTextColor(theme.titleTextColor);
		loadingLayout=(LinearLayout) findViewById(R.id.searchPeopleloadingLayout);
		loadingImage = (ImageView) findViewById(R.id.searchPeopleLoadingImage);
		TextView loadingText = ((TextView) findViewById(R.id.searchPeopleLoadingText));
		loadingText.setTextColor(theme.hintTextColor);
		backButton.setOnClickListener(this);
		/* 加载动画 */
		loadingAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One full turn every 800 ms at constant speed around the image centre, repeated until
		// showListView clears it.
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(800);
		loadingAnimation.setFillAfter(true);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingImage.startAnimation(loadingAnimation);

		// ***********************//
		// 设置adjust pan适配的代码*//
		// ***********************//
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.titleTextSize);
		// These casts assume the back button sits in a RelativeLayout and the title bar in a
		// LinearLayout; any other parent throws ClassCastException.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		param.height = WeiboDimens.backButtonSize;
		param.width = WeiboDimens.backButtonSize;
		backButton.setLayoutParams(param);
		final ViewGroup root1 = (ViewGroup) findViewById(R.id.search_people_activity_title_layout);
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) root1.getLayoutParams();
		// The title bar's params object is changed in place without setLayoutParams; this runs in
		// onCreate before the first layout pass, so the new height is still used.
		param1.height= WeiboDimens.titleBarHeight;
		//***********************************************************//

		// 获取传递过来的参数
		Intent intent = getIntent();
		// Without an Intent, keywords, url and snsPk stay null and the title stays empty, but the
		// search task is still submitted.
		if (intent != null) {
			// 获取关键字
			keywords = intent.getStringExtra("keywords");
			// 获取请求的URL
			url = intent.getStringExtra("url");
			// 获取当前用户snsPk
			this.snsPk = intent.getStringExtra("snsPk");

			// 设置关键字标题
			titleView.setText(keywords);
			titleView.requestFocus();
		}
		// 初始化Handler
		handler = new PeopleSearchHandler(this);
		// 请求获取用户搜索列表
		ThreadPoolManager.getInstance().execute(
				new PeopleSearchTask(this));
        // Device maximum fling speed, used in onTouch to cap the measured velocity.
        maxFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onDestroy() {
		// The tracker is obtained only on the first touch, so it can be null here; it is nulled
		// after recycling so nothing reuses a released tracker.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		super.onDestroy();
	}

    /**
     * 显示或隐藏列表Footer
     * @param visible 是否显示
     */
    final void setFooterVisible(boolean visible){
        // Visibility is written only when it actually changes.
        if(visible){
            if(footerView.getVisibility()!=View.VISIBLE){
                footerView.setVisibility(View.VISIBLE);
            }
        }else{
            if(footerView.getVisibility()!= View.GONE){
                footerView.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * 实现返回按键
	 */
	@Override
	public void onBackPressed() {
		// Back key and back button both go through exitActivity, so both use the same slide-back
		// animation.
		exitActivity();
	}

	/**
	 * 实现监听事件
	 */
	@Override
	public void onClick(View v) {
		// Only backButton registers this listener, so any click here means close.
		exitActivity();
	}

	/**
	 * 退出的动画效果
	 */
	private void exitActivity() {
		// overridePendingTransition is called right after finish so this pair replaces the default
		// closing animation.
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1,
				R.anim.a_back_b_of_out_1);
	}

	/**
	 * 列表滑动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 设置当前第一个可见的位置
		this.firstVisibleItem = firstVisibleItem;
		// 设置当前最后可见的位置
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		// 设置虚拟的总数量
		this.totalItemCount = totalItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops within three rows of the end. Example: first visible 17 with
		// 6 visible gives lastVisibleItem 23; with totalItemCount 25, which counts the footer, 23
		// >= 22, so a load is considered.
		if (SCROLL_STATE_IDLE == scrollState
				&& lastVisibleItem >= totalItemCount - 3 && canLoadMore) {
			// 设置不可以下一次加载更多
			canLoadMore = false;

			// The flag is cleared even when nextPageUrl is null; then no task starts and the
			// footer is left as it was.
			if (nextPageUrl != null) {

                // The footer is shown before the task is submitted, so the loading bar is up while
                // the next page is fetched.
                this.setFooterVisible(true);
				ThreadPoolManager.getInstance().execute(
						new PeopleLoadMoreTask(this));
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item from the adapter leads to no navigation at all.
		ArticleWriterModel headModel = (ArticleWriterModel) adapter.getItem(position);
		if(headModel!=null) {
			// This local url shadows the field url that holds the search address.
			String url = headModel.getAuther_profile_url();
			// 跳转WebBrowserBaseActivity
			Intent intent = new Intent(this, WebBrowserBaseActivity.class);
			//优化后的url地址
			String realWeiboUrl = null;
			//现改为自动拼接suid,sucode参数
			//采用StringBuffer拼接
			StringBuffer sb = null;
			//当url为空时，不拼接参数
			if (TextUtils.isEmpty(url) == false) {
				//增加会员的suid和sucode
				sb = new StringBuffer(url);
				//获取账号资料
				SocialAccountBindModel accountModel = SocialAccountUtils.getBindAccountByPk(this
						.getApplicationContext(),
						snsPk);
                // Without a bound account for snsPk, the profile URL is used unchanged. Examples
                // with suid A and sucode B: /p becomes /p?_suid=A&_sucode=B, /p? becomes
                // /p?_suid=A&_sucode=B, and /p?x=1 becomes /p?x=1&_suid=A&_sucode=B.
                if (accountModel != null) {
                    String suid = accountModel.getSuid();
                    String sucodeString = accountModel.getSucode();
                    //当包含?时
                    if (url.contains("?")) {
                        //当以?结尾时
                        boolean isEnd = url.endsWith("?");
                        if (isEnd) {
                            sb.append("_suid=").append(suid).append("&_sucode=").append(sucodeString);
                        } else {
                            sb.append("&_suid=").append(suid).append("&_sucode=").append(sucodeString);
                        }
                    } else {
                        //当不包含？时
                        if (url.contains("?") == false) {
                            sb.append("?_suid=").append(suid).append("&_sucode=").append(sucodeString);
                        }
                    }
                }
				realWeiboUrl = sb.toString();
			}
			// An empty profile URL leaves realWeiboUrl null, and the browser is still started with
			// that null extra.
			intent.putExtra("url", realWeiboUrl);
			intent.putExtra("snsPk", this.snsPk);
			// 跳转
			startActivityForResult(intent, 0);
			// Forward slide pair, the counterpart of the back animation used when closing.
			overridePendingTransition(R.anim.a_to_b_of_in_1,
					R.anim.a_to_b_of_out_1);
		}
	}

	//用来侦听手指滑动事件
	private int touchDownX = 0;
	private int touchDownY = 0;//滑动事件的Y值
	/**
	 * Obtained on the first touch, reused for later gestures and released in onDestroy.
	 */
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	int lastTouchX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event is fed in, so the velocity read on ACTION_UP reflects the whole gesture.
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownX = (int) event.getX();
				touchDownY = (int) event.getY();
				lastTouchX = touchDownX;
				break;
			}
			case MotionEvent.ACTION_UP: {
				VelocityTracker velocityTracker = this.velocityTracker;
				// A unit of 1000 gives pixels per second, capped at the device fling maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				int action2x = (int) event.getX();//UP的X值
				// Closing needs all of these: a downward move over a tenth of the screen height,
				// sideways drift under a fifth of the width, the list at its first row, and
				// downward speed above 1000 px/s. Example on a 1080x1920 screen: a 250 px drop
				// with 100 px drift at 1500 px/s closes, while a 150 px drop does not.
				float disY = event.getY() - touchDownY;//Y值的移动距离
				//列表在顶部时，向下快速滑动超过屏幕高度的1/10且横向移动小于屏幕宽度的1/5，则退出
				if ((Math.abs(disY) > (DisplayConfig.screenHeight/10))
						&& (event.getY() - touchDownY) > 0
						&& (DisplayConfig.screenWidth/5) > Math.abs(action2x - touchDownX)
						&& listView.getFirstVisiblePosition() <=0
						&& velocityY>1000) {
					// Same close and animation as exitActivity, written inline.
					finish();
					overridePendingTransition(R.anim.a_back_b_of_in_1,
							R.anim.a_back_b_of_out_1);
				}
                break;
			}
		}
		// Returning false leaves the event to the ListView, so scrolling and item clicks still
		// work.
		return false;
	}
}
