/*
 * Main box screen: it places a background image, a paged body list, a page indicator and four tool
 * buttons down the right margin, then loads channels in the background. Channel work (load,
 * remove, clean, update) goes out as ChannelTask jobs, mostly to the ThreadPoolManager pool and,
 * from submitChannelTask, to one shared single-thread executor. The channels list is the model the
 * body shows; addChannel inserts into it directly and saves the page to jump to under
 * "box_current_page". shuffleAndRun queues channels with stale cache in random order, and
 * updateNextChannel sends them out one per call. removeAllChildViews relies on onLayout having set
 * contentBounds and the width, since every child position is derived from them.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.adapter.BoxViewConfig;
import com.zalrito.SYLATO_Phone.Views.BoxViews.channel.BoxAlarmScheduler;
import com.zalrito.SYLATO_Phone.Views.BoxViews.channel.ChannelAction;
import com.zalrito.SYLATO_Phone.Views.BoxViews.channel.ChannelShuffleTask;
import com.zalrito.SYLATO_Phone.Views.BoxViews.helper.BoxViewUtils;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.PageControlView;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.body.BodyListView;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.list.ListCallback;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通用盒子视图<br>
 */
public class BoxView extends BoxBasicView {
	
	/**
	 *应用内共享
	 */
	private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Set through setUpdateListener.
	 */
	BackgroundImageListener backgroundImageListener;
	
	UpdateListener updateListener;
	
	/**
	 * Raw list of AppGetBlockResult items in display order; getChannels returns this same list
	 * object.
	 */
	List channels = null;
	
	Handler uiHandler = null;
	
	//主视图
	BodyListView bodyListView = null;
	
	//页面标志
	PageControlView pageControlView = null;
	
	//频道缓存
	AppService channelRepository = null;
	
	//视图配置
	BoxViewConfig boxViewConfig = null;
	
	//频道列表配置
	AppSettings2 channelOrderSetting = null;
	
	//待轮训频道
	private LinkedList pendingChannels = null;
	
	//轮训任务
	private ChannelShuffleTask shuffleTask = null;
	
	//背景图
	private ImageView backgroundImage;
	
	//按钮
	private ImageView addButton,settingButton,refreshButton,clearButton;

	//列表回调
	ListCallback listCallback = null;
	
	//是否已离开显示层
    boolean detached = false;
	
	/**
	 * 构造器
	 */
	public BoxView(Context context) {
		this(context, null);
	}
	
