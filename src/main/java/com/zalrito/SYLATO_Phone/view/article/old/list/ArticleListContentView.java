/*
 * Shows one page of an article list as a custom ViewGroup with a title strip, up to seven text
 * item views, a single image item view and a page-number footer. setData hands the article list
 * and layout tables to makeContent, which positions the cached item views and wires their clicks
 * through a one-second debounce. Each layout pass runs dolayout, which either lays out the title
 * as centred text with a thin strip under it or shows a downloaded ad image, then places the
 * footer. onDraw paints divider lines from the second layout table, and close tears everything
 * down.
 */
package com.zalrito.SYLATO_Phone.view.article.old.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.core.util.AsyncTaskBase;
import com.zalrito.SYLATO_Phone.core.util.DateFormatter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.action.open.ContentOpener;
import com.zalrito.SYLATO_Phone.view.article.IArticleState;
import com.zalrito.SYLATO_Phone.view.article.list.item.ArticlePageSizeView;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar.OnArticleListBarClickReturn;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.components.SYLATOImage;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/** 文章列表内容View
 *  
 */

@SuppressLint({"UseSparseArrays", "HandlerLeak", "ViewConstructor"})
public final class ArticleListContentView extends ViewGroup {

	public static int NORMAL_BAR = 1;
	
	public static int SUB_BAR = 2;
	
	/**文章列表布局线条数据*/
	private List<int[][]> mLineLayoutList;
	
	/**定义监听文章列表返回*/
	private OnArticleListBarClickReturn mOnArticleListBarClickReturn = null;

	/**分页显示View*/
	private ArticlePageSizeView mArticlePageSizeView;
	
	/**定义activity*/
	private Context context;
	
	/**定义最大的rect*/
	private Rect mRect;
	
	/**Y、X轴左边*/
	private int endY, startY, viewStart,startX, endX;
	
	/**线画笔*/
	private Paint linePaint;
	
	/**缓存文字Map**/
	private Map<Integer, BaseArticleListItemView> cacheTextMap;
	
	/**缓存图片Map**/
	private Map<Integer, BaseArticleListItemView> cacheImageMap;

	/**标题广告图界面*/
	SYLATOImage title_ImageView;

	/**标题文字*/
	private TextView title_TextView;
	
    private LinearLayout mTitleLinearLayout;

	/**
	 * 频道pk值
	 */
	private String mChannalPk = null;
	
	/**显示当前选中的页面号*/
	private int pageNumber = 1;
	
	/**显示总页数*/
	private int totlePage = 1;
	
	/**设置padding边值*/
	private int padding = 0;

	
	/** 定义CLICK监听 */
	
	IClickShowContent mClickShowContent = null;

	/** 
	 * 防止 double click
	 */
	private long firstTime = 0L;
	
	
	/** 
	 * 文章列表frame参数对象
	 */
	private ArticleListCoordInfo mArticleListCoordInfo = null;

    
	/** 定义CACHE_TEXT_MAPSIZE */
	private static final int CACHE_TEXT_MAPSIZE = 7;
	
	/** 定义CACHE_IMAGE_MAPSIZE */
	private static final int CACHE_IMAGE_MAPSIZE = 1;
	
	/**
	 * 定义构造函数
	 * @param context 定义Acitvity
	 * @param attrs 定义属性fields
	 */
	public ArticleListContentView(Context context, AttributeSet attrs) {
		// Every child is created once here and reused for each page; makeContent only repositions
		// and refills them.
		super(context, attrs);
		// Text item views are keyed 0 to 6, matching layout row indexes, so a row index picks its
		// text view directly.
		cacheTextMap = new HashMap<Integer, BaseArticleListItemView>();
		cacheImageMap = new HashMap<Integer, BaseArticleListItemView>();
		mArticleListCoordInfo = new ArticleListCoordInfo();
		this.context = context;
		mTitleLinearLayout = new LinearLayout(context);
		title_ImageView = new SYLATOImage(context);
		mArticlePageSizeView = new ArticlePageSizeView(context, null);
		title_TextView = new TextView(context){
			@Override
			public boolean isFocused() {
				return true;
			}
		};
		addView(mArticlePageSizeView);
		addView(title_ImageView);
        addView(title_TextView);
        addView(mTitleLinearLayout);
		for (int i = 0; i < CACHE_TEXT_MAPSIZE; i++) {
			// All item views share this one ArticleListCoordInfo instance, so changes made to that
			// object reach them without extra calls.
			BaseArticleListItemView mView = new ArticleListTextItemView(context, null, mArticleListCoordInfo);
			cacheTextMap.put(i, mView);
			addView(mView);
		}
		for(int i = 0; i < CACHE_IMAGE_MAPSIZE; i++){
		    BaseArticleListItemView mView = new ArticleListImageItemView(context, null, mArticleListCoordInfo);
		    // The single image item is always stored under key 0.
		    cacheImageMap.put(0, mView);
            addView(mView);
        }
		// Sets the background and line paint from the coordinate info, and starts with all three
		// title views hidden until the first layout pass.
		initView();
	}
	
