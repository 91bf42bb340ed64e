/*
 * Wraps one PlayVideoView and picks what it plays from the live status, the detail info and a
 * chosen stream index. playVideo, switchVideo and resume all lead into bindLiveStat. That method
 * stores the state, chooses the URL, and reloads the player only when the URL differs from the
 * loaded one or the player has no presenter. stop releases the player and forgets the loaded URL
 * so the next bind reloads. Touches the player leaves unhandled can be forwarded to another view.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

/**
 * 直播页顶部的视频：包着一个 PlayVideoView，按直播状态播放预告、直播或回放地址，可切换视频流。
 * 不在全屏时，播放器没有处理的触摸交给手势目标（直播页的 pager）。
 */
public class VideoLiveView extends FrameLayout {
    /** 宽 / 高，16:9。 */
    public static final float DEFAULT_ASPECT_RATIO = 16f / 9f;
    /** PlayNativeVideoPresenter 开始播放时置 true，释放时置 false。 */
    public static boolean playingFlag;

    private final PlayVideoView playVideoView;
    @Nullable
    private View gestureTarget;
    @Nullable
    private VideoModel videoModel;
    @Nullable
    private LiveDetailInfoModel detailInfo;
    @Nullable
    private String liveStat;
    /**
     * -1 selects the default video; any in-range value selects that stream of the detail.
     */
    private int streamIndex = -1;
    /**
     * Remembered with the status and detail so resume can rebind after stop.
     */
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    /** The address now loaded in the player; a refresh that gives the same one keeps playing. */
    @Nullable
    private String loadedUrl;

    public VideoLiveView(@NonNull Context context) {
        this(context, null);
    }

    public VideoLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        playVideoView = new PlayVideoView(context);
        addView(playVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureTarget = playVideoView;
    }

    public PlayVideoView getPlayVideoView() {
        return playVideoView;
    }

    public void playVideo(VideoModel video, LiveDetailInfoModel detail, float ratio) {
        videoModel = video;
        // The kept stream index is reused, so a stream chosen earlier stays selected; a null
        // detail gives a null status, which plays the live address.
        bindLiveStat(detail == null ? null : detail.getLiveStat(), detail, streamIndex, ratio);
    }

    /**
     * Status "4" plays the announce address and "3" the replay, falling back to the live address
     * when the replay is not a valid URL; any other status plays the live address. A stream index
     * of 0 or more plays that stream of the detail instead; -1 the default video.
     */
    public void bindLiveStat(String stat, LiveDetailInfoModel detail, int index, float ratio) {
        liveStat = stat;
        if (detail != null) {
            // A null detail keeps the previous one, so switchVideo and resume can pass the stored
            // detail back in.
            detailInfo = detail;
        }
        streamIndex = index;
        aspectRatio = ratio;
        VideoModel video = currentVideo();
        if (video == null) {
            // With no video the new state is still stored, so a later switchVideo or resume can
            // play it.
            return;
        }
        boolean replay = false;
        String url;
        if ("4".equals(stat)) {
            url = video.getAnnounceUrl();
        } else if ("3".equals(stat) && detailInfo != null && URLUtil.isValidUrl(detailInfo.getReplayUrl())) {
            url = detailInfo.getReplayUrl();
            replay = true;
        } else {
            url = video.getUrl();
        }
        // After stop, loadedUrl is null, so the same URL loads again; an empty URL leaves the
        // current playback untouched.
        if (TextUtils.isEmpty(url) || (TextUtils.equals(url, loadedUrl) && !playVideoView.hasNoPresenter())) {
            return;
        }
        ArticleMediaModel cover = video.getCover_media();
        PlayVideoModel model = new PlayVideoModel.Builder()
                .setId(video.getId())
                .setVideoUrl(url)
                .setCoverUrl(cover == null ? null : cover.getUrl())
                .build();
        model.ratio = ratio;
        boolean live = !replay && !"4".equals(stat);
        playVideoView.releasePresenter();
        playVideoView.setWidthHeightRatio(ratio);
        playVideoView.attachVideoModel(model, live);
        if (live) {
            playVideoView.enableLiveVideo();
        }
        playVideoView.setReplayLiveVideo(replay);
        if (detailInfo != null) {
            playVideoView.setVideoStreamDatas(detailInfo.getStreamInfo());
        }
        // Recorded before startPlaying so a later bind with the same URL is skipped.
        loadedUrl = url;
        playVideoView.startPlaying();
    }

    @Nullable
    private VideoModel currentVideo() {
        StreamInfoModel streams = detailInfo == null ? null : detailInfo.getStreamInfo();
        if (streams != null && streams.getStreams() != null && !streams.getStreams().isEmpty()) {
            if (streamIndex >= 0 && streamIndex < streams.getStreams().size()) {
                return streams.getStreams().get(streamIndex);
            }
            // For example, index 5 with three streams, or -1, gives the default stream video only
            // when no video was passed in; otherwise the passed video plays.
            if (videoModel == null) {
                return streams.getDefaultVideo();
            }
        }
        return videoModel;
    }

    /**
     * Index -1 goes back to the default video.
     */
    public void switchVideo(int index, float ratio) {
        bindLiveStat(liveStat, detailInfo, index, ratio);
    }

    public boolean isPlaying() {
        return playVideoView.isPlaying();
    }

    public void pause() {
        playVideoView.pausePlaying();
    }

    /**
     * After stop the player is loaded again from the kept state.
     */
    public void resume() {
        if (playVideoView.hasNoPresenter()) {
            bindLiveStat(liveStat, detailInfo, streamIndex, aspectRatio);
        } else {
            // A player that still has a presenter is kept and only resumed if paused.
            playVideoView.resumeIfPaused();
        }
    }

    public void stop() {
        playVideoView.releasePresenter();
        loadedUrl = null;
    }

    public void reload() {
        playVideoView.restartPlayer();
    }

    public void setFullScreen(boolean fullScreen) {
        playVideoView.setFullScreen(fullScreen);
    }

    public void onEnterFullScreen() {
        playVideoView.requestLayout();
    }

    public View getDefaultGestureTarget() {
        // Passing this back to setGestureTarget turns forwarding off, since the player is never
        // forwarded to.
        return playVideoView;
    }

    public void setGestureTarget(View target) {
        gestureTarget = target;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // Forwarded only when nothing in this view handled the event and the target is another
        // view; the target starts as the player, so nothing is forwarded until setGestureTarget
        // changes it.
        if (!handled && gestureTarget != null && gestureTarget != playVideoView) {
            return gestureTarget.dispatchTouchEvent(event);
        }
        return handled;
    }
}
