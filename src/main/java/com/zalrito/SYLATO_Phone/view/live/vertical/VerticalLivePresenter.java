/*
 * Drives a vertical live-stream screen from one article model: VerticalLiveData holds the model
 * and its status flag, and dispatchLiveState picks the live, ended-playback or preview/video
 * layout from that flag. In live mode, LivePollingPresenter runs periodic comment and shop-tip
 * requests tagged with this presenter's id. Their results come back over EventBus to
 * onEventMainThread, which keeps only its own tasks and hands the bundle to VerticalLiveData,
 * which in turn calls onShopUpdated and onBulletsLoaded. ExoPlayer callbacks drive the loading and
 * error views, and lifecycle events pause, resume and finally release everything. create must be
 * used so the lifecycle hooks, including EventBus registration, are wired before bindLiveModel.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.event.ArgumentsHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopApiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.live.LiveFragment;
import com.zalrito.SYLATO_Phone.view.live.LiveHostHeadView;
import com.zalrito.SYLATO_Phone.view.live.LiveWriteCommentActivity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 竖屏直播的 presenter
 */
public final class VerticalLivePresenter implements LifecycleObserver, Player.EventListener,
        VerticalLivePlayerView.ItemClickCallback, LiveEmojiSender.EmojiMessageListener,
        VerticalLiveData.LiveUiCallback {
    // 这个界面控制的 view
    @NonNull
    public final VerticalLivePlayerView playerView;
    /**
     * Kept so onLiveDestroy can remove this observer again.
     */
    @NonNull
    private final Lifecycle lifecycle;
    /**
     * Stamped with System.nanoTime(); the polling presenter attaches it to each task, and
     * onEventMainThread compares it against the bundle so several presenters on the shared bus
     * ignore each other's results.
     */
    private final String presenterId;
    /**
     * Owns every periodic job started here: comment and shop-tip polling, the shop entrance
     * animation and the timed hide of the current shop; stopPolling runs on pause and in non-live
     * states, release on destroy.
     */
    private final LivePollingPresenter pollingManager;
    /**
     * Created lazily by ensureSubscribeHelper, first from the non-living UI or the subscribe
     * button.
     */
    @Nullable
    private VerticalLiveSubscribeHelper subscribeHelper;
    /**
     * Created on the first showLiveUI; until then sendComment only logs and returns. It is set
     * back to null on destroy.
     */
    @Nullable
    private LiveCommentHelper commentHelper;
    @Nullable
    private LiveFragment fragment;
    /**
     * Built once at construction and attached to playerView only on the first updatePlayerByVideo;
     * it is released in onLiveDestroy, so a presenter cannot be reused after that.
     */
    @NonNull
    private ExoPlayer player = new SimpleExoPlayer.Builder(SYLATOApplication.getInstance()).build();
    @NonNull
    private final VerticalImageLoader imageLoader = new VerticalImageLoader();
    @NonNull
    private final VerticalLiveData liveDataManager = new VerticalLiveData();
    /**
     * Created once by showLiveUI and passed to commentHelper, so comments and polled bullets share
     * one emitter.
     */
    @Nullable
    private LiveBulletEmitter bulletController = null;
    /**
     * Exists only when the article carries an emoji config; until then updateEmojiConfig and the
     * like button do nothing.
     */
    @Nullable
    private LiveEmojiSender emojiController;
    /**
     * Keeps startLiveRefresh from starting polling twice, for example from showLiveUI and then
     * onLiveResume; stopLiveRefresh clears it.
     */
    private boolean pollingStarted = false;
    /**
     * True only after showLiveUI; startLiveRefresh refuses to run while it is false, so resuming
     * on an ended or preview page does not poll.
     */
    private boolean isLiveMode = false;
    /**
     * Cleared by a tap on the player's pause button and set again by play; when false,
     * onLiveResume neither restarts playback nor polling.
     */
    private boolean canAutoPlayOnResume = true;
    /**
     * Cleared before the comment activity opens, so the pause caused by that activity keeps the
     * stream and polling running; a pause tap sets it again.
     */
    private boolean canAutoStopOnPause = true;
    @Nullable
    private LiveShopsDialog shopDialog;

    /**
     * Private so that every instance goes through create and is registered as a lifecycle
     * observer.
     */
    private VerticalLivePresenter(@NonNull VerticalLivePlayerView playerView, @NonNull Lifecycle lifecycle, @NonNull LiveFragment fragment) {
        this.playerView = playerView;
        this.lifecycle = lifecycle;
        this.fragment=fragment;
        this.presenterId = "v-live-presenter:" + System.nanoTime();
        pollingManager = new LivePollingPresenter(this.presenterId);
    }

    public static VerticalLivePresenter create(@NonNull VerticalLivePlayerView playerView, @NonNull Lifecycle lifecycle, @NonNull LiveFragment fragment) {
        VerticalLivePresenter verticalPresent = new VerticalLivePresenter(playerView, lifecycle, fragment);
        // If the lifecycle is already past CREATED, addObserver replays the missed events, so
        // onLiveCreate still registers with EventBus.
        lifecycle.addObserver(verticalPresent);
        return verticalPresent;
    }

    // 绑定直播数据model
    public void bindLiveModel(@NonNull ArticleLiveModel liveModel) {
        LiveActivity activity = getLiveActivity();
        if (activity != null) {
            // 关闭方向监听器
            OrientationEventListener listener = activity.getOrientationListener();
            if (listener != null) {
                log("orientationEventListener.disable is run");
                listener.disable();
            }
        }
        // 初始化数据
        liveDataManager.setArticle(liveModel);
        // 更新 UI
        this.dispatchLiveState();
        // 设置 UI 点击事件
        playerView.setOnItemClickListener(this);
    }

    private void dispatchLiveState() {
        ArticleLiveModel liveModel = liveDataManager.getArticle();
        // Nothing is shown until an article is bound, for example when a detail update arrives
        // first.
        if (liveModel == null) {
            return;
        }
        // For example "1", "3" and "5" take the live layout, "4" plays the ended stream as video,
        // and anything else, including "0", gets the preview/video cover page.
        switch (liveDataManager.liveStatusFlag) {
            case "1":
            case "3":
            case "5":
                this.showLiveUI(liveModel);
                break;
            case "4":
                this.showEndedUI(liveModel);
                break;
            default:
                this.showVideoUI(liveModel);
                break;
        }
    }

    // 更新直播详情
    public void updateLiveDetail(@NonNull LiveDetailInfoModel detailInfoModel) {
        // Re-renders only when the data manager reports that the detail changed the state.
        if (liveDataManager.updateLiveDetail(detailInfoModel)) {
            this.dispatchLiveState();
        }
    }

    /**
     * Plays the video source with controller and host header, but hides every live-only control
     * and stops polling; isLiveMode false keeps onLiveResume from restarting polling.
     */
    private void showEndedUI(@NonNull ArticleLiveModel liveModel) {
        // 切换到播放器模式，开始播放输出流
        playerView.nonLivingContainer.setVisibility(View.GONE);
        // 初始化播放器
        this.updatePlayerByVideo(liveModel);
        // 展示视频控制器
        playerView.showController();
        // 控制器放出 主持人信息
        playerView.hostHeader.setVisibility(View.VISIBLE);
        // 展示主持人信息
        this.updateHostInfo(liveModel);
        // 注册 数据管理器 监听
        liveDataManager.setListener(this);
        // 记录直播状态
        isLiveMode = false;
        // 停止轮询刷新
        this.stopLiveRefresh();
        // 隐藏点赞看
        playerView.setLikeVisibility(View.GONE);
        // 左下角功能区入口
        playerView.setShopsEntranceVisibility(View.GONE);
        // 右下角功能区入口
        playerView.sendEntrance.setVisibility(View.GONE);
        // 弹幕区
        playerView.bulletContainer.setVisibility(View.GONE);
        // 观众人数
        playerView.infoArea.setVisibility(View.GONE);
        // 分享按钮区域
        playerView.shareBtn.setVisibility(View.GONE);
    }

    /**
     * Ignored until an emoji controller exists; old drawables are cleared before loadEmojis
     * delivers each image through showEmojiImage.
     */
    public void updateEmojiConfig(@NonNull ArrayList<LiveEmojiInfoModel> emojiInfoModelList) {
        if (emojiController != null) {
            log("updateEmojiConfig emojiInfoModels size: " + emojiInfoModelList.size());
            playerView.emojiArea.clearDrawables();
            emojiController.loadEmojis(emojiInfoModelList, this::showEmojiImage);
        }
    }

    /**
     * A width takes precedence and registers a drawable by URL; otherwise a loaded bitmap is
     * stored; with both null nothing changes.
     */
    private void showEmojiImage(String imageUrl, Integer targetWidth, Bitmap bitmap) {
        if (targetWidth != null) {
            playerView.emojiArea.putEmojiDrawable(imageUrl, targetWidth);
        } else if (bitmap != null) {
            playerView.emojiArea.putEmojiBitmap(imageUrl, bitmap);
        }
    }

    // 没有正在直播的动作
    private void showVideoUI(@NonNull ArticleLiveModel liveModel) {
        playerView.hideController();
        playerView.nonLivingContainer.setVisibility(View.VISIBLE);
        Player player = playerView.getPlayer();
        // A player is only attached after a live or ended layout, so stop(true) resets that stream
        // and polling ends alongside it.
        if (player != null) {
            player.stop(true);
            this.stopLiveRefresh();
        }

        // 记录直播状态
        isLiveMode = false;

        // 主持人头像
        LiveHostHeadView hostHead = playerView.nonLivingHostHead;
        ImageView hostIcon = playerView.nonLivingIcon;
        SnsUserModel snsUserModel = liveModel.getSnsInfo();
        // Without a host user, both the head view and the round icon are hidden.
        if (snsUserModel == null) {
            hostHead.setVisibility(View.GONE);
            hostIcon.setVisibility(View.GONE);
        } else {
            hostHead.setVisibility(View.VISIBLE);
            hostHead.bindUser(snsUserModel, false);
            hostHead.setSnsHomePageInfo(liveModel.getSnsHomePageInfo());
            hostIcon.setVisibility(View.VISIBLE);
            // 主持人头像
            VerticalImageLoader.loadCircleImage(hostIcon, snsUserModel.getIcon());
        }
        // 状态文本描述
        this.updateNonLivingUI();
        // 显示封面图
        this.loadCoverImage(liveModel);
    }

    // 加载预播/视频时封面图
    private void loadCoverImage(@NonNull ArticleLiveModel liveModel) {
        String imgUrl;
        // Status "0" uses the video's cover media; every other status falls back to the host's
        // icon. Any missing link returns and leaves the background as it was.
        if ("0".equals(liveDataManager.liveStatusFlag)) {
            VideoModel video = liveModel.getVideo();
            if (video == null) {
                return;
            }
            // 获取图片
            ArticleMediaModel coverMedia = video.getCover_media();
            if (coverMedia == null) {
                return;
            }
            imgUrl = coverMedia.getUrl();
        } else {
            SnsUserModel snsUserModel = liveModel.getSnsInfo();
            if (snsUserModel == null) {
                return;
            }
            imgUrl = snsUserModel.getIcon();
        }
        VerticalImageLoader.loadCenterCropImage(playerView.nonLivingBg, imgUrl);
    }

    // 修改恢复模式视图为  预播状态/视频状态
    private void updateNonLivingUI() {
        // Needs the LiveActivity for its typefaces; without one, the status texts are left
        // untouched.
        LiveActivity activity = getLiveActivity();
        if (activity == null) {
            return;
        }
        log("ensureNonLivingUI ---> in");
        boolean isPlayVideo = "0".equals(liveDataManager.liveStatusFlag);
        playerView.nonLivingOverText.setVisibility(isPlayVideo ? View.GONE : View.VISIBLE);

        View clockImage = playerView.nonLivingClockIcon;
        TextView describeText = playerView.nonLivingDescribe;
        LiveDetailInfoModel detailInfo = liveDataManager.getDetailInfo();
        // Without detail info, the describe text and clock are hidden, and the subscribe button is
        // not refreshed.
        if (detailInfo == null) {
            describeText.setVisibility(View.GONE);
            clockImage.setVisibility(View.GONE);
            return;
        } else {
            log("ensureNonLivingUI ---> in 2");
        }
        this.ensureSubscribeHelper();
        if (subscribeHelper != null) {
            subscribeHelper.ensureSubscribeBtnUi();
        }
        if (isPlayVideo) {
            String[] timeTextArray = liveDataManager.getToolbarTexts();
            // Index 2 of the toolbar texts is the time text, so the array must have at least three
            // entries; a null array counts as no time text.
            String timeText = timeTextArray == null ? null : timeTextArray[2];
            if (timeText == null) {
                describeText.setVisibility(View.GONE);
                clockImage.setVisibility(View.GONE);
            } else {
                describeText.setVisibility(View.VISIBLE);
                describeText.setText(timeText);
                clockImage.setVisibility(View.VISIBLE);
            }
            // Video mode shows the time in the traditional typeface; the preview status text below
            // uses the regular one.
            describeText.setTypeface(FontManager.getInstance(activity).getTraditionalTypeface());

        } else { // 显示预播状态
            String statText = detailInfo.getStatText();
            describeText.setVisibility(View.VISIBLE);
            describeText.setText(statText);
            clockImage.setVisibility(View.GONE);

            describeText.setTypeface(FontManager.getInstance(activity).getRegularTypeface());
        }
    }

    private void showLiveUI(@NonNull ArticleLiveModel liveModel) {
        // 切换到播放器模式，开始播放输出流
        playerView.nonLivingContainer.setVisibility(View.GONE);
        // 获取弹幕适配器
        final LiveBulletScreenAdapter bulletAdapter = playerView.bulletAdapter;
        // The bullet emitter must exist before commentHelper, which takes it as a constructor
        // argument.
        if (bulletController == null) {
            // 初始化弹幕控制器
            bulletController = new LiveBulletEmitter(bulletAdapter, playerView);
        }
        //评论发送器
        if (commentHelper == null) {
            commentHelper = new LiveCommentHelper(bulletController, liveDataManager);
        }
        // 初始化播放器
        this.updatePlayerByVideo(liveModel);
        // 展示视频控制器
        playerView.showController();
        // 仅在状态 "3" 时显示主持人信息区域
        boolean isLivingState = "3".equals(liveDataManager.liveStatusFlag);
        playerView.hostHeader.setVisibility(isLivingState ? View.VISIBLE : View.GONE);
        // 展示主持人信息
        this.updateHostInfo(liveModel);
        // updateHostInfo sets the header VISIBLE whenever a host user exists, so it is hidden
        // again here outside status "3".
        if (!isLivingState) {
            playerView.hostHeader.setVisibility(View.GONE);
        }
        // 加载 banner
        this.loadBannerImages(liveModel);
        // 注册 数据管理器 监听
        liveDataManager.setListener(this);
        // 加载emoji数据
        LiveEmojiConfigModel emojiConfigModel = liveModel.getEmojiConfig();
        // Created only once; later live dispatches keep the first config and listener.
        if (emojiConfigModel != null && emojiController == null) {
            emojiController = new LiveEmojiSender(emojiConfigModel, this::updateLikeState, this);
        }
        // 更新评论发送区域
        this.updateCommentSupport(liveModel);
        // 记录直播状态
        isLiveMode = true;
        // 开始轮询刷新
        this.startLiveRefresh();
        //右侧按钮:点赞看
        playerView.setLikeVisibility(View.VISIBLE);
        // 右下角功能区入口
        playerView.sendEntrance.setVisibility(View.VISIBLE);
        // 弹幕区
        playerView.bulletContainer.setVisibility(View.VISIBLE);
        // 观众人数
        playerView.infoArea.setVisibility(View.VISIBLE);
        // 分享按钮区域
        playerView.shareBtn.setVisibility(View.VISIBLE);
    }

    //服务端点赞数据解析完毕后的响应,显示区域以及点赞限制
    private void updateLikeState(boolean visibility, int[] thumbsLimitValues) {
        // Server limits reach the view only when the like area is shown.
        if (visibility) {
            //显示点赞区域
            playerView.setLikeVisibility(View.VISIBLE);
            playerView.setServerLimitation(thumbsLimitValues);
        } else {
            //隐藏点赞区域
            playerView.setLikeVisibility(View.GONE);
        }
    }

    /**
     * synchronized together with pollingStarted makes repeated calls harmless; for example,
     * showLiveUI starts polling, and a later onLiveResume returns at the first check. The flag is
     * set only after all three jobs were asked to start.
     */
    private synchronized void startLiveRefresh() {
        if (pollingStarted || !isLiveMode) {
            return;
        }
        ArticleLiveModel liveModel = liveDataManager.getArticle();
        if (liveModel == null) {
            return;
        }
        // 监听直播带货信息的刷新时机
        this.startShopTipsPolling(liveModel);
        //监听弹幕消息的刷新事件
        this.startCommentPolling(liveModel);
        // 商品列表入口
        this.setupShopsEntrance(liveModel);
        // 打开开关
        pollingStarted = true;
    }

    /**
     * No-op when nothing was started, so ended, preview and pause paths can all call it.
     */
    private void stopLiveRefresh() {
        if (pollingStarted) {
            this.pollingManager.stopPolling();
            pollingStarted = false;
        }
    }

    private void setupShopsEntrance(@NonNull ArticleLiveModel liveModel) {
        // 获取不到 API 说明不需要展示该菜单
        LiveShopApiInfoModel apiInfo = liveModel.getShopApiInfo();
        // Without shop API info, the entrance is hidden and no animation is scheduled.
        if (apiInfo == null) {
            playerView.setShopsEntranceVisibility(View.GONE);
            return;
        }
        String apiUrl = apiInfo.getApiUrl();
        int visibility = URLUtil.isValidUrl(apiUrl) ? View.VISIBLE : View.GONE;
        playerView.setShopsEntranceVisibility(visibility);
        // 周期性播放商品入口动画
        this.pollingManager.startShopsPolling(playerView::startShopsEntranceAnimation);
    }

    private void updateCommentSupport(@NonNull ArticleLiveModel liveModel) {
        LiveTabInfoModel commentTab = liveModel.getCommentConfig();
        // The send bar is offered only when a comment config exists and asks for an input box.
        boolean supportSend = (commentTab != null && commentTab.isShowInput());
        playerView.setSupportSendBullet(supportSend);
    }

    // 监听评论弹幕的刷新时机
    private void startCommentPolling(@NonNull ArticleLiveModel liveModel) {
        LiveTabInfoModel commentTab = liveModel.getCommentConfig();
        if (commentTab == null) {
            return;
        }
        int duration = commentTab.getRefreshInterval();
        String apiUrl = commentTab.getApiUrl();
        if (URLUtil.isValidUrl(apiUrl)) {
            // 记录刷新间隔
            liveDataManager.setPageSize(duration);
            // 开启评论刷新 -- 按刷新间隔周期性拉取评论数据
            this.pollingManager.startLivePolling(apiUrl, duration, "*.view.live.vertical-bullet");
        }
    }

    // 监听直播带货信息的刷新时机
    private void startShopTipsPolling(@NonNull ArticleLiveModel liveModel) {
        LiveShopApiInfoModel apiInfo = liveModel.getShopApiInfo();
        if (apiInfo == null) {
            return;
        }
        String tipsApi = apiInfo.getTipsApiUrl();
        // The null test runs before URLUtil, so an absent tips URL simply skips the tips poll.
        if (tipsApi != null && URLUtil.isValidUrl(tipsApi)) {
            this.pollingManager.startLivePolling(tipsApi, apiInfo.getRefreshInterval(), "*.view.live.vertical-shops");
        }
    }

    private void loadBannerImages(@NonNull ArticleLiveModel liveModel) {
        LiveActivity activity = getLiveActivity();
        if (activity == null) {
            return;
        }
        // 播放器的顶部图
        String topUrl = liveModel.getTopBannerPicUrl();
        // These go through the instance loader, whose targets onLiveDestroy clears, unlike the
        // static loaders used for icons and covers.
        imageLoader.loadImage(playerView.topBanner, topUrl);
        // 播放器的底部图
        String bottomUrl = liveModel.getBottomBannerPicUrl();
        imageLoader.loadImage(playerView.bottomBanner, bottomUrl);
    }

    // 加载主持人信息
    private void updateHostInfo(@NonNull ArticleLiveModel liveModel) {
        // 主持人头像
        LiveHostHeadView hostHead = playerView.hostHeader;
        SnsUserModel snsUserModel = liveModel.getSnsInfo();
        if (snsUserModel == null) {
            // INVISIBLE rather than GONE keeps the header's space in the layout.
            hostHead.setVisibility(View.INVISIBLE);
        } else {
            hostHead.setVisibility(View.VISIBLE);
            hostHead.setSnsUserInfo(snsUserModel);
            hostHead.setSnsHomePageInfo(liveModel.getSnsHomePageInfo());
        }
        // 观众人数文本描述
        TextView attendance = playerView.attendanceCount;
        LiveDetailInfoModel detailInfo = liveDataManager.getDetailInfo();
        if (detailInfo == null) {
            attendance.setVisibility(View.INVISIBLE);
        } else {
            String atterdanceText = detailInfo.getStatText();
            // A null or empty stat text hides the attendance count but keeps its space.
            if (atterdanceText == null || TextUtils.isEmpty(atterdanceText)) {
                attendance.setVisibility(View.INVISIBLE);
            } else {
                attendance.setVisibility(View.VISIBLE);
                attendance.setText(atterdanceText);
            }
        }
    }

    private void updatePlayerByVideo(@NonNull ArticleLiveModel liveModel) {
        VideoModel videoModel = liveModel.getVideo();
        if (videoModel == null) {
            // Without a video model, the player is neither attached nor prepared.
            log("initLiveUIByData videoModel is null !!");
            return;
        }
        log("getVideoResizeMode: " + videoModel.getVideoResizeMode() + " isResizeZoomMode: " + videoModel.isResizeZoomMode());
        // Zoom crops the video to fill the view; fit keeps the whole frame and may leave bars.
        if (videoModel.isResizeZoomMode()) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        // The listener is added and the player attached only the first time, so repeated
        // dispatches do not register this presenter twice.
        if (playerView.getPlayer() == null) {
            player.addListener(this);
            playerView.setPlayer(player);
        }
        this.preparePlayback();
    }

    // 播放视频
    private void preparePlayback() {
        SYLATOApplication.getInstance();
        // A null source leaves the player idle. Also used by the error view's retry, which
        // re-prepares the same source.
        MediaSource mediaSource = liveDataManager.getVideoSource();
        if (mediaSource != null) {
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * VerticalLiveData.LiveUiCallback ---> 直播UI回调
     */
    @Override
    public void onShopUpdated(@Nullable LiveShopModel curShopData, int shopCount) {
        boolean noShop = (curShopData == null);
        log("onChangeCurShopData hasNotCurShop: " + noShop + " shopsCount: " + shopCount);
        // A null current shop hides the container; otherwise it is filled in and pollingManager
        // schedules its hiding.
        if (noShop) {
            playerView.setCurShopContainerVisibility(View.GONE);
        } else {
            // 购买详情
            playerView.curShopDescribe.setText(curShopData.getTitle());
            // 购买价格
            playerView.curShopPrice.setText(curShopData.getPrice());
            // 商品图片
            VerticalImageLoader.loadBorderedImage(playerView.curShopIcon, curShopData.getFirstImageUrl());
            // 设置可见
            playerView.setCurShopContainerVisibility(View.VISIBLE);
            // 定时隐藏当前商品信息
            this.pollingManager.startTimingHide(this::hideCurShopContainer);
        }
    }

    //隐藏左下角的商品信息
    private void hideCurShopContainer() {
        playerView.setCurShopContainerVisibility(View.GONE);
    }

    @Override
    public void onBulletsLoaded(@NonNull ArrayList<BulletViewHolder.BulletMessage> bulletData) {
        log("onAppendBulletCommentData bulletData size: " + bulletData.size());
        // An empty batch or a view outside LiveActivity shoots nothing.
        if (bulletData.isEmpty()) {
            return;
        }
        LiveActivity activity = getLiveActivity();
        if (activity == null) {
            return;
        }
        bulletData.size();
        // This is the comment refresh interval stored by startCommentPolling, used as the pacing
        // gap.
        int gap = liveDataManager.getPageSize();
        if (bulletController != null) {
            bulletController.startShoot(bulletData, gap);
        }
    }

    /**
     * VerticalLivePlayerView.ItemClickCallback ---> 竖屏（view） 用户点击
     */
    @Override
    public void onViewIdClick(int viewId) {
        // All actions need the LiveActivity; outside one, clicks are ignored.
        LiveActivity activity = getLiveActivity();
        if (activity == null) {
            return;
        }
        switch (viewId) {
            case R.id.v_live_back_btn: // 退出界面
                activity.finish();
                break;
            case R.id.v_live_shops_entrance: // 购物车商品列表
                // The dialog opens only for a valid list URL, while the click statistic below is
                // reported on its own whenever its URL is valid.
                String shopApiUrl = liveDataManager.getShopApiUrl();
                if (URLUtil.isValidUrl(shopApiUrl)) {
                    assert shopApiUrl != null;
                    shopDialog = new LiveShopsDialog(activity, shopApiUrl);
                    shopDialog.updateTitle(liveDataManager.getGoodsCount());
                    shopDialog.show();
                }
                String shopStatUrl = liveDataManager.getShopStatClickUrl();
                if (URLUtil.isValidUrl(shopStatUrl)) {
                    assert shopStatUrl != null;
                    AdReporter.report(shopStatUrl, ApiParamsUtils.getDefaultParams(activity));
                }
                break;
            case R.id.v_live_cur_shop_container: // 当前选中的 商品信息
                String goodUrl = liveDataManager.getCurGoodsDetailUrl();
                if (URLUtil.isValidUrl(goodUrl)) {
                    AdLinkRouter router = new AdLinkRouter(activity);
                    router.openWebPage(goodUrl, false, (WebShowInfoModelModel) null, null);
                }
                String statUrl = liveDataManager.getCurGoodsStatClickUrl();
                if (URLUtil.isValidUrl(statUrl)) {
                    assert statUrl != null;
                    AdReporter.report(statUrl, ApiParamsUtils.getDefaultParams(activity));
                }
                break;
            case R.id.v_live_send_entrance:
                // Keeps onLivePause from stopping the stream while the comment activity covers
                // this one; the result comes back with request code 1.
                canAutoStopOnPause = false;
                this.disableSwipeBack();
                String hintText = activity.getString(R.string.send_bullet_tip_text);
                Intent sendIntent = LiveWriteCommentActivity.createIntent(activity, hintText, "default_comment_id");
                activity.startActivityForResult(sendIntent, 1);
                LiveWriteCommentActivity.noTransition(activity);
                break;
            case R.id.v_live_to_bottom_container:
                if (bulletController != null) {
                    bulletController.enableAutoScroll();
                }
                break;
            case R.id.v_live_share_btn:
                if(fragment!=null){
                    fragment.showShareMenu();
                }
                break;
            case R.id.v_like_btn:
                if (emojiController != null) {
                    String emoji = playerView.getEmojiText();
                    if (emoji != null) {
                        emojiController.sendEmoji(emoji);
                    }
                }
                break;
            case R.id.non_living_subscribe_btn: //订阅
                this.ensureSubscribeHelper();
                if (subscribeHelper != null) {
                    subscribeHelper.changeSubscribeState(true);
                }
                break;
            case R.id.exo_pause: // 停止播放
                // Only the flags change here; they decide what onLiveResume and onLivePause do
                // next. For example, after a pause tap the page stays paused when the user returns
                // from the background.
                canAutoStopOnPause = true;
                canAutoPlayOnResume = false;
                break;
            case R.id.exo_play:
                canAutoPlayOnResume = true;
                break;
            default:
                break;
        }
    }

    private void disableSwipeBack() {
        LiveActivity activity = getLiveActivity();
        if (activity == null) {
            return;
        }
        if (activity != null) {
            activity.setSwipeBackEnable(false);
        }
    }

    @Nullable
    private LiveActivity getLiveActivity() {
        // instanceof on the view's own context, so a context that merely wraps a LiveActivity
        // yields null.
        Context context = playerView.getContext();
        if (context instanceof LiveActivity) {
            return ((LiveActivity) context);
        }
        return null;
    }

    private void ensureSubscribeHelper() {
        if (subscribeHelper == null) {
            subscribeHelper = new VerticalLiveSubscribeHelper(this.liveDataManager, playerView);
        }
    }

    @Nullable
    public VerticalLiveSubscribeHelper getSubscribeHelper() {
        return subscribeHelper;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the loading view; ready hides it only while playback is wanted, and
        // other states leave it as it is.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                playerView.showLoading();
                break;
            case Player.STATE_READY: {
                if (playWhenReady) {
                    playerView.hideLoading();
                }
                break;
            }
        }

        log(" onPlayerStateChanged playWhenReady:  " + playWhenReady + " playbackState: " + playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        log(" in onPlayerError -- ");
        // The error view gets retryPlayback, which prepares the data manager's current source
        // again.
        playerView.showError(this::retryPlayback);
        if (error != null) {
            log(" onPlayerError type: " + error.type + " msg: " + error.getMessage());
        }
    }

    private void retryPlayback(View v) {
        this.preparePlayback();
    }

    /**
     * LiveEmojiSender.EmojiMessageListener
     */
    @Override
    public void onEmojiMessage(@NonNull LiveEmojiMsgModel msgModel) {
        // Messages without emoji info are dropped.
        if (msgModel.getEmojiInfo() == null) {
            return;
        }
        playerView.setEmojiList(msgModel.getEmojiInfo());
    }
    //用户发送评论
    public void sendComment(@Nullable String text) {
        if (commentHelper == null) {
            log("sendComment is error because mCommentHelper is null");
            return;
        }
        commentHelper.sendComment(text);
    }

    /**
     * 轮询任务事件，只处理属于本 presenter 的任务
     */
    public void onEventMainThread(@NonNull ArgumentsHolder eventMsg) {
        Bundle bundle = eventMsg.arguments;
        String taskAttachPresenterId = bundle.getString("s_presenter_id_key");
        log(" onEventMainThread VLivePollingTaskEvent taskAttachPresenterId ----> " + taskAttachPresenterId + " receiver id: " + this.presenterId);
        // Tasks started by another presenter instance are skipped; parseData then calls back
        // through the LiveUiCallback methods above.
        if (!this.presenterId.equals(taskAttachPresenterId)) {
            return;
        }
        liveDataManager.parseData(bundle);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLiveCreate() {
        log(" onLiveCreate ----> ");
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLiveResume() {
        log(" onLiveResume ----> canAutoPlayOnResume: " + canAutoPlayOnResume);
        // Restarts playback and polling unless the user paused by hand; startLiveRefresh still
        // refuses outside live mode.
        if (this.canAutoPlayOnResume) {
            this.player.setPlayWhenReady(true);
            this.startLiveRefresh();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLivePause() {
        log(" onLivePause ----> canAutoStopOnPause: " + canAutoStopOnPause);
        // Skipped while the comment activity is open, so the stream keeps running behind it.
        if (canAutoStopOnPause) {
            this.player.setPlayWhenReady(false);
            this.stopLiveRefresh();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLiveDestroy() {
        log(" onLiveDestroy ----> ");
        // Unregistering first means no polling result can reach the data manager during teardown.
        EventBus.getDefault().unregister(this);
        // 显示快门帧
        playerView.showShutterFrame();
        // 释放掉播放器的点击事件绑定（防内存泄漏）
        playerView.setOnItemClickListener(null);
        // 停止动画
        playerView.stopShopsEntranceAnimation();
        // 释放图片加载
        imageLoader.clearTargets();
        // 停止轮询事件
        pollingManager.release();
        // 取消订阅事件
        if (subscribeHelper != null) {
            subscribeHelper.cancelTask();
        }
        // 释放掉 评论事件的
        if (commentHelper != null) {
            commentHelper.cancel();
            commentHelper = null;
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
        }
        if (emojiController != null) {
            emojiController.close();
        }
        if (bulletController != null) {
            bulletController.release();
        }
        // 移除数据管理器监听
        liveDataManager.setListener(null);
        // 释放播放器
        player.removeListener(this);
        // The player is released last among the components and removeObserver follows, so no
        // further lifecycle callback reaches a released presenter.
        player.release();
        // 释放 LiveFragment
        this.fragment = null;

        // 移除生命周期观察者
        lifecycle.removeObserver(this);
    }

    // 日志输出已关闭
    public static void log(@NonNull String msg) {
    }

}
