/*
 * Hosts an inline video view with a TableShapeView decoration layer, both inflated from one
 * layout. bindArticle feeds the article's embedded video model to the player and starts it through
 * AdsVideoPlayHelper. A FullScreenCallback hides the overlay while the video plays. pauseVideo can
 * stop muted playback and queue a 400 ms message; VideoHandler answers it by restarting the player
 * and rebinding the stored article. onItemHidden and onItemRecycled drop that pending message and
 * release the player; the callback and handler reach the view only through weak references.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.VideoPlayingListener;

import java.lang.ref.WeakReference;

/**
 * 单列-原生视频
 */
 
public class TableNativeVideoItemView extends FrameLayout implements ArticleListCallback {

    private AdsNativeVideoView videoView;
    private TableShapeView shapeView;

    private VideoHandler handler;
    private ArticleModel article;

    public TableNativeVideoItemView(Context context) {
        super(context);
        initView();
    }

    public TableNativeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.article_list_native_video_itemlayout, this);
        this.videoView = (AdsNativeVideoView) findViewById(R.id.native_play_video_view);
        this.shapeView = (TableShapeView) findViewById(R.id.item_shape_view);
        // Turns off the translucent dim layer so the overlay draws only the corner tag.
        this.shapeView.setNeedShape(false);
        // Handler's no-argument constructor binds to the current thread's Looper, which is the
        // main thread when views are built there.
        this.handler = new VideoHandler(this);
    }

    @Override
    public void onItemHidden() {
        if (shapeView != null) {
            // Hiding cancels the overlay's tag image load, while recycling below only clears its
            // tag text.
            shapeView.recycle();
        }
        // Drops a queued delayed rebind so an item that has left the screen does not restart its
        // video.
        handler.removeMessages(VideoHandler.MSG_VIDEO_PLAY);
        if (videoView != null) {
            videoView.releasePresenter();
        }
    }

    @Override
    public void onItemRecycled() {
        if (shapeView != null) {
            shapeView.clearTag();
        }
        handler.removeMessages(VideoHandler.MSG_VIDEO_PLAY);
        if (videoView != null) {
            videoView.releasePresenter();
        }
    }

    public void setAdState(boolean isAd) {
        if (this.shapeView != null) {
            this.shapeView.setAdState(isAd);
        }
    }

    public void loadTagImage(String url, int width, int height) {
        if (this.shapeView != null) {
            this.shapeView.setTagImage(url, width, height);
        }
    }

    public void setTagPosition(String tagPosition) {
        if (this.shapeView != null) {
            this.shapeView.setTagPosition(tagPosition);
        }
    }

    public void refreshShape() {
        if (this.shapeView != null) {
            this.shapeView.markDirty();
        }
    }

    public void bindArticle(final ArticleModel articleModel, boolean isFullScreen) {
        this.article = articleModel;
        // A null article is still stored, so a later delayed rebind also does nothing.
        if (article == null) {
            return;
        }
        // The player is set up only when the article carries an embedded video model; otherwise
        // its visibility and state are left untouched.
        if (videoView != null
                && article.getSpecial_info() != null && article.getSpecial_info().getEmbedVideoModel() != null) {
            videoView.setPlayVideoId(article.getPk());
            videoView.setVisibility(VISIBLE);
            videoView.setEmbedVideoModel(article.getSpecial_info().getEmbedVideoModel());
            // Each bind installs a new listener that holds this view weakly, so the player does
            // not keep the item alive.
            videoView.setFullScreenListener(new FullScreenCallback(TableNativeVideoItemView.this));
            AdsVideoPlayHelper.play(videoView, article.getSpecial_info().getEmbedVideoModel());
        }
    }

    public void stopVideo() {
        if (videoView != null) {
            AdsVideoPlayHelper.handleVisibilityChange(null, videoView, true);
        }
    }

    public void pauseVideo(boolean delay) {
        // Acts only while muted ads playback is reported; otherwise nothing is stopped and nothing
        // is scheduled.
        if (videoView != null && videoView.isAdsPlayingMuted()) {
            videoView.stopPlayback();
            if (delay) {
                // After 400 ms VideoHandler calls rebindVideo, which restarts the player and calls
                // bindArticle again with the stored article.
                handler.sendEmptyMessageDelayed(VideoHandler.MSG_VIDEO_PLAY, 400);
            }
        }
    }

    public void setVideoMute(boolean mute) {
        if (videoView != null) {
            videoView.setAdsPlayWithWifi(mute);
        }
    }

    public void resetVideo() {
        if (videoView != null) {
            videoView.setAdsVideoPaused(false);
        }
    }

    private void rebindVideo() {
        if (videoView != null) {
            videoView.restartPlayer();
            bindArticle(article, false);
        }
    }

    @Override
    public void initGesture() {
        //ignore
    }

    private void setShapeHidden(boolean isHidden) {
        if (this.shapeView != null) {
            this.shapeView.setVisibility(isHidden ? GONE : VISIBLE);
        }
    }

    private static class FullScreenCallback implements VideoPlayingListener {
        WeakReference<TableNativeVideoItemView> viewRef;

        private FullScreenCallback(TableNativeVideoItemView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            // A cleared reference means the item has been collected, so the playing-state change
            // is dropped.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().setShapeHidden(isPlaying);
        }
    }

    static class VideoHandler extends Handler {
        /**
         * Message code shared by pauseVideo, the remove calls in the lifecycle hooks, and
         * handleMessage.
         */
        static final int MSG_VIDEO_PLAY = 10;
        WeakReference<TableNativeVideoItemView> viewRef;

        private VideoHandler(TableNativeVideoItemView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is static and holds the view weakly, so queued messages do not keep a
            // detached item alive; a cleared reference ignores the message.
            if (this.viewRef == null || this.viewRef.get() == null) {
                return;
            }
            TableNativeVideoItemView target = this.viewRef.get();
            if (msg.what == MSG_VIDEO_PLAY) {
                target.rebindVideo();
            }
        }
    }
}
