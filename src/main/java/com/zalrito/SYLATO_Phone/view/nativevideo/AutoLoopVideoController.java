/*
 * Implements NativeVideoPlayCallback by keeping the set of playing videos, keyed by the MD5 of
 * each video URL. While any video plays, the AutoLoopSwitchView's timer stays paused.
 * onVideoStarted adds a key and pauses auto-switching; onVideoStopped removes the key and restarts
 * the timer once the set is empty. reset clears the set and re-enables auto-switching without
 * restarting the timer.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.ArrayList;

/**
 * Description 用于轮播图中的视频播放控制：有视频播放时暂停轮播，视频全部停止后恢复轮播
 */
public class AutoLoopVideoController implements NativeVideoPlayCallback {
    private BannerPagerAdapter bannerAdapter;
    private AutoLoopSwitchView switchView;
    /**
     * Keys are unique within the list, so starting the same URL twice needs only one stop to clear
     * it.
     */
    private ArrayList<String> playingVideoKeys;

    public AutoLoopVideoController(AutoLoopSwitchView switchView, BannerPagerAdapter bannerAdapter) {
        this.switchView = switchView;
        this.bannerAdapter = bannerAdapter;
        playingVideoKeys = new ArrayList<>();
    }

    @Override
    public void onVideoStarted(@Nullable EmbedVideoModel videoModel) {
        String key = getVideoKey(videoModel);
        if (!TextUtils.isEmpty(key) && !playingVideoKeys.contains(key)) {
            playingVideoKeys.add(key);
        }
        // Auto-switching is paused even when the model has no URL and so no key was recorded.
        if (switchView != null) {
            switchView.setCanAutoSwitchLooper(false);
            switchView.pauseTimer();
        }
    }

    @Override
    public void onVideoStopped(EmbedVideoModel videoModel) {
        removeVideoKey(videoModel);
        boolean noVideo = (playingVideoKeys.size() == 0);
        // A stop for a video with no URL leaves the list unchanged, so it restarts the timer only
        // if nothing else is recorded as playing.
        if (switchView != null && noVideo) {
            switchView.setCanAutoSwitchLooper(true);
            switchView.restartTimer();
        }
    }

    @Override
    public void reset() {
        if (playingVideoKeys != null) {
            playingVideoKeys.clear();
        }
        if (switchView != null) {
            switchView.setCanAutoSwitchLooper(true);
        }
    }


    private String getVideoKey(EmbedVideoModel videoModel) {
        if (videoModel == null || TextUtils.isEmpty(videoModel.getVideoUrl())) {
            return null;
        }
        return Md5Utils.md5Full(videoModel.getVideoUrl());
    }

    public void removeVideoKey(EmbedVideoModel videoModel) {
        String key = getVideoKey(videoModel);
        if (!TextUtils.isEmpty(key) && playingVideoKeys.contains(key)) {
            playingVideoKeys.remove(key);
        }
    }
}
