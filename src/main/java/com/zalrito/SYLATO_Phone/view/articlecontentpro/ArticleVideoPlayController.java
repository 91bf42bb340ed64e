/*
 * Decides whether and how an article video may play on mobile data, and reports playback
 * statistics. The four-argument constructor or bind supplies the view and models. initVideo or
 * bindVideoPlayer then installs callbacks on the view and loads the model from buildPlayModel, and
 * the view calls back into checkTraffic and tryShowMobileWait. The play mode, warning time,
 * one-time traffic tip and the wait/allow flags are static, so every controller shares them.
 * requestPending and lastRequestTime throttle network checks per instance.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.video.InListVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayControlCallbacks;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.VideoDisplayListener;
import com.zalrito.SYLATO_Phone.video.VideoPresenter;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.recommend.VideoAutoPlayManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频播放的一个控制器
 */
public class ArticleVideoPlayController {
    /**
     * Shared play mode read by checkTraffic, updatePlayerState, onVideoStart and onVideoPaused. -1
     * means no saved mode; mobile playback is then held for Wi-Fi or the mobile wait is shown.
     */
    private static int playMode = -1;//播放模式，默认为-1

    private Context context;
    private ArticleModel article;//当前文章的数据模型
    private PlayVideoView videoView;//播放器容器
    private ArticleFullContentModel fullContent;//文章详情数据

    private PlayControlCallbacks videoCallbacks;
    private static long lastWarningTime = -1;//上次提示流量的时间
    /**
     * Set when a mobile check runs, so that repeated start, pause or network events do nothing. It
     * clears once a later call finds more than 10 seconds have passed since lastRequestTime.
     */
    private boolean requestPending = false;//为true时不再重复检查网络
    private long lastRequestTime = -1;//上次重置检查的时间
    /**
     * true means the traffic toast has not yet been shown. showTrafficTip clears it, and because
     * the field is static it stays cleared for every later controller.
     */
    private static boolean trafficTipShown = true;//一次性提示流量，默认为未提示过
    /**
     * Per-instance flag: in play mode 2 the traffic tip appears only on this controller's first
     * checkTraffic call.
     */
    private boolean mobileTipShown = false;//一次性提示，默认为未提示过
    private boolean loaded = false;

    private static boolean waitInsteadTraffic = true;
    private static boolean playAllowed = true;
    private String videoId;
    private int progressPercent;

    /**
     * 保存视频的播放状态
     */
    public static void setPlayMode(int playMode) {
        ArticleVideoPlayController.playMode = playMode;
    }

    public static int getPlayMode() {
        return playMode;
    }

    public static void setLastWarningTime(long lastWarningTime) {
        ArticleVideoPlayController.lastWarningTime = lastWarningTime;
    }

    /**
     * 保存的播放状态超过半个小时，则重置播放状态
     */
    public static void resetPlayMode() {
        // Example: a warning at T and a call at T+31 minutes gives 1,860,000 ms, which is over
        // 1,800,000, so the mode returns to -1; at T+20 minutes the mode is kept. lastWarningTime
        // is cleared either way, so a second call without a new setLastWarningTime leaves the mode
        // alone.
        long currentTime = System.currentTimeMillis();
        if (lastWarningTime > 0) {
            long differ = Math.abs(currentTime - lastWarningTime);
            if (differ > 1800000L) {//超过半个小时重置
                setPlayMode(-1);
            }
        }
        setLastWarningTime(-1);
    }