	/**
	 * 设置保存按钮等监听
	 * @param onArticleListBarClickReturn 监听对象
	 */
	public final void setListBarClick(OnArticleListBarClickReturn onArticleListBarClickReturn){
	    this.mOnArticleListBarClickReturn = onArticleListBarClickReturn;
	}
	
	/**
	 * 获取频道cid标识
	 * @return 频道pk值
	 */
	public final String getmChannalPk() {
		return mChannalPk;
	}
	
	/**
	 * 设置频道cid标识
	 * @param channalPk 频道cid标识
	 */
	public final void setmChannalPk(String channalPk) {
		this.mChannalPk = channalPk;
	}


	/**
	 * 设置文章列表frame参数对象
	 * @param mArticleListCoordInfo
	 */
	public final void setmArticleListCoordInfo(
			ArticleListCoordInfo mArticleListCoordInfo) {
		// Only the field is replaced here; the item views keep the previous instance until refresh
		// pushes the new one to them.
		this.mArticleListCoordInfo = mArticleListCoordInfo;
	}
	
    /**
     * 获取文章view之间的边值
     */
    public final int getPadding() {
        return padding;
    }

    /**
     * 设置文章view之间的边值
     */
    public final void setPadding(int padding) {
        this.padding = padding;
    }


    /**
     * 获得view的区域大小
     */
    public final Rect getmRect() {
        return mRect;
    }

    /**
     * 设置view的区域大小
     */
    public final void setmRect(Rect mRect) {
        this.mRect = mRect;
    }
	
	
	/**
	 * 设置ClickShowContent监听接口实例对象
	 * @param clickShowContent 点击文章实例
	 */
	public final void setClickShowContent(IClickShowContent clickShowContent) {
		this.mClickShowContent = clickShowContent;
	}

	/**
     * 设置图片文章项的返回状态
     * @param back 是否显示
     */
	public final void setBack(boolean back){
        ((ArticleListImageItemView)findImageViewOfIndex(0)).setBack(back);
    }
	
	/** 
     * 设置标题广告图url
     */
    String titleImageUrl = null;
    
    /**
     * 文章列表标题
     */
    String channelTitle = null;
    
    /**
     * 设置标题图片地址
     * @param url 图片url地址
     */
    public final void setTitleImage(String url){
        
    	// Only the first URL stored here is kept, so later calls, including the one from
    	// ImageTask, have no effect once a non-null URL has been recorded.
    	if (titleImageUrl == null){
            titleImageUrl = url;
            if(!!PersonalizeSettings.isConnectionAllowed()){
                // Loading the drawable is posted to mhandler, so it runs on the thread that
                // created this view instead of inside the caller.
                Message message = mhandler.obtainMessage();
                message.obj = url;
                mhandler.sendMessage(message);
            }
    	}
    }

    /**
     * 设置文章列表标题
     */
    public final void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
	
	/**
	 * 初始化方法
	 */
	public final void initView(){
	    // refresh calls this again, so it also hides the title views; the next layout pass makes
	    // the correct ones visible again.
	    setBackgroundColor(mArticleListCoordInfo.getContentBg());
	    title_ImageView.setVisibility(View.GONE);
	    title_TextView.setVisibility(View.GONE);
	    mTitleLinearLayout.setVisibility(View.GONE); 
	    /* 定义线画笔*/
        linePaint = new Paint();
        linePaint.setColor(mArticleListCoordInfo.getLineColor());
        linePaint.setStrokeWidth(1);
	}
	
	/**
	 * 设置分页View上的显示模式
	 * @param flag true代表底部显示模式；flalse代表顶部显示模式
	 */
	public final void setPageNumberModel(boolean flag){
		mArticlePageSizeView.setBottomModel(flag);
	}
	
	
	/**
	 * 使用Map根据Index取出TextView
	 * @param index 
	 * @return TextView
	 */
	private BaseArticleListItemView findTextViewOfIndex(int index){
		return cacheTextMap.get(index);
	}
	
