/*
 * Static helpers for an ad's embedded full-screen video: checking that a video URL exists,
 * choosing between a locally cached file and the network URL, launching the transition screen that
 * plays it, and removing cache entries. The cache is an AdInfoStore map from Md5Utils.md5Half of
 * the video URL to a file path. getVideoUri, getAdVideoUriPath, isVideoCacheMissing and
 * deleteCachedVideo all look it up through getCachedVideoPath, which also drops entries whose file
 * is gone. startTransition checks hasPlayableVideo, pauses current playback, snapshots the screen
 * into AdBitmapCache and sets AdPlayingState.adPlaying before starting MagicTransitionActivity.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchLogger;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FullScreenVideoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.video.PlayVideoAttachListener;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoPresenter;

import java.io.File;

/**
 * 广告新版视频配置（embedInfo）的工具类。<br/>
 * 包括：视频播放相关、视频缓存相关
 */
public final class AdVideoHelper {

    /**
     * 是否可播放视频
     *
     * @return true 可以播放视频
     */
    public static boolean hasPlayableVideo(@Nullable EmbedVideoModel videoModel) {
        if (videoModel == null) {
            return false;
        }
        FullScreenVideoModel fullScreenVideo = videoModel.getFullScreenVideo();
        // A model with no full-screen part, or whose URL is null or empty, is not playable. The
        // video type is not checked here, so any type with a URL counts.
        if (fullScreenVideo == null || TextUtils.isEmpty(fullScreenVideo.getVideoUrl())) {
            return false;
        }
        return true;
    }

    /**
     * 启动 transition 动画进入广告视频播放界面
     * 1. 释放因为全屏而占用了播放资源的页面
     * 2. 暂停原有播放： VideoPresenter.pausePlayer()
     * 3. 暂停视频时隐藏视频暂停小图标： PlayVideoShutterView.setShutterStatus
     * 4. 给旧transiton页面截取缩略图： AdBitmapCache.captureSnapshot(view)
     * 5. 给全局变量设状态 true： AdPlayingState.adPlaying
     * 6. 启动 Intent
     * 7. 取消 activty 切换动画
     */
    public static boolean startTransition(@Nullable EmbedVideoModel videoModel, @NonNull Context context, @Nullable PlayVideoAttachListener attachListener,
                                          @Nullable VideoPresenter videoPresenter, @Nullable PlayVideoShutterView coverImageView) {
        // An Activity is needed for the window snapshot and for overridePendingTransition. An
        // application context returns false before anything is stopped or paused.
        if (!(context instanceof Activity)) {//context 必须是 Activity
            return false;
        }
        if (!AdVideoHelper.hasPlayableVideo(videoModel)) {//没有可播放的广告视频信息，不启动
            return false;
        }

        // The stop, pause and shutter steps run only after both checks pass, so a rejected call
        // leaves current playback untouched.
        if (attachListener != null) {//释放因为全屏而占用了播放资源的页面
            attachListener.stopPlayback();
        }
        if (videoPresenter != null) {//暂停原有视频播放
            videoPresenter.pausePlayer();
        }

        if (coverImageView != null) {//暂停视频时隐藏视频暂停小图标
            coverImageView.setShutterStatus(256);
        }

        Activity activity = (Activity) context;
        // Only the content view under the decor is captured. If it is not found no snapshot is
        // stored, but the playing flag is still set and the activity still starts.
        View decorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (decorView != null) {
            // 切换transition的时候给自己截图
            AdBitmapCache.getInstance().captureSnapshot(decorView);
        }
        //开始运转
        AdPlayingState.adPlaying.set(true);

        // videoModel cannot be null here because hasPlayableVideo returned true for it.
        Intent intent = MagicTransitionActivity.createIntent(videoModel, context);
        context.startActivity(intent);

        //覆盖原本的activity切换动画：不切换动画。
        activity.overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        // True means the transition activity was started, not that the video played.
        return true;
    }

    /**
     * 获取视频类型编码
     *
     * @return 4 -> unknown, 2 -> mp4, 1 -> m3u8
     */
    public static int getVideoTypeCode(@Nullable FullScreenVideoModel model) {
        // Only a null model gives 4.
        if (model == null) { //unknown
            return 4;
        }
        String videoType = model.getVideoType();
        // A null or unrecognised type string falls to the last branch and gives 2, the same as
        // mp4. For example "flv" gives 2, "m3u8" gives 1, and "mp4" gives 2.
        if (TextUtils.equals("mp4", videoType)) {
            return 2;
        } else if (TextUtils.equals("m3u8", videoType)) {
            return 1;
        } else { // not mp4 not m3u8.
            return 2;
        }
    }

