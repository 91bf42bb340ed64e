/*
 * Lays out one page of an article list as absolutely positioned children of a RelativeLayout.
 * setData takes an ArticleInfoModel and turns the first coordinate table of its layout list into
 * ItemCoordinateInfo slots: articles first, then the footer, then the header banner. For each
 * slot, inflateView takes a pooled or new child view and places it by margins, and inflateData
 * then fills it and wires its clicks. The second coordinate table is drawn as divider lines in
 * dispatchDraw. The inner ViewRecycle pools child views by an integer type from getViewType, so
 * clear() hands them back for the next setData while destory() tears everything down.
 */
package com.zalrito.SYLATO_Phone.view.article.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.TrafficSaveHelper;
import com.zalrito.SYLATO_Phone.utils.theme.ColorUtil;
import com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo.ViewType;
import com.zalrito.SYLATO_Phone.view.article.data.OnNewsItemClick;
import com.zalrito.SYLATO_Phone.view.article.list.item.ArticleBannerView;
import com.zalrito.SYLATO_Phone.view.article.list.item.ArticlePageSizeView;
import com.zalrito.SYLATO_Phone.view.article.list.item.ColorTextItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.FullPageItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.IBaseItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.SubTextItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.TextImageItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.TextImageItemContentView;
import com.zalrito.SYLATO_Phone.view.article.list.item.TextItem;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ADTempleteFactory;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleBitmapDisplay;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.TempleUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleListFragmentContentView extends RelativeLayout {

    public static final boolean isDiyFontSize = true;
    /**
     * Layout tables from the model: index 0 holds one row per article slot as {x, y, width,
     * height, flag}, where a flag of 1 asks for an image-capable item; index 1 holds divider lines
     * as {x1, y1, x2, y2}.
     */
    private List<int[][]> mLineLayoutList = null;
    private List<ArticleModel> mArticleModelList;
    /**
     * Chooses between the Article typing rules in makerItemModel and the plain Image type.
     */
    private ListType type = ListType.Article;
    IpadConfigModel mIpadConfigModel;
    private ChannelModel mChannelModel;
    /**
     * Supplies the title and footer rectangles, the line color and the paddings;
     * switchAppNightModel rebuilds it so these follow the theme.
     */
    private ArticleListCoordInfo mArticleListCoordInfo = null;
    OnNewsItemClick mOnNewsItemClick = null;
    private Paint paint;
    /**
     * Extra offset added to divider lines; it is only assigned here, so it stays 0 in this class.
     */
    private int padding = 0;
    private ViewRecycle mViewRecycle = new ViewRecycle(this);
    /**
     * Time of the previous item click, used by isPastDue; 0 means no click has happened yet.
     */
    private long firstTime = 0;
    /**
     * Slots for the current page in build order: article items, then footer, then banner. setData
     * appends to it, so clear() must empty it before the next page.
     */
    private List<ItemCoordinateInfo> mItemCoordinateInfoList = new ArrayList<ItemCoordinateInfo>();
    /**
     * Read by inflateData when the footer is filled, so set it before calling setData.
     */
    private boolean isBottomBar;
    /**
     * Last banner created by inflateView; switchAppNightModel dereferences it.
     */
    private ArticleBannerView mArticleBannerView;
    private OnTabStateChange mOnTabStateChange;
    /**
     * Footer page counter; setPage writes to it and needs a prior setData.
     */
    private ArticlePageSizeView mArticlePageSizeView;

    private List<ChannelShareModel> shareModels;
    private ChannelUrlModel channelUrlModel;

    public class ItemModel {
        View curView;
        ItemCoordinateInfo mItemCoordinateInfo;
        public ItemModel(){}
    }

    public enum ListType {
        Image,
        Article
    }

    /**
     * The coordinate info is built before the paint because the divider color comes from it; the
     * background follows the current night-mode state.
     */
    public ArticleListFragmentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArticleListCoordInfo = new ArticleListCoordInfo();
        paint = new Paint();
        paint.setColor(mArticleListCoordInfo.getLineColor());
        paint.setStrokeWidth(1);
        initNight();
    }

    private void initNight(){
        if(ThemeManager.NightModeHelper.isNightMode()){
            setBackgroundResource(R.color.article_content_bg_night);
        }else{
            setBackgroundResource(R.color.article_content_bg);
        }
    }

    /**
     * Order matters: item slots are built first so they come before the footer and banner in the
     * list, and views are inflated only after all slots exist. obj must be an ArticleInfoModel,
     * and null is ignored. Call clear() between pages, because the slot list is appended to.
     */
    public void setData(Object obj) {
        if (obj != null) {
            mLineLayoutList = ((ArticleInfoModel) obj).getLayoutInfoList();
            mArticleModelList = ((ArticleInfoModel) obj).getArticlemodel();
            mIpadConfigModel = ((ArticleInfoModel) obj).getConfigModel();
            mChannelModel = ((ArticleInfoModel) obj).getmChannelModel();
            boolean isPhoto = ((ArticleInfoModel) obj).isPhoto();
            makerItemModel(isPhoto);
            makerHeaderFootModel();
            int goneTime = ((ArticleInfoModel) obj).getHideTime();
            makerContent(goneTime, isPhoto);
        }
    }
	
	
    //头部和尾部
    private void makerHeaderFootModel(){
        // The footer is added before the banner; both use the rectangles from the coordinate info
        // as they are, with no title offset.
        Rect rect = mArticleListCoordInfo.getmArticleListFootInfo();
            ItemCoordinateInfo model = new ItemCoordinateInfo();
            model.x = rect.left;
            model.y = rect.top;
            model.width = rect.width();
            model.height = rect.height();
            model.type = ViewType.FootPage;
            mItemCoordinateInfoList.add(model);

        // header
        Rect mhead = mArticleListCoordInfo.getmArticleListTitleInfo();
            ItemCoordinateInfo item = new ItemCoordinateInfo();
            item.x = mhead.left;
            item.y = mhead.top;
            item.width = mhead.width();
            item.height = mhead.height();
            item.type = ViewType.Banner;
            mItemCoordinateInfoList.add(item);
    }
		
    /**
     * Pairs each row of the first layout table with the article of the same index and stops at the
     * shorter of the two, so extra rows or extra articles are ignored. For example, a table of 5
     * rows with 3 articles gives 3 slots.
     */
    private void makerItemModel(boolean isPhoto) {
        if (mLineLayoutList != null && mArticleModelList != null) {
            int[][] mListCoord = null;
            
            int size = mLineLayoutList.size();
            if (size > 0) {
                mListCoord = mLineLayoutList.get(0);
            }
            
            if (mListCoord != null) {
                int length = mListCoord.length;
                int ArticleSize = mArticleModelList.size();
                if (length > ArticleSize) {
                    length = ArticleSize;
                }
                
                for (int i = 0; i < length; i++) {
                    ItemCoordinateInfo coordinateInfo = new ItemCoordinateInfo();
                    ArticleModel mArticleModel = mArticleModelList.get(i);
                    int[] coord = mListCoord[i];
                    coordinateInfo.mArticleModel = mArticleModel;
                    coordinateInfo.x = coord[0];
                    // Rows are shifted down by the title height because the banner occupies the
                    // top; a row at y 0 with a 120-pixel title gives a slot at y 120.
                    coordinateInfo.y = coord[1] + mArticleListCoordInfo.getmArticleListTitleInfo().height();
                    coordinateInfo.width = coord[2];
                    coordinateInfo.height = coord[3];
                    //大图样式
                    if(isPhoto){
                    	//全屏大图样式
                        if(length == 1){
                            // A single photo slot becomes the full-screen style only for template
                            // group 1 style 2; otherwise it falls through to the flag-based typing
                            // below.
                            if(mIpadConfigModel.getTpl_group().equals("1") && mIpadConfigModel.getTpl_style().equals("2")){
                                coordinateInfo.type = ViewType.FullScreenPage;
                                mItemCoordinateInfoList.add(coordinateInfo);
                                break;
                            }
                        }else if(length == 2 && isPhoto){
                            
                            // With exactly two photo slots, the first becomes an image-with-text
                            // item and the second a sub-text item, whatever the row flags say.
                            if(i == 0){
                            	//文字图片
                                coordinateInfo.type = ViewType.ImageText;  
                            }else if(i == 1){
                                coordinateInfo.type = ViewType.SubText;
                            }
                            mItemCoordinateInfoList.add(coordinateInfo);
                            continue;
                        }
                    }
                    
                    if (type == ListType.Article) {                        
                        // The fifth column is the image flag: 1 gives ImageText on photo pages and
                        // ColorText otherwise, and any other value gives a plain Text item.
                        if (1 == coord[4]) {
                            if (isPhoto) {                                
                                coordinateInfo.type = ViewType.ImageText;
                            } else {
                                coordinateInfo.type = ViewType.ColorText;
                            }
                        } else {
                            coordinateInfo.type = ViewType.Text;
                        }
                    } else {
                        coordinateInfo.type = ViewType.Image;
                    }
                    mItemCoordinateInfoList.add(coordinateInfo);
                }
            }
        }
    }
    
    
    
    /**
     * Inflates and fills each slot in list order, so child views are added as articles, then
     * footer, then banner.
     */
    private void makerContent(int goneTime, boolean isPhoto) {
        int itemSize = mItemCoordinateInfoList.size();
        for (int i = 0; i < itemSize; i++) {
            View mView = inflateView(i);
            inflateData(i, goneTime, mView, isPhoto);
        }
    }

    /**
     * Reuses a pooled view of the slot's type when one exists and otherwise builds one. Each
     * returned view is registered as in use so that clear() can pool it again. A pooled view that
     * still has a parent only gets new layout params, so the same child is never added twice.
     */
    View inflateView(int position) {
        ItemCoordinateInfo item = mItemCoordinateInfoList.get(position);
        View v = mViewRecycle.getInstanceView(getViewType(item.type));
        if (v == null) {
            switch (item.type) {
            case Image:
                break;
            case ImageText:
                v = new TextImageItemContentView(getContext());
                break;
            case ColorText:
                v = new ColorTextItem(getContext());
                break;
            case Text:
                v = new TextItem(getContext());
                break;
            case Banner:{
            	 // New banner and footer views are also kept in fields, for switchAppNightModel
            	 // and setPage.
            	 mArticleBannerView = new ArticleBannerView(getContext());
                // The ad flag is set only when the config has a diy block.
                if(mIpadConfigModel.getDiy() != null){
                   mArticleBannerView.setIsAd(mIpadConfigModel.getDiy().isAD());
                }
                 ArticleBannerView mDi = mArticleBannerView;
                 v = mDi;
                break;
			}
            case FootPage :
            	mArticlePageSizeView = new ArticlePageSizeView(getContext(), null);
                v = mArticlePageSizeView;
                break;
            case SubText: 
                v = new SubTextItem(getContext(), null);
                break;
            case FullScreenPage:{
                v = new FullPageItem(getContext(), null);
                // Ad mode comes from the template setting when AppSettings.useTempleAd is on, and
                // from the channel config otherwise.
                boolean flag = AppSettings.useTempleAd ? TempleUtil.isAD : mIpadConfigModel.isAD();
                if(flag){
                     // With an ad, the image height comes from ADTempleteFactory using the screen
                     // size and the config point. Without one it is 60% of the slot, so a
                     // 1000-pixel slot gets a 600-pixel image.
                     int height = ADTempleteFactory.getItemHeight(DisplayConfig.screenWidth, DisplayConfig.screenHeight, 
                    		 mIpadConfigModel.getPoint().x, mIpadConfigModel.getPoint().y);
                     ((FullPageItem)v).initViewHeight(item.height,height);
                }else{
                	((FullPageItem)v).initViewHeight(item.height,(int)(item.height * 0.6f));
                }
                break;
			}
            default:
                break;
            }
        }
        // Position is expressed as left and top margins inside this RelativeLayout, which makes
        // every slot absolute.
        LayoutParams params = new LayoutParams(item.width, item.height);
        params.leftMargin = item.x;
        params.topMargin = item.y;
        mViewRecycle.addCurrView(getViewType(item.type),v);
        if (v.getParent() == null) {
            addView(v, params);
        } else {
            v.setLayoutParams(params);
        }
        return v;
    }

    /**
     * Fills a placed view according to its kind. Article items get their image, background color,
     * text, text size and click handler; the banner gets its title, line color, ad image and ad
     * click; the footer gets its page-number mode. Any other view is left unchanged.
     */
    void inflateData(final int position, final int goneTime, final View v,final boolean isPhoto) {
        final ItemCoordinateInfo item = mItemCoordinateInfoList.get(position);
        if (v instanceof IBaseItem) {
            //设置文章列表背景
        	if(v instanceof TextImageItemContentView){
        		final TextImageItem textImageItem = ((TextImageItemContentView) v).getTextImageItem();
                final ImageView downloadIV = ((TextImageItemContentView) v).getDownloadIV();
                // Tapping the download icon loads the image with the content view passed in, so
                // its loading and retry states are updated.
                downloadIV.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						displayImage(item.mArticleModel, textImageItem, item.type, (TextImageItemContentView)v);
					}
				});
                // When isNeedShowImg returns false, the icon stays visible and nothing loads until
                // it is tapped. The automatic load passes null, so it shows no loading indicator.
                if(isNeedShowImg(item.mArticleModel)){
                	downloadIV.setVisibility(View.GONE);
                	displayImage(item.mArticleModel, textImageItem, item.type, null);
                }else{
                	downloadIV.setVisibility(View.VISIBLE);
                }
        	}else if (v instanceof FullPageItem) {
                final ImageView mImageView = ((FullPageItem) v).getmImageView();
                displayImage(item.mArticleModel, mImageView, item.type, null);
        	}else if(v instanceof ColorTextItem){
        		// Background colors are parsed from the config; null, empty or unparseable entries
        		// are skipped, and ColorUtil.pickColor picks from what remains.
        		final List<String> list = mIpadConfigModel.getOnly_text_page_bgcolors();
        		List<Integer> nums  = new ArrayList<Integer>();
        		for(int i = 0;list != null && i < list.size();i++){
        			String color = list.get(i);
        			if(color != null && !"".equals(color)){
        				// Color.parseColor throws IllegalArgumentException on an unknown format;
        				// such an entry is simply dropped.
        				try{
        					nums.add(Color.parseColor(color));
		    			}catch(Exception e){
		    				
		    			}
        			}
        		}
        		int color = ColorUtil.pickColor(nums);
        		((ColorTextItem)v).setmBackgroundColor(color);
        		//设置背景颜色
        		((ColorTextItem)v).initNight();
        	}
        	
            // The template group must be a numeric string, because it is parsed with
            // Integer.valueOf below.
            String group = mIpadConfigModel.getTpl_group();
            String tpl_style = mIpadConfigModel.getTpl_style();
            ((IBaseItem) v).inflateData(item.mArticleModel,goneTime);
            ((IBaseItem) v).setTextSize(item.height, item.width, Integer.valueOf(group),!isPhoto);
            
			// Template group 3 style 2 gives text items a special background and marks them with
			// the BackGround tag; any other template clears that background, but only on views
			// carrying the tag. Because views are pooled, a reused view would otherwise keep the
			// background from an earlier page.
			if("3".equals(group)){
				if("2".equals(tpl_style)){
					if(v instanceof TextItem){
						v.setBackgroundColor(mArticleListCoordInfo.getArticleItemBgForTemple3());
						v.setTag("BackGround");
					}
				}else{
					if("BackGround".equals(v.getTag())){
						v.setBackgroundColor(0);
						v.setTag(null);
					}
				}
			}else{
				if("BackGround".equals(v.getTag())){
					v.setBackgroundColor(0);
					v.setTag(null);
				}
			}
            
            // isPastDue drops a click that comes too close to the previous one; otherwise the item
            // is marked read before the listener is told.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isPastDue()){
                        if (v instanceof IBaseItem) {
                            //标记已点击
                            ((IBaseItem) v).switchItemIsRead(true);
                        }
                        if (mOnNewsItemClick != null) {
                            mOnNewsItemClick.OnItemClick(v,item.mArticleModel);
                        }
                    }
                }
            });
        } else if(v instanceof ArticleBannerView){
        	//设置文章列表头部背景
        	((ArticleBannerView) v).setTitleTextPadding(mArticleListCoordInfo.getItemTextPaddLR());
        	((ArticleBannerView) v).setText(mChannelModel.getTitle());
        	// Title, line color and ad image come from the current coordinate info and config.
        	int color = mArticleListCoordInfo.getLineColor();
        	((ArticleBannerView) v).setCenterLineColor(color);
        	((ArticleBannerView)v).displayTitleAdImage(mIpadConfigModel);
        	//添加广告回调
        	((ArticleBannerView) v).setOnAdClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// On an ad tap, a non-empty open_confirm text shows a confirmation dialog
        			// first, while an empty or null one opens the target directly. The discussion
        			// open type is also reported to analytics.
        			if(mIpadConfigModel != null){
        				IpadConfigDiyModel model = mIpadConfigModel.getDiy();
        				String confirm = model.getOpen_confirm();
        				if("discussion".equals(model.getOpen_type())){
        					AnalyticsManager.getInstance().trackEvent(v.getContext(), "ChannelBannerToDiscussion", "ChannelBannerToDiscussion");
        				}
        				if(confirm != null && !TextUtils.isEmpty(confirm)){
        					Confirm(model);
        				}else{
        					noConfirm(model);
        				}
        			}
        		}
        	});
        }else if(v instanceof ArticlePageSizeView){
        	((ArticlePageSizeView) v).setBottomModel(isBottomBar);
        }
    }
    
    /**
     * Ads always load. Any other image is held back only in traffic-saving mode when
     * AppService.getPicPath returns empty for both the large and the small thumbnail;
     * ImageSelectUtil.setSaveTrafficSize is then called before returning false. Outside that mode
     * the result is always true.
     */
    private boolean isNeedShowImg(ArticleModel mArticle){
    	if(mArticle.isIs_ad()){
    		return true;
    	}
        String img_url = mArticle.getThumbnail_pic();
        String small_img = mArticle.getThumbnail_mpic();
        String imgPath = AppService.getInstance().getPicPath(img_url);
        String smallPath = AppService.getInstance().getPicPath(small_img);
        if(TrafficSaveHelper.getInstance(getContext()).isSaveTrafficMode()){
            if(TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(smallPath)){
            	ImageSelectUtil.setSaveTrafficSize(getContext());
            	return false;
            }
        }
        return true;
    }

    //获取View类型
    private int getViewType(ViewType type) {
        // Integer keys for the recycle pool. Each ViewType gets its own key, so a view is only
        // reused as the same kind; unknown types give -1.
        int mType = -1;
        switch (type) {
        case Image:
            mType = 3;
            break;
        case Text:
            mType = 0;
            break;
        case ImageText:
            mType = 1;
            break;
        case ColorText:
            mType = 2;
            break;
        case Banner:
            mType = 4;
            break;
        case FootPage:
            mType = 5;
            break;
        case FullScreenPage:
        	mType = 6;
        	break;
        case SubText:
        	mType = 7;
        	break;
        default:
            mType = -1;
            break;
        }
        return mType;
    }
		
	/**
	 * Full teardown: destroys every pooled view through destoryView, drops the models and
	 * listeners, nulls the pool and removes all children. Call it last, because setData needs the
	 * slot list, pool and coordinate info that it nulls.
	 */
	public void destory() {
		
		if (mItemCoordinateInfoList != null) {
			mItemCoordinateInfoList.clear();
			mItemCoordinateInfoList = null;
		}
		
		if (mArticleModelList != null) {
			mArticleModelList.clear();
			mArticleModelList = null;
		}
		
		if (mViewRecycle != null) {
			mViewRecycle.destory();
			mViewRecycle = null;
		}
		
		if (mOnNewsItemClick != null) {
			mOnNewsItemClick = null;
		}
		
		if (mLineLayoutList != null) {
			mLineLayoutList.clear();
			mLineLayoutList = null;
		}
		
		if (mOnTabStateChange != null) {		
			mOnTabStateChange = null;
		}
		
		if (mIpadConfigModel != null) {
			mIpadConfigModel = null;
		}
		
		if (mArticleBannerView != null) {
			mArticleBannerView.clear();
			mArticleBannerView = null;
		}
		
		if (mArticleListCoordInfo != null) {
			mArticleListCoordInfo = null;
		}
		
		if (mArticlePageSizeView != null) {
			mArticlePageSizeView.removeAllViews();
			mArticlePageSizeView = null;
		}
		
		if (mChannelModel != null) {
			mChannelModel = null;
		}
		
		if (shareModels != null) {
			shareModels.clear();
			shareModels = null;
		}
		
		removeAllViews();
	}
	
	/**
	 * Prepares the view for another page. It empties the slot list, lets each item clear itself,
	 * moves all in-use views to the pool and detaches them, so the next setData reuses them
	 * through getInstanceView. The layout tables and the pool are kept.
	 */
	public void clear() {
		
		if (mItemCoordinateInfoList != null) {
			mItemCoordinateInfoList.clear();
		}
		
		if (mArticleModelList != null) {
			mArticleModelList.clear();
			mArticleModelList = null;
		}
		
		if (mIpadConfigModel != null) {
			mIpadConfigModel = null;
		}
		
		if (mChannelModel != null) {
			mChannelModel = null;
		}
		
		int childCount = getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			clearView(childAt);
		}
		
		mViewRecycle.recycleViews();
		removeAllViews();
	}

    
    /**
     * Shows a yes/no dialog with the config's confirm text. Only Yes opens the target, through
     * noConfirm; No and the checkbox do nothing.
     */
    final void Confirm(final IpadConfigDiyModel model){
    	final CheckYesNoDialog confirmDialog = new CheckYesNoDialog(getContext());
    	confirmDialog.showDialog();
    	confirmDialog.setMessage(model.getOpen_confirm());
    	confirmDialog.setYesTextResId(R.string.ad_info_yes);
    	confirmDialog.setNoTextResId(R.string.ad_info_no);
    	confirmDialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
			
			@Override
			public void onClickYes(View v) {
						noConfirm(model);
			}
			
			@Override
			public void onClickNo(View v) {
				
			}
			
			@Override
			public void onClickCheck(boolean ischeck, View v) {
				
			}
		});
    	
    }
    
    /**
     * Opens the banner target using the channel model and whatever setChannelUrlModel last stored.
     */
    final void noConfirm(IpadConfigDiyModel model){
    	AdLinkRouter mActionHandler = new AdLinkRouter(getContext());
    	AdOpenHelper.openIpadDiyWithChannel(mActionHandler, model, channelUrlModel, mChannelModel);
    }
    
    /**
     * Loads an article thumbnail into an image view and tags the view with the article title. When
     * a content view is given, its loading indicator and download button track the load.
     */
    final void displayImage(final ArticleModel articleModel,final ImageView mImageView,final ViewType type, final TextImageItemContentView textImageView){
    	mImageView.setTag(articleModel.getTitle());
    	String largeImgStr = articleModel.getThumbnail_pic();
    	String smallImgStr = articleModel.getThumbnail_mpic();
    	String url = largeImgStr;
    	// For ads in traffic-saving mode, the medium thumbnail becomes the primary URL and the
    	// smallest one the alternate; in every other case the large and medium pair is used.
    	if(articleModel.isIs_ad() && TrafficSaveHelper.getInstance(getContext()).isSaveTrafficMode()){
    		url = smallImgStr;
    		smallImgStr = articleModel.getThumbnail_min_pic();
    	}else{
    		url = largeImgStr;
    	}
        // findShowImageUrl chooses the URL to load from the primary and alternate pair.
        final String mImgUrl = ImageSelectUtil.findShowImageUrl(url, smallImgStr, getContext());
        final ImageLoadingListener listener = new ImageLoadingListener() {
            //加载取消的回调
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (textImageView != null) {
                    // 显示下载按钮
                    textImageView.resetDownLoadBtn();
                }
            }
            //加载完成的回调
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Images are center-cropped, and a loaded bitmap that is already recycled is not
                // shown. For image-with-text items, a GIF article then starts LoadGifTask on the
                // same view unless traffic saving is on, so the still thumbnail shows until the
                // animation arrives.
                if (view instanceof ImageView) {
                    ImageView imageView = ((ImageView) view);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        imageView.setImageBitmap(loadedImage);
                        if (textImageView != null) {
                            // 下载完成，取消显示loading
                            textImageView.cancleLoading();
                        }
                    }
                    if (type == ViewType.ImageText) {
                        if (articleModel.isGifImage() && !TrafficSaveHelper.getInstance(getContext()).isSaveTrafficMode()) {
                            String url2 = ImageSelectUtil.findShowImageUrl(articleModel.getThumbnail_gif_pic(),
                        			articleModel.getThumbnail_gif_mpic(), getContext());
                            new LoadGifTask(mImageView, url2, getContext()).execute();
                        }
                    }
                }
            }
            //加载失败的回调
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (textImageView != null) {
                    // 显示下载按钮
                    textImageView.resetDownLoadBtn();
                }
            }

            public void onLoadingStarted(String imageUri, View view) {
                if (textImageView != null) {
                    // 显示loading进度条  
                    textImageView.showLoading();
                }
            }
        };
        
    	// Before the app is ready, images are always shown; after that, the user setting decides.
    	// The value is passed to ArticleImageProcessor.
    	boolean mIsShow = SYLATOApplication.isAppReady ? AppSettings.isShowImage : true;
    	// No memory cache, disk cache on, and RGB_565 decoding, which uses 2 bytes per pixel
    	// instead of the 4 that ARGB_8888 needs.
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
    	.cacheInMemory(false)       //资源不进内存缓存
        .cacheOnDisc(true)		//资源进磁盘缓存
        .preProcessor(new ArticleImageProcessor(mImageView,type,mIsShow,true))
        .resetViewBeforeLoading(true)
    	.displayer(new ArticleBitmapDisplay())
    	.bitmapConfig(Bitmap.Config.RGB_565)
    	.imageDecoderListener(new ImageDecoderListener() {
			
			@SuppressLint("NewApi")
			@Override
			public BitmapFactory.Options onPrepareDecodingOptions(
					BitmapFactory.Options option, ImageSize arg1,
					ImageSize arg2) {
	        		 // inMutable exists only from API 11, so it is set only there; it makes
	        		 // decoded bitmaps modifiable.
	        		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        			option.inMutable = true;
	        		 }
				return option;
			}
		}).build();
    	// The load is posted to run in a later UI-thread message rather than starting inside
    	// inflateData.
    	post(getSafeRunnable(mImgUrl, mImageView, options, listener));
    }
    
    /**
     * Wraps the ImageLoaderHelper call in a Runnable for post(); the arguments are captured when
     * the Runnable is created.
     */
    private Runnable getSafeRunnable(final String url,final ImageView mImageView,
    		final DisplayImageOptions options,final ImageLoadingListener listener){
    	
		return new  Runnable() {
			@Override
			public void run() {
				ImageLoaderHelper.displayImage(url,
						mImageView, options,getContext(),listener);
			}
		};
    }
    

	public void setOnNewsItemClick(OnNewsItemClick mOnNewsItemClick) {
        this.mOnNewsItemClick = mOnNewsItemClick;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);
        // Each line from the second layout table is shifted down by the title bottom. Horizontal
        // lines (equal y) are shortened by the line padding at both ends, so x 0 to 300 with
        // padding 10 draws from 10 to 290; other lines only get the padding offset.
        if (mLineLayoutList != null && mLineLayoutList.size() > 1 && mArticleListCoordInfo != null) {
            for (int[] coord : mLineLayoutList.get(1)) {
                if (coord[1] == coord[3]) {
					canvas.drawLine(coord[0] + mArticleListCoordInfo.getmArticleLinePaddLR(), coord[1] + padding
							+ mArticleListCoordInfo.getmArticleListTitleInfo().bottom,
							coord[2] - mArticleListCoordInfo.getmArticleLinePaddLR(), coord[3] + padding
							+ mArticleListCoordInfo.getmArticleListTitleInfo().bottom, paint);
                } else {
					canvas.drawLine(coord[0] + padding, coord[1] + padding + mArticleListCoordInfo.getmArticleListTitleInfo().bottom,
							coord[2] + padding, coord[3] + padding + mArticleListCoordInfo.getmArticleListTitleInfo().bottom, paint);
                }
            }
        }
        
        // Night mode also draws a line along the bottom of the title area, inset by the line
        // padding.
        if(ThemeManager.NightModeHelper.isNightMode()){
        	canvas.drawLine(mArticleListCoordInfo.getmArticleListTitleInfo().left
        			+ mArticleListCoordInfo.getmArticleLinePaddLR(),
        			mArticleListCoordInfo.getmArticleListTitleInfo().bottom - 1,mArticleListCoordInfo.getmArticleListTitleInfo().right
        			- mArticleListCoordInfo.getmArticleLinePaddLR(), 
        			mArticleListCoordInfo.getmArticleListTitleInfo().bottom, paint);
        }
    }
    
    /**
     * Click throttle: the first call returns false, and later calls return true when under 1000 ms
     * have passed since the previous call. The time is stored on every call, including blocked
     * ones, so clicks at 0, 500 and 1200 ms give false, true, true, since 1200 is only 700 after
     * 500.
     */
    final boolean isPastDue(){
        boolean isPastDue = false;
        if(firstTime != 0){
            long secondTime = System.currentTimeMillis();
            if(secondTime - firstTime < 1000){
                isPastDue = true;
            }
            firstTime = secondTime;
        }else{
            firstTime = System.currentTimeMillis();
        }
        return isPastDue;
    }
    
    //切换夜间模式
    public void switchAppNightModel(){
    	// Rebuilds the coordinate info to pick up the new theme's colors and tells each child to
    	// switch. It then updates the background, the divider color and the banner ad image before
    	// redrawing. mArticleBannerView must exist, so setData must have run first.
    	mArticleListCoordInfo = new ArticleListCoordInfo();
    	int childCount = getChildCount();
    	for (int i = 0; i < childCount; i++) {
    		View childAt = getChildAt(i);
    		if(childAt instanceof IBaseItem){
    			((IBaseItem)childAt).switchAppNightModel();
    		}else if(childAt instanceof ArticlePageSizeView){
    			((ArticlePageSizeView)childAt).switchAppNightModel();
    		}else if(childAt instanceof ArticleBannerView){
    			((ArticleBannerView)childAt).switchAppNightModel();
    			((ArticleBannerView)childAt).setCenterLineColor(mArticleListCoordInfo.getLineColor());
    		}
		}
		initNight();
		paint.setColor(mArticleListCoordInfo.getLineColor());
		mArticleBannerView.displayTitleAdImage(mIpadConfigModel);
		postInvalidate();
	}
	
	/**
	 * 刷新已读和未读的状态
	 */
	public void reflushIsRead() {
		// Syncs each item's read marking with ReadInfoUtil by the item's key in both directions,
		// so items read elsewhere get marked and all others get unmarked.
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View itemV = getChildAt(i);
			if (itemV instanceof IBaseItem) {
				if (ReadInfoUtil.isRead(((IBaseItem) itemV).getPk())) {
					((IBaseItem) itemV).switchItemIsRead(true);
				} else {
					((IBaseItem) itemV).switchItemIsRead(false);
				}
			}
		}
	}
	
	/**
	 * Only stored here; it takes effect when inflateData fills the footer.
	 */
	public void setPageNumberModel(boolean isBottomBar){
		this.isBottomBar = isBottomBar;
	}

	/**
	 * Shows the page as current over total; for example, 2 and 5 give "2/5".
	 */
	public void setPage(int curPage,int page){
		mArticlePageSizeView.setText(curPage + "/" + page);
	}

	public List<ChannelShareModel> getShareModels() {
		return shareModels;
	}

	public void setShareModels(List<ChannelShareModel> shareModels) {
		this.shareModels = shareModels;
	}

	public ChannelUrlModel getChannelUrlModel() {
		return channelUrlModel;
	}

	public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
		this.channelUrlModel = channelUrlModel;
	}

	public OnTabStateChange getmOnTabStateChange() {
		return mOnTabStateChange;
	}

	public void setmOnTabStateChange(OnTabStateChange mOnTabStateChange) {
		this.mOnTabStateChange = mOnTabStateChange;
	}

	/**
	 * Lets an item release its content before going back to the pool; any other view is left
	 * untouched.
	 */
	public void clearView(View view){
	   
        if(view instanceof IBaseItem ){
            //返回复用
        	IBaseItem item = ((IBaseItem) view);
        	item.clear();
        }
	}   
    /**
     * Per-view teardown used by ViewRecycle.destory: items close, and the banner and footer
     * destroy themselves.
     */
    public void destoryView(View view){
    	   
        if(view instanceof IBaseItem){
            //销毁布局并清除资源
        	IBaseItem item = ((IBaseItem) view);
        	item.close();
        }else if(view instanceof ArticleBannerView){
        	//销毁布局并清除资源
        	ArticleBannerView item = ((ArticleBannerView) view);
        	item.destory();
        }else if(view instanceof ArticlePageSizeView){
        	//销毁布局并清除资源
        	ArticlePageSizeView item = ((ArticlePageSizeView) view);
            item.destory();
            
        }else if(view instanceof TextItem){
        	TextItem item = ((TextItem) view);
        	item.close();
        } 
    }

	public void showCurrentPage() {
		// Notifies the tab listener, if one is set.
		if(mOnTabStateChange != null){
			mOnTabStateChange.OnShowTab();
		}
	}
	
	/**
	 * Pools child views by integer type. currViews holds views placed on the current page,
	 * recycleViews holds detached views ready for getInstanceView, and allViews is a third map
	 * filled by addAllView. owner is used to tear views down.
	 */
	public class ViewRecycle {
		public SparseArray<ArrayList<View>> currViews;
		public SparseArray<ArrayList<View>> recycleViews;
		public SparseArray<ArrayList<View>> allViews;
		ArticleListFragmentContentView owner;
		
		public ViewRecycle(ArticleListFragmentContentView impl) {
			owner = impl;
			currViews = new SparseArray<ArrayList<View>>();
			recycleViews = new SparseArray<ArrayList<View>>();
			allViews = new SparseArray<ArrayList<View>>();
		}

		public ArrayList<View> getCurrViews(int type) {
			return currViews.get(type);
		}

		public ArrayList<View> getAllViews(int type) {
			return allViews.get(type);
		}

		public ArrayList<View> getRecycleViews(int type) {
			return recycleViews.get(type);
		}

		/**
		 * Flattens every type into a new list; the map itself is not changed.
		 */
		public ArrayList<View> getCurrViews() {
			ArrayList<View> lst = new ArrayList<View>();
			int mSize = currViews.size();
			for (int i = 0; i < mSize; i++) {
				int key = currViews.keyAt(i);
				ArrayList<View> arrayList = currViews.get(key);
				lst.addAll(arrayList);
			}
			return lst;
		}

		public ArrayList<View> getAllViews() {
			ArrayList<View> lst = new ArrayList<View>();
			int size = allViews.size();
			for (int i = 0; i < size; i++) {
				int key = allViews.keyAt(i);
				ArrayList<View> arrayList = allViews.get(key);
				lst.addAll(arrayList);
			}
			return lst;
		}

		public ArrayList<View> getRecycleViews() {
			ArrayList<View> lst = new ArrayList<View>();
			int size = recycleViews.size();
			for (int i = 0; i < size; i++) {
				int key = recycleViews.keyAt(i);
				ArrayList<View> arrayList = recycleViews.get(key);
				lst.addAll(arrayList);
			}
			return lst;
		}

		/**
		 * Appends to the list for the type and creates that list on first use; addAllView and
		 * addRecycleView follow the same pattern.
		 */
		public void addCurrView(int type, View view) {
			ArrayList<View> arrayList = currViews.get(type);
			if (arrayList != null) {
				arrayList.add(view);
			} else {
				arrayList = new ArrayList<View>();
				arrayList.add(view);
				currViews.append(type, arrayList);
			}
		}

		public void addAllView(int type, View v) {
			ArrayList<View> arrayList = allViews.get(type);
			if (arrayList != null) {
				arrayList.add(v);
			} else {
				arrayList = new ArrayList<View>();
				arrayList.add(v);
				allViews.append(type, arrayList);
			}
		}

		public void addRecycleView(int type, View view) {
			ArrayList<View> arrayList = recycleViews.get(type);
			if (arrayList != null) {
				arrayList.add(view);
			} else {
				arrayList = new ArrayList<View>();
				arrayList.add(view);
				recycleViews.append(type, arrayList);
			}
		}

		public void destory() {
			if (currViews != null) {
				destoryListObject(currViews);
				currViews.clear();
			}
			if (recycleViews != null) {
				destoryListObject(recycleViews);
				recycleViews.clear();
			}
			if (allViews != null) {
				destoryListObject(allViews);
				allViews.clear();
			}
		}
		
		/**
		 * Calls the owner's destoryView on every view of every type; the caller clears the map
		 * afterwards.
		 */
		public void destoryListObject(SparseArray<ArrayList<View>> obj) {
			int size = obj.size();
			for (int i = 0; i < size; i++) {
				ArrayList<View> arrayList = obj.valueAt(i);
				if (arrayList != null) {
					for (View v : arrayList) {
						owner.destoryView(v);
					}
				}
			}
		}

		/**
		 * Moves one type's in-use views to the pool in order, leaving an empty list under that
		 * key.
		 */
		public void recycleView(int type) {
			ArrayList<View> list = currViews.get(type);
			while (list != null && 0 < list.size()) {
				View view = list.remove(0);
				addRecycleView(type, view);
			}
		}

		/**
		 * Moves every in-use view to the pool and removes each key, so currViews ends up empty.
		 */
		public void recycleViews() {
			while (0 < currViews.size()) {
				int type = currViews.keyAt(0);
				ArrayList<View> list = currViews.get(type);
				for (int i = 0; list != null && i < list.size(); i++) {
					View view = list.get(i);
					addRecycleView(type, view);
				}
				currViews.remove(type);
			}
		}

		/**
		 * Takes the oldest pooled view of the type, or returns null when there is none, in which
		 * case the caller builds a new view.
		 */
		public View getInstanceView(int type) {
			ArrayList<View> list = getRecycleViews(type);
			if (list != null && list.size() > 0) {
				View view = list.remove(0);
				return view;
			}
			return null;
		}
	}

	/**
	 * Returns the live list, which clear() and destory() empty and then null.
	 */
	public List<ArticleModel> getArticleModelList(){
		return mArticleModelList;
	}

	public IpadConfigModel getIpadConfigModel() {
		return mIpadConfigModel;
	}
	
}
