/*
 * Hosts a paged article reader: a ViewPager built in code holds one view per page, and toolbar
 * actions from the content bar (font size, night mode, full screen, collect, share, external link)
 * are passed on to the page views that the pager adapter holds. onCreate builds the queue and the
 * view first, then either calls initData and initMain on a fresh start or initRestoreData when
 * saved state exists. On a fresh start the subclass must assign mPagerAdapter in initData, or
 * initMain throws. The current page is reached through findViewById(currPage), so each page view
 * is expected to carry its position as its view id. A full-screen toggle goes out as a broadcast
 * that this activity also receives, and destruction saves the scroll position, reports read stats
 * and closes the adapter.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.stat.CurrentPkHolder;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.IArticleState;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;
import com.zalrito.SYLATO_Phone.view.article.data.BaseArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.BasePageAdapter;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ArticleContentBar;
import com.zalrito.SYLATO_Phone.view.article.toolbar.OnCollectSuccess;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleQueue;
import com.zalrito.SYLATO_Phone.view.article.tools.BaseQueue;
import com.zalrito.SYLATO_Phone.view.article.tools.QueueManage;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.CollectHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.model.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareCallback;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAricleContentActivity extends BaseActivity implements BaseArticleContentAdapter.ISettingCurPage, ArticleContentBar.IsChangeFullScreenModel, ArticleContentBar.IsChangeNightModel, ArticleContentBar.OnArticleContentBarClick, ArticleContentBar.OnFontSizeChange, ShareCallback {

    /**
     * The same action string is used to send the full-screen broadcast and to register
     * mFullScreenReceiver, so a toggle in any instance reaches every registered instance,
     * including the sender.
     */
    public static  final  String SYLATO_FULL_RECEIVER_NAME = "android.intent.action.fullscreen";
	/**
	 * The pager created in initView; its child views are looked up by the currPage index used as a
	 * view id.
	 */
	public ViewPager mContentView;

	@Override
	protected void switchAppNightModel() {
		super.switchAppNightModel();
		if(isChangeModel){
			isChangeModel = false;
		}else{
			nightView();
			isChangeModel = false;
		}
	}
	
	public BasePageAdapter mPagerAdapter;
	
    /**
     * Starting oldPage at -1 makes the first showCurrPage see oldPage != currPage and notify the
     * initial page.
     */
    protected int showAdPage = -1;
    protected int oldPage = -1;
    protected int currPage;

    protected int page;
   /**
    * 收藏帮助类
    */
    protected CollectHelper addCollect = null;
    /**
     * 频道的所有分享列表
     */
    protected List<ChannelShareModel> channelShareModelList;
    /**
     * When false, close also removes the "ArticleContentQueue" queue from QueueManage.
     */
    protected boolean isSecondPage = true;
    /**
     * 是否是夜间模式操作
     */
    protected boolean isChangeModel = false;

    /**
     * 阅读状态请求模型
     */
    protected ChannelUrlModel mChannelUrlModel;


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Each ArticleContentView held by the adapter frees its memory whenever the activity
		// leaves the screen; ad pages and null entries are skipped. The adapter's list is fetched
		// only when the adapter exists.
		super.onStop();
		List<View> viewList;
		if (mPagerAdapter != null && !((viewList = mPagerAdapter.getAllList()).isEmpty()) ) {
			for (int i = 0; i < viewList.size();i++){
				View curView = viewList.get(i);
				if (curView != null && curView instanceof ArticleContentView){
					((ArticleContentView)curView).clearMemory();
				}
			}
		}
	}
	/**
	 * Sends the quit action with state "refresh"; changeModel sends it after toggling night mode.
	 */
	private void sendBroadcastToList() {
		Intent intent = new Intent();
		intent.putExtra("state", "refresh");
		intent.setAction("android.intent.action.quit");
		this.sendBroadcast(intent);
	}
	
	/**
	 * 发送全屏模式改变的广播
	 */
	protected void sendChangeFullScreenBroadcast() {
		Intent intent = new Intent(SYLATO_FULL_RECEIVER_NAME);
		this.sendBroadcast(intent);
	} 

    /**
     * Runs only when there is no saved state, just before initMain, so it must leave mPagerAdapter
     * non-null and may set currPage as the starting page.
     */
    protected abstract void initData();

    private BaseQueue mBaseQueue = null;

    protected void close() {
		// Steps run in order: the LikeManager singleton is released and its instance dropped, then
		// the scroll position is saved and stats are submitted, and only after that is the adapter
		// closed and set to null.
		if (!isSecondPage) {
			QueueManage.getInstance().removeQueue("ArticleContentQueue");
		}
		LikeManager mArticleBarHelper = LikeManager.getInstance(this);
        mArticleBarHelper.release();
        mArticleBarHelper.clearLikes();
        LikeManager.releaseInstance();
        //回收资源
        recordScrollPosition();//关闭的时候记录当前的滚动位置
        submitInfo();
        if(mPagerAdapter !=null){
            mPagerAdapter.close();
        }
        mPagerAdapter = null;
	}

    /**
     *
     *记录当前的滚动位置
     */
    private void recordScrollPosition() {
        // Converts the pixel scrollY of the page's web view into density-independent units. The
        // scale is densityDpi / 160, so a scrollY of 900 at 480 dpi is stored as 900 / 3 = 300. It
        // is saved under the article PK with the page's template type, and nothing is saved when
        // the current page is not an article or has no web view.
        ArticleContentView articleContentView = getCurContentView();
        if (null != articleContentView) {
            WebView articlePageWebView = articleContentView.getCaptureView();
            if (null != articlePageWebView) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int currentScrollY = articlePageWebView.getScrollY();
                float pixelDensity = dm.densityDpi / 160F;
                int scrollHeight = (int) (currentScrollY / pixelDensity);
                ReadPositionStore.getInstance(this).saveReadPosition(articleContentView.getArticlePK(), scrollHeight, articleContentView.getTempleType());
            }
        }
    }

    public void back() {
		// Finishes with the custom back slide animation; the system back key and the bar's return
		// button both come through here.
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1,
				R.anim.a_back_b_of_out_1);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The pixel format is set before super.onCreate so that the window uses RGBA_8888.
        getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
        // Below API 11 the window pans for the soft keyboard; otherwise it neither pans nor
        // resizes, so the keyboard leaves the pager's size alone.
        if (Build.VERSION.SDK_INT < 11) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // The queue and mContentView must exist before initData and initMain, which configure the
        // pager.
        initQueue();
        initView();

		if(savedInstanceState == null){
			initData();
			initMain();
		}else{
			initRestoreData(savedInstanceState);
		}
        // Registered after the view is set up and unregistered in onDestroy.
        initReceiver();
	}


    /**
     * Each full-screen broadcast, including one sent by this activity's own toggle, leads to
     * changeScreenModel.
     */
    private BroadcastReceiver mFullScreenReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            changeScreenModel();
        }
    };

    private void initReceiver() {
        registerReceiver(mFullScreenReceiver,new IntentFilter(SYLATO_FULL_RECEIVER_NAME));
    }

    @Override
    public void setCurPage(int curPage) {

    }

    protected void showCurrPage() {
		// The oldPage guard makes the page's own showCurrPage run once per page change. For
		// example, after a swipe from page 1 to page 2, onPageChanged leaves oldPage at 1, and the
		// idle state then sets it to 2 and notifies page 2. A later idle on page 2 does nothing.
		// Both article pages and ad pages are handled.
		if (oldPage != currPage) {
			oldPage = currPage;
			View v = mContentView.findViewById(currPage);
			if (v != null) {
				if (v instanceof ArticleContentView) {
					ArticleContentView view = (ArticleContentView) v;
					view.showCurrPage();
				} else if (v instanceof ArticleContentAdView) {
					ArticleContentAdView view = (ArticleContentAdView) v;
					view.showCurrPage();
				}
			}

		}

	}

    protected void onPageChanged(int oldPage,int currPage){
        // Records the page that was current before the selection, which re-arms the guard in
        // showCurrPage.
        this.oldPage = oldPage;
    }

    protected abstract void initRestoreData(Bundle savedInstanceState);

    protected void initMain() {
		// Guards the rule that initData must have created the adapter.
		if(mPagerAdapter == null){
			throw new IllegalStateException("mPagerAdapter is null");
		}
		mContentView.setAdapter(mPagerAdapter);
		// An offscreen limit of 1 keeps the pages next to the visible one alive.
		mContentView.setOffscreenPageLimit(1);
		// setCurrentItem is called before the listener is attached, so the initial position raises
		// no selection callback; the posted runnable below notifies the first page instead.
		mContentView.setCurrentItem(currPage);
		mContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					showCurrPage();
				}
			}

			@Override
			public void onPageSelected(int position) {
				// onPageChanged receives the old currPage before it is overwritten, then the newly
				// selected view gets show() if it implements IArticleState.
				onPageChanged(currPage,position);
				currPage = position;
				View view = mContentView.findViewById(currPage);
				if(view!= null && view instanceof IArticleState){
					IArticleState state = (IArticleState) view;
					state.show();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		// Posted so that it runs after layout, when the starting page's view can be found by its
		// id.
		mContentView.post(new Runnable() {

			@Override
			public void run() {
				showCurrPage();
			}
		});
	}

	private LinearLayout mLinearLayout = null;
	private void initView() {
		mContentView = new ViewPager(this, null);
		// When template selection is enabled, the spinner bar is stacked over the pager in a
		// FrameLayout; otherwise the pager alone becomes the content view.
		if (SYLATOApplication.isTempleSelect) {
			initTempleSelect();
		}
		View contentView = null;
		if (mLinearLayout != null) {
			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.addView(mContentView);
			frameLayout.addView(mLinearLayout);
            contentView = frameLayout;
		}else {
            contentView = mContentView;
        }

		setContentView(contentView);
	}
	
	private void initQueue() {
		// The new ArticleQueue is registered with QueueManage and kept in mBaseQueue.
		mBaseQueue = new ArticleQueue();
		QueueManage.getInstance().addQueue(mBaseQueue);
	}

	@Override
	public View getCaptureView() {
		// Returns the child with id mArticleContentWebView inside the current page. The result is
		// null when either the page or that child is not found.
		View v = mContentView.findViewById(currPage);
		if (v != null) {
			v = v.findViewById(R.id.mArticleContentWebView);
		}
		return v;
	}

	@Override
	public void increaseSize() {
		// The size rises in steps of 2 and is capped at 30, so 29 becomes 31 and is then clamped
		// to 30.
		float fontSize = AppSettings.fontSize + 2F;
		if (fontSize >= 30F) {
			fontSize = 30F;
		}

		AppSettings.fontSize = fontSize;
		changeSize(fontSize);
	}

	@Override
	public void reduceSize() {
		// The size falls in steps of 2 and is floored at 16, so 17 becomes 15 and is then raised
		// to 16.
		float fontSize = AppSettings.fontSize - 2F;
		if (fontSize <= 16F) {
			fontSize = 16F;
		}

		AppSettings.fontSize = fontSize;
		changeSize(fontSize);
	}

	@Override
	public void changeModel() {
		// The current state is read from the ROOT_SETTING prefs rather than from
		// AppSettings.nightModel. It is then flipped and written to both places before the pages
		// are told the new value.
		KeyValuePrefs localSettings = new KeyValuePrefs(this, "ROOT_SETTING");
		boolean nightModel = localSettings
				.getBoolean(getString(R.string.setting_night_model), false);
			localSettings.saveBoolean(getString(R.string.setting_night_model),
					!nightModel);
			AppSettings.nightModel = !nightModel;

		List<View> allViewList = mPagerAdapter.getAllList();
		for (int index = 0; index < allViewList.size(); index++) {
			View tView = allViewList.get(index);
			if (tView != null && tView instanceof ArticleContentView) {
				((ArticleContentView) tView).changeModel(!nightModel);
			}

		}

		switchAppNightModel();
		isChangeModel = true;
		sendBroadcastToList();

        // The brightness tip appears only when switching into night mode.
        if( AppSettings.nightModel){
            showToastTip( R.string.setting_brightness_tip,Gravity.BOTTOM);
        }
	}

	protected void changeSize(float fontSize) {
		// The size is stored as an int, so any fraction is dropped, while the page views receive
		// the float value.
		KeyValuePrefs localSettings = new KeyValuePrefs(this, "ROOT_SETTING");
		localSettings.saveInt(getString(R.string.setting_article_size_key),
				(int) fontSize);

		List<View> allViewList = mPagerAdapter.getAllList();
		for (int index = 0; index < allViewList.size(); index++) {
			View tView = allViewList.get(index);
			if (tView != null && tView instanceof ArticleContentView) {
				((ArticleContentView) tView).changeSize(fontSize);
			}

		}
	}

	public void nightView() {
		// Applies the static night flag to every article page; it does nothing when the adapter is
		// null, for example after close.
		if(mPagerAdapter != null){
			List<View> allViewList = mPagerAdapter.getAllList();
			for (int index = 0; index < allViewList.size(); index++) {
				View tView = allViewList.get(index);
				if (tView != null && tView instanceof ArticleContentView) {
					((ArticleContentView) tView)
							.changeModel( AppSettings.nightModel);
				}
			}
		}

	}

    /*
	 * 接收到广播之后，遍历界面里所有view
	 */
	final void changeScreenModel() {
		// The page whose view id equals currPage gets the current-page variant of the full-screen
		// change; every other article page gets the plain one.
		List<View> allViewList = mPagerAdapter.getAllList();
		for (int index = 0; index < allViewList.size(); index++) {
            View tView = allViewList.get(index);
            int viewTemplePK = tView.getId();
            if (viewTemplePK != currPage) {
                if (tView != null && tView instanceof ArticleContentView) {
                    ((ArticleContentView) tView).OnFullScreenModelChange();
                }
            }else{
                if (tView != null && tView instanceof ArticleContentView) {
                    ((ArticleContentView) tView).OnFullScreenModelChangeForCurPage();
                }
            }
        }

	}

	@Override
	public void OnFullScreenModelChange() {
        // The full-screen flag is flipped both in persisted settings and in the static field. The
        // pages are not touched here: they update when the broadcast reaches the receiver and
        // calls changeScreenModel.
        boolean fullScreenModel = AppSettings.fullScreenModel;
		AppSettings mReadRecordManager = AppSettings.getInstance(this);
        boolean IsFullScreenModel = !fullScreenModel;
        mReadRecordManager.setFullScreenModel(IsFullScreenModel);

        AppSettings.fullScreenModel =  !fullScreenModel;

		sendChangeFullScreenBroadcast();

	}

	@Override
	protected void onDestroy() {
		// close runs before super.onDestroy, while the views and adapter still exist.
		close();
        super.onDestroy();

        unregisterReceiver(mFullScreenReceiver);
    }

	@Override
	public void onClickArticleContentReturn() {
		back();
	}

	@Override
	public void onClickArticleContentInternet(String uri) {
		// Opens the link in the in-app browser with request code 0, which onActivityResult leaves
		// to its default branch.
		Intent intent = new Intent(this, WebBrowserBaseActivity.class);
		intent.putExtra("url", uri);
		this.startActivityForResult(intent, 0);
		this.overridePendingTransition(R.anim.a_to_b_of_in_1,
				R.anim.a_to_b_of_out_1);
	}

	@Override
	public void onClickArticleContentCollect(String articlePk,String title,String LinkUrl,String imageUrl,int contentviewId, OnCollectSuccess collectSuccess) {
		// The helper is created on first use and reused afterwards; its success callback is
		// replaced on every call.
		if(addCollect == null){
			addCollect = new CollectHelper(this);
		}
		addCollect.setOnCollectSuccess(collectSuccess);
		addCollect.addCollection(articlePk, title,LinkUrl, imageUrl,this, contentviewId);
	}

	@Override
	public void onClickArticleContentForward(ArticleModel mModel,
			ArticleFullContentModel mArticleFullModel, View shareWindowTargetView, int options, ChannelUrlModel channelModel,ChannelModel topicModel) {
		// Packs the given models into ShareParams and opens the share window anchored to the
		// target view at its top offset, with this activity as the ShareCallback.
		ShareParams mShareParams = new ShareParams();
		mShareParams.articleFullContentModel = mArticleFullModel;
		mShareParams.articleModel = mModel;
		mShareParams.channelUrlModel = channelModel;
		mShareParams.topicModel = topicModel;
        ShareHelper mShareHelper = new ShareHelper();
		mShareHelper.showShareWindow(this,
				shareWindowTargetView, shareWindowTargetView.getTop(), options, this,mShareParams);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the visible page resumes its web view; the share callback is then set again on the
		// current article page.
		if(mContentView != null){
			View view = mContentView.findViewById(currPage);
			if(view != null && view instanceof ArticleContentView){
				((ArticleContentView)view).resumeWebView();
				
			}
		}
		
		ArticleContentView contentView = getCurContentView();
		if (contentView != null) {
			contentView.setWeiXinShareCallBack();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current page's web view is paused, which mirrors onResume.
        if (mContentView != null) {
            View view = mContentView.findViewById(currPage);
            if(view != null && view instanceof ArticleContentView){
                ((ArticleContentView)view).pauseWebView();
            }
        }

    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds a placeholder item so that the system offers a menu at all.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the current article page's own menu instead; returning false stops the system menu
		// from being displayed.
		View view = mContentView.findViewById(currPage);
		if (view != null && view instanceof ArticleContentView) {
			((ArticleContentView) view).showMenu();
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 3, result 0 ends and result 1 continues the like flow on every page.
		// For code 87, result 1 refreshes the current page's comment like state. For code 1,
		// result 2 raises the comment count and result 3 restores the reply text from the extra.
		switch (requestCode) {
		case 3:
			if(resultCode == 0){					
				this.likeEnd();	
			}else if(resultCode == 1){
				this.likeContinue();
			}
			break;
		case 87:
			if(resultCode == 1){
				ArticleContentView view = getCurContentView();
				if (view != null) {
					view.shouldResfreshCommentLikeState();
				}
			}
			break;
		case 1:
			if(resultCode == 2){
			   increaseCommentNum();
			}else if(resultCode == 3 && data != null){
			   String content = data.getStringExtra("args_reply_content_key");
			   setRestoreCommentContent(content);
			}
			break;
		default:
			break;
		}
	}

	private ArticleContentView getCurContentView() {
		ArticleContentView view =null;
		// Returns null when the current page is missing or is not an article view, for example an
		// ad page.
		View curView = mContentView.findViewById(currPage);
		if (curView != null && curView instanceof ArticleContentView) {
			view = (ArticleContentView)curView;
		}
		return view;
	}

	private void increaseCommentNum() {
		// Requires the current page to be an ArticleContentView.
		ArticleContentView view = getCurContentView();
		view.increaseCommentNum();
	}
	
	private void setRestoreCommentContent(String content) {
		ArticleContentView view = getCurContentView();
		view.setRestoreCommentContent(content);
	}
	
	private void likeContinue() {
		// Forwards to every article page held by the adapter.
		List<View> allViewList = mPagerAdapter.getAllList();
		for (int index = 0; index < allViewList.size(); index++) {
			View tView = allViewList.get(index);
			if (tView != null && tView instanceof ArticleContentView) {
				((ArticleContentView) tView).likeContinue();
			}
		}
	}

	private void likeEnd() {
		if(mPagerAdapter != null){
			List<View> allViewList = mPagerAdapter.getAllList();
			for (int index = 0; index < allViewList.size(); index++) {
				View tView = allViewList.get(index);
				if (tView != null && tView instanceof ArticleContentView) {
					((ArticleContentView) tView).likeEnd();
				}
			}
		}
	}

	protected void submitInfo() {
		// Stat
		String uri = null;
		// Uses the channel's read-stat address when one is set; otherwise a fixed default is used.
		if (mChannelUrlModel != null) {
			uri = mChannelUrlModel.getReadstat();
		}
		if (uri == null) {// 读状态统计Api
			uri = "http://stat.example/stat.php";
		}
		CurrentPkHolder.reportReadStat(uri);
	}

	/**
	 * Template names for the spinner; this stays null until initTempleSelect runs, and in that
	 * case the adapter reports zero items.
	 */
	List<String> mList = null;

	/**
	 * Each entry has the form group_style, which the confirm handler splits at the underscore.
	 */
	private void createLocalTemple() {
		mList = new ArrayList<String>();
		mList.add("normal_1");
		mList.add("normal_2");
		mList.add("normal_3");
		mList.add("normal_4");
		mList.add("onePic_1");
		mList.add("onePic_2");
		mList.add("onePic_3");
		mList.add("onePic_4");
		mList.add("onePic_5");
		mList.add("textOnly_1");
		mList.add("titleLines_1");
		mList.add("titleLines_2");
		mList.add("titleLines_3");
	}

	private void initTempleSelect() {
		// Builds a horizontal bar holding the template spinner and a confirm button.
		mLinearLayout = new LinearLayout(this);
		Button confirm = new Button(this);
		createLocalTemple();
		group = new Spinner(this);
		group.setAdapter(mAdApter);
		confirm.setText("SUMBIT");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The selected name is split at "_", so "onePic_3" sets tpl_group to "onePic" and
				// tpl_style to "3". The adapter is then refreshed, and showCurrPage is posted to
				// run after the pages rebuild.
				String select = (String) group.getSelectedItem();
				String[] arr = select.split("_");
				ArticleContentView.tpl_group = arr[0];
				ArticleContentView.tpl_style = arr[1];
				mPagerAdapter.notifyDataSetChanged();
				mContentView.post(new Runnable() {

					@Override
					public void run() {
						showCurrPage();
					}
				});
			}
		});
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.addView(group);
		mLinearLayout.addView(confirm);

	}

	Spinner group = null;
	/**
	 * A new TextView with a minimum height of 30 dp is created for every row instead of reusing
	 * convertView, and every item reports id 0.
	 */
	BaseAdapter mAdApter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView = new TextView(BaseAricleContentActivity.this);
			mTextView.setText(mList.get(position));
			mTextView.setMinHeight(DensityUtils.dpToPx(BaseAricleContentActivity.this, 30));
			return mTextView;

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return (mList.get(position));
		}

		@Override
		public int getCount() {
			return (mList == null ? 0 : mList.size());
		}
	};
}
