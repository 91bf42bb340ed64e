/*
 * A vertical channel view with a head view on top and a pull-to-refresh list below. The list
 * carries a footer that shows the loading status. Paging is driven from two places: onTouch
 * handles an upward swipe that ends at the last row, and onScroll reacts when the list nears its
 * end while scrollingUp is set. Both go through loadPage to the WeiboDataLoader, which subclasses
 * must assign. The shared loadingMore flag blocks duplicate requests until the loader callbacks
 * clear it, and acceptingData is switched by loadChannel and onHidden.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.WeiboViewListener;
import com.zalrito.SYLATO_Phone.view.weibo.loader.PagedDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.BaseHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.HeadStateListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.MyRefreshListView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.OnRefreshListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaseHandleView extends ParentLayout
		implements View.OnTouchListener, AbsListView.OnScrollListener, WeiboViewListener, OnRefreshListener,HeadStateListener{
	/**
	 * Lets addHeaderView attach at most one header; later calls are ignored.
	 */
	private boolean headerAdded = false;
	protected Context context = null;
	protected WeiboDataLoader dataLoader = null;
	protected Handler handler = null;
	protected ChannelStyle channelStyle = null;
	private View.OnTouchListener touchListener = null;
	protected ChannelModel channel = null;
	protected BaseHeadView headView = null;
	/**
	 * Set by reloadFirstPage; loadChannel uses it to choose between restoring cached data and
	 * fetching the first page.
	 */
	private boolean hasData = false;
	protected MyRefreshListView refreshListView = null;
	protected ListView listView = null;
	protected String snsPk = null;
	protected String postUrl = null;
	protected String authorUrl = null;
	protected String aturl = null;
	protected String catalogUrl = null;
	protected String replyUrl = null;// 评论回复的url
	/**
	 * Set by ACTION_MOVE in onTouch; onScroll only starts a load while it is true and then clears
	 * it.
	 */
	boolean scrollingUp = false;
	int downY = 0;
	/**
	 * Counts qualifying swipe-ups on a non-wifi network: the first schedules retryRunnable after
	 * 1000 ms, and the second cancels it and loads at once.
	 */
	int clickCount = 0;
	private Runnable retryRunnable = new RetryRunnable(this);
	/**
	 * lastVisible is firstVisible plus the visible count, so it is one past the last visible
	 * index.
	 */
	int firstVisible = 0;
	int lastVisible = 0;
	int totalCount = 0;
	/**
	 * Makes onHalfScrolled fire at most once; nothing in this class resets it.
	 */
	boolean halfReached = false;
	protected LinearLayout footerView;
	private TextView footerText;

	public BaseHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseHandleView(Context context, ChannelModel data,
			ChannelStyle style) {
		super(context);
		this.context = context;
		channelStyle = style;
		this.channel = data;
		// snsPk keeps its null default when the channel has none; showOutDateDialog passes it on.
		if(channel.getSns_pk()!=null){
			this.snsPk = channel.getSns_pk();
		}
		// The head is added before the list so it sits on top in the vertical layout.
		// createHeadView runs here, before any subclass constructor body, so overrides cannot rely
		// on subclass fields.
		addView(createHeadView(), new LayoutParams(
				LayoutParams.WRAP_CONTENT, WeiboDimens.headHeight));

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		View childView = inflater.inflate(
				R.layout.pull_to_refresh_body_layout, null);
		refreshListView = (MyRefreshListView) childView
				.findViewById(R.id.pull_to_refresh_body_view);
		refreshListView.setTextColor(channelStyle.refreshTextColor);
		refreshListView.setBackgroundColor(channelStyle.listBackgroundColor);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);

		listView = (ListView) childView
				.findViewById(R.id.pull_to_refresh_body_listview);

		// 添加底部loading条
		LayoutInflater loadingIn = LayoutInflater.from(context);
		footerView = (LinearLayout) loadingIn
				.inflate(R.layout.weibo_list_footer, null);
		footerView
				.setBackgroundResource(channelStyle.footerBackground);
		footerText = (TextView) footerView
				.findViewById(R.id.weibo_list_footer_loading_text);
		footerText.setTextColor(channelStyle.footerTextColor);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		footerText.setMinWidth(DisplayConfig.screenWidth);

		// The footer is added before any adapter is set, so the adapter the list reports wraps it
		// and counts it as its last item.
		listView.addFooterView(footerView);
		listView.setDivider(null);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		// Touches go to onTouch, and scroll events go to refreshListView, which was given this
		// view as its own scroll listener above.
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(refreshListView);
		listView.setBackgroundColor(channelStyle.listBackgroundColor);
		addView(childView, layoutParams);
		// Created last, so onHidden must not run before construction finishes.
		handler = new MessageHandler(this);
	}
	
	/**
	 * Returns null here, so a subclass that needs an adapter must override it.
	 */
	protected WeiboAdapter createAdapter(AdapterProvider provider) {
		return null;
	}
	
	protected View createHeadView() {
		headView = new BaseHeadView(context);
		return headView;
	}
	protected void onViewReady() {};
	
	protected void setFooterText(CharSequence text) {
		footerText.setText(text);
	}
	
	
	/**
	 * Marks a load as in flight and shows the refresh indicator; the loader callbacks clear
	 * loadingMore and finish the indicator.
	 */
	private void stopRefreshing(){
		loadingMore = true;
		refreshListView.startRefreshing();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Register a callback to be invoked when an item in this AdapterView has
	 * been clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	protected void showToast(String text) {
		DisplayUtils.showToast(text, getContext());
	}

	protected void showFooterText(String text) {
		setFooterText(text);
	}

	protected void showRefreshData(List<BasicModel> data) {
		setFooterText("");
	}

	protected void showNewData(List<BasicModel> data) {
		setFooterText("");
	}

	protected void showMoreData(List<BasicModel> data) {
	}

	protected final void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}
	
	/**
	 * Failures from addHeaderView are swallowed, and headerAdded then stays false so a later call
	 * can retry.
	 */
	protected final void addHeaderView(View view){
		try {
			if(!headerAdded){
				listView.addHeaderView(view, null, true);
				headerAdded = true;
			}
		} catch (Exception e) {
		}	
	}
	
	public final void scrollToTop(){
		listView.setSelection(0);
	}
	
	protected final void removeFooterView(){
		listView.removeFooterView(footerView);
	}
	
	/**
	 * Requires dataLoader to be set, otherwise this throws a NullPointerException.
	 */
	private void reloadFirstPage(){
		dataLoader.loadData();
		stopRefreshing();
		hasData = true;
	}
	
	/**
	 * 拉刷新
	 */
	@Override
	final public void onRefresh() {
		stopRefreshing();
		dataLoader.refreshData();
	}
	
	public void onReset() {
		
	}

	/**
	 * 拉加载更多
	 */
	@Override
	final public void onLoadMore() {
		//ScrollLayout的动画是否结束
		if (!ScrollLayout.animating) {
			dataLoader.loadNextData();
		}
	}

	@Override
	public void setCallback(HeadCallback callback) {

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false so the list still handles the gesture itself; any external listener
		// set through setOnTouchListener sees the event first.
		boolean isHandled = false;
		if (touchListener != null) {
			touchListener.onTouch(v, event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			moveY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			int upY = (int) event.getY();
			if (listView != null && listView.getAdapter() != null) {
				// A finger that ends higher than it started counts as a swipe up.
				if (downY > upY) {// 滑动判断
					// Because the footer is the last adapter item, this holds only when the footer
					// is visible. With a count of 22, the load starts at position 20.
					if (listView.getLastVisiblePosition() == listView
							.getAdapter().getCount() - 1) {
						if(NetworkUtils.isWifiConnected(context)){
							loadPage(listView.getAdapter().getCount()-2);
						}else if(NetworkUtils.isNetworkConnected(context)){
							//等待双击时间
							clickCount++;
							// A single swipe waits one second for retryRunnable; a second swipe
							// inside that second loads immediately.
							if(clickCount==1){
								listView.postDelayed(retryRunnable,1000);	
							}else if(clickCount==2){
								listView.removeCallbacks(retryRunnable);
								loadPage(listView.getAdapter().getCount()-2);
								clickCount = 0;
							}
						}else{
							// With no network at all, only a toast is shown and no load starts.
							DisplayUtils.showToast(R.string.check_your_network_setting, context);	
						}
					}
				}
			}
			downY = 0;
			moveY = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			moveY = (int) event.getY();
			if (moveY - downY < 0) {
				scrollingUp = true;
			} else {
				scrollingUp = false;
			}
			break;
		}
		return isHandled;
	}

	int moveY;

	@Override
	public void loadChannel(ChannelModel channel, boolean isRefresh) {
		// Re-enables delivery that onHidden turned off.
		acceptingData = true;
		// Clears the image memory cache on every channel load, when the loader is initialised.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(imageLoader!=null&&imageLoader.isInited()){
			imageLoader.clearMemoryCache();
		}
		// A channel that already has data and is not being refreshed restores its cached list
		// instead of fetching again.
		if(!isRefresh&&hasData){
			dataLoader.restoreData();
			stopRefreshing();
			setFooterText("");
		}else{
			reloadFirstPage();	
		}
	}

	@Override
	public void onHidden() {
		// Stops new data from reaching the list until loadChannel turns delivery back on; message
		// 7 is posted to the handler without delay.
		acceptingData = false;
		Message message = handler.obtainMessage();
		message.what = 7;
		handler.sendMessageDelayed(message, 0);
	}

	/**
	 * Callback method to be invoked when the list or grid has been scrolled.
	 * This will be called after the scroll has completed
	 * 
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param firstVisibleItem
	 *            the index of the first visible cell (ignore if
	 *            visibleItemCount == 0)
	 * @param visibleItemCount
	 *            the number of visible cells
	 * @param totalItemCount
	 *            the number of items in the list adaptor
	 */

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Reached through refreshListView, which is registered as the list's scroll listener.
		firstVisible = firstVisibleItem;
		lastVisible = firstVisibleItem + visibleItemCount;
		totalCount = totalItemCount;
		// Example: first 11, visible 5, total 30 gives lastVisible 16, which is above 15 and below
		// 30, so onHalfScrolled runs.
		if (lastVisible > totalCount / 2 && totalCount > lastVisible
				&& halfReached == false) {
			halfReached = true;
			onHalfScrolled();
		}
		// Example: with a total of 30, a load starts once lastVisible reaches 28, at position 28,
		// provided no load is in flight and the user is scrolling up.
		if (totalCount > 1) {
			if (lastVisible >= totalCount - 2) {
				if (!loadingMore && scrollingUp) {
					loadPage(totalCount - 2);
					loadingMore = true;
					scrollingUp = false;
				}
			}

		}
	}

	/**
	 * Callback method to be invoked while the list view or grid view is being
	 * scrolled. If the view is being scrolled, this method will be called
	 * before the next frame of the scroll is rendered. In particular, it will
	 * be called before any calls to Adapter.getView().
	 * 
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param scrollState
	 *            The current scroll state. One of {@link #SCROLL_STATE_IDLE},
	 *            {@link #SCROLL_STATE_TOUCH_SCROLL} or
	 *            {@link #SCROLL_STATE_FLING}.
	 */
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滑动时暂停图片加载，停止时恢复
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Image loading pauses during touch scrolls and flings and resumes only when the list goes
		// idle.
		switch (scrollState) {
		case SCROLL_STATE_FLING: {
			if(imageLoader!=null&&imageLoader.isInited()){
				imageLoader.pause();
			}
			break;
		}
		case SCROLL_STATE_IDLE: {
			if(imageLoader!=null&&imageLoader.isInited()){
				imageLoader.resume();
			}
			break;
		}
		case SCROLL_STATE_TOUCH_SCROLL: {
			if(imageLoader!=null&&imageLoader.isInited()){
				imageLoader.pause();
			}
			break;
		}
		}
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// Stores the listener instead of installing it on this layout; onTouch forwards list
		// touches to it.
		touchListener = l;
	}

	@Override
	public final void reloadData(){
		reloadFirstPage();
	}

	protected void onHalfScrolled() {

	}

	/**
	 * Shows the refreshing text in the footer. A PagedDataLoader loads from the given position,
	 * and any other loader just loads its next page.
	 */
	void loadPage(int position) {
		setFooterText(context.getString(R.string.refreshing));
		if (dataLoader instanceof PagedDataLoader) {
			((PagedDataLoader) dataLoader).loadFromPosition(position);
		} else {
			dataLoader.loadNextData();
		}
	}

	@Override
	public final void applyHeadTheme() {
		// Does nothing when createHeadView left headView null.
		if(headView!=null){
			headView.setBackgroundColor(headView.getResources().getColor(ThemeManager.themeColor));
		}	
	}
}
