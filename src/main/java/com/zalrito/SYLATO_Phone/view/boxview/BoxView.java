/*
 * A ViewGroup that hosts the channel grid plus a right-hand sidebar: feed access, clear/store,
 * download, add and more buttons, a page-number label and notice badges. onLayout does nothing.
 * Instead, layoutChildren measures each child and places it at an absolute rect from cellRect,
 * which derives positions from the grid's start and end points and BoxDimens sizes. It therefore
 * needs the view sized and the grid prepared first. setBlocks rebuilds the adapter and resets the
 * page label. updateNoticeState and setNoticeVisible move a bouncing badge over the add or store
 * button according to flags in AppSettings.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.DensityHelper;
import com.zalrito.SYLATO_Phone.view.boxview.channelShortcut.BoxGridViewOfAddChannel;
import com.zalrito.SYLATO_Phone.view.sns.tip.FeedBoxAccessView;
import com.zalrito.SYLATO_Phone.view.sns.tip.FeedTipClickListener;

import java.util.List;

@SuppressLint("HandlerLeak")
public class BoxView extends ViewGroup {
	private final String TAG = BoxView.class.getSimpleName();
	BoxGridViewOfAddChannel gridView = null;
	private GridAdapter gridAdapter = null;
	private ImageView addButton;
	private ImageView noticeIcon = null;
	private ImageView newNoticeIcon;
	private ImageView spareIcon;
	PageNumberTextView pageNumberView = null;

	AppSettings commentCache = null;

	BoxCallback callback = null;

	int viewWidth = 0;
	int viewHeight = 0;

	boolean needsLayout = true;
	boolean dirty =false;

	private int iconSize;

	private UnreadListener unreadListener = new BoxUnreadListener(this);
	
	public BoxView(Context context) {
		this(context, null);
	}
	/**
	 * Every child is created here but none is added. layoutChildren adds them after measuring.
	 */
	public BoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);

		gridView = new BoxGridViewOfAddChannel(context, attrs);
		addButton = new ImageView(context);
		noticeIcon = new NoticeIconView(this,context);
		newNoticeIcon = new ImageView(context);
		spareIcon = new ImageView(context);
		
		clearStoreButton = new ImageView(context);
		downloadButton = new ImageView(context);
		pageNumberView = new PageNumberTextView(context);
		feedAccessView = new FeedBoxAccessView(context, null);
		moreButton = new ImageView(context);
		feedClickListener = new BoxFeedClickListener(this, getContext());
		feedAccessView.setOnClickListener(feedClickListener);
		commentCache = AppSettings.getInstance(context);
	}

	/**
	 * The channel change is applied later, through a posted runnable. A null channel selects the
	 * clear background in layoutChildren and suppresses the store notice.
	 */
	public final void setChannel(ChannelModel channel) {
		this.channel = channel;
		post(new ChannelChangedRunnable(this));
	}

	public final void setCallback(BoxCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width and height are recorded only on the first nonzero size while needsLayout is set.
		// The shared DisplayConfig dimensions are written only while they are still 0, so the
		// first BoxView to be sized fixes them.
		if (w != 0 && h != 0 && needsLayout ) {
			if (DisplayConfig.boxHeight == 0) {
				DisplayConfig.boxHeight = h;
			}
			if (DisplayConfig.boxWidth == 0) {
				DisplayConfig.boxWidth = w;
			}
			viewWidth = w;
			viewHeight = h;
			needsLayout = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state not produced by onSaveInstanceState goes to the superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState boxViewState = (SavedState) state;
		super.onRestoreInstanceState(boxViewState.getSuperState());

		viewWidth = boxViewState.width;
		viewHeight = boxViewState.height;
		needsLayout = boxViewState.needsLayout;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.height = this.viewHeight;
		state.width = this.viewWidth;
		state.needsLayout = this.needsLayout;

		return state;
	}

	/**
	 * Posting defers the layout until the current UI message has finished.
	 */
	public final void scheduleLayout() {
		post(new LayoutRunnable(this));
	}

	/**
	 * The callback is told before the grid is reset. The label is then set to page 1 of the new
	 * page count; for example, 3 pages shows "1/3".
	 */
	public final void setBlocks(List<AppGetBlockResult> blocks) {
		if (this.callback != null) {
			this.callback.onBlocksReset();
		}

		this.gridAdapter = new GridAdapter(blocks, this.getContext());
		this.gridAdapter.setGridView(gridView);
		this.gridView.reset();
		this.gridView.setAdapter(this.gridAdapter);

		int page = this.gridView.getPageCount();
		this.pageNumberView.setPageInfo(1, page);
	}

	public final BoxGridView getGridView(){
		return gridView;
	}

	/**
	 * Each sidebar child is measured with the cell's width and height and laid out at absolute
	 * coordinates. Cell slots: 0 feed, 2 clear/store, 3 download, 4 add, 5 more.
	 */
	public final void layoutChildren() {
		this.setChildrenDrawnWithCacheEnabled(true);
		new ThemeConfig(this.getContext());

		this.gridView.prepare();
		this.gridView.measure(View.MeasureSpec.makeMeasureSpec(this.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.getHeight(), View.MeasureSpec.EXACTLY));
		this.gridView.layout(0, 0, this.getWidth(),this.getHeight());
		this.gridView.setUnreadListener(unreadListener);
		this.addView(gridView);
		this.addView(noticeIcon);
		this.updateNoticeState();
		Rect mRect = this.cellRect(4);
        addButton.setBackgroundResource(R.drawable.selector_rootblock_add_btn);
        addButton.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
        addButton.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
        addButton.setOnClickListener(new AddClickListener(this));
        addView(addButton);
        
        mRect = this.cellRect(2);
        clearStoreButton.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
        clearStoreButton.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
        // No channel shows the clear background; with a channel the store background is shown.
        if(channel==null){
        	clearStoreButton.setBackgroundResource(R.drawable.selector_rootblock_clear_btn);
        }else{
        	clearStoreButton.setBackgroundResource(R.drawable.selector_rootblock_store_btn);
        }
        clearStoreButton.setOnClickListener(new ClearStoreClickListener(this));
        addView(clearStoreButton);
        
        mRect = this.cellRect(0);
        feedAccessView.reset();
        feedAccessView.refreshState();
        feedAccessView.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
        feedAccessView.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
        // The tip is offset by half the feed cell's height.
        feedAccessView.setTipOffset((mRect.bottom-mRect.top)/2);
        addView(feedAccessView);
        
        mRect = this.cellRect(3);
        downloadButton.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
        downloadButton.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
        downloadButton.setBackgroundResource(R.drawable.selector_rootblock_download_btn);
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        addView(downloadButton);
         
        
        // The label spans from sideBarWidth + 2*innerPadding + pageIndicatorSize left of the right
        // edge, and is centred in the strip below the grid end. For example, height 1000, grid end
        // y 900, indicator 20, text 30 at scale 1: (1000-900+10)/2 = 55, and top = 1000-55-15 =
        // 930.
        int innery = gridView.getInnerPadding();
		Point p = this.gridView.getGridEnd();
        int w_page = BoxDimens.sideBarWidth;
        int h_page = BoxDimens.pageIndicatorSize;
		mRect = new Rect();
		mRect.left = getWidth()-w_page-2*innery-h_page; 
		mRect.top =getHeight()- (int)((getHeight()-p.y+h_page/2)/2)-(int)(pageNumberView.getTextSize()*pageNumberView.getTextScaleX()/2);
		mRect.right =getWidth(); 
		mRect.bottom = getHeight();
	    this.pageNumberView.resetTextSize();
	    this.pageNumberView.measure(mRect.right - mRect.left,mRect.bottom - mRect.top);
		this.pageNumberView.layout(mRect.left, mRect.top,mRect.right,mRect.bottom);
		this.addView(this.pageNumberView);
		this.pageNumberView.setPageInfo(gridView.getCurrentPage(), gridView.getPageCount());
		
		mRect = this.cellRect(5);
		this.addView(newNoticeIcon);
		newNoticeIcon.setBackgroundResource(R.drawable.rootblock_icon_new_notice);
		iconSize =BoxDimens.noticeIconWidth;
		int iconH =BoxDimens.noticeIconHeight;
		int iconMargin =BoxDimens.noticeIconOffset;
		newNoticeIcon .measure(iconSize, iconH);
		// Centres a badge that is wider than the cell. For a cell from 100 to 140 and an icon 60
		// wide, l = 100-10 = 90 and r = 140+10 = 150. Vertically, the badge sits above the cell
		// top, pushed down by noticeIconOffset.
		int l = mRect.left - (iconSize-(mRect.right-mRect.left))/2;
		int r = mRect.right + (iconSize-(mRect.right-mRect.left))/2;
		newNoticeIcon.layout(l, mRect.top-iconH+iconMargin,r,mRect.top+iconMargin);
		setNewNoticeVisible(false);
		
        // The more button fills cell 5, the same rect whose top edge the new-notice badge
        // straddles.
        moreButton.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
        moreButton.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
        moreButton.setBackgroundResource(R.drawable.selector_rootblock_more_btn);
        moreButton.setOnClickListener(new MoreClickListener(this));
        int margin=(mRect.bottom-mRect.top)/2;
        moreButton.setTag(margin);//tag中存放margin
        addView(moreButton);
		
		// The debug banner covers the full width, from the top down to feedButtonOffset above the
		// grid start. It uses viewWidth recorded in onSizeChanged.
		if(SYLATOApplication.isDebug){
			TextView str=new TextView(getContext());
			str.setText("Debug Version");
			str.setTextColor(Color.YELLOW);
			str.setTextSize(18);
			str.setGravity(Gravity.CENTER);
			str.setBackgroundColor(Color.DKGRAY);
			str.setShadowLayer(1.0f, 1.0f, 1.0f, Color.WHITE);
			this.addView(str);
			Point p1=this.gridView.getGridStart();
			int top= p1.y-BoxDimens.feedButtonOffset;
			str.layout(0, 0, viewWidth, top);
		}
	}

	public final void refreshGrid() {
		gridView.refresh();
	}
/***
 * 根据提示标记刷新提示图标的位置和显示
 */
	public final void updateNoticeState() {
		// Priority goes to the add notice (state 2, cell 4), then the store notice (state 1, cell
		// 2), which applies only with a channel. A rect is computed only when the state changes,
		// so repeated calls with the same flags neither move the badge nor restart its bounce.
		// With the add flag clear, the store flag set and no channel, no branch runs and the state
		// is kept.
		Rect mRect = null;
		if (commentCache.getAddNotice()==1) {
			if(noticeState != 2){
				mRect = this.cellRect(4);
				noticeState=2;
			}
		} else if (commentCache.getStoreNotice()==1 && channel != null) {
			if(noticeState != 1){
				mRect = this.cellRect(2);
				noticeState=1;
			}
		} else if (commentCache.getStoreNotice()!=1 && commentCache.getAddNotice()!=1){
				noticeState=-1;
				setNoticeVisible(noticeState, false);
	}
		if(mRect!=null) {
			noticeIcon.setBackgroundResource(R.drawable.rootblock_icon_new_notice);
			iconSize =BoxDimens.noticeIconWidth;
			int iconH =BoxDimens.noticeIconHeight;
			int iconMargin =BoxDimens.noticeIconOffset;
			noticeIcon .measure(iconSize, iconH);
			int l = mRect.left - (iconSize-(mRect.right-mRect.left))/2;
			int r = mRect.right + (iconSize-(mRect.right-mRect.left))/2;
			noticeIcon.layout(l, mRect.top-iconH+iconMargin,r,mRect.top+iconMargin);
			setNoticeVisible(noticeState, true);
		}
	}

	/**
	 * -1 means no badge, 1 means over the store button, 2 means over the add button.
	 */
	private int noticeState = -1;
	
	/**
	 * Acts only when cell equals the current noticeState, and records the visibility in the tag.
	 * Separately, the badge is always hidden while in store state with no channel, whatever the
	 * arguments.
	 */
	final void setNoticeVisible(final int cell, boolean visible) {
		if(cell == noticeState){
			noticeIcon.setTag(Boolean.valueOf(visible));
			if (visible) {
				noticeIcon.setVisibility(View.VISIBLE);
				slide(noticeIcon, iconSize / 10);
			} else {
				noticeIcon.clearAnimation();
				noticeIcon.setVisibility(View.GONE);
			}
		}
		if(channel==null&&noticeState==1){
			noticeIcon.clearAnimation();
			noticeIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * iconSize is set during layout. Before that it is 0, so slide gets a margin of 0. With
	 * iconSize 60 the bounce is 6 px.
	 */
	public final void setNewNoticeVisible(boolean visible) {
		if(newNoticeIcon==null)
			return;
		newNoticeIcon.setTag(Boolean.valueOf(visible));
		if (visible) {
			newNoticeIcon.setVisibility(View.VISIBLE);
			slide(newNoticeIcon, iconSize / 10);
		} else {
			newNoticeIcon.clearAnimation();
			newNoticeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取指定位置的Rect
	 */
	private Rect cellRect(int cell) {
		// Every cell is centred in the sidebar column. With width 720, sideBar 100 and button 60,
		// the offset is 20+60 = 80, giving left 640 and right 700. Cell 0 uses the feed button
		// size and sits feedButtonOffset above the grid start.
		Rect rect = new Rect();
		int marginY =BoxDimens.buttonSize;
	    int marginX =BoxDimens.buttonSize;
		Point p = this.gridView.getGridStart();
		int w =BoxDimens.sideBarWidth;
		int offsetX = (w-marginX)/2+marginX;
		rect.left = this.getWidth()-offsetX;
		if(cell==0){
			offsetX = (w-BoxDimens.feedButtonSize)/2+ BoxDimens.feedButtonSize;
			rect.left = this.getWidth()-offsetX;
			rect.top =p.y- BoxDimens.feedButtonOffset;
			rect.right = rect.left + BoxDimens.feedButtonSize;
			rect.bottom = rect.top + BoxDimens.feedButtonSize;
		}else{ 
			// Cells 1 to 5 stack upward from endY, separated by the gap mh. With container 400,
			// button 60 and endY 900, mh = 20, and the tops are 840, 760, 680, 600 and 520 for
			// cells 5 down to 1. Any other cell number keeps top 0.
			Point p2 = this.gridView.getGridEnd();
			int h =BoxDimens.buttonContainerHeight;
			int endY = p2.y + BoxDimens.buttonContainerPaddingBottom;
			int mh = (h-5*marginY)/5;
			switch (cell) {
			case 1:{
				rect.top =endY-5*marginY- 4 * mh ;
			}
				break;
			case 2:{
				rect.top =endY-4*marginY- 3 * mh;
			}
				break;
			case 3:{
				rect.top =endY-3*marginY- 2 * mh;
			}
				break;
			case 4:{
				rect.top =endY-2*marginY- mh;
			}
				break;
			case 5:{				
				rect.top =endY-marginY;
			}
				break;
			default:
				break;
			}
			rect.right = rect.left + marginX;
			rect.bottom = rect.top + marginY;
		}
		return rect;
	}

	/**
	 * Intentionally empty: children are positioned by layoutChildren.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {

	}

	GridListener gridListener;
	public final void setGridListener(GridListener gridListener) {
		this.gridListener = gridListener;
	}

	/**
	 * Builds an 800 ms move up by margin and an 800 ms move back. Each animation's listener
	 * receives the view and the opposite animation. The hide paths call clearAnimation to stop it.
	 */
	private void slide(View v, int margin) {
		TranslateAnimation down = new TranslateAnimation(0, 0, 0, -margin);
		TranslateAnimation up = new TranslateAnimation(0, 0, -margin, 0);
		down.setDuration(800);
		up.setDuration(800);
		down.setAnimationListener(new SlideAnimationListener(this, v, up));
		up.setAnimationListener(new SlideBackAnimationListener(this, v, down));
		v.startAnimation(down);
	}
	
	private FeedTipClickListener feedClickListener;
	/**设置未读反馈消息
	 */
	public final void setFeedMessage(SnsMessageResult feedMessage ,int unreadNum) {
		boolean has = false;
		feedAccessView.setMessage(feedMessage, unreadNum);
		if(feedMessage!=null && feedMessage.getGridPosUnreader()!=null && feedClickListener!=null){
			feedClickListener.setGridPosUnreader(feedMessage.getGridPosUnreader());
			has = true;
		}
		 if((has||unreadNum>0)&&feedAccessView!=null){//如果有message则重绘角标。
			 Rect  mRect = cellRect(0);
			 feedAccessView.measure(mRect.right-mRect.left,mRect.bottom-mRect.top);
	         feedAccessView.layout(mRect.left, mRect.top,mRect.right ,mRect.bottom);
		 }
	}
	//刷新反馈未读。
	public final void refreshFeedAccess(){
		feedAccessView.refreshUnread();
	}
	
	ChannelModel channel;
	ImageView clearStoreButton;
	private ImageView downloadButton;
	FeedBoxAccessView feedAccessView;
	
	private ImageView moreButton;
	
	final View getMoreButton(){
		return moreButton;
	}
	public static void setDensity(int density, int densityDpi) {
		DensityHelper.setDensity(density, densityDpi);
	}
	/**
	 * The BoxDimens fields are the sizes read by cellRect and layoutChildren.
	 */
	public static void initDimens(){
		BoxDimens.scaleAll();
	}

	// 备份BoxView初始化状态
	static class SavedState extends View.BaseSavedState {
	
		/**
		 * Captures the superclass state. The size fields are filled by onSaveInstanceState.
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}
		int width;
		int height;
		boolean needsLayout;

		ClassLoader classLoader;

		/**
		 * Writes width and then height. The Parcel constructor must read them in the same order.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(width);
			out.writeInt(height);
		}

		/**
		 * The static creator that the Parcelable contract requires for rebuilding SavedState from
		 * a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		static final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<SavedState> {
			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			width = in.readInt();
			height = in.readInt();
			// Falls back to this class's loader when none is supplied.
			classLoader = loader == null ? getClass().getClassLoader() : loader;
		}
	}
}
