/*
 * Shows a channel's picture-news list with an optional bottom tab bar of categories and a header
 * banner ad. onCreate gets the channel from the intent or saved state and calls loadChannel, which
 * either fetches the tab list (PicNewsTypeTask, then onCategoriesLoaded, showTabs and selectTab)
 * or builds a single category and fetches its articles at once. Every article task reports to
 * loadCallback, whose onArticlesLoaded fills the static cachedArticles list and hands it to
 * PicNewsFragment. Scrolling near the end calls loadMore, and a click either opens
 * PicNewsDetailActivity or routes the article outside the list. A running task is detached from
 * loadCallback and cancelled before it is replaced, and again when the activity is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片新闻首页界面
 *
 */
public class PicNewsActivity extends BaseActivity {

	/**
	 * Static, so other screens can read the list through getCachedArticles. onCreate replaces it
	 * with an empty list, a first page replaces it again, later pages append to it, and clearCache
	 * in onDestroy sets it to null. Article clicks index into it by the row tag.
	 */
	private static ArrayList<ArticleModel> cachedArticles;

	private final String TAG = PicNewsActivity.class.getSimpleName();
	
	/**
	 * Index into both categories and the tabBar children. It and currentPk let a reload keep the
	 * selected tab only when the category at that index still has the same pk.
	 */
	private int currentTabIndex = 0;
	private String currentPk = null;
    /**
     * Passed to startActivityForResult and checked in onActivityResult. That result's resultCode
     * is read as an article position, not as success or failure.
     */
    private final int DETAIL_REQUEST_CODE = 1024;
	
	private LinearLayout tabBar;
	private RelativeLayout topBar;
	private ImageView backButton;
	private ImageButton refreshButton;
	private TextView titleView;
	private RelativeLayout totalArea;
	private PicNewsThemeHolder themeColors;

	private ArrayList<PicNewsCategoryModel> categories;
	private ChannelModel channel = null;
	private PicNewsFragment contentFragment;
	private ChannelUrlModel urlInfo;
	private RecommendItemModel bannerAd = null;

	// 任务
	private PicNewsArticleLoadTask categoryTask = null;
	private PicNewsTypeTask tabInfoTask = null;
	/**
	 * Page value from the last successful article result, passed to the loadMore task through
	 * setPage.
	 */
	private int cacheOffset = 0;
	
	/**
	 * Gate for articleClickListener; see the note in onResume for when it opens and closes.
	 */
	private boolean clickEnabled = false; // 是否允许点击屏幕

	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Updated by scrollListener.onScroll and read in onActivityResult to decide whether the
	 * returned article is off screen.
	 */
	private int firstVisibleItem = 0, visibleItemCount = 0;
    private BlockInfoModel blockInfo;
    private ChannelUrlModel firstUrlInfo;
    private List<ChannelShareModel> channelShares;