    /**
     * 获取可播放的uri对象
     *
     * @return pair.first->uri, pair.second->isLocal., null->error
     */
    @Nullable
    public static Pair<Uri, Boolean> getVideoUri(@Nullable FullScreenVideoModel fullScreenVideoModel) {
        if (fullScreenVideoModel == null) {
            return null;
        }

        //拿到url
        String videoUrl = fullScreenVideoModel.getVideoUrl();//可能为null
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        // Any exception from the cache lookup or from FileProvider is logged and turned into null,
        // the same value as a missing URL. FileProvider, for instance, rejects a path outside its
        // configured roots.
        try {
            Context context = SYLATOApplication.getInstance();
            //拿到本地缓存路径
            String filePath = AdVideoHelper.getCachedVideoPath(videoUrl);
            if (TextUtils.isEmpty(filePath)) {
                LaunchLogger.log("MagicTransitionHelper getVideoUri is net");
                //文件没有
                return Pair.create(Uri.parse(videoUrl), false);
            }
            LaunchLogger.log("MagicTransitionHelper getVideoUri is local");
            // The cached file is exposed as a content URI through the provider authority, with
            // second set to true. The network case above returns the parsed URL with second set to
            // false.
            return Pair.create(FileProvider.getUriForFile(context, "com.zalrito.SYLATO_Phone.provider", new File(filePath)), true);
        } catch (Exception e) {
            LaunchLogger.log("MagicTransitionHelper getVideoUri is error !");
            return null;
        }
    }

    /**
     * True for a null or empty URL as well as for a URL with no cached file, since
     * getCachedVideoPath returns null in both cases. A stale entry is cleared as a side effect.
     */
    public static boolean isVideoCacheMissing(@Nullable String videoUrl) {
        String localVideoPath = getCachedVideoPath(videoUrl);
        return TextUtils.isEmpty(localVideoPath);
    }

    /**
     * 拿到视频可播放的uri路径
     * @param videoUrl 在线的视频路径
     */
    @Nullable
    public static String getAdVideoUriPath(@NonNull String videoUrl) {
        // Unlike getVideoUri, this returns a plain file path rather than a content URI, and falls
        // back to the given URL itself. Null comes only from an exception.
        try {
            //拿到本地缓存路径
            String filePath = AdVideoHelper.getCachedVideoPath(videoUrl);
            if (TextUtils.isEmpty(filePath)) {
                LaunchLogger.log("MagicTransitionHelper getAdVideoUriPath is net");
                //文件没有,使用网络路径
                return videoUrl;
            }
            LaunchLogger.log("MagicTransitionHelper getAdVideoUriPath is local");
            return filePath;
        } catch (Exception e) {
            return null;
        }
    }


    @Nullable
    public static String getCachedVideoPath(@Nullable String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        Context context = SYLATOApplication.getInstance();
        // The store key is the half MD5 of the exact URL string. deleteCachedVideo derives the
        // same key to clear the entry.
        String key = Md5Utils.md5Half(videoUrl);
        String filePath = AdInfoStore.create(context).getValue(key);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // A stored path whose file was deleted, or which is not a regular file, is a miss. Its
        // entry is cleared, so later lookups return null at the empty-value check.
        if (!file.exists() || !file.isFile()) {//文件删除了，认为文件不存在
            //清除文件对应的字符
            AdInfoStore.create(context).putValue(key, null);
            filePath = null;
        }
        return filePath;
    }

    /**
     * 删除本地视频缓存
     */
    @MainThread
    public static void deleteCachedVideo(@Nullable final String videoUrl) {
        // The lookup, including any stale-entry clearing, runs on the calling thread. Only the
        // file deletion and key clearing are posted to the pool.
        final String cachedVideoPath = getCachedVideoPath(videoUrl);
        if (TextUtils.isEmpty(cachedVideoPath)) {
            return;
        }
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                Context context = SYLATOApplication.getInstance();
                File file = new File(cachedVideoPath);
                // The entry is cleared only when the delete succeeds. If it fails, the entry still
                // points at the file and later lookups keep finding it.
                boolean delete = file.delete();
                if (delete && context != null) {
                    String key = Md5Utils.md5Half(videoUrl);
                    AdInfoStore.create(context).putValue(key, null);
                }
            }
        });
    }

    /**
     * 获取视频需要下载的路径。
     */
    @Nullable
    public static String getVideoUrl(@Nullable EmbedVideoModel embedVideoModel) {
        // Returns the URL as stored, possibly empty. Unlike hasPlayableVideo, this does not reject
        // an empty string.
        if (embedVideoModel == null) {
            return null;
        }
        FullScreenVideoModel fullScreenVideo = embedVideoModel.getFullScreenVideo();
        if (fullScreenVideo == null) {
            return null;
        }
        return fullScreenVideo.getVideoUrl();
    }

    @Nullable
    public static String getStatClickUrl(@Nullable EmbedVideoModel mVideoModel) {
        // Same null-tolerant walk as getVideoUrl, reading the click statistics URL instead.
        if (mVideoModel == null) {
            return null;
        }
        FullScreenVideoModel fullScreenVideo = mVideoModel.getFullScreenVideo();
        if (fullScreenVideo == null) {
            return null;
        }
        return fullScreenVideo.getStatClickUrl();
    }
}
