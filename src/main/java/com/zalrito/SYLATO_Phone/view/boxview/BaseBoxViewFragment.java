/*
 * Shows the user's subscribed blocks as a three-column grid under an auto-looping banner, and
 * offers an edit mode for reordering, selecting and deleting cells. onCreateView builds the views
 * and adapters and starts the PromoteDataSource load. Updates arrive through the
 * DataUpdateListener callback, through local broadcasts handled by BlockActionReceiver, and
 * through EventBus onEventMainThread handlers; most of these lead into refreshAll, onDataLoaded,
 * the BlockSyncManager or adapter updates. Banner timing comes from small integer messages posted
 * to FragmentHandler, which forwards them to the banner view. Lifecycle callbacks set the shared
 * flags resumed, hidden, editing and dataLoaded, which most other methods check before acting, and
 * onDestroyView nulls the adapters and the data source.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ClearEvent;
import com.zalrito.SYLATO_Phone.event.DirtyHolder;
import com.zalrito.SYLATO_Phone.event.ImmutableIntBoxC;
import com.zalrito.SYLATO_Phone.event.SkipEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.modules.boxview.BoxViewCallback;
import com.zalrito.SYLATO_Phone.modules.boxview.FooterOverScrollEvent;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview.OverScrollLayout;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview.OverScrollYListener;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view.WaterDropListViewFooter;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxGridAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.DataUpdateListener;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.DisableEventRelativieLayout;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.HeaderViewParent;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.PromoteDataSource;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionStore;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.WrapperGridView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channel.ChannelAddButtonController;
import com.zalrito.SYLATO_Phone.view.channel.path.stub.ChannelUpdateEvent;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.LoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.AutoLoopVideoController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.sylato.support.rom.RomUtils;
import com.sylato.support.imerssive.WindowLayoutUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment implements the scroll, layout, banner, header and item listeners itself, so every
 * callback from the grid, its adapters and the banner reaches the shared state fields directly.
 * Cell positions used by the adapters are shifted by three header positions inside the grid view.
 */
public class BaseBoxViewFragment extends BaseContentFragment implements View.OnLayoutChangeListener, AbsListView.OnScrollListener, BannerPagerAdapter.ItemSelectListener, HeaderViewParent.OnAttachedListener, WrapperGridView.OnHeaderVisibilityListener, BoxAdapter.BoxItemActionListener, DataUpdateListener, LoopSwitchView.DisableLayoutListener {
    private static final String TAG = "BaseBoxViewFragment";
    /**
     * @Fields rootView : 承载本项目的根View
     */
    protected DisableEventRelativieLayout rootView = null;
    /**
     * @Fields loadingView : 加载进度
     */
    protected GlobalLoadingView loadingView = null;
    /**
     * Source of the block list and banner items; created in onCreateView and released and nulled
     * in onDestroyView, so later callbacks must check it for null.
     */
    protected PromoteDataSource dataModel = null;
    protected BoxAdapter gridAdapter = null;
    protected BoxGridAdapter wrapperAdapter = null;
    protected Context activityContext = null;
    protected WrapperGridView gridView;
    /**
     * Last first-visible adapter position reported by onScroll.
     */
    protected int firstVisibleItem = 0;
    protected boolean userVisibleState = true;

    /**
     * Mirrors the last value given to onHiddenChanged; refreshSubscribedData skips reloading while
     * it is true, and syncShowImagesSetting runs only when it flips.
     */
    boolean hidden = false;

    private BlockActionReceiver blockReceiver = null;
    /**
     * Cell side length in pixels, one third of the screen width; a 1080 px screen gives 360. The
     * adapter uses it as item width, and computeGridHeight uses it as row height.
     */
    private int columnWidth = 0;
    private boolean showImages = true;
    private boolean resumed = false;
    private boolean nightMode = false;
    /**
     * Set by updateLoginState, either from the forced flag or from the stored launch sort flag.
     */
    private boolean needRefresh = false;
    /**
     * Becomes true once BlockManager already has blocks or an init broadcast arrives; syncAccount,
     * dismissLoading and refreshIfNeeded do nothing until then.
     */
    private boolean dataLoaded = false;
    /**
     * Stays true until BlockSyncManager reports onRecordLoaded; while it is true, each
     * onDataUpdated asks the sync helper to load its record again.
     */
    private boolean skipAutoLoad = true;

    /**
     * Banner container size and grid top margin captured the first time the banner is laid out,
     * with -1 meaning not captured yet. setBannerMode restores them when the banner comes back,
     * and onSaveInstanceState carries them across recreation.
     */
    private int portraitBannerWidth = -1;
    private int portraitBannerHeight = -1;
    private int bannerHeight = -1;
    private int portraitMarginTop = -1;

    /**
     * True while setBannerMode has hidden the banner; openBoxManager, onStart, onHiddenChanged,
     * onPause and onResume skip work while it is set.
     */
    private boolean editing = false;

    private BannerPagerAdapter bannerAdapter;
    private AutoLoopVideoController bannerVideoHelper;

    private AppSettings appSettings;
    private AutoLoopSwitchView bannerSwitchView;

    /**
     * Pending-refresh flag for the banner. It is set when data changes, or when message 4 arrives
     * before a banner view exists. It is cleared only when scheduleBannerRefresh actually posts
     * the delayed message.
     */
    private boolean needsBannerRefresh = false;

    BoxActivityController activityController;// 控制页面的跳转，此类不在hidden等状态改变的时候进行实例化化或者释放

    private ChannelAddButtonController addButtonController;

    /**
     * When true, onDataLoaded re-evaluates which footer to show; it is set from the add-button
     * controller state and on every box action reported by that controller.
     */
    private boolean needsRelayout;

    /**
     * Scroll tracking for onScroll: the top of the first child, the previous first visible
     * position and the previous first child's height.
     */
    private int scrollOffset;

    private OverScrollLayout overScrollLayout;
    private WaterDropListViewFooter footerView;
    private int lastFirstVisibleItem;
    private int lastItemHeight;
    /**
     * Whether the estimated grid height reaches the screen height. It decides between the in-grid
     * footer and the standalone footer, and whether over-scroll drives pull progress or the
     * footer's bottom height.
     */
    private boolean contentFillsScreen;
    /**
     * Set when an over-scroll ends with the footer ready and a FooterOverScrollEvent is posted;
     * cleared on the next touch release.
     */
    private boolean loadingMore;
    /**
     * Returned by isBannerSkipped; while it is true, FragmentHandler drops message 1.
     */
    private boolean hasPendingAction = false;

    private BlockSyncManager boxRefresher;
    /**
     * Forced refresh posted on the grid eight seconds after data loads when a forced channel
     * update is pending; it is reused across loads and removed in onDetach.
     */
    private Runnable delayedRefreshTask;
    private AlertDialog deleteDialog;