    public PicNewsActivity() {
		scrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView paramAbsListView,
					int paramInt) {
				// Waits until scrolling has stopped, so a fling fires one load instead of one per
				// frame.
				if (paramInt == SCROLL_STATE_FLING
						|| paramInt == SCROLL_STATE_TOUCH_SCROLL)
					return;

				// Loads more once the last visible row is within two of the end. With 20 rows,
				// last visible position 18 triggers it (18 >= 18), but 17 does not.
				if (paramAbsListView.getLastVisiblePosition() >= paramAbsListView
						.getCount() - 2) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisible, int visibleCount, int totalCount) {
				firstVisibleItem = firstVisible;
				visibleItemCount = visibleCount;
			}
		};
	}

    private DisplayImageOptions displayOptions = ImageOptionsFactory
			.createDefaultOptionsBuilder()
			.displayer(new FadeInBitmapDisplayer(300, true, false, false){
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					ImageView view =ImageLoaderHelper.getImageView(bitmap,imageAware);
					// If the target is no longer an ImageView, the bitmap is dropped.
					if(view==null){
						return;
					}
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					imageAware.setImageBitmap(AdBitmapUtils.scaleToHeight(view.getHeight(),bitmap));
				}
			}).build();

	PicNewsLoadCallback loadCallback = new PicNewsLoadCallback() {

		SwipeRefreshLayout swipeRefreshLayout = null;

		@Override
		public void onLoadStart(boolean fetchMore) {
			if (fetchMore) {
				setRefreshing(true);
			}
		}

		@Override
		public void onRefreshChanged(boolean isRefreshing) {
			setRefreshing(true);
		}

		@Override
		public void onCategoriesLoaded(boolean fetchMore,
				AppGetPicNewTypesResult typesList) {
			setRefreshing(false);
			// A back-issue result replaces the whole window content with a loading view. After 250
			// ms that view shows its offline state, so the channel screen can't be used
			// afterwards.
			if (typesList != null && typesList.isBackIssue()) {
                final GlobalLoadingView loadingView=new GlobalLoadingView(getApplicationContext());
                final ViewGroup rootView = (ViewGroup) getWindow()
                        .getDecorView();
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(loadingView);
                }
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showOffline();
                    }
                }, 250);
			} else if (typesList != null && typesList.isNormal()) {
				// showTabs returns false for an empty category list. It then hides the tab area
				// and no articles are loaded.
				if (!showTabs(typesList.getModels())) {
					return;
				}
				// fetchMore is true on the first load from onCreate, so the first tab is chosen.
				// The refresh button passes false, which tries to keep the current tab.
				if (fetchMore) {
					selectTab(0, fetchMore);
				} else {
					// 根据缓存列表选择当前选中的tab
					ArrayList<PicNewsCategoryModel> categories = typesList
							.getModels();
					int categorySize = categories.size();
					int latestIndex = 0;
					// Example: currentTabIndex 2 with 4 categories selects tab 2 only if
					// categories[2] still has currentPk. A changed pk, or an index of 4 or more,
					// falls back to tab 0.
					if (currentTabIndex < categorySize) {
						PicNewsCategoryModel currentCategory = categories
								.get(currentTabIndex);
						if (!currentCategory.getPk().equals(currentPk)) {
							// 缓存pk和当前pk不同
							latestIndex = 0;
						} else {
							latestIndex = currentTabIndex;
						}
					}
					selectTab(latestIndex, fetchMore);
				}
			}
		}

		@Override
		public void onLoadFinished(boolean fetchMore) {
			setRefreshing(false);
		}

		@Override
		public void onArticlesLoaded(boolean isRefresh, AppGetCacheArticlesResult articlesResult, int page) {

			// urlInfo is taken first so the footer state below reflects this result's next_url. A
			// failed result keeps the previous urlInfo.
			if (articlesResult != null && articlesResult.isNormal()) {
				urlInfo = articlesResult.getInfoUrlModel();
			}
			// The footer shows a "more" state only while the server gives a next page URL.
			if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getNext_url())) {
				contentFragment.setFooterState(true, false);
			} else {
				contentFragment.setFooterState(false, false);
			}

			// The refresh and scroll listeners are attached here on every result, not in
			// initViews, so paging and pull-to-refresh work only after the first load reports.
			contentFragment.setOnRefreshListener(new PullRefreshListener());
			contentFragment.setOnScrollListener(scrollListener);

			contentFragment.hideLoading();
			if (articlesResult != null && articlesResult.isNormal()) {
				urlInfo = articlesResult.getInfoUrlModel();
                blockInfo=articlesResult.getBlockInfo();
				cacheOffset = page;

				List<ArticleModel> articles = articlesResult.getArticles();
				// When isRefresh is false the list is replaced. The first-page URL info, channel
				// shares and banner ad are stored here and used later when ads and special
				// articles are opened.
				if (!isRefresh) {
					cachedArticles = new ArrayList<ArticleModel>();
					cachedArticles.addAll(articles);
                    firstUrlInfo=articlesResult.getInfoUrlModel();
                    channelShares=articlesResult.getChannelShares();
                    bannerAd=articlesResult.getBanner_ad();
                    ImageView bannerButton= (ImageView) findViewById(R.id.header_ad);
                    bindBannerAd(bannerButton,bannerAd);

					if (contentFragment != null) {
						contentFragment
								.setItemClickListener(articleClickListener);
						contentFragment.setArticles(cachedArticles);
					}
				} else {
					// When isRefresh is true the new page is appended to the shared list and the
					// fragment is only told to redraw. The same list instance must stay bound for
					// this to show up.
					if (cachedArticles != null) {
						cachedArticles.addAll(articles);
					}

					if (contentFragment != null) {
						contentFragment.notifyArticlesChanged();
					}
				}
			} else {
				// Failure cases: no result at all shows the empty view. An appended page with no
				// next URL shows a "no more data" toast. Any other failure shows the loading view
				// again.
				if (articlesResult == null) {
					contentFragment.showEmpty();
				} else if (isRefresh
						&& (urlInfo == null || TextUtils.isEmpty(urlInfo
								.getNext_url()))) {
					showToastTip(R.string.weibo_no_more_data, Gravity.BOTTOM);
				} else {
					contentFragment.showLoading();
				}
			}
			if (contentFragment != null) {
				contentFragment.stopRefreshing();
			}
			setRefreshing(false);
		}

		@Override
		public void onCancelled() {
			setRefreshing(false);
		}

		private void setRefreshing(boolean isRefreshing) {
		}

	};
	
	public static ArrayList<ArticleModel> getCachedArticles() {
		return cachedArticles;
	}
	
	/**
	 * Empties and drops the shared list. Callers holding the list from getCachedArticles then see
	 * it empty.
	 */
	public static void clearCache() {
		if (cachedArticles != null) {
			cachedArticles.clear();
			cachedArticles = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window pixel format is set before super.onCreate and setContentView.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		readChannelFromIntent(getIntent());
		// Without a channel from the intent, the one saved by onSaveInstanceState is tried. If
		// neither has one the activity finishes, because initViews and loadChannel dereference
		// channel.
		if (channel == null) {
			if (savedInstanceState != null) {
				channel = savedInstanceState.getParcelable("channel");
			}
			if (channel == null) {
				// 如果channel为空，则判定为被异常强行杀死，不继续执行
				finish();
				return;
			}
		}

		themeColors = new PicNewsThemeHolder(this);

		setContentView(R.layout.activity_pic_news);
		// Resets the static list so articles from an earlier instance are not shown.
		cachedArticles = new ArrayList<ArticleModel>();

		initViews();

		switchAppSkin();
		
		loadChannel(channel, true);
	}

	/**
	 * A channel with a tab info URL loads its categories first. Otherwise the channel itself
	 * becomes the only category, its articles are fetched directly and the tab bar stays hidden.
	 */
	protected void loadChannel(ChannelModel channel, boolean fetchMore) {
		if (!TextUtils.isEmpty(channel.getTabinfo_url())) {
			tabInfoTask = new PicNewsTypeTask(PicNewsActivity.this, fetchMore);
			tabInfoTask.setListener(loadCallback);
			tabInfoTask.execute(channel.getTabinfo_url());
		} else {
			// 分类信息为单一部门，不需要显示菜单栏
			findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
			// categories is also read by loadMore, selectTab and PullRefreshListener, so it is
			// rebuilt here before the single-category task starts.
			if (categories != null) {
				categories.clear();
			}
			categories = new ArrayList<PicNewsCategoryModel>();
			PicNewsCategoryModel temp = new PicNewsCategoryModel();
			temp.setApi_url(channel.getApi_url());
			temp.setPk(channel.getPk());
			temp.setImage(channel.getPic());
			temp.setTitle(channel.getTitle());
			temp.setShow_type(channel.getShow_type());

			categories.add(temp);

			categoryTask = new PicNewsArticleLoadTask(PicNewsActivity.this,
					temp, fetchMore);
			categoryTask.setRefresh(true);
			categoryTask.setListener(loadCallback);
			categoryTask.execute();
		}
	}
	
	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		// Colors come from the theme classes, so this runs after initViews has found backButton,
		// and again when the skin changes.
		findViewById(R.id.top_bar_area).setBackgroundColor(ThemeColors.topBarColor);
		backButton.setImageResource(ThemeColors.backIconRes);
		findViewById(R.id.bottom_tab_area).setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
	}

	void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_top_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		refreshButton = (ImageButton) findViewById(R.id.btn_top_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each task is detached from loadCallback before it is cancelled, so a late result
				// can't reach the callback after loadChannel has started new tasks.
				if(tabInfoTask != null){
					tabInfoTask.setListener((PicNewsLoadCallback) null);
					tabInfoTask.cancel(true);
				}
				if(categoryTask != null){
					categoryTask.setListener((PicNewsLoadCallback) null);
					categoryTask.cancel(true);
				}
				loadChannel(channel, false);
			}
		});

		tabBar = (LinearLayout) findViewById(R.id.bottm_tab);
		
		titleView = (TextView) findViewById(R.id.text_top_title);
		TextViewCompat.setTextAppearance(titleView, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
		// Needs channel to be non-null, which onCreate ensures before calling initViews.
		titleView.setText(channel.getTitle());
		totalArea = (RelativeLayout)findViewById(R.id.total_area);
		totalArea.setBackgroundColor(themeColors.pressedColor);
		
		topBar = (RelativeLayout) findViewById(R.id.top_bar_area);
		topBar.setBackgroundColor(ThemeColors.topBarColor);

		contentFragment = new PicNewsFragment();
        // The fragment is added with an asynchronous commit. Its list is filled later by the
        // loadCallback methods.
        getSupportFragmentManager().beginTransaction().add(R.id.list_container,contentFragment).commit();
	}

	/**
	 * Fetches the next page of the current tab from urlInfo and cacheOffset, after stopping any
	 * article task still running. The footer is switched to its loading state first.
	 */
	private void loadMore() {

		if (categories != null) {
			if (categoryTask != null) {
				categoryTask.setListener((PicNewsLoadCallback) null);
				categoryTask.cancel(true);
			}

			contentFragment.setFooterState(true, true);

			categoryTask = new PicNewsArticleLoadTask(getApplicationContext(),
					categories.get(currentTabIndex), urlInfo);
			categoryTask.setPage(cacheOffset);
			categoryTask.setListener(loadCallback);
			categoryTask.execute();
		}
	}

    /**
     * 根据情况将广告置于合适位置
     * @param contentImg
     * @param model
     */
    protected void bindBannerAd(ImageView contentImg,RecommendItemModel model){
        if(bannerAd!=null){
            String promotionImg=bannerAd.getPromotion_img();
            contentImg.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            ImageLoaderHelper.displayImage(promotionImg, contentImg, displayOptions, this);
            contentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the first page's URL info, not the latest urlInfo.
                    RecommendItemRouter.openItem(bannerAd,PicNewsActivity.this,firstUrlInfo);
                }
            });

            ViewGroup.LayoutParams layoutParams=titleView.getLayoutParams();
            if(layoutParams!=null && layoutParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams relativeParam= (RelativeLayout.LayoutParams) layoutParams;
                relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                relativeParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                relativeParam.addRule(RelativeLayout.RIGHT_OF,R.id.btn_top_back);
            }
        }else{
            refreshButton.setVisibility(View.VISIBLE);
            contentImg.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams=titleView.getLayoutParams();
            // Without an ad the title is centered, except for a special-theme channel, which keeps
            // the title next to the back button.
            if(layoutParams!=null && layoutParams instanceof RelativeLayout.LayoutParams && !channel.isSpecialTheme()){
                RelativeLayout.LayoutParams relativeParam= (RelativeLayout.LayoutParams) layoutParams;
                relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                relativeParam.addRule(RelativeLayout.RIGHT_OF,0);
            }else if(layoutParams!=null && layoutParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams relativeParam= (RelativeLayout.LayoutParams) layoutParams;
                relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                relativeParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                relativeParam.addRule(RelativeLayout.RIGHT_OF,R.id.btn_top_back);
            }
        }
    }

	/**
	 * Highlights the tab at position, clears the other tabs' backgrounds and starts an article
	 * load for that category. Position is a tabBar child index, and it matches categories because
	 * showTabs adds both in the same order.
	 */
	void selectTab(int position, boolean fetchMore) {
		int count = tabBar.getChildCount();
		PicNewsCategoryModel temp = null;

		// An out-of-range position only clears the highlight from every other tab and loads
		// nothing.
		if (position <= count - 1) {
			tabBar.getChildAt(position).setBackgroundColor(
					themeColors.tabPressedColor);

			if (categories != null) {
				temp = categories.get(position);
				currentTabIndex = position;
				currentPk = temp.getPk();

				// This path cancels before detaching, unlike the other call sites.
				if (categoryTask != null) {
					categoryTask.cancel(true);
					categoryTask.setListener((PicNewsLoadCallback) null);
				}
				categoryTask = new PicNewsArticleLoadTask(
						getApplicationContext(), temp, fetchMore);
				categoryTask.setListener(loadCallback);
				categoryTask.execute();
			}
		}

		for (int i = 0; i < count; i++) {
			if (i != position) {
				tabBar.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

    @SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	boolean showTabs(ArrayList<PicNewsCategoryModel> categories) {
		Point p = new Point();
		// getSize is used only on API levels above HONEYCOMB_MR2; older levels fall back to
		// getWidth, which sets only p.x.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			getWindowManager().getDefaultDisplay().getSize(p);
		} else {
			p.x = getWindowManager().getDefaultDisplay().getWidth();
		}

		int screenWidth = p.x;

		int count = categories == null ? 0 : categories.size();
		int visibleCount = (categories == null) ? 0 : countVisibleTabs(categories);

		tabBar.removeAllViews();

		if (count == 0) {
			findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
			return false;
		}

		// Each tab gets the screen width divided by the visible tab count, capped at five.
		// Example: 1080 px with 3 visible tabs gives 360 px, and with 7 it gives 216 px. No
		// visible tabs leaves the full width, and weight 1 shares any leftover space.
		if (visibleCount >= 5) {
			screenWidth /= 5;
		} else if (visibleCount == 0) {

		} else {
			screenWidth /= visibleCount;
		}

		int tabIndex = 0;
		int hideTabIndex = 0;
		// The field is rebuilt from the loaded list, in the same order as the tabBar children.
		this.categories = new ArrayList<PicNewsCategoryModel>();

		for (int i = 0; i < count; ++i) {
			PicNewsCategoryModel category = categories.get(i);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.picnews_bottom_item, null);

			// image
			ImageView img = (ImageView) view.findViewById(R.id.image);
			ImageLoaderHelper.displayImage(category.getImage(), img, null, this);

			// text
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(category.getTitle());
			text.setTextColor(themeColors.titleColor);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;

			// The tag is the tab's index among all categories, hidden ones included, so clicking a
			// tab selects the matching entry in categories.
			view.setTag(tabIndex);
			view.setOnClickListener(tabClickListener);

			tabBar.addView(view, layoutParams);

			++tabIndex;

			// Only the value "N" shows a tab. Any other value, null included, hides it but keeps
			// it in the bar and in categories.
			if ("N".equals(category.getHidetabar())) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
				++hideTabIndex;
			}

			this.categories.add(category);
		}

		//如果全部隐藏，则隐藏tab bar
		if (hideTabIndex == count) {
			findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_tab_area).setVisibility(View.VISIBLE);
		}

		return true;
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is always the Integer set by showTabs.
			Integer tag = (Integer) v.getTag();
			int index = tag.intValue();

			selectTab(index, true);
		}
	};

	/**
	 * Counts categories whose getHidetabar value is not "Y". This sets the width divisor in
	 * showTabs.
	 */
	int countVisibleTabs(ArrayList<PicNewsCategoryModel> models) {
		int count = 0;
		for (PicNewsCategoryModel model : models) {
			if (model.getHidetabar().equals("Y")) {
				continue;
			} else {
				++count;
			}
		}
		return count;
	}

	@Override
	protected void onResume() {
		// Set on resume and when an open confirmation is declined, and cleared on pause and by each
		// article click. One click therefore opens at most one screen until the activity resumes
		// again, and this includes a click whose tag is null.
		clickEnabled = true;

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Blocks clicks while another screen is in front.
		clickEnabled = false;
		super.onPause();
	}

    /**
     * Asks for confirmation with the article's open_confirm text. Yes opens the item. No or
     * cancelling only opens the click gate again, so the user can pick another article.
     */
    private void showOpenConfirm(final SpecialInfoModel specialInfo, final ArticleModel article, final View anchor){
        CheckYesNoDialog dialog = new CheckYesNoDialog(this);
        dialog.showDialog();
        dialog.setMessage(specialInfo.getOpen_confirm());
        dialog.setYesTextResId(R.string.ad_info_yes);
        dialog.setNoTextResId(R.string.ad_info_no);
        dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
            @Override
            public void onClickCheck(boolean checked, View view) {}

            @Override
            public void onClickYes(View view) {
                openSpecialAd(specialInfo, article, anchor);
            }
            @Override
            public void onClickNo(View view) {
                clickEnabled = true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                clickEnabled = true;
            }
        });
    }

    /**
     * Routes the special info through AdOpenHelper along with the channel, the first page's URL
     * info and the channel shares. The anchor view is not passed on.
     */
    private void openSpecialAd(SpecialInfoModel specialInfo, ArticleModel article, View anchor){
        AdLinkRouter router = new AdLinkRouter(this);
        AdOpenHelper.openSpecialInfo(router,specialInfo,article,channel,firstUrlInfo,channelShares,null);
    }

	View.OnClickListener articleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!clickEnabled) {
				return;
			}
			// The gate closes before the tag check, so even a click that does nothing uses up the
			// gate.
			clickEnabled = false;
			Integer tag = (Integer) v.getTag();

			if (tag == null) {
				return;
			}

			int index = tag;

			// The tag is read as a position in the shared static list, so it must match what the
			// fragment shows from that list.
			ArticleModel article = PicNewsActivity.cachedArticles.get(index);

			if (!canOpenInApp(article)) {
				openArticle(article);
			} else {
                //打开详情页面
                Intent intent=new Intent(PicNewsActivity.this,PicNewsDetailActivity.class);
                // Only the index and page metadata are sent; the articles themselves stay in the
                // static list.
                intent.putExtra("current_index",index);
                intent.putExtra("block_info",(Parcelable) blockInfo);
                intent.putExtra("url_info",(Parcelable) urlInfo);
                startActivityForResult(intent,DETAIL_REQUEST_CODE);
                overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
			}

		}
	};

	/**
	 * Topics and the types web2, other and web3 are sent to openArticle; every other article opens
	 * in PicNewsDetailActivity.
	 */
	protected boolean canOpenInApp(ArticleModel article) {
		if (article.isTopic()
				|| "web2".equals(article.getType())
				|| "other".equals(article.getType())
				|| "web3".equals(article.getType())) {
			return false;
		}
		return true;
	}

	protected void openArticle(ArticleModel article) {
		if (article.isTopic()) {
			Intent intent = new Intent(PicNewsActivity.this,
					FeatureProActivity.class);
			Bundle bundle = new Bundle();
			// A topic needs special_info with block_info, which opens FeatureProActivity along
			// with the article pk.
			bundle.putSerializable("block_info", article.getSpecial_info().getBlock_info());
			bundle.putString("pk", article.getPk());
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.a_to_b_of_in_1,
					R.anim.a_to_b_of_out_1);
		} else {
			// A non-topic article with no type is ignored.
			if (article.getType() == null
					|| TextUtils.isEmpty(article.getType()) ){
				return;
			}
            SpecialInfoModel specialInfoModel = article.getSpecial_info();
            String open_confirm = specialInfoModel.getOpen_confirm();
            // Without confirmation text the special item opens at once; otherwise the dialog asks
            // first.
            if(open_confirm == null || TextUtils.isEmpty(open_confirm)){
                openSpecialAd(specialInfoModel,article,tabBar);
            }else{
                showOpenConfirm(specialInfoModel,article,tabBar);
            }

		}
	}

	/**
	 * Pull-to-refresh reloads the current tab. setRefresh(false) is used here, while the
	 * single-category first load uses true.
	 */
	class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh() {
			if (categories != null && categories.size() > 0) {

				if (categoryTask != null) {
					categoryTask.setListener((PicNewsLoadCallback) null);
					categoryTask.cancel(true);
				}

				categoryTask = new PicNewsArticleLoadTask(
						getApplicationContext(),
						categories.get(currentTabIndex), false);
				categoryTask.setRefresh(false);
				categoryTask.setListener(loadCallback);
				categoryTask.execute();

			}
		}
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	void exitActivity() {
		finish();
		// The transition is applied after finish so the exit animation replaces the default one.
		ActivityTransitions.applyPushLeftIn(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

        // The tasks are detached and cancelled so no result reaches views that are being torn
        // down.
        if (tabInfoTask != null) {
            tabInfoTask.setListener((PicNewsLoadCallback)null);
            tabInfoTask.cancel(true);
        }

        if (categoryTask != null) {
            categoryTask.setListener((PicNewsLoadCallback)null);
			categoryTask.cancel(true);
		}

		if(totalArea!=null){
			totalArea.removeAllViews();
		}

		if (categories != null) {
			categories.clear();
		}

		if (backButton != null) {
			backButton.setImageBitmap(null);
		}

		if (topBar != null) {
			topBar.removeAllViews();
		}

		if (tabBar != null) {
			tabBar.removeAllViews();
		}
        if(channelShares!=null){
            channelShares.clear();
        }
        // Drops the static article list, so it is not kept alive past this activity.
        clearCache();
	}

	void readChannelFromIntent(Intent intent) {
		if (intent != null) {
			Parcelable parcelable = intent.getParcelableExtra("channel");
			// A null intent leaves channel unchanged, and a missing extra sets it to null.
			channel = parcelable == null ? null : (ChannelModel) parcelable;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (channel != null) {
			// Saved under the same key onCreate reads, so a recreated activity can restore its
			// channel.
			outState.putParcelable("channel", channel);
		}
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==DETAIL_REQUEST_CODE){
            if(contentFragment==null){
                return;
            }
            // The fragment maps the returned position to a list offset. Example: firstVisibleItem
            // 5 and visibleItemCount 4 cover rows 5 to 8. Offset 3 or 5 scrolls with false, offset
            // 8 or more scrolls with true, and offsets 6 and 7 are already in view, so the list
            // stays put.
            int offset=contentFragment.getArticleOffset(resultCode);
            if(offset<=firstVisibleItem){
                contentFragment.scrollToIndex(offset,false);
            }else if(offset>=firstVisibleItem+visibleItemCount-1){
                contentFragment.scrollToIndex(offset,true);
            }
        }
    }
}
