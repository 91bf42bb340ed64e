/*
 * Embeds a video that plays through one of two presenters, chosen by source type: web sources get
 * a WebVideoPlayer and every other source gets an AdsNativeVideoPresenter. The native presenter is
 * configured in createPresenter from fields that must be set before it runs, and some setters also
 * push their value into a presenter that already exists. Play and pause go through the
 * isPresenterFullScreen check, which starts at once when canAutoPlayWithOutWiFi is set or no
 * mobile connection is reported, and otherwise asks the presenter for requestWithWifiPlayStatus.
 * videoPk is an MD5 of the embed model's video URL and identifies the video wherever it appears.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.WebVideoPlayer;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;

public class AdsNativeVideoView extends PlayVideoView {
    protected ArticleVideoPlayController articleVideoHelper;
    protected AdsNativeVideoPresenter adsPresenter;
    protected boolean canAutoPlayWithOutWiFi = false;//是否可以无wifi自动播放
    /**
     * Passed to the native presenter as setAutoResume, both at creation and when changed later.
     */
    protected boolean needPreparePlayPosition = false;
    protected EmbedVideoModel embedVideoModel;
    protected NativeVideoPlayCallback helperListener;
    protected VideoPlayingListener fullScreenListener;
    /**
     * Stays null until a model with a non-empty URL is set; a later null or empty-URL model leaves
     * the previous value in place.
     */
    protected String videoPk;

    public AdsNativeVideoView(Context context) {
        super(context);
    }

    public AdsNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        articleVideoHelper = new ArticleVideoPlayController(getContext(), this);
    }

    @Override
    public void createPresenter() {
        // videoModel and playVideoId come from the superclass. setEmbedVideoModel and
        // setNativeVideoHelperListener only store their value, so they must be called before this
        // method for the presenter to receive it.
        if (videoModel.sourceType == PlayVideoModel.SOURCE_WEB) {
            presenter = new WebVideoPlayer();
        } else {
            presenter = new AdsNativeVideoPresenter();
            ((AdsNativeVideoPresenter) presenter).setVideoKey(playVideoId);
            ((AdsNativeVideoPresenter) presenter).setEmbedVideoModel(embedVideoModel);
            ((AdsNativeVideoPresenter) presenter).setEmbedListener(helperListener);
            ((AdsNativeVideoPresenter) presenter).setFullScreenListener(fullScreenListener);
            ((AdsNativeVideoPresenter) presenter).setAutoResume(needPreparePlayPosition);
        }
    }

    @Override
    public void resumeIfPaused() {
        // Acts only after pausePlaying set pausedByUser; the flag is cleared first so a second
        // call does nothing.
        if (presenter != null && pausedByUser) {
            pausedByUser = false;

            // The native presenter was reset rather than paused in pausePlaying, so it has to go
            // through startPlaying again instead of resumePlayer.
            if (presenter instanceof AdsNativeVideoPresenter) {
                startPlaying();
            } else {
                presenter.resumePlayer();
            }
        }
    }

    @Override
    public void pausePlaying() {
        if (presenter == null) {
            return;
        }
        pausedByUser = true;
        if (presenter instanceof AdsNativeVideoPresenter) {
            resetPresenterPlayer();
        } else {
            presenter.pausePlayer();
        }
    }

    @Override
    public void startPlaying() {
        if (presenter == null) {
            return;
        }
        // Example: on Wi-Fi isMobileConnected is false, so the player starts and onPlayerStart
        // fires. On mobile data with the flag false, only requestWithWifiPlayStatus runs and no
        // start callback is sent.
        if (isPresenterFullScreen()) {
            presenter.startPlayer();
            if (listCallbacks != null) {//开始播放的回调
                listCallbacks.onPlayerStart();
            }
        } else {
            if (presenter instanceof AdsNativeVideoPresenter) {
                ((AdsNativeVideoPresenter) presenter).requestWithWifiPlayStatus();
            }
        }
        // Audio focus is requested after either branch unless muted, even when nothing was
        // started.
        if (!isMuted()) {
            requestAudioFocus();
        }
    }

    @Override
    public void togglePlayback() {
        if (presenter == null) {
            return;
        }
        // The branch follows the network check, not the current play state: when the check passes
        // it resumes, and otherwise it pauses and, for the native presenter, asks for the Wi-Fi
        // play status.
        if (isPresenterFullScreen()) {
            presenter.resumePlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerResume();
            }
        } else {
            presenter.pausePlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerPause();
            }
            if (presenter instanceof AdsNativeVideoPresenter) {
                ((AdsNativeVideoPresenter) presenter).requestWithWifiPlayStatus();
            }
        }
        if (!isMuted()) {
            requestAudioFocus();
        }
    }

    @Override
    public void startPlayerNow() {
        // Set before the superclass start so that every later isPresenterFullScreen check returns
        // true; nothing in this class clears it again.
        canAutoPlayWithOutWiFi = true;
        super.startPlayerNow();
        if (listCallbacks != null) {
            listCallbacks.onPlayerStart();
        }
    }

    public void setAdsNativieVideoPresenter(AdsNativeVideoPresenter presenter) {
        adsPresenter = presenter;
    }

    public boolean isPresenterFullScreen() {
        // True when the flag is set or whenever isMobileConnected reports false.
        return canAutoPlayWithOutWiFi || !NetworkUtils.isMobileConnected(getContext());
    }

    public void setEmbedVideoModel(EmbedVideoModel model) {
        embedVideoModel = model;
        // A null model still replaces embedVideoModel, but videoPk keeps its old value.
        if (embedVideoModel != null && !TextUtils.isEmpty(embedVideoModel.getVideoUrl())) {
            videoPk = Md5Utils.md5Full(embedVideoModel.getVideoUrl());
        }
    }

    public EmbedVideoModel getEmbedVideoModel() {
        return embedVideoModel;
    }

    public void setNativeVideoHelperListener(NativeVideoPlayCallback helperListenerParent) {
        helperListener = helperListenerParent;
    }

    public void setAdsVideoPaused(boolean isPaused) {
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).setFullScreenIfChanged(isPaused);
        }
    }

    /**
     * 该主键可在不同的位置使用
     */
    public String getVideoPkInDifferentPosition() {
        return videoPk;
    }

    public void setAdsPlayWithWifi(boolean isPlayWithWifi) {
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).setSurfaceHidden(isPlayWithWifi);
        }
    }

    public void applyRoundMask() {
        if (embedVideoModel == null) {
            return;
        }
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).setControllerHidden(embedVideoModel.isAutoMute());
        }
    }

    @Override
    public void restartPlayer() {
        // Only the native presenter is rewound before release; a web presenter is released without
        // being rewound.
        if (presenter instanceof AdsNativeVideoPresenter) {
            presenter.resetPlayerToStart();
        }
        releasePresenter();
    }

    public boolean isAdsPlayingMuted() {
        if (presenter instanceof AdsNativeVideoPresenter) {
            return ((AdsNativeVideoPresenter) presenter).isPlayerPrepared();
        }
        return false;
    }

    public void onEventMainThread(ReloadEvent reloadEvent) {
        // Handler for a ReloadEvent; it reacts only while a PlayNativeVideoPresenter is playing
        // and hands that presenter to the helper's network-change handling.
        if (reloadEvent == null) {
            return;
        }
        if (presenter instanceof PlayNativeVideoPresenter && isPlaying()) {
            if (articleVideoHelper != null) {
                articleVideoHelper.onNetworkChanged((PlayNativeVideoPresenter) presenter);
            }
        }
    }

    public void setFullScreenListener(VideoPlayingListener fullScreenListener) {
        // Stored first so a presenter created later also gets the listener, then forwarded to any
        // native presenter that already exists.
        this.fullScreenListener = fullScreenListener;
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).setFullScreenListener(this.fullScreenListener);
        }
    }

    public void setNeedPreparePlayPosition(boolean needPreparePlayPosition) {
        // Stored and forwarded in the same way as the full-screen listener.
        this.needPreparePlayPosition = needPreparePlayPosition;
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).setAutoResume(this.needPreparePlayPosition);
        }
    }

    public void setAdsShowAgain(boolean isAdsPrepared) {
        if (presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) presenter).updateFullScreenWithListener(isAdsPrepared);
        }
    }
}