	/**
	 * 通过Map根据Index取出ImageView
	 * @param index 从Map中找到相应的View
	 * @return
	 */
	private BaseArticleListItemView findImageViewOfIndex(int index){
		// Returns entry 0 whatever index is given, because only one image item exists.
		return cacheImageMap.get(0);
	}
	
	/**
	 * 创建内容
	 * @param artList
	 * @param lineList
	 * @param isReadArry
	 * @param timeInterval
	 * @param isNight
	 */
	public final void makeContent(List<ArticleModel> artList,
			List<int[][]> lineList, boolean[] isReadArry, int timeInterval, boolean isNight) {
		// A null or empty layout list, or a null article list, leaves the current views unchanged.
		if (lineList == null || lineList.size() == 0 || artList == null) {
			return;
		}
		// Each row of the first layout table is read as [x, y, width, height, type], and a type of
		// 1 selects the image item.
		int[][] layout = lineList.get(0);
		int SIZE1 = artList.size();
		int SIZE2 = layout.length;
		// Only as many rows as there are both articles and layout slots are filled; for example, 5
		// articles with 7 rows gives count 5. isReadArry must hold at least count entries.
		int count = SIZE2 > SIZE1 ? SIZE1 : SIZE2;
		ArticleItemClickListener listener = new ArticleItemClickListener();
		
		/* 隐藏所有的view */
		for(int i =0; i < cacheTextMap.size(); i++){
            // Every cached view is hidden first, so slots that are not reached below stay
            // invisible.
            findTextViewOfIndex(i).setVisibility(View.GONE);
        }
        
		for(int i =0 ; i< cacheImageMap.size(); i++){
            findImageViewOfIndex(i).setVisibility(View.GONE);
        }
		
		/* 依次布第其中的文章视图 */
		for (int index = 0; index < count; index ++) {
			int[] rect = layout[index];
			
			Rect trect = null;
			// Converts the width and height into edges; for example, the row [0, 100, 240, 80, 0]
			// becomes left 0, top 100, right 240, bottom 180.
			trect = new Rect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
            
            /* 根据类型设置显示模式 */
			if (rect[4] != 1) {
				// A text item not at the left edge starts one pixel further right, and every text
				// item starts one pixel lower.
				if(trect.left != 0){
                    trect.left++;
                }
                if(trect.right != DisplayConfig.contentWidth){
                    trect.right += 0;
                }
			    trect.top++;
			    trect.bottom += 0;

                BaseArticleListItemView mView_text = findTextViewOfIndex(index);
				// All views were just hidden, so this branch runs on every call and the hide time
				// is applied each time content is made.
				if (mView_text.getVisibility() == View.GONE) {
					mView_text.setVisibility(View.VISIBLE);
					mView_text.setHideTime(timeInterval);
				}
                mView_text.setmRect(trect);
                mView_text.setRead(isReadArry[index]);
				final ArticleModel model = artList.get(index);

				// On the collection channel, an article the user has removed from the collection
				// is marked here.
				mView_text.setCancelCollect(isCancelCollection(model));
                mView_text.setmArticleModel(model);
				
				mView_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    // A text item is marked read before the click is forwarded, so it shows as
					    // read even when the debounce drops the click.
					    if(v instanceof BaseArticleListItemView){
					        ((BaseArticleListItemView)v).setTextIsRead();
                        }
					    listener.OnClickShowContent(v, model);
					}
				});
				
