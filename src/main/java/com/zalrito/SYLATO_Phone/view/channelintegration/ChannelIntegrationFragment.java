/*
 * Shows a channel as a row of column tabs over a pager of child pages, with an optional custom
 * banner in place of the toolbar. Data flows in through setFragmentData, which copies the tab-info
 * URL and channel into the fragment arguments; onCreateView then starts a Loader that reads those
 * arguments, and onLoadFinished parses the result into columnInfo. Tab rendering is driven through
 * MessageHandler: message 2 builds the adapter and tabs, and message 1 selects a page. A
 * background task may then fetch the recommend list, and onDetach cancels pending work and clears
 * every view reference.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.event.ListScrollEvent;
import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProColorHelper;
import com.zalrito.SYLATO_Phone.view.hot.OnHotDailyPageChangeListener;
import com.zalrito.SYLATO_Phone.view.hot.VideoTabFragment;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.post.ThemeDrawables;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 频道的栏目模式页面，按栏目tab展示各个子页面
 */
public class ChannelIntegrationFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Argument keys: the loader reads the URL and channel from the same Bundle that
     * loadFromFragmentData writes them into, so these keys must match the ones the loader uses.
     */
    private static final String TOP_TAB_INFO_URL_KEY = "loader_top_tab_info_url_key";
    private static final String CHANNEL_MODEL_KEY = "loader_channel_model_key";
    private static final String THEME_COLOR_KEY = "theme_color_key";
    private final String zeroText = "0";
    private final String zeroTextAlt = "0";
    private final String oneText = "1";

    ///广播事件需要用到的变量
    private int eventFirstValue = 0;
    private int eventThirdValue =0;

    // used for onResume check, to avoid calling on first life-cycle.
    private boolean resumedOnce = false;

    /**
     * Parsed column list from the last successful tab-info load; renderTabs returns early while it
     * is null or empty.
     */
    protected ArticleColumnInfoModel columnInfo;// 分栏数据
    /**
     * Read from the arguments in readThemeColor; -1 only until onCreateView runs.
     */
    private int themeColor = -1;
    protected ChannelIntegrationAdapter adapter;

    protected String topTabInfoUrl;// 获取 栏目 信息，来自频道或者板块
    protected ChannelModel channelModel; //频道对应的model
    protected Toolbar toolbar;
    protected View divider;
    protected View pageSlidingLayout;
    protected TabLayout tabLayout; //tab标签布局
    private ImageView slideLeftIcon;
    private ImageView slideRightIcon;
    protected CanScrollViewPager viewPager;
    /**
     * The pager that already has the tab and hot-daily page listeners attached; comparing against
     * it keeps those listeners from being added again on each renderTabs call.
     */
    private CanScrollViewPager pageListenerOwner;

    private View mainView;
    protected View topBarLayout;
    private ArticleBannerView bannerView;
    protected View adTopBar;

    private View topAdWriteLayout;

    private View bottomWriteLayout;
    private ImageView topAdWriteIcon;
    private ImageView bottomWriteIcon;

    protected GlobalLoadingView loadingView;
    /**
     * Cast from BaseNewsFragmentData in setFragmentData, so any other subtype passed there throws
     * ClassCastException.
     */
    IpadArticleFragmentData fragmentData;
    protected NewsToastUtil toastUtil;
    protected MessageHandler messageHandler;
    /**
     * First entry of the fragment data's iPad configs, or null; drives banner visibility, title
     * color, banner clicks and ad stat reporting.
     */
    private IpadConfigModel ipadConfig;

    private View topAddLayout;
    private ImageView topAddIcon;

    private RecommendLoadTask recommendTask;
    SubscribeLoginGuide.LoginRemindReceiver loginRemindReceiver;
    /**
     * True once the read-stat URL of an ad banner has been sent for the current visible period;
     * onPause clears it so the next resume reports again.
     */
    private volatile boolean adStatReported = false;

    /**
     * Public no-arg constructor, needed so the framework can re-create the fragment; callers use
     * newInstance so the arguments Bundle exists.
     */
    public ChannelIntegrationFragment() {
    }

    /**
     * The Bundle created here is written to later by loadFromFragmentData, so a fragment built
     * without this factory has null arguments and fails there and in readThemeColor.
     */
    public static Fragment newInstance(int themeColor) {
        ChannelIntegrationFragment fragment = new ChannelIntegrationFragment();

        Bundle bundleArgu = new Bundle();
        bundleArgu.putInt(THEME_COLOR_KEY, themeColor);
        fragment.setArguments(bundleArgu);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Created per attach and cleared in onDetach, so every use below is null-checked.
        toastUtil = new NewsToastUtil(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View themeView = inflater.inflate(R.layout.channel_integration_layout, container, false);

        //初始化
        mainView = themeView.findViewById(R.id.channel_integration_main_v);
        pageSlidingLayout = themeView.findViewById(R.id.channel_integration_page_sliding_rl);
        slideLeftIcon = (ImageView) themeView.findViewById(R.id.page_sliding_left_iv);
        slideRightIcon = (ImageView) themeView.findViewById(R.id.page_sliding_right_iv);
        tabLayout = (TabLayout) themeView.findViewById(R.id.channel_integration_page_sliding_tab);
        // Hides the left arrow unless the scroll offset has reached three quarters of the previous
        // offset; e.g. oldl 100 and l 80 gives 80 >= 75, visible, while l 70 hides it. The right
        // arrow stays visible while l does not exceed maxl.
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setTabLayoutScrollChanged(new TabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int oldl, int maxl) {
                //根据滑动距离变更左右箭头的显示与隐藏
                if (l >= (oldl * 3.0 / 4.0)) {// 达到oldl的3/4 就显示
                    slideLeftIcon.setVisibility(View.VISIBLE);
                } else {
                    slideLeftIcon.setVisibility(View.GONE);
                }

                if (l <= maxl ) {//  不超过 当前可滑动最大距离 时显示
                    slideRightIcon.setVisibility(View.VISIBLE);
                } else {
                    slideRightIcon.setVisibility(View.GONE);
                }
            }
        });
        viewPager = (CanScrollViewPager)themeView.findViewById(R.id.channel_integration_view_pager);
        topBarLayout=themeView.findViewById(R.id.top_bar_rl);
        toolbar = themeView.findViewById(R.id.toolbar);
        divider = themeView.findViewById(R.id.channel_integration_divider);
        //去掉左边导航按钮预留空间。直接用toolbar
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbar.setTitleMargin(0,0,0,0);
        //统一下主题字体样式
        toolbar.setTitleTextAppearance(getActivity(), R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        toolbar.setNavigationIcon(ThemeColors.navigationIconRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The channel is only known here if setFragmentData ran before the view was created;
        // otherwise the title stays empty until the next view creation.
        if (this.channelModel != null) {
            toolbar.setTitle(channelModel.getTitle());
        }

        adTopBar = themeView.findViewById(R.id.ad_top_bar);
        bannerView = themeView.findViewById(R.id.ad_iv);

        bottomWriteLayout = themeView.findViewById(R.id.bottom_normal_write_fl);
        bottomWriteIcon = themeView.findViewById(R.id.bottom_normal_write_iv);
        topAdWriteLayout = themeView.findViewById(R.id.top_ad_write_fl);
        topAdWriteLayout.setVisibility(View.GONE);//默认隐藏顶部悬浮写帖按钮
        topAdWriteIcon = themeView.findViewById(R.id.top_ad_write_iv);
        //顶部添加频道布局初始化
        topAddLayout = themeView.findViewById(R.id.top_add_fl);
        topAddIcon = themeView.findViewById(R.id.top_add_iv);
        loadingView = themeView.findViewById(R.id.load_area);
        // Starts in the loading state; handleTabInfoResult later hides it or switches it to the
        // network error state, whose retry button restarts the first-load loader.
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTabInfo();
            }
        });

        //ui初始化
        readThemeColor();
        updateWriteIcon();
        refreshBanner();
        refreshAddButton();
        checkNeedUserInfo();
        switchAppSkin();

        // onCreateView can run again on the same instance, so any receiver from an earlier view is
        // unregistered before a new one is registered; onDetach unregisters the last one.
        if (loginRemindReceiver != null) {
            loginRemindReceiver.unregister();
        }
        loginRemindReceiver = new SubscribeLoginGuide.LoginRemindReceiver(3, getActivity(), getChildFragmentManager());
        loginRemindReceiver.register();

        setupGesture();

        return themeView;
    }

    /**
     * Always ends in loadTabInfo. When a city has been selected and the channel's need_userinfo is
     * exactly "YES", the fragment data is refreshed first and the city-selected flag is then
     * cleared, so the extra refresh happens once per city selection.
     */
    private void checkNeedUserInfo() {
        if(fragmentData == null) {
            loadTabInfo();
            return;
        }
        String needUserInfo = fragmentData.getChannel2().getNeed_userinfo();
        boolean need = needsUserInfo(needUserInfo);
        if (need) {
            fragmentData.loadRefresh();
            loadTabInfo();
            AppSettings2.getInstance(context).setCitySelected(false);
        } else {
            loadTabInfo();
        }
    }

    /**
     * Both conditions are required; a null flag or any value other than "YES" returns false.
     */
    private boolean needsUserInfo(String needUserInfo) {
        return AppSettings2.getInstance(context).isCitySelected() && "YES".equals(needUserInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从参数中读取主题色
     */
    protected void readThemeColor() {
        this.themeColor = getArguments().getInt(THEME_COLOR_KEY);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  请求结果码
     * @param data        返回的内容资料
     * @effects 将activity回调内容分发到 子Fragment （ChildFragment）
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded() || getChildFragmentManager() == null) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && !f.isDetached()) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 根据栏目数据中的列表填充所有频道栏目 <br/>
     *
     * @param selectedIndex 默认的点亮导航位置
     */
    protected void renderTabs(int selectedIndex) {
        if (getActivity() == null || columnInfo == null
                || columnInfo.getList() == null || columnInfo.getList().size() <= 0) {
            return;
        }

        if (adapter == null) {
            createAdapter();
        } else {
            adapter.clearArticles();
        }
        adapter.setHeaderView(bottomWriteLayout);
        adapter.setSelectedIndex(themeColor);
        adapter.setChannelModel(channelModel);
        adapter.addArticles(columnInfo.getList());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        updateTabVisibility(this.adapter.getCount());
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.adjustTabWidth(5, adapter.getCount());
        //构建下tabHandler 消息
        tabLayout.setTabHandler(new WeakFragmentHandler(this));
        // The listeners are added once per pager, not again on every render.
        if (pageListenerOwner != viewPager) {
            pageListenerOwner = viewPager;
            viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
            viewPager.addOnPageChangeListener(new OnHotDailyPageChangeListener(null, true));
        }
        //配置缓存页面的数量
        viewPager.setOffscreenPageLimit(this.adapter.getCount() <= 4 ? this.adapter.getCount() : 4);

        // 更新tab选中状态
        if (messageHandler == null) {
            messageHandler = new MessageHandler(this);
        }
        // selectedIndex is passed as the message object; MessageHandler falls back to the column
        // data's own selected index when it is negative.
        messageHandler.obtainMessage(1, selectedIndex).sendToTarget();

        loadRecommendIfNeeded();
    }

    /**
     * @param itemSize 栏目总数量
     * @effects 若只有一个栏目，则隐藏栏目标题滑动条
     */
    protected void updateTabVisibility(int itemSize) {
        if (itemSize <= 1) {
            pageSlidingLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            pageSlidingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建适配器对象
     */
    protected void createAdapter() {
        adapter = new ChannelIntegrationAdapter(getChildFragmentManager());
        adapter.setPageSize(2);
    }

    private void updateWriteIcon() {
        // Rebuilt from the current theme each call, so switchAppSkin calls it again after a skin
        // change.
        Drawable writeIcon = new ThemeDrawables(getActivity()).getSendIconForSize(-1);
        bottomWriteIcon.setImageDrawable(writeIcon);
    }

    /**
     * Decides between the normal toolbar and the banner bar. hasBannerImage also pushes the ad and
     * special-picture flags into bannerView, so it must run before the image is loaded. On image
     * success the write icon becomes the comment icon only when an image arrived and the config is
     * not an ad; failure, cancel, an ad config or a missing config all keep the send-post icon
     * and, for failures, the text title layout.
     */
    protected void refreshBanner() {
        parseTitleBgColor();
        //更新本地标题图标
        updateTopAddIcon();
        if (hasBannerImage()) {
            toolbar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            adTopBar.setVisibility(View.VISIBLE);
            applyBannerStyle();
            if(channelModel!=null) {
                bannerView.setText(channelModel.getTitle());
            }

            SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (bannerView != null) {
                        bannerView.showTitleLayout();
                    }
                    if (topAdWriteIcon != null) {
                        topAdWriteIcon.setImageResource(R.drawable.ic_small_topic_send_post);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    boolean hasBannerImage = loadedImage != null;
                    // 没有配置时按广告处理
                    boolean isAd = ipadConfig == null || ipadConfig.getDiy() == null || ipadConfig.getDiy().isAD();

                    if (bannerView != null) {
                        if (hasBannerImage) {
                            bannerView.showImageLayout();
                        } else {
                            bannerView.showTitleLayout();
                        }
                    }

                    if (topAdWriteIcon != null) {
                        boolean shouldHideWriteArrow = !hasBannerImage || isAd;
                        if (shouldHideWriteArrow) {
                            topAdWriteIcon.setImageResource(R.drawable.ic_small_topic_send_post);
                        } else {
                            topAdWriteIcon.setImageResource(R.drawable.ic_write_comment);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (bannerView != null) {
                        bannerView.showTitleLayout();
                    }
                    if (topAdWriteIcon != null) {
                        topAdWriteIcon.setImageResource(R.drawable.ic_small_topic_send_post);
                    }
                }
            };

            bannerView.loadBannerImage(ipadConfig, listener);
            bannerView.setOnAdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBannerClick();
                }
            });

            // Reports the ad read stat at most once between pauses; onResume covers the later
            // reports.
            if (!adStatReported) {
                checkAdStat();
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            adTopBar.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no custom title color was parsed; applyBackgroundColor then falls back to the theme
     * color.
     */
    protected int titleBgColor = -1;

    /**
     * An empty or missing color string leaves titleBgColor unchanged; an unparseable one falls
     * back to the theme title bar color because Color.parseColor throws for unknown formats.
     */
    private void parseTitleBgColor() {
        if (ipadConfig != null && ipadConfig.getDiy() != null) {
            String titleBgColorStr = ipadConfig.getDiy().getTitle_bg_color();
            if (!TextUtils.isEmpty(titleBgColorStr)) {
                try {
                    titleBgColor = Color.parseColor(titleBgColorStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    titleBgColor = ThemeColors.titleBarBgColor;
                }
            }
        }
    }

    /**
     * Draws the banner's center line with the divider color matching day or night mode, and pads
     * its title by the list line padding.
     */
    private void applyBannerStyle() {
        if (bannerView == null) {
            return;
        }
        int l = getResources().getDimensionPixelOffset(R.dimen.articlelist_line_paddlr_size);
        bannerView.setTitleTextPadding(l);
        int color = ContextCompat.getColor(getContext(), R.color.article_item_line_bg);
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if (isNightMode) {
            color = ContextCompat.getColor(getContext(), R.color.sylato_list_divider_color_night);
        }
        bannerView.setCenterLineColor(color);
    }

    /**
     * A "discussion" open type is tracked in analytics before opening. With an empty or null
     * open_confirm the link opens at once; otherwise the text is shown in a dialog and only its
     * Yes button opens it.
     */
    private void onBannerClick() {
        if (ipadConfig == null) {
            return;
        }

        IpadConfigDiyModel diyModel = ipadConfig.getDiy();
        String openConfirm = diyModel.getOpen_confirm();

        String type = diyModel.getOpen_type();
        if ("discussion".equals(type)) {
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ChannelBannerToDiscussion", "ChannelBannerToDiscussion");
        }
        if (openConfirm == null || TextUtils.isEmpty(openConfirm)) {
            openDiyAd(diyModel);
        } else {
            showConfirmDialog(diyModel);
        }
    }

    protected void refreshAddButton() {
        updateAddToDeskVisibility();
    }

    /**
     * @effects 频道未被订阅并且属于可添加到桌面的频道时，显示[添加到桌面]按钮<br />
     * 否则不予显示
     */
    private void updateAddToDeskVisibility() {
        if (channelModel == null) {
            return;
        }
        boolean isBlocked = BlockManager.getInstance().isBlocked(channelModel.getPk());
        if (isBlocked || !channelModel.isCan_addtodesk()) {
            topAddLayout.setVisibility(View.GONE);
        } else {
            topAddLayout.setVisibility(View.VISIBLE);
            topAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addChannelToDesk(channelModel);
                }
            });
        }
    }

    /**
     * 只有diy不为null，diy中的图片url不为空，
     * 并且是广告或需显示特殊图片的时候返回true
     * else返回false
     */
    private boolean hasBannerImage() {
        if (ipadConfig == null
                || ipadConfig.getDiy() == null
                || TextUtils.isEmpty(ipadConfig.getDiy().getTitle_image_url())
        ) {
            return false;
        }

        boolean isAd = ipadConfig.getDiy().isAD();
        boolean isSpecialPic = columnInfo != null && columnInfo.isShowBanner();
        if (bannerView != null) {
            bannerView.setIsAd(isAd);
            bannerView.setIsSpeicalPic(isSpecialPic);
        }

        return isAd || isSpecialPic;
    }

    /**
     * Icon style "2" selects the white add icon; every other value, or no config, uses the theme's
     * add icon.
     */
    private void updateTopAddIcon() {
        if (topAddIcon == null) {
            return;
        }
        //@NOTE: 图标样式为2时使用白色的添加样式
        if (ipadConfig != null &&
                ipadConfig.getDiy() != null) {
            if ("2".equals(ipadConfig.getDiy().getBgimage_icon_style())) {
                topAddIcon.setImageResource(R.drawable.ic_box_subscribed_white);
            } else {
                //使用了主题的标签样式图像
                topAddIcon.setImageResource(ThemeColors.addIconRes);
            }
        } else {
            topAddIcon.setImageResource(ThemeColors.addIconRes);
        }
    }

    /**
     * @param channelModel 即将被添加到桌面的频道的Model
     * @effects 将频道添加到本地的用户订阅列表<br />
     * 并刷新对应的按钮状态
     */
    private void addChannelToDesk(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }
        AppGetBlockResult getBlockResult = new AppGetBlockResult(channelModel);
        BlockManager.getInstance().addBlock(getContext(), "hand_add", getBlockResult);
        //提醒登录同步
        boolean needRemindLogin = SubscribeLoginGuide.requestLoginRemind(getContext().getApplicationContext(), 3);
        //缓存需要提醒的频道
        if (needRemindLogin) {
            SubscribeLoginGuide.setPendingChannel(channelModel);
        } else {
            Activity activity = getActivity();
            String toastMessage = getString(R.string.article_order_result_success);
            DialogUtils.showToast(toastMessage, Gravity.BOTTOM, activity);
        }
        LabelSelectEvent labelSelectEvent = new LabelSelectEvent(true, channelModel.getPk());
        labelSelectEvent.setSelected(true);
        EventBus.getDefault().post(labelSelectEvent);
        //刷新界面
        topAddLayout.setVisibility(View.GONE);
    }

    /**
     * @param fragmentData 当前内容模块的数据
     * @effects 设置当前内容模块的数据并据此初始化
     */
    public void setFragmentData(BaseNewsFragmentData fragmentData) {
        this.fragmentData = (IpadArticleFragmentData) fragmentData;
        loadFromFragmentData();
    }

    /**
     * Writing the URL and channel into the arguments is what hands them to the Loader, since
     * startLoader passes getArguments() to it. Only the first iPad config is used; an empty list
     * leaves any earlier config in place.
     */
    protected void loadFromFragmentData() {
        if (this.fragmentData != null) {
            this.topTabInfoUrl = fragmentData.getTopTabInfoUrl();
            getArguments().putString(TOP_TAB_INFO_URL_KEY, this.topTabInfoUrl);
            this.channelModel = fragmentData.getChannel2();
            getArguments().putSerializable(CHANNEL_MODEL_KEY, this.channelModel);
            if (fragmentData.getIpadConfigs() != null && fragmentData.getIpadConfigs().size() > 0) {
                IpadConfigModel model = fragmentData.getIpadConfigs().get(0);
                this.ipadConfig = model;
            }
        }
    }

    /**
     * The dialog is shown before its texts and listener are set; only Yes acts, the check box and
     * No do nothing.
     */
    private void showConfirmDialog(final IpadConfigDiyModel diyModel) {
        Activity context = getActivity();
        CheckYesNoDialog dialog = new CheckYesNoDialog(context);
        dialog.showDialog();
        dialog.setMessage(diyModel.getOpen_confirm());
        dialog.setYesTextResId(R.string.ad_info_yes);
        dialog.setNoTextResId(R.string.ad_info_no);
        dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
            @Override
            public void onClickCheck(boolean state, View checkView) {

            }

            @Override
            public void onClickYes(View yesView) {
                openDiyAd(diyModel);
            }

            @Override
            public void onClickNo(View noView) {

            }
        });
    }

    private void openDiyAd(IpadConfigDiyModel diyModel) {
        AdOpenHelper
                .openIpadDiyWithChannel(new AdLinkRouter(getActivity()), diyModel, fragmentData.getChannelUrlModel(), channelModel);
    }

    /**
     * 重新启动Loader加载数据
     */
    protected void loadTabInfo() {
        loadingView.showLoading();
        startLoader(ChannelArticleListLoader.LoaderType.isChannelIntegrationTabLoader);
    }

    /**
     * Refresh path: shows a loading toast instead of the loading view and uses the refresh loader
     * id, routed to handleTabRefreshResult.
     */
    protected void reloadTabInfo() {
        if (toastUtil != null) {
            toastUtil.showLoadingToast(mainView);
        }
        startLoader(ChannelArticleListLoader.LoaderType.isChannelRefreshIntegrationTabLoader);
    }

    /**
     * @effects 初始化对应的Loader，已存在时重新启动
     */
    protected void startLoader(ChannelArticleListLoader.LoaderType loaderId) {
        Loader loader = getLoaderManager().getLoader(loaderId.value);
        if (loader == null) {
            getLoaderManager().initLoader(loaderId.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderId.value, getArguments(), this);
        }
    }

    @Override
    public @NonNull
    Loader<Object> onCreateLoader(int id, Bundle args) {
        return new ChannelArticleListLoader(getActivity(), args);
    }

    /**
     * 当Loader加载完毕后，该方法被回调
     *
     * @param loader 异步Loader对象
     * @param data   异步加载出来的结果数据
     * @effects 根据Loader类型处理栏目数据并刷新顶部Banner
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        if (!getLoaderManager().hasRunningLoaders() ||
                getActivity() == null
        ) {
            return;
        }
        ChannelArticleListLoader.LoaderType loaderId = ChannelArticleListLoader.LoaderType.fromValue(loader.getId());
        switch (loaderId) {
            //栏目数据首次加载
            case isChannelIntegrationTabLoader:
                handleTabInfoResult(data);
                refreshBanner();
                break;
            case isChannelRefreshIntegrationTabLoader:
                handleTabRefreshResult(data);
                refreshBanner();
                break;
            default:
                break;
        }
    }

    /**
     * @param data 耗时异步操作结果
     * @effects 处理[加载tab信息异步任务返回]
     */
    protected void handleTabInfoResult(Object data) {
        Bundle bundleResult = (Bundle) data;
        if (data != null) {
            int tabSelectedIndex = bundleResult.getInt("tab_selected_index");
            AppTopTabInfoResult tabInfoResult = (AppTopTabInfoResult) bundleResult.getSerializable("loader_object");
            if (AppBasicProResult.isNormal(tabInfoResult)) {
                columnInfo = tabInfoResult.getTop_tab_info();
                if (columnInfo != null) {
                    if (messageHandler == null) {
                        messageHandler = new MessageHandler(this);
                    }
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, tabSelectedIndex), 100);

                    loadingView.hideWithAnimation();
                } else {
                    loadingView.showNetError();
                }
            } else {
                loadingView.showNetError();
            }
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * 处理刷新tab操作的异步结果，并刷新数据
     *
     * @param data Loader异步执行过程返回的数据
     */
    protected void handleTabRefreshResult(Object data) {
        Bundle bundleResult = (Bundle) data;
        if (data != null) {
            int tabSelectedIndex = bundleResult.getInt("tab_selected_index");
            AppTopTabInfoResult tabInfoResult = (AppTopTabInfoResult) bundleResult.getSerializable("loader_object");
            if (AppBasicProResult.isNormal(tabInfoResult)) {
                columnInfo = tabInfoResult.getTop_tab_info();
                renderTabs(tabSelectedIndex);
            }
        }

        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * A null bottomWriteIcon means the views are not yet found or were cleared in onDetach, so the
     * other view fields used unchecked below are set in that case too. The theme title color is
     * applied to the banner first, and applyBackgroundColor may then replace it with the config's
     * own title color.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // 视图尚未初始化或已释放时不处理
        if (bottomWriteIcon == null) {
            return;
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeColors.titleBarBgColor);
            toolbar.setTitleTextColor(ThemeColors.titleTextColor);
            toolbar.setSubtitleTextColor(ThemeColors.subtitleTextColor);
        }
        if (divider != null) {
            divider.setBackgroundColor(ThemeColors.dividerColor);
            divider.setVisibility(View.VISIBLE);
        }

        if (tabLayout != null) {
            tabLayout.setTabTextColors(ThemeColors.tabTextColor, ThemeColors.tabSelectedTextColor);
        }
        //更新添加和写帖按钮图标
        updateTopAddIcon();
        updateWriteIcon();

        bannerView.setBackgroundColor(ThemeColors.titleBarBgColor);
        adTopBar.setBackgroundColor(ThemeColors.titleBarBgColor);

        applyBackgroundColor();

        loadingView.updateBackground();
        bannerView.refresh();
        updateTabStyle();
    }

    protected void updateTabStyle() {
        if (tabLayout != null) {
            tabLayout.refreshStyle(true);
        }
    }

    /**
     * Called by EventBus on the main thread through its onEventMainThread naming convention.
     */
    public void onEventMainThread(ListScrollEvent event) {
        eventFirstValue=event.firstValue;
        eventThirdValue =event.thirdValue;
    }

    /**
     * Returns 0 when the pager is gone.
     */
    public int getCurrentTabIndex(){
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public int getEventThirdValue() {
        return eventThirdValue;
    }

    public int getEventFirstValue() {
        return eventFirstValue;
    }

    //重新加载数据
    public void onLoadResult(boolean success,String message){
        if(success){
            //重新加载频道信息
            loadFromFragmentData();
            reloadTabInfo();
        }else{
            if (toastUtil != null) {
                toastUtil.showMessageToast(message, mainView);
            }
            if (toastUtil != null) {
                toastUtil.closeLoadingToast();
            }
        }
    }

    public void showLoadingToast(){
        if (toastUtil != null) {
            toastUtil.showLoadingToast(mainView);
        }
    }

    /**
     * Clearing the flag lets onResume report the ad stat again, and the two events are the same
     * ones posted on tab selection.
     */
    @Override
    public void onPause() {
        super.onPause();
        adStatReported = false;

        resetScrollState();
        EventBus.getDefault().post(new StackItemState(false, 2));
    }

    protected void resetScrollState() {
        EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
    }

    /**
     * The first resume skips the ad stat because refreshBanner in onCreateView already reported
     * it; later resumes report it again. The ad schedule task is triggered on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce) {
            checkAdStat();
        } else {
            resumedOnce = true;
        }
        AdScheduleTask.triggerAdTask(context, 2);
    }

    @Override
    public boolean enableShowEggs(LocationModel locationModel) {
        String appId = locationModel.getAppId();
        return locationModel.isBlock() && !TextUtils.isEmpty(appId) && appId.equals(channelModel.getPk());
    }

    /**
     * Ignored once the channel has been cleared, e.g. after onDetach.
     */
    public void onEventMainThread(TimeAdEvent event) {
        if(channelModel==null) return;
        showEggs(event);
    }

    /**
     * Only an ad config sends its read-stat URL; the flag is set for any ad config even when that
     * URL is empty, so no retry happens until the next pause.
     */
    private void checkAdStat() {
        if (ipadConfig == null) {
            return;
        }

        if (ipadConfig.getDiy() == null) {
            return;
        }

        if (ipadConfig.getDiy().isAD()) {
            //Analytics stat report
            adStatReported = true;
            String statReadUrl = ipadConfig.getDiy().getStat_read_url();
            if (!TextUtils.isEmpty(statReadUrl)) {
                EventStatManager.getInstance(context).send(statReadUrl);
            }
        }
    }

    /**
     * Starts the recommend task only when the fragment data is an ArticleFragmentData with a
     * recommend list URL; otherwise startRecommendTask receives null and does nothing.
     */
    private void loadRecommendIfNeeded() {
        ChannelUrlModel channelUrlModel = null;
        if (fragmentData instanceof ArticleFragmentData) {
            channelUrlModel = fragmentData.getChannelUrlModel();
        }

        String recommendUrl = null;
        if (channelUrlModel != null) {
            recommendUrl = channelUrlModel.getTuijian_list_url();
        }

        startRecommendTask(recommendUrl);
    }

    private void startRecommendTask(String recommendUrl) {
        if (recommendUrl == null) {
            return;
        }
        recommendTask = new RecommendLoadTask(this, recommendUrl, getActivity());
        recommendTask.execute(new Void[0]);
    }

    /**
     * Returns false with no context or no running task, true when no timestamp has been saved, and
     * otherwise true once the saved time is at least expire ms old: saved 400000 ms ago with
     * expire 300000 gives 300000 <= 400000, expired.
     */
    private boolean isRecommendExpired(long expire, Context context) {
        if (context == null || recommendTask == null) {
            return false;
        }
        KeyValuePrefs prefs = new KeyValuePrefs(context, "MyBoxShareDB");
        long time = prefs.getLong("getRecommendResult_OL", -1L);
        if (time == -1L) {
            return true;
        }
        return expire <= System.currentTimeMillis() - time;
    }

    /**
     * Handed to the tab layout; it keeps only a weak reference so a pending message does not keep
     * the fragment reachable, and message 7777 refreshes the current child page.
     */
    private static class WeakFragmentHandler extends Handler {
        WeakReference<ChannelIntegrationFragment> fragmentRef;

        WeakFragmentHandler(ChannelIntegrationFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            ChannelIntegrationFragment channelIntegrationFragment = fragmentRef.get();
            switch (msg.what) {
                case 7777:
                    channelIntegrationFragment.refreshCurrentFragment();
                    break;
            }
        }
    }

    /**
     * Cancels the recommend task and drops queued tab messages before tearing views down, so no
     * late message or task result reaches cleared fields. Views and data are released, and every
     * reference is nulled; clearing pageListenerOwner lets the next rendered pager receive its
     * listeners again. A VideoTabFragment keeps its tab views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }

        if (messageHandler != null) {
            messageHandler.removeMessages(1);
            messageHandler.removeMessages(2);
        }

        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }

        if (adapter != null) {
            adapter.releaseAll();
        }
        if (bannerView!=null) {
            bannerView.removeAllViews();
        }
        if (fragmentData != null) {
            fragmentData.close();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (topAddIcon != null) {
            topAddIcon.setImageDrawable(null);
        }
        if (tabLayout != null && !(this instanceof VideoTabFragment)) {
            //视频模块除外
            tabLayout.removeAllViews();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        if (loginRemindReceiver != null) {
            loginRemindReceiver.unregister();
            loginRemindReceiver = null;
        }
        this.messageHandler =null;
        this.bannerView = null;
        this.topAddLayout =null;
        this.topAddIcon=null;
        this.loadingView =null;
        this.fragmentData=null;
        this.mSylatoProgressLoading =null;
        this.adapter=null;
        this.mainView=null;
        this.channelModel =null;
        adTopBar=null;
        topAdWriteLayout=null;
        ipadConfig=null;

        slideLeftIcon = null;
        toastUtil=null;
        pageSlidingLayout = null;
        slideRightIcon=null;
        topTabInfoUrl = null;
        tabLayout = null;
        bottomWriteLayout=null;
        bottomWriteIcon=null;
        columnInfo=null;
        viewPager=null;
        pageListenerOwner=null;
    }

    /**
     * Handles the two tab messages. A null messageHandler on the fragment means onDetach has run,
     * so queued messages are dropped then.
     */
    public static class MessageHandler extends Handler {
        private ChannelIntegrationFragment fragment; //对调用者强引用

        public MessageHandler(ChannelIntegrationFragment sliderFragment) {
            WeakReference<ChannelIntegrationFragment>childFragmentWeakReference = new WeakReference<>(sliderFragment);
            fragment = childFragmentWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment == null || fragment.messageHandler == null) {
                return;
            }
            switch (msg.what) {
                case 2: //更新Tab相关信息
                    int tabSelectedIndex = -1;
                    if (msg.obj instanceof Integer) {
                        tabSelectedIndex = (Integer) msg.obj;
                    }
                    fragment.renderTabs(tabSelectedIndex);
                    break;
                // A non-negative message index wins; otherwise the column data's selected index is
                // used if non-negative, so message index 2 selects page 2, while -1 with a server
                // index of 0 selects page 0.
                case 1: //只需要更新Tab选中
                    tabSelectedIndex = -1;
                    if (msg.obj instanceof Integer) {
                        tabSelectedIndex = (Integer) msg.obj;
                    }
                    if (tabSelectedIndex >= 0) {
                        fragment.viewPager.setCurrentItem(tabSelectedIndex);
                    } else if (fragment.columnInfo.getSelected_index() >= 0) {
                        fragment.viewPager.setCurrentItem(fragment.columnInfo.getSelected_index());
                    }
                    //再次更新下选中标签
                    fragment.tabLayout.updateSelectedTab();
                    break;
            }
        }
    }

    /**
     * 刷新当前选中的子Fragment
     */
    protected void refreshCurrentFragment() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof HotDailyProFragment) {
            ((HotDailyProFragment) currentFragment).handleBubble((MessageBubbleModel)null);
        } else if (currentFragment instanceof ChannelIntegrationWebViewFragment) {
            ((ChannelIntegrationWebViewFragment) currentFragment).refresh(true);
        } else if (currentFragment instanceof ChannelArticleListFragment) {
            ((ChannelArticleListFragment) currentFragment).requestRefresh(true);
        } else if (currentFragment instanceof LifeFragment) {
            ((LifeFragment) currentFragment).requestRefresh(true);
        } else if (currentFragment instanceof ChannelIntegrationDiscussionFragment) {
            ((ChannelIntegrationDiscussionFragment) currentFragment).refreshTopics();
        } else if (currentFragment instanceof BoxViewFragment) {
            ((BoxViewFragment) currentFragment).refreshIfNeeded(true);
        }
    }

    private Fragment getCurrentFragment() {
        if (adapter != null) {
            return adapter.getPrimaryFragment();
        }
        return null;
    }

    /*toolbar双击返回顶部*/
    private GestureDetector gestureDetector = null;
    /**
     * A double tap on the toolbar scrolls the current child page to the top; touches are passed to
     * the detector, which returns whether it used the event.
     */
    private void setupGesture() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollCurrentToTop();
                return super.onDoubleTap(e);
            }
        });
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector != null) {
                    return gestureDetector.onTouchEvent(event);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Only four child types support scrolling to top; others ignore the double tap.
     */
    private void scrollCurrentToTop() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof HotDailyProFragment) {
            ((HotDailyProFragment) currentFragment).scrollToTop(0);
        } else if (currentFragment instanceof ChannelArticleListFragment) {
            ((ChannelArticleListFragment) currentFragment).scrollToTop();
        } else if (currentFragment instanceof LifeFragment) {
            ((LifeFragment) currentFragment).scrollToTop();
        } else if (currentFragment instanceof ChannelIntegrationDiscussionFragment) {
            ((ChannelIntegrationDiscussionFragment) currentFragment).scrollToTop();
        }
    }

    protected TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // do nothing
        }

        // The page is changed only when it differs from the tab, e.g. not when the selection came
        // from a swipe that already moved the pager.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager == null || tabLayout == null) {
                return;
            }
            EventBus.getDefault().post(new StackItemState(false, 2));
            if (viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
            tabLayout.updateSelectedTab();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tabLayout.updateSelectedTab();
        }
    };


    /**
     * Starts at the theme color captured when the fragment is constructed; applyBackgroundColor
     * keeps it current for getBackgroundColor.
     */
    private int backgroundColor = ThemeColors.titleBarBgColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Night mode always uses the theme color. In day mode a banner with a parsed title color
     * paints the banner and bar with it and uses it as the background; otherwise the theme color
     * is used.
     */
    private void applyBackgroundColor() {
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if (isNightMode) {
            backgroundColor = ThemeColors.titleBarBgColor;
        } else if (hasBannerImage()) {
            if (titleBgColor == -1) {
                backgroundColor = ThemeColors.titleBarBgColor;
            } else {
                bannerView.setBackgroundColor(titleBgColor);
                adTopBar.setBackgroundColor(titleBgColor);
                backgroundColor = titleBgColor;
            }
        } else {
            backgroundColor = ThemeColors.titleBarBgColor;
        }
        FeatureProColorHelper.applyBackgroundColor(null, context, backgroundColor);
    }

    public void onSkinRefreshed() {

    }

    /**
     * Loads the cached recommend result into the fragment data, and fetches it online only when it
     * is not fresh.
     */
    public static class RecommendLoadTask extends AsyncTask<Void, Void, Void> {
        private ChannelIntegrationFragment fragment;
        private String url;

        public RecommendLoadTask(ChannelIntegrationFragment fragment, String url, Context context) {
            this.fragment = new WeakReference<>(fragment).get();
            this.url = url;
        }

        /**
         * Stops early if the fragment has cleared recommendTask, as onDetach does. The cached
         * result is stored first, so the data always holds something when a cache exists. Both
         * branches of upToDate come to the same test: a cache exists and is under five minutes
         * old. A missing cache always triggers the online fetch, and a cached skey is sent with it
         * when present.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (fragment == null || fragment.recommendTask == null || TextUtils.isEmpty(url)) {
                return null;
            }
            AppService service = AppService.getInstance();
            AppGetRecommendResult local = service.getRecommendResult_Local(fragment.context, url);
            if (!(fragment.fragmentData instanceof ArticleFragmentData)) {
                return null;
            }
            ArticleFragmentData articleFragmentData = ((ArticleFragmentData) fragment.fragmentData);
            articleFragmentData.setAppGetRecommendResult(local);

            boolean upToDate = local != null && local.isNormal()
                    ? !fragment.isRecommendExpired(300000L, fragment.context)
                    : local != null && !fragment.isRecommendExpired(300000L, fragment.context);
            if (upToDate) {
                return null;
            }
            String skey = local != null ? local.getSkey() : null;
            AppGetRecommendResult ol = service.getRecommendResult_OL(fragment.context, url, url, skey);
            articleFragmentData.setAppGetRecommendResult(ol);
            return null;
        }
    }

}
