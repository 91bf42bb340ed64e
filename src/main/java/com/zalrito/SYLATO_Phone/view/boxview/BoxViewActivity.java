/*
 * Runs the app's main screen, a single activity that hosts the tab fragment and drives the shared
 * toolbar, the three top tab bars, the location and message badges and the edit-mode bar from
 * whichever tab is current. onCreate builds the views in a fixed order: the handler first, then
 * the toolbar, then the tab fragment, then the tab and theme state. After that, EventBus
 * callbacks, broadcast receivers, MainHandler messages and lifecycle callbacks update the same
 * fields. Full-screen state lives only in the requested screen orientation, and edit mode only in
 * whether subEditParent is set. onDestroy unregisters the receivers and listeners and nulls the
 * view fields, and kills the process when a back-press exit was requested.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.NetWorkChangeForVideoReciever;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ReadyEvent;
import com.zalrito.SYLATO_Phone.event.CacheSnapshot;
import com.zalrito.SYLATO_Phone.event.ClearEvent;
import com.zalrito.SYLATO_Phone.event.CloseEvent;
import com.zalrito.SYLATO_Phone.event.CountEvent;
import com.zalrito.SYLATO_Phone.event.FlagEvent;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.event.MediaFlagsEvent;
import com.zalrito.SYLATO_Phone.event.PayloadEvent;
import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserRefEvent;
import com.zalrito.SYLATO_Phone.event.TabChangeEvent;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.manager.stat.PvCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TitleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.theme.BoxViewThemeHelper;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenTask;
import com.zalrito.SYLATO_Phone.view.ar.ArLoadTask;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleFilter;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.NoOpMessageBubbleListener;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;
import com.zalrito.SYLATO_Phone.view.components.LoadingPopup;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.ToolbarMenuItemBubbleView;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.components.adblock.AdBlockManager;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooser;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallReceiver;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdCache;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdTaskRegistry;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.components.splashloading.SplashLoadingViewNew;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAcceptor;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAdHandler;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageIndexHolder;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPreferences;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.life.LifeCategoryActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeLocationIconView;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelperAdapter;
import com.zalrito.SYLATO_Phone.view.local.LocationPermissionHelper;
import com.zalrito.SYLATO_Phone.view.local.WeatherCityTask;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalMessageCenterActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.zalrito.SYLATO_Phone.view.post.TopicMessageBadge;
import com.zalrito.SYLATO_Phone.view.push.BubbleNotifier;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.pushpro.NotificationPermissionDialogFragment;
import com.zalrito.SYLATO_Phone.view.pushpro.PushAttributeMatcher;
import com.zalrito.SYLATO_Phone.view.qrcode.QrScanResultHandler;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.PageIndex;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;
import com.zalrito.SYLATO_Phone.view.signin.SignInRemindTask2;
import com.zalrito.SYLATO_Phone.view.update.AppUpdateTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sylato.support.rom.RomUtils;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.swipeback.SwipeBackCallback;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the toolbar menu listener, the theme listener and the splash refresh listener, so
 * toolbar clicks, theme events and reveal or loading callbacks all arrive at this activity.
 */
public class BoxViewActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, ThemeEventListener, SplashLoadingViewNew.OnRefreshListener, ImmersiveExempt, SwipeBackCallback {

    private ConstraintLayout totalView;
    /**
     * Lets setFullScreenMode stretch the content container to fill the parent and later restore
     * the saved layout.
     */
    private ParentFillHelper viewHelper;

    private SylatoToolbar toolbar;
    private View toolbarDivider;

    /**
     * The news bar is shown on the subscribe/hot tab, the video bar on the video tab when it has
     * more than one tab, and the topic bar on the topic tab; switchTab hides all three before
     * choosing one.
     */
    private TabLayout newsTabLayout;
    private TabLayout videoTabLayout;
    private TabLayout topicTabLayout;

    private Bitmap titleLogo;
    private LifeLocationIconView locationIconView;
    private TopicMessageBadge topicMessageBadge;
    private WeatherCityTask weatherCityTask;
    private final long timeoutMs = 60000L;
    private MainHandler mainHandler;
    private BoxViewThemeHelper themeHelper;
    private BoxActivityController boxActivityController;
    private TabFragment tabFragment = null;
    private AppUpdateTask updateTask;
    private String tabTitle;
    private AlertDialog locationDialog;
    /**
     * Created lazily by getBoxViewHelper; onDestroy releases it and sets it to null.
     */
    private ShakeController boxViewHelper;
    private final BoxViewController boxViewController = new BoxViewController();
    private ToolbarMenuItemBubbleView menuBubbleView;
    /**
     * Static, so it is shared by all instances; onStart sets it to true and only onDestroy clears
     * it, and checkLocationPermissionAndLoad and onSubscribeChanged do nothing while it is false.
     */
    public static boolean isForeground = false;
    private ActivityReceiver activityReceiver;
    private LoadingPopup loadingPopup;
    /**
     * Non-null only while the edit bar is shown or still animating; toolbar menu clicks and the
     * personal badge click are ignored while it is set.
     */
    private View subEditParent;
    /**
     * Set by onBackPressed just before finishing; onDestroy checks it and kills the process when
     * it is true.
     */
    private boolean exitRequested = false;
    /**
     * Holds the trim level last seen by onTrimMemory, or -1; onRestart restores the tab fragment
     * only when it is 20 and then resets it to -1.
     */
    private int recycleState = -1;
    private boolean isEditOrientationFixed = false;
    /**
     * True after onCreate and after a UI-hidden trim; onStart reads it once to re-apply full
     * screen and then clears it.
     */
    private boolean needsRestore = false;
    /**
     * Starts true so that the first onResume runs the update check; onCreate sets it to false when
     * the cover opens, which makes checkUpdate skip exactly one resume.
     */
    private boolean skipUpdateCheck = true;
    /**
     * Starts true so that the first onStart refreshes the theme; onStop sets it again only when
     * the whole app has left the foreground.
     */
    private boolean resumeFromStop = true;
    private boolean returnedFromBackground;
    private NotificationPermissionDialogFragment permissionDialog;
    private NetWorkChangeForVideoReciever networkReceiver;
    private DspInstallReceiver dspInstallReceiver;

    @NonNull
    private FileChooser fileChooser = new FileChooser();

