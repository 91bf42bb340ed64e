/*
 * Shows a row of swipeable channel pages under a tab strip that belongs to the host activity. The
 * tab list arrives from a Loader or an EventBus bundle. resolveInitialTab stores that list, adds
 * hot-daily and subscription tabs when they are missing, and picks a start index;
 * applyLoadedBundle then binds a theme helper and calls setupTabAdapter to rebuild the pager and
 * the strip. Tab taps and page swipes keep each other in step, and each page change feeds page
 * statistics and a delayed ad message through MessageHandler. Lifecycle, visibility, bubble, egg
 * and memory calls go to whichever child page the adapter reports as primary.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.BundleHolder;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.event.ResumeEvent;
import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.manager.analytics.ScreenStatTracker;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseBoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationWebViewFragment;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Child pages come from HotDailyIntegrationAdapter, which is rebuilt on every applied load. This
 * fragment also acts as the pager's over-scroll listener and as the MemoryReleasable that fans out
 * to its children.
 */
public class NewsIntegrationFragment extends BaseContentFragment
        implements LoaderManager.LoaderCallbacks, CanOverScrollViewPager.OverScrollListener,
        MemoryReleasable {
    /**
     * These static indexes are shared by every instance. resolveInitialTab overwrites
     * hotDailyIndex and boxViewIndex with the positions where tabs with those titles were found,
     * and the stat, resume and visibility code reads them afterwards.
     */
    public static int boxViewIndex = 1;
    public static int hotDailyIndex = 0;
    public static int INDEX_OF_TOPIC = 2;
    protected CanOverScrollViewPager viewPager;
    protected HotDailyIntegrationAdapter adapter;

    private int pendingTabIndex = -1;
    /**
     * Starts at -1, so the first tap measures a very large gap and never counts as a double tap.
     */
    private long lastTabClickTime = -1L;
    /**
     * Holds the page last reported to onPageSelected. It stays -1 until the first selection, and
     * trackPageStart treats -1 as nothing to report.
     */
    private int currentTabIndex = -1;
    /**
     * Set from outside through setRequestedTabIndex. When it falls inside the loaded tab list,
     * resolveInitialTab returns it instead of the remembered or server-chosen tab.
     */
    private int requestedTabIndex = -1;
    /**
     * True at creation, so the first onStart reloads the header skin. After that, onStop sets it
     * again only when the whole app has left the foreground.
     */
    private boolean needsResumeRefresh = true;
    private int savedTabIndex = -1;
    private int savedPageIndex = -1;
    /**
     * Created in onStart, and created lazily in onHiddenChanged if that arrives first. It is also
     * handed to the tab strip.
     */
    private MessageHandler handler;
    private ArticleColumnInfoModel columnInfo;
    private View rootView;
    private TabLayout tabLayout;
    private GlobalLoadingView loadingView;
    private HeaderTheme skinConfig;
    private ScreenStatTracker statTracker;//页面统计
    /**
     * Stays null until a loaded bundle has been applied while an activity is attached.
     */
    @Nullable
    private CarTabThemeHelper themeHelper;
    /**
     * Remembers which pager already has the tab-syncing listener from setupTabAdapter, so repeated
     * loads do not stack listeners on it. onDetach clears it so that a new pager gets its own
     * listener.
     */
    private CanOverScrollViewPager pageListenerOwner;

    /**
     * Holds the fragment only through a weak reference, so a queued delayed message does not keep
     * it alive. Messages that arrive after the fragment is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<NewsIntegrationFragment> fragmentRef;

        MessageHandler(NewsIntegrationFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            NewsIntegrationFragment fragment = fragmentRef.get();
            switch (msg.what) {
                // Runs bubble handling with no bubble data, which refreshes or scrolls the current
                // child page according to its type.
                case 7777:
                    fragment.shouldShowBubble(null);
                    break;
                // This message is posted 2000 ms after a page is selected or the fragment is
                // shown. The ad task runs only if mIsFragmentRunning is still set when the message
                // arrives.
                case 9999:
                    if (fragment.mIsFragmentRunning) {
                        AdScheduleTask.triggerAdTask(fragment.getContext(), 2);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.news_integration_layout, container, false);
        skinConfig = ThemeManager.getInstance(context).getHeaderTheme();
        this.rootView = rootView;
        // The tab strip is looked up in the activity, not in this layout. The activity must
        // already contain news_sliding_tab, or the calls on the next lines fail.
        this.tabLayout = getActivity().findViewById(R.id.news_sliding_tab);
        tabLayout.setSelectedIndicatorMode(1);
        tabLayout.setAdjustWithTextWidth(true);
        tabLayout.setTabMode(0);
        statTracker = new ScreenStatTracker(getContext());
        // 为了双击tab可以刷新到顶部
        if (tabLayout.getChildAt(0) instanceof LinearLayout) {
            ((LinearLayout) tabLayout.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two taps within 1000 ms scroll a TopScrollable page to the top. For example,
                    // taps at 5000 and 5600 ms give 600, which scrolls; a third tap at 6800 ms
                    // gives 1200, which does nothing.
                    long secondClickTime = System.currentTimeMillis();
                    long duration = secondClickTime - lastTabClickTime;
                    lastTabClickTime = System.currentTimeMillis();
                    if (duration < 1000 && getCurrentFragment() instanceof TopScrollable) {
                        ((TopScrollable) getCurrentFragment()).scrollToTop();
                    }
                }
            });
        }
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setUseCustomBubbleColor(skinConfig.enabled);
        viewPager = rootView.findViewById(R.id.channel_integration_view_pager);
        viewPager.setOffscreenPageLimit(3);
        // This basic listener is registered once per created view. setupTabAdapter adds a second
        // listener that keeps the strip in step with the pager.
        viewPager.addPageChangeListener(new TabPageListener(TabType.itemSubAndHot.name()));
        loadingView = rootView.findViewById(R.id.load_area);
        // The loading view stays up until applyLoadedBundle hides it. Retry runs the same loader
        // again.
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannelTabs();
            }
        });
        loadChannelTabs();
        switchAppSkin();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new handler is created on every start. removeMessages calls made later act only on
        // this instance's queue.
        handler = new MessageHandler(NewsIntegrationFragment.this);
        if (needsResumeRefresh) {
            needsResumeRefresh = false;
            //本身未显示状态，切换到前台的时候需要重新刷新皮肤
            skinConfig = ThemeManager.getInstance(context).buildTopBarConfig();
            // The tab strip may still be unset if onStart runs before onCreateView has assigned
            // it.
            if (tabLayout != null) {
                tabLayout.setIndicatorAnimated(false);
                applyBubbleColor();
            }
        }
    }

    /**
     * Leaving a tab takes a BoxViewFragment page out of edit mode. Selecting a tab moves the pager
     * and records the click stat only when the pager is on a different page. Because of this, the
     * select() calls made after a swipe neither loop back nor count as a click.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (getCurrentFragment() instanceof BoxViewFragment) {
                ((BoxViewFragment) getCurrentFragment()).exitEditMode();
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
                CoverResourceLoader.log("HotMovedTipPopClickEvent tab.getPosition(): " + tab.getPosition());
                sendTabClickStat(tab.getPosition());
            }
            // The egg layout is dismissed on every page. Page 0 passes the first check, page 1
            // passes the second, and any other page passes both.
            if (viewPager.getCurrentItem() != 1) {
                dismissEggLayout();
            }

            if (viewPager.getCurrentItem() != 0) {
                dismissEggLayout();
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // If the app is still in the foreground, for example because another of its own activities
        // covers this one, the flag stays false and the next start keeps the current skin.
        needsResumeRefresh = !SystemUtils2.isAppForeground(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the primary child page, so results of activities that page
        // started reach it.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing without an activity or a non-empty tab list. Each call builds a new adapter,
     * puts it on the pager and rebinds the strip to it. index is the page to open.
     */
    private void setupTabAdapter(int index) {
        if (getActivity() == null || columnInfo == null
                || columnInfo.getList() == null || columnInfo.getList().size() <= 0) {
            return;
        }
        // 支持 滑动切换tab页
        adapter = new HotDailyIntegrationAdapter(getChildFragmentManager());
        adapter.setSelectedIndex(pendingTabIndex);
        adapter.addArticles(columnInfo.getList());
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollListener(this);
        adapter.notifyDataSetChanged();
        tabLayout.clearTabs();

        tabLayout.setTabAdapter(adapter);
        // 告知TabLayout 实际的tabs总数和实际的固定位置标记位
        tabLayout.setTabRange(5, adapter.getCount());
        tabLayout.setTabHandler(handler);

        // This listener is added once per pager, in addition to the one from onCreateView.
        if (pageListenerOwner != viewPager) {
        pageListenerOwner = viewPager;
        viewPager.addPageChangeListener(new TabPageListener(TabType.itemSubAndHot.name()) {
            private int scrollState;
            private boolean tabPending = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the strip indicator with the finger while a swipe is in progress.
                tabLayout.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int index) {
                // 状态埋点，防止双重发送
                if (currentTabIndex == hotDailyIndex && currentTabIndex != index) {
                    // The hot-daily timer ends only when leaving the hot-daily page for a
                    // different one. startRecordIfAbsent below restarts it only when that page is
                    // entered.
                    BaseActivity.mChannelStatManager.endRecord("400000");
                }
                currentTabIndex = index;
                // Marks a selection that the strip has not yet shown. onPageScrollStateChanged
                // selects the matching tab once the scroll returns to state 0.
                tabPending = true;
                AppSettings2 settings = AppSettings2.getInstance(context.getApplicationContext());
                // Any ad message from the previous page is cancelled. For pages 0 and 1, the title
                // is saved and a new ad message is queued. For example, moving to page 1 and then
                // to page 3 within 2 s cancels the message, so no ad runs.
                handler.removeMessages(9999);
                if (index < 2) {
                    // resolveInitialTab matches this saved title on the next load to reopen the
                    // same tab.
                    settings.setLastSubTabPosition(adapter.getPageTitle(index).toString());
                    handler.sendEmptyMessageDelayed(9999, 2000);
                }
                // 状态埋点，防止双重发送
                if (index == hotDailyIndex) {
                    BaseActivity.mChannelStatManager.startRecordIfAbsent("400000", "daily_hot");
                }
                trackPageSelected(currentTabIndex);
                // 统计页面打开
                trackPageStart();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                scrollState = state;
                // Entering state 1 posts the page-index events. Returning to 0 with a selection
                // pending brings the strip to the page the swipe ended on.
                if (scrollState == 1) {
                    postTabStateEvents();
                }
                if (scrollState == 0 && tabPending) {
                    tabLayout.getTabAt(currentTabIndex).select();
                    tabPending = false;
                }
            }
        });
        }
        // Opens the resolved start page. The strip selection catches up in the layout callback
        // below.
        viewPager.setCurrentItem(index);
        CoverResourceLoader.log("HotMovedTipPopClickEvent selectedTabIndex: " + index);

        // 布局完成后选中当前页对应的tab
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == tabLayout || tabLayout.getTabCount() <= 0 || null == viewPager) {
                    return;
                }
                int position = viewPager.getCurrentItem();
                // Falls back to tab 0 when the pager position lies beyond the strip. For example,
                // a current item of 5 with only 4 tabs selects tab 0.
                if (position >= tabLayout.getTabCount()) {
                    position = 0;
                }
                final TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
                if (null == selectedTab) {
                    return;
                }
                CoverResourceLoader.log("HotMovedTipPopClickEvent selectedTab: " + selectedTab.getPosition());
                selectedTab.select();
                // The listener removes itself only after a successful selection. The early returns
                // leave it registered, so it tries again on the next layout pass.
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * 宝箱区内部tab点击
     *
     * @param position 宝箱坐标
     */
    private void sendTabClickStat(int position) {
        // The stat key is chosen in this order: the tab's own statKey, then "LiveTabClick" for a
        // live tab, then "TopicTabClick" for a super topic, then a key by position. For example,
        // position 0 with no key and neither flag, while hotDailyIndex is 0, gives "RecTabClick".
        if (columnInfo == null || position == -1 || context == null) {
            return;
        }
        //根据statKey 上报
        String statKey = "";
        List<ArticleTabInfoModel> tabList = columnInfo.getList();
        if (tabList != null && !tabList.isEmpty() && position < tabList.size()) {
            ArticleTabInfoModel tabModel = tabList.get(position);
            if (tabModel != null) {
                String tabStatKey = tabModel.getStatKey();
                if (!TextUtils.isEmpty(tabStatKey)) {
                    statKey = tabStatKey;
                } else if (tabModel.isLiveTab()) {
                    statKey = "LiveTabClick";
                } else if (tabModel.isSuperTopic()) {
                    statKey = "TopicTabClick";
                }
            }
        }
        if (TextUtils.isEmpty(statKey)) {
            //兼容老数据
            if (position == NewsIntegrationFragment.hotDailyIndex) {
                statKey = "RecTabClick";
            } else if (position == NewsIntegrationFragment.boxViewIndex) {
                statKey = "SubscribeTabClick";
            }
        }
        CarTabThemeHelper.log("sendClickStat position: " + position + " eventId: " + statKey);
        EventStatHelper.recordEvent(context, statKey);
    }

    private void postTabStateEvents() {
        // Posts page-index events for pages 0 and 2. This runs when a drag begins and in onPause.
        EventBus.getDefault().post(new PageIndexEvent(0, true));
        EventBus.getDefault().post(new PageIndexEvent(2, true));
    }

    public void trackPageStart() {
        // currentTabIndex comes from the pager, which was built from this same list, so it is used
        // to index the list directly. The tab's click URL is sent as the page-open stat.
        if (columnInfo == null || currentTabIndex == -1) {
            return;
        }
        List<ArticleTabInfoModel> tabList = columnInfo.getList();
        if (tabList != null && !tabList.isEmpty()) {
            ArticleTabInfoModel tabModel = tabList.get(currentTabIndex);
            EventStatManager.getInstance(context).send(tabModel.getStatClickUrl());
        }
    }

    public void trackHotDailyExposure() {
        // Starts the hot-daily timer only when that page is showing and this fragment is not
        // hidden.
        if (viewPager != null && viewPager.getCurrentItem() == hotDailyIndex && !isHidden()) {
            BaseActivity.mChannelStatManager.startRecordIfAbsent("400000", "daily_hot");
        }
    }

    protected void loadChannelTabs() {
        loadingView.showLoading();
        startLoader(NewsIntegrationLoader.IntegrationTab.isChannelIntegrationTabLoader);
    }

    protected void startLoader(NewsIntegrationLoader.IntegrationTab tab) {
        // The first load uses initLoader. Later loads use restartLoader, so a retry runs a fresh
        // load instead of handing back the previous result.
        if (getLoaderManager().getLoader(tab.value) == null) {
            getLoaderManager().initLoader(tab.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(tab.value, getArguments(), this);
        }
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle bundle) {
        // One loader class serves every id, and the fragment arguments are passed through as its
        // input bundle.
        return new NewsIntegrationLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadResult(loader, (Bundle) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onLoadResult(Loader<Bundle> loader, Bundle result) {
        // A result that arrives after the activity is gone is dropped.
        if (getActivity() == null) {
            return;
        }
        // Only the channel-tab loader id is handled; other ids fall through unused.
        NewsIntegrationLoader.IntegrationTab tab = NewsIntegrationLoader.IntegrationTab.fromValue(loader.getId());
        switch (tab) {
            case isChannelIntegrationTabLoader:
                applyLoadedBundle(result);
                break;
            default:
                break;
        }
    }

    /**
     * A bundle delivered by EventBus on the main thread goes through the same apply path as a
     * loader result.
     */
    public void onEventMainThread(BundleHolder holder) {
        if (holder != null) {
            applyLoadedBundle(holder.bundle);
        }
    }

    public void onEventMainThread(ResumeEvent resumeEvent) {
        // A resume event always jumps to the hot-daily page, at whatever index the last load
        // recorded.
        if (null != resumeEvent && viewPager != null) {
            CoverResourceLoader.log("HotMovedTipPopClickEvent INDEX_OF_HOT_DAILY: " + NewsIntegrationFragment.hotDailyIndex);
            viewPager.setCurrentItem(NewsIntegrationFragment.hotDailyIndex);
        }
    }

    private void applyLoadedBundle(Bundle bundle) {
        // A result of -1 means the tab list did not change, so the pager is left alone. The
        // loading view is still hidden and the exposure is still tracked.
        int index = resolveInitialTab(bundle);
        if (columnInfo != null && index != -1) {
            // 要先重新设置主题，接着绑定ThemeHelper ，紧接着去绘制TabLayout
            if (getActivity() != null) {
                CarTabThemeHelper themeHelper = new CarTabThemeHelper();
                themeHelper.bind(getActivity(), columnInfo);
                this.themeHelper = themeHelper;
            }
            setupTabAdapter(index);
        }
        loadingView.hideWithAnimation();
        trackHotDailyExposure();
    }

    @Nullable
    public CarTabThemeHelper getThemeHelper() {
        return themeHelper;
    }

    /**
     * 解析数据。
     *
     * @param data 服务器返回的数据。
     * @return 返回的index
     */
    private int resolveInitialTab(Bundle data) {

        // The default start is the subscription page, and title is the last sub-tab saved in
        // settings. A normal result replaces columnInfo unless it equals the current one, in which
        // case -1 is returned before settings or indexes change. A result that is missing, not
        // normal or has no list falls through to the two-tab default at the end.
        int returnIndex = boxViewIndex;
        AppSettings2 settings = AppSettings2.getInstance(context.getApplicationContext());
        String title = settings.getLastSubTabPosition();
        if (data != null) {
            // The loader stores its parsed result under the key "loader_object".
            AppGetAppStyleResult styleResult = (AppGetAppStyleResult) data.getParcelable("loader_object");
            if (AppBasicProResult.isNormal(styleResult)) {
                SubscriptionInfoModel subscription = styleResult.getSubscription();
                // Without subscription data, the previous columnInfo is kept and scanned again.
                if (subscription != null) {
                    ArticleColumnInfoModel newcolumnInfo = subscription.getTop_tab_info();
                    // 如果相等，就不用刷新了。
                    if (columnInfo != null && columnInfo.equals(newcolumnInfo)) {
                        return -1;
                    }
                    columnInfo = newcolumnInfo;
                }
                if (columnInfo != null && columnInfo.getList() != null) {
                    boolean hasHotDaily = false;
                    boolean hasSubscribe = false;
                    List<ArticleTabInfoModel> lists = columnInfo.getList();
                    // A matching saved title sets returnIndex, and the last match wins. A server
                    // selected_index other than -1 overrides it on every pass and rewrites the
                    // saved title. For example, with [Hot, Sub, Topic], a saved "Topic" and
                    // selected_index -1, the result is 2; with selected_index 0, the result is 0
                    // and the saved title becomes the hot-daily title.
                    for (int i = 0; i < lists.size(); i++) {
                        ArticleTabInfoModel articleTabInfoModel = lists.get(i);
                        if (articleTabInfoModel != null) {
                            String newTitle = articleTabInfoModel.getTitle();

                            if (title.equals(newTitle)) {
                                returnIndex = i;
                            }
                            if (columnInfo.getSelected_index() != -1) {
                                returnIndex = columnInfo
                                        .getSelected_index();
                                // Any selected index other than hot daily or topic saves the
                                // subscription title.
                                String statTitle = getResources().getString(R.string.subtab_boxview_title);
                                if (returnIndex == boxViewIndex) {
                                    statTitle = getResources().getString(R.string.subtab_boxview_title);
                                } else if (returnIndex == hotDailyIndex) {
                                    statTitle = getResources().getString(R.string.subtab_hotdaily_title);
                                } else if (returnIndex == INDEX_OF_TOPIC) {
                                    statTitle = getResources().getString(R.string.subtab_topic_title);
                                }
                                settings.setNewBoxViewLastTab(TabType.itemSubAndHot.ordinal());
                                settings.setLastSubTabPosition(statTitle);

                            }


                            // The index comparisons above use these static values as they stand at
                            // that pass; each is updated only when its title is reached.
                            if (getResources().getString(R.string.subtab_hotdaily_title).equals(newTitle)) {
                                hotDailyIndex = i;
                                hasHotDaily = true;
                            }
                            if (getResources().getString(R.string.subtab_boxview_title).equals(newTitle)) {
                                boxViewIndex = i;
                                hasSubscribe = true;
                            }
                        }
                    }
                    // 以防止首页没有返回 每日热点、订阅区
                    if (!hasHotDaily) {
                        // Missing tabs are inserted at 0 and then at 1, ahead of the server tabs.
                        // For example, server tabs [A, B] with neither present become [Hot, Sub,
                        // A, B].
                        ArticleTabInfoModel articleTabInfoModel = new ArticleTabInfoModel();
                        articleTabInfoModel.setType("daily_hot");
                        articleTabInfoModel.setPk("daily_hot");
                        articleTabInfoModel.setTitle(getResources().getString(R.string.subtab_hotdaily_title));
                        columnInfo.getList().add(0, articleTabInfoModel);
                    }
                    if (!hasSubscribe) {
                        ArticleTabInfoModel articleTabInfoModel = new ArticleTabInfoModel();
                        articleTabInfoModel.setType("subscription");
                        articleTabInfoModel.setPk("subscription");
                        articleTabInfoModel.setTitle(getResources().getString(R.string.subtab_boxview_title));
                        columnInfo.getList().add(1, articleTabInfoModel);
                    }
                    // 判断 requestedTabIndex 是不是在这个顶部tab的范围内
                    if (requestedTabIndex >= 0 && requestedTabIndex < lists.size()) {
                        return requestedTabIndex;
                    }
                    return returnIndex;
                }
            }
        }
        // The fallback replaces any earlier column info with a hot-daily tab followed by a
        // subscription tab. The start page is then chosen by whether the saved title is the
        // subscription title.
        columnInfo = new ArticleColumnInfoModel();
        ArticleTabInfoModel hotArticle = new ArticleTabInfoModel();
        hotArticle.setType("daily_hot");
        hotArticle.setPk("daily_hot");
        hotArticle.setTitle(getResources().getString(R.string.subtab_hotdaily_title));
        columnInfo.getList().add(hotArticle);

        ArticleTabInfoModel boxView = new ArticleTabInfoModel();
        boxView.setType("subscription");
        boxView.setPk("subscription");
        boxView.setTitle(getResources().getString(R.string.subtab_boxview_title));
        columnInfo.getList().add(boxView);

        if (getResources().getString(R.string.subtab_boxview_title).equals(title)) {
            returnIndex = boxViewIndex;
        } else {
            returnIndex = hotDailyIndex;
        }
        return returnIndex;

    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        skinConfig = ThemeManager.getInstance(context).buildTopBarConfig();
        loadingView.updateBackground();
        applyBackground();
    }


    /**
     * 切换夜间、日间模式
     */
    private void applyBackground() {
        // Before the view exists there is nothing to recolour.
        if (rootView == null) {
            return;
        }
        boolean isDark = PersonalizeSettings.isNightMode(getContext());
        if (isDark) {
            rootView.setBackgroundResource(R.color.background_night_color);
        } else {
            rootView.setBackgroundResource(R.color.background_color);
        }
    }

    @Override
    protected boolean allowsTipDisplay() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BoxViewFragment) {
            BoxViewFragment currentF = (BoxViewFragment) currentFragment;
            return currentF.allowsTipDisplay();
        } else if (currentFragment instanceof HotDailyProFragment) {
            HotDailyProFragment currentF = (HotDailyProFragment) currentFragment;
            return currentF.allowsTipDisplay();
        }
        return super.allowsTipDisplay();
    }

    /**
     * Returns null before the first adapter is built and after onDetach. Callers use instanceof,
     * which is false for null.
     */
    public Fragment getCurrentFragment() {
        if (adapter != null) {
            return adapter.getPrimaryFragment();
        }
        return null;
    }

    @Override
    public void onDetach() {
        // Releases the child pages through the adapter and drops the pager and listener
        // references. Clearing pageListenerOwner lets the next created pager receive its
        // tab-syncing listener.
        super.onDetach();
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (adapter != null) {
            adapter.releaseAll();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setOverScrollListener(null); //置空overscrollListener，避免出现引用
        }
        loadingView = null;
        mSylatoProgressLoading = null;
        adapter = null;
        viewPager = null;
        pageListenerOwner = null;
    }

    @Override
    public void freeMemory() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof MemoryReleasable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryReleasable) fragment).freeMemory();
            }
        }
    }

    @Override
    public void restore() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof MemoryReleasable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryReleasable) fragment).restore();
            }
        }
    }

    @Override
    protected boolean shouldShowBubble(MessageBubbleModel bubbleData) {
        super.shouldShowBubble(bubbleData);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return true;
        }
        if (currentFragment instanceof HotDailyProFragment) {
            ((HotDailyProFragment) currentFragment).handleBubble(bubbleData);
        } else if (currentFragment instanceof ChannelIntegrationWebViewFragment) {
            ((ChannelIntegrationWebViewFragment) currentFragment).refresh(true);
        } else if (currentFragment instanceof ChannelArticleListFragment) {
            ((ChannelArticleListFragment) currentFragment).requestRefresh(true);
        } else if (currentFragment instanceof LifeFragment) {
            ((LifeFragment) currentFragment).shouldShowBubble(bubbleData);
        } else if (currentFragment instanceof ChannelIntegrationDiscussionFragment) {
            ((ChannelIntegrationDiscussionFragment) currentFragment).refreshTopics();
        } else if (currentFragment instanceof BoxViewFragment) {
            ((BoxViewFragment) currentFragment).scrollToTop();
        }
        return true;
    }

    @Override
    public void onLeftOverScroll(SlideAdModel slideAdModel) {
        // Over-scrolling past the left edge shows the slide ad with true; the right edge below
        // passes false.
        new MinusScreenLauncher(getActivity()).showSlideAd(true, slideAdModel);
    }

    @Override
    public void onRightOverScroll(SlideAdModel slideAdModel) {
        new MinusScreenLauncher(getActivity()).showSlideAd(false, slideAdModel);
    }


    @Override
    public void onPause() {
        // Posts the same page-index events as the start of a drag.
        super.onPause();
        postTabStateEvents();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (getCurrentFragment() instanceof HotDailyProFragment
                || getCurrentFragment() instanceof ChannelArticleListFragment
                || getCurrentFragment() instanceof BaseBoxViewFragment) {
            getCurrentFragment().onHiddenChanged(hidden);
        }
        // Needed when this arrives before onStart has created the handler.
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        if (!hidden) {
            onPageStarted();
            handler.removeMessages(9999);
            handler.sendEmptyMessageDelayed(9999, 2000);
            ((BoxViewActivity) getActivity()).switchTab(TabType.itemSubAndHot);
            if (viewPager != null) {
                viewPager.setVisible(true);
                if (viewPager.getCurrentItem() == NewsIntegrationFragment.hotDailyIndex) {
                    BaseActivity.mChannelStatManager.startRecordIfAbsent("400000", "daily_hot");
                }
            }
        } else {
            handler.removeMessages(9999);
            onPageEnded();
            if (viewPager != null) {
                viewPager.setVisible(false);
            }
        }
        if (hidden) {
            EventBus.getDefault().post(new StackItemState(false, 5));
        }
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        // The current-fragment flag is passed on to the primary child page when that page is a
        // BaseFragment.
        super.setIsCurrentFragment(isCurrentFragment);

        if (getCurrentFragment() instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
            baseFragment.setIsCurrentFragment(isCurrentFragment);
        }
    }

    public void setScrollLocked(boolean isLocked) {
        // No-op once the pager has been dropped in onDetach.
        if (viewPager != null) {
            viewPager.setNoScroll(isLocked);
        }
    }

    /**
     * 统计页面显示
     */
    private void trackPageSelected(int position) {
        // The stat page is named by the adapter's class name for the given position.
        if (statTracker != null && adapter != null) {
            statTracker.setPage(adapter.getStatClassName(position));
        }
    }


    public void trackPageEnd() {
        // Ends the stat for whichever page the pager is showing now.
        if (statTracker != null && viewPager != null && adapter != null) {
            statTracker.end(adapter.getStatClassName(viewPager.getCurrentItem()));
        }
    }


    public void trackPageEnd2() {
        // Sets the stat page to whichever page the pager is showing now.
        if (statTracker != null && viewPager != null && adapter != null) {
            statTracker.setPage(adapter.getStatClassName(viewPager.getCurrentItem()));
        }
    }


    public void onEventMainThread(TimeAdEvent event) {
        // Ignored while hidden, and shown only when the current page supports eggs.
        if (isHidden()) {
            return;
        }
        //彩蛋开关打开了，才展示。
        if (getCurrentFragment() instanceof  BaseFragment){
            BaseFragment baseFragment = (BaseFragment)getCurrentFragment();
            if (baseFragment.hasSupportEggs()) {
                showEggs(event);
            }
        }
    }

    @Override
    public boolean enableShowEggs(LocationModel location) {
        if (getCurrentFragment() instanceof BaseFragment){
            BaseFragment baseFragment = (BaseFragment)getCurrentFragment();
            if (baseFragment.hasSupportEggs()) {
                return baseFragment.enableShowEggs(location);
            }
        }
        return false;
    }

    public void setRequestedTabIndex(int requestedTabIndex) {
        // Takes effect on the next resolveInitialTab and is never reset here, so later loads keep
        // returning it while it stays in range.
        this.requestedTabIndex = requestedTabIndex;
    }

    public int getCurrentTabIndex() {
        // Returns -1 until a page has been selected.
        return currentTabIndex;
    }

    @Override
    protected String getPageMonitorName() {
        // Returns a literal, so the monitor name stays the same if the class is renamed.
        return "NewsIntegrationFragment";
    }

    private void applyBubbleColor() {
        // Applies only in day mode; in night mode the strip keeps its current bubble colours.
        if (tabLayout != null && skinConfig != null && !PersonalizeSettings.isNightMode(this.getContext())) {
            tabLayout.setUseCustomBubbleColor(skinConfig.enabled);
            if (skinConfig.enabled) {
                tabLayout.setBubbleColors(skinConfig.backColor, skinConfig.backgroundColor);
            }
        }
    }

    public void refreshHotDaily() {
        // Acts only when the hot-daily page is current; other pages are left untouched.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof HotDailyProFragment) {
            HotDailyProFragment currentF = (HotDailyProFragment) currentFragment;
            currentF.setRefreshReasonTwo();

        }
    }

}