    public ArticleVideoPlayController(Context context, PlayVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    /**
     * 需调用{@link #initVideo()}或者{@link #bindVideoPlayer()}
     */
    public ArticleVideoPlayController(Context context, PlayVideoView videoView, ArticleModel article, ArticleFullContentModel fullContentModel) {
        // Unlike the two-argument constructor, this takes videoId from the article and pushes it
        // to the view.
        bind(context, videoView, article, fullContentModel);
    }

    /**
     * Can be called again to reuse the controller for another article. A null article keeps the
     * previous videoId, which is still pushed to the view.
     */
    public void bind(Context context, PlayVideoView videoView, ArticleModel article, ArticleFullContentModel fullContentModel) {
        this.context = context;
        this.article = article;
        this.videoView = videoView;
        this.fullContent = fullContentModel;
        if (article != null) {
            videoId = article.getPk();
        }
        if (videoView != null) {
            videoView.setPlayVideoId(videoId);
        }
    }

    public void setVideoCallbacks(PlayControlCallbacks videoCallbacks) {
        this.videoCallbacks = videoCallbacks;
    }

    /**
     * 设置播放回调，加载视频模型并更新播放器状态
     */
    public void initVideo() {
        if (videoView == null) {
            return;
        }
        // These callbacks ignore videoCallbacks: shouldIntercept always goes through checkTraffic,
        // and isWifiConnected returns the inverse of the static playAllowed flag.
        videoView.setPlayVideoCallbacks(new PlayControlCallbacks() {
            @Override
            public boolean shouldIntercept(boolean isUserPlay) {
                return onVideoPlay();
            }

            @Override
            public boolean isWifiConnected() {
                return !playAllowed;
            }

            @Override
            public boolean canPlayOnCurrentNetwork() {
                return tryShowMobileWait();
            }
        });
        // Posted to the view's message queue, so the model is loaded and the player state applied
        // after this call returns, not immediately.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.loadVideoModel(buildPlayModel());
                updatePlayerState();
            }
        });
    }

    /**
     * 设置播放回调并加载视频模型
     */
    public void bindVideoPlayer() {
        if (videoView == null) {
            return;
        }
        // Same callbacks as initVideo, except that shouldIntercept is handed to videoCallbacks
        // when one was set through setVideoCallbacks.
        videoView.setPlayVideoCallbacks(new PlayControlCallbacks() {
            @Override
            public boolean shouldIntercept(boolean isUserPlay) {
                if (videoCallbacks != null) {
                    return videoCallbacks.shouldIntercept(isUserPlay);
                }
                return onVideoPlay();
            }

            @Override
            public boolean isWifiConnected() {
                return !playAllowed;
            }

            @Override
            public boolean canPlayOnCurrentNetwork() {
                return tryShowMobileWait();
            }
        });
        // Loads at once and, unlike initVideo, does not call updatePlayerState.
        videoView.loadVideoModel(buildPlayModel());
    }

    public void attachPresenter(VideoDisplayListener listener) {
        // Takes over the shared presenter held by VideoAutoPlayManager instead of creating one.
        // Without a view or a shared presenter, nothing changes.
        if (videoView == null || VideoAutoPlayManager.currentPresenter == null) {
            return;
        }
        videoView.bindVideoModel(buildPlayModel(), false);
        videoView.setVisibility(View.VISIBLE);
        videoView.setPlayPresenter(VideoAutoPlayManager.currentPresenter);
        if (videoView.getPresenter() instanceof InListVideoPresenter) {
            InListVideoPresenter presenter = (InListVideoPresenter) videoView.getPresenter();
            presenter.setVideoDisplayListener(listener);
        }
    }

    /**
     * 视频允许自动播放流量时提示弹窗
     *
     * @return 是否可以自动播放
     */
    public boolean onVideoPlay() {
        return checkTraffic(true);
    }

    /**
     * Acts only on mobile data with no saved play mode. It returns true in that case even when the
     * presenter is not a PlayNativeVideoPresenter and no wait screen is shown. It reads videoView
     * directly, so a view must be bound.
     */
    public boolean tryShowMobileWait() {
        if (NetworkUtils.isMobileConnected(context) && getPlayMode() == -1) {
            VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
            if (presenter instanceof PlayNativeVideoPresenter) {
                ((PlayNativeVideoPresenter) presenter).showMobileWait();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether playback may go ahead; off mobile data the result is always true. On mobile:
     * mode 1, and any mode other than 2 and -1, shows the one-time tip and returns true. Mode 2
     * shows the tip only on this controller's first call. Mode -1 returns false and requests Wi-Fi
     * playback when waitInsteadTraffic is set or playAllowed is cleared; otherwise it shows the
     * tip and returns true.
     */
    public boolean checkTraffic(boolean isUserPlay) {
        if (NetworkUtils.isMobileConnected(context)) {
            int playMode = getPlayMode();
            if (playMode != -1) {
                switch (playMode) {
                    case 1:
                        break;
                    case 2:
                        if (!mobileTipShown) {
                            mobileTipShown = true;
                            showTrafficTip();
                        }
                        return true;
                    default:
                        showTrafficTip();
                        return true;
                }
            } else if (waitInsteadTraffic || !playAllowed) {
                requestWifiPlayback(32);
                return false;
            }
            showTrafficTip();
            return true;
        }
        return true;
    }

    /**
     * 根据网络状态和播放模式更新播放器状态
     */
    public void updatePlayerState() {
        // On mobile data, mode 2 starts playing without initPlayerOnly, while every other mode
        // initializes first. On any other connection it starts and calls onVolumeChanged(true).
        // With no connection it initializes and then starts.
        if (NetworkUtils.isMobileConnected(context)) {
            int playMode = ArticleVideoPlayController.getPlayMode();
            switch (playMode) {
                case 1:
                    videoView.initPlayerOnly();
                    videoView.startPlaying();
                    break;
                case 2:
                    videoView.startPlaying();
                    break;
                default:
                    videoView.initPlayerOnly();
                    videoView.startPlaying();
            }
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                videoView.startPlaying();
                videoView.onVolumeChanged(true);
            } else {
                videoView.initPlayerOnly();
                videoView.startPlaying();
            }
        }
    }

    /**
     * 构建播放模型，没有视频信息时返回null
     */
    public PlayVideoModel buildPlayModel() {
        // Returns null without full content or video info. Stats from special_info take precedence
        // over the video info's own. The first thumbnail URL replaces an empty cover, and a null
        // first entry yields a null cover. Type mp4 maps to video type 2, m3u8 to 1, and anything
        // else, including null, to 3.
        if (fullContent != null && fullContent.getVideoInfo() != null) {
            ArticleVideoInfoModel videoInfoModel = fullContent.getVideoInfo();
            ArrayList<VideoStatModel> stats = null;
            String video_label = null;
            String cover_url = videoInfoModel.getPicUrl();
            if (article != null) {
                SpecialInfoModel info = article.getSpecial_info();
                if (info != null) {
                    video_label = info.getVideo_label();
                    stats = info.getStatInfos();//优先使用special_info中的统计信息
                }
                List<ArticleMediaModel> thumbnailMedias = article.getThumbnail_medias();
                if (TextUtils.isEmpty(cover_url) && thumbnailMedias != null && !thumbnailMedias.isEmpty()) {
                    ArticleMediaModel mediaModel = article.getThumbnail_medias().get(0);
                    cover_url = mediaModel != null ? mediaModel.getUrl() : null;
                }
            }
            if (stats == null) {
                stats = videoInfoModel.getStatInfos();
            }
            PlayVideoModel.Builder builder = new PlayVideoModel.Builder()
                    .setVideoLabel(video_label)
                    .setCoverUrl(cover_url)
                    .setVideoSize(videoInfoModel.getVideoSize())
                    .setVideoUrl(videoInfoModel.getUrl())
                    .setStandbyWebUrl(videoInfoModel.getStandbyVideoWebUrl())
                    .setStatInfos(stats)
                    .setStatPlayStartUrl(videoInfoModel.getStatPlayStartUrl())
                    .setStatPlayDurationUrl(videoInfoModel.getStatPlayDurationUrl())
                    .setStatPlayEndUrl(videoInfoModel.getStatPlayEndUrl());
            if ("mp4".equals(videoInfoModel.getType())) {
                builder.setVideoType(2);
            } else if ("m3u8".equals(videoInfoModel.getType())) {
                builder.setVideoType(1);
            } else {
                builder.setVideoType(3);
            }
            return builder.build();
        }
        return null;
    }

    /**
     * 提示用户等待wifi
     */
    private void requestWifiPlayback(int shutterStatus) {
        // Needs a bound videoView. Only with a PlayNativeVideoPresenter and waitInsteadTraffic set
        // does it request the Wi-Fi wait state and open the 10-second throttle window.
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter instanceof PlayNativeVideoPresenter && waitInsteadTraffic) {
            ((PlayNativeVideoPresenter) presenter).requestWithWifiPlayStatus();
            requestPending = true;
            lastRequestTime = System.currentTimeMillis();
        }
    }

    private boolean isWarningDialogShown() {
        boolean isShowing = false;
        if (context instanceof FragmentActivity) {
            isShowing = ArticleVideoTrafficWarningDialog.isShowing(((FragmentActivity) context).getSupportFragmentManager());
        }
        return isShowing;
    }

    /**
     * 使用流量时检查播放状态，必要时停止播放并等待wifi
     */
    public void onVideoStart() {
        // Runs at most once per throttle window on mobile data. A web video only gets the traffic
        // tip. A playing video in mode 1 is stopped and tipped; in mode 2 it keeps playing and is
        // tipped. With no saved mode it is stopped and held for Wi-Fi, unless the warning dialog
        // is already up. A non-playing video with player status -1 gets the tip.
        if (videoView != null && NetworkUtils.isMobileConnected(context) && !requestPending) {
            requestPending = true;
            lastRequestTime = System.currentTimeMillis();
            if (isWebVideo()) {
                showTrafficTip();
            } else {
                if (videoView.isPlaying()) {
                    int playMode = getPlayMode();
                    if (playMode != -1) {
                        switch (playMode) {
                            case 1:
                                videoView.stopPlayback();//终止当前播放
                                showTrafficTip();
                                break;
                            case 2:
                                showTrafficTip();
                                break;
                            default:
                                break;
                        }
                    } else if (!isWarningDialogShown()) {
                        videoView.stopPlayback();
                        requestWifiPlayback(256);
                    }
                } else if (videoView.getPlayerStatus() == -1) {
                    showTrafficTip();
                }
            }
        } else if (lastRequestTime > 0 && Math.abs(System.currentTimeMillis() - lastRequestTime) > 10000L) {
            lastRequestTime = System.currentTimeMillis();
            requestPending = false;
        }
    }

    /**
     * 使用流量时检查播放状态，必要时显示播放按钮
     */
    public void onVideoPaused() {
        // Same checks as onVideoStart, except that with no saved mode a playing video is not
        // stopped; the play button is made visible instead.
        if (videoView != null && NetworkUtils.isMobileConnected(context) && !requestPending) {
            requestPending = true;
            lastRequestTime = System.currentTimeMillis();
            if (isWebVideo()) {
                showTrafficTip();
            } else {
                if (videoView.isPlaying()) {
                    int playMode = getPlayMode();
                    if (playMode != -1) {
                        switch (playMode) {
                            case 1:
                                videoView.stopPlayback();
                                showTrafficTip();
                                break;
                            case 2:
                                showTrafficTip();
                                break;
                            default:
                                break;
                        }
                    } else if (!isWarningDialogShown()) {
                        videoView.setPlayButtonHidden(false);
                    }
                } else if (videoView.getPlayerStatus() == -1) {
                    showTrafficTip();
                }
            }
        } else if (lastRequestTime > 0 && Math.abs(System.currentTimeMillis() - lastRequestTime) > 10000L) {
            lastRequestTime = System.currentTimeMillis();
            requestPending = false;
        }
    }

    /**
     * 流量消耗提示只显示一次
     */
    private void showTrafficTip() {
        // Because the flag is static, the toast appears once across all controllers, not once per
        // video.
        if (trafficTipShown) {
            DialogUtils.showToast(context.getResources().getString(R.string.video_mobile_traffic_user_tip_title),
                    Gravity.BOTTOM, context);
            trafficTipShown = false;
        }
    }

    public void releaseVideoView() {
        if (videoView != null) {
            videoView.resumeIfPaused();
        }
    }

    /**
     * Stops playback only when getPlayerStatus returns 1; pauseIfBuffering does the same for
     * status 2.
     */
    public void pauseIfPlaying() {
        if (videoView != null) {
            int playerStatus = videoView.getPlayerStatus();
            if (playerStatus == 1) {
                videoView.stopPlayback();
            }
        }
    }

    public void pauseIfBuffering() {
        if (videoView != null && videoView.getPlayerStatus() == 2) {
            videoView.stopPlayback();
        }
    }

    /**
     * 暂停播放，切换为等待显示，并上报播放时长和进度
     */
    public void prepareMobileWait() {
        if (videoView == null) {
            return;
        }
        // The shutter status is checked before pausing. The presenter is then switched to show the
        // wait screen instead of traffic, and duration and progress are reported last.
        resetShutterWait();
        videoView.pausePlaying();
        if (videoView.getPresenter() instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter presenter = (PlayNativeVideoPresenter) videoView.getPresenter();
            presenter.setShowWaitInsteadTraffic(true);
        }
        reportPlayDuration();
        reportProgress();
    }

    /**
     * 遮罩处于特定状态时恢复waitInsteadTraffic为true
     */
    private void resetShutterWait() {
        // Status 128 or 512 turns the shared waitInsteadTraffic back on; other statuses leave it
        // unchanged.
        if (videoView.getPresenter() instanceof PlayNativeVideoPresenter) {
            int shutterStatus = ((PlayNativeVideoPresenter) videoView.getPresenter()).getShutterStatus();
            if (shutterStatus == 128
                    || shutterStatus == 512) {
                waitInsteadTraffic = true;
            }
        }
    }

    private boolean isWebVideo() {
        return fullContent != null && fullContent.getVideoInfo() != null
                && "web".equals(fullContent.getVideoInfo().getType());
    }

    public boolean isVideoLoaded() {
        return loaded;
    }

    public void onNetworkChanged(PlayNativeVideoPresenter presenter) {
        // onConnectivityChanged runs only on mobile data and outside the throttle window. The
        // 10-second expiry check below runs on every call, but it cannot clear a window that was
        // just opened above.
        if (videoView != null && presenter != null && NetworkUtils.isMobileConnected(context) && !requestPending) {
            requestPending = true;
            lastRequestTime = System.currentTimeMillis();
            presenter.onConnectivityChanged(true);
        }
        if (lastRequestTime > 0 && Math.abs(System.currentTimeMillis() - lastRequestTime) > 10000L) {
            lastRequestTime = System.currentTimeMillis();
            requestPending = false;
        }
    }

    public void reportPlayDuration() {
        if (videoView == null || context == null) {
            return;
        }
        //报告视频播放时长
        long duration = videoView.getPlayDuration() / 1000;
        String urlString = videoView.getStatUrl();
        // The duration is in whole seconds from integer division by 1000, so 5,999 becomes 5.
        HashMap<String, String> params = ApiParamsUtils.getReadLastParams(duration, context);
        EventStatManager.getInstance(context).sendWithParams(urlString, params);
    }

    public void reportProgress() {
        if (videoView == null || context == null) {
            return;
        }
        // Both values are cut to whole seconds first. Example: position 45,500 and total 180,000
        // give 45 and 180, so progressPercent is 45 * 100 / 180 = 25.
        long duration = videoView.getVideoCurrentPosition() / 1000;
        long totalDuration = videoView.getVideoDuration() / 1000;
        if (totalDuration <= 0) {//总时长无效时不更新
            return;
        }

        //更新进度
        progressPercent = (int) (duration * 100 / totalDuration);
        if (!TextUtils.isEmpty(videoId)) {
            ReadPositionStore.getInstance(context).saveReadProgress(videoId, progressPercent);
        }
    }

    public void onStop() {

    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public static boolean isWaitInsteadTraffic() {
        return waitInsteadTraffic;
    }

    public static void setWaitInsteadTraffic(boolean waitInsteadTraffic) {
        ArticleVideoPlayController.waitInsteadTraffic = waitInsteadTraffic;
    }

    public static boolean isPlayAllowed() {
        return playAllowed;
    }

    public static void setPlayAllowed(boolean playAllowed) {
        ArticleVideoPlayController.playAllowed = playAllowed;
    }
}
