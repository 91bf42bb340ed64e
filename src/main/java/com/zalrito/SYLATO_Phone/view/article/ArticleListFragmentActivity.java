/*
 * Shows one channel's news list as an Activity and picks its main Fragment and data object by
 * channel kind: photo, RSS, episode, news group, tabbed integration, flock or flock tab. A fresh
 * start runs a PreloadController, while a restore reuses the per-channel BaseNewsFragmentData
 * cache or a ChannelLoader. Each loaded ChannelArticleData goes through initOpenNewsInfo, which
 * sets newsType, channelModel and mArticleListData, then through initNormalParams, which builds
 * fragments, bar, tabs and add bar, and finally a fragment transaction. Child fragments and the
 * data object call back through the implemented interfaces, and most callbacks are forwarded to
 * mFragmentMain by its type. Tab picks and top-tab refreshes reload the channel through one
 * ChannelLoader at a time, and a landscape full-screen mode hides the bars.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.flock.FlockTabFragment;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelArticleData;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelLoader;
import com.zalrito.SYLATO_Phone.manager.preload.PreloadController;
import com.zalrito.SYLATO_Phone.manager.preload.PreloadListener;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.ChannelUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.ChannelListCallback;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsActionTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.IOnTabSelect;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.article.data.OnNewsItemClick;
import com.zalrito.SYLATO_Phone.view.article.suboffline.ArticleListOfflineView;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListPlaceholder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListProFragment;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FloatValue;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ItemIndex;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveColorOptions;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.boxview.channelShortcut.ShortcutHelper;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.IpadArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListRequestManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspViewTouchTracker;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdCache;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdTaskRegistry;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.episode.EpisodeData;
import com.zalrito.SYLATO_Phone.view.episode.EpisodeFragment;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanMulActivity;
import com.zalrito.SYLATO_Phone.view.photo.list.PhotoListFragment;
import com.zalrito.SYLATO_Phone.view.recommend.DspExposureReporter;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.nineoldandroids.animation.Animator;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯列表界面<br/>
 * 此Activity支持美图、文章、栏目文章  （具体参照newsType）<br/>
 */
