/*
 * Runs the cover screen: it takes cover data from a CoverResourceLoader, binds the activity's
 * views, and shows one of three layouts (an H5 web page, a resources layout, or a picture)
 * according to the resource type stored in the args Bundle. Loading waits for two steps, data
 * arrival and view binding, using a two-bit mask that is guarded by a lock. After the cover is
 * shown, the presenter reports exposure and click statistics, runs RxJava countdowns that close
 * the cover, and reacts to view callbacks and EventBus events. Once onDetachCoverLayout clears
 * args, activity and rootView, isInvalid turns every later call into a no-op.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspViewTouchTracker;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverAdClickHandler;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ButtonView;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ContentView;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.CoverShareFragment;
import com.zalrito.SYLATO_Phone.view.cover.CoverStateListener;
import com.zalrito.SYLATO_Phone.view.cover.CoverToast;
import com.zalrito.SYLATO_Phone.view.cover.CoverView;
import com.zalrito.SYLATO_Phone.view.cover.HtmlWebView;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;
import com.zalrito.SYLATO_Phone.view.cover.linkage.CoverPlaceholder;
import com.zalrito.SYLATO_Phone.view.cover.linkage.CoverRectHolder;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAdHandler;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAnimator;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageMarker;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkagePrepareGate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封面控制器，它控制着事件和UI
 */