    /**
     * Posts banner actions on the main thread and holds the fragment only weakly, so delayed
     * messages left after the fragment is collected are ignored.
     */
    private FragmentHandler messageHandler = new FragmentHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity context is cached first because inflateViews, the adapters and the settings
        // lookups below all need it.
        activityContext = getActivity();
        showImages = AppSettings2.getInstance(context).isEnabledByDefault();
        appSettings = AppSettings.getInstance(activityContext.getApplicationContext());

        // Inflation must come before the adapters, because setGridView and setAdapter below need
        // gridView to exist.
        inflateViews(inflater);

        dataModel = new PromoteDataSource(activityContext.getApplicationContext());
        // The fragment is registered as the data source's listener before load is called, so the
        // first result already reaches it.
        dataModel.setListener(this);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Three columns share the screen width and integer division drops the remainder; for
        // example, 1081 px gives 360 per cell.
        columnWidth = screenWidth / 3;

        gridAdapter = new BoxAdapter(dataModel, activityContext.getApplicationContext(), columnWidth, showImages);
        gridAdapter.setItemActionListener(this);
        gridAdapter.setColumnCount(3);


        // BoxGridAdapter wraps the cell adapter to add header and footer rows; its header attach
        // callback, onAttached, is what triggers setupBanner.
        wrapperAdapter = new BoxGridAdapter(gridAdapter, activityContext.getApplicationContext());
        wrapperAdapter.setHeaderAttachListener(this);
        wrapperAdapter.setGridView(gridView);

        gridView.setAdapter(wrapperAdapter);

        dataModel.load();
        updateNightMode();
        initBlockSync();
        // Saved portrait banner sizes are restored here so that setupBanner, which records sizes
        // only while all three are -1, keeps the values from before recreation.
        restoreBannerState(savedInstanceState);

        addButtonController = new ChannelAddButtonController(rootView, context, new BoxViewCallback() {
            @Override
            public void onBoxAction() {
                // Any box action may leave the footer choice stale, so it is rechecked now unless
                // edit mode, which manages the footer itself, is active.
                needsRelayout = true;
                if (!gridView.isEditMode()) {
                    checkLayoutGravity(BaseBoxViewFragment.this.contentFillsScreen);
                }
            }
        });
        // Footer relayout is needed from the start when the add-button feature is off or the user
        // is logged out.
        needsRelayout = !addButtonController.isFeatureEnabled() || addButtonController.isLoggedOut();

        // The listener removes itself in onLayoutChange once blocks are loaded; reloadBlocks adds
        // it again.
        gridView.addOnLayoutChangeListener(this);

