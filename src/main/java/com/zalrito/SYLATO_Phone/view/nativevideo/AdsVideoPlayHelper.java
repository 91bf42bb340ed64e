/*
 * Static helpers for embedded ad videos. They turn an EmbedVideoModel into a PlayVideoModel and
 * load it into an AdsNativeVideoView. They also decide on each visibility change whether the view
 * stops or starts playing, keep playback positions by key, and send stat events. Auto-play state
 * lives in two process-wide static collections, autoPlayedKeys and playPositions, which every
 * caller shares. handleVisibilityChange asks shouldAutoPlay, which checks and records keys through
 * isAutoPlayed and markAutoPlayed, and then reports a started video to the given
 * NativeVideoPlayCallback. sendStat delegates to sendStatWithParams, which merges custom
 * parameters over base API parameters.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.advert.AdPlayingState;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdsVideoPlayHelper {
    /**
     * Keys of videos that have already auto-played once. This class only ever adds entries, and
     * each lookup scans the list linearly.
     */
    private static ArrayList<String> autoPlayedKeys = new ArrayList<>();

    /**
     * 播放视频，即 {@link AdsNativeVideoView#loadVideoModel} 的简单封装
     *
     * @param videoView  用于播放视频的 view，即 {@link AdsNativeVideoView}
     * @param videoModel 视频 model
     */
    public static void play(AdsNativeVideoView videoView, EmbedVideoModel videoModel) {
        // Both arguments are required; if either is null the call does nothing.
        if (videoView == null || videoModel == null) {
            return;
        }
        PlayVideoModel playVideoModel = AdsVideoPlayHelper.createPlayModel(videoModel);
        // createPlayModel returns null only for a null model, which the guard above already
        // excludes.
        if (playVideoModel != null) {
            videoView.loadVideoModel(playVideoModel);
        }


    }

    public static PlayVideoModel.Builder createPlayModelBuilder(EmbedVideoModel videoModel) {
        if (videoModel != null) {
            // The raw URL goes through AdVideoHelper to get the path that is handed to the
            // builder.
            String videoPath = AdVideoHelper.getAdVideoUriPath(videoModel.getVideoUrl());
            CoverResourceLoader.log("getPlayVideoModel videoPath: " + videoPath);
            PlayVideoModel.Builder builder = new PlayVideoModel.Builder()
                    .setPicUrl(videoModel.getPicUrl())
                    .setVideoSize(videoModel.getVideoSize())
                    .setVideoPath(videoPath);

            ArrayList<VideoStatModel> videoStats = videoModel.getStatInfos();
            // Stat infos are set only when the list has entries, so a null or empty list leaves
            // the builder's own default in place.
            if (videoStats != null && videoStats.size() > 0) {
                builder.setStatInfos(videoStats);
            }

            // 按视频格式设置播放类型：mp4 为 2，m3u8 为 1，其它为 3
            if ("mp4".equals(videoModel.getVideoType())) {
                builder.setVideoType(2);
            } else if ("m3u8".equals(videoModel.getVideoType())) {
                builder.setVideoType(1);
            } else {
                builder.setVideoType(3);
            }
            return builder;
        }
        // A null model yields a null builder, and createPlayModel passes that on as null.
        return null;
    }

    public static PlayVideoModel createPlayModel(EmbedVideoModel videoModel) {
        PlayVideoModel.Builder builder = createPlayModelBuilder(videoModel);
        if (builder != null) {
            return builder.build();
        }
        return null;
    }


    /**
     * Hiding the view only stops playback and does not notify the callback. Showing it starts
     * playback only when shouldAutoPlay agrees, and only then is the start reported.
     */
    public static void handleVisibilityChange(NativeVideoPlayCallback callback, AdsNativeVideoView videoView, boolean visible) {
        if (videoView == null) {
            return;
        }
        if (!visible) {
            videoView.stopPlayback();
        } else {
            EmbedVideoModel videoModel = videoView.getEmbedVideoModel();
            if (shouldAutoPlay(videoModel, videoView)) {
                // The player is initialised here only when the view reports it is not playing a
                // muted ad; otherwise startPlaying is called without this step.
                if (!videoView.isAdsPlayingMuted()) {
                    videoView.initPlayerOnly();
                }
                videoView.startPlaying();
                if (callback != null) {
                    callback.onVideoStarted(videoModel);
                }
            }
        }
    }

    //用于判断是否自动播放视频
    private static boolean shouldAutoPlay(@Nullable EmbedVideoModel videoModel, @NonNull AdsNativeVideoView videoView) {
        if (videoModel == null) {
            return false;
        }

        // getAndSet(false) reads and clears the shared flag in one step. A set flag therefore
        // blocks exactly one auto-play check, and the next visible call may play.
        if (AdPlayingState.adPlaying.getAndSet(false)) {
            return false;
        }
        //视频自身要求强制自动播放时，只看浮层占比
        if (videoModel.isForceAutoPlay()) {
            // Forced videos return before the once-only check and are never marked, so they start
            // again every time they become visible with enough area shown.
            return videoView.isVisibleRatioEnough();
        }

        //用videoPk.position来区分唯一
        String videoPK = videoView.getVideoPkInDifferentPosition();
        // A recorded key blocks auto-play; an empty key is never treated as played, so such videos
        // can auto-play on every visible call.
        if (isAutoPlayed(videoPK)) {
            return false;
        }

        //满足浮层占比以及视频自身autoPlay
        boolean isNeedAutoPlay = videoView.isVisibleRatioEnough() && videoModel.isAutoPlay();
        // Only a successful auto-play records the key. Example: key "a" shown at too low a ratio
        // returns false and stays unrecorded. Shown again fully with autoPlay set, it plays and
        // "a" is stored, so later visible calls return false.
        if (isNeedAutoPlay) {
            markAutoPlayed(videoPK);
            return true;
        }
        return false;

    }


    private static void markAutoPlayed(String videoPk) {
        // Empty keys are skipped and duplicates are not added, so the list holds each non-empty
        // key at most once.
        if (TextUtils.isEmpty(videoPk) || autoPlayedKeys.contains(videoPk)) {
            return;
        }
        autoPlayedKeys.add(videoPk);
    }

    private static boolean isAutoPlayed(String videoPk) {
        if (TextUtils.isEmpty(videoPk)) {
            return false;
        }
        if (autoPlayedKeys.contains(videoPk)) {
            return true;
        }
        return false;
    }


    //======================= 视频播放进度管理↓ ==============================================================
    //需要注意下这个map是个无限的缓存
    @NonNull
    private final static HashMap<String, Long> playPositions = new HashMap<>();

    public static long getPlayPosition(String videoPk) {
        // Unknown keys give 0L. containsKey is checked first because get would return null for a
        // missing key, and unboxing that to long would throw.
        if (playPositions.containsKey(videoPk)) {
            return playPositions.get(videoPk);
        }
        return 0L;
    }

    public static void savePlayPosition(String videoPk, long playPosition) {
        // A later save for the same key overwrites the earlier position.
        playPositions.put(videoPk, playPosition);
    }