public final class CoverPresenter implements CoverH5ButtonView.ButtonCallback, HtmlWebView.HtmlWebViewCallBack,
        LinkageAnimator.AnimationEndListener, CoverStateListener, CoverResourcesHelper.ResourcesCallback,
        CoverSource, CoverResourceLoader.InitCallback, CoverResourceLoader.RefreshCallback {

    /**
     * 两个初始化步骤（1: 封面数据，2: 视图绑定）各占一位，按位异或清零后才加载封面
     */
    private final Object lock = new Object();
    /**
     * Bit 1 is cleared by onInitCoverData and bit 2 by bindActivity, in either order: 3 ^ 1 = 2,
     * then 2 ^ 2 = 0, which triggers loadCover. Because the bits are toggled with XOR, each step
     * must be reported exactly once; a repeat sets its bit again (2 ^ 1 = 3).
     */
    private int pendingFlags = 3;

    /**
     * Set in bindActivity and cleared on detach; isInvalid treats null as unusable.
     */
    private CoverActivity activity;

    /**
     * Created only by loadPicCover. While it is null, attachDspUrls returns its list unchanged and
     * click handling gets no attribution listener.
     */
    private @Nullable DspTouchListener dspProvider;

    /**
     * Exposed through getCoverController. Configured by CoverRectHolder events, and reset and
     * nulled on detach, so every use checks for null.
     */
    private LinkageAnimator statsTracker = new LinkageAnimator();
    /**
     * Exposed through getCoverRenderer and notified by CoverPlaceholder events. It is nulled on
     * detach.
     */
    private LinkagePrepareGate sessionTracker = new LinkagePrepareGate();

    /**
     * Read from the launching intent, default 1. The value 3 marks a pull-down cover: it logs an
     * analytics event, passes pullDown to the picture view, and disables both auto-close timers.
     */
    private int coverFromFlag = 1;

    /**
     * Used only as part of the isInvalid check.
     */
    private FrameLayout rootView;
    private CoverH5ContentView h5ContentView;
    private CoverH5ButtonView h5ButtonView;
    private HtmlWebView htmlWebView;
    private CoverView coverView;
    private CoverResourcesLayout resourcesLayout;
    /**
     * Created lazily by loadResourcesCover and reused on later refreshes.
     */
    private CoverResourcesHelper resourceCover;

    //倒计时关闭封面
    private Disposable picCloseDisposable;
    /**
     * A non-null value means a per-second countdown is running; startAutoClose refuses to start a
     * second one.
     */
    private Disposable videoCloseDisposable;

    /**
     * All cover settings are read from this Bundle by string key. It is replaced on each init or
     * refresh and set to null on detach.
     */
    private Bundle args;

    private CoverResourceLoader coverLoader;
    //处理事件
    private CoverToast festivalView;
    /**
     * Records that pauseH5IfNeeded ran, so resumeH5IfNeeded acts only after a real pause.
     */
    private boolean h5Paused = false;
    /**
     * Once set by isReady, later clicks skip reporting and return true; nothing in this class sets
     * it back to false.
     */
    private AtomicBoolean adClicked = new AtomicBoolean(false);

    /**
     * Reads coverFromFlag before the loader is created, so the loader gets the cover type. This
     * should run before bindActivity, which checks the flag for pull-down analytics.
     */
    public void initLoader(@NonNull CoverActivity activity) {
        if (activity.getIntent() != null) {
            coverFromFlag = activity.getIntent().getIntExtra("where_are_cover_from_flag", 1);
        }
        coverLoader = new CoverResourceLoader();
        coverLoader.setCoverType(coverFromFlag);
        coverLoader.setRefreshCallback(this);
        coverLoader.tryQuicklyInit(this);
    }

    public void bindActivity(@NonNull CoverActivity activity) {
        this.activity = activity;
        rootView = activity.findViewById(R.id.cover_root_view);
        h5ContentView = activity.findViewById(R.id.cover_h5_ad);
        htmlWebView = h5ContentView.getHtmlWebView();
        h5ButtonView = h5ContentView.getCoverH5ButtonView();
        coverView = activity.findViewById(R.id.cover_pic);
        resourcesLayout = activity.findViewById(R.id.cover_resources_layout);

        // Clears bit 2; if the data has already arrived, this call runs loadCover right away.
        onStateChanged(2, "onAttach mFromFlag: " + coverFromFlag);

        if (coverFromFlag == 3) {
            // track pull down cover view action
            AnalyticsManager.getInstance().trackEvent(activity, "PullDownCover", "PullDownCover");
        }
    }

    @Override
    public void onInitCoverData(@NonNull Bundle data) {
        this.args = data;
        onStateChanged(1, "onInitCoverData");
    }

    @Override
    public void onRefreshCoverData(@NonNull Bundle data) {
        this.args = data;
        loadCover();
    }

    /**
     * Updates the mask under the lock, so when both steps finish on different threads exactly one
     * of them sees zero and loads the cover.
     */
    private void onStateChanged(int stateFlag, @NonNull String log) {
        synchronized (lock) {
            if ((pendingFlags = stateFlag ^ pendingFlags) == 0) loadCover();
        }
    }

    /**
     * 加载封面
     * */
    private void loadCover() {
        if (isInvalid()) return;
        // A missing key gives -1, which matches no case: no view visibility changes, but
        // exposeCoverAd still runs.
        int resourcesType = args.getInt("i_resources_type_key", -1);
        CoverResourceLoader.log("CoverPresenter loadCover resourceType: " + resourcesType);
        switch (resourcesType) {
            case 1:
                h5ContentView.setVisibility(View.VISIBLE);
                htmlWebView.setVisibility(View.VISIBLE);
                h5ButtonView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                resourcesLayout.setVisibility(View.GONE);
                loadH5Cover();
                break;
            case 2:
            case 3:
            case 4:
                h5ContentView.setVisibility(View.GONE);
                // Blanking the web view stops any H5 page left from an earlier load, for example
                // when a refresh switches the type.
                htmlWebView.loadUrl("about:blank");
                htmlWebView.setVisibility(View.GONE);
                h5ButtonView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                resourcesLayout.setVisibility(View.VISIBLE);
                loadResourcesCover();

                // Checked after loadResourcesCover, once playResources has set up the current
                // resource.
                boolean isCurrentCoverCanAutoClose = resourceCover != null && resourceCover.canAutoPlay();
                CoverResourceLoader.log("loadResourcesCover shouldAutoClose: " + isCurrentCoverCanAutoClose + " mFromFlag: " + coverFromFlag);
                // Types 2 and 4 always get a five-second countdown; type 3 gets one only when its
                // resource can auto-play. A countdown that is already running is kept, because
                // startAutoClose ignores repeat calls.
                if (resourcesType == 2
                        || resourcesType == 4
                        || isCurrentCoverCanAutoClose) {
                    startAutoClose(5);
                }
                break;
            case 0:
            case 5:
                h5ContentView.setVisibility(View.GONE);
                htmlWebView.loadUrl("about:blank");
                htmlWebView.setVisibility(View.GONE);
                h5ButtonView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                resourcesLayout.setVisibility(View.GONE);
                loadPicCover();
                break;
        }

        // Runs after every branch, including unknown types; it does its own checks for whether
        // anything should be reported.
        exposeCoverAd();
    }

    /**
     * 加载H5响应的数据
     * */
    private void loadH5Cover() {
        // Listeners are attached before initWeb and loadUrl, so callbacks from the page reach this
        // presenter. The defaults are: slide-up allowed, close type "0", right-top buttons, share
        // button shown.
        if (isInvalid()) return;
        h5ContentView.setCoverEventListener(this);
        h5ButtonView.setCallback(this);
        htmlWebView.setCallBack(this);
        htmlWebView.initWeb();

        boolean canSlideUp = args.getBoolean("b_can_slide_up_key", true);
        String closeType = args.getString("s_skip_btn_text_type_key", "0");
        String buttonPos = args.getString("s_skip_and_tip_gravity_key", CoverAdClickHandler.ButtonPosition.RIGHT_TOP.getValue());
        boolean shouldShowShareBtn = args.getBoolean("b_should_show_share_btn_key", true);

        h5ButtonView.updateStyle(buttonPos, closeType);
        h5ButtonView.setShareButtonVisible(shouldShowShareBtn);
        h5ContentView.setCanCollapse(canSlideUp);

        String h5Path = args.getString("s_h5_startup_page_path_key");
        // With no start page, the styled web view stays visible but no URL is loaded.
        if (TextUtils.isEmpty(h5Path)) return;
        CoverResourceLoader.log("loadH5Cover ----> h5Path: " + h5Path
                + "\ncanSlideUp: " + canSlideUp
                + " skipBtnTextType: " + closeType
                + " skipBtnPosition: " + buttonPos
                + " shouldShowShareBtn: " + shouldShowShareBtn);
        htmlWebView.loadUrl(h5Path);
    }

    /**
     * 加载本地图片
     */
    private void loadPicCover() {
        if (isInvalid()) return;
        Bitmap pic = args.getParcelable("p_pic_resources_cache_bitmap_key");
        // A missing or recycled cached bitmap falls back to the scaled default background.
        boolean useDefPic = pic == null || pic.isRecycled();
        String str = args.getString("s_statutory_jump_tip_txt_key");
        CoverResourceLoader.log("cover-loadPicCover statutoryTipTxt: " + str);
        coverView.setStatutoryTipTxt(str);

        String cuttableAreaJson;
        if (useDefPic) {
            pic = CoverHelper.getScaledDefaultBackground(activity);
            // The default background is paired with this fixed area string and a null fit result;
            // a real picture uses the stored area string and fit result instead.
            cuttableAreaJson = "-1,-1,-1,-1";
            coverView.setFitResult(null);
        } else {
            //设置真实图片的可剪裁区域和裁剪结果
            cuttableAreaJson = args.getString("s_pic_res_cuttable_area_key");
            FitResult fitResult = args.getParcelable("p_pic_cover_fit_result_key");
            coverView.setFitResult(fitResult);
        }

        boolean pullDown = coverFromFlag == 3;//添加下拉刷新标识
        coverView.setCoverImage(pic, pullDown, cuttableAreaJson);

        String bgColor = args.getString("s_cover_bg_color_key");
        coverView.setBgColor(bgColor);

        //准备按钮数据
        boolean shoulShowShareBtn = args.getBoolean("b_should_show_share_btn_key", true);//是否展示
        BitmapDrawable shareBitmapDrawable = null;
        if (shoulShowShareBtn) {
            // The share drawable is decoded only when the share button shows; otherwise null is
            // passed to setAdDrawables.
            Bitmap shareBitmap = CoverHelper.decodeCoverBitmap(activity, null, R.drawable.cover_share_bg, true);
            shareBitmapDrawable = new BitmapDrawable(activity.getResources(), shareBitmap);
        }

        // 封面请求失败时立即开始自动关闭
        boolean isCoverRequestFail = args.getBoolean("b_cover_resource_fail_key", false);
        boolean useDefaultPic = args.getBoolean("b_use_default_pic_key", false);
        // With a duration of 0, the first interval tick (value 0, after about one second) gives 0
        // - 0 = 0 and closes the cover. The five-second picture timer is skipped for this case at
        // the end of the method.
        if (isCoverRequestFail) {
            startAutoClose(0);
        }

        String skipBtnTextType = args.getString("s_skip_btn_text_type_key", "1");
        // The default here is "1", unlike the H5 path's "0". Example: type "0" with useDefaultPic
        // true gives false, so the skip button uses the share background.
        boolean isSkipBtnText = TextUtils.equals(skipBtnTextType, "0") && !isCoverRequestFail && !useDefaultPic;
        CoverResourceLoader.log("isCoverRequestFail: " + isCoverRequestFail + " useDefaultPic: " + useDefaultPic + " isSkipAdText: "+ isSkipBtnText);
        int skipBtnBgResId = isSkipBtnText ? R.drawable.cover_cancel_ad_bg : R.drawable.cover_share_bg;

        //准备跳过按钮数据
        Bitmap skipBitmap = CoverHelper.decodeCoverBitmap(activity, null, skipBtnBgResId, true);
        BitmapDrawable skipBitmapDrawable = new BitmapDrawable(activity.getResources(), skipBitmap);

        String buttonPos = args.getString("s_skip_and_tip_gravity_key", CoverAdClickHandler.ButtonPosition.RIGHT_TOP.getValue());
        int expectWidth = activity.getScreenWidth();
        int expectHeight = activity.getScreenHeight();
        coverView.setAdDrawables(skipBitmapDrawable, shareBitmapDrawable, buttonPos, isSkipBtnText, expectWidth, expectHeight);

        // 添加旧的广告设置
        int displayType = args.getInt("i_compat_old_pic_display_type_key", -1);
        coverView.setAdDisplayType(displayType);
        String buttonType = args.getString("s_pic_click_area_type_key", "3");
        coverView.setAdButtonType(buttonType);
        if (args.getBoolean("b_should_show_close_tip_key", false)) {
            coverView.showCloseHint();
        }

        //兼容旧的展示配置
        CoverShowInfoModel showObj = args.getParcelable("p_compat_old_pic_show_obj_key");
        // A null showObj hides the logo, download button and skip button. Otherwise each one shows
        // unless its hide field equals "Y".
        boolean hasDlButton = showObj != null && !TextUtils.equals("Y", showObj.getHide_download_btn());
        boolean hasLogo = showObj != null && !TextUtils.equals("Y", showObj.getHide_logo());
        boolean hasSkipBtn = showObj != null && !TextUtils.equals("Y", showObj.getHide_skip_btn());
        coverView.setVisibilityFlags(hasLogo, hasDlButton, hasSkipBtn);

        //监听事件
        coverView.setOnCoverEventListener(this);
        //监听 DSP 宏参数
        dspProvider = new DspViewTouchTracker(activity.getApplicationContext());
        coverView.setDspMacroListener(dspProvider);
        // A failed request already started the one-second close above, so the five-second picture
        // timer runs only for successful loads.
        if (!isCoverRequestFail) startPicAutoClose();
    }

    /**
     * 加载多种媒体类型
     * */
    private void loadResourcesCover() {
        if (isInvalid()) return;
        // Callbacks and the source are set again on each load, so a refreshed args Bundle is
        // played through the same helper.
        if (resourceCover == null) {
            resourceCover = new CoverResourcesHelper(resourcesLayout);
        }
        resourceCover.setCoverCallback(this);
        resourceCover.setListener(this);
        resourceCover.setCoverSource(this);
        resourceCover.playResources(args, coverFromFlag);

        // 预加载贴片视频
        String hotVideoUrl = args.getString("s_linkage_ad_video_url_key");
        CoverResourceLoader.log("try preload secondVideoUrl: " + hotVideoUrl);
        ResourcePreloader.getInstance().preloadVideo(hotVideoUrl);
    }

    /**
     * Reporting needs a non-default cover, a resources URL (not required for type 4) and a
     * CoverAdPlayModel. When all are present, it raises the ad's show count, reports the GDT show
     * URL, and passes the read URL and the DSP-resolved show URLs to CoverHelper.
     */
    private void exposeCoverAd() {
        //Step 1 若展示的是自己默认图片则无需上报展示
        if (isInvalid()) return;

        boolean isCurrentDefaultCover = args.getBoolean("b_use_default_pic_key", false);
        CoverResourceLoader.log("onExposedCoverAd isCurrentDefaultCover: " + isCurrentDefaultCover);
        if (isCurrentDefaultCover) return;

        //若展示的是广告
        String adResourcesUrl = args.getString("s_resources_url_key");
        // With no default, a missing key reads as 0 in Bundle.getInt.
        int resourcesType = args.getInt("i_resources_type_key");
        CoverAdPlayModel mAdPlayObj = args.getParcelable("p_cover_ad_play_obj_key");
        if ((resourcesType != 4 && TextUtils.isEmpty(adResourcesUrl)) || mAdPlayObj == null) {
            CoverResourceLoader.log("onExposedCoverAd ----> error adResourcesUrl: " + adResourcesUrl);
            return;
        }

        String adId = mAdPlayObj.getAd_id();
        if (!TextUtils.isEmpty(adId)) {
            // The show count is kept per ad id and skipped when the id is empty.
            CoverPreferences.create(activity).incrementShowCount(adId);
        }

        //存在url才进行曝光数的统计
        CoverResourceLoader.log("onExposedCoverAd in adResourcesUrl: " + adResourcesUrl);
        //上报广点通广告
        QQGdtAdModel qqGdtAdModel = mAdPlayObj.getQqGdtAdModel();
        if (qqGdtAdModel != null) {
            String gdtShowUrl = qqGdtAdModel.getShowStatUrl();
            if (!TextUtils.isEmpty(gdtShowUrl)) AdReporter.report(gdtShowUrl, null);
        }
        String statReadUrl = mAdPlayObj.getStat_read_url();
        ArrayList<String> adStatShowUrlArray = mAdPlayObj.getStatShowUrlArray();

        // 为 DSP 展示链替换宏参数
        adStatShowUrlArray = attachDspUrls(adStatShowUrlArray);

        CoverHelper.removeCoverFiles(activity, statReadUrl, adStatShowUrlArray);
    }

    /**
     * Registration makes the onEventMainThread handlers active only between onStart and onStop.
     * The isRegistered check avoids EventBus rejecting a second registration.
     */
    public void onStart() {
        CoverResourceLoader.log("CoverPresenter onStart ");
        resumeH5IfNeeded();
        if (resourceCover != null) {
            resourceCover.onResume();
        }

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Mirrors onStart: it pauses H5 and resource playback, then stops receiving events.
     */
    public void onStop() {
        CoverResourceLoader.log("CoverPresenter onStop ");
        pauseH5IfNeeded();
        if (resourceCover != null) {
            resourceCover.onPause();
        }

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Reports a share success for the ad when it has a share-success URL, passing the shared page
     * from the event.
     */
    public void onEventMainThread(ArticleProEvent event) {
        if (isInvalid()) return;
        CoverAdPlayModel mAdPlayObj = args.getParcelable("p_cover_ad_play_obj_key");
        if (mAdPlayObj == null) return;

        String shareSuccessUrl = mAdPlayObj.getShareSuccessUrl();
        if (TextUtils.isEmpty(shareSuccessUrl)) return;
        CoverShareFragment.reportShareStat(shareSuccessUrl, event.getPage(), activity);
    }

    /**
     * The null check matters because detach clears sessionTracker.
     */
    public void onEventMainThread(CoverPlaceholder holder) {
        if (sessionTracker != null) sessionTracker.onReadySubPages();
    }

    /**
     * Prepares the linkage animation: this presenter becomes the end listener (so onAnimationEnd2
     * fires), the event's rect becomes the target, and the overlay views from resourceCover are
     * animated when the helper exists.
     */
    public void onEventMainThread(CoverRectHolder holder) {
        if (holder == null) return;
        if (statsTracker != null) {
            statsTracker.setEndListener(this);
            statsTracker.setTargetEndRect(holder.rect);
            if (resourceCover != null)
                statsTracker.setTargetViews(resourceCover.getLogoView(), resourceCover.getMuteButton(), resourceCover.getSourceTipView(), resourceCover.getSeparatorView(), resourceCover.getSkipButton());
        }
    }

    /**
     * 拆卸封面
     * */
    public void onDetachCoverLayout() {
        CoverResourceLoader.log("onDetachCoverLayout------> ");
        LinkageAdHandler.setHasLinkageAdLimit(false, "onDetachCoverLayout");
        if (coverLoader != null) coverLoader.release();

        if (args != null) {
           args.clear();
           args = null;
        }

        if (resourceCover != null) resourceCover.release();
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }

        if (h5ContentView != null) {
            h5ContentView.release();
            h5ContentView = null;
        }

        if (htmlWebView != null) {
            htmlWebView.destroy();
            htmlWebView = null;
        }

        // Disposing stops pending Rx emissions, so no countdown tick or delayed close runs against
        // the released views.
        if (null != picCloseDisposable) {
            picCloseDisposable.dispose();
            picCloseDisposable = null;
        }

        if (null != videoCloseDisposable) {
            videoCloseDisposable.dispose();
            videoCloseDisposable = null;
        }

        activity = null;
        rootView = null;
        sessionTracker = null;
        if (statsTracker != null) {
            statsTracker.reset();
            statsTracker = null;
        }
        if (args != null) {
            args.clear();
            args = null;
        }
    }

    /**
     * Only H5 covers (type 1) are paused. Depending on the destroy-on-hide flag, the page is
     * either blanked or kept with the web view and its timers paused.
     */
    private void pauseH5IfNeeded() {
        if (isInvalid()) return;
        int resourcesType = args.getInt("i_resources_type_key", -1);
        if (resourcesType != 1) return;
        h5Paused = true;
        boolean shouldDestroyPageWhenHide = args.getBoolean("b_h5_should_destroy_when_hide_key", false);
        if (shouldDestroyPageWhenHide) {
            htmlWebView.loadUrl("about:blank");
        } else {
            htmlWebView.onPause();
            htmlWebView.pauseTimers();
        }
    }

    /**
     * Acts only on an H5 cover that was paused. A page blanked on pause is reloaded from its start
     * path; a kept page is resumed. With no start path, only the paused flag is cleared.
     */
    private void resumeH5IfNeeded() {
        if (isInvalid()) return;
        int resourcesType = args.getInt("i_resources_type_key", -1);
        if (resourcesType != 1) return;
        if (!h5Paused) return;
        h5Paused = false;
        boolean shouldDestroyPageWhenHide = args.getBoolean("b_h5_should_destroy_when_hide_key", false);
        String h5Path = args.getString("s_h5_startup_page_path_key");
        if (TextUtils.isEmpty(h5Path)) return;
        CoverResourceLoader.log("resumeWebIfH5 ---> h5Path: " + h5Path);
        if (shouldDestroyPageWhenHide) {
            htmlWebView.loadUrl(h5Path);
        } else {
            htmlWebView.onResume();
            htmlWebView.resumeTimers();
        }
    }

    /**
     * 对 video/gif 的封面进行自动倒计时并关闭
     * @param counDownDuration 倒计时时长（秒）
     */
    private void startAutoClose(final int counDownDuration/*seconds*/) {
        // Pull-down covers never auto-close, and a running countdown is not restarted. The
        // interval's first tick is 0, after one second. For 5, ticks 0 to 4 show 5, 4, 3, 2, 1 and
        // tick 5 (about six seconds in) closes; for 0, the first tick closes.
        if (coverFromFlag == 3) return;
        if (videoCloseDisposable != null || isInvalid()) return;

        try {
            // Ticks are timed on the io scheduler and delivered on the main thread, so
            // resourceCover and the activity are touched on the UI thread.
            videoCloseDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long seconds) throws Exception {
                            countDown(seconds);
                        }

                        public void countDown(Long seconds) {
                            long countDownNum = counDownDuration - seconds;
                            CoverResourceLoader.log("autoCloseGifOrVideoCover countDownNum: " + countDownNum + " countingDownDuration: " + counDownDuration);
                            if (countDownNum <= 0) {
                                // The disposable is disposed and cleared before closing, so the
                                // cancelAutoClose inside onVisibilityChanged finds nothing left to
                                // stop.
                                if (videoCloseDisposable != null) {
                                    videoCloseDisposable.dispose();
                                    videoCloseDisposable = null;
                                }
                                onVisibilityChanged(true);

                                return;
                            }
                            if (resourceCover != null) {
                                resourceCover.setCountDown(countDownNum);//e.g.5 4 3 2 1
                            }
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Default covers and pull-down covers skip this timer. The picture view shows its own
     * five-second countdown, and one delayed emission closes the cover, with no per-second ticks
     * from here.
     */
    private void startPicAutoClose() {
        if (isInvalid() || coverFromFlag == 3) {
            return;
        }

        if (picCloseDisposable != null) return;

        boolean isCurrentDefaultCover = args.getBoolean("b_use_default_pic_key", false);
        if (isCurrentDefaultCover) return;

        coverView.startCountdown(5, 0);
        try {
            // Emits once after five seconds on the main thread and finishes with the close
            // animation. Any exception from subscribing is ignored.
            picCloseDisposable = Observable.just(Bundle.EMPTY)
                    .delay(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(Bundle bundle) throws Exception {
                            autoClose(bundle);
                        }

                        public void autoClose(Bundle bundle) {
                            CoverResourceLoader.log("autoClosePicCover isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
                            onVisibilityChanged(true);
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoaded() {
        // Finishes the activity with false, the flag also used after the linkage animation ends.
        onVisibilityChanged(false);
    }

    @Override
    public void onVisibilityChanged(boolean isFinish) {
        if (isInvalid()) return;
        cancelAutoClose();
        activity.finishWithAnimation(isFinish);
    }

    @Override
    public void onShow() {
        showShareDialog();
    }

    @Override
    public boolean isReady() {
        // Returns false only when this method has reported the click and closed the cover (or left
        // it to an app open's confirm). An invalid state or missing ad data yields true.
        if (isInvalid()) return true;
        CoverResourceLoader.log("onClickAd ----> in");
        String adResourcesUrl = args.getString("s_resources_url_key");
        int resourcesType = args.getInt("i_resources_type_key");
        CoverAdPlayModel mAdPlayObj = args.getParcelable("p_cover_ad_play_obj_key");
        // Uses the same validity test as exposeCoverAd: type 4 needs no URL, but every type needs
        // the ad model.
        if ((resourcesType != 4 && TextUtils.isEmpty(adResourcesUrl)) || mAdPlayObj == null) {
            CoverResourceLoader.log("onClickAd ----> error adResourcesUrl: " + adResourcesUrl);
            return true;
        }
        String adId = mAdPlayObj.getAd_id();
        if (!TextUtils.isEmpty(adId)) {
            // The click count increases on every valid call, even when adClicked already blocks a
            // second report.
            CoverPreferences.create(activity).incrementClickCount(adId);
        }
        //step 2 跳转广告落地页并上报Url接口
        CoverAdClickHandler clickHandler = new CoverAdClickHandler(mAdPlayObj, activity);
        if (dspProvider != null) {
            clickHandler.setAttributionListener(dspProvider.getDspConfig());
        }

        // Short-circuit order: after the first report, handleClick is not called again. For type
        // 4, handleClick is never called, and the click is always treated as handled.
        if (!adClicked.get() && (resourcesType == 4 || clickHandler.handleClick())) {
            CoverResourceLoader.log("onClickAd ----> showAd");
            adClicked.set(true);

            QQGdtAdModel qqGdtAdModel = mAdPlayObj.getQqGdtAdModel();
            if (qqGdtAdModel != null) {
                String gdtClickUrl = qqGdtAdModel.getClickStatUrl();
                if (!TextUtils.isEmpty(gdtClickUrl)) {
                    AdReporter.report(gdtClickUrl, null);
                }
            }

            String statClickUrl = mAdPlayObj.getStat_click_url();
            ArrayList<String> adStatShowUrlArray = mAdPlayObj.getStatClickUrlArray();

            // 为 DSP 点击链替换宏参数
            adStatShowUrlArray = attachDspUrls(adStatShowUrlArray);

            CoverHelper.deleteCoverFiles(activity, statClickUrl, adStatShowUrlArray);
            // An app open waiting for its confirm keeps the cover, without countdown, under the dialog.
            if (resourcesType != 4 && clickHandler.isAwaitingConfirm()) {
                cancelAutoClose();
            } else {
                onVisibilityChanged(true);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 给 dsp 各展示 / 点击链替换宏参数
     */
    private ArrayList<String> attachDspUrls(@Nullable ArrayList<String> adStatShowUrlArray) {
        if (dspProvider == null) return adStatShowUrlArray;
        DspLayoutConfig config = dspProvider.getDspConfig();
        if (config == null) return adStatShowUrlArray;
        if (adStatShowUrlArray == null || adStatShowUrlArray.isEmpty()) return adStatShowUrlArray;

        DspStatParams.clear();
        DspStatParams.fillFromClickInfo(config);
        ArrayList<String> resolved = new ArrayList<>();
        for (String url : adStatShowUrlArray) {
            resolved.add(DspStatParams.replacePlaceholders(url));
        }

        DspStatParams.clear();
        return resolved;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPageEnd() {
        showEasterEgg();
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    @Override
    public void onSkipClick() {
        if (isInvalid()) return;
        AnalyticsManager.getInstance().trackEvent(activity, "CoverCloseClick", "CoverCloseClick");
        activity.finishWithAnimation(true);//关闭执行动画
    }

    @Override
    public void onCloseRequested() {
        onVisibilityChanged(true);
    }

    @Override
    public void onOpenThirdApp(String openUrl) {
        if (isInvalid()) return;
        ADOpenModel openModel = new AdLinkRouter(activity).parseAdOpenUrl(openUrl, null);
        boolean isWechatShare = openModel != null && "wechat".equals(openModel.getOpen_type());
        if (!isWechatShare) activity.finishWithAnimation(true); // 关闭执行动画
    }

    /**
     * The toast is created once and reused. Bad or missing color strings are ignored, leaving the
     * toast's own colors, and the tip text is shown even when the egg object is null.
     */
    private void showEasterEgg() {
        if (isInvalid()) return;
        if (festivalView == null) festivalView = new CoverToast(activity);
        CoverEasterEggModel eggObj = args.getParcelable("p_festival_eggs_obj_key");
        String eggText = CoverHelper.getCoverTipText(eggObj, activity);
        if (eggObj != null) {
            try {
                int bgColor = Color.parseColor(eggObj.getBgColor());
                int txtColor = Color.parseColor(eggObj.getTextColor());
                festivalView.setColors(bgColor, txtColor);
            } catch (Exception e) { }
        }
        festivalView.show(eggText);
    }

    /**
     * Only picture covers (type 0) pass their resource URL to the share sheet. The countdown is
     * cancelled first so the cover does not close under the dialog; exceptions while showing the
     * sheet are ignored.
     */
    private void showShareDialog() {
        if (isInvalid()) return;
        CoverShareInfoModel shareInfoObj = args.getParcelable("p_share_info_obj_key");
        int resourcesType = args.getInt("i_resources_type_key", -1);
        String statClickShare = args.getString("s_share_btn_click_stat_url_key");
        String coverUrl = resourcesType == 0 ? args.getString("s_resources_url_key") : null;
        //调起分享对话框
        cancelAutoClose();//取消倒计时
        CoverResourceLoader.log("showShareDialog coverPicUrl: " + coverUrl);
        try {
            CoverShareFragment shareFragment = CoverShareFragment.newInstance(shareInfoObj, false, coverUrl, ArticleProShareEvent.ShareSource.fromCoverActivity.name());
            shareFragment.setShareOriginType(statClickShare);
            shareFragment.showSafely(activity.getSupportFragmentManager(), "share_menu_tab");
            AnalyticsManager.getInstance().trackEvent(activity,
                    "CoverShareClick",
                    "CoverShareClick");
        } catch (Exception e) {
        }
    }

    /**
     * The picture countdown is reset with 0 and the resources countdown with -1, and both timers
     * are disposed. After detach this does nothing because of the isInvalid guard.
     */
    private void cancelAutoClose() {
        if (isInvalid()) return;
        coverView.startCountdown(0, 0);
        if (resourceCover != null) {
            resourceCover.setCountDown(-1);
        }
        if (picCloseDisposable != null) {
            picCloseDisposable.dispose();
            picCloseDisposable = null;
        }
        if (videoCloseDisposable != null) {
            videoCloseDisposable.dispose();
            videoCloseDisposable = null;
        }
    }

    /**
     * True before both data and views are present, and again permanently after
     * onDetachCoverLayout.
     */
    private boolean isInvalid() {
        return args == null || activity == null || rootView == null;
    }

    @Override
    public void onPlaybackEnded() {
        // 播放结束后立即开始关闭
        startAutoClose(0);
    }

    @Override
    public void onPreviewTapped() {
        cancelAutoClose();
        if (isInvalid()) return;
        int resourcesType = args.getInt("i_resources_type_key", -1);
        String resourceUrl = args.getString("s_resources_url_key");
        if (resourcesType != 3 || TextUtils.isEmpty(resourceUrl)) return;
        ThreadPoolManager.getInstance().executeFixed(new Runnable() {
            @Override
            public void run() {
                CoverResourceTask resourceTask = new CoverResourceTask(resourcesType, resourceUrl, false);
                resourceTask.loadResource();
            }
        });

    }

    @Override
    public void onLinkageTaskStarted() {
        startAutoClose(5);
    }

    @Override
    public void onLinkageReady() {
        if (null != resourceCover) resourceCover.readyLinkageData();
        cancelAutoClose();
    }

    @Override
    public LinkagePrepareGate getCoverRenderer() {
        return sessionTracker;
    }

    @Override
    public LinkageAnimator getCoverController() {
        return statsTracker;
    }

    @Override
    public void onAnimationEnd2() {
        onLoaded();
        EventBus.getDefault().post(new LinkageMarker());
    }

}
