/*
 * Shows articles matching a search keyword, with a spinning loader until the first page arrives,
 * load-more paging near the bottom and a swipe-down gesture to close. onCreate styles the views
 * and reads keywords, url and snsPk from the Intent. It builds a Handler, passes it to a new
 * SearchWeiboPresenter and gives the presenter the three Intent values through init. Only then
 * does it submit the first search task, which holds the presenter, to the shared thread pool. The
 * adapter is built over the presenter, and the package-visible helpers initAdapter, showListView,
 * hideFooter and notifyAdapter can be reached from other code in this package. Tapping an article
 * passes channel, share and article data through the Application object to the detail screen.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboAdapter2;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboDetailActivity;

import java.util.List;

//Weibo关键字的搜索页面
public class SearchWeiboActivity extends BaseActivity implements View.OnClickListener ,
        View.OnTouchListener ,AbsListView.OnScrollListener , AdapterView.OnItemClickListener { 

	/** 回退按钮 */
	private ImageView backButton = null;
	/**
	 * Kept as a field so onCreate can colour it and later change its height.
	 */
	private View titleLayout = null;
	/** Weibo搜索列表 */
	ListView listView = null;
	/** Title文字 */
	private TextView titleView = null;
	/** Loading的布局  */
	LinearLayout loadingLayout = null;
	/** Loading的Image */
	ImageView loadingImage = null;
	/** Keywords */
	private String keywords = null;
	/** Url */
	private String url = null;
	/** 自定义Adapter */
	WeiboAdapter2 adapter = null;
	/**
	 * Given to the presenter when it is built, and set to null in onDestroy.
	 */
	private Handler handler = null;
	/** Loading动画 */
	private RotateAnimation loadingAnimation = null;
	/** 主题 */
	private ChannelStyle theme = null;
	/** 当前用户的snsPk */
	private String snsPk=null;
	/** Presenter */
	SearchWeiboPresenter presenter = null;

    /** 当前是否可以刷新 */
    boolean canLoadMore = true;
	/*==================================
	 * 判断list是否滑动到了底部
	 ==================================*/
    /** 当前第一个可见的位置 */
    int firstVisibleItem = 0;
    /** 当前最后一个可见的位置 */
    int lastVisibleItem = 0;
    /** list中Item的总数量 */
    int totalItemCount = 0;
	//==========================================
    
	/** Footer容器 */
	private LinearLayout footerView;
	/** 加载更多的标签 */
	private TextView footerLoadingText;

    /** 创建Adapter并设置到列表 */
    void initAdapter() {
        // The adapter takes the presenter rather than a list. It is attached only while listView
        // is non-null, so a call after onDestroy has nulled listView builds the adapter but
        // attaches nothing.
        adapter = new WeiboAdapter2(this, presenter);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /** 停止加载动画，隐藏加载布局并显示列表 */
    void showListView() {
        // Stops the endlessly repeating rotation started in onCreate before the loader is hidden.
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /** 隐藏列表Footer */
    void hideFooter() {
        setFooterVisible(false);
    }

    /** 刷新列表数据 */
    void notifyAdapter() {
        // Needs initAdapter to have run first; until then adapter is null.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.search_weibo_activity);
        
        theme = new ChannelStyle(this);
    	titleLayout = findViewById(R.id.search_weibo_activity_title_layout);
		// The title bar takes the app-wide theme colour resource, while the content area takes the
		// channel background colour.
		titleLayout.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
		final View body = findViewById(R.id.search_weibo_activity_content_layout);
		body.setBackgroundColor(theme.backgroundColor);
        backButton = (ImageView) findViewById(R.id.searchWeiboBackbtn);
		backButton.setImageResource(R.drawable.selector_weibo_back_btn);
		// Only the back button registers this click listener, so onClick always means close.
		backButton.setOnClickListener(this);
        //配置Footer布局容器
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.weibo_list_footer, null);
        footerView.setBackgroundColor(theme.backgroundColor);
        footerLoadingText = (TextView) footerView.findViewById(R.id.weibo_list_footer_loading_text);
        footerLoadingText.setText(R.string.refreshing);
        footerLoadingText.setTextColor(theme.hintTextColor);
        footerLoadingText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        //添加adapter布局容器
		listView=(ListView) findViewById(R.id.searchWeiboListView);
        listView.setDivider(null);
        // The footer is added before any adapter is set, which older ListView versions require; it
        // is the bar shown while a further page loads.
        listView.addFooterView(footerView);
		listView.setFadingEdgeLength(0);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// List touches go to onTouch, which watches for the swipe-down-to-close gesture.
		listView.setOnTouchListener(this);
		((TextView) findViewById(R.id.searchWeiboLoadingText)).setTextColor(theme.hintTextColor);
		
		titleView=(TextView) findViewById(R.id.searchWeiboTitle);
		titleView.setTextColor(theme.titleTextColor);
		loadingLayout=(LinearLayout) findViewById(R.id.searchWeiboloadingLayout);
		loadingImage = (ImageView) findViewById(R.id.searchWeiboLoadingImage);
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
		//***********************//
		//设置adjust pan适配的代码//
		//***********************//
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.titleTextSize);
		// These casts assume the back button sits in a RelativeLayout and the title bar in a
		// LinearLayout; any other parent throws ClassCastException.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		param.height = WeiboDimens.backButtonSize;
		param.width = WeiboDimens.backButtonSize;
        LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) titleLayout
                .getLayoutParams();
        // Both params objects are changed in place without setLayoutParams; this runs in onCreate
        // before the first layout pass, so the new sizes are still used.
        pa2.height =  WeiboDimens.titleBarHeight;
        //***********************************************************//
      
        //获取传递过来的参数
        Intent intent=getIntent();
        // Without an Intent, keywords, url and snsPk stay null and the title stays empty, but the
        // presenter is still initialised and the task still submitted.
        if(intent != null){
            //获取topic关键字
	        keywords=intent.getStringExtra("keywords");
	        //获取url地址
	        url=intent.getStringExtra("url");	        
	        snsPk=intent.getStringExtra("snsPk");
	        //设置关键字标题
	        titleView.setText(keywords);
        }
        // The Handler has to exist first because the presenter receives it in its constructor.
        handler=new WeiboSearchHandler(this);

		presenter = new SearchWeiboPresenter(this,handler);
		// init runs before the search task is submitted, so the presenter has the keywords, url
		// and snsPk before any background work starts.
		presenter.init(keywords, url, snsPk);
        //获取加载列表
        ThreadPoolManager.getInstance().execute(
                new WeiboSearchTask(this.presenter));
        // Device maximum fling speed, used in onTouch to cap the measured velocity.
        maxFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
    }

    final void setFooterVisible(boolean visible){
        if(visible){
            // Visibility is set on every call, even when it is unchanged.
            footerView.setVisibility(View.VISIBLE);
        }else{
            footerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Drops the handler, list and back-button references and releases the presenter before the
        // tracker is recycled.
        handler=null;
        listView=null;
        backButton=null;
        if(presenter != null){
        	presenter.release();
        }
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed(){
    	// Back key and back button both go through exitActivity, so both use the same slide-back
    	// animation.
    	exitActivity();
	}

	@Override
	public void onClick(View v) {
		exitActivity();
	}
	
	private void exitActivity(){
		// overridePendingTransition is called right after finish so this pair replaces the default
		// closing animation.
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1,R.anim.a_back_b_of_out_1);		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//设置当前第一个可见的位置
        this.firstVisibleItem = firstVisibleItem;
        //设置当前最后可见的位置
        this.lastVisibleItem = firstVisibleItem+visibleItemCount;
        //设置虚拟的总数量
        this.totalItemCount = totalItemCount;   
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当前滚动的状态正好是ListView滚动完毕 且 最后一个可见的位置是当前页面的最后一个最后一个可见 且 可以加载更多  换言之   可以加载时 那么
		if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState  && lastVisibleItem >= totalItemCount-3 && canLoadMore){			
			//设置不可以下一次加载更多
			canLoadMore = false;
			// Example: first visible 40 with 5 visible gives lastVisibleItem 45; with
			// totalItemCount 47, which counts the footer, 45 >= 44, so loading starts. The flag is
			// cleared first so further idle events start no second load until it is set true
			// again.
			this.setFooterVisible(true);
			// No next-page check is made here; the footer is shown in every case, and whether a
			// request goes out is left to presenter.loadMore.
			presenter.loadMore();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//1.直接显示WeiboDetailActivity --评论共用这个
		Intent intent = new Intent();
		intent.setClass(this,WeiboDetailActivity.class);
		Bundle bundle = new Bundle();
		ArticleModel article = (ArticleModel) adapter.getItem(position);// 获取当前帖子对象
		// A null item leads to no navigation at all.
		if(article != null){
			ChannelUrlModel mChannel  = presenter.getBasicResult().getInfoUrlModel();// 获取频道信息
			List<ChannelShareModel> shares  = presenter.getBasicResult().getChannelShares();// 分享内容
			SYLATOApplication mApplication = (SYLATOApplication) getApplication();// 获取application
			String commentUrl = mApplication.getCommentReplyUrl();// 获取评论地址
			mApplication.putObject("mChannel", mChannel);// 存储频道信息
			mApplication.putObject("Shares", shares);// 存储分享内容
			mApplication.putObject("AppGetBasicResult", presenter.getBasicResult());// 保存基础服务 
			mApplication.putObject("ArticleModel",article);
			
			// The bundle carries only strings; the channel, share list, basic result and article
			// go through the Application under the keys set above, so they never travel inside the
			// Intent.
			bundle.putString("friendUrl",mChannel.getAturl());
			bundle.putString("authorUrl", mChannel.getAuthor_url());
			bundle.putString("snsPk", this.snsPk);
			bundle.putString("commentReplyUrl",commentUrl);
			
			// The extras sit inside one Bundle under the key detail rather than as top-level
			// Intent extras.
			intent.putExtra("detail", bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.a_to_b_of_in_1,R.anim.a_to_b_of_out_1);
		}
	}

    //用来侦听手指滑动事件
    private int touchDownX=0;
    private int touchDownY=0;//滑动事件的Y值
    /**
     * Obtained on the first touch, reused for later gestures and released in onDestroy.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    int lastTouchX;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed in, so the velocity read on ACTION_UP reflects the whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            {
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                lastTouchX = touchDownX;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                VelocityTracker velocityTracker = this.velocityTracker;
                // A unit of 1000 gives pixels per second, capped at the device fling maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                int action2x = (int) event.getX();//UP的X值
                // Closing needs all of these: a downward move over a tenth of the screen height,
                // sideways drift under a fifth of the width, the list at its first row, and
                // downward speed above 1000 px/s. Example on a 1080x1920 screen: a 250 px drop
                // with 100 px drift at 1500 px/s closes, while 600 px/s does not.
                float disY = event.getY() - touchDownY;//Y值的移动距离
                //列表在顶部时，向下快速滑动超过屏幕高度的1/10且横向移动小于屏幕宽度的1/5，则退出
                if ((Math.abs(disY) > (DisplayConfig.screenHeight/10))
                        && (event.getY() - touchDownY) > 0
                        && (DisplayConfig.screenWidth/5) > Math.abs(action2x - touchDownX)
                        && listView.getFirstVisiblePosition() <=0
                        && velocityY>1000) {
                    //调用下滑退出
                	finish();
        			// Same close and animation as exitActivity, written inline.
        			overridePendingTransition(R.anim.a_back_b_of_in_1,R.anim.a_back_b_of_out_1);
                }
                break;
            }
        }
        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work.
        return false;
    }
}
