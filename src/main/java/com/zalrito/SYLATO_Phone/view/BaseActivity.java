/*
 * Base activity that sets up and tears down the shared per-screen machinery for its subclasses.
 * onCreate checks the app signature, applies the theme and window background, measures the screen
 * and rescales the shared dimension classes, registers broadcast receivers and the EventBus, and
 * attaches the immersive and swipe-back presenters. Each lifecycle override forwards its step to
 * the registered ActivityCallbackListeners and records a numeric life state. It also starts or
 * stops the two static stay timers depending on whether the whole app is in the foreground.
 * requestPermission parks a PublishSubject under its request code until onRequestPermissionsResult
 * completes it. Theme events from the EventBus re-run the theme, night mask, background and
 * status-bar colour, and subclasses override hooks such as statusBarWithTheme and
 * getStatusBarDayColor.
 */
package com.zalrito.SYLATO_Phone.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.event.CancelEvent;
import com.zalrito.SYLATO_Phone.event.ConnectedEvent;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.event.NextEvent;
import com.zalrito.SYLATO_Phone.event.StopEvent;
import com.zalrito.SYLATO_Phone.launcher.HotStartInvigilator;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.database.DatabaseHelper;
import com.zalrito.SYLATO_Phone.manager.stat.AppStayTimer;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelStayTimer;
import com.zalrito.SYLATO_Phone.manager.stat.PvCacheManager;
import com.zalrito.SYLATO_Phone.manager.subscription.SubscriptionSyncManager;
import com.zalrito.SYLATO_Phone.manager.sso.QqSsoHelper;
import com.zalrito.SYLATO_Phone.manager.sso.WeiboSsoHelper;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionNotifier;
import com.zalrito.SYLATO_Phone.storage.ImageStatistics;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UserAgentHolder;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.BadgerUtils;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.SmartisanBadgerBroadcastReceiver;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.ActivityCallbackListener;
import com.zalrito.SYLATO_Phone.view.EggPopupView;
import com.zalrito.SYLATO_Phone.view.ScreenScaleUtils;
import com.zalrito.SYLATO_Phone.view.SwipeBackStatsHandler;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.boxview.BoxDimens;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherDimens;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.EggsFrameLayout;
import com.zalrito.SYLATO_Phone.view.components.LayoutDimens;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUrlCache;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;
import com.zalrito.SYLATO_Phone.view.photo.PhotoSizeConfig;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.pushpro.NotificationChannelHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.PushRegistrar;
import com.zalrito.SYLATO_Phone.view.setting.SettingDimens;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;
import com.tencent.tauth.Tencent;
import com.sylato.support.rom.RomUtils;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.imerssive.ImmersiveFullyExempt;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.WindowLayoutUtils;
import com.sylato.support.swipeback.SwipeBackPresent;
import com.sylato.support.swipeback.SwipeBackPresentImpl;
import com.sylato.support.swipeback.SwipeBackUtils;
import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * Lint's warning about an activity missing from the manifest is suppressed here.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public static final String IS_FULLSCREEN_FLAG = "mIsFullScreen";
    /**
     * Kept so showIllegalTip does not stack a second dialog while one is showing, and so onDestroy
     * can dismiss it.
     */
    private CheckYesNoDialog mIllegalTipDialog = null;
    /**
     * Read only once, by the switch in onCreate before super.onCreate, so a subclass must have its
     * value in place by then; later changes do not alter the window background.
     */
    protected BackgroundType backgroundType = BackgroundType.isNormal;
    /**
     * Set in onCreate when the signature check fails on a non-tablet device, just before the
     * warning dialog is shown.
     */
    protected boolean isIllegal = false;
    /**
     * Set by mQuitReceiver on screen-off and cleared in onResume after the stay timers are
     * restarted.
     */
    private boolean isFromScreenOff = false;

    /**
     * Static, so one timer pair is shared by every BaseActivity instance; each is created once, by
     * the first onCreate, with the application context so it does not hold on to a single
     * activity.
     */
    private static AppStayTimer mAppStatManager;
    public static ChannelStayTimer mChannelStatManager;
    /**
     * Created and registered only when RomUtils.isSmartisan() is true; onDestroy unregisters it
     * under the same check.
     */
    private SmartisanBadgerBroadcastReceiver mSmartisanBadgerBroadcastReceiver;

    /**
     * Notified in insertion order on every lifecycle step and cleared in onDestroy.
     */
    private final ArrayList<ActivityCallbackListener> mOnBaseCallbackListeners =
            new ArrayList<>(2);
    /**
     * Pending permission requests keyed by request code; an entry lives from requestPermission
     * until the matching result arrives, and a second request with the same code replaces the
     * first subject, which then never emits.
     */
    private final SparseArray<PublishSubject<Boolean>> mPermissionResults = new SparseArray<>();
    /**
     * -1 until onCreate runs; afterwards 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5 destroy,
     * as set by the run*Callback methods.
     */
    private int mActivityLifeState = -1;
    protected int screenHeight;
    /**
     * Filled once by measureWindowSize; screenHeight excludes the status bar.
     */
    protected int screenWidth;
    protected int statusBarHeight;
    /**
     * Set in onTrimMemory when the UI is hidden, for subclasses to read.
     */
    protected boolean mHomeKeyPressed = false;
    /**
     * Set by onPause and onResume and cleared at the end of every onWindowFocusChanged, so a focus
     * gain can tell whether a lifecycle step came just before it.
     */
    protected boolean mOnResumeOrOnPause = false;
    /**
     * Guards finish so that super.finish runs at most once, even when the quit receiver and a
     * dialog button both call it.
     */
    private boolean isFinish = false;
    /**
     * Mirrors the last value passed to setSwipeBackEnable; the disabling done through the
     * presenter in onCreate does not update it.
     */
    private boolean mSwipeBackEnable = true;//是否可拖拽返回
    /**
     * Request code matched in onActivityResult to log the battery-optimisation whitelist result.
     */
    protected static final int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 546;

    /**
     * Sentinel returned by getCustomStatusBarColor meaning no custom colour; setupStatusBarColor
     * then falls back to the dark primary colour.
     */
    public static final int sInvalidColor = -4;
    protected static final boolean sIsMiuiV6 = RomUtils.isMiuiAtLeastSix();
    /**
     * -1 until the first toggleHideyBar call copies the decor's current flags into it; after that
     * it holds the flags from the last toggle.
     */
    private int mUiOptions = -1;


    /**
     * 获取了window焦点
     */
    boolean mWindowsFocusChanged;

    /**
     * Stays null for ImmersiveExempt activities, which is why setStatusBarColor checks it before
     * use.
     */
    protected com.sylato.support.imerssive.ImmersivePresent mImmersivePresent;

    /**
     * Set to null in onDestroy, so the callers that check it skip the presenter after that.
     */
    protected SwipeBackPresent mSwipeBackPresent;

    //热启动检测
    @NonNull
    private final HotStartInvigilator mHotStartInvigilator = new HotStartInvigilator();
    /**
     * Created in onCreate; onDestroy dismisses its dialog and clears it.
     */
    protected NotificationChannelHelper mPushPermissionDialogPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //验证签名信息
        if (!SystemUtils2.hasValidSignature(this)) {
            // Tablets skip the warning even when the signature check fails.
            if (!SYLATOApplication.isTabletDevice) {
                isIllegal = true;
                handleIllegal();
            }
        }
        // The theme is set before super.onCreate so AppCompat builds the window decor with it.
        setupTheme();

        //在设置主题之后
        switch (backgroundType) {
            case isBlur:
                getWindow().setBackgroundDrawableResource(R.color.translucent_background);
                break;
            case isNormal:
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // isNormal also swaps the content view's background to match the current day or
                // night theme.
                switchBackGround();
                break;
            case isNone:
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // isNone additionally clears the content view's own background, not just the
                // window's.
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.transparent);
                break;
            case isTransparent:
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            default:
                break;
        }

        // Lazily created once per process, since the fields are static.
        if (mAppStatManager == null) {
            mAppStatManager = new AppStayTimer(this.getApplicationContext());
        }
        if (mChannelStatManager == null) {
            mChannelStatManager =
                    new ChannelStayTimer(this.getApplicationContext());
        }


        // Only zero fields are measured; initConfig then stores the width, height and density in
        // ScreenScaleUtils before measureSize rescales the shared dimension classes.
        measureWindowSize();
        initConfig(screenWidth, screenHeight, getResources().getDisplayMetrics().density);
        measureSize();

        super.onCreate(savedInstanceState);
        SystemUtils2.resetContextFontScale(this);

        //注册smartisan的角标广播
        if (RomUtils.isSmartisan()) {
            // Listens for the two launcher actions that drive the icon badge.
            mSmartisanBadgerBroadcastReceiver = new SmartisanBadgerBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.smartisanos.launcher.ready");
            intentFilter.addAction("com.smartisanos.launcher.clear_message");
            registerReceiver(mSmartisanBadgerBroadcastReceiver, intentFilter);
        }

        // The quit action finishes this activity, while screen-off only pauses the stay timers;
        // both are handled in mQuitReceiver.
        IntentFilter quitFilter = new IntentFilter();
        quitFilter.addAction("android.intent.action.quit");
        quitFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so other apps cannot
            // send the quit action; system broadcasts such as screen-off are still delivered.
            this.registerReceiver(mQuitReceiver, quitFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mQuitReceiver, quitFilter);
        }

        ImageLoaderHelper.init(this.getApplicationContext());

        //注册事件
        EventBus.getDefault().register(this);

        //运行创建的回调
        runCreateCallback();

        // ImmersiveExempt activities get no immersive presenter, so mImmersivePresent stays null
        // for them.
        if (!(this instanceof ImmersiveExempt)) {
            ActivityHelper.prepareWindow(this);
            mImmersivePresent = new ImmersivePresentImpl();
            mImmersivePresent.attachToActivity(this);
        }


        mSwipeBackPresent = new SwipeBackPresentImpl();
        mSwipeBackPresent.attachToActivity(this);
        SwipeBackStatsHandler statsHandler =
                new SwipeBackStatsHandler(this);
        mSwipeBackPresent.setSwipeBackListener(statsHandler);
        // Swipe-back starts only from a thin edge strip, 0.05 of the size the presenter measures
        // against.
        mSwipeBackPresent.setEdgeSizePercent(0.05f);

        mPushPermissionDialogPresenter = new NotificationChannelHelper(this);

        // Runs after the immersive presenter is attached, because setStatusBarColor hands the
        // colour to it; run earlier, the colour would be dropped.
        setupStatusBarColor();

        //验证是否禁用swipe back
        boolean isOpenFromPush = getIntent().getBooleanExtra("args_open_from_push", false);
        boolean isBanSwipeBack = getIntent().getBooleanExtra("args_ban_swipe_back", false);

        //从push打开且BoxViewActivity不在前台，或明确要求禁用时，关闭滑动返回
        if ((isOpenFromPush && !BoxViewActivity.isForeground)
                || isBanSwipeBack) {
            // Example: opened from a push while BoxViewActivity is not in the foreground, so
            // swiping back is turned off; mSwipeBackEnable still reads true.
            mSwipeBackPresent.setSwipeBackEnable(false);
        }

        UserAgentHolder.initUserAgent(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Checked because onDestroy clears the presenter.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.onPostCreate();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Logged only when this activity is the top one, so a split-screen switch is counted once
        // rather than by each activity on the stack.
        if (isInMultiWindowMode && SystemUtils2.isTopActivity(this.getClass(), this)) {
            AnalyticsManager.getInstance().trackEvent(this, "SplitScreenOpen", "");
        }
    }

    public void showStateBar(boolean show) {
        toggleHideyBar(show);
    }

    /**
     * Flags are XOR-toggled on the stored mUiOptions rather than set, so two calls in a row return
     * to the starting flags. Apart from API 16, where show picks between SYSTEM_UI_FLAG_VISIBLE
     * and SYSTEM_UI_FLAG_FULLSCREEN, the result does not depend on show.
     */
    protected void toggleHideyBar(boolean show) {
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
        if (mUiOptions == -1) {
            mUiOptions = uiFlags;
        }

        int newUiOptions = mUiOptions;
        // 计算结果未被使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int stickyUiFlags = uiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (show) {//show
                newUiOptions ^= View.SYSTEM_UI_FLAG_VISIBLE;
            } else {
                newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // The condition is true for any SDK below KitKat, so the sticky-immersive flag is toggled
        // only on KitKat and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Do nothing.
        } else {
            //KitKat
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Stored so the next call toggles from these flags instead of from the decor's current
        // ones.
        mUiOptions = newUiOptions;

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    private void measureWindowSize() {
        //init screen statusBarHeight
        if (statusBarHeight == 0) {
            statusBarHeight = WindowLayoutUtils.getStatusBarHeight(this);
        }
        if (screenWidth == 0
                || screenHeight == 0) {
            int[] screenWH = SystemUtils2.getScreenInfo(this);
            // If getScreenInfo returns fewer than two entries, both sizes stay 0. Example: a
            // reported height of 2340 with a 72-pixel status bar gives screenHeight 2268.
            if (screenWH.length > 1) {
                screenWidth = screenWH[0];
                screenHeight = screenWH[1] - statusBarHeight;
            }
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    public void finish() {
        if (!isFinish) {
            isFinish = true;
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On ROMs matched by this RomUtils check, the back key first prepares the swipe-back layer
        // and then blocks the main thread for 50 ms before the default handling runs.
        if (RomUtils.isFlyme6Plus() && keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                SwipeBackUtils.beforeBackPressed(this);
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are told of the start before the app-level work below.
        runStartCallback();

        boolean isFromBackground = LocatePrefs.getInstance(this).isFromBackground();
        // The flag was stored by onStop when the whole app went to the background. Coming back
        // from there re-runs location and posts ConnectedEvent(true).
        if (isFromBackground) {
            //定位
            LocatePrefs.getInstance(this).locate();

            ConnectedEvent event = new ConnectedEvent(true);
            EventBus.getDefault().post(event);
        }

        boolean showUsubKey = false;
        Intent intent = getIntent();
        if (intent != null) {
            showUsubKey =
                    getIntent().getBooleanExtra(
                            "can_show_usub_key",
                            false);
        }
        // The subscription refresh runs on return from the background, or when the intent carries
        // can_show_usub_key set to true.
        if (isFromBackground || showUsubKey) {
            new SubscriptionSyncManager().refresh(this, showUsubKey);
        }

        //统计数据
        if (SystemUtils2.isAppForeground(this)) {
            // Timers start only when the app as a whole is in the foreground, so moving between
            // its own screens does not restart them.
            if (mAppStatManager != null) {
                mAppStatManager.start();
            }
            if (mChannelStatManager != null) {
                mChannelStatManager.start();
            }
        }

        //重置视频播放模式
        ArticleVideoPlayController.resetPlayMode();

        //清除桌面角标
        if (!BoxViewActivity.isForeground) {
            setShortCutBadgerCount();
        }
    }


    private void setShortCutBadgerCount() {
        BadgerUtils.clearBadger(this);
    }

    @Override
    protected void onStop() {
        // The hot-start watcher is told of the stop before super.onStop.
        mHotStartInvigilator.onActivityStop(this);
        super.onStop();

        runStopCallback();

        // Also saved for the next onStart. Timers stop and CancelEvent is posted only when no
        // screen of the app remains in the foreground.
        boolean isBackground = !SystemUtils2.isAppForeground(this);

        LocatePrefs.getInstance(this).setFromBackgroundFlag(isBackground);

        if (isBackground) {
            if (mAppStatManager != null) {
                mAppStatManager.stop();
            }
            if (mChannelStatManager != null) {
                mChannelStatManager.stop();
            }
            CancelEvent event = new CancelEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the next focus change follows a lifecycle step, so onWindowFocusChanged does
        // not trigger the ad task.
        mOnResumeOrOnPause = true;

        runPauseCallback();
    }

    @Override
    protected void onResume() {
        // The hot-start watcher runs before super.onResume.
        mHotStartInvigilator.onHotStart(this);
        super.onResume();
        mOnResumeOrOnPause = true;

        runResumeCallback();

        // The night mask is re-applied on each resume, so a mode change made while this screen was
        // hidden takes effect.
        switchMaskNightModel();
        //Screen off then on, restart stat
        if (isFromScreenOff) {
            // Pairs with the screen-off branch of mQuitReceiver, which stopped the timers.
            if (mAppStatManager != null) {
                mAppStatManager.start();
            }
            if (mChannelStatManager != null) {
                mChannelStatManager.start();
            }
            isFromScreenOff = false;
        }

        //缓存的pv数据，从这里发送
        try {
            // A RuntimeException from the flush is printed and swallowed so the rest of onResume
            // still runs.
            PvCacheManager.flushCachedPv(getApplicationContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        //页面切换到前台后，上传push token
        PushRegistrar.registerPushToken(this);
    }

    protected void showToastTip(String topTip, int gravity) {
        DialogUtils.showToast(topTip, gravity, this.getApplicationContext());
    }

    public void showToastTip(int textId, int gravity) {
        DialogUtils.showToastResId(textId, gravity, this.getApplicationContext());
    }

    /**
     * Builds the warning about an unofficial build. Both buttons finish the activity, and the yes
     * button first opens the download page in an external browser through AdLinkRouter.
     */
    private void handleIllegal() {
        String title = "警告！";
        String yesStr = "下载官方版本";
        String noStr = "好的";
        String message = "您正在使用的不是官方发布的版本。\n非法破解的版本中可能包含病毒或恶意扣费后门。请下载NewsReader官方正式版本。";
        showIllegalTip(
                message,
                title,
                yesStr,
                noStr,
                new CheckYesNoDialog.OnCheckDialogListener() {

                    @Override
                    public void onClickYes(View view) {
                        new AdLinkRouter(BaseActivity.this).openExternalUrl("http://www.newsreader.example/android_pack.php");
                        BaseActivity.this.finish();
                    }

                    @Override
                    public void onClickNo(View view) {
                        BaseActivity.this.finish();
                    }

                    @Override
                    public void onClickCheck(boolean isChecked, View view) {
                    }

                }
        );

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //system is running low on memory and your process is near the middle of the background
        //LRU list.  If the process is cached, clean up any other application cache to make more of its memory available.
        if (level == TRIM_MEMORY_MODERATE) {
            ParallaxCache.clearAll();
            EmoticonUrlCache.clear();
        } else if (level == TRIM_MEMORY_UI_HIDDEN) {
            //UI hidden, e.g. home pressed
            mHotStartInvigilator.onTrimMemoryUiHidden(this);
            // A hidden UI is treated as a home-key press: the flag is set, the hook runs, and
            // image statistics are saved.
            mHomeKeyPressed = true;
            doOnHomePressed();
            ImageStatistics.getInstance(this)
                    .save();
        }
    }

    /**
     * Subclasses that override this should call super to keep the article-count flag and the
     * saved-traffic reset.
     */
    protected void doOnHomePressed() {
        AppSettings2.getInstance(this.getApplicationContext())
                .setCountArticleContent(true);
        AppSettings2.getInstance(this.getApplicationContext())
                .resetSaveTrafficSize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionNotifier.getInstance()
                .dismiss(this);
        // Codes that did not come from requestPermission have no entry and are ignored apart from
        // dismissing the notifier.
        PublishSubject<Boolean> result = mPermissionResults.get(requestCode);
        if (result != null) {
            // The entry is removed before emitting, so a listener that requests again with the
            // same code is not wiped out. An empty grantResults, as from a cancelled request,
            // emits false.
            mPermissionResults.remove(requestCode);
            result.onNext(grantResults.length > 0 && PermissionHelper.allGranted(grantResults));
            result.onComplete();
        }
    }

    /**
     * Asks for one permission; the answer (granted or not) arrives once. Already granted answers at once.
     */
    public Observable<Boolean> requestPermission(int requestCode, String permission) {
        if (PermissionHelper.hasPermission(this, permission)) {
            return Observable.just(true);
        }
        // A PublishSubject delivers only to current subscribers, so callers must subscribe before
        // the system returns the result; the request completes after one value.
        PublishSubject<Boolean> result = PublishSubject.create();
        mPermissionResults.put(requestCode, result);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return result;
    }

    /**
     * Selects the window and content background in onCreate.
     */
    public enum BackgroundType {
        isTransparent, isBlur, isNormal, isNone
    }

    public void addOnBaseCallbackListener(ActivityCallbackListener activityCallbackListener) {
        // Null is ignored; adding the same listener twice makes it receive each callback twice.
        if (activityCallbackListener != null) {
            this.mOnBaseCallbackListeners.add(activityCallbackListener);
        }
    }

    public void removeOnBaseCallbackListener(ActivityCallbackListener activityCallbackListener) {
        if (activityCallbackListener != null) {
            this.mOnBaseCallbackListeners.remove(activityCallbackListener);
        }
    }

    private void runCreateCallback() {
        mActivityLifeState = 0;

        // Listeners must not add or remove listeners from inside a callback, because the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityCreate();
        }
    }

    private void runStartCallback() {
        mActivityLifeState = 1;

        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityStart();
        }
    }

    private void runResumeCallback() {
        mActivityLifeState = 2;

        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityResume();
        }
    }

    private void runPauseCallback() {
        mActivityLifeState = 3;

        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityPause();
        }
    }

    private void runStopCallback() {
        mActivityLifeState = 4;

        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityStop();
        }
    }

    private void runDestroyCallback() {
        mActivityLifeState = 5;

        for (ActivityCallbackListener activityCallbackListener : this.mOnBaseCallbackListeners) {
            activityCallbackListener.onActivityDestroy();
        }
    }

    /**
     * Returns -1 before onCreate, otherwise the code of the last lifecycle step, from 0 (create)
     * to 5 (destroy).
     */
    public int getActivityLifeState() {
        return this.mActivityLifeState;
    }

    @Override
    protected void onDestroy() {

        // Swipe-back is torn down and cleared first, so later calls that check mSwipeBackPresent
        // see null.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.onDestroy();
            mSwipeBackPresent = null;
        }

        runDestroyCallback();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Every instance registers its own mQuitReceiver in onCreate, so each must unregister it
        // here.
        this.unregisterReceiver(mQuitReceiver);
        if (RomUtils.isSmartisan()) {
            // Same ROM check as the registration in onCreate, so the receiver is unregistered only
            // where it exists.
            unregisterReceiver(mSmartisanBadgerBroadcastReceiver);
        }
        ImageLoaderHelper.destroy();
        ParallaxCache.clearAll();
        this.dismissIllegalTipDialog();
        mMaskView = null;
        mMaskView = null;
        // Listeners are dropped after the destroy callback has reached them.
        this.mOnBaseCallbackListeners.clear();

        if (mPushPermissionDialogPresenter != null) {
            mPushPermissionDialogPresenter.dismissDialog();
            mPushPermissionDialogPresenter = null;
        }
    }

    /**
     * Screen-off stops the timers, posts CancelEvent and StopEvent, and marks isFromScreenOff for
     * onResume. Any other action, here only the quit action, resets network state, shuts down the
     * image loader, closes the database and finishes; each live BaseActivity receives it.
     */
    private BroadcastReceiver mQuitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mAppStatManager != null) {
                    mAppStatManager.stop();
                }
                if (mChannelStatManager != null) {
                    mChannelStatManager.stop();
                }
                CancelEvent event = new CancelEvent();
                EventBus.getDefault().post(event);
                StopEvent stopEvent = new StopEvent();
                EventBus.getDefault().post(stopEvent);
                isFromScreenOff = true;
            } else {
                RequestHelper.resetIpPatchFailure();
                ImageLoaderHelper.shutdown();
                DatabaseHelper.getInstance(context).close();
                finish();
            }
        }
    };

    /**
     * NextEvent only re-applies the theme; LoginEvent below also re-skins the mask, background and
     * status bar.
     */
    public void onEventMainThread(NextEvent event) {
        this.setupTheme();
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        this.setupTheme();
        this.switchAppSkin();
    }

    /**
     * Subclasses that override this should call super so that the mask, background and status bar
     * still follow the theme.
     */
    protected void switchAppSkin() {
        switchMaskNightModel();
        switchBackGround();

        this.setupStatusBarColor();
    }

    private void switchBackGround() {
        // The night theme gives every screen the dark article colour; in day mode only the four
        // listed activity types get the article colour, and the rest stay transparent.
        if (ThemeManager.currentTheme.isBlackTheme()) {
            getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.article_item_bg_night);
        } else {
            if (this instanceof ArticleListFragmentActivity
                    || this instanceof FeatureProActivity
                    || this instanceof ChannelListActivity
                    || this instanceof SnsOpenModelActivity) {
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.article_item_bg);
            } else {
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.transparent);
            }
        }
    }

    protected void switchMaskNightModel() {
        // The mask is a full-size view laid over the content, shown in night mode and hidden
        // otherwise.
        if (PersonalizeSettings.isNightMode(this)) {
            this.showMaskView();
        } else {
            this.dismissMaskView();
        }
    }

    private View mMaskView = null;

    protected void showMaskView() {
        // The first call adds the mask as the content frame's last child, so it draws above the
        // other children. Later calls only make it visible again, and the colour is reapplied on
        // every call.
        if (mMaskView == null) {
            mMaskView = new View(this);
            mMaskView.setId(R.id.sylato_night_mask_id);

            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(-1,
                            -1);

            ViewGroup viewGroup = (ViewGroup) getWindow().findViewById(android.R.id.content);
            viewGroup.addView(mMaskView, layoutParams);
        } else {
            mMaskView.setVisibility(View.VISIBLE);
        }

        mMaskView.setBackgroundColor(getResources().getColor(R.color.app_mask_night_color));
    }

    private void dismissMaskView() {
        // The mask is hidden rather than removed, so showMaskView can reuse it.
        if (mMaskView != null) {
            mMaskView.setVisibility(View.GONE);
        }
    }

    public void initConfig(int width, int height, float density) {
        ScreenScaleUtils.setScreenScale(width, height, density);
    }

    /**
     * Rescales the shared dimension classes from the values initConfig stored; onCreate always
     * runs it after initConfig.
     */
    public void measureSize() {
        //base box view
        BoxDimens.scaleAll();

        //base article list
        ArticleListScreenAdapterConstant.compute();

        WeatherDimens.scaleForScreen();

        PhotoSizeConfig.applyDensity();

        LayoutDimens.scaleAll();
        SettingDimens.scaleDimens();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // These request codes belong to the QQ login and are forwarded to the Tencent SDK, with
        // QqSsoHelper receiving the outcome.
        if (requestCode == 11101
                || requestCode == 10103
                || requestCode == 10104) {
            //QQ登录返回
            Tencent.onActivityResultData(requestCode, resultCode, intent, QqSsoHelper.getInstance());
        }

        // resultCode -2 shows the authorisation-failed toast for any request code and takes
        // precedence: a 32973 result with -2 only shows the toast and never reaches
        // WeiboSsoHelper.
        if (resultCode == -2) {
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.showWithGravity(
                    getString(R.string.sso_author_fail),
                    0,
                    17);
        } else if (requestCode == 32973) {
            WeiboSsoHelper weiboSsoHelper = WeiboSsoHelper.getInstance();
            if (weiboSsoHelper != null) {
                weiboSsoHelper.handleAuthResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            // Logged only when the user actually granted the exemption.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.isIgnoringBatteryOptimizations2(this)) {
                AnalyticsManager.getInstance().trackEvent(this, "BatteryWriteList", "IgnoringBatteryOptimizations");
            }
        }
    }

    private void setupTheme() {
        // getThemeId is overridable, and setupStatusBarColor reads it too, so the theme and status
        // bar follow the same choice.
        int theme_id = getThemeId();
        setTheme(theme_id);
        ThemeColors.apply(this, theme_id);
    }

    protected int setupStatusBarColor() {
        int theme_id = getThemeId();
        // Example: a subclass returning false from statusBarWithTheme while keeping
        // getCustomStatusBarColor at sInvalidColor ends up with the dark primary colour.
        int colorId = ThemeManager.currentTheme.isBlackTheme() ? getStatusBarNightColor() : getStatusBarDayColor();
        if (!statusBarWithTheme()) {
            colorId = getCustomStatusBarColor();
        }
        if (colorId != sInvalidColor) {
            setStatusBarColor(colorId);
        } else {
            setStatusBarColor(getResources().getColor(R.color.theme_primarydark_black_color));
        }
        // The navigation bar is recoloured whenever the status bar is.
        setNavigationBarColor();
        return theme_id;
    }

    /** False: the status bar takes getCustomStatusBarColor() instead of the theme's day or night colour. */
    protected boolean statusBarWithTheme() {
        return true;
    }

    /** The status bar colour when it does not follow the theme; sInvalidColor falls back to the dark primary colour. */
    protected int getCustomStatusBarColor() {
        return sInvalidColor;
    }

    protected int getStatusBarDayColor() {
        return Color.WHITE;
    }

    protected int getStatusBarNightColor() {
        return getResources().getColor(R.color.theme_immersive_black_color);
    }

    /** Dark status-bar icons over a light bar (Android 6 and later), or the default light icons. */
    protected void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarColor(int colorValue) {
        // The window's own status bar is made transparent, unless the activity is
        // ImmersiveFullyExempt, and the colour is drawn by the immersive presenter. Without that
        // presenter, only the transparent step happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !(this instanceof ImmersiveFullyExempt)) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (mImmersivePresent != null)
            mImmersivePresent.setStatusBarColor(colorValue);
    }

    protected int getThemeId() {
        return ThemeManager.getThemeStyle();
    }

    private void showIllegalTip(
            String message,
            String title,
            String yesStr,
            String noStr,
            CheckYesNoDialog.OnCheckDialogListener listener
    ) {
        // A new dialog is built only when none is showing; it is shown first and then given its
        // text, buttons and listener.
        if (mIllegalTipDialog == null || !(mIllegalTipDialog.isShowing())) {
            mIllegalTipDialog = new CheckYesNoDialog(this);
            mIllegalTipDialog.showDialog();
            mIllegalTipDialog.setMessage(message);
            mIllegalTipDialog.setTitle(title);
            mIllegalTipDialog.setYesText(yesStr);
            mIllegalTipDialog.setNoText(noStr);
            mIllegalTipDialog.setCancelable(true);
            mIllegalTipDialog.setListener(listener);
        }
    }

    private void dismissIllegalTipDialog() {
        if (mIllegalTipDialog != null) {
            mIllegalTipDialog.dismiss();
            mIllegalTipDialog = null;
        }
    }

    /**
     * 设置当前screen OR
     */
    protected void setScreenOrientation(int ori) {
        // Returns early when this orientation is already requested, so setRequestedOrientation is
        // called only on a change.
        int wantOr = getRequestedOrientation();
        if (wantOr == ori) {
            return;
        }
        setRequestedOrientation(ori);
    }

    protected void setFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_FULLSCREEN is set through the attributes, and LAYOUT_NO_LIMITS lets content extend
        // under the system bars; quitFullScreen reverses both.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    public void quitFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mWindowsFocusChanged = hasFocus;
        // Losing focus closes any EggPopupView stored as the tag of pop_frame.
        if (!hasFocus) {
            if (getWindow() == null) return;
            if (getWindow().getDecorView() == null) return;
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);

            EggsFrameLayout egg_frame = (EggsFrameLayout) rootView.findViewById(R.id.pop_frame);
            if (egg_frame != null && egg_frame.getTag() instanceof EggPopupView) {
                EggPopupView egg = (EggPopupView) egg_frame.getTag();
                egg.requestClose();
            }
        } else {
            // Example: closing a dialog returns focus with the flag false, so the ad task runs;
            // the focus gain right after onResume finds it true and skips.
            if (!mOnResumeOrOnPause) {
                AdScheduleTask.triggerAdTask(this, 2);
            }
        }
        // Cleared on every call, so only the first focus change after a lifecycle step is treated
        // as part of it.
        mOnResumeOrOnPause = false;
    }

    protected boolean windowsHasFocused() {
        return this.mWindowsFocusChanged;
    }

    /**
     * Boolean form of setFullScreen and quitFullScreen, applying the same flags.
     */
    protected void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    protected void showPushTipsDialog(YesNoDialogFragment.OnYesNoClickListener listener) {

        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
        yesNoDialogFragment.setTitleString(this.getString(R.string.push_setting_title));
        yesNoDialogFragment.setMessageString(this.getString(R.string.push_setting_content));
        yesNoDialogFragment.setShowTitle(true);
        yesNoDialogFragment.setYesText(this.getString(R.string.push_setting_yes));
        yesNoDialogFragment.setNoText(this.getString(R.string.push_setting_no));
        yesNoDialogFragment.setListener(listener);

        // Shown with YesNoDialogFragment's own tag through the support fragment manager.
        yesNoDialogFragment.show(this.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    public void setSwipeBackEnable(boolean enable) {
        // Recorded even after onDestroy, when the presenter is already null.
        this.mSwipeBackEnable = enable;
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackEnable(enable);
        }
    }

    public boolean getSwipeBackEnable() {
        return this.mSwipeBackEnable;
    }

    public void setNavigationBarColor() {
        // Any exception is printed and swallowed; pre-Lollipop or window-less cases simply return.
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // Night theme first; in day mode, the ROM check RomUtils.isSamsung() selects a
            // separate day colour.
            if (ThemeManager.currentTheme.isBlackTheme()) {
                window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_night_color));
            } else if (RomUtils.isSamsung()) {
                window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_samsung_day_color));
            } else {
                window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_day_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