    /**
     * Receives bubble updates from MessageBubbleManager2; only the entry keyed itemPersonal is
     * passed to the personal menu badge, and true is returned whatever the map holds, including
     * when it is empty.
     */
    private MessageBubbleFilter bubbleFilter = new NoOpMessageBubbleListener() {
        @Override
        public boolean hasVisibleBubbles(HashMap<TabType, MessageBubbleModel> bubbleMap) {
            super.hasVisibleBubbles(bubbleMap);
            for (Map.Entry<TabType, MessageBubbleModel> entry : bubbleMap.entrySet()) {
                if (entry.getKey() == TabType.itemPersonal && BoxViewActivity.this.menuBubbleView != null) {
                    BoxViewActivity.this.menuBubbleView.setTabMessageBubbleModel(entry.getValue());
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the timers that are closed later by recordEndTimeOnce in onCreate, when the cover
        // opens, and in onResume.
        CoverManager.getInstance().recordStartTime("boxview_init_to_cover");
        CoverManager.getInstance().recordStartTime("boxview_init_to_cover_show");
        // 记录 BoxViewActivity onCreate 到 onStart 的耗时
        CoverManager.getInstance().recordStartTime("boxview_oncreate_to_start");
        // Every findViewById below depends on this layout; the three top tab bars are taken from
        // it before the toolbar is set up.
        this.setContentView(R.layout.activity_box_view);
        totalView = findViewById(R.id.total_view);
        viewHelper = new ParentFillHelper(totalView);
        // 顶部单 Tab 栏
        newsTabLayout = findViewById(R.id.news_sliding_tab);
        // 顶部视频标题和切换tab栏
        videoTabLayout = findViewById(R.id.video_sliding_tab);
        // 顶部双 Tab 栏（话题 Tab）
        topicTabLayout = findViewById(R.id.topic_sliding_tab);
        EmoticonRefreshTask.startRefresh(this, false);
        // Creates the ShakeController up front, so the tab and focus callbacks that follow all
        // share one instance.
        this.getBoxViewHelper();
        // On Wi-Fi the AR loader starts with a type argument; otherwise it starts with an empty
        // URL. The numbers are passed through unchanged.
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            ArLoadTask.launchWithType(this, 7);
        } else {
            ArLoadTask.launchWithUrl(this, 2, "");
        }
        // Must be created before initToolbar, which posts message 2 on it; a null handler there
        // would crash onCreate.
        this.mainHandler = new MainHandler(this);
        AppSettings2 appSettings = AppSettings2.getInstance(this.getApplicationContext());
        boolean showCover = false;
        int targetTabIndex = -1;
        if (this.getIntent() != null) {
            showCover = this.getIntent().getBooleanExtra("isShowCover", false);
            boolean isThemeMessage = this.getIntent().getBooleanExtra("isThemeMessage", false);
            // A theme-message launch opens the message center at once and asks for tab index 2,
            // unless saved state overrides that below; the toolbar does not exist yet, so the
            // guarded badge calls in handleThemeMessage do nothing.
            if (isThemeMessage) {
                this.handleThemeMessage();
                targetTabIndex = 2;
            }
        }

        int stateReason = 0;
        // After process or activity recreation, onSaveInstanceState stored recyclestate 1 and the
        // last tab index. A non-zero stateReason blocks the cover, and a stored lastItem replaces
        // the theme-message target.
        if (savedInstanceState != null) {
            stateReason = savedInstanceState.getInt("recyclestate", 0);
            targetTabIndex = savedInstanceState.getInt("lastItem", -1);
        }

        // Initialize BoxActivityController
        this.boxActivityController = new BoxActivityController(this);
        boxActivityController.handlePushIntent(this.getIntent());

        // The cover opens only on a fresh start: the intent asks for it, the source flag is 1 or
        // absent, and there is no saved state. Clearing skipUpdateCheck then makes the next
        // onResume skip the update check.
        if (showCover && this.isCoverFromFlag(this.getIntent()) && stateReason == 0) {
            CoverManager.getInstance().recordEndTimeOnce("boxview_init_to_cover", true);
            this.skipUpdateCheck = false;
            BoxActivityController.openCover(this, true);
        }

        // One-time migration: when the traffic pattern index is 1 or 2 and the old-user flag is
        // unset, it turns on traffic saving and push, resets the saved size and sets the flag so
        // that this block never runs again.
        int trafficPattern = AppSettings2.getInstance(this).getTrafficPatternIndex();
        if (!AppSettings2.getInstance(this).hasSetTrafficModeForOldUser() && (trafficPattern == 1 || trafficPattern == 2)) {
            AppSettings2.getInstance(this).setSaveTrafficModel(true);
            PersonalizeSettings.setPushEnabled(this, true);
            AppSettings2.getInstance(this).resetSaveTrafficSize();
            AppSettings2.getInstance(this).markTrafficModeSetForOldUser();
        }

        ImageLoaderHelper.with(this.getApplicationContext());
        FragmentManager fm = this.getSupportFragmentManager();
        this.initToolbar();
        // The fragment is taken from the layout after initToolbar because refreshLocalTab, which
        // runs next, writes the toolbar title.
        this.tabFragment = (TabFragment) fm.findFragmentById(R.id.fragment_tab);

        this.refreshLocalTab(false);

        // An explicit index, from saved state or a theme message, wins; otherwise the fragment
        // picks its tab from stored preferences.
        if (targetTabIndex != -1) {
            this.tabFragment.selectTabByIndex(targetTabIndex);
        } else {
            this.tabFragment.reloadTabFromPrefs(this.getApplicationContext());
        }

        this.ensureThemePresentAttach();
        this.scheduleRefreshMessage();
        this.switchAppSkin();
        // One receiver handles both actions. Registering it with the system and with
        // LocalBroadcastManager lets it get global broadcasts and in-app ones such as
        // sendInteractionRefresh; onDestroy unregisters it from both.
        IntentFilter filter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        filter.addAction("com.zalrito.SYLATO_Phone.locate.result.action");
        filter.setPriority(900);
        this.activityReceiver = new BoxViewActivity.ActivityReceiver(this);
        this.registerReceiver(this.activityReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.activityReceiver, filter);
        SnsUserInfoTask userInfoTask = new SnsUserInfoTask(this);
        userInfoTask.execute();
        PushAttributeMatcher.startPushService(this);
        this.registerInteractionListener();
        // Runs the location check only when a start-location flag is stored, and that method
        // clears the flag again.
        if (AppStyleHelper.hasStartLocation(this.getApplicationContext())) {
            this.checkLocationPermissionAndLoad();
        }

        ActionStatStore.uploadPendingStats(this.getApplicationContext());
        this.needsRestore = true;
        // tryShowNotificationDialog is called on every create, but the permission dialog appears
        // only on the listed ROMs when notifications are disabled and that call returned true.
        boolean isFirstTime = appSettings.tryShowNotificationDialog();

        if ((RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isModelMatchOne()) && !NotificationHelper.notificationsEnabled(this) && isFirstTime) {
            this.showNotificationPermissionDialog();
        }

        ElderModeManager.getInstance().showGuideIfNeeded(this.getSupportFragmentManager());
        // Restores the sub-tab inside the news fragment; onSaveInstanceState writes this key only
        // when the subscribe/hot tab was current, and -1 is passed when it is missing.
        if (savedInstanceState != null) {
            int tabPosition = savedInstanceState.getInt("lastSubTabPosition", -1);
            NewsIntegrationFragment newsFragment = this.tabFragment.getNewsFragment();
            if (newsFragment != null) {
                newsFragment.setRequestedTabIndex(tabPosition);
            }
        }

        (new SignInRemindTask2(this, this.getSupportFragmentManager())).execute();
        boolean hasLoginUid = AppSettings.getInstance(this).hasLoginUid();
        boolean authTokenAbsent = SecurityPrefs.create(this).isAuthTokenAbsent();
        // Fetches an auth token only when a login uid exists and no token is stored, then marks it
        // fetched so later creates skip it.
        if (hasLoginUid && authTokenAbsent) {
            new AuthTokenTask(this, true).execute();
            SecurityPrefs.create(this).markAuthTokenFetched();
        }

        this.registerNetworkReceiver();
        this.registerDspInstallReceiver();
    }

    /**
     * Other screens reach the shared controller through this getter; the field is final and is
     * built with the activity.
     */
    public BoxViewController getBoxViewController() {
        return boxViewController;
    }

    /**
     * Opens a channel picked from a menu, as the box opens its own channels.
     */
    public void selectChannel(ChannelModel channel) {
        boxActivityController.openChannel(channel);
    }

    /**
     * Synchronized lazy getter. After onDestroy nulls the field, a later call builds a new
     * instance.
     */
    private synchronized ShakeController getBoxViewHelper() {
        if (this.boxViewHelper == null) {
            this.boxViewHelper = new ShakeController(this);
        }

        return this.boxViewHelper;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.fileChooser.setActivity(this);
    }

    private void showNotificationPermissionDialog() {
        this.permissionDialog = NotificationPermissionDialogFragment.newInstance();
        this.permissionDialog.show(this.getSupportFragmentManager(), "notification_permission_dialog");
    }

    /**
     * Inflates the action menu and puts custom views on the location, read-message and personal
     * items; the shown click handlers and onMenuItemClick all route through this activity.
     */
    private void initToolbar() {
        this.toolbar = findViewById(R.id.content_toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        toolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbarDivider = findViewById(R.id.box_toolbar_divider);
        toolbar.inflateMenu(R.menu.homepro_action_menu);
        toolbar.setOnMenuItemClickListener(this);
        locationIconView = new LifeLocationIconView(this);
        MenuItemCompat.setActionView(toolbar.getMenu().findItem(R.id.action_location), locationIconView);
        // Message 2 makes MainHandler call updateLocationName(false), so the city label is filled
        // after this setup returns without showing a failure toast.
        mainHandler.sendEmptyMessage(2);
        locationIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxViewActivity.this.openLifeCategory();
            }
        });
        this.topicMessageBadge = new TopicMessageBadge(this);
        MenuItemCompat.setActionView(toolbar.getMenu().findItem(R.id.action_read_message), topicMessageBadge);
        topicMessageBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the discussion interaction bubble as shown and read before the message
                // center opens, so the badge state is cleared first.
                BoxViewActivity.this.clearInteractionBubble();
                BoxViewActivity.this.topicMessageBadge.setMessageCount(-1);
                BoxViewActivity.this.openMessageCenter();
            }
        });
        this.initPersonalBubble();
    }

    /**
     * Location changes refresh the city label and may show a failure notice; a title update is
     * stored in tabTitle and applied only when it is non-empty.
     */
    public void onEventMainThread(TabChangeEvent event) {
        if (event.type == TabChangeEvent.ChangeType.isIBSLocationChanged) {
            this.updateLocationName(true);
        }
        else if (event.type == TabChangeEvent.ChangeType.isUpdateTabTitle) {
            this.tabTitle = event.getText();
            if (!TextUtils.isEmpty(this.tabTitle)) {
                this.toolbar.setTitle(this.tabTitle);
            }
        }
    }

    /**
     * The event's count carries a menu item id posted by onMenuItemClick: the personal id opens
     * the personal center, and the subscribe id opens the channel list and records the
     * search-click statistics.
     */
    public void onEventMainThread(CountEvent event) {
        if (event.count == R.id.action_personal) {
            this.startActivity(PersonalCenterActivity.createIntent(this));
            ActivityTransitions.applyPushLeftIn(this);
        }
        else if (event.count == R.id.action_subscribe) {
            if (this.boxActivityController != null) {
                this.boxActivityController.openChannelList();
                //订阅页面搜索按钮点击统计
                AnalyticsManager.getInstance().trackEvent(this, "SearchButtonClick", "SearchButtonClick");
            }
            EventStatHelper.recordEvent(this, "SearchClick");
        }
    }

    public void onEventMainThread(PayloadEvent event) {
        if (event.type == PayloadEvent.EventType.isSetPersonalTabMessageShown && this.menuBubbleView != null) {
            this.menuBubbleView.removeBubble();
        }
    }

    /**
     * The write item is shown only when the event has an image flag and the topic tab is current;
     * every other case hides it.
     */
    public void onEventMainThread(MediaFlagsEvent event) {
        if (this.toolbar != null) {
            if (event.hasImage && this.tabFragment != null && this.tabFragment.getCurrentTab() == TabType.itemTopic) {
                this.toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(true);
            } else {
                this.toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(false);
            }
        }

    }

    /**
     * An enabled flag refreshes the weather city and triggers the ad task. In every case the
     * stored life city name, when present, goes to the location label and a city-changed event is
     * posted, and the local tab item is removed.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event != null && event.enabled) {
            this.refreshWeatherCity(false);
            AdScheduleTask.triggerAdTask(this, 3);
        }

        String currentIBSCityCode = (new CityInfoStore(this)).getCityName(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(currentIBSCityCode)) {
            if (this.locationIconView != null) {
                this.locationIconView.setCityName(currentIBSCityCode);
            }

            EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.ChangeType.isCityChanged));
        }

        this.tabFragment.removeLocalTabItem();
    }

    /**
     * Uploads pending action stats and cached page views only when a network is connected;
     * otherwise the event is ignored and the data stays cached.
     */
    public void onEventMainThread(ReloadEvent event) {
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            ActionStatStore.uploadPendingStats(this.getApplicationContext());
            PvCacheManager.flushCachedPv(this.getApplicationContext());
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        super.onEventMainThread(event);
        if (this.themeHelper != null) {
            // Passes false to refreshTheme here, while skin and theme events pass true, and then
            // schedules a status bar update.
            this.themeHelper.refreshTheme(this, false);
            this.themeHelper.scheduleStatusBarUpdate(this);
            CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from SwitchSkinEvent");
        }
    }

    public void onThemeUpdated() {
        this.setupStatusBarColor();
    }

    /**
     * Ends the splash reveal by releasing the loading lock, clearing the full-screen flag and
     * reloading the tab from preferences.
     */
    @Override
    public void onRevealFinished() {
        LoadingStateManager.getInstance().adjustLock(false);
        this.setFullScreen(false);
        this.tabFragment.reloadTabFromPrefs(this);
    }

    public void initThemeHelper() {
        if (this.themeHelper == null) {
            this.themeHelper = new BoxViewThemeHelper();
        }

    }

    /**
     * Creates the theme helper if needed and binds this activity only once, so a repeated call
     * does not bind twice.
     */
    @Override
    public void ensureThemePresentAttach() {
        this.initThemeHelper();
        if (!this.themeHelper.isAttached()) {
            this.themeHelper.bindActivity(this);
        }

    }

    /**
     * switchAppSkin already calls refreshTheme(this, true) when a helper exists, so a theme event
     * refreshes twice, after ImageHelper prepares the theme.
     */
    @Override
    public void onEventMainThread(ThemeLabel event) {
        ImageHelper.prepareTheme(this, this, this.themeHelper);
        this.switchAppSkin();
        this.themeHelper.refreshTheme(this, true);
        CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from ThemeUpdateEvent");
    }

    /**
     * Each view is null-checked, so calls before the views are built or after onDestroy has
     * cleared them only skip those views.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (this.totalView != null) {
            this.totalView.setBackgroundColor(ThemeColors.mainBackgroundColor);
        }

        this.updateEditBackground();
        if (this.topicMessageBadge != null) {
            this.topicMessageBadge.applyBadgeStyle();
        }

        if (this.menuBubbleView != null) {
            this.menuBubbleView.applyTheme();
        }

        if (this.locationIconView != null) {
            this.locationIconView.updateTheme();
        }

        if (this.themeHelper != null) {
            CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from switchAppSkin");
            this.themeHelper.refreshTheme(this, true);
        }

    }

    /**
     * Resets the toolbar to a blank state first: all tab bars hidden, no title, a placeholder logo
     * and every menu item hidden. Each case then turns on only what its tab needs, so no item
     * stays visible from the previous tab. Nothing happens while toolbar is null.
     */
    public void switchTab(TabType tabType) {
        if (this.toolbar != null) {
            // 重置所有 Tab 栏可见性
            if (this.newsTabLayout != null) {
                this.newsTabLayout.setVisibility(View.GONE);
            }
            if (this.videoTabLayout != null) {
                this.videoTabLayout.setVisibility(View.GONE);
            }
            if (this.topicTabLayout != null) {
                this.topicTabLayout.setVisibility(View.GONE);
            }
            this.toolbar.setTitle((CharSequence) null);
            this.toolbar.setLogo(R.drawable.translusent_bg);
            this.toolbar.getMenu().findItem(R.id.action_subscribe).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_preference).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_more_topic).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_read_message).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_location).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_personal).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_hotdaily_reset).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_hotdaily_refresh).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_hotdaily_udid_uid).setVisible(false);
            this.toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(false);
            switch (tabType) {
                case itemSubAndHot:
                    // 订阅热门 Tab：显示顶部单 Tab 栏
                    if (ElderModeManager.getInstance().isEnabled()) {
                        this.topicTabLayout.setVisibility(View.GONE);
                        this.toolbar.setVisibility(View.GONE);
                        break;
                    }
                    this.toolbar.setVisibility(View.VISIBLE);
                    if (this.newsTabLayout != null) {
                        this.newsTabLayout.setVisibility(View.VISIBLE);
                    }
                    this.toolbar.setTitleVisibility(View.GONE);
                    // Re-selects shake content with the current window focus and loads interaction
                    // data, whose callback selects it again once the shake list arrives.
                    this.getBoxViewHelper().selectShakeInfo(this.tabFragment, this.hasWindowFocus());
                    this.loadInteraction();
                    this.toolbar.getMenu().findItem(R.id.action_subscribe).setVisible(true);
                    break;
                case itemLocal:
                    // 本地 Tab：显示标题文本
                    this.toolbar.setTitleVisibility(View.VISIBLE);
                    this.toolbar.setTitle(this.localTabTitle());
                    this.toolbar.getMenu().findItem(R.id.action_subscribe).setVisible(true);
                    // Stops shaking when LoadingStateManager reports paused; the subscribe/hot
                    // case never stops it here.
                    if (LoadingStateManager.getInstance().getPaused()) {
                        this.getBoxViewHelper().stopShake();
                    }
                    break;
                case itemVideo:
                    // 视频 Tab：调用 refreshVideoTitle() 动态更新标题和视频 Tab 栏
                    this.refreshVideoTitle();
                    if (LoadingStateManager.getInstance().getPaused()) {
                        this.getBoxViewHelper().stopShake();
                    }
                    break;
                case itemTopic:
                case itemPersonal:
                    // 话题/我的 Tab：显示顶部 Tab 栏（话题） 或 Toolbar 标题（我的）
                    if (ElderModeManager.getInstance().isEnabled()) {
                        this.topicTabLayout.setVisibility(View.GONE);
                        this.toolbar.setVisibility(View.GONE);
                        break;
                    }
                    this.toolbar.setVisibility(View.VISIBLE);
                    if (tabType == TabType.itemTopic && this.topicTabLayout != null) {
                        // 话题 Tab：显示顶部 Tab 栏（写话题按钮由 MediaFlagsEvent 控制）
                        this.topicTabLayout.setVisibility(View.VISIBLE);
                        this.toolbar.setTitleVisibility(View.GONE);
                    }
                    if (tabType == TabType.itemPersonal) {
                        // 我的 Tab：Toolbar 显示 Tab 标题
                        this.toolbar.setTitleVisibility(View.VISIBLE);
                        this.toolbar.setTitle(TabType.getTitle(this, tabType));
                    }
                    // Posts a MediaFlagsEvent that this activity also handles, so the topic write
                    // item is shown or hidden by that handler, not by this switch.
                    EventBus.getDefault().post(new MediaFlagsEvent(false, true));
                    if (LoadingStateManager.getInstance().getPaused()) {
                        this.getBoxViewHelper().stopShake();
                    }
                    break;
                case itemDiscover:
                    // 发现 Tab：显示"发现"标题
                    this.toolbar.setTitleVisibility(View.VISIBLE);
                    this.toolbar.setTitle(R.string.discover_tab_toolbar_title);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs only on the video tab or before the fragment exists. Example: 0 video tabs gives the
     * video tab's default title and no bar; 1 tab gives that tab's text and no bar; 3 tabs shows
     * the bar with a null toolbar title.
     */
    public void refreshVideoTitle() {
        if (this.tabFragment == null || this.tabFragment.getCurrentTab() == TabType.itemVideo) {
            if (this.videoTabLayout != null) {
                int tabCount = this.videoTabLayout.getTabCount();
                this.videoTabLayout.setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
                if (this.toolbar != null) {
                    CharSequence tabTitle = null;
                    if (tabCount == 0) {
                        tabTitle = TabType.getTitle(this, TabType.itemVideo);
                    } else if (tabCount == 1) {
                        tabTitle = this.videoTabLayout.getTab(0).getText();
                    }

                    this.toolbar.setTitle(tabTitle);

                    this.toolbar.setTitleVisibility(0);
                }
            }

        }
    }

    /**
     * The flag only sets the task's notify option; isSettings is true after the user picks or
     * saves a city and false for background refreshes.
     */
    public void refreshWeatherCity(boolean isSettings) {
        AppStyleTask task = new AppStyleTask(this.getApplicationContext());
        task.setShouldNotify(isSettings);
        task.execute();
    }

    /**
     * Clears the stored start-location flag, then compares the saved global city with the current
     * location. A cached locate result is used when it has a name, with that name also as the
     * short city; otherwise WeatherCityTask resolves one and a null result is ignored.
     */
    private void checkLocationPermissionAndLoad() {
        if (isForeground) {
            AppStyleHelper.setStartHasLocation(this.getApplicationContext(), false);
            String globalCityName = (new CityInfoStore(this.getApplicationContext())).getCityName(CityInfoStore.CityType.isGlobal);
            String localCityName = LocatePrefs.getInstance(this.getApplicationContext()).getCityName();
            if (!TextUtils.isEmpty(localCityName)) {
                this.checkLocationChanged(globalCityName, localCityName, localCityName, LocatePrefs.getInstance(this.getApplicationContext()).getProvinceName());
            } else {
                this.weatherCityTask = new WeatherCityTask(this.getApplicationContext());
                this.weatherCityTask.setCallback(new WeatherCityTask.WeatherCityCallback() {
                    @Override
                    public void onCityResult(WeatherCityModel weatherCityModel) {
                        if (weatherCityModel != null) {
                            BoxViewActivity.this.checkLocationChanged(globalCityName, weatherCityModel.getName(), weatherCityModel.getCity(), weatherCityModel.getProvince());
                        }
                    }
                });
                this.weatherCityTask.execute();
            }
        }
    }

    /**
     * Does nothing unless new-city tips are on. With no saved global city the current city is
     * saved and the weather refreshed without asking; a different city shows the dialog only when
     * isCityChanged also agrees.
     */
    private void checkLocationChanged(String globalCity, String currentCity, String currentShortCity, String currentProvinceName) {
        if (AppStyleHelper.needNewCityTip(this.getApplicationContext())) {
            if (TextUtils.isEmpty(globalCity)) {
                AppStyleHelper.saveWeatherLocation(this.getApplicationContext(), currentCity, currentShortCity, currentProvinceName);
                this.refreshWeatherCity(true);
            } else if (!TextUtils.equals(globalCity, currentCity) && AppStyleHelper.isCityChanged(this.getApplicationContext(), currentCity)) {
                this.showLocationChangedDialog(globalCity, currentCity, currentShortCity, currentProvinceName);
            }
        }
    }

    /**
     * Any dialog already showing is dismissed first, so at most one stays open. It cannot be
     * cancelled, so the user must pick one of the four rows.
     */
    private void showLocationChangedDialog(String preLocationCity, final String curLocationCity, final String curCityShortName, final String curProvinceName) {
        if (this.locationDialog != null && this.locationDialog.isShowing()) {
            this.locationDialog.dismiss();
            this.locationDialog = null;
        }

        AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        adBuilder.setCancelable(false);
        TextView tv = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.alertdialog_title_textview, (ViewGroup)null, false);
        tv.setText(R.string.localtab_location_changed_title);
        adBuilder.setCustomTitle(tv);
        // The row order matters: the click switch below maps index 0 to the current city, 1 to the
        // previous city, 2 to another city and 3 to no more tips.
        String[] CHOICES = new String[]{this.getResources().getString(R.string.localtab_location_changed_targetcity, new Object[]{" “" + curLocationCity + "”"}), this.getResources().getString(R.string.localtab_location_changed_precity, new Object[]{" “" + preLocationCity + "”"}), this.getResources().getString(R.string.localtab_location_changed_selectother), this.getResources().getString(R.string.localtab_location_changed_notip)};
        AppStyleHelperAdapter appStyleAdapter = new AppStyleHelperAdapter(this.getApplicationContext(), CHOICES);
        adBuilder.setAdapter(appStyleAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        AppStyleHelper.clearTargetCityKey(BoxViewActivity.this.getApplicationContext());
                        AppStyleHelper.saveWeatherLocation(BoxViewActivity.this.getApplicationContext(), curLocationCity, curCityShortName, curProvinceName);
                        BoxViewActivity.this.refreshWeatherCity(true);
                        break;
                    case 1:
                        // Keeping the previous city stores the current city as the target key,
                        // which is passed to later isCityChanged checks.
                        AppStyleHelper.setTargetCityKey(BoxViewActivity.this.getApplicationContext(), curLocationCity);
                        break;
                    case 2:
                        BoxViewActivity.this.startActivity(WeatherActivity.createIntent(BoxViewActivity.this, CityInfoStore.CityType.isGlobal.code, false));
                        break;
                    case 3:
                        AppStyleHelper.setNewCityTip(BoxViewActivity.this.getApplicationContext(), false);
                }

            }
        });
        this.locationDialog = adBuilder.create();
        // The width is set on the window after create and before show, using a fixed dimension;
        // the height wraps the rows.
        this.locationDialog.getWindow().setLayout(this.getResources().getDimensionPixelSize(R.dimen.localtab_changed_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.locationDialog.show();
    }

    /**
     * The task reports through InteractionCallback, which stores the shake list and re-selects
     * shake content.
     */
    private void loadInteraction() {
        (new InteractionLoadTask(this, new BoxViewActivity.InteractionCallback())).execute();
    }

    public void onEventMainThread(ReadyEvent event) {
        if (event != null) {
            this.refreshLocalTab(event.ready);
        }

    }

    /**
     * Shows or hides the local tab according to whether a channel is configured; when the local
     * tab is current its title is rewritten, and the subscription title is applied after that.
     */
    public void refreshLocalTab(boolean refresh) {
        boolean hasOfflineChannel = AppStyleHelper.hasChannelConfigured(this.getApplicationContext());
        if (this.tabFragment != null) {
            this.tabFragment.showLocalTab(hasOfflineChannel, refresh);
            if (this.tabFragment.getCurrentTab() == TabType.itemLocal) {
                this.toolbar.setTitle(this.localTabTitle());
            }

            this.applySubscriptionTitle(AppStyleHelper.getSubscriptionTitle(this.getApplicationContext()));
        }
    }

    /**
     * Falls back to the tab type's default title when no toolbar title is stored, so an empty
     * string never becomes the title.
     */
    private String localTabTitle() {
        String title = AppStyleHelper.getToolbarTitle(this.getApplicationContext());
        if (TextUtils.isEmpty(title)) {
            return TabType.getTitle(this, TabType.itemLocal);
        }
        return title;
    }

    @Override
    public void onLoadingFinished() {
    }

    public void onClickBar(View view) {
    }

    public void onTabChanged(TabType tabType) {
    }

    /**
     * Shaking starts on focus gain only when shake info exists and the subscribe/hot tab is
     * current; losing focus always stops it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (this.getBoxViewHelper().getShakeInfo() != null) {
                if (TabType.itemSubAndHot.equals(this.tabFragment.getCurrentTab())) {
                    this.getBoxViewHelper().startShake(this.tabFragment);
                }
            }
        } else {
            this.getBoxViewHelper().stopShake();
        }

    }

    /**
     * Changes the toolbar only on the subscribe/hot tab. No title and no icon gives the default
     * title; a title without an icon shows the text; an icon shows the logo with a single-space
     * title, and the title text is not shown.
     */
    private void updateTitleLogo(String subscriptionTitle, Bitmap icon) {
        if (TabType.itemSubAndHot.equals(this.tabFragment.getCurrentTab())) {
            if (TextUtils.isEmpty(subscriptionTitle) && icon == null) {
                this.toolbar.setTitle(R.string.tab_boxview_title);
                this.toolbar.setLogo(R.drawable.translusent_bg);
            } else if (!TextUtils.isEmpty(subscriptionTitle) && icon == null) {
                this.toolbar.setTitle(subscriptionTitle);
                this.toolbar.setLogo(R.drawable.translusent_bg);
            } else if (icon != null) {
                BitmapDrawable iconDrawable;
                // In night mode the icon passes through BitmapUtils.lightenBitmap before it is
                // wrapped; day mode wraps the bitmap as it is.
                if (PersonalizeSettings.isNightMode(this)) {
                    icon = BitmapUtils.lightenBitmap(icon);
                    iconDrawable = new BitmapDrawable(this.getResources(), icon);
                } else {
                    iconDrawable = new BitmapDrawable(this.getResources(), icon);
                }

                this.toolbar.setLogo(iconDrawable);
                this.toolbar.setTitle(" ");
            }

        }
    }

    /**
     * Does nothing for a null model or title info. When hidden equals "Y" a ClearEvent is posted
     * and the title is used; with show_icon "Y" and an icon URL the icon loads; every other case
     * falls back to text or to the default title.
     */
    private void applySubscriptionTitle(SubscriptionInfoModel model) {
        if (model != null && model.getTitle_info() != null) {
            TitleInfoModel titleInfoModel = model.getTitle_info();
            final String subscriptionTitle = titleInfoModel.getTitle();
            boolean isShowTitle = "Y".equals(titleInfoModel.getHidden());
            boolean hasIcon = "Y".equals(titleInfoModel.getShow_icon());
            if (isShowTitle) {
                EventBus.getDefault().post(new ClearEvent());
            }

            final String titleIconUrl = titleInfoModel.getIcon_url();
            if (isShowTitle) {
                if (hasIcon) {
                    if (TextUtils.isEmpty(titleIconUrl)) {
                        this.updateTitleLogo(subscriptionTitle, (Bitmap)null);
                    } else {
                        this.loadTitleIcon(subscriptionTitle, titleIconUrl);
                    }
                } else {
                    this.updateTitleLogo(subscriptionTitle, (Bitmap)null);
                }
            } else {
                this.updateTitleLogo((String)null, (Bitmap)null);
            }

        }
    }

    /**
     * Loads the icon as a bitmap through Glide; success passes it to updateTitleLogo, and failure
     * falls back to the title with no icon.
     */
    private void loadTitleIcon(final String subscriptionTitle, String titleIconUrl) {
        GlideProvider.with(this).asBitmap().load(titleIconUrl).into(new NoOpTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                this.showBitmap((Bitmap)resource, transition);
            }

            public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                BoxViewActivity.this.updateTitleLogo(subscriptionTitle, bitmap);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                BoxViewActivity.this.updateTitleLogo(subscriptionTitle, (Bitmap)null);
            }
        });
    }

    /**
     * Schedules message 111 for 60000 ms later, which MainHandler turns into a cache-clean start;
     * it is skipped while the download service runs.
     */
    private void scheduleRefreshMessage() {
        if (!SystemUtils2.isDownloadServiceRunning(this)) {
            this.mainHandler.sendEmptyMessageDelayed(111, 60000L);
        }

    }

    /**
     * Checks the cache size only while the personal tab is current and the fragment, controller
     * and snapshot are all present.
     */
    public void onEventMainThread(CacheSnapshot cacheSnapshot) {
        if (this.tabFragment != null && this.boxActivityController != null && cacheSnapshot != null) {
            if (!TabType.itemPersonal.equals(this.tabFragment.getCurrentTab())) {
                return;
            }

            this.boxActivityController.checkCacheSize(cacheSnapshot.getTimestamp());
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Level 20 is TRIM_MEMORY_UI_HIDDEN. It records the level for onRestart, frees the tab
        // fragment's memory, clears the image memory cache and requests a GC on Samsung or Flyme
        // ROMs.
        if (level == 20) {
            this.recycleState = level;
            if (this.tabFragment != null) {
                this.needsRestore = true;
                this.tabFragment.freeMemory();
            }

            ImageLoaderHelper.clearMemoryCache();
            if (RomUtils.isSamsung() || RomUtils.isFlyme()) {
                System.gc();
            }
        }

    }

    /**
     * Writes recyclestate 1 so that onCreate sees a restore and skips the cover, plus the tab
     * index, and the news sub-tab only when the subscribe/hot tab was current; all are written
     * before super saves the fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("recyclestate", 1);
            if (this.tabFragment != null) {
                int i = this.tabFragment.getCurrentTabIndex();
                outState.putInt("lastItem", i);
                if (i == TabType.itemSubAndHot.ordinal()) {
                    NewsIntegrationFragment newsFragment = this.tabFragment.getNewsFragment();
                    if (newsFragment != null) {
                        outState.putInt("lastSubTabPosition", newsFragment.getCurrentTabIndex());
                    }
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Skips once after the cover opened, then runs AppUpdateTask at most once per activity,
     * because updateTask stays set until onDestroy cancels it.
     */
    private void checkUpdate() {
        if (!this.skipUpdateCheck) {
            this.skipUpdateCheck = true;
        } else {
            if (this.updateTask == null) {
                this.updateTask = new AppUpdateTask(this);
                this.updateTask.execute(new String[0]);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.checkUpdate();
        LaunchPreferences.getInstance(this).isPrivateDialogStrChanged();
        LaunchPreferences.getInstance(this).hasSelectPermission();
        if (AppStyleHelper.isRefreshDue(this)) {
            this.refreshWeatherCity(false);
        }

        mHomeKeyPressed = false;
        if (this.themeHelper != null) {
            this.themeHelper.scheduleStatusBarUpdate(this);
        }

        // Closes the launch timers; the once variant records only the first end, so later resumes
        // do not change them.
        CoverManager.getInstance().recordEndTimeOnce("cold_launch_to_boxview_show", true);
        CoverManager.getInstance().recordEndTimeOnce("boxview_oncreate_to_start", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the loading state's paused flag to false and stops shaking; in full-screen mode the
        // fragment restarts its video tab.
        LoadingStateManager.getInstance().setPaused(false);
        this.getBoxViewHelper().stopShake();
        if (this.isFullScreenMode()) {
            this.tabFragment.restartVideoTab();
        }

        EmotionPreferences.getInstance(this).persistResult();
    }

    /**
     * A theme-message intent opens the message center; any other intent goes to the controller's
     * push handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("isThemeMessage", false)) {
            this.handleThemeMessage();
        } else if (this.boxActivityController != null) {
            this.boxActivityController.handlePushIntent(intent);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posts stack and page events with the value 5 here and in onDestroy; the values are
        // passed through unchanged.
        EventBus.getDefault().post(new StackItemState(false, 5));
    }

    @Override
    protected void onDestroy() {
        // Releases the file chooser, clears the foreground flag and removes the bubble listener
        // before the other cleanup.
        super.onDestroy();
        this.fileChooser.release();
        isForeground = false;
        this.unregisterInteractionListener();
        EventBus.getDefault().post(new PageIndex(5));
        if (this.themeHelper != null) {
            this.themeHelper.detach();
        }

        if (this.boxViewHelper != null) {
            this.boxViewHelper.release();
            this.boxViewHelper = null;
        }

        if (this.updateTask != null) {
            this.updateTask.cancel();
            this.updateTask.cancel(true);
            this.updateTask = null;
        }

        (AppSettings2.getInstance(this)).setNewUser(false);
        // Removes every message code that MainHandler handles, and mainHandler is nulled below, so
        // any late message fails MainHandler's null check.
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(111);
            this.mainHandler.removeMessages(2);
            this.mainHandler.removeMessages(3);
        }

        ImageLoaderHelper.clearMemoryCache();
        // Unregisters from both the system and LocalBroadcastManager, matching the two
        // registrations in onCreate.
        if (this.activityReceiver != null) {
            this.unregisterReceiver(this.activityReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.activityReceiver);
            this.activityReceiver = null;
        }

        if (this.topicMessageBadge != null) {
            this.topicMessageBadge.destroyDrawingCache();
        }
        if (this.newsTabLayout != null) {
            this.newsTabLayout.clearTabs();
            this.newsTabLayout.removeAllViews();
        }

        if (this.videoTabLayout != null) {
            this.videoTabLayout.clearTabs();
            this.videoTabLayout.removeAllViews();
        }
        if (this.topicTabLayout != null) {
            this.topicTabLayout.clearTabs();
            this.topicTabLayout.removeAllViews();
        }
        if (this.toolbar != null) {
            this.toolbar.destroyDrawingCache();
        }

        if (this.titleLogo != null) {
            this.titleLogo.recycle();
            this.titleLogo = null;
        }

        if (this.loadingPopup != null) {
            this.loadingPopup.setListener(null);
            this.loadingPopup.dismiss();
            this.loadingPopup = null;
        }

        if (this.locationIconView != null) {
            this.locationIconView.destroyDrawingCache();
        }

        // Drops the callback before cancelling, so a finished city lookup cannot call back into
        // this activity.
        if (this.weatherCityTask != null) {
            this.weatherCityTask.setCallback((WeatherCityTask.WeatherCityCallback)null);
            this.weatherCityTask.cancel(true);
            this.weatherCityTask = null;
        }

        this.mainHandler = null;
        this.tabTitle = null;
        this.locationIconView = null;
        this.topicMessageBadge = null;
        this.toolbar = null;
        this.boxActivityController = null;
        this.tabFragment = null;
        // Set only by the exit branch of onBackPressed; the flag is cleared and then the current
        // process is killed.
        if (this.exitRequested) {
            this.exitRequested = false;
            Process.killProcess(Process.myPid());
        }

        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
        }
        this.unregisterNetworkReceiver();
        this.unregisterDspInstallReceiver();
        AdTaskRegistry.clearAll();
    }

    /**
     * A missing extra reads as 1 and counts as a cover launch; any other stored value returns
     * false, and so does a null intent.
     */
    private boolean isCoverFromFlag(Intent intent) {
        boolean rlt = false;
        if (intent == null) {
            return false;
        }
        int flag = intent.getIntExtra("where_are_cover_from_flag", 1);
        if (flag == 1) {
            rlt = true;
        }
        return rlt;
    }

    /**
     * Edit mode here means the loading popup exists and is showing; onBackPressed uses this to
     * close it.
     */
    boolean isEditMode() {
        return this.loadingPopup != null && this.loadingPopup.isShowing();
    }

    protected void dismissLocationDialog() {
        if (this.loadingPopup != null) {
            this.loadingPopup.dismiss();
            this.loadingPopup = null;
        }
    }

    /**
     * QR scan results are handled first and, when consumed, go nowhere else; all other results go
     * to super and then to dispatchActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!QrScanResultHandler.handleScanResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            this.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The file chooser can consume a result outright; otherwise both the controller and the tab
     * fragment receive it, and result code 1 with a non-empty "pk" extra adds that channel from
     * the cached list as a block.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.fileChooser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (this.boxActivityController != null) {
            this.boxActivityController.onActivityResult(requestCode, resultCode, data);
        }
        if (this.tabFragment != null) {
            this.tabFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == 1) {
            if (data == null) {
                return;
            }
            String channelPK = data.getStringExtra("pk");
            if (TextUtils.isEmpty(channelPK)) {
                return;
            }
            AppGetChannelListResult cacheChannelListResult = ChannelListCache.getInstance().getResult();
            if (cacheChannelListResult != null) {
                ChannelModel channelModel = cacheChannelListResult.getModelByPk(channelPK);
                BlockManager.getInstance().addBlock(this.getApplicationContext(), "hand_add", new AppGetBlockResult(channelModel));
            }
        }

    }

    /**
     * Back press has four outcomes in order: leave full screen by restarting the video, close the
     * edit popup, exit when the fragment agrees, or do nothing.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullScreenMode()) {
            this.tabFragment.restartCurrentVideo();
        } else if (this.isEditMode()) {
            if (this.boxActivityController != null) {
                this.boxActivityController.release();
            }
            this.dismissLocationDialog();
        } else if (this.tabFragment.handleBackPress()) {
            // Exiting sets exitRequested before super finishes the activity, so onDestroy later
            // kills the process; exitApp clears the message, video, comment and ad state.
            this.exitRequested = true;
            //退出统计
            AnalyticsManager.getInstance().trackEvent(this, "DoubleExit", "DoubleExit");
            super.onBackPressed();
            this.exitApp();
        }
    }

    private void exitApp() {
        AppSettings.getInstance(this.getApplicationContext()).saveNeedMessagePull(true);
        BubbleNotifier.getInstance().clearNotification(this.getApplicationContext());
        ArticleVideoPlayController.setPlayMode(-1);
        CommentRestorer.getInstance().clear();
        AdBlockManager.getInstance().clear();
        AdCache.getInstance().clearAll();
    }

    /**
     * Turns a menu click into a CountEvent carrying the item id, handled by
     * onEventMainThread(CountEvent); clicks are ignored but still consumed during edit mode.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (this.subEditParent == null) {
            EventBus.getDefault().post(new CountEvent(item.getItemId()));
        }

        return true;
    }

    /**
     * Called by ActivityReceiver for the settings action; it runs only while in the foreground,
     * re-runs switchTab for the current tab, checks the discussion tab and reloads the SNS user.
     */
    private void onSubscribeChanged() {
        if (!isForeground) {
            return;
        }
        if (this.toolbar != null) {
            // 按当前 Tab 更新 Toolbar 和 Tab 栏可见性
            this.switchTab(this.tabFragment.getCurrentTab());
        }
        if (this.tabFragment != null) {
            this.tabFragment.checkDiscussionTab();
        }
        (new SnsUserInfoTask(this)).execute();
    }

    private void openLifeCategory() {
        this.startActivity(new Intent(this, LifeCategoryActivity.class));
        ActivityTransitions.applyPushLeftIn(this);
    }

    /**
     * Shows the stored life city; with none and a failure request, it shows the fail text and a
     * toast only while the notice flag is set, then clears the flag so the toast appears once.
     */
    private void updateLocationName(boolean isNeedShowFailed) {
        if (this.locationIconView != null) {
            String currentIBSCityCode = (new CityInfoStore(this)).getCityName(CityInfoStore.CityType.isLife);
            if (!TextUtils.isEmpty(currentIBSCityCode)) {
                this.locationIconView.setCityName(currentIBSCityCode);
            } else if (isNeedShowFailed) {
                this.locationIconView.setCityName(this.getString(R.string.location_fail));
                if (!AppSettings2.getInstance(this).isLocationErrorNoticeNeeded()) {
                    return;
                }

                DialogUtils.showToastResId(R.string.location_error_notice, Gravity.BOTTOM, this);
                AppSettings2.getInstance(this).setLocationErrorNotice(false);
            }

        }
    }

    /**
     * Replaces the personal menu item with a badge view; a click during edit mode is ignored,
     * otherwise the bubble is removed and the personal center opens.
     */
    private void initPersonalBubble() {
        this.menuBubbleView = new ToolbarMenuItemBubbleView(this, (AttributeSet) null);
        MenuItemCompat.setActionView(this.toolbar.getMenu().findItem(R.id.action_personal), this.menuBubbleView);
        this.menuBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BoxViewActivity.this.subEditParent == null) {
                    BoxViewActivity.this.menuBubbleView.removeBubble();
                    Intent intent = PersonalCenterActivity.createIntent(BoxViewActivity.this);
                    BoxViewActivity.this.startActivity(intent);
                    ActivityTransitions.applyPushLeftIn(BoxViewActivity.this);
                }
            }
        });
    }

    private void registerInteractionListener() {
        MessageBubbleManager2.getInstance(this).addListener(bubbleFilter);
    }

    /**
     * Removes the same filter instance that onCreate added and then nulls the field, so this
     * should run only once per activity.
     */
    private void unregisterInteractionListener() {
        MessageBubbleFilter boxViewActivity = this.bubbleFilter;
        MessageBubbleManager2.getInstance(this).removeListener(boxViewActivity);
        this.bubbleFilter = null;
    }

    /**
     * Sends the settings action locally with flag 3; this activity's own ActivityReceiver also
     * hears it and runs onSubscribeChanged.
     */
    public void sendInteractionRefresh() {
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Works only with a network: clears the interaction and personal bubbles, then opens the
     * message center; offline the request is dropped.
     */
    private void handleThemeMessage() {
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            this.clearInteractionBubble();
            if (this.menuBubbleView != null) {
                this.menuBubbleView.removeBubble();
            }

            this.openMessageCenter();
        }

    }

    private void openMessageCenter() {
        this.startActivity(PersonalMessageCenterActivity.createIntent(this, this.getString(R.string.personal_center_message_center)));
        ActivityTransitions.applyPushLeftIn(this);
    }

    private void clearInteractionBubble() {
        MessageBubbleManager2.getInstance(this).markShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(this).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.log("Box 1 in onRequestPermissionsResult requestCode: " + requestCode);

        // Reads and clears the shared flag; when it was true the result is neither saved nor
        // dispatched, and the reset lets the next result through.
        boolean handled = LocationPermissionHelper.permissionResultReceived.getAndSet(false);
        if (handled) {
            return;
        }
        LocationPermissionHelper.log("Box 2 in onRequestPermissionsResult requestCode: " + requestCode);
        PermissionHelper.saveGrantResults(this, permissions, grantResults);
        this.handlePermissionResult(permissions, grantResults);
        this.fileChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Skips arrays that are null or of different lengths. A fine-location entry is always reported
     * to analytics, and a result of 0, PERMISSION_GRANTED, forces a new locate.
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null && grantResults.length == permissions.length) {
            for(int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                    AnalyticsManager.getInstance().trackEvent(this, "BoxLocationPermissResult", grantResults[i] + "");
                    if (grantResults[i] == 0) {
                        LocatePrefs.getInstance(this.getApplicationContext()).locateForced();
                    }
                }
            }

        }
    }

    /**
     * Enabling sets a themed background, shows the edit bar, wires all three of its click targets
     * to one listener and suppresses shaking; disabling animates the bar out and resumes shaking.
     * The news fragment is hidden exactly while editing.
     */
    public void setEditMode(boolean enable, View.OnClickListener deleteChannelListener) {
        View content = this.findViewById(R.id.total_view);
        if (enable) {
            BoxViewStyle boxViewStyle = new BoxViewStyle(this);
            content.setBackgroundResource(boxViewStyle.articleItemColor);
            this.subEditParent = this.findViewById(R.id.box_sub_edit_parent);
            // The bar lives in a ViewStub, so the parent is missing until the first inflate; later
            // calls find the inflated view directly.
            if (this.subEditParent == null) {
                ViewStub viewStub = this.findViewById(R.id.box_frament_subedit_vs);
                viewStub.inflate();
                this.subEditParent = this.findViewById(R.id.box_sub_edit_parent);
            }

            this.subEditParent.setVisibility(View.VISIBLE);
            this.subEditParent.setOnClickListener(deleteChannelListener);
            this.subEditParent.findViewById(R.id.box_sub_edit_delete_ll).setOnClickListener(deleteChannelListener);
            this.subEditParent.findViewById(R.id.box_sub_edit_cancel_ll).setOnClickListener(deleteChannelListener);
            this.animateEditBar(true);
            this.getBoxViewHelper().setSuppressed(true);
            this.getBoxViewHelper().stopShake();
        } else {
            this.animateEditBar(false);
            content.setBackgroundResource(R.color.transparent);
            this.getBoxViewHelper().startShake(this.tabFragment);
            this.getBoxViewHelper().setSuppressed(false);
        }
        this.tabFragment.setNewsFragmentHidden(enable);
        this.updateEditBackground();
    }

    /**
     * Slides the bar by its bottom margin over 250 ms, from -height to 0 to show it and back to
     * hide it. Example: a 120 px bar goes from -120 to 0. After hiding, subEditParent is nulled,
     * which ends edit mode for menu clicks.
     */
    private void animateEditBar(final boolean isShow) {
        if (this.subEditParent != null) {
            int animTime = 250;
            int height = this.getResources().getDimensionPixelOffset(R.dimen.base_box_startedit_height);
            // The content's bottom margin changes before the animation starts, so the content area
            // fits the bar as it slides in or out.
            this.setTabBottomMargin(isShow);
            ValueAnimator animator;
            if (isShow) {
                animator = ValueAnimator.ofInt(new int[]{-height, 0});
            } else {
                animator = ValueAnimator.ofInt(new int[]{0, -height});
            }

            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.subEditParent.getLayoutParams();
            animator.setDuration((long)animTime);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer)animation.getAnimatedValue();
                    params.bottomMargin = value;
                    BoxViewActivity.this.subEditParent.setLayoutParams(params);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isShow) {
                        BoxViewActivity.this.subEditParent.setVisibility(View.GONE);
                        BoxViewActivity.this.subEditParent = null;
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Changes alpha only on a real state change, 1.0 when enabling and 0.4 when disabling, then
     * always sets the enabled flag.
     */
    @TargetApi(11)
    public void setEditDeleteEnabled(boolean enable) {
        if (this.subEditParent != null) {
            View v = this.subEditParent.findViewById(R.id.box_sub_edit_delete_ll);
            if (enable && !v.isEnabled()) {
                TextView tv = this.subEditParent.findViewById(R.id.box_sub_edit_delete_tv);
                ImageView iv = this.subEditParent.findViewById(R.id.box_sub_edit_delete_iv);
                ViewCompat.setAlpha(tv, 1.0F);
                ViewCompat.setAlpha(iv, 1.0F);
            } else if (!enable && v.isEnabled()) {
                TextView tvx = this.subEditParent.findViewById(R.id.box_sub_edit_delete_tv);
                ImageView ivx = this.subEditParent.findViewById(R.id.box_sub_edit_delete_iv);
                ViewCompat.setAlpha(tvx, 0.4F);
                ViewCompat.setAlpha(ivx, 0.4F);
            }

            v.setEnabled(enable);
        }
    }

    /**
     * Recolors the edit bar on theme changes; it does nothing while the bar is absent.
     */
    private void updateEditBackground() {
        if (this.subEditParent != null) {
            this.subEditParent.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), ThemeColor.isRed.colorRes, this.getTheme()));
        }
    }

    /**
     * Uses the edit bar height as the bottom margin while editing and the bottom tab height
     * otherwise; when the view has no layout params, new ones with match-parent width are built.
     */
    private void setTabBottomMargin(boolean isShow) {
        View contentView = this.findViewById(R.id.fragment_content);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }

        if (isShow) {
            lp.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.base_box_startedit_height);
        } else {
            lp.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.newboxwview_tab_height);
        }

        contentView.setLayoutParams(lp);
    }

    /**
     * Restores the tab fragment only after a UI-hidden trim freed its memory.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.recycleState == 20) {
            this.recycleState = -1;
            this.tabFragment.restore();
        }

    }

    /**
     * Re-applies full screen 20 ms after a restore if the requested orientation still marks full
     * screen. The theme refresh and the skin popup or fetch run only on the first start or after
     * the whole app returned from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        if (this.needsRestore && this.isFullScreenMode()) {
            this.mainHandler.sendEmptyMessageDelayed(3, 20L);
        }

        this.needsRestore = false;
        if (this.resumeFromStop) {
            this.resumeFromStop = false;
            this.returnedFromBackground = false;
            boolean skinPrepared = false;
            if (this.themeHelper != null) {
                CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) is run from onStart");
                this.themeHelper.refreshTheme(this, true);
                skinPrepared = ThemeManager.getInstance(this).showConfirmPopup(this.getApplicationContext(), this.getSupportFragmentManager());
            }

            // When no skin confirmation popup was shown, including when there is no theme helper,
            // it checks whether a skin fetch is due.
            if (!skinPrepared) {
                ThemeManager.getInstance(this).fetchSkinIfDue(this);
            }
        }

    }

    /**
     * Leaving for another activity of this app keeps the flag false, so the next onStart skips the
     * theme refresh.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.resumeFromStop = !SystemUtils2.isAppForeground(this);
        this.returnedFromBackground = this.resumeFromStop;
    }

    /**
     * Ignored unless the window has focus; type 16 toggles full screen through
     * setFullScreenMode(false).
     */
    public void onEventMainThread(FullScreenEvent event) {
        if (!this.windowsHasFocused()) {
            return;
        }
        if (event.type == 16) {
            this.setFullScreenMode(false);
        }

    }

    /**
     * Toggles full screen. When the requested orientation marks full screen it restores the tabs,
     * toolbar, divider, layout, shaking and portrait; otherwise it hides them and fills the parent
     * with the content. Multi-window mode leaves everything unchanged.
     */
    public void setFullScreenMode(boolean fromEdit) {
        if (!this.isInMultiWindow()) {
            boolean isVisible = this.isFullScreenMode();
            this.setFullScreen(!isVisible);
            this.toggleHideyBar(isVisible);
            if (isVisible) {
                this.getBoxViewHelper().startShake(this.tabFragment);
                this.getBoxViewHelper().setSuppressed(false);
            } else {
                this.getBoxViewHelper().setSuppressed(true);
                this.getBoxViewHelper().stopShake();
            }

            if (this.tabFragment != null) {
                this.tabFragment.refreshCurrentContent(isVisible, fromEdit);
            }

            this.findViewById(R.id.fragment_tab).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (this.toolbar != null) {
                this.toolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            if (this.toolbarDivider != null) {
                this.toolbarDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            if (this.viewHelper != null) {
                if (isVisible) {
                    this.viewHelper.restoreLayout();
                } else {
                    this.viewHelper.fillParent(R.id.fragment_content);
                }
            }

            // Orientation codes follow ActivityInfo: 1 is portrait, 0 landscape and 8 reverse
            // landscape, which is chosen when setYFixed(true) was called; isFullScreenMode reads
            // these same codes back.
            this.setRequestedOrientation(isVisible ? 1 : (this.isEditOrientationFixed ? 8 : 0));
        }
    }

    public void setYFixed(boolean isFixed) {
        this.isEditOrientationFixed = isFixed;
    }

    /**
     * Full screen is inferred only from the requested orientation being landscape (0) or reverse
     * landscape (8); there is no separate flag.
     */
    public boolean isFullScreenMode() {
        return this.getRequestedOrientation() == 0 || this.getRequestedOrientation() == 8;
    }

    /**
     * Outside multi-window mode it updates the fragment's box state when not in full screen and
     * always posts a CloseEvent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!this.isInMultiWindow()) {
            if (!this.isFullScreenMode() && this.tabFragment != null) {
                this.tabFragment.updateBoxViewState(!this.isFullScreenMode());
            }
            EventBus.getDefault().post(new CloseEvent());
        }

    }

    /**
     * isInMultiWindowMode exists only from API 24, so older devices report false without calling
     * it.
     */
    public boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode();
    }

    public FileChooser getTabDelegate() {
        return this.fileChooser;
    }

    public void onEventMainThread(SnsUserRefEvent event) {
        if (event.user != null) {
            KolUserHelper.setCurrentUser(this.getApplication(), event.user);
        }
    }

    /**
     * Sets the linkage offset from the event's index and forces the hot daily tab; a null holder
     * is ignored.
     */
    public void onEventMainThread(LinkageIndexHolder holder) {
        if (holder != null) {
            LinkageAcceptor.setOffsetY(holder.index);
            LinkageAdHandler.forceSelectHotDailyTab(this, this.tabFragment);
        }
    }

    /**
     * 注册广告安装结果广播接收器
     */
    private void registerDspInstallReceiver() {
        // 只在 Android 8.0+ 注册
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        // Uses the receiver's own filter; the matching unregister applies the same API 26 check,
        // so the two always pair.
        dspInstallReceiver = new DspInstallReceiver();
        registerReceiver(dspInstallReceiver, DspInstallReceiver.createIntentFilter());
    }

    /**
     * 取消注册广告安装结果广播接收器
     */
    private void unregisterDspInstallReceiver() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        if (dspInstallReceiver != null) {
            unregisterReceiver(dspInstallReceiver);
        }
    }

    /**
     * Listens for the system connectivity action while the activity is alive; onDestroy
     * unregisters it.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangeForVideoReciever();
        this.registerReceiver(this.networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    @Nullable
    public BoxViewThemeHelper getThemeHelper() {
        return this.themeHelper;
    }

    /**
     * Returns unknown before the fragment is found and after onDestroy nulls it, so callers never
     * receive null.
     */
    public TabType getCurrentTab() {
        if (this.tabFragment == null) {
            return TabType.unknown;
        } else {
            return this.tabFragment.getCurrentTab();
        }
    }

    /**
     * Handles three codes: 2 refreshes the city label, 3 re-enters full screen, and 111 starts the
     * cache clean.
     */
    private static class MainHandler extends Handler {
        private BoxViewActivity activity;

        public MainHandler(BoxViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy nulls the activity's mainHandler, so messages that arrive after
            // destruction are dropped here.
            if (this.activity != null && this.activity.mainHandler != null) {
                int i = msg.what;
                switch(i) {
                    case 2:
                        this.activity.updateLocationName(false);
                        break;
                    case 3:
                        this.activity.setFullScreenMode(true);
                        break;
                    default:
                        switch(i) {
                            case 111:
                                CacheCleanIntentTask.start(this.activity);
                        }
                }
            }

        }
    }

    /**
     * Holds the activity weakly, so a broadcast arriving after it is collected does nothing.
     */
    private static class ActivityReceiver extends BroadcastReceiver {
        private WeakReference<BoxViewActivity> activityRef;

        public ActivityReceiver(BoxViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                String action = intent.getAction();
                if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
                    (activityRef.get()).onSubscribeChanged();
                } else if ("com.zalrito.SYLATO_Phone.locate.result.action".equals(action)) {
                    (activityRef.get()).checkLocationPermissionAndLoad();
                }

            }
        }
    }

    /**
     * Stores the loaded shake list on the shared ShakeController, then re-selects shake content
     * for the current tab and focus.
     */
    private class InteractionCallback implements InteractionLoadTask.InteractionLoadListener {

        @Override
        public void onInteractionLoaded(AppGetInteractionResult result) {
            List<ShakeInfoModel> shakeInfoList = result.getShake_list();
            BoxViewActivity.this.getBoxViewHelper().setShakeInfoList(shakeInfoList);
            BoxViewActivity.this.getBoxViewHelper().selectShakeInfo(BoxViewActivity.this.tabFragment, BoxViewActivity.this.hasWindowFocus());
        }
    }
}