				// Moves the item below the title area and lays it out.
				ItemLayout(mView_text);
			} else {
			    trect.top +=0;
                // An image row grows two pixels taller, and the text view at the same index stays
                // hidden, so that slot shows only the image.
                trect.bottom +=2;
			    findTextViewOfIndex(index).setVisibility(View.GONE);
			    // Several image rows all share this one view, so the last image row processed
			    // keeps its rect and article.
			    BaseArticleListItemView mView_image = findImageViewOfIndex(0);
                if(mView_image.getVisibility() == View.GONE){
                    mView_image.setVisibility(View.VISIBLE);
                    mView_image.setHideTime(timeInterval);
                }
                ((ArticleListImageItemView)mView_image).setColor(isNight);
                mView_image.setmRect(trect);
                mView_image.setRead(isReadArry[index]);
                
				final ArticleModel model = artList.get(index);
                mView_image.setCancelCollect(isCancelCollection(model));
                mView_image.setmArticleModel(model);

                mView_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.OnClickShowContent(v, model);
                    }
                });
                
				ItemLayout(mView_image);
			}
		}
	}

	/**
	 * 判断文章是否已经被取消收藏
	 * @param model
	 * @return
	 */
	public final boolean isCancelCollection(ArticleModel model) {
		String mChannelPk = getmChannalPk();
		// The check applies only to the channel whose pk equals this literal. For any other
		// channel, or a null pk, the method returns false.
		if(mChannelPk!=null&&mChannelPk.equals("300001")){
			Set<String> cancelCollection = CollectionPkUtil.getCancelCollectionPKSet();
			if(cancelCollection!=null&&model!=null&&cancelCollection.contains(model.getPk())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 防止1000毫秒内重复调用出现问题
	 * @return
	 */
	final boolean isPastDue(){
		// Example: after a call accepted at 5000 ms, a call at 5600 returns true and leaves
		// firstTime unchanged, while a call at 6100 returns false and moves firstTime to 6100.
		boolean isPastDue = false;
		long now = System.currentTimeMillis();
		// firstTime records the last accepted call, so the 1000 ms window is measured from that
		// call. The first call returns false.
		if (firstTime != 0 && now - firstTime < 1000) {
			isPastDue = true;
		} else {
			firstTime = now;
		}
		return isPastDue;
	}
	
	/**
	 * doLayout详情
	 */
	public final void dolayout() {
        // Both title and footer are placed from the coordinate info; item views are positioned
        // separately in makeContent.
        titleLayout();
        footLayout();
    }
	
	/** 
	 * 底部分页View部局
	 */
    private void footLayout(){
    	// The footer page view takes the exact bounds of the foot rectangle from the coordinate
    	// info.
    	mArticlePageSizeView.layout(mArticleListCoordInfo.getmArticleListFootInfo().left, 
                mArticleListCoordInfo.getmArticleListFootInfo().top, 
                mArticleListCoordInfo.getmArticleListFootInfo().right, 
                mArticleListCoordInfo.getmArticleListFootInfo().bottom);
    }

	/** 
     * title部局
     */
    private void titleLayout(){
        // When the connection setting disallows it, the text title is used and no ad image is
        // shown.
        if(!PersonalizeSettings.isConnectionAllowed()){
            noImageTitleLayout(channelTitle);
        }else{
            ImageTitleLayout(channelTitle);
        }
        // The ad image lookup starts after the title is laid out, so an image that arrives later
        // is only shown on a following layout pass.
        downlaodTitleAdImage();
        titleRefresh();
    }
    
    /**
     * 有标题广告图的布局
     * @param channelTitle
     */
    private void ImageTitleLayout(String channelTitle){
        // The image view is made visible first; if decoding leaves no background, the text title
        // replaces it in the same pass.
        if(titleImageUrl != null && titleImageUrl.length() > 0){          
            isShowOtherView();
            imageToDrawable(titleImageUrl);
            if(title_ImageView.getBackground() == null){
                noImageTitleLayout(channelTitle);
            }else{
                // The ad click handler is attached only when an image is actually shown.
                initADType();
            }
            // Runs in both the image and fallback cases, but the image view is only visible when
            // the image loaded.
            title_ImageView.layout(mArticleListCoordInfo.getmArticleListTitleInfo().left, 
                    mArticleListCoordInfo.getmArticleListTitleInfo().top, 
                    mArticleListCoordInfo.getmArticleListTitleInfo().right, 
                    mArticleListCoordInfo.getmArticleListTitleInfo().bottom);
            
        }else{
            noImageTitleLayout(channelTitle);
        }
    }
    
    /**
     * 没有标题广告图的布局
     * @param channelTitle
     */
    private void noImageTitleLayout(String channelTitle){
        isShowOtherViewOnNoImage();
        
        mTitleLinearLayout.setBackgroundColor(mArticleListCoordInfo.getItemTitleBg());
        title_TextView.setTextSize(22.0f);
        title_TextView.setGravity(Gravity.CENTER);
        title_TextView.setText(channelTitle);
        title_TextView.setSingleLine();
        
        // Titles longer than 10 characters shrink by half a point per extra character, using
        // integer division; 14 characters gives 22 - 4/2 = 20, while 11 characters stays at 22.
        if(channelTitle != null && channelTitle.length() > 10){
            int textSize = 22 - (channelTitle.length() - 10)/2;
            title_TextView.setTextSize(textSize);
        }
        
        // A spec value of 1 has the UNSPECIFIED mode bits, so the text measures at its natural
        // size before being clamped to the title box.
        title_TextView.measure(1, 1); 
        int mTitleTextWidth = title_TextView.getMeasuredWidth();
        int mTitleTextheight = title_TextView.getMeasuredHeight();
        if(mTitleTextheight > mArticleListCoordInfo.getmArticleListTitleInfo().height()){
            mTitleTextheight = mArticleListCoordInfo.getmArticleListTitleInfo().height();
        }
        
        if(mTitleTextWidth > mArticleListCoordInfo.getmArticleListTitleInfo().width()){
            mTitleTextWidth = mArticleListCoordInfo.getmArticleListTitleInfo().width();
        }
        
        // Centres the text in a box of the title's width and height that starts at the view
        // origin; for example, width 480 and text 200 gives left 140 and right 340.
        title_TextView.layout((mArticleListCoordInfo.getmArticleListTitleInfo().width() - mTitleTextWidth) / 2, 
                (mArticleListCoordInfo.getmArticleListTitleInfo().height() - mTitleTextheight) / 2, 
                mTitleTextWidth + (mArticleListCoordInfo.getmArticleListTitleInfo().width() - mTitleTextWidth) / 2, 
                mTitleTextheight + (mArticleListCoordInfo.getmArticleListTitleInfo().height() - mTitleTextheight) / 2);
        
        mTitleLinearLayout.measure(1, 1);
        // The linear layout is placed as a one-pixel strip along the title's bottom edge, inset by
        // the line padding on each side, and its background colour forms a rule under the text
        // title.
        mTitleLinearLayout.layout(mArticleListCoordInfo.getmArticleListTitleInfo().left + mArticleListCoordInfo.getmArticleLinePaddLR(),
                mArticleListCoordInfo.getmArticleListTitleInfo().bottom-1, 
                mArticleListCoordInfo.getmArticleListTitleInfo().right - mArticleListCoordInfo.getmArticleLinePaddLR(), 
                mArticleListCoordInfo.getmArticleListTitleInfo().bottom);
        
    }
    
    /**
     * 添加view到响应的位置
     */
    
    private void ItemLayout(BaseArticleListItemView textview){
        // The new Rect is replaced at once by the item's own rect.
        Rect r = new Rect();
        r = textview.getmRect();
        // Shifts the item down by the title bottom; with a title bottom of 80, a top of 101
        // becomes 181.
        r.top += mArticleListCoordInfo.getmArticleListTitleInfo().bottom;
        r.bottom += mArticleListCoordInfo.getmArticleListTitleInfo().bottom;
        textview.setmRect(r);
        textview.doLayout();
    }
	
	/** 
	 * 设置页面成功
	 */
	public final void setFootNum(){
		// Produces a label such as "3 / 10" from the current and total page counts.
		mArticlePageSizeView.setText(pageNumber + " / " + totlePage );
	}
	
	/**画线条*/
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The second layout table (index 1) holds the lines as [x1, y1, x2, y2], offset downward
		// by the title bottom plus padding.
		if (mLineLayoutList != null && mLineLayoutList.size() > 0 && mArticleListCoordInfo != null) {	
			/*实线类型*/
			int[][] layout2 = (int[][]) mLineLayoutList.get(1);
					
			/*画实线*/
			for (int i = 0; i < layout2.length; i++) {
                int[] lines = layout2[i];
                // Horizontal lines, where both y values match, are shortened at both ends by the
                // line padding; other lines are only shifted by padding.
                if(lines[1] == lines[3]){
                    canvas.drawLine(lines[0] + mArticleListCoordInfo.getmArticleLinePaddLR(), 
                            lines[1] + mArticleListCoordInfo.getmArticleListTitleInfo().bottom + padding, 
                            lines[2] - mArticleListCoordInfo.getmArticleLinePaddLR(), 
                            lines[3] + mArticleListCoordInfo.getmArticleListTitleInfo().bottom + padding, 
                            linePaint);
                }else{
                    canvas.drawLine(lines[0] + padding, 
                            lines[1] + mArticleListCoordInfo.getmArticleListTitleInfo().bottom + padding, 
                            lines[2] + padding, 
                            lines[3] + mArticleListCoordInfo.getmArticleListTitleInfo().bottom + padding, 
                            linePaint);
                }
            }
		}
		// The rule under a text title is painted here as well as by the linear-layout strip.
		if(!PersonalizeSettings.isConnectionAllowed()){
            canvas.drawLine(mArticleListCoordInfo.getmArticleListTitleInfo().left + mArticleListCoordInfo.getmArticleLinePaddLR(),
                    mArticleListCoordInfo.getmArticleListTitleInfo().bottom-1, 
                    mArticleListCoordInfo.getmArticleListTitleInfo().right - mArticleListCoordInfo.getmArticleLinePaddLR(), 
                    mArticleListCoordInfo.getmArticleListTitleInfo().bottom, 
                    linePaint);
        }
	}
	
	
	/**存储图片广告对象*/
	IpadConfigModel mIpadConfigModel;
	
	/**
	 * 添加内容
	 * @param obj
	 */
	
	public final void setData(Object obj) {
		// obj must be an ArticleInfoModel; clear resets the reused item views before new content
		// is placed.
		clear();
		// Stored so onDraw can paint this page's divider lines.
		mLineLayoutList = ((ArticleInfoModel)obj).getLayoutInfoList();
		makeContent(((ArticleInfoModel)obj).getArticlemodel(), 
                mLineLayoutList, 
                (boolean[]) ((ArticleInfoModel)obj).getPkArry(),
                ((ArticleInfoModel)obj).getHideTime(),
                ((ArticleInfoModel)obj).isPhoto());
		// Set after makeContent, and read by downlaodTitleAdImage and the ad click handler during
		// later layout and clicks.
		mIpadConfigModel = ((ArticleInfoModel)obj).getConfigModel();
	}
	

	
	public final void close() {
	    // The pending ad lookup is cancelled first, so its result does not reach setTitleImage
	    // after teardown.
	    if(mImageTask != null){
            mImageTask.cancel(true);
        }
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View ch = getChildAt(i);
			if (ch instanceof IArticleState) {
				((IArticleState) ch).close();
			}
		}
		// Call this last: clear, refresh, makeContent and layout read the fields nulled below.
		removeAllViews();
		linePaint.clearShadowLayer();
		cacheTextMap.clear();
		cacheImageMap.clear();
        title_ImageView.clearColorFilter();
		title_ImageView.clearAnimation();
		title_ImageView.releaseImage();
		
		/* 定义Activity */
		context = null;	
		/**定义最大的rect*/
		mRect = null;
		/**缓存文字Map**/
		cacheTextMap = null;
		/**缓存图片Map**/
		cacheImageMap = null;
		/** 标题广告图界面 */
		title_ImageView = null;
		mClickShowContent = null;
		/** 文章列表frame参数对象*/
		mArticleListCoordInfo = null;
		
	    mOnArticleListBarClickReturn = null;
	}
	
	/**
	 * 图片，文字清除
	 */
	public final void clear() {
		// Relies on the fixed cache sizes from the constructor, one image view and seven text
		// views.
		ArticleListImageItemView iv = (ArticleListImageItemView) cacheImageMap.get(0);
		iv.clear();
		for (int i = 0; i < CACHE_TEXT_MAPSIZE; i++) {
			ArticleListTextItemView tv = (ArticleListTextItemView) cacheTextMap.get(i);
			tv.clear();
		}
	}
	
	/**
     * 定义顶部的监听事件
     * @param ev 事件对象
     */
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result from ViewGroup is kept unless a real drag is detected on ACTION_UP.
        boolean flag = super.onInterceptTouchEvent(ev);
        
        float density = DisplayConfig.screenWidth / 480;
        
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                startX = (int) ev.getX();
                // Remembers the scroll offset at touch-down, so the return gesture only counts
                // when the drag began at the top.
                viewStart = getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                endY = (int) ev.getY();
                endX = (int) ev.getX();
                int distanceY = endY - startY;
                int distanceX = endX - startX;
                // Movements within 10 dp on both axes count as taps and are left for the children
                // to handle.
                int slop = DateFormatter.dip2px(context, 10);
                
                if (Math.abs(distanceY) <= slop && Math.abs(distanceX) <= slop) {
                    break;
                }
                // Any larger movement is intercepted, so it never reaches an item view as a click.
                flag = true;
            
                // The gesture must be mainly vertical and downward; with density 1, dy 120 and dx
                // 30 passes because 30 is below 40 and 120 is above 50. It also needs the listener
                // set through setListBarClick.
                if(viewStart == 0 && Math.abs(distanceX) < Math.abs(distanceY / 3) && distanceY > 50.0f * density){
                	if(getScrollY() <= 0){
                		mOnArticleListBarClickReturn.onClicArticleListReturn();
                	}
                }
                break;
                
            default:
                break;
        }
        return flag;
    }

    /**
     * 获取页面页数情况
     * @return
     */
    public final int getPage() {
        return pageNumber;
    }

    /**
     * 设置图片用View来显示标题以及其他View标题不可见
     */
    private void isShowOtherView() {      
        // These guards skip the change once close has nulled title_ImageView.
        if(mTitleLinearLayout == null || title_TextView == null || title_ImageView == null){
            return;
        }else{
        	mTitleLinearLayout.setVisibility(View.GONE);
            title_TextView.setVisibility(View.GONE);
            title_ImageView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 设置TextView用来显示非图片文字
     * @function isShowOtherViewOnNoImage
     */
    private void isShowOtherViewOnNoImage() {      
        if(mTitleLinearLayout == null || title_TextView == null || title_ImageView == null){
            return;
        }else{
        	mTitleLinearLayout.setVisibility(View.VISIBLE);
            title_TextView.setVisibility(View.VISIBLE);
            title_ImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片显示
     * @param url
     */
    final void imageToDrawable(String url) {
		
		 Drawable d = null;
		 try {
        	 // Drawable.createFromPath returns null when the file cannot be decoded, which clears
        	 // the background; that null is what ImageTitleLayout tests to fall back to text.
        	 d = Drawable.createFromPath(url);
			 title_ImageView.setBackgroundDrawable(d);
             
		} catch (Exception e) {
			title_ImageView.setBackgroundDrawable(null);
			d = null;

		}catch(Error error){
			title_ImageView.setBackgroundDrawable(null);
			d = null;

		} finally {
			 if(d!=null){
			  d.clearColorFilter();
			 }
		}
	}
    
    // A Handler made with no arguments attaches to the looper of the thread that builds this view,
    // so decoding runs there.
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            String pathImage = (String) msg.obj;
            // title_ImageView is null after close, so a message still queued at that point is
            // ignored.
            if (pathImage != null && title_ImageView != null) {
                imageToDrawable(pathImage);
            }
        }
    };

    /**
     * 按钮
     */
    public final boolean onBackMenuClick() {
    	return false;
    }

    /**
     * 刷新标题文字颜色
     */
	public final void titleRefresh() {
        // Runs on each layout pass, so a colour changed in the coordinate info shows at the next
        // layout.
        title_TextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
	}

	public final void refresh() {
	    // Pushes the current coordinate info to all eight item views so they follow a replaced
	    // instance, then re-applies colours and redraws.
	    int size = cacheTextMap.size();
	    for(int i = 0; i < size; i++){
	        BaseArticleListItemView baseView = cacheTextMap.get(i);
	        baseView.setmArticleListCoordInfo(mArticleListCoordInfo);
	        baseView.refresh();
	    }
	    
	    BaseArticleListItemView baseView = cacheImageMap.get(0);
	    baseView.setmArticleListCoordInfo(mArticleListCoordInfo);
	    baseView.refresh();
	    initView();
		mArticlePageSizeView.initNight();
		invalidate();
	}

	/**
	 * 广告的功能点击
	 */
    private void initADType(){
    	
    	title_ImageView.setOnClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				// Clicks do nothing until setData has supplied a config model.
				if(mIpadConfigModel!=null){
					IpadConfigDiyModel model = mIpadConfigModel.getDiy();
				    String confirm_type = model.getOpen_confirm();
				    // A non-empty confirm text means the user must accept a dialog first; its
				    // "yes" button leads to the same noConfirm path.
				    if(confirm_type !=null && !TextUtils.isEmpty(confirm_type)){
				    	Confirm(model);
				    }else{
				    	noConfirm(model);
				    }
				}

			}
		});
    	
    }
  
	/**带confirm的弹出对话框*/
	final void Confirm(final IpadConfigDiyModel model){
		
		CheckYesNoDialog dialog = new CheckYesNoDialog(getContext());
		dialog.showDialog();
		dialog.setMessage(model.getOpen_confirm());
		dialog.setYesTextResId(R.string.ad_info_yes);
		dialog.setNoTextResId(R.string.ad_info_no);
		dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {

			@Override
			public void onClickYes(View v) {
				noConfirm(model);
			}

			@Override
			public void onClickNo(View v) {
			}

			@Override
			public void onClickCheck(boolean check,View v) {
			}
		});
	}
	
	/**没有confirm的点击广告*/
	final void noConfirm(IpadConfigDiyModel model){
		
		ContentOpener contentOpener = new ContentOpener(getContext());
		// Open types other than the five handled below, or a null type, do nothing; "app" and
		// "new_app" make the same call.
		final String open_type = model.getOpen_type();
		if(open_type != null){
			/**跳转web链接*/
			if("web".equals(open_type)){
				
				contentOpener.openWeb(model.getWeb_url(),model.isNeedUserInfo());
				/**跳转外部浏览器*/	
			}else if("safari".equals(open_type)){
				
				contentOpener.openInBrowser(model.getWeb_url(),model.isNeedUserInfo());
				/**跳转第三方应用*/	
			}else if("app".equals(open_type)){

				contentOpener.openApp(model.getAndroid_open_url(),model.getWeb_url(), model.getDown_url());
				/**跳转第三方应用*/	
			}else if("new_app".equals(open_type)){

				contentOpener.openApp(model.getAndroid_open_url(),model.getWeb_url(), model.getDown_url());
				/**跳转内部专题*/	
			}else if("topic".equals(open_type)){
				
				contentOpener.openTopic(model.getmADTopicInfoModel(), null);
			}
		}
	
	}
	
	/**设置页数*/
	public final void setCurrPage(int page){
		// The page label is updated at once, whichever of these two setters runs.
		pageNumber = page;
		setFootNum();
	}
	
	/**设置总页数*/
	public final void setPageNum(int pageNum){
		totlePage = pageNum;
		setFootNum();
	}
	
	/**
	 * 显示View内容
	 */
	public final void showCurrPage(){
		
		// The image item downloads its picture only when the connection setting allows it, and
		// before the children are asked to show.
		ArticleListImageItemView iv = (ArticleListImageItemView) cacheImageMap.get(0);
		if(PersonalizeSettings.isConnectionAllowed()){
			iv.downloadImage();
		}
		int size = getChildCount();
		for(int i=0;i<size;i++){
			View v = getChildAt(i);
			if (v instanceof IArticleState) {
				((IArticleState) v).show();
			}
		}					
	}
	
	private ImageTask mImageTask;
	
	class ImageTask extends AsyncTaskBase<String, String, String>{
		@Override 
    	protected String doInBackground(String... params) { 
    		// Checks the local picture path first; only when that is null does it fall back to the
    		// online lookup.
    		String path =  AppService.getInstance().getPicPath(params[0]);
    
    		if(path == null){
    			if(TextUtils.isEmpty(path)){
    				path = AppService.getInstance().getPicPath_OL(params[0], true);
    			}
    		}
    		return path; 
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		// Runs on the main thread; setTitleImage ignores the result if a title URL is already
    		// stored.
    		setTitleImage(result);
    		super.onPostExecute(result);
    	}
	}
	
	private void downlaodTitleAdImage() {

		if (mIpadConfigModel != null) {
			IpadConfigDiyModel model = mIpadConfigModel.getDiy();
			String url = model.getBgimage_url();
			// A locally available path is used directly; otherwise the lookup moves to ImageTask
			// so it runs in the background.
			String path = AppService.getInstance().getPicPath(url);
			if (path == null) {
				mImageTask = new ImageTask();
				mImageTask.execute(url);
			} else {
				setTitleImage(path);
			}
		}

	}
	
	class ArticleItemClickListener implements IClickShowContent{

		@Override
		public void OnClickShowContent(View view,ArticleModel model) {
			// The debounce runs before the null check, so a click with no listener still starts a
			// one-second window.
			if (!isPastDue() && mClickShowContent != null) {
				mClickShowContent.OnClickShowContent(view,model);
			}
		}

	}
	
	/** 定义点击文章接口 */
	public interface IClickShowContent{
		/**定义OnClickShowContent接口*/
		void OnClickShowContent(View view,ArticleModel model);
	}
	
	 /**
     * 释放所有子View的资源
     */
    public final void free() {
        // Unlike close, this keeps the children and caches, so the view can be shown again.
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View ch = getChildAt(i);
            if (ch instanceof IArticleState) {
                ((IArticleState) ch).free();
            }
        }
    }

	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int count = getChildCount();
		
        for (int i = 0; i < count; i++) {
			// Each child is measured with the parent's own specs; the item views take their real
			// bounds from their rects in doLayout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are not used; positions come from the coordinate info through dolayout.
        dolayout();
    }
	      
}
