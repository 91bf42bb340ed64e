/*
 * Channel host activity that pages through content views in a ScrollLayout with a bottom tab bar,
 * and serves as the header and grid callback for those views. onCreate reads the channel and
 * source type from the intent and starts a WeiboDataLoader. The loader reports back through
 * onChannelsLoaded or onLoadError, which post message 1 (delayed) or message 0 to an
 * ActivityHandler. Most actions act on child 0 of the content layout, the current view, and
 * dispatch by interface or class type. Stay time since onCreate is reported when the user leaves,
 * and close() releases the shared parts on destroy.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.channellist.base.SubscriptionBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.ActivityCallback;
import com.zalrito.SYLATO_Phone.view.components.TabController;
import com.zalrito.SYLATO_Phone.view.components.ChannelPopup;
import com.zalrito.SYLATO_Phone.view.olympic.presenter.OlympicPresenter;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderCallback;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicViewCallback;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicRefreshable;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicTitled;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.GridAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.OnPageChangeListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboHomeView;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Acts as the listener for the content headers (OlympicHeaderData), the loader callback
 * (GridAdapter) and the page-change listener of the scroll layout.
 */
public class OlympicActivity extends SubscriptionBaseActivity implements ActivityCallback, OlympicHeaderData, GridAdapter, OnPageChangeListener {

	/**
	 * 页面来源, 为1时标题栏显示添加按钮
	 */
	public static int sourceType = 0;

    /**
     * 内容Layout
     */
    ScrollLayout contentLayout = null;
    TabController tabController = null;
    LinearLayout bottomBarLayout = null;

    /**
     * 背景皮肤
     */
    ChannelStyle themeConfig = null;

    /**
     * Receives message 1 carrying the channel list and message 0 for a load error; once close()
     * sets it to null, later loader results are no longer posted.
     */
    private Handler messageHandler = null;

    OlympicPresenter pagePresenter = null;
    ChannelModel channel = null;

    /**
     * Wall-clock start in milliseconds, used by saveReadStatistics to compute stay time.
     */
    long startTime = 0;

    /**
     * 切换到与指定View的id对应的内容页
     */
    static void scrollToChild(OlympicActivity activity, View view, boolean animate) {
        // The child view's id is used directly as the screen index to snap to.
        int id = view.getId();
        activity.contentLayout.snapToScreen(id, animate);
    }

    /**
     * 由频道信息生成底部Tab信息
     */
    static TabInfoModel toTabInfoModel(ChannelModel channelModel) {
        // Copies the six fields that a tab needs (type, api url, pk, title, web url, sns pk) from
        // the channel.
        TabInfoModel tabInfo = new TabInfoModel();
        tabInfo.setType(channelModel.getType());
        tabInfo.setApi_url(channelModel.getApi_url());
        tabInfo.setPk(channelModel.getPk());
        tabInfo.setTitle(channelModel.getTitle());
        tabInfo.setWeb_url(channelModel.getWeb_url());
        tabInfo.setSns_pk(channelModel.getSns_pk());
        return tabInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startTime = System.currentTimeMillis();
        themeConfig = new ChannelStyle(this);
        this.setContentView(R.layout.olympic_home_layout);
        contentLayout = (ScrollLayout) findViewById(R.id.olympicContentScrollLayout);
        contentLayout.setOnPageChangeListener(this);
        bottomBarLayout = (LinearLayout) findViewById(R.id.olympicBottomBarParentLayout);
        bottomBarLayout.setBackgroundColor(themeConfig.headerBgColor);
        // Built after the layout lookups so that handled messages can use the content and bottom
        // bar layouts.
        this.messageHandler = new ActivityHandler(this);


        Intent intent = getIntent();
        if (intent != null) {
            // The static sourceType comes from the "msg" extra and defaults to 0. OlympicWebView
            // reads it when built, and a value of 1 puts that header into add-button mode.
            sourceType = intent.getIntExtra("msg", 0);
            Bundle bundle = intent.getBundleExtra("weibo");
            if (bundle != null) {
                channel = (ChannelModel) bundle.getSerializable("channelModel");
            }
        }
        // The loader gets the possibly null channel and reports results back to this activity as
        // its callback.
        WeiboDataLoader pageController = new WeiboDataLoader(channel, this);
        pageController.setCallback(this);
        pageController.load();
    }