	/**
	 * 构造器
	 */
	public BoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		// The view takes focus as soon as it is built and keeps it in touch mode.
		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);
		
		channels = new ArrayList();
		
		//Body
		bodyListView = new BodyListView(context, attrs);
		addButton = new ImageView(context);
		settingButton = new ImageView(context);
		refreshButton = new ImageView(context);
		clearButton = new ImageView(context);
		pageControlView = new PageControlView(context);
		// This listener is replaced by a BoxLayoutListener each time removeAllChildViews rebuilds
		// the children.
		bodyListView.setPageChangeListener(new BoxPageChangeListener(this));
		uiHandler = new BoxUiHandler(this);
		
		//频道设置
		channelRepository = AppService.getInstance();
		channelOrderSetting = AppSettings2.getInstance(getContext());

		//配置
		boxViewConfig = BoxViewConfig.getInstance();
		
		// Starts empty; shuffleAndRun refills it only once it is empty again.
		pendingChannels = new LinkedList();
		// One task instance is reused for every round; shuffleAndRun hands it a fresh queue each
		// time.
		shuffleTask = new ChannelShuffleTask();
	}
	
	
	/**
	 * 计算按钮位置
	 * @param buttonCode
	 * @return
	 */
	private Rect computeButtonRect(int buttonCode) {	
		// Code 0 is the page indicator, 5 to 2 are the add, settings, refresh and clear buttons
		// stacked upward from the bottom anchor; any other code leaves top at 0. Sizes come from
		// string resources read as ints.
		Rect dstRect = new Rect();
		int realButtonSize = BoxViewUtils.getIntResource(getContext(), R.string.block_btn_square);
		Point anchorPoint = bodyListView.getTopButtonAnchor();
		int pageMaxHeight = BoxViewUtils.getIntResource(getContext(), R.string.block_cell_min_right_padding);
		//按钮在右侧留白中居中
		int topButtonBlockSize = realButtonSize + (pageMaxHeight - realButtonSize) / 2;
		dstRect.left = getWidth() - topButtonBlockSize;
		switch(buttonCode) {
			//页码标志
			case 0:{
				realButtonSize +=14;	//页码标志比其它按钮略大
				// With the enlarged 54 px indicator and a 60 px margin, block = 54 + 3 = 57, since
				// the integer division drops the half pixel.
				topButtonBlockSize = realButtonSize + (pageMaxHeight - realButtonSize) / 2;
				dstRect.left = getWidth() - topButtonBlockSize;
				dstRect.top = anchorPoint.y;
				dstRect.right = dstRect.left + realButtonSize;
				dstRect.bottom = dstRect.top + realButtonSize;
			}break;
			//工具按钮
			default :{
				Point bottomAnchor = bodyListView.getBottomButtonAnchor();
				int bottomToolBlockSize = BoxViewUtils.getIntResource(getContext(), R.string.block_tool_btn_top_length);
				int alpha = bottomAnchor.y;
				// Gap between the four buttons: with a 200 px tool area and 40 px buttons, diff =
				// (200 - 160) / 4 = 10.
				int diff = (bottomToolBlockSize - realButtonSize * 4) / 4;
				switch(buttonCode) {
					//添加按钮
					case 5:{
						// With 40 px buttons and diff 10 the tops are alpha-40, alpha-90,
						// alpha-140 and alpha-190 for codes 5, 4, 3 and 2, so each button sits
						// diff pixels above the one below.
						dstRect.top = alpha - realButtonSize;
					}break;
					//设置按钮
					case 4:{
						dstRect.top = alpha - realButtonSize * 2 - diff;
					}break;
					//刷新按钮
					case 3:{
						dstRect.top = alpha - realButtonSize * 3 - diff * 2;
					}break;
					//清理按钮
					case 2:{
						dstRect.top = alpha - realButtonSize * 4 - diff * 3;
					}break;
				}
				dstRect.right = dstRect.left + realButtonSize;
				dstRect.bottom = dstRect.top + realButtonSize;
			}break;
		}
		return dstRect;
	}
	
	public static void prepareStatic() {
	}
	
	/**
	 * 移除所有子视图并且加入新的视图<br>
	 */
	@Override
	public final void removeAllChildViews(){
		// Every child is removed first, so the reused button and body views can be added again
		// without already having a parent.
		super.removeAllChildViews();
		
		backgroundImage = new ImageView(this.getContext());
		backgroundImage.setImageResource(R.drawable.rootblock_default_bg);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background spans from minus the width to the width, twice the view width, starting
		// left of the visible area.
		backgroundImage.layout(-getWidth(), 0, getWidth(), getHeight());
		this.addView(backgroundImage, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Uses the bounds from the last changed onLayout; before any layout they are all zero.
		bodyListView.layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
		bodyListView.setPageChangeListener(new BoxLayoutListener(this));
		
		addView(bodyListView);
		Rect pageDialogRect = computeButtonRect(0);
		pageControlView.measure(
				pageDialogRect.right - pageDialogRect.left,
				pageDialogRect.bottom - pageDialogRect.top);
		pageControlView.layout(pageDialogRect.left, pageDialogRect.top, pageDialogRect.right, pageDialogRect.bottom);
		pageControlView.setBackgroundResource(R.drawable.rootblock_pageinfo_blue_bg_2x);
		addView(pageControlView);
		// The indicator starts on the page the body list reports as current.
		int currentPage = bodyListView.getCurrentPage();
		bodyListView.getPageCount();
		pageControlView.setCurrentPage(currentPage);
		
		//添加按钮
		Rect addButtonRect = computeButtonRect(5);
		addButton.setBackgroundResource(R.drawable.selector_rootblock_add_btn);
		addButton.measure(addButtonRect.right - addButtonRect.left,addButtonRect.bottom - addButtonRect.top);
		addButton.layout(addButtonRect.left, addButtonRect.top, addButtonRect.right, addButtonRect.bottom);
		addButton.setOnClickListener(new AddButtonClickListener(this));
		addView(addButton);
		
		//设置按钮
		Rect settingButtonRect = computeButtonRect(4);
		settingButton.measure(settingButtonRect.right - settingButtonRect.left,settingButtonRect.bottom - settingButtonRect.top);
		settingButton.layout(settingButtonRect.left, settingButtonRect.top, settingButtonRect.right, settingButtonRect.bottom);
		settingButton.setBackgroundResource(R.drawable.selector_rootblock_set_btn);
		settingButton.setOnClickListener(new SettingButtonClickListener(this));
		addView(settingButton);
		
		//刷新按钮
		Rect refreshButtonRect = computeButtonRect(3);
		refreshButton.measure(refreshButtonRect.right - refreshButtonRect.left,refreshButtonRect.bottom - refreshButtonRect.top);
		refreshButton.layout(refreshButtonRect.left, refreshButtonRect.top, refreshButtonRect.right, refreshButtonRect.bottom);
		refreshButton.setBackgroundResource(R.drawable.selector_rootblock_refresh_btn);
		refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
		addView(refreshButton);
		
		//清理按钮
		Rect clearButtonRect = computeButtonRect(2);
		clearButton.measure(clearButtonRect.right - clearButtonRect.left,clearButtonRect.bottom - clearButtonRect.top);
		clearButton.layout(clearButtonRect.left, clearButtonRect.top, clearButtonRect.right, clearButtonRect.bottom);
		clearButton.setBackgroundResource(R.drawable.selector_rootblock_clear_btn);
		clearButton.setOnClickListener(new ClearButtonClickListener(this));
		addView(clearButton);
		
		//所有UI安排完毕，刷新内容
		if(updateListener != null) {
			UpdateListener listener = updateListener;
		}
		// Loading starts only after every child is placed, and runs on the shared pool from
		// ThreadPoolManager rather than on backgroundExecutor.
		ExecutorService service = ThreadPoolManager.getInstance().getExecutor();
		service.submit(new ChannelTask(this, ChannelAction.load));
	}
	
	/**
	 * Marks the item as updating and reloads the body before submitting, so the list shows that
	 * state while the task waits on the single background thread.
	 */
	final void submitChannelTask(ChannelAction type, AppGetBlockResult item, int position) {
		ExecutorService pool = backgroundExecutor;
		item.setUpdating(true);
		bodyListView.reload();
		pool.submit(new ChannelTask(this, type, item.getmChannel(), position));
	}
	
	public final void setUpdateListener(BackgroundImageListener listener) {
		backgroundImageListener = listener;
	}
	
	/**
	 * Returns true only when BlockManager accepted a new channel; for a duplicate it returns false
	 * after sending a tip and saving the page of the existing entry.
	 */
	public final boolean addChannel(AppGetBlockResult channel) {
		boolean result = false;
		
		//如果该频道已经存在
		if(BoxAlarmScheduler.contains(channels, channel)) {
			//提示并跳转到频道所在页
			String tipText = new StringBuilder(getContext().getString(R.string.channel_list_already_exist_tip_first))
				.append(channel.getmChannel().getTitle())
				.append(getContext().getString(R.string.channel_list_already_exist_tip_end))
				.toString();
			// The tip text is handed to a CacheClearTask through runCacheTask.
			runCacheTask(tipText);
			
			int tipIndex = BoxAlarmScheduler.indexOf(channels, channel);
			int tipPage = bodyListView.getPageOfIndex(tipIndex);
			
			// This stores the target page under "box_current_page" and does not scroll by itself.
			AppSettings.getInstance(this.getContext()).saveInteger("box_current_page", tipPage);
		} else {
			//频道不存在，加入列表
			result = BlockManager.getInstance().addBlock(getContext(), "hand_add", channel);
			
			if(result) {
				// 1 inserts the channel at the front; any other value appends it.
				int action = channelOrderSetting.getNewChannelPosition();
				if(action == 1) {
					channels.add(0,channel);
				} else {
					channels.add(channel);
				}
				
				//跳转到频道上
				int tipIndex = BoxAlarmScheduler.indexOf(channels, channel);
				int tipPage = bodyListView.getPageOfIndex(tipIndex);
				
				AppSettings.getInstance(this.getContext()).saveInteger("box_current_page", tipPage);
				
				//显示
				bodyListView.reload();
			}		
		}

		return result;
	}
	
	/**
	 * 当视图离开显示层
	 */
	@Override
	public final void onDetach() {
		super.onDetach();
		// Sets the detached flag after the base hook.
		detached = true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	
	public final void removeChannel(AppGetBlockResult channelItem) {
		// Unlike submitChannelTask, this neither marks the item as updating nor reloads the body
		// before submitting to the shared pool.
		ThreadPoolManager.getInstance().getExecutor().submit(new ChannelTask(this, ChannelAction.remove, channelItem.getmChannel()));		
	}
	
	final void openSettings() {
		String reflectSettingControl = "com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting.SettingControl";
		// The intent carries only an action string, so the system picks the activity by its
		// intent-filter action, not by class.
		Intent intent = new Intent(reflectSettingControl);
		this.getContext().startActivity(intent);
	}
	
	/**
	 * 将需要更新的频道打乱后交给轮训任务<br>
	 */
	public final void shuffleAndRun() {
		// Refills only when the queue is empty, so a round already in progress is not changed.
		if(pendingChannels != null && pendingChannels.isEmpty()) {
			Iterator it = channels.iterator();
			while(it.hasNext()) {
				AppGetBlockResult item = (AppGetBlockResult) it.next();
				// Items already queued are skipped, so a channel is never queued twice.
				if(!BoxAlarmScheduler.contains(pendingChannels, item)) {
					ChannelModel channel = item.getmChannel();
					// A new ChannelCacheManager checks each channel by its pk; only channels it
					// reports as expired are queued.
					if(new ChannelCacheManager(getContext()).isFiveMinuteExpired(channel.getPk())) {
						// The position is saved so updateNextChannel can refresh the right cell;
						// indexOf returns the first equal element.
						item.setPosition(channels.indexOf(item));
						pendingChannels.offer(item);
					}
				}
			}
			// Shuffling randomizes the order in which stale channels are updated.
			Collections.shuffle(pendingChannels);
			shuffleTask.setQueue(pendingChannels);
			// The task is started even when no channel was queued, in which case its queue is
			// empty.
			SYLATOApplication.getExecutor().execute(shuffleTask);
		}
		
	}
	
	
	/**
	 * 缓存清理
	 */
	final void showClearCacheDialog() {

		// Both dialog listeners get this view so their clicks can reach back into it.
		DialogInterface.OnClickListener confirmListener = new ClearCacheConfirmListener(this);
		DialogInterface.OnClickListener cancelListener = new ClearCacheCancelListener(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(getContext().getString(R.string.rootblock_clear_cache_tip_title));
		builder.setMessage(getContext().getString(R.string.rootblock_clear_cache_tip));
		builder.setPositiveButton(getContext().getString(R.string.rootblock_clear_cache_selected_sure), confirmListener);
		builder.setNegativeButton(getContext().getString(R.string.rootblock_clear_cache_selected_cancel), cancelListener);
		builder.show();		
	}
	
	final void clearCache() {
		// The clean task is submitted before the progress dialog opens.
		ChannelTask clearTask = new ChannelTask(this, ChannelAction.clean);
		ExecutorService service = ThreadPoolManager.getInstance().getExecutor();
		service.submit(clearTask);
		showProgress();
	}

	final void updateNextChannel() {
		ExecutorService service = ThreadPoolManager.getInstance().getExecutor();
		// Handles one item per call and does nothing on an empty queue; the item is marked and its
		// cell redrawn before the update task is submitted.
		if(!pendingChannels.isEmpty()) {
			AppGetBlockResult nextItem = (AppGetBlockResult) pendingChannels.poll();
			nextItem.setUpdating(true);
			int position = nextItem.getPosition();
			//刷新在更
			bodyListView.updateCell(position);
			ChannelTask updateTask = new ChannelTask(this, ChannelAction.update, nextItem.getmChannel(), nextItem.getPosition());
			service.submit(updateTask);
		}
	}
	
	/**
	 * 尝试滚动到顶层
	 * @return 是否响应滚屏事件
	 */
	public final boolean tryScrollToTop() {
		boolean scrollTop = false;
		// Scrolls only in grid mode and returns false otherwise, so the caller can handle the
		// event itself.
		if(bodyListView.isGridMode()) {
			bodyListView.scrollToPage(0);	
			scrollTop = true;
		}
		
		return scrollTop;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The base class stores parent coordinates first; this then overwrites them with local
		// ones, so l=0, t=50, r=480, b=800 gives 0, 0, 480, 750.
		super.onLayout(changed, l, t, r, b);
		if(changed) {
			contentBounds.left = 0;
			contentBounds.right = r - l;		
			contentBounds.top = 0;
			contentBounds.bottom = b - t;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public final void refreshBody(){
		this.bodyListView.reload();
	}

	
	public final List getChannels(){
		return channels;
	}
}