public class ArticleListFragmentActivity extends ArticleListBaseFragmentActivity implements
        ChannelLoader.ReloadListener, ChannelLoader.RestoreListener,
        OnTabStateChange, INewsListDataTransfer, IOnTabSelect,
        OnDataChangeListener, OnNewsItemClick, ListToolBar.OnArticleListBarClickRefesh,
        ListToolBar.OnArticleListBarClickReturn, ListToolBar.OnClickAddChannelListener, ChannelListCallback {
    /**
     * Constants shared by this screen. The int values 1 to 7 are the newsType codes that choose
     * the main fragment, the data class and which bars are built. The String values are keys for
     * intent extras and for saved instance state. REQUEST_TO_CONTENT is the request code whose
     * result onActivityResult turns into a page change.
     */
    public static class NewsParamsConfig {

        /**
         * PHOTO类型
         */
        public static final int NEWS_PHOTO_TYPE = 1;
        /**
         * rss 类型
         */
        public static final int NEWS_RSS_TYPE = 2;

        /**
         * episode 类型
         */
        public static final int NEWS_EPISODE_TYPE = 3;

        /**
         * newsgroup 类型
         */
        public static final int NEWS_GROUP_TYPE = 4;

        /**
         * 频道整合类型（带顶部tab）
         */
        private static final int NEWS_CHANNEL_INTEGRATION = 5;

        //浮时
        private static final int FLOCK_TYPE = 6;

        /**
         * Chosen when the channel reports isFlockTab and the result has no top tab. It builds a
         * FlockTabFragment, and like the integration type it gets no add-block bar.
         */
        private static final int FLOCK_TAB_TYPE = 7;

        /**
         * Read as an int, default 0, and mapped through OpenBlockType.fromValue into the from
         * field.
         */
        public static final String FROM_OPEN_BLOCK_KEY = "from_open_block_key";

        /**
         * Serves as both the intent extra and the saved-state key, with default true in both
         * places. A false value makes the add-block bar visible.
         */
        public static final String SUBSCIBE_KEY = "subscibe_key";

        /**
         * Holds the flock intro model in saved state, so a restored flock tab can rebuild without
         * a network call.
         */
        public static final String RESTORE_FLOCK_INTRO_INFO_KEY = "restore_flock_intro_info_key";

        public static final String RESTORE_TAB_KEY = "restore_tab_key";

        /**
         * Written from getCurrPage() on save. It is read back with default -1 into currPage, which
         * initFragmentData then hands to the list fragment.
         */
        private static final String RESTORE_PAGE_KEY = "restore_page_key";

        /**
         * Keeps isSecondPage across recreation, because the intent's packageName check runs only
         * on a fresh start.
         */
        private static final String RESTORE_IS_SECONDPAGE = "restore_issecond_key";

        /**
         * Also used as a saved-state key. A missing value defaults to NEWS_RSS_TYPE in both
         * initIntent and restore.
         */
        public static final String NEWS_TYPE_KEY = "news_type_key";

        /**
         * 跳转 至 文章 请求码
         */
        private static final int REQUEST_TO_CONTENT = 4;
    }

    /**
     * Starts at 0. initIntent or restore gives it a first value, and initOpenNewsInfo recomputes
     * it from every loaded result. It then drives initFragment, creatData, isDataChanged,
     * toContent and the bar setup.
     */
    protected int newsType = 0;//资讯类型

    /**
     * Replaced after each load by the merge of the returned channel and the block-info channel.
     * Its pk is the key of the shared BaseNewsFragmentData cache and of saved restore info.
     */
    protected ChannelModel channelModel = null;//频道model

    /**
     * Updated only by loads that are not reloads, so it keeps the channel first opened while tab
     * reloads change channelModel.
     */
    protected ChannelModel primaryChannelModel = null;//刚打开时的频道model

    /**
     * Set true only when the "packageName" extra equals BaseArticleContentActivity's class name.
     * It is then passed into the RSS ArticleFragmentData.
     */
    protected boolean isSecondPage = false;//是否是第二个界面

    /**
     * Set by initTab. OnHideTab and OnShowTab animate the bottom bar only while this is true.
     */
    protected boolean isBottomTab = false;//是否底部tab

    /**
     * While false, the add-block bar is shown and onMenuOpened shows that bar instead of the
     * toolbar. addChannel sets it back to true.
     */
    protected boolean isSubscripted = true;//是否已订阅

    // View
    protected View mContentView;// 内容部分
    /**
     * Container for mFragmentBottom, with id bottomBar.
     */
    protected View bottomView;//底部， tab

    /**
     * OpenDefault makes flock opens send the "subscription" position. OpenFromLauncher keeps
     * reused cached data on exit.
     */
    protected OpenBlockType from = OpenBlockType.OpenDefault;//打开所在类型

    private boolean isForceEnableColor = false;//是否强制色彩

    /**
     * Stays null until initAddBlockBar runs, which is skipped for integration and flock types.
     * Every use checks it for null.
     */
    private View addBlockBar = null;

    private ImageView addBlockBtn = null;

    /**
     * True from OnStartReload to OnEndReload. While it is set, OnTabSelectOpenBlock starts no new
     * load.
     */
    protected boolean isReloading = false;//是否在重新请求

    /**
     * When true, close() drops this channel's cached data and saves restore info. It is cleared
     * only when cached data was reused for a launcher open.
     */
    private boolean isNeedClearDataExit = true;//离开时是否需要删除数据

    public boolean isNeedLoadEggs = true;//是否需要重新加载彩蛋图层数据

    /**
     * Lets postShowMenu show the add bar at most once per activity.
     */
    private boolean isFirst = true;

    /* 数据相关 */
    protected NewsToastUtil mNewsToastUtil;//显示toast类

    /**
     * Holds at most one live loader. Every new load releases the previous one first, so only the
     * newest load reports back.
     */
    protected ChannelLoader mReloadChannelUtil;//重新加载util

    protected ListToolBar mBaseBar;//顶部，菜单

    protected BaseNewsFragmentData mArticleListData;

    /**
     * Page that the list opens at. It comes from the preload position clamped to at least 0, or
     * from saved state.
     */
    protected int currPage;

    /**
     * Created once in initFragment and kept across reloads. reloadContent replaces only the main
     * fragment.
     */
    protected Fragment mFragmentBottom;//底部tab

    /**
     * Built by initFragment from newsType. Most callbacks dispatch on whether it is an
     * INewsActionTransfer or a ChannelIntegrationFragment.
     */
    protected Fragment mFragmentMain;

    protected long timeStampOfOpen;

    /**
     * Cleared in onDestroy. The preload listener checks it for null, so callbacks that arrive
     * after destruction do nothing.
     */
    private PreloadController mPreloadNewsManager;

    protected GlobalLoadingView mGlobalLoadingView;

    /**
     * Created in init and passed to click statistics and to DSP install handling.
     */
    private DspTouchListener dspMacroListener;//dsp相关

    /**
     * 浮时
     */
    private FlockIntroInfoModel mFlockIntroInfoModel;

    /**
     * init runs first, so views and loading have started before a confirm-dialog task is queued in
     * the "table_article_list" registry. onDestroy cancels every task in that same registry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        final AdTaskRegistry.ConfirmDialogTask task = new AdTaskRegistry.ConfirmDialogTask(this, 1);
        AdTaskRegistry.getOrCreate("table_article_list").enqueue(task);
    }

    /**
     * The isRegistered check stops a second registration when onResume runs again. The EventBus
     * onEventMainThread handlers below receive events only between onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this, "ArticleListView");
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.isNeedLoadEggs = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "ArticleListView");
        // Unregisters with the same check, so FullScreenEvent, FloatValue and placeholder events
        // are not delivered while paused.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Order matters here. Views and the loading view are looked up first, because intent errors
     * and postStartLoading use them. Only after that does the intent or saved state decide whether
     * to preload or restore.
     */
    private void init(Bundle savedInstanceState) {
        timeStampOfOpen = System.currentTimeMillis();

        initContentView();// 初始化界面
        initLocalView();//初始化视图 ，本地视图
        initLoading();

        // Restore skips the preload and the loading animation, rebuilding from the cache or a
        // ChannelLoader.
        if (savedInstanceState != null) {
            initIntentDataForRestore(savedInstanceState);//初始化传递消息
        } else {
            initIntent();//初始化传递消息
            startReload();//开始重新加载
        }

        // channelModel is still null after an intent error, and then no channel statistics start.
        if (channelModel != null) {
            mChannelStatManager.startRecordIfAbsent(channelModel.getPk(), channelModel.getTitle());
        }
        // Makes the first onStart leave landscape full screen if the activity is in it.
        mNeedQuitFullScreen = true;

        // 监听登陆
        mUserLoginEventObj = new SubscribeLoginGuide.LoginRemindReceiver(1,
                this, getSupportFragmentManager());
        mUserLoginEventObj.register();

        // Kept in a field so onDestroy can remove it before mContentView is cleared.
        mDelayedRunnable = new Runnable() {
            @Override
            public void run() {
                openOtherModel();
            }
        };
        // Runs openOtherModel 500 ms after setup. If the layout has no mSlidingView, the inline
        // recommendation is never opened.
        if (mContentView != null) {
            mContentView.postDelayed(mDelayedRunnable, 500L);
        }

        dspMacroListener = new DspViewTouchTracker(this);
    }

    /**
     * A missing extras bundle or missing "channel" parcelable shows the network error view and
     * returns, so the other fields keep their defaults.
     */
    private void initIntent() {
        Bundle extras = getIntent()
                .getExtras();

        if (extras == null) {
            dataError();
            return ;
        }

        channelModel = extras.getParcelable("channel");

        if (channelModel == null) {
            dataError();
            return ;
        }

        primaryChannelModel = channelModel;

        isSubscripted = getIntent()
                .getBooleanExtra(NewsParamsConfig.SUBSCIBE_KEY, true);

        from = OpenBlockType.fromValue(getIntent()
                .getIntExtra(NewsParamsConfig.FROM_OPEN_BLOCK_KEY, 0));

        // This is provisional. initOpenNewsInfo sets the final type from the loaded result.
        newsType = getIntent()
                .getIntExtra(NewsParamsConfig.NEWS_TYPE_KEY, NewsParamsConfig.NEWS_RSS_TYPE);

        // Marks the list as a second page when the opener named BaseArticleContentActivity as
        // packageName.
        String packageName = getIntent().getExtras().getString("packageName");
        if (packageName != null && packageName.equals(BaseArticleContentActivity.class.getName())) {
            isSecondPage = true;
        }
    }

    /**
     * 打开频道内嵌的推荐内容
     */
    private void openOtherModel() {
        // Flock channels open elsewhere, so their inline item is never routed from here.
        if(channelModel != null && channelModel.isFlock()) {
            return ;
        }
        if (channelModel != null && channelModel.getInOpenInfo() != null) {
            RecommendItemModel inOpenInfo = channelModel.getInOpenInfo();
            if (inOpenInfo != null) {
                // The item is cleared after opening, so a later call on the same channel model
                // does not open it again.
                RecommendItemRouter.openItem(inOpenInfo, (Context) this, (ChannelUrlModel) null);
                // 内打开之后删除打开的文章
                channelModel.setInOpenInfo(null);
            }
        }
    }

    /**
     * Builds a new PreloadController on every call, including each retry from the error view,
     * bound to the decor root view and the current channel.
     */
    private void startReload() {

        mPreloadNewsManager = new PreloadController(this, getWindow().getDecorView().getRootView(), channelModel);
        mPreloadNewsManager.setListener(new PreloadListener() {
            @Override
            public boolean onStartPreload() {
                // After onDestroy clears mPreloadNewsManager, a start callback neither shows
                // loading nor starts the request manager.
                if (mPreloadNewsManager == null) {
                    return false;
                }
                postStartLoading();

                ChannelListRequestManager.getInstance().startLoading(4, null, getApplicationContext());
                return true;
            }

            @Override
            public boolean onCompletePreload(boolean isSuccess,
                                             ChannelArticleData articleData, List<ChannelModel> indextemp, String message, int code) {
                if (mPreloadNewsManager == null) {
                    return false;
                }
                // Success builds the list. Code -1045 hides the loader and inflates the offline
                // recommendation view with the returned channels. Any other failure shows the
                // retry error view.
                if (isSuccess) {
                    OnPreLoadSuccess(articleData);
                } else {
                    if (-1045 == code) {
                        mGlobalLoadingView.hideImmediately();
                        setArticleListOfflineView(indextemp);
                    } else {
                        OnPreLoadFail(message);
                    }
                }
                return false;
            }

        });

        // Article预加载
        mPreloadNewsManager.start();
    }

    /**
     * initOpenNewsInfo must run first, because it sets newsType and mArticleListData that
     * initNormalParams uses to build fragments. The commit happens before the loader is hidden,
     * and the add bar appears last and only when not subscribed.
     */
    public void OnPreLoadSuccess(ChannelArticleData preloadArticleResult) {
        initOpenNewsInfo(preloadArticleResult, false);

        initNormalParams();

        initReplaceFragment();

        // 停止加载动画
        postEndLoading();

        postShowMenu();
    }

    public void OnPreLoadFail(String message) {
        dataError(message);
    }

    /**
     * 处理从 rss返回的数据
     *
     * @param preloadArticleResult 解析RSS返回后的数据
     * @param isReload             是否重新加载
     */
    private void initOpenNewsInfo(ChannelArticleData preloadArticleResult, boolean isReload) {

        // A null result returns without changing anything, so the loading view stays as it was.
        if (preloadArticleResult == null) {
            return ;
        }

        ChannelModel returnChannel = preloadArticleResult.getChannel();

        // Empty pic, large_pic and block_color in the returned channel are filled from the current
        // channel. For example, a response with an empty pic keeps the icon the list opened with.
        if (TextUtils.isEmpty(returnChannel.getPic())) {
            returnChannel.setPic(channelModel.getPic());
        }
        if (TextUtils.isEmpty(returnChannel.getLarge_pic())) {
            returnChannel.setLarge_pic(channelModel.getLarge_pic());
        }
        if (TextUtils.isEmpty(returnChannel.getBlock_color())) {
            returnChannel.setBlock_color(channelModel.getBlock_color());
        }

        //Channel 数据
        List<AppGetCacheArticlesResult> articles = preloadArticleResult.getArticles();
        // Block info from the first article result becomes a second channel model. mergeChannel
        // then combines it with the returned channel into the new channelModel.
        BlockInfoModel blockInfoModel = getBlockInfo(articles);
        ChannelModel alterChannel = AdLinkRouter.toChannelModel(blockInfoModel);

        CarTabThemeHelper.log("flock channelModel "+
                (channelModel == null ? "is null" : channelModel.isSubscribeBtnVisible()) +
                " channel: " + returnChannel.isSubscribeBtnVisible() + " alterChannel: " + (alterChannel == null ? "is null" : alterChannel.isSubscribeBtnVisible()));


        channelModel = ChannelUtils.mergeChannel(returnChannel, alterChannel, false);

        CarTabThemeHelper.log("flock channelModel after mergeChannelModel "+
                (channelModel == null ? "is null" : channelModel.isSubscribeBtnVisible()));

        // Stored before the flock check, so both the flock tab fragment and saved state can use
        // it.
        mFlockIntroInfoModel = preloadArticleResult.getFlockIntro(); // 浮时数据

        // 浮时打开Channel和rss不一样，不需要设置新闻类型等参数
        if (channelModel.isFlock()) {
            // Flock channels are handed to AdLinkRouter and this activity goes back. newsType,
            // data and fragments are not set up here.
            openFlock();
            return;
        }

        // Reloads from tabs or refreshes leave primaryChannelModel at the first-opened channel.
        if (!isReload) {// 如果不是更新状态，就设置初始的
            primaryChannelModel = channelModel;
        }

        if (channelModel == null) {
            dataError();
            return ;
        }

        //置news type
        if (preloadArticleResult.hasTopTab()) {
            // A top tab in the result overrides every channel flag. Without one, the flags are
            // tested in the order photo, episode, news group, flock tab, and RSS is the fallback.
            // For example, a channel flagged both photo and episode becomes NEWS_PHOTO_TYPE.
            newsType = NewsParamsConfig.NEWS_CHANNEL_INTEGRATION;
        } else {
            if (channelModel.isPhoto()) {
                newsType = NewsParamsConfig.NEWS_PHOTO_TYPE;
            } else if (channelModel.isEpisode()) {
                newsType = NewsParamsConfig.NEWS_EPISODE_TYPE;
            } else if (channelModel.isNewsGroup()) {
                newsType = NewsParamsConfig.NEWS_GROUP_TYPE;
            } else if (channelModel.isFlockTab()) {
                newsType = NewsParamsConfig.FLOCK_TAB_TYPE;
            } else {
                newsType = NewsParamsConfig.NEWS_RSS_TYPE;
            }
        }

        //赋值数据
        mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(channelModel.getPk());

        // Cached data for this pk is reused unless it is missing, its class does not fit the new
        // type, or this is a reload. For example, cached IpadArticleFragmentData with newsType now
        // RSS counts as changed, and a new ArticleFragmentData is built. Only ArticleFragmentData
        // instances are closed before being replaced.
        if (mArticleListData == null || isDataChanged() || isReload) {
            if (mArticleListData instanceof ArticleFragmentData) {
                mArticleListData.close();
                mArticleListData = null;
            }

            mArticleListData = creatData(mContext, channelModel, preloadArticleResult.getArticles(), preloadArticleResult.getIndex());

        } else {
            // A launcher open that reuses cached data keeps that data when leaving, because
            // close() skips removal and skips saving restore info.
            if (from == OpenBlockType.OpenFromLauncher) {
                isNeedClearDataExit = false;
            }
        }

        // Only ArticleFragmentData carries DSP results. They are reset and then filled from this
        // load's DSP result.
        if (mArticleListData instanceof ArticleFragmentData) {
            ((ArticleFragmentData) mArticleListData).initDSPResult();
            mArticleListData.setFixedDSPResult(preloadArticleResult.getDspResult());
        }

        // A negative cached position becomes page 0. For example, -1 gives 0 and 3 stays 3.
        int cacheIndex = preloadArticleResult.getPosition();
        currPage = cacheIndex < 0 ? 0 : cacheIndex;
    }

    /**
     * Marks the type as flock, sends "subscription" as the position only for a default open, and
     * opens the flock channel through AdLinkRouter. It then plays the exit transition and calls
     * back(), which the main fragment can veto.
     */
    private void openFlock() {
        newsType = NewsParamsConfig.FLOCK_TYPE;// 标记为浮时
        String fromPosition = OpenBlockType.OpenDefault == from ? "subscription" : "";
        AdLinkRouter router = new AdLinkRouter(this);
        router.openFlockChannel(channelModel, fromPosition);
        ActivityTransitions.applyPushRightOut(this);
        back();
    }

    /**
     * Only the first article result is consulted. A null list, an empty list or a null first entry
     * all give null, which is then passed to AdLinkRouter.toChannelModel.
     */
    private BlockInfoModel getBlockInfo(List<AppGetCacheArticlesResult> articles) {
        if (articles == null || articles.isEmpty()) {
            return null;
        }

        AppGetCacheArticlesResult result = articles.get(0);
        if (result != null) {
            return result.getBlockInfo();
        }

        return null;
    }

    private void dataError() {
        errorLoading(null);
    }

    private void dataError(String message) {
        errorLoading(message);
    }

    /**
     * Shows the generic network error whatever message arrives. Retry runs startReload, which
     * makes a new preload controller.
     */
    private void errorLoading(String message) {
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.showNetError();
            mGlobalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startReload();
                }
            });
        }
    }

    /**
     * Fields are written before super. With a channel, the type, page, flags, channel and flock
     * intro are saved, and the page is asked from the current fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (channelModel != null) {
            outState.putSerializable("channelModel", channelModel);// 保存当前的频道
            outState.putParcelable(NewsParamsConfig.RESTORE_FLOCK_INTRO_INFO_KEY, mFlockIntroInfoModel);
            outState.putInt(NewsParamsConfig.RESTORE_PAGE_KEY, getCurrPage());
            outState.putBoolean(NewsParamsConfig.RESTORE_IS_SECONDPAGE, isSecondPage);// 是否是下一级
            outState.putBoolean(NewsParamsConfig.SUBSCIBE_KEY, isSubscripted);
            outState.putInt(NewsParamsConfig.NEWS_TYPE_KEY, newsType);
        } else {
            // Without a channel only a fixed marker pair is stored, so on restore "channelModel"
            // is absent and initIntentDataForRestore finishes the activity.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                    "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restoring actually happens in init through initIntentDataForRestore. This override only
     * calls super.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * No null check, so initLoading must have run before the preload listener calls this.
     */
    private void postStartLoading() {
        mGlobalLoadingView.setVisibility(View.VISIBLE);
        mGlobalLoadingView.showLoading();
    }

    private void postEndLoading() {
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.setVisibility(View.GONE);
            mGlobalLoadingView.hideWithAnimation();
        }
    }

    /**
     * Shows the add bar once, after the first successful preload, and only for an unsubscribed
     * channel with a content view.
     */
    private void postShowMenu() {
        if (!isSubscripted && mContentView != null && isFirst) {
            isFirst = false;
            showMenu();
        }
    }

    /**
     * Must run before startReload, because the preload start callback dereferences this view.
     */
    private void initLoading() {
        mGlobalLoadingView = (GlobalLoadingView) findViewById(R.id.zakerloading);
    }

    /**
     * An unsubscribed channel gets the add bar instead of the toolbar. Integration and
     * read-history channels never toggle the toolbar. Returning false in every case keeps the
     * system options menu closed.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (!isSubscripted) {
            showMenu();
            return false;
        }
        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION && mBaseBar != null && channelModel != null
                && !channelModel.isReadHistory()) {
            mBaseBar.setBarVisibility();
        }
        return false;
    }

    /**
     * Same toggle without the subscription and read-history checks, for callers outside the
     * framework menu.
     */
    public boolean onMenuOpened() {
        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION && mBaseBar != null) {
            mBaseBar.setBarVisibility();
        }
        return false;
    }

    /**
     * mNeedQuitFullScreen is set in init and cleared here, so only the first onStart after
     * creation leaves landscape.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mNeedQuitFullScreen) {
            if(isFullScreen()) {
                toggleFullScreen();
            }
        }
        mNeedQuitFullScreen = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Integration fragments get every result. Episode screens forward only request code 3. Other
     * types turn a REQUEST_TO_CONTENT result that has isReflush into a page change one less than
     * the returned curPage. For example, curPage 5 with isReflush true notifies page 4, and
     * without isReflush nothing changes. An integration type can reach both branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (newsType == NewsParamsConfig.NEWS_CHANNEL_INTEGRATION && mFragmentMain != null) {
            mFragmentMain.onActivityResult(requestCode, resultCode, data);
        }

        if (newsType == NewsParamsConfig.NEWS_EPISODE_TYPE) {
            if (requestCode == 3 && mFragmentMain != null) {
                mFragmentMain.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (requestCode == NewsParamsConfig.REQUEST_TO_CONTENT) {
                if (data != null && data.getExtras() != null) {

                    int curPage = data.getExtras().getInt("curPage");
                    boolean isReflush = data.getExtras().getBoolean("isReflush");
                    if (isReflush) {
                        curPage--;
                        notifyCurrPage(curPage);
                    }
                }
            }
        }
    }

    /**
     * Routes through onBackPressed, which in landscape only pauses videos instead of leaving.
     */
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Any ArticleListPlaceholder event closes this screen through back(), so the main fragment can
     * still veto.
     */
    public void onEventMainThread(ArticleListPlaceholder placeholder) {
        back();
    }

    @Override
    protected void animBack() {
        ActivityTransitions.applyPushRightOut(this);
    }

    public void onEventMainThread(ItemIndex itemIndex) {

    }

    /**
     * isDestroy is set first, so a late initReplaceFragment, reloadContent or showMenu does
     * nothing. The rest releases loaders, data listeners, the login receiver, the offline view and
     * the delayed runnable, then clears the ad task registry and the cached ad positions for this
     * list.
     */
    @Override
    protected void onDestroy() {

        isDestroy = true;
        AppSettings2.getInstance(this).setCountArticleContent(true);
        super.onDestroy();
        if(mChannelStatManager != null) {
            mChannelStatManager.stop();
        }
        // Saved read positions do not outlive the list screen.
        ReadPositionStore.getInstance(this).clearReadPosition();//退出文章列表清除 记录的阅读位置

        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.hideImmediately();
            mGlobalLoadingView = null;
        }

        if (mPreloadNewsManager != null) {
            mPreloadNewsManager.release();
        }

        // Lets the list fragment release its own resources before the shared data is closed.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).destroy();
        }
        if (mArticleListData != null) {
            mArticleListData.close();
            mArticleListData.setmOnDataChangeListenerForList(null);
        }
        if (mBaseBar != null) {
            mBaseBar.Close();
        }

        if (mReloadChannelUtil != null) {
            mReloadChannelUtil.release();
        }

        if (addBlockBtn != null) {
            addBlockBtn.setImageDrawable(null);
        }

        if (mUserLoginEventObj != null) {
            mUserLoginEventObj.unregister();
            mUserLoginEventObj = null;
        }

        if (mArticleListOfflineView != null) {
            mArticleListOfflineView.destory();
            mArticleListOfflineView = null;
        }

        // Must come before mContentView is cleared, because the runnable can be removed only from
        // the view it was posted on.
        if (mContentView != null) {
            mContentView.removeCallbacks(mDelayedRunnable);
        }

        addBlockBar = null;
        addBlockBtn = null;
        mReloadChannelUtil = null;
        mPreloadNewsManager = null;
        mNewsToastUtil = null;
        mArticleListData = null;
        mContentView = null;
        mContext = null;
        mFragmentBottom = null;
        mFragmentMain = null;
        AdTaskRegistry.getOrCreate("table_article_list").cancelAll();
        AdCache.getInstance().clearPositions("table_list_content");
    }

    /**
     * The main fragment can refuse closing by returning false from close(), for example to handle
     * back itself. Otherwise the base back() runs.
     */
    @Override
    public void back() {
        boolean close = true;
        if (mFragmentMain instanceof INewsActionTransfer) {
            close = ((INewsActionTransfer) mFragmentMain).close();
        }

        if (close) {
            super.back();
        }
    }

    /**
     * With a channel and clearing enabled, the pk entry is dropped from the shared data cache and
     * page, article and tab indexes are saved for a later restore. The read-statistics page key is
     * cleared in every case.
     */
    @Override
    protected void close() {
        if (channelModel != null && isNeedClearDataExit) {
            BaseNewsFragmentData.remove(channelModel.getPk());

            new ChannelCacheManager(mContext).saveRestoreInfo(channelModel, getCurrPage(), getArticleIndex(), getTabIndex());

        }
        ReadStatReporter.pageKey = null;
    }

    /**
     * Only INewsActionTransfer fragments can change page. Others ignore it.
     */
    private void notifyCurrPage(int page) {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).notifyChangePage(page);
        }
    }

    /**
     * 显示Menu
     */
    private void showMenu() {
        // Does nothing before the bar is built, after destruction, or when the bar is already on
        // screen.
        if (addBlockBar == null) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (addBlockBar.isShown()) {
            return;
        }
        addBlockBar.setVisibility(View.VISIBLE);
    }

    /***********************Listener*********************************/
    @Override
    public DspTouchListener getDspMacroListener() {
        return dspMacroListener;
    }

    /**
     * Marks a reload as running, which blocks tab-triggered loads, and shows a loading toast over
     * the content.
     */
    @Override
    public void OnStartReload() {

        isReloading = true;
        if (mNewsToastUtil != null) {
            mNewsToastUtil.showLoadingToast(mContentView);
        }
    }

    @Override
    public void OnEndReload() {

        isReloading = false;

        if (mNewsToastUtil != null) {
            mNewsToastUtil.closeLoadingToast();
            mOnResumeOrOnPause = true;
        }
    }

    /**
     * Only ChannelArticleData results rebuild content. Other result types are ignored.
     */
    @Override
    public void OnSuccessReload(Object preloadArticleResult) {
        if (preloadArticleResult instanceof ChannelArticleData) {
            reloadContent(((ChannelArticleData) preloadArticleResult));
        }
    }

    @Override
    public void OnFailReload(String message) {
        if (mNewsToastUtil != null) {
            mNewsToastUtil.showMessageToast(getString(R.string.net_error), mContentView);
        }
    }

    /**
     * Adds the channel as a hand-added block. If a login reminder is due, the channel is parked as
     * pending instead of toasting success. Subscription state flips to true and a selected
     * LabelSelectEvent is posted. Only a null channel returns false, which stops the add bar's
     * exit animation.
     */
    @Override
    public boolean addChannel(final ChannelModel channel) {
        if (channel == null) {
            return false;
        }
        BlockManager.getInstance().addBlock(mContext, "hand_add", new AppGetBlockResult(channel));

        if (SubscribeLoginGuide.requestLoginRemind(getApplicationContext(), 1)) {
            SubscribeLoginGuide.setPendingChannel(channel);
        } else {
            DialogUtils.showToast(getString(R.string.article_order_result_success), Gravity.BOTTOM, this);
        }

        isSubscripted = true;

        LabelSelectEvent event = new LabelSelectEvent(true, channel.getPk());
        event.setSelected(true);
        EventBus.getDefault().post(event);
        return true;
    }

    @Override
    public void OnTabSelectOpenBlock(ChannelModel model, boolean isAutoClick, boolean isAddButtonVisible) {
        // The previous loader is released before it is replaced, so only the latest tab load can
        // report back. The add bar visibility updates even while a reload blocks the load, when
        // addBlockBar exists.
        if (!isReloading) {
            if (mReloadChannelUtil != null) {
                mReloadChannelUtil.release();
            }
            mReloadChannelUtil = new ChannelLoader(mContext);
            mReloadChannelUtil.setReloadListener(this);
            mReloadChannelUtil.load(model, isAutoClick);
        }
        if (addBlockBar == null) {
            return;
        }
        if (isAddButtonVisible) {
            addBlockBar.setVisibility(View.VISIBLE);
        } else {
            addBlockBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the article only when list data exists, with position "Block" and the channel pk as
     * openid, which is null without a channel.
     */
    @Override
    public void OnTabSelectOpenArticle(ArticleModel articleModel) {
        if (articleModel == null) return;

        if (mArticleListData != null) {
            AdLinkRouter router = new AdLinkRouter(this);
            //block与推荐位openposition参数为Block,openid为Block id
            String openid = null;
            if (channelModel != null) {
                openid = channelModel.getPk();
            }
            router.openRelativeArticle(mArticleListData.getChannelUrlModel(), articleModel, channelModel, "Block", openid);
        }
    }

    @Override
    public ChannelModel getChannel() {
        return channelModel;
    }

    @Override
    public boolean isBottomTab() {
        return isBottomTab;
    }

    /***********************Listener*********************************/

    @Override
    protected void switchAppSkin() {
        // super runs first so the base skin changes before the toolbar and bottom bar are
        // re-tinted.
        super.switchAppSkin();
        initNightModel();
    }

    /***********************Data Listener*********************************/
    @Override
    public BaseNewsFragmentData getIData() {
        return mArticleListData;
    }

    /***********************Data Listener*********************************/

    /***********************OnNewsItemClick******************************/
    @Override
    public void OnItemClick(View view, ArticleModel aModel) {
        // A topic with special info opens the feature screen. An article with a non-empty type
        // goes through toOther. An untyped article opens in place through toContent. Click
        // statistics are sent afterwards for every branch when a channel is known.
        if (aModel == null) {
            return;
        }
        // 专题
        SpecialInfoModel specialInfoModel = aModel.getSpecial_info();
        // Topics record a topic-specific read pk. Typed articles record their own pk before
        // opening.
        if (aModel.isTopic() && specialInfoModel != null) {
            ReadStateRecoder.getInstance().setPkList(ReadStateRecoder.getInstance().buildTopicReadPk(aModel.getPk()));
            toSpecial(specialInfoModel.getBlock_info(), aModel.getPk());
        } else {
            String modelType = aModel.getType();
            if (!TextUtils.isEmpty(modelType)) {
                // 特殊文章跳转
                ReadStateRecoder.getInstance().setPkList(aModel.getPk());
                toOther(aModel, view);
            } else {
                // 普通文章
                toContent(aModel);
            }
        }

        // 点击统计
        if (channelModel != null) {
            requestArticleSpecialClickStatUrl(getApplicationContext(), aModel, channelModel.getPk(), getDspMacroListener());
        }
    }

    /**
     * Same statistics without a DSP touch listener.
     */
    public static void requestArticleSpecialClickStatUrl(Context context,ArticleModel aModel,String channelId){
        requestArticleSpecialClickStatUrl(context,aModel,channelId,null);
    }

    /**
     * The stat URL gets pos "Block" and a pos_id taken from the channel id, else from the app ids,
     * else omitted. For example, channel "c1" gives pos=Block and pos_id=c1 before common params
     * are appended. It is sent with a long delay and default params. The DSP click report runs
     * even when no stat URL exists.
     */
    public static void requestArticleSpecialClickStatUrl(Context context,ArticleModel aModel,String channelId,DspTouchListener listener){
        if (aModel == null || aModel.getSpecial_info() == null) {
            return;
        }
        String url = aModel.getSpecial_info().getStatClickUrl();

        if (!TextUtils.isEmpty(url)) {

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pos", "Block");
            if (!TextUtils.isEmpty(channelId)) {
                paramsMap.put("pos_id", channelId);
            } else if (!TextUtils.isEmpty(aModel.getApp_ids())) {
                paramsMap.put("pos_id", aModel.getApp_ids());
            }

            url = UrlUtils.appendCommonParams(context, url, paramsMap);

            HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(context);

            EventStatManager.getInstance(context).sendLongDelayedWithParams(url, defaultParams);
        }
        SpecialInfoModel specialInfo = aModel.getSpecial_info();
        if (specialInfo != null) {
            // DSP点击统计
            DspExposureReporter.reportClick(context, specialInfo.getDspStatInfo(), listener);
        }
    }

    /**
     * DspInstallManager may take the click first. In the type test && binds tighter than ||, so
     * "web3" qualifies only with isVideoInside while the other types qualify alone. A non-empty
     * open_confirm text asks before opening. Other types open as a normal article.
     */
    private void toOther(final ArticleModel model, View view) {
        if (DspInstallManager.getInstance().openAdWithListener(mContext, DspInstallModel.newBuilder(model).build(), this.getDspMacroListener())) {
            return;
        }
        String modelType = model.getType();
        final SpecialInfoModel specialInfo = model.getSpecial_info();
        String confirm = specialInfo.getOpen_confirm();
        if ("web2".equalsIgnoreCase(modelType)
                || "web3".equalsIgnoreCase(modelType) && specialInfo.isVideoInside()
                || "other".equalsIgnoreCase(modelType)
                || AudioTypeArticleUtils.isForbidSlide(model)
                || "deep_link".equalsIgnoreCase(modelType)) {
            if (!TextUtils.isEmpty(confirm)) { //各种加载第三方内容
                Confirm(specialInfo, model, view);
            } else {
                noConfirm(specialInfo, model, view);
            }
        } else { // 普通文章
            toContent(model);
        }
    }

    /**
     * Only Yes continues to noConfirm. No and the checkbox leave the item unopened.
     */
    private void Confirm(final SpecialInfoModel speciaInfoModel, final ArticleModel articleModel, final View view) {

        CheckYesNoDialog mCheckYesNoDialog = new CheckYesNoDialog(this);
        mCheckYesNoDialog.showDialog();
        mCheckYesNoDialog.setMessage(speciaInfoModel.getOpen_confirm());
        mCheckYesNoDialog.setYesTextResId(R.string.ad_info_yes);
        mCheckYesNoDialog.setNoTextResId(R.string.ad_info_no);
        mCheckYesNoDialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {

            @Override
            public void onClickCheck(boolean checked, View v) {
            }

            @Override
            public void onClickNo(View v) {
            }

            @Override
            public void onClickYes(View v) {
                noConfirm(speciaInfoModel, articleModel, view);
            }

        });
    }

    /**
     * Opens the special info through AdOpenHelper with the list's URL and share models, position
     * "Block" and the channel pk as id.
     */
    private void noConfirm(SpecialInfoModel specialInfoModel, final ArticleModel model, View view) {
        final AdLinkRouter router = new AdLinkRouter(this);
        AdOpenHelper.openSpecialInfoWithTags(router, specialInfoModel, model, channelModel,
                mArticleListData.getChannelUrlModel(), mArticleListData.getListChannelShareModel(), "Block", channelModel.getPk());
    }

    /**
     * Only photo and RSS types launch a content screen. Others do nothing here. Both use
     * REQUEST_TO_CONTENT so the returned page reaches onActivityResult. RSS also passes the
     * immersive color bundle.
     */
    protected void toContent(ArticleModel aModel) {
        Intent intent = null;

        switch (newsType) {
            case NewsParamsConfig.NEWS_PHOTO_TYPE:// 美图接口
                if (channelModel != null && aModel != null) {
                    intent = new Intent(this, PhotoScanMulActivity.class);
                    intent.putExtra("page", getPageForContent(aModel));
                    intent.putExtra("pk", aModel.getPk());
                    intent.putExtra("channelPk", channelModel.getPk());
                    intent.putExtra("pos", "Block");
                    intent.putExtra("pos_id", channelModel.getPk());
                    startActivityForResult(intent, NewsParamsConfig.REQUEST_TO_CONTENT);
                    overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                }
                break;
            case NewsParamsConfig.NEWS_RSS_TYPE:
                intent = new Intent(this, ArticleContentActivity.class);

                intent.putExtra("page", getPageForContent(aModel));

                intent.putExtra("channelPk", channelModel.getPk());
                intent.putExtra("pos", "Block");
                intent.putExtra("pos_id", channelModel.getPk());
                ImmersiveColorOptions options = new ImmersiveColorOptions();
                options.withImmersiveColor(getImmersiveColor());
                intent.putExtras(options.toBundle());
                startActivityForResult(intent, NewsParamsConfig.REQUEST_TO_CONTENT);
                ActivityTransitions.applyPushLeftIn(this);
                break;
            default:
                break;
        }
    }


    /**
     * Uses the first IpadConfig of the result at key 0 and parses its first article_block_colors
     * entry. For example, "#FF0000" yields 0xFFFF0000. Any missing piece, or any exception in
     * parsing such as a bad string or empty list, returns -4 unchanged.
     */
    public int getImmersiveColor() {
        int color = -4;
        IpadConfigModel ipadconfigModel = null;
        if (mArticleListData != null) {
            Map<Integer, AppGetCacheArticlesResult> articlesList = mArticleListData.getmArticleResultMap();
            if (articlesList != null && articlesList.size() > 0) {
                AppGetCacheArticlesResult appGetCacheArticlesResult = articlesList.get(0);
                List<IpadConfigModel> ipadconfigsList = appGetCacheArticlesResult.getIpadconfigs();
                if (ipadconfigsList != null && ipadconfigsList.size() > 0) {
                    ipadconfigModel = ipadconfigsList.get(0);
                }
            }
        }
        if (ipadconfigModel != null) {
            try {
                color = Color.parseColor(ipadconfigModel.getArticle_block_colors().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * Passes the block info and the article pk to FeatureProActivity without a result code.
     */
    private void toSpecial(BlockInfoModel blockInfoModel, String articlePk) {
        Intent intent = new Intent(this, FeatureProActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("block_info", blockInfoModel);
        mBundle.putString("pk", articlePk);
        intent.putExtras(mBundle);
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this);
    }

    /**
     * Only ArticleFragmentData can locate an article, so the other data types always open at page
     * 0.
     */
    private int getPageForContent(ArticleModel articleModel) {
        if (mArticleListData != null) {
            if (mArticleListData instanceof ArticleFragmentData) {
                return ((ArticleFragmentData) mArticleListData).findArticleIndex(articleModel);
            }
        }
        return 0;
    }

    /**
     * The page comes from whichever fragment type is active, and 0 when neither applies or no
     * fragment exists.
     */
    private int getCurrPage() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            return ((INewsActionTransfer) (mFragmentMain)).getCurrPage();
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) (mFragmentMain)).getEventFirstValue();
        }
        return 0;
    }

    /**
     * 获取内嵌fragment index
     */
    private int getTabIndex() {
        if (mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) (mFragmentMain)).getCurrentTabIndex();
        }
        return 0;
    }

    /**
     * 获取文章列表index
     */
    private int getArticleIndex() {
        if (mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) (mFragmentMain)).getEventThirdValue();
        }
        return 0;
    }


    @Override
    public void onClickAddChannel(View view) {
        // The toast appears only when ShortcutHelper reports that the shortcut was added.
        if (channelModel != null && ShortcutHelper.addShortcut(mContext, channelModel)) {
            new ToastHelper(mContext).showWithGravity(getString(R.string.global_selected_title, channelModel.getTitle()), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
    }

    @Override
    public void onClickArticleListRefesh() {
        // Refreshes the shared list data, which reports back through the onDataRefresh callbacks
        // registered in initFragmentData.
        if (mArticleListData != null) {
            mArticleListData.loadRefresh();
        }
    }

    /**
     * This and the following loading callbacks forward only to an INewsActionTransfer fragment and
     * are dropped otherwise. The exception is refresh start, which shows a toast on the
     * integration fragment.
     */
    @Override
    public void onDataLoadingStart() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingStart();
        }
    }

    @Override
    public void onDataLoadingEnd() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingEnd();
        }
    }

    @Override
    public void onDataLoadingComplete(boolean isSuccess, String message) {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingComplete(isSuccess, message);
        }
    }

    @Override
    public void onDataRefreshStart() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataRefreshStart();
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            ((ChannelIntegrationFragment) mFragmentMain).showLoadingToast();
        }
    }

    @Override
    public void onDataRefreshEnd() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataRefreshEnd();
        }
    }

    /**
     * A successful refresh whose first result has show_type "top_tab" no longer fits a plain list,
     * so the channel is reloaded. The integration fragment reloads in the opposite case. For
     * example, RSS data refreshed into top_tab triggers ChannelLoader, then OnSuccessReload, then
     * reloadContent with the integration type. Without list data no completion is forwarded, and
     * failures are always forwarded.
     */
    @Override
    public void onDataRefreshComplete(boolean isSuccess, String message) {
        if (mFragmentMain instanceof INewsActionTransfer) {
            if (isSuccess) {
                if (mArticleListData != null) {
                    // 返回带顶部tab的数据时重新加载频道
                    if ("top_tab".equals((mArticleListData.getmArticleResultMap().get(0))
                            .getShow_type())) {
                        if (mReloadChannelUtil != null) {
                            mReloadChannelUtil.release();
                        }
                        mReloadChannelUtil = new ChannelLoader(mContext);
                        mReloadChannelUtil.setReloadListener(this);
                        mReloadChannelUtil.load(channelModel, false);
                    } else {
                        ((INewsActionTransfer) mFragmentMain).onDataRefreshComplete(true, message);
                    }
                }
            } else {
                ((INewsActionTransfer) mFragmentMain).onDataRefreshComplete(false, message);
            }
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            if (isSuccess) {
                if (mArticleListData != null) {
                    if (!"top_tab".equals((mArticleListData.getmArticleResultMap().get(0))
                            .getShow_type())) {
                        if (mReloadChannelUtil != null) {
                            mReloadChannelUtil.release();
                        }
                        mReloadChannelUtil = new ChannelLoader(mContext);
                        mReloadChannelUtil.setReloadListener(this);
                        mReloadChannelUtil.load(channelModel, false);
                    } else {
                        ((ChannelIntegrationFragment) mFragmentMain).onLoadResult(true, message);
                    }
                }
            } else {
                ((ChannelIntegrationFragment) mFragmentMain).onLoadResult(false, message);
            }
        }
    }

    @Override
    public void onNetWorkError(int code) {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onNetWorkError(code);
        }
    }

    /**
     * The layout must provide mSlidingView, bottomBar, zakerloading, mArticleListBar, the
     * add-block views and offline_recommend_vs, which later lookups expect.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.article_list_main_fragment);
    }

    /**
     * Runs before intent parsing, so mContentView exists when init posts the delayed runnable.
     */
    private void initLocalView() {// 初始化控件
        mNewsToastUtil = new NewsToastUtil(this);
        mContentView = findViewById(R.id.mSlidingView);
        bottomView = findViewById(R.id.bottomBar);
    }

    /**
     * The bottom fragment is made once. Only the RSS case removes and closes an old main fragment
     * before making a new one. Other cases just swap the reference and rely on the later replace
     * transaction. Types without a case, such as NEWS_GROUP_TYPE, leave mFragmentMain unchanged.
     */
    private void initFragment() {// 初始化fragment
        //不论原来是什么类型都要置一个底
        if (mFragmentBottom == null) {
            mFragmentBottom = new ArticleListBottomFragment();
        }

        switch (newsType) {
            case NewsParamsConfig.NEWS_PHOTO_TYPE:
                mFragmentMain = new PhotoListFragment();
                break;
            case NewsParamsConfig.NEWS_CHANNEL_INTEGRATION:
                mFragmentMain = getChannelIntegrationFragment();
                break;
            case NewsParamsConfig.NEWS_RSS_TYPE:
                if (mFragmentMain != null) {

                    getSupportFragmentManager().beginTransaction().remove(mFragmentMain).commitAllowingStateLoss();
                    if (mFragmentMain instanceof ArticleListProFragment) {
                        ((ArticleListProFragment) (mFragmentMain)).close();
                    }
                    mFragmentMain = null;
                }
                mFragmentMain = new ArticleListProFragment();
                break;
            case NewsParamsConfig.NEWS_EPISODE_TYPE:
                mFragmentMain = new EpisodeFragment();
                break;
            case NewsParamsConfig.FLOCK_TYPE: // 浮时
                mFragmentMain = getFlockFragment();
                break;
            case NewsParamsConfig.FLOCK_TAB_TYPE:
                mFragmentMain = getFlockTabFragment();
                break;
            default:
                break;
        }
    }

    private Fragment getFlockTabFragment() {
        return FlockTabFragment.newInstance(channelModel, mFlockIntroInfoModel);
    }

    /**
     * 浮时
     */
    private Fragment getFlockFragment() {
        // The flock fragment reads its channel and position from these argument keys, and
        // "subscription" is used only for default opens.
        Bundle arg = new Bundle();
        arg.putParcelable("flock_channel_model_key", channelModel);
        String position = OpenBlockType.OpenDefault == from ? "subscription" : "";
        arg.putString("flock_position_key", position);
        return FlockFragment.newInstance(arg);
    }

    /**
     * The integration fragment gets the immersive color read from the current list data.
     */
    private Fragment getChannelIntegrationFragment() {
        return ChannelIntegrationFragment.newInstance(getImmersiveColor());
    }

    /**
     * The bar starts hidden. onMenuOpened toggles it, and tapping the bar hides it again.
     */
    private void initBar() {// 初始化top bar
        mBaseBar = (ListToolBar) findViewById(R.id.mArticleListBar);
        mBaseBar.setVisibility(View.GONE);
        mBaseBar.setLineSize(1);
        mBaseBar.setmOnArticleListBarClickRefesh(this);
        mBaseBar.setmOnArticleListBarClickReturn(this);
        mBaseBar.setmOnClickAllChannelListener(this);
        mBaseBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Visibility follows isSubscripted. A successful add slides the bar away. Called again when
     * leaving full screen, so the bar comes back only for unsubscribed channels.
     */
    private void initAddBlockBar() {
        addBlockBar = findViewById(R.id.add_block_linear_layout);
        addBlockBtn = (ImageView) findViewById(R.id.add_block_button);

        if (isSubscripted) {
            addBlockBar.setVisibility(View.GONE);
        } else {
            addBlockBar.setVisibility(View.VISIBLE);
        }

        addBlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArticleListFragmentActivity.this.addChannel(channelModel)) {
                    dismissAddBlockBarAnimation();
                }
            }
        });
    }

    /**
     * The add bar's alpha follows the posted value, for example 0.5 shows it half transparent.
     */
    public void onEventMainThread(FloatValue floatValue) {
        if (floatValue == null || addBlockBar == null) {
            return;
        }

        ViewCompat.setAlpha(addBlockBar, floatValue.value);
    }

    /**
     * The bar is set GONE only when the slide-down animation ends, so it stays tappable while it
     * moves.
     */
    private void dismissAddBlockBarAnimation() {
        Animation getbackAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.bar_push_down_out);
        getbackAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                addBlockBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        addBlockBar.startAnimation(getbackAnim);
    }

    /**
     * Flock channels return without touching the bottom bar. Otherwise the tab shows only when the
     * column info has at least one entry, and that info is handed to the bottom fragment.
     * isBottomTab records the result for the show and hide animations.
     */
    private void initTab() {// 初始化tab

        boolean isShowTab = true;
        if (channelModel != null && channelModel.isFlock()) { // 浮时没有tab
            return;
        } else {
            ArticleColumnInfoModel m_ArticleColumnInfoModel = null;
            if (mArticleListData != null) {
                m_ArticleColumnInfoModel = mArticleListData.getmArticleColumnInfoModel();
            }

            if (m_ArticleColumnInfoModel != null && m_ArticleColumnInfoModel.getList().size() > 0) {
                isShowTab = true;
                if (mFragmentBottom instanceof ArticleListBottomFragment) {
                    ((ArticleListBottomFragment) (mFragmentBottom)).setmArticleColumnInfoModel(m_ArticleColumnInfoModel);
                }
            } else {
                isShowTab = false;
            }
        }

        if (isShowTab) {
            isBottomTab = true;
            bottomView.setVisibility(View.VISIBLE);
        } else {
            isBottomTab = false;
            bottomView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes toolbar colors and paints the bottom bar with the skin's menu background.
     */
    private void initNightModel() {
        if (mBaseBar != null) {
            mBaseBar.refresh();
        }

        SkinUtil skinUtil = new SkinUtil(this);
        if (bottomView != null) {
            bottomView.setBackgroundColor(skinUtil.menuBg);
        }
    }

    /**
     * Makes this activity the data change listener, links the list fragment back to this activity,
     * and hands currPage to it on the UI thread, which runs at once when already there. The tab
     * fragment reports selections to this activity, and the integration fragment receives the data
     * object directly.
     */
    private void initFragmentData() {// 设置Listener
        if (mArticleListData != null) {
            mArticleListData.setmOnDataChangeListenerForList(this);
        }

        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) (mFragmentMain)).setIArticleListDataTransfer(this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((INewsActionTransfer) (mFragmentMain)).setCurrPage(currPage);
                }
            });
        }
        if (mFragmentBottom instanceof ArticleListBottomFragment) {
            ((ArticleListBottomFragment) (mFragmentBottom)).setmIOnTabSelect(this);
        }
        if (mFragmentMain instanceof ChannelIntegrationFragment) {
            ((ChannelIntegrationFragment) (mFragmentMain)).setFragmentData(mArticleListData);
        }
    }

    /****************************** Restore *****************************/

    private void initIntentDataForRestore(Bundle savedInstanceState) {// 读取savedInstanceState中的赋值
        // A missing channel finishes the activity. Cached data for the pk is rebuilt at once.
        // Otherwise a ChannelLoader with the restore listener fetches it, and OnSuccessRestore
        // continues. newsType comes from saved state and is not recomputed.
        if (savedInstanceState != null) {
            isSubscripted = savedInstanceState.getBoolean(NewsParamsConfig.SUBSCIBE_KEY, true);
            isSecondPage = savedInstanceState.getBoolean(NewsParamsConfig.RESTORE_IS_SECONDPAGE, false);
            newsType = savedInstanceState.getInt(NewsParamsConfig.NEWS_TYPE_KEY, NewsParamsConfig.NEWS_RSS_TYPE);
            currPage = savedInstanceState.getInt(NewsParamsConfig.RESTORE_PAGE_KEY, -1);

            channelModel = (ChannelModel) savedInstanceState.getSerializable("channelModel");
            mFlockIntroInfoModel = savedInstanceState.getParcelable(NewsParamsConfig.RESTORE_FLOCK_INTRO_INFO_KEY);

            if (channelModel == null) {
                finish();
                return;
            }

            mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(channelModel.getPk());
            if (mArticleListData == null) {

                if (mReloadChannelUtil != null)//加载，重新加载
                {
                    mReloadChannelUtil.release();
                }
                mReloadChannelUtil = new ChannelLoader(mContext);
                mReloadChannelUtil.setListener(this);
                mReloadChannelUtil.load(channelModel, false);
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreContent();
                    }
                });
            }
        }

    }

    @Override
    public void OnStartRestore() {

    }

    @Override
    public void OnEndRestore() {

    }

    @Override
    public void OnFailRestore(String message) {

    }

    /**
     * Takes the channel and flock intro from the loaded result, creates data only when the cache
     * has none, then always reinitialises it with the fresh articles before rebuilding the views.
     */
    @Override
    public void OnSuccessRestore(Object preloadArticleResult) {
        if (preloadArticleResult instanceof ChannelArticleData) {
            ChannelArticleData preloadArticleData = (ChannelArticleData) preloadArticleResult;
            mFlockIntroInfoModel = preloadArticleData.getFlockIntro(); // 浮时
            channelModel = preloadArticleData.getChannel();
            mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(channelModel.getPk());

            if (mArticleListData == null) {
                mArticleListData = creatData(mContext, channelModel, preloadArticleData.getArticles(), preloadArticleData.getIndex());
            }
            mArticleListData.initData(mContext, channelModel, preloadArticleData.getArticles(), preloadArticleData.getIndex());
            restoreContent();
        }

    }

    /**
     * Builds fragments and views and commits both fragments, without the loading view or the
     * add-bar prompt.
     */
    private void restoreContent() {
        initNormalParams();
        initReplaceFragment();
    }

    /****************************** Restore *****************************/

    /**
     * Reload
     *
     * @param preloadArticleResult preloadArticleResult
     */
    private void reloadContent(ChannelArticleData preloadArticleResult) {
        // isReload true always recreates the data object. A flock result still leaves through
        // openFlock. Only the main fragment is replaced, and the bottom fragment is kept.
        initOpenNewsInfo(preloadArticleResult, true);
        initNormalParams();

        if (!isDestroy) {
            // 重新加载Fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mSlidingView,
                            mFragmentMain).commitAllowingStateLoss();
        }
    }

    /**
     * 对应不同的资讯类型显示不同的视图和Fragment  顶部等初始化
     */
    private void initNormalParams() {
        // Fragments are created before listeners are wired, and the tab is set after the bottom
        // fragment exists. News group and flock get no toolbar. Integration, flock and flock-tab
        // get no add bar. For example, RSS gets all of them.
        initFragment();

        initFragmentData();

        initTab();

        if (newsType != NewsParamsConfig.NEWS_GROUP_TYPE && newsType != NewsParamsConfig.FLOCK_TYPE) {
            initBar();
            initNightModel();
        }

        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION && newsType != NewsParamsConfig.FLOCK_TYPE && newsType != NewsParamsConfig.FLOCK_TAB_TYPE) {
            initAddBlockBar();
        }
    }

    /**
     * commitAllowingStateLoss does not throw after state is saved, as commit() does, so late load
     * callbacks can still swap fragments. Nothing is committed after destruction.
     */
    private void initReplaceFragment() {
        if (!isDestroy) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mSlidingView, mFragmentMain);
            fragmentTransaction.replace(R.id.bottomBar, mFragmentBottom);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * articles 数据不同需要重新加载
     *
     * @return 判断数据是否不同
     */
    private boolean isDataChanged() {
        // Cached data fits only when the integration type has IpadArticleFragmentData and every
        // other type has something else. For example, integration with cached ArticleFragmentData
        // returns true and forces new data.
        if (newsType == NewsParamsConfig.NEWS_CHANNEL_INTEGRATION &&
                !(mArticleListData instanceof IpadArticleFragmentData)) {
            return true;
        } else if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION &&
                mArticleListData instanceof IpadArticleFragmentData) {
            return true;
        }
        return false;
    }


    /**
     * News group and integration share IpadArticleFragmentData. RSS also records isSecondPage.
     * Flock types and unknown types fall back to a plain ArticleFragmentData.
     */
    private BaseNewsFragmentData creatData(Context aContext, ChannelModel channelModel, List<AppGetCacheArticlesResult> articleResult, NewsIndexModel cacheData) {
        switch (newsType) {
            case NewsParamsConfig.NEWS_PHOTO_TYPE:
                return new ArticleFragmentData(aContext, channelModel, articleResult, cacheData);
            case NewsParamsConfig.NEWS_RSS_TYPE:
                ArticleFragmentData articleData = new ArticleFragmentData(aContext, channelModel, articleResult, cacheData);
                articleData.setSecondPage(isSecondPage);
                return articleData;
            case NewsParamsConfig.NEWS_EPISODE_TYPE:
                return new EpisodeData(aContext, channelModel, articleResult, cacheData);

            case NewsParamsConfig.NEWS_GROUP_TYPE:
            case NewsParamsConfig.NEWS_CHANNEL_INTEGRATION:
                return new IpadArticleFragmentData(aContext, channelModel, articleResult, cacheData);
        }
        return new ArticleFragmentData(aContext, channelModel, articleResult, cacheData);
    }

    public void setCustomStatusBarColor(int color) {
        if (isForceEnableColor) {
            onEventMainThread(new LoginEvent());
        } else {
            onEventMainThread(new LoginEvent());
        }

    }

    @Override
    public void onClicArticleListReturn() {
        back();
    }

    /**
     * 隐藏tab
     */
    @Override
    public void OnHideTab() {
        // Fades out over 150 ms only when the bar is visible and tabs are enabled. It ends GONE
        // whether the animation finishes or is cancelled.
        if (bottomView != null && bottomView
                .getVisibility() == View.VISIBLE && isBottomTab) {
            bottomView.clearAnimation();
            com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomView).alpha(0.0F).setDuration(150L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            bottomView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
        }
    }

    /**
     * 显示tab
     */
    @Override
    public void OnShowTab() {
        // Runs only when the bar is not visible and tabs are enabled. VISIBLE is set once the 250
        // ms alpha animation ends or is cancelled.
        if (bottomView != null && bottomView
                .getVisibility() != View.VISIBLE && isBottomTab) {
            bottomView.clearAnimation();
            com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomView).alpha(1.0F).setDuration(250L)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationCancel(Animator animation) {

                            bottomView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            bottomView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Setting 状态栏
     */
    @Override
    protected int getStatusBarDayColor() {
        // The integration fragment supplies its own background as the day status bar color. Other
        // fragments use the base color.
        if (mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) (mFragmentMain)).getBackgroundColor();
        }
        return super.getStatusBarDayColor();
    }

    /**
     * view 离线模式
     */
    private ArticleListOfflineView mArticleListOfflineView;
    /**
     * Registered in init and unregistered and cleared in onDestroy.
     */
    private SubscribeLoginGuide.LoginRemindReceiver mUserLoginEventObj;

    /**
     * Inflates the offline recommendation stub and fills it with the channels from the failed
     * preload. The field is kept so onDestroy can release it.
     */
    private void setArticleListOfflineView(List<ChannelModel> indextemps) {
        ViewStub offlineStub = (ViewStub) findViewById(R.id.offline_recommend_vs);
        ArticleListOfflineView mArticleListOfflineView = (ArticleListOfflineView) offlineStub.inflate();
        mArticleListOfflineView.setRecommendList(indextemps);
        this.mArticleListOfflineView = mArticleListOfflineView;
    }

    /**
     * 全屏相关
     */
    private boolean mNeedQuitFullScreen = false;


    /**
     * Events are ignored without window focus, and only type 16 toggles full screen.
     */
    public void onEventMainThread(FullScreenEvent event) {

        if (!windowsHasFocused()) return;
        if (event.type == 16) {
            toggleFullScreen();
        }
    }

    /**
     * 横竖屏切换
     */
    public void toggleFullScreen() {

        // The first branch restores the saved layout params, bottom bar and add bar, leaves
        // landscape mode in the list fragment and requests portrait. The second saves the current
        // params, fills the parent, hides both bars and requests landscape.
        setFullScreen(!isFullScreen());
        toggleHideyBar(isFullScreen());
        if (isFullScreen()) {
            View fragment = findViewById(R.id.mSlidingView);
            if(mFragmentContentParams != null) {
                fragment.setLayoutParams(mFragmentContentParams);
            }
            findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).setLandScapeMode(isFullScreen());
            }
            initAddBlockBar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            View fragment = findViewById(R.id.mSlidingView);
            // The saved params are restored when leaving full screen. The cast expects the content
            // view's parent to be a RelativeLayout.
            mFragmentContentParams = (RelativeLayout.LayoutParams) fragment.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fragment.setLayoutParams(layoutParams);
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).setLandScapeMode(isFullScreen());
            }
            if (addBlockBar != null) {
                addBlockBar.setVisibility(View.GONE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Full screen is inferred only from the requested orientation being landscape.
     */
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * In landscape, back only pauses the list's videos and does not leave. Leaving landscape
     * happens through toggleFullScreen.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen()) {
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).pauseCurrentVideos();
            }
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public OnNewsItemClick getOnNewsItemClick() {
        return this;
    }

    @Override
    public ListToolBar.OnArticleListBarClickReturn getmOnArticleListBarClickReturn() {
        return this;
    }

    /**
     * Null until landscape is first entered. Leaving landscape reapplies these params only when
     * they are set.
     */
    private RelativeLayout.LayoutParams mFragmentContentParams;

    /**
     * Posted in init and removed in onDestroy so openOtherModel cannot run after destruction.
     */
    private Runnable mDelayedRunnable;
}
