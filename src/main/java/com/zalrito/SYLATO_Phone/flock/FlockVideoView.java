/*
 * Wraps one in-list PlayVideoView for a list item and tracks the item's position, article,
 * prepared flag and fullscreen flag. updateView builds a play model from the article's video info
 * and loads it unless the player already holds that article's video; prepare loads when no
 * presenter exists, then sets the player up without starting playback. stopPlay pauses only a
 * playing player, and matches compares ids so callers can tell which view owns a video.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

/**
 * 水滴列表里的视频：包着一个列表内播放的 PlayVideoView。FlockItemHolder 给出条目位置和带视频信息的文章，
 * FlockVideoManager 按这些状态暂停、预备和切换全屏。
 */
public class FlockVideoView extends FrameLayout {
    private final PlayVideoView playVideoView;
    @Nullable
    private ArticleModel article;
    /**
     * Stays -1 until the holder sets a position.
     */
    private int itemPosition = -1;
    /**
     * True only after prepare found a presenter; it is reset whenever a different video is loaded.
     */
    private boolean prepared;
    /**
     * Set by the manager when the list goes landscape; FlockViewController lays the area out.
     */
    private boolean inFullscreen;

    public FlockVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FlockVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        playVideoView = new PlayVideoView(context);
        playVideoView.setInList(true);
        // Wrap-content height lets the player decide how tall the item's video area is.
        addView(playVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public PlayVideoView getPlayVideoView() {
        return playVideoView;
    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemValue(ArticleModel article) {
        this.article = article;
    }

    /**
     * Loads the article's video into the player. A recycled view showing another video drops its
     * player first; the same video keeps playing.
     */
    public void updateView() {
        PlayVideoModel model = buildPlayModel();
        // With no article or no video info there is nothing to load, and the current player is
        // left as it is.
        if (model == null || article == null) {
            return;
        }
        // The same pk with a live presenter means the same item was bound again, so playback is
        // not interrupted.
        if (playVideoView.getPresenter() != null && TextUtils.equals(article.getPk(), playVideoView.getPlayVideoId())) {
            return;
        }
        // The old player is released before loading, and both flags reset because they described
        // the previous video.
        playVideoView.releasePresenter();
        prepared = false;
        inFullscreen = false;
        playVideoView.setPlayVideoId(article.getPk());
        playVideoView.loadVideoModel(model);
    }

    private PlayVideoModel buildPlayModel() {
        // Returns null when either the article or its video info is missing, which updateView
        // treats as nothing to load.
        ArticleVideoInfoModel videoInfo = article == null ? null : article.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        return new PlayVideoModel.Builder()
                .setId(article.getPk())
                .setCoverUrl(videoInfo.getPicUrl())
                .setVideoSize(videoInfo.getVideoSize())
                .setVideoUrl(videoInfo.getUrl())
                .setStandbyWebUrl(videoInfo.getStandbyVideoWebUrl())
                .setStatInfos(videoInfo.getStatInfos())
                .setStatPlayStartUrl(videoInfo.getStatPlayStartUrl())
                .setStatPlayDurationUrl(videoInfo.getStatPlayDurationUrl())
                .setStatPlayEndUrl(videoInfo.getStatPlayEndUrl())
                .build();
    }

    public boolean isPlaying() {
        return playVideoView.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        if (playVideoView.getPresenter() == null) {
            updateView();
        }
        // The player is initialised even when updateView loaded nothing; prepared then reports
        // whether a presenter exists afterwards.
        playVideoView.initPlayerOnly();
        prepared = playVideoView.getPresenter() != null;
    }

    /**
     * True for the video named by the tip, which keeps playing while the others stop.
     */
    public boolean matches(String videoId) {
        return TextUtils.equals(videoId, playVideoView.getPlayVideoId());
    }

    public void stopPlay() {
        if (playVideoView.isPlaying()) {
            playVideoView.pausePlaying();
        }
    }

    public void enterFullscreen() {
        inFullscreen = true;
    }

    public void exitFullscreen() {
        inFullscreen = false;
    }

    public boolean isInFullscreen() {
        return inFullscreen;
    }
}
