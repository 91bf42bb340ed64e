/*
 * Shows feature items as a list with an inflated header and a "load more" footer. The header holds
 * a title and, optionally, a paged focus-image board. bindFeatureList sets up a plain list with
 * item clicks, while bindPagedList sets up a paged list with fast scroll, no item clicks and a
 * transparent selector. bindBoardList can later fill the header of an already bound list. The
 * package-visible flags (canRequestMore, isRefreshing, isFlinging, scrollEnabled, needsRefresh,
 * isClicking) and callbacks are shared with the scroll, touch, click and footer listeners, which
 * are each constructed with this view. disableBoard, disableCardMode and hideHeaderTitle take
 * effect only if called before binding.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.util.List;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Implements BoardClickListener so the header board can report taps to this view, which forwards
 * them to positionCallback.
 */
public class FeatureListView extends ListView implements BoardClickListener
{

    /**
     * 布局加载器
     */
    private LayoutInflater inflater = null;
	
	/**
	 * FeatureListAdapter
	 */
	private FeatureListAdapter listAdapter = null;
	
	/**
	 * 头部焦点图板块
	 */
	private FeatureBoard headerBoard=null;
	/**
	 * 是否可以请求更多数据
	 */
	boolean canRequestMore= true;
	/**
	 * 是否正在刷新
	 */
	boolean isRefreshing = false;
	/**
	 * 头部视图
	 */
	private View headerView;
    /**
     * footerView
     */
	private View footerView;
    
	/**
	 * 是否为分页模式
	 */
	private boolean isPagedMode = false;

    /**
     * 列表项点击状态
     */
    boolean isClicking = false;

    /**
     * 滚动监听器
     */
	private AbsListView.OnScrollListener scrollListener = new FeatureScrollListener(this);

    /**
     * 是否正在快速滑动
     */
    boolean isFlinging = false;
    
    /**
     * 列表项点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new FeatureItemClickListener(this);
    /**
     * 是否需要重置为初始视图状态
     */
    boolean needsRefresh = true;

	/**
     * 触摸监听器
     */
    private OnTouchListener touchListener = new FeatureTouchListener(this);

    /**
     * 加载回调接口
     */
    FeatureLoadCallback loadCallback = null;
    
    /**
     * 焦点图板块点击回调
     */
    FeaturePositionCallback positionCallback=null;
    
    /**
     * 是否卡片模式
     */
    private boolean cardMode = true;
	/**
	 * 是否可以滚动
	 */
	boolean scrollEnabled = true;
	/**
	 * 是否有更多数据
	 */
	private boolean hasMore = false;
	/**
	 * 是否有焦点图板块
	 */
	private boolean boardEnabled = true;
	/**
	 * 是否显示头部标题
	 */
	private boolean showTitle = true;
    /**
     * SkinUtil
     */
    private SkinUtil skinUtil;
    