//========================== 视频播放进度管理↑ =============================================================================

    /**
     * 发送视频上报事件
     *
     * @param context       用于生成ApiParams
     * @param eventStatUrl  上报的url
     */
    public static void sendStat(Context context, String eventStatUrl) {
        // Same as sendStatWithParams with no custom parameters.
        sendStatWithParams(context, eventStatUrl, null);
    }

    /**
     * 发送视频上报事件
     *
     * @param context           用于生成ApiParams
     * @param eventStatUrl      上报的url
     * @param mediaStatParams   自定义的上报参数
     */
    public static void sendStatWithParams(Context context, String eventStatUrl,
                                           HashMap<String, String> mediaStatParams) {
        // A null context or an empty URL sends nothing.
        if (context == null || TextUtils.isEmpty(eventStatUrl)){
            return;
        }
        // Custom entries are put after the base parameters, so a custom key with the same name
        // replaces the base value. Entries with an empty key or value are dropped. Example: base
        // {a=1} with custom {a=2, b=null} sends {a=2}.
        HashMap<String, String> apiParams = ApiParamsUtils.getBaseParams(context, true);
        if(mediaStatParams != null && mediaStatParams.size() > 0){
            for(Map.Entry<String, String> statParamEntry : mediaStatParams.entrySet()){
                if(!TextUtils.isEmpty(statParamEntry.getKey())
                        && !TextUtils.isEmpty(statParamEntry.getValue())){
                    //设置自定义参数
                    apiParams.put(statParamEntry.getKey(), statParamEntry.getValue());}
            }
        }
        // The merged map and the URL go to the EventStatManager instance obtained for this
        // context.
        EventStatManager.getInstance(context).sendWithParams(eventStatUrl, apiParams);
    }

}