    @Override
    protected void switchMaskNightModel() {
        // Rebuilds ChannelStyle so that the new day or night colors are read again, then pushes
        // them to the bottom bar, the presenter, the tabs and the current content view.
        super.switchMaskNightModel();
        themeConfig = new ChannelStyle(this);
        bottomBarLayout.setBackgroundColor(themeConfig.headerBgColor);
        if (pagePresenter != null) {
            pagePresenter.applyTheme(themeConfig);
        }
        if (tabController != null) {
            tabController.setThemeColor(themeConfig.tabColor);
            tabController.updateTabs();
        }
        //刷新当前内容页面
        View contentView = contentLayout.getChildAt(0);
        if (contentView != null && (contentView instanceof OlympicFlags)) {
            ((OlympicFlags) contentView).applyTheme(themeConfig);
        }
        if (contentLayout != null) {
            contentLayout.pauseViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only child 0 is treated as the current page, so only that view is resumed.
        View currentView = this.contentLayout.getChildAt(0);
        if (currentView instanceof OlympicFlags) {
            ((OlympicFlags) currentView).resumeView();
        }
    }

    @Override
    public void close() {
        // Each part is released and then set to null, so a second call does nothing. A null
        // messageHandler also stops any later loader callback from posting.
        if (tabController != null) {
            tabController.release();
            tabController = null;
        }
        if (contentLayout != null) {
            contentLayout.clearAll();
            contentLayout = null;
        }

        if (pagePresenter != null) {
            pagePresenter.release();
            pagePresenter = null;
        }
        if (channel != null) {
            channel = null;
        }
        if (messageHandler != null) {
            messageHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read and collection data are saved and then cleared before close() tears down the views.
        ReadInfoUtil.saveData();
        ReadInfoUtil.clearInfo();
        CollectionPkUtil.saveData(this);
        CollectionPkUtil.clearCollection();
        close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with a "curPage" extra scrolls the current view to that page; -1 stands
        // for a missing extra.
        if (resultCode == 2) {
            int position = data.getIntExtra("curPage", -1);
            if (position != -1) {
                View curview = contentLayout.getChildAt(0);
                if (curview instanceof OlympicHeaderCallback) {
                    ((OlympicHeaderCallback) curview).scrollToPage(position);
                }
            }
        }
    }

	@Override
	public final void onPageLoaded() {
	}
	@Override
	public final void onPageChanged(int position) {
		// Assumes the tab controller exists when the layout reports a page change.
		tabController.selectTab(position);
	}
	@Override
	public final void onChannelsLoaded(List<ChannelModel> messages) {
		// A null list is treated as a load error. An empty list takes the channel itself as its
		// only tab in the handler.
		if(messages == null){
			onLoadError(null);
		}else{
            if (messageHandler != null) {
                // Message 1 carries the list and is posted after 300 ms; an empty list still goes
                // through this path.
                Message msg = messageHandler.obtainMessage();
                msg.what=1;
                msg.obj = messages;
                messageHandler.sendMessageDelayed(msg, 300);
            }

        }
	}
	
	@Override
	public final void onLoadError(String  message) {
        if (messageHandler != null) {
            Message msg = messageHandler.obtainMessage();
            // Message 0 tells the handler that loading failed; the message text is not passed on.
            msg.what=0;
            messageHandler.sendMessage(msg);
        }

	}

    /**
     * 退出页面
     */
    @Override
    public final void exitActivity() {
        //统计频道内容留存
        this.saveReadStatistics();
        finish();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }


    private void saveReadStatistics() {
        if (this.channel != null) {
            // Stay time is in milliseconds: a start at 1000 and an exit at 61000 reports 60000.
            // Nothing is sent when no channel was passed in.
            long spendTime = System.currentTimeMillis() - this.startTime;
            // The code reads the first three parts of the parsed pk, so the parser has to return
            // at least three entries.
            String[] params = ChannelKeyParser.parse(channel.getPk());
            StatReporter.reportStayTime(params[0], params[1], params[2], spendTime);
        }
    }

    //返回关闭当前页面.
    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the statistics and the exit animation
        // follow.
        super.onBackPressed();
        //统计频道内容留存
        this.saveReadStatistics();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }

    /**
	 * 刷新当前页面数据
	 */
	@Override
	public final void refreshCurrentView() {
        // 统计当前频道被刷新
        if(channel != null){
            // Each manual refresh of a channel is reported with the same three parsed pk parts
            // used for stay time.
            String[] params = ChannelKeyParser.parse(this.channel.getPk());
            StatReporter.report(params[0], params[1], params[2]);
        }
		View curview = contentLayout.getChildAt(0);
		if(curview instanceof WeiboHomeView){
			WeiboHomeView weiboHomeView = (WeiboHomeView)curview;

			// A WeiboHomeView is not refreshed while it is loading more, so the two loads do not
			// overlap.
			if(!weiboHomeView.loadingMore){
				weiboHomeView.onRefresh();
			}
		} else if (curview instanceof OlympicFlags) {
			((OlympicFlags) curview).refresh();
		} else if(curview instanceof OlympicWebView){
			((OlympicWebView)curview).reloadPage();
		}
	}
	@Override
	public void onClickMiddleView(View titleView) {
		// The channel popup only opens on the first screen and while no page animation is running.
		if(contentLayout.getCurrentScreen()==0&&!ScrollLayout.animating){
			String pk = null;

			// The flag is saved before the tip is shown, so the category tip appears only on the
			// first popup ever opened.
			if (!AppSettings.getInstance(this).getFlag(getString(R.string.setting_olympic_category))) {
				AppSettings.getInstance(this).saveBoolean(getString(R.string.setting_olympic_category), true);
				View curview = contentLayout.getChildAt(0);
				if(curview instanceof OlympicRefreshable){
					OlympicRefreshable refreshable = (OlympicRefreshable)curview;
					refreshable.showCategoryTip();
				}

			}
			View curview =contentLayout.getChildAt(0);
			if(curview instanceof OlympicTitled){
				OlympicTitled olympicTitled = (OlympicTitled)curview;
				pk = olympicTitled.getCurrentPk();
			}

			Rect frame = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			
			// Despite its name, this holds the height of the visible window frame, not the status
			// bar.
			int statusBarHeight = frame.bottom-frame.top;

			int windowWidth = frame.right - frame.left;
			int bottomBarHeight = DisplayUtils.dipToPx(this, 45);

			// The popup's start y is the visible height minus the 45dp bar and the bottom bar
			// height. For example, a height of 1800 px, 45dp = 135 px at density 3 and a 150 px
			// bottom bar give 1515.
			int popUpWindowInitY = statusBarHeight - (bottomBarHeight + bottomBarLayout.getHeight());

			ChannelPopup pop = new ChannelPopup(this, titleView, this, pk, themeConfig);
			pop.show(windowWidth, popUpWindowInitY);
			
		}
	}

	@Override
	public final void bindChannel(ChannelModel channel) {
		View contentView = contentLayout.getChildAt(0);
		
		// Only a current view that implements OlympicViewCallback is told about the new channel.
		if(contentView!=null&&contentView instanceof OlympicViewCallback){
			OlympicViewCallback olympicViewCallbackListener = (OlympicViewCallback)contentView;
			olympicViewCallbackListener.onChannelChanged(channel);
		}
	}
	
	@Override
	public void onClickAdd(View addBtn) {

        // addChannel here always returns true, so the current view always switches to refresh mode
        // and sourceType goes back to 0.
        if(this.addChannel(channel)){
            View curView = contentLayout.getChildAt(0);
            if(curView instanceof OlympicViewCallback){
                OlympicViewCallback callback = (OlympicViewCallback)curView;
                callback.setRefreshMode();
            }
            sourceType = 0;
        }
    }

    @Override
    public boolean addChannel(ChannelModel channelModel) {
        super.addChannel(channelModel);
        return true;
    }

    @Override
	public final void updateTabInfo(Map<Integer, String> headTitleInfo) {
		Set<Entry<Integer, String>> datas = headTitleInfo.entrySet();
		// Titles are applied only while the bottom bar is visible and the tab controller exists;
		// otherwise the map is ignored.
		if(bottomBarLayout.getVisibility()==View.VISIBLE){
			if (tabController != null) {
				for (Entry<Integer, String> data : datas) {
					tabController.setTabTitle(data.getKey(), data.getValue());
				}
			}
		}
	}
}