    /**
     * @param context 上下文
     * @param attrs 参数
     */
    public FeatureListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The inflater and skinUtil must exist before any bind call, because setupHeader,
        // setupFooter and showFooterTip read them.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        skinUtil = new SkinUtil(context);
        setBackgroundColor(skinUtil.featureViewTitleBg);//背景颜色 
    }

    /**
     * 绑定文章列表信息
     * @param headerItems 焦点列表
     * @param featureItems 文章列表
     * @param gotoNextItem 下一页信息
     */
    public final void bindFeatureList(List<FeatureItem> headerItems, List<FeatureItem> featureItems, FeatureItem gotoNextItem) {
    	// gotoNextItem must not be null: its hasNext() sets hasMore, which must be set before
    	// setupFooter because showFooterTip hides the footer when hasMore is false.
    	isPagedMode = false;
    	//初始化变量赋值-是否加载更多
		hasMore = gotoNextItem.hasNext();
		// The header and footer are added before setAdapter, since on older Android versions
		// adding them after an adapter is set throws.
		setupHeader(headerItems, gotoNextItem);//设置列表的头部
		setupFooter(gotoNextItem);//设置列表的脚部
		listAdapter = new FeatureListAdapter(getContext(), featureItems);
		this.setDivider(null);
		//设置HeaderDivider可见
		setHeaderDividersEnabled(true);
		//关闭快速滚动条
		setFastScrollEnabled(false);
		//设置是否在滚动时是否使用绘制缓存。默认是true。
		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);
		//滚动监听器
		setOnScrollListener(scrollListener);
		//单击监听器
		setOnItemClickListener(itemClickListener);
		// Unlike bindPagedList, this mode also registers itemClickListener, so list rows respond
		// to taps.
		setOnTouchListener(touchListener);
		setAdapter(listAdapter);//设置list的适配器。
	}
    
    /**
     * 绑定文章列表信息(分页模式)
     * @param gotoNextItem 下一页信息
     * @param boardList 文章列表
     */
    public final void bindPagedList(FeatureItem gotoNextItem, List<FeatureItem> boardList) {
    	isPagedMode = true;
    	//设置变量赋值-是否加载更多
		hasMore = gotoNextItem.hasNext();
		// Paged mode gets no focus board: passing null headerItems makes setupHeader skip
		// bindHeaderBoard.
		setupHeader(null, gotoNextItem);//设置列表的头部
		setupFooter(gotoNextItem);//设置列表的脚部
		listAdapter = new FeatureListAdapter(getContext(), boardList);
		// cardMode is read here, so disableCardMode has effect only if it is called before this
		// bind.
		listAdapter.setCardMode(this.cardMode);
		this.setDivider(null);
		//设置HeaderDivider可见
		setHeaderDividersEnabled(true);
		//开启快速滚动条
		setFastScrollEnabled(true);
		//设置是否在滚动时是否使用绘制缓存。默认是true。
		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);
		setSelected(false);
        // A transparent selector and no item click listener mean rows show no press state and
        // ignore taps until bindBoardList restores both.
        setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));//设置选择器为透明，使选中效果无效
		//滚动监听器
		setOnScrollListener(scrollListener);
		//触摸监听器
		setOnTouchListener(touchListener);
		setAdapter(listAdapter);//设置list的适配器。
    }
    
    /**
     * 设置Header布局
     * @param headerItems 焦点列表
     * @param gotoNextItem 下一页信息
     */
    private void setupHeader(List<FeatureItem> headerItems, FeatureItem gotoNextItem) {
    	// Inflating with a null parent drops the root's layout_* attributes, and each call builds
    	// a new header view.
    	headerView = this.inflater.inflate(R.layout.feature_header, null);
    	this.bindHeaderTitle(gotoNextItem);//绑定头部标题信息
    	if (headerItems != null) {
    		this.bindHeaderBoard(headerItems);
    	}
		// The header is added as not selectable, so it does not fire item clicks, though it still
		// occupies adapter position 0.
		this.addHeaderView(headerView, null, false);
	}
    
    /**
     * 绑定头部标题信息
     * @param gotoNextItem 下一页信息
     */
    private void bindHeaderTitle(FeatureItem gotoNextItem) {
    	if (headerView != null) {
    		View headerSeparate = headerView.findViewById(R.id.feature_header_separate);//获取头部分隔符
    		View headerTitleLayout = headerView.findViewById(R.id.feature_header_title_include);//头部标题布局
    		
    		Rect r = gotoNextItem.getTitleRect();//获取头部标题的rect
        	// getWidth() is 0 before the first layout pass, so the header is only resized when the
        	// view has already been measured.
        	int width = getWidth();//获取主控件的宽度
        	if (r != null && width > 0) {
	    		float widthIn = r.right - r.left;//获取rect的宽度
	    		float heightIn = r.bottom - r.top;//获取rect的高度
				float factor = heightIn / widthIn;//高宽比率值
				
				// The title area keeps the rect's aspect ratio at the list's width, e.g. a rect of
				// 640x160 at a width of 720 gives factor 0.25 and a height of 180.
				int height = (int)(factor * width);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				headerTitleLayout.setLayoutParams(params);
        	}
			// With the title hidden, the resize above still happens, but the text, colours and
			// image are never bound.
			if (this.showTitle == false) {
				headerTitleLayout.setVisibility(View.GONE);
				headerSeparate.setVisibility(View.GONE);
				return;
			}
			
			ImageView headerBg = (ImageView)headerView.findViewById(R.id.feature_header_title_img);
			// The image view's tag is compared with the new URL, and String.valueOf turns a null
			// tag into "null", so a first bind does not match and proceeds.
			String tabURL = String.valueOf(headerBg.getTag());
			if (gotoNextItem.getTitleImageUrl() != null && gotoNextItem.getTitleImageUrl().equals(tabURL)) {// 标题图片未变化时不重复绑定
				return;
			}
			TextView title = (TextView)headerView.findViewById(R.id.feature_header_title_txt);
		    title.setText(gotoNextItem.getTitle());
		    title.setTextColor(skinUtil.titleTextColor);//文字颜色
		    // 17 is the value of Gravity.CENTER, centring the text both ways.
		    title.setGravity(17);
		    headerView.setBackgroundColor(skinUtil.featureViewTitleBg);//背景颜色 
		    // When personalize settings disallow network use, the title image and separator are
		    // hidden rather than loaded.
		    if(!PersonalizeSettings.isConnectionAllowed()){
		    	headerBg.setVisibility(View.GONE);//隐藏标题图片
		    	headerSeparate.setVisibility(View.GONE);
		    }
			//绑定监听器
			headerBg.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this,headerBg,gotoNextItem,headerSeparate));
    	}
	}
    
    /**
     * 绑定头部焦点图板块
     * @param headerList 焦点列表
     */
    private void bindHeaderBoard(List<FeatureItem> headerList) {
    	// Does nothing when disableBoard was called earlier or no header exists.
    	if (headerView != null && this.boardEnabled == true) {
        	ViewStub boardViewStub = (ViewStub)headerView.findViewById(R.id.feature_header_board_viewstub);//显示板块viewStub
        	// After inflate the ViewStub leaves the hierarchy, so a second call finds null and
        	// reuses the board already inflated.
        	if (boardViewStub != null) {
        		boardViewStub.inflate();
        	}
	        this.headerBoard = (FeatureBoard)headerView.findViewById(R.id.feature_header_board_content);
	        this.headerBoard.addItems(headerList);//设置集合
	        FeatureBoardPageView pageView = (FeatureBoardPageView)headerView.findViewById(R.id.feature_header_board_page);
	        // The page count comes from the board's children after addItems, so the indicator
	        // matches the number of items added.
	        pageView.setPageCount(this.headerBoard.getChildCount());
	    	pageView.showPageIndicator(0);
	        this.headerBoard.setPageChangeListener(pageView);
	        this.headerBoard.setClickListener(this);//添加监听器
    	}
	}
    
    /**
     * 设置Footer布局
     * @param gotoNextItem 下一页信息
     */
    private void setupFooter(FeatureItem gotoNextItem) {
    	footerView = this.inflater.inflate(R.layout.feature_footer, null);
    	footerView.setBackgroundColor(skinUtil.featureViewTitleBg);//背景颜色 
    	// Starts with the load-more text and the spinner hidden; if hasMore is false the whole
    	// footer is GONE instead.
    	showFooterTip(getContext().getString(R.string.feature_click_load_more_tip), View.INVISIBLE);
		
		// The footer listener keeps the gotoNextItem given at bind time.
		footerView.setOnTouchListener(new FooterTouchListener(this, gotoNextItem));
		this.addFooterView(footerView);
	}
    
    /**
     * 显示页脚提示
     * @param tip 提示信息
     * @param state 显示状态
     */
    public final void showFooterTip(String tip, int state) {
		// state is a View visibility constant that is applied to the spinner bar; a VISIBLE state
		// also starts its rotation.
		if (footerView != null) {
			if (this.hasMore == false) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
		    	TextView tipTxt = (TextView)footerView.findViewById(R.id.feature_footer_tip_content);
		    	tipTxt.setTextColor(skinUtil.titleTextColor);
		    	View refreshBar = footerView.findViewById(R.id.feature_footer_tip_bar);//刷新布局
		    	tipTxt.setText(tip);
		    	refreshBar.setVisibility(state);
		    	
		    	if (state == View.VISIBLE) {
		    	    // Spins the bar around its own centre, one full turn per 800 ms, repeating
		    	    // until clearAnimation is called.
		    	    RotateAnimation operatingAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		    	    LinearInterpolator lin = new LinearInterpolator();
		    	    operatingAnim.setInterpolator(lin);
		    	    operatingAnim.setDuration(800);
		    	    operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
		    	    operatingAnim.setFillAfter(true);
		    	    refreshBar.startAnimation(operatingAnim);

		    	} else {
		    		refreshBar.clearAnimation();
		    	}
			}
		}
	}
    
    /**
     * 刷新
     */
    public final void refreshAdapter(){
		// Safe to call before binding; with no adapter it does nothing.
		if(listAdapter!=null){
			//更新ListView的显示
			listAdapter.notifyDataSetChanged();
		}
	}
    
    /**
     * 刷新皮肤
     */
    public final void refreshSkin(){
		if (listAdapter != null) {
			listAdapter.notifyDataSetInvalidated();//更新ListView的显示
			// A new SkinUtil is built so the colours reflect the currently selected skin.
			skinUtil = new SkinUtil(this.getContext());
			if (headerView != null || this.showTitle == false) {
				headerView.setBackgroundColor(skinUtil.featureViewTitleBg);//背景颜色 
		    	TextView title = (TextView)headerView.findViewById(R.id.feature_header_title_txt);
				title.setTextColor(skinUtil.titleTextColor);//文字颜色
				ImageView headerBg = (ImageView)headerView.findViewById(R.id.feature_header_title_img);
		    	// When network use becomes allowed again, the title image is shown, while the
		    	// separator keeps its current visibility.
		    	if(!PersonalizeSettings.isConnectionAllowed()){
			    	View headerSeparate = headerView.findViewById(R.id.feature_header_separate);
		    		headerBg.setVisibility(View.GONE);
			    	headerSeparate.setVisibility(View.GONE);
		    	}else{
		    		headerBg.setVisibility(View.VISIBLE);
		    	}
			}
			if (footerView != null) {
				footerView.setBackgroundColor(skinUtil.featureViewTitleBg);//背景颜色 
				TextView tipTxt = (TextView)footerView.findViewById(R.id.feature_footer_tip_content);
				tipTxt.setTextColor(skinUtil.titleTextColor);
			}
		}
	}
    
    /**
     * 显示Toast
     * @param msg 消息
     */
    public final void showToast(String msg) {
    	// Null, empty or whitespace-only messages show no toast.
    	if (msg == null || msg.trim().equals("")) {
    		return;
    	}

    	ToastBuilder toast = new ToastBuilder(this.getContext(), msg);
		int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		toast.setGravity(gravity);
		toast.show();
    }
	
	@Override
	public final void onBoardClick(int position) {
		// Board taps are dropped while no position callback is set.
		if (this.positionCallback != null) {
			this.positionCallback.onPositionClick(position);
		}
	}
    
    public final void setLoadCallback(FeatureLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    
    public final FeatureLoadCallback getLoadCallback() {
        return this.loadCallback;
    }
    
    public final void setPositionCallback(FeaturePositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * 获取是否有焦点图板块
     * @return boolean
     */
    public final boolean isBoardEnabled() {
        return this.boardEnabled;
    }
    /**
     * 禁用焦点图板块
     */
    public final void disableBoard() {
        // Read when the header board is bound, so it must be called before binding.
        this.boardEnabled = false;
    }
    
    /**
     * 禁用卡片模式
     */
    public final void disableCardMode() {
    	this.cardMode = false;
    }
    
    /**
     * 隐藏头部标题
     */
    public final void hideHeaderTitle() {
    	// Read in bindHeaderTitle, so it must be called before the header is bound.
    	this.showTitle = false;
    }
    
    /**
     * 设置需要重置为初始视图状态的标志
     */
    public final void resetRefreshFlag() {
        this.needsRefresh = true;
    }
    
    /**
     * 获取是否为分页模式
     * @return boolean
     */
    public final boolean isPagedMode() {
        return this.isPagedMode;
    }
    
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // The board is detached only if it still reports itself attached, then it is marked
        // detached either way.
        if (this.headerBoard != null) {
        	if (this.headerBoard.isAttached()) {
        		this.headerBoard.onDetachedFromWindow();
        	}
            this.headerBoard.markDetached();//标记为分离
        }
    }

    /**
     * 追加获取加载更多完成
     * @param gotoNextItem 下一页信息
     */
	public final void onLoadMoreComplete(FeatureItem gotoNextItem) {
	    // hasMore is updated before showFooterTip so the footer disappears after the last page,
	    // and canRequestMore is re-enabled last so a further request can follow.
	    this.hasMore = gotoNextItem.hasNext();//初始化变量赋值-是否加载更多
	    this.showFooterTip(getContext().getString(R.string.feature_click_load_more_tip), View.INVISIBLE);
	    this.listAdapter.notifyDataSetChanged();
	    this.canRequestMore = true;
		}
    
    /**
     * 安排延迟一秒的操作
     */
    public final void scheduleDelayedAction() {
        // DelayedScrollTask runs on the UI thread about one second later, and only while this view
        // is attached.
        this.postDelayed(new DelayedScrollTask(this), 1000L);
    }
    
    /**
     * 绑定头条信息
     * @param gotoNextItem 下一页信息
     * @param imageList 焦点列表
     */
    public final void bindBoardList(FeatureItem gotoNextItem, List<FeatureItem> imageList) {
		// Requires a list already bound through bindFeatureList or bindPagedList, because
		// listAdapter and headerView are used without a null check.
		this.hasMore = gotoNextItem.hasNext();
		this.bindHeaderTitle(gotoNextItem);
		this.bindHeaderBoard(imageList);
		this.setSelected(true);
        // Restores the pressed-state selector and the item clicks that bindPagedList turned off.
        this.setSelector(R.drawable.selector_list);
        this.showFooterTip(getContext().getString(R.string.feature_click_load_more_tip), View.INVISIBLE);
        this.setOnItemClickListener(itemClickListener);
        this.listAdapter.notifyDataSetInvalidated();
	}
    
    /**
     * 刷新
     */
    public final void invalidateAdapter() {
    	this.listAdapter.notifyDataSetInvalidated();
    }
}