        return rootView;
    }

    private void inflateViews(LayoutInflater inflater) {
        // Inflated without a parent; onCreateView returns this root for the framework to attach.
        rootView = (DisableEventRelativieLayout) inflater.inflate(R.layout.box_fragment, null);
        overScrollLayout = rootView.findViewById(R.id.box_grid_view_scroll_helper);
        overScrollLayout.setOverScrollYListener(new OverScrollYListener() {
            @Override
            public void onScrolled(int distance) {
                if (footerView == null) {
                    return;
                }
                if (contentFillsScreen) {
                    footerView.updatePullProgress(distance);
                } else {
                    footerView.setBottomHeight(distance);
                }
            }

            @Override
            public void onTouchRelease() {
                if (loadingMore) {
                    loadingMore = false;
                }
                if (footerView == null) {
                    return;
                }
                if (contentFillsScreen) {
                    footerView.updatePullProgress(0);
                } else {
                    footerView.setBottomHeight(0);
                }
            }

            @Override
            public void onOverScrollEnd() {
                if (footerView != null && footerView.isReady()) {
                    loadingMore = true;
                    EventBus.getDefault().post(new FooterOverScrollEvent());
                }
            }

            @Override
            public void onOverScrolling(float x, float y) {
                if (y < 0 && !gridView.isEditMode()) {
                    addButtonController.show();
                }
            }
        });
        overScrollLayout.setOnBoxGestrueListener(new WrapperGridView.BoxGestureListener() {
            @Override
            public void onBoxGesture() {
                if (!gridView.isEditMode() && !bannerSwitchView.isTouching()) {
                    openBoxManager();
                }
            }
        });
        loadingView = rootView.findViewById(R.id.box_loading_view);
        gridView = rootView.findViewById(R.id.box_fragment_grid_view);
        gridView.setOnScrollListener(this);
        gridView.setOnHeaderVisibilityListener(this);
        gridView.setOnBoxGestrueListener(new WrapperGridView.BoxGestureListener() {
            @Override
            public void onBoxGesture() {
                if (gridView.getScrollY() <= 1) {
                    openBoxManager();
                }
            }
        });
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop() {
                gridView.handleDrop();
            }
        });

        // The loading spinner is shown only when BlockManager has no blocks yet. Otherwise the
        // data counts as loaded right away, which unlocks syncAccount and refreshIfNeeded.
        if (!BlockManager.getInstance().isLoaded()) {
            showLoading();
        } else {
            dataLoaded = true;
        }
    }

    /**
     * Opens the cover page through BoxActivityController, unless the banner is hidden by
     * setBannerMode.
     */
    private void openBoxManager() {
        if (editing) {
            return;
        }
        BoxActivityController.openCover(getActivity(), false);
    }

    /**
     * EventBus handler that runs on the main thread and redraws both the grid and the over-scroll
     * layer.
     */
    public void onEventMainThread(BoxViewMarker marker) {
        refreshAll();
    }

    /**
     * Called from onAttached when the header attaches. It sizes the banner container to a 16:9 box
     * as wide as the grid, records the portrait sizes once, wires the adapter and pushes the grid
     * down by the banner height. Once the banner view exists, a later call returns early, except
     * on ROMs matched by the RomUtils check, where a later call only reattaches the existing
     * adapter.
     */
    protected void setupBanner() {
        if (rootView == null) {
            return;
        }

        if (bannerSwitchView != null && !RomUtils.isFlyme6Plus()) {
            return;
        }

        //初始化bannerSwitchView
        bannerSwitchView = rootView.findViewById(R.id.box_grid_loopswitch);

        DisplayMetrics mMetric = activityContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layParam = null;

        RelativeLayout parentRelative = rootView.findViewById(R.id.box_banner_parent_relatvie);
        layParam = parentRelative.getLayoutParams();
        // The 16:9 height comes from the grid width; for example, 1080 / 1.7777778 truncates to
        // 607.
        bannerHeight = (int) (gridView.getWidth() / 1.7777778F);

        if (layParam != null) {
            // The width gets widthPixels % 3 added: 1080 stays 1080, while 1081 becomes 1082.
            int offsetWidth = mMetric.widthPixels % 3;
            layParam.width = mMetric.widthPixels + offsetWidth;
            layParam.height = bannerHeight;
        } else {
            layParam = new ViewGroup.LayoutParams(mMetric.widthPixels, bannerHeight);
        }

        parentRelative.setLayoutParams(layParam);
        parentRelative.requestLayout();

        // bannerReady starts true and is cleared at the end of the first full setup. On those
        // ROMs, later calls therefore only reattach the adapter instead of building a new one.
        if (RomUtils.isFlyme6Plus() && !bannerReady) {
            if (bannerAdapter != null) {
                bannerSwitchView.setAdapter(bannerAdapter);
            }
            return;
        }

        //初始化bannerSwitchView的适配器
        bannerSwitchView.setOnBannerRetryListener(new AutoLoopSwitchView.BannerRetryListener() {
            @Override
            public void onRetry(View view) {
                dataModel.load();
            }
        });
        setupBannerAdapter();

        //预先记录布局参数
        if (portraitBannerWidth == -1
                && portraitBannerHeight == -1
                && portraitMarginTop == -1) {
            portraitBannerWidth = layParam.width;
            portraitBannerHeight = layParam.height;
            portraitMarginTop = bannerHeight;
        }
        // Grid content starts below the banner.
        gridView.setMarginTop(bannerHeight);

        //如果有需要刷新的选项则刷新
        if (needsBannerRefresh) {
            scheduleBannerRefresh();
        }

        bannerReady = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (gridAdapter != null) {
            gridAdapter.flushImageCache();
        }
    }

    /**
     * Gate for the ROM-specific branch of setupBanner; true until the first full banner setup
     * finishes.
     */
    private boolean bannerReady = true;

    /**
     * 设置bannerSwitchView的适配器
     */
    private void setupBannerAdapter() {
        // Builds a fresh adapter on each call. Video starts enabled only if the fragment is
        // resumed, and AutoLoopVideoController gets both the banner view and the adapter and is
        // registered as the adapter's video listener.
        bannerAdapter = new BannerPagerAdapter(getActivity(), dataModel);
        bannerAdapter.setCompactMode(true);
        bannerAdapter.setItemSelectListener(this);

        bannerAdapter.setVideoEnabled(resumed);
        bannerVideoHelper = new AutoLoopVideoController(bannerSwitchView, bannerAdapter);
        bannerAdapter.setVideoListener(bannerVideoHelper);
        bannerSwitchView.setAdapter(bannerAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Column width is recomputed unless the banner is hidden for editing.
        if (!editing) {
            updateColumnWidth();
        }

        // Message 1 is posted, and posted a second time when onHiddenChanged last left the
        // fragment visible.
        messageHandler.sendEmptyMessage(1);
        // A new BoxActivityController is created on every start; it handles item, channel and
        // cover navigation.
        activityController = new BoxActivityController(getActivity());

        if (visibleNow) {
            messageHandler.sendEmptyMessage(1);
        }

        // Receiver registration does nothing if already registered, and blocks are requested if
        // BlockManager has not loaded them yet.
        registerBlockReceiver();
        if (!BlockManager.getInstance().isLoaded()) {
            BlockManager.getInstance().loadBlocks(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private boolean visibleNow;
    private boolean addMoreShown = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Visibility is recorded before the early return, so onStart sees a current value even
        // while the banner is hidden for editing.
        super.onHiddenChanged(hidden);

        visibleNow = !hidden;

        if (editing) {
            return;
        }

        // Becoming visible reruns the add-more impression check and brings back the add button.
        // Hiding resets the impression flag, so the next show can log again, and tears the button
        // down.
        if (!hidden) {
            trackAddMoreShow(gridView);
            if (addButtonController != null) {
                addButtonController.restore();
                updateHeaderVisibility(contentFillsScreen);
            }
        } else {
            addMoreShown = true;
            if (addButtonController != null) {
                addButtonController.destroy();
            }
        }

        // The image setting is re-read only when the hidden state really changes.
        if (this.hidden != hidden) {
            this.hidden = hidden;
            syncShowImagesSetting();
        }

        // Reload and sync. refreshSubscribedData does nothing while hidden, and refreshIfNeeded
        // requires loaded data and no edit mode.
        refreshSubscribedData();
        refreshIfNeeded(false);

        // Hiding while in edit mode keeps the pending edits through finishEditing(true).
        if (hidden && gridView != null && gridView.isEditMode()) {
            finishEditing(true);
        }

        // When hidden, the banner and its video stop, and message 2 is posted after 300 ms. When
        // shown, the banner loops only while one of the first three grid positions is at the top,
        // and message 1 is posted.
        if (hidden) {
            setBannerVisible(false);
            if (bannerAdapter != null) {
                bannerAdapter.setVideoEnabled(false);
            }
            messageHandler.sendEmptyMessageDelayed(2, 300);
        } else {
            boolean toLoop = gridView != null && gridView.getFirstVisiblePosition() < 3;
            setBannerVisible(toLoop);
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * No-op until setupBanner has found the banner view.
     */
    protected void setBannerVisible(boolean visible) {
        if (bannerSwitchView != null) {
            bannerSwitchView.setShow(visible);
        }
    }

    /**
     * A ClearEvent forces a sync through refreshIfNeeded(true), under the same preconditions as
     * any other sync.
     */
    public void onEventMainThread(ClearEvent event) {
        refreshIfNeeded(true);
    }

    /**
     * Only value 100 is acted on: it schedules message 100 two seconds later, which
     * FragmentHandler turns into a pending-channel submission.
     */
    public void onEventMainThread(ImmutableIntBoxC signal) {
        if (signal == null) {
            return;
        }

        if (signal.value == 100 && messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    /**
     * Creates the sync helper once. A finished sync redraws only when it reports changes. A loaded
     * record clears skipAutoLoad, so onDataUpdated stops restarting the record load, and then
     * redraws.
     */
    private void initBlockSync() {
        if (boxRefresher == null) {
            boxRefresher = new BlockSyncManager(activityContext, gridAdapter);
            boxRefresher.setCallback(new BlockSyncManager.SyncCallback() {
                @Override
                public void onSyncFinished(boolean needsRefresh) {
                    if (needsRefresh) {
                        refreshAll();
                    }
                }

                @Override
                public void onRecordLoaded() {
                    skipAutoLoad = false;
                    refreshAll();
                }
            });
        }
    }

    /**
     * Starts a sync only when everything it touches exists: the helper, loaded data, the data
     * source and a live, attached activity, and never in edit mode. isRefresh is passed straight
     * to BlockSyncManager.startSync.
     */
    public void refreshIfNeeded(boolean isRefresh) {
        if (boxRefresher != null && dataLoaded
                && dataModel != null
                && getActivity() != null
                && !isDetached()
                && !getActivity().isFinishing()
                && !gridView.isEditMode()) {
            boxRefresher.startSync(isRefresh);
        }
    }

    /**
     * Asks the sync helper to load its record; does nothing after onDestroyView has nulled the
     * helper.
     */
    private void stopRefreshTask() {
        if (boxRefresher == null) {
            return;
        }
        boxRefresher.startRecordLoad();
    }

    /**
     * Recomputes the cell width from the current display, so 1440 px gives 480, and hands it to
     * the adapter.
     */
    private void updateColumnWidth() {
        DisplayMetrics metrics = activityContext.getResources().getDisplayMetrics();
        columnWidth = metrics.widthPixels / 3;
        if (gridAdapter != null) {
            gridAdapter.setItemWidth(columnWidth);
        }
    }

    /**
     * With block permission and auto sync on, this fetches blocks from BlockManager with the "0"
     * argument and sets needRefresh to forcedRefresh. Without them, a forced call copies the
     * stored launch-needs-sort flag into needRefresh and clears it in settings, so it takes effect
     * only once. A call that is neither forced nor allowed to sync changes nothing.
     */
    private void updateLoginState(boolean forcedRefresh, boolean needReset) {
        boolean hasPermission = BlockManager.getInstance().checkBlockPermission(
                activityContext.getApplicationContext(), needReset);
        boolean canSync = hasPermission && appSettings != null && appSettings.isAutoSyncEnabled();
        if (canSync) {
            needRefresh = forcedRefresh;
            BlockManager.getInstance().fetchBlocks(activityContext.getApplicationContext(), "0");
        } else if (forcedRefresh) {
            needRefresh = AppSettings.getInstance(activityContext).isLaunchNeedSort();
            if (needRefresh) {
                AppSettings.getInstance(activityContext).saveLaunchNeedSort(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each cached bitmap is recycled and its entry nulled, then the map is cleared, all before
        // releaseResources drops the adapter.
        if (gridAdapter != null && gridAdapter.getCachedBitmaps().size() > 0) {
            for (Map.Entry<String, Bitmap> entry : gridAdapter.getCachedBitmaps().entrySet()) {
                entry.getValue().recycle();
                entry.setValue(null);
            }
            gridAdapter.getCachedBitmaps().clear();
        }

        releaseResources();
    }

    /**
     * Releases and nulls the adapter, sync helper and data source, unregisters the receiver, syncs
     * SortActionStore and disposes the add-button controller; the null checks elsewhere exist for
     * the state this leaves behind.
     */
    private void releaseResources() {
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }

        unregisterBlockReceiver();
        if (boxRefresher != null) {
            boxRefresher.release();
            boxRefresher = null;
        }

        if (dataModel != null) {
            dataModel.release();
            dataModel = null;
        }

        if (activityContext != null) {
            SortActionStore.getInstance(activityContext.getApplicationContext()).sync();
        }

        if (appSettings != null) {
            appSettings = null;
        }

        if (addButtonController != null) {
            addButtonController.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing tells the root and banner views the fragment is no longer resumed and stops
        // banner video. Message 5 goes out unless the banner is hidden for editing, and edit mode
        // is left; in a BoxViewActivity, leaving it drops unconfirmed changes.
        if (rootView != null) {
            rootView.setResume(false);
        }

        resumed = false;

        if (bannerSwitchView != null) {
            bannerSwitchView.setOnResume(resumed);
        }

        if (bannerAdapter != null) {
            bannerAdapter.setVideoEnabled(false);
        }

        if (!editing) {
            messageHandler.sendEmptyMessage(5);
        }

        exitEditMode();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any queued message 2 is replaced by a single one 300 ms later, so repeated stops do not
        // stack it.
        messageHandler.removeMessages(2);
        messageHandler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    public void onResume() {
        super.onResume();

        // resumed gates scheduleBannerRefresh, which is why the pending banner refresh is retried
        // right after the flag is set.
        resumed = true;
        rootView.setResume(resumed);
        if (bannerSwitchView != null) {
            bannerSwitchView.setOnResume(resumed);
        }

        if (needsBannerRefresh) {
            scheduleBannerRefresh();
        }

        // While the banner is hidden for editing, account sync and data refresh are skipped.
        if (editing) {
            return;
        }

        syncAccount();
        dismissLoading();
        refreshSubscribedData();
        refreshIfNeeded(false);
    }

    /**
     * Hides the spinner only after data has loaded.
     */
    private void dismissLoading() {
        if (dataLoaded && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
    }

    private void refreshSubscribedData() {
        if (!hidden && dataModel != null) {
            dataModel.refresh();
        }
    }

    /**
     * Syncs blocks only after data has loaded, and only when the user has block permission and
     * auto sync is on.
     */
    private void syncAccount() {
        boolean hasBlockPermission = BlockManager.getInstance().hasBlockPermission(activityContext.getApplicationContext());
        boolean autoSyncEnabled = hasBlockPermission && appSettings.isAutoSyncEnabled();
        if (dataLoaded && autoSyncEnabled) {
            BlockManager.getInstance().syncBlocks(getContext());
        }
    }

    /**
     * Redraws the cells and the over-scroll layer around them; either may be null after
     * onDestroyView.
     */
    public void refreshAll() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }

        if (overScrollLayout != null) {
            overScrollLayout.invalidate();
        }
    }

    public void showLoading() {
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
        }
    }

    /**
     * Estimates the grid's full height as rows of columnWidth cells plus the portrait banner
     * height and the footer. With 7 cells, 7 / 3 = 2 plus 1 for the remainder gives 3 rows, so at
     * 360 px per cell that is 1080 plus banner and footer. portraitBannerHeight is -1 until the
     * banner is first laid out.
     */
    private int computeGridHeight() {
        int cellCount = dataModel.getCount();
        int gridRows = cellCount / 3 + (cellCount % 3 > 0 ? 1 : 0);
        int gridHeight = gridRows * columnWidth + portraitBannerHeight;
        gridHeight += wrapperAdapter.getFooterHeight();
        return gridHeight;
    }

    /**
     * Runs when blocks are ready, from the init broadcast and from reloadBlocks. It requests a
     * block fetch, redraws, decides whether content fills the screen, picks the footer and hides
     * the spinner. It then starts a sync: forced and eight seconds later when a forced channel
     * update is pending, otherwise unforced and at once.
     */
    public void onDataLoaded() {
        updateLoginState(true, false);

        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
            // For example, 3 rows of 360 px plus a 607 px banner and a small footer stay below a
            // 2340 px screen, so the standalone footer is used and the add button remains visible.
            contentFillsScreen = computeGridHeight() >= WindowLayoutUtils.getScreenHeight(activityContext);
            updateHeaderVisibility(contentFillsScreen);
            if (needsRelayout) {
                checkLayoutGravity(contentFillsScreen);
            }
        }

        if (loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }

        if (isGuideNeeded()) {
            // The runnable is created once and reused, so onDetach can remove it by reference.
            if (delayedRefreshTask == null) {
                delayedRefreshTask = new Runnable() {
                    @Override
                    public void run() {
                        refreshIfNeeded(true);
                    }
                };
            }
            if (gridView != null) {
                gridView.postDelayed(delayedRefreshTask, 8 * 1000);
            }
        } else {
            refreshIfNeeded(false);
        }
    }

    /**
     * Picks one of two footers and leaves footerView pointing at the visible one, which the
     * over-scroll listener then drives. When the grid fills the screen, the standalone footer
     * below is hidden and the adapter's in-grid footer is shown. Otherwise the in-grid footer is
     * hidden and the standalone footer is shown with zero extra height. The chosen footer then
     * gets the current night mode.
     */
    private void checkLayoutGravity(boolean scrollToDown) {
        if (scrollToDown) {
            footerView = rootView.findViewById(R.id.channel_under_footer_view);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
            if (wrapperAdapter != null) {
                footerView = wrapperAdapter.getFooter();
            }
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (wrapperAdapter != null) {
                footerView = wrapperAdapter.getFooter();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
            footerView = rootView.findViewById(R.id.channel_under_footer_view);
            if (footerView != null) {
                footerView.setBottomHeight(0);
                footerView.setVisibility(View.VISIBLE);
            }
        }
        if (footerView != null) {
            footerView.setNightMode(nightMode);
        }
    }

    /**
     * The add button is shown only when the content does not fill the screen.
     */
    private void updateHeaderVisibility(boolean scrolledToBottom) {
        if (addButtonController != null) {
            addButtonController.setButtonVisible(!scrolledToBottom);
        }
    }

    /**
     * When the prefs report a forced update, it is marked as the current forced update and true is
     * returned.
     */
    private boolean isGuideNeeded() {
        ChannelUpdatePrefs prefs = ChannelUpdatePrefs.getInstance(getContext());
        if (prefs.markForceUpdate()) {
            prefs.setCurrentForced(true);
            return true;
        }
        return false;
    }

    /**
     * Re-arms the one-shot layout listener and reruns the data-loaded path; skipped before the
     * grid exists.
     */
    public void reloadBlocks() {
        if (gridView == null) {
            return;
        }
        gridView.addOnLayoutChangeListener(this);
        onDataLoaded();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll turns off item animations. Offset tracking runs only when the list has more
        // items than are visible, and a missing first child ends the call.
        this.firstVisibleItem = firstVisibleItem;
        gridAdapter.setAnimateItems(false);
        if (totalItemCount > visibleItemCount) {
            View childAt = view.getChildAt(0);
            if (childAt == null) {
                return;
            }
            int top = childAt.getTop();
            int height = childAt.getHeight();
            // 累计首个可见项变化带来的偏移
            if (firstVisibleItem > lastFirstVisibleItem) {
                // Moving down two items with a previous first child of 360 px adds 720 to the old
                // top; moving up uses the current first child's height instead.
                scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * lastItemHeight;
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * height;
            }
            if (Math.abs(top - scrollOffset) >= 30 && addButtonController != null) {
                gridView.isEditMode();
            }
            // State for the next call; the offset is reset to the current top.
            lastFirstVisibleItem = firstVisibleItem;
            scrollOffset = top;
            lastItemHeight = height;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When idle, this logs the add-more impression and resumes image loads. The banner loops
        // only while one of the first three positions is at the top, with message 1 posted,
        // otherwise message 2. Touch scrolling and flings pause image loading.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                trackAddMoreShow(view);
                ImageLoaderHelper.resumeLoading();
                setBannerVisible(gridView.getFirstVisiblePosition() < 3);
                int what = gridView.getFirstVisiblePosition() >= 3 ? 2 : 1;
                messageHandler.sendEmptyMessage(what);
                break;
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoaderHelper.pauseLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoaderHelper.pauseLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Logs BoxViewAddMoreShow once for each appearance of the last cell. addMoreShown works as a
     * re-arm flag: it is cleared after logging and set again when the last cell scrolls out or is
     * mostly hidden.
     */
    public void trackAddMoreShow(AbsListView view) {
        if (view == null) {
            return;
        }
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            View childAt = view.getChildAt(view.getChildCount() - 1);
            if (childAt == null) {
                return;
            }
            int[] location = new int[2];
            childAt.getLocationOnScreen(location);
            // Threshold example: a 2340 px screen, a 150 px tab bar and a 360 px cell give 2340 -
            // 150 - 240 = 1950, so the cell counts as shown when its top is above y 1950.
            int childY = location[1];
            int tabHeight = getResources().getDimensionPixelSize(R.dimen.newboxwview_tab_height);
            // 最后一项露出超过三分之一时才算展示
            if (childY < SystemUtils2.getScreenSize(getContext())[1] - tabHeight - childAt.getMeasuredHeight() * 2 / 3) {
                if (addMoreShown) {
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "BoxViewAddMoreShow", "BoxViewAddMoreShow");
                }
                addMoreShown = false;
            } else {
                addMoreShown = true;
            }
        } else {
            addMoreShown = true;
        }
    }

    /**
     * True only when the adapter's last position is on screen and its child's bottom lies within
     * the list's height. The child index is that position minus the first visible one; last 20
     * with first 12 gives child 8.
     */
    public boolean isLastItemFullyVisible(@NonNull AbsListView view) {
        boolean fullyVisible = false;
        if (view == null) {
            return false;
        }
        int lastVisiblePosition = view.getLastVisiblePosition();
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (lastVisiblePosition == view.getCount() - 1) {
            View childAt = view.getChildAt(lastVisiblePosition - firstVisiblePosition);
            if (childAt != null && view.getHeight() >= childAt.getBottom()) {
                fullyVisible = true;
            }
        }
        return fullyVisible;
    }

    /**
     * Any init broadcast counts as loaded data. State 1 shows the spinner and state 3 runs
     * onDataLoaded; other states, including the default 4 used when the extra is missing, only set
     * the flag.
     */
    private void onBlockInitState(int state) {
        dataLoaded = true;
        if (state == 1) {
            showLoading();
        } else if (state == 3) {
            onDataLoaded();
        }
    }

    @Override
    public void onDataUpdated() {
        // The banner refresh is marked pending first, so the request survives when no banner
        // adapter exists yet or the fragment is not resumed.
        needsBannerRefresh = true;

        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            scheduleBannerRefresh();
        }

        if (skipAutoLoad) {
            stopRefreshTask();
        }
    }

    /**
     * Banner item tap, ignored in edit mode. Block items open through BoxActivityController; other
     * items go to RecommendItemRouter with the subscription-promotion open type and the item's key
     * for stats.
     */
    @Override
    public void onItemSelect(RecommendItemModel mModel) {
        if (mModel != null && !gridView.isEditMode()) {
            if (mModel.isBlock()) {
                if (activityController != null) {
                    activityController.openRecommendItem(mModel);
                }
            } else {
                RecommendItemRouter.dispatchItemWithStats(mModel, getActivity(), null,
                        OpenBlockType.OpenAfterSubscriptionPromotion, "SubscriptionPromote", mModel.getPk());
            }
        }
    }

    /**
     * Only stores the flag; nothing in this class reacts to it.
     */
    @Override
    public void setDisplayFlag(boolean displayFlag) {
        if (this.userVisibleState == displayFlag) {
            return;
        }
        this.userVisibleState = displayFlag;
    }

    /**
     * Once the header is attached, the banner is set up and loops only if the fragment is visible
     * to the user.
     */
    @Override
    public void onAttached() {
        setupBanner();
        setBannerVisible(getUserVisibleHint());
    }

    /**
     * A skin switch redraws the banner and reapplies the night-mode colors.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
        updateNightMode();
    }

    /**
     * Acts only when the stored mode differs from PersonalizeSettings, so calls without a change
     * do nothing. It resets the adapter's gestures, redraws the cells and recolors the grid, the
     * over-scroll layer and the footer with the night or day background.
     */
    protected void updateNightMode() {
        if (activityContext == null) {
            return;
        }
        if (nightMode == PersonalizeSettings.isNightMode(getContext())) {
            return;
        }

        nightMode = PersonalizeSettings.isNightMode(getContext());
        if (gridAdapter != null) {
            gridAdapter.initGesture();
            gridAdapter.notifyDataSetChanged();
        }
        int backgroundId = nightMode ? R.color.sylato_main_background_night : R.color.sylato_main_background;
        if (gridView != null) {
            gridView.setBackgroundColor(ContextCompat.getColor(activityContext, backgroundId));
        }
        if (overScrollLayout != null) {
            overScrollLayout.setBackgroundColor(ContextCompat.getColor(activityContext, backgroundId));
        }
        if (footerView != null) {
            footerView.setNightMode(nightMode);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A long press on a real cell starts a drag in edit mode, unless one is already running.
     * Otherwise it enters edit mode, records that the move guide was seen, starts the drag and
     * selects the pressed cell. The drag position is shifted by the three header positions, so
     * cell 4 drags grid position 7.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (position >= 0 && position < gridAdapter.getCount()) {
            if (gridView.isEditMode()) {
                if (!gridView.isDragging()) {
                    // 由于元素交换会按照实际下标交换，此处交换前外面head的数量。
                    gridView.startDragging(position + 3);
                }
            } else {
                FunctionGuidePrefs.create(getContext()).setChannelMoveGuide(true);
                gridView.startDragging(position + 3);
                gridView.setActionEditModel(true);
                setEditMode(true);
                updateBlockSelection(true, (AppGetBlockResult) dataModel.getItem(position));
            }
        }
    }

    /**
     * A position equal to the cell count is the trailing add cell. In edit mode, a tap toggles the
     * cell's selection and rebinds its view; the child index adds three and subtracts the first
     * visible position, so cell 2 with first visible 0 is child 5. Outside edit mode, the add cell
     * opens the channel list, and other cells open their channel, run a non-forced login-state
     * update and send a CategoryClick stat.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (gridView.isEditMode()) {
            if (position >= 0 && position != gridAdapter.getCount()) {
                updateBlockSelection(true, (AppGetBlockResult) dataModel.getItem(position));
                gridAdapter.bindView(gridView.getChildAt(position + 3 - gridView.getFirstVisiblePosition()), null, position);
            }
        } else if (position >= 0 && position == gridAdapter.getCount()) {
            if (activityController != null) {
                activityController.openChannelList();
            }
            // 加号点击统计
            AnalyticsManager.getInstance().trackEvent(activityContext, "SubscribeMoreClick", "SubscribeMoreClick");
        } else if (position >= 0) {
            (new Object[2])[0] = 1;
            // Cells without a channel are ignored.
            ChannelModel channelModel = ((AppGetBlockResult) dataModel.getItem(position)).getmChannel();
            if (channelModel == null) {
                return;
            }
            if (activityController != null) {
                activityController.openChannel(channelModel);
            }
            updateLoginState(false, false);
            trackCategoryClick(channelModel);
        }
    }

    /**
     * Sends the event id and the channel key as parameters to the stat endpoint.
     */
    private void trackCategoryClick(@NonNull ChannelModel model) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", "CategoryClick");
        params.put("cid", model.getPk());
        EventStatManager.getInstance(getContext()).sendWithParams("http://stat.example/stat_event.php", params);
    }

    /**
     * In edit mode, this leaves edit mode and refuses the tip; otherwise it defers to the base
     * class.
     */
    @Override
    public boolean allowsTipDisplay() {
        if (gridView != null && gridView.isEditMode()) {
            setEditMode(false);
            return false;
        } else {
            return super.allowsTipDisplay();
        }
    }

    /**
     * Returns whether edit mode was active and has now been left.
     */
    public boolean exitEditMode() {
        if (gridView != null && gridView.isEditMode()) {
            setEditMode(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inside a BoxViewActivity, enabling installs cancel and delete handlers on the activity's
     * edit bar, and disabling first drops unconfirmed changes. Enabling also turns off bottom
     * over-scroll and hides the footer and the add button. Disabling turns them back on and
     * recomputes whether the add button shows.
     */
    private void setEditMode(boolean enable) {
        if (getActivity() instanceof BoxViewActivity) {
            View.OnClickListener clickListener = null;
            if (enable) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int viewId = view.getId();
                        if (viewId == R.id.box_sub_edit_cancel_ll) {
                            setEditMode(false);
                        } else if (viewId == R.id.box_sub_edit_delete_ll) {
                            if (!gridView.isDragging()) {
                                // Delete is ignored while a cell is being dragged.
                                showDeleteDialog();
                            }
                        }
                    }
                };
            } else {
                finishEditing(false);
            }
            ((BoxViewActivity) getActivity()).setEditMode(enable, clickListener);
        }

        if (addButtonController != null) {
            if (enable) {
                overScrollLayout.setBottomOverScrollEnable(false);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                if (addButtonController != null) {
                    addButtonController.destroy();
                }
            } else {
                if (isLastItemFullyVisible(gridView)) {
                    overScrollLayout.setBottomOverScrollEnable(true);
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (addButtonController != null) {
                        addButtonController.restore();
                        updateHeaderVisibility(contentFillsScreen);
                    }
                } else {
                    overScrollLayout.setBottomOverScrollEnable(true);
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (addButtonController != null) {
                        addButtonController.restore();
                        updateHeaderVisibility(contentFillsScreen);
                    }
                }
            }
        }
    }

    /**
     * editingAccepted false clears the grid's edit flag and the selection, then redraws. Either
     * way, when the wrapper adapter's isLoadingMore flag is set, the current order is persisted,
     * auto sort is switched off with both sort timestamps set to now, a settings flag is saved and
     * the wrapper flag is reset.
     */
    private void finishEditing(boolean editingAccepted) {
        if (!editingAccepted) {//不确认的话就丢弃这一次的修改
            gridView.setActionEditModel(false);
            gridAdapter.clearSelection();
            gridAdapter.notifyDataSetChanged();
        }
        if (wrapperAdapter.isLoadingMore()) {
            BlockManager.getInstance().persistBlocks();
            AppSettings2.getInstance(activityContext).saveAutoSortChangeTime(DateUtils.getUnixTimeSeconds());
            AppSettings2.getInstance(activityContext).setAutoSort(false);
            AppSettings2.getInstance(activityContext).saveManualSortTime(DateUtils.getUnixTimeSeconds());
            AppSettings.getInstance(context).saveBoolean("dlosedid_change_action_key", true);
            wrapperAdapter.setLoadingMore(false);
        }
    }

    /**
     * Shows a non-cancelable confirmation with the number of selected cells; cancel only closes
     * it, and OK deletes. The dialog is kept in a field so onDetach can dismiss it.
     */
    private void showDeleteDialog() {
        if (gridAdapter == null || activityContext == null) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activityContext).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.box_sub_edit_delete_title);
        alertDialog.setMessage(getString(R.string.box_sub_edit_delete_message, gridAdapter.getSelectedCount()));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.box_sub_edit_delete_cancel_tv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.box_sub_edit_delete_ok_tv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedBlocks();
                    }
                });
        deleteDialog = alertDialog;
        alertDialog.show();
    }

    /**
     * Removes the selected blocks through BlockManager with the hand_del source, empties the list
     * returned by the adapter and disables the activity's delete button.
     */
    private void deleteSelectedBlocks() {
        if (gridAdapter == null || dataModel == null || gridAdapter.getSelectedBlocks() == null) {
            return;
        }

        List<AppGetBlockResult> deleteList = gridAdapter.getSelectedBlocks();
        BlockManager.getInstance().removeBlocks(getContext(), "hand_del", deleteList);
        deleteList.clear();
        ((BoxViewActivity) getActivity()).setEditDeleteEnabled(false);
    }

    /**
     * Optionally toggles the cell's selection, then enables the delete button only while at least
     * one cell is selected.
     */
    private void updateBlockSelection(boolean updateDeleteButton, AppGetBlockResult model) {
        if (gridAdapter == null || getActivity() == null) {
            return;
        }

        if (updateDeleteButton) {
            gridAdapter.toggleSelection(model);
        }

        ((BoxViewActivity) getActivity()).setEditDeleteEnabled(gridAdapter.getSelectedCount() > 0);
    }

    @Override
    public void onDetach() {
        // Releases the adapters, banner and loading view, removes the delayed refresh and lets the
        // visible list children recycle. It also unregisters the receiver and dismisses any open
        // dialogs.
        super.onDetach();

        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }

        if (bannerAdapter != null) {
            bannerAdapter.release();
        }

        if (bannerSwitchView != null) {
            bannerSwitchView.onItemRecycled();
        }

        if (gridAdapter != null) {
            gridAdapter.onItemRecycled();
        }

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

        if (gridView != null) {
            gridView.removeCallbacks(delayedRefreshTask);
            // The loop runs over every adapter position but maps each one to a child index.
            // getChildAt returns null outside the visible range and instanceof is false for null,
            // so only on-screen children are touched.
            int count = gridView.getCount();
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                if (view instanceof ArticleListCallback) {
                    ((ArticleListCallback) view).onItemRecycled();
                }
            }
            gridView.destroyDrawingCache();
        }
        unregisterBlockReceiver();
        delayedRefreshTask = null;

        if (dataModel != null) {
            dataModel.release();
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
    }

    @Override
    public void freeMemory() {
        // Uses the same walk as onDetach to reset the icon images of the visible cells, then drops
        // the grid's drawing cache.
        if (gridAdapter != null) {
            gridAdapter.onItemHidden();
        }

        if (gridView != null) {
            int count = gridView.getCount();
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                if (view instanceof BoxCellView) {
                    ((BoxCellView) view).resetIconImage();
                }
            }
            gridView.destroyDrawingCache();
        }
    }

    @Override
    public void restore() {
        // Redraws the cells, banner and wrapper, and asks the sync helper to load its record.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
            stopRefreshTask();
        }

        if (bannerSwitchView != null && bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }

        if (gridView != null && wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setBannerMode(boolean showBanner, boolean refresh) {
        // With showBanner false, the banner is hidden for editing: paging and its timer stop, the
        // container stretches to heightPixels + 2 by widthPixels + 2, grid scrolling stops and the
        // grid moves down by widthPixels + 1. With showBanner true, the saved portrait width,
        // height and margin come back. refresh also sends action 6 to the banner with the hiding
        // flag.
        editing = !showBanner;
        if (bannerSwitchView != null) {
            bannerSwitchView.setSwitchCanScroll(showBanner);
            bannerSwitchView.setPageShowViewVisible(showBanner);

            if (!showBanner) {
                bannerSwitchView.pauseTimer();
            }
        }

        if (gridView != null && rootView != null) {
            int width = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics include the system bars on API 17 and newer; older versions fall back
            // to the resource metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                metrics = getContext().getResources().getDisplayMetrics();
            }

            // width holds the 16:9 banner height while the banner is shown, for example 1080 /
            // 1.7777778 = 607, and the full screen width while it is hidden.
            width = (int) (gridView.getWidth() / 1.7777778F);
            width = showBanner ? width : metrics.widthPixels;

            RelativeLayout parentRelative = rootView.findViewById(R.id.box_banner_parent_relatvie);
            ViewGroup.LayoutParams layParam = parentRelative.getLayoutParams();
            if (layParam == null) {
                int paramWidth = showBanner ? metrics.widthPixels : metrics.heightPixels + 2;
                int paramHeight = showBanner ? width : metrics.widthPixels + 2;
                layParam = new ViewGroup.LayoutParams(paramWidth, paramHeight);
            }
            layParam.width = showBanner ? portraitBannerWidth : metrics.heightPixels + 2;
            layParam.height = showBanner ? portraitBannerHeight : metrics.widthPixels + 2;
            parentRelative.setLayoutParams(layParam);
            parentRelative.requestLayout();

            gridView.smoothScrollToPosition(0);
            gridView.setCanScroll(showBanner);
            gridView.setMarginTop(showBanner ? portraitMarginTop : width + 1);
            if (refresh && bannerSwitchView != null) {
                bannerSwitchView.handleAction(6, !showBanner);
            }
        }
    }

    /**
     * Sends action 3 with no payload to the banner view.
     */
    public void stopBannerSwitch() {
        if (bannerSwitchView != null) {
            bannerSwitchView.handleAction(3, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The portrait banner sizes are saved so restoreBannerState can bring them back after
        // recreation, which keeps setupBanner from recording sizes taken in another layout.
        if (outState != null) {//处于即将被销毁的状态的时候保留未设置前的状态，方便在使用saveInstanceState为起始的生命周期中恢复
            outState.putInt("AS_Potrait_Width", portraitBannerWidth);
            outState.putInt("AS_Potrait_Height", portraitBannerHeight);
            outState.putInt("GV_P_MarginTopHeight", portraitMarginTop);
        }

        super.onSaveInstanceState(outState);
    }

    private void restoreBannerState(Bundle bundle) {
        // Missing keys keep the current values.
        if (bundle != null) {
            portraitBannerWidth = bundle.getInt("AS_Potrait_Width", portraitBannerWidth);
            portraitBannerHeight = bundle.getInt("AS_Potrait_Height", portraitBannerHeight);
            portraitMarginTop = bundle.getInt("GV_P_MarginTopHeight", portraitMarginTop);
        }
    }

    /**
     * Recomputes the cell width when asked to check, and redraws only if the width changed.
     */
    public void refreshColumnWidth(boolean checkForChanges) {
        if (checkForChanges) {
            int preColumnWidth = columnWidth;
            updateColumnWidth();
            if (preColumnWidth != columnWidth) {
                refreshAll();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ignored in multi-window mode; in portrait, the cell width is recomputed from the new
        // display width.
        if (activityContext instanceof BoxViewActivity && ((BoxViewActivity) activityContext).isInMultiWindow()) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshColumnWidth(true);
        }
    }

    /**
     * Only while resumed: clears the pending flag and replaces any queued message 4 with one two
     * seconds out, so a burst of data updates yields a single refresh. When the fragment is not
     * resumed, the flag stays set and onResume retries.
     */
    private void scheduleBannerRefresh() {
        if (messageHandler != null && resumed) {
            needsBannerRefresh = false;
            messageHandler.removeMessages(4);
            messageHandler.sendEmptyMessageDelayed(4, 2000);
        }
    }

    private boolean isBannerSkipped() {
        return hasPendingAction;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Once blocks are loaded and the add-button controller exists, the listener removes
        // itself, so it runs only until the first layout after loading.
        if (!BlockManager.getInstance().isLoaded()) {
            return;
        }

        if (gridView != null && addButtonController != null) {
            gridView.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * Re-reads the image setting and passes it to the adapter's block color flag only when it
     * changed.
     */
    private void syncShowImagesSetting() {
        showImages = AppSettings2.getInstance(context).isEnabledByDefault();
        if (gridAdapter != null && showImages != gridAdapter.isBlockColorEnabled()) {
            gridAdapter.setBlockColorEnabled(showImages);
        }
    }

    /**
     * A SkipEvent re-syncs the image setting.
     */
    public void onEventMainThread(SkipEvent event) {
        syncShowImagesSetting();
    }

    public void onEventMainThread(DirtyHolder dirtyHolder) {
        // A dirty holder makes ListViewScrollHelper act on the grid, using the current child
        // count.
        if (dirtyHolder.dirty) {
            if (gridView != null) {
                ListViewScrollHelper.scrollToPositionInternal(false, gridView, gridView.getChildCount(), this);
            }
        }
    }

    /**
     * Passes the event's target coordinates to the add-button controller.
     */
    public void onEventMainThread(ChannelUpdateEvent event) {
        if (addButtonController != null) {
            addButtonController.setTargetPosition(event.getTargetX(), event.getTargetY());
        }
    }

    @Override
    public void onLayoutDisabledChanged(boolean disable) {
    }

    /**
     * Registers once with the local broadcast manager for the block init, add, delete and sync
     * actions; unregisterBlockReceiver nulls the field so a later call can register again.
     */
    private void registerBlockReceiver() {
        if (blockReceiver == null) {
            blockReceiver = new BlockActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("INTENT_BLOCK_INIT_ACTION");
            filter.addAction("intent.block.add");
            filter.addAction("intent.block.delete");
            filter.addAction("BLOCK_SYNC_ACTION");
            LocalBroadcastManager.getInstance(activityContext).registerReceiver(blockReceiver, filter);
        }
    }

    private void unregisterBlockReceiver() {
        if (blockReceiver != null) {
            LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(blockReceiver);
            blockReceiver = null;
        }
    }

    /**
     * Receives local block broadcasts and routes each action to the matching fragment handler.
     */
    private class BlockActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "INTENT_BLOCK_INIT_ACTION":
                    // A missing state extra defaults to 4, which onBlockInitState treats as
                    // neither 1 nor 3.
                    int state = intent.getIntExtra("INTENT_BLOCK_INIT_ACTION_STATE", 4);
                    onBlockInitState(state);
                    break;
                case "intent.block.add":
                    reloadBlocks();
                    break;
                case "intent.block.delete":
                    // After a delete, the fill check is redone with the smaller count so the
                    // footer can switch back; going from 9 cells to 6 drops one row of height.
                    refreshAll();
                    int featureCount = computeGridHeight();
                    int screenHeight = WindowLayoutUtils.getScreenHeight(BaseBoxViewFragment.this.activityContext);
                    boolean fillScreen = featureCount >= screenHeight;
                    contentFillsScreen = fillScreen;
                    checkLayoutGravity(fillScreen);
                    break;
                case "BLOCK_SYNC_ACTION":
                    // Only sync type 2 reloads the grid and forces a sync; -1 stands in for a
                    // missing extra.
                    int k = intent.getIntExtra("BLOCK_SYNC_TYPE_KEY", -1);
                    if (k == 2) {
                        reloadBlocks();
                        refreshIfNeeded(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued banner messages do not keep the fragment
     * alive; messages that arrive after the fragment is collected are dropped.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<BaseBoxViewFragment> fragmentRef;

        private FragmentHandler(BaseBoxViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            BaseBoxViewFragment fragment = fragmentRef.get();
            switch (msg.what) {
                // Messages 1, 2, 4 and 5 go to the banner view as actions with their payload.
                // Message 1 is dropped while isBannerSkipped is true. Message 4 with no banner yet
                // marks the refresh as pending, so setupBanner schedules it later.
                case 1:
                case 2:
                case 4:
                case 5:
                    if (fragment.isBannerSkipped() && msg.what == 1) {
                        return;
                    }
                    if (fragment.bannerSwitchView != null) {
                        fragment.bannerSwitchView.handleAction(msg.what, msg.obj);
                    } else if (msg.what == 4) {
                        fragment.needsBannerRefresh = true;
                    }
                    break;
                // Posted two seconds after an ImmutableIntBoxC with value 100 arrives.
                case 100:
                    SubscribeLoginGuide.submitPendingChannel(fragment.getContext());
                    break;
                default:
                    break;
            }
        }
    }
}
