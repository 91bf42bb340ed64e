/*
 * Finds and controls the list videos shown in a RecyclerView, which is held weakly; each method
 * scans the current children for the view with id flock_item_video. The manager registers on
 * EventBus when built and keeps that registration in step with the list's attach state. A TipInfo
 * event sets autoPlay and stops every video that does not match the tip's text.
 * findPlayingPosition stores the fullscreen item's position in playingPosition, and
 * resumePlayingVideo relies on it, so the first must run before the second. updatePlayingState
 * caches the playing state that isVideoPlaying returns.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.video.InListVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.TipInfo;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class FlockVideoManager {
    /**
     * Static, so it is shared by every manager; it holds the last presenter that detachVideoView
     * unbound.
     */
    private static InListVideoPresenter videoPresenter;

    private boolean hasVideoPlaying = false;

    private int playingPosition;

    /**
     * Weak so the manager does not keep the list alive; every method returns early once the
     * reference is cleared.
     */
    private WeakReference<RecyclerView> recyclerRef;

    private boolean autoPlay = true;

    public FlockVideoManager(@NonNull RecyclerView recyclerView) {
        recyclerRef = new WeakReference<>(recyclerView);
        // The attach listener below re-registers on attach and unregisters on detach, so events
        // arrive only while the list is on screen.
        EventBus.getDefault().register(this);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(FlockVideoManager.this)) {
                    EventBus.getDefault().register(FlockVideoManager.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(FlockVideoManager.this)) {
                    EventBus.getDefault().unregister(FlockVideoManager.this);
                }
            }
        });
    }

    /**
     * A null view, or a presenter of another type, is ignored. Otherwise the presenter is marked
     * as neither playing nor attached, then cleared from the view.
     */
    public static void detachVideoView(PlayVideoView playVideoView) {
        if (playVideoView == null) {
            return;
        }
        if (playVideoView.getPresenter() instanceof InListVideoPresenter) {
            videoPresenter = (InListVideoPresenter) playVideoView.getPresenter();
            if (videoPresenter != null) {
                videoPresenter.setPlaying(false);
                videoPresenter.setAttached(false);
            }
            playVideoView.clearPresenter();
        }
    }

    /**
     * 更新当前的播放状态
     */
    public boolean updatePlayingState() {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView != null) {
            hasVideoPlaying = anyVideoPlaying(recyclerView, 0, recyclerView.getChildCount());
            return hasVideoPlaying;
        }
        return false;
    }

    public boolean isVideoPlaying() {
        return hasVideoPlaying;
    }

    private boolean anyVideoPlaying(@NonNull RecyclerView recyclerView, int start, int end) {
        boolean hasPlaying = false;
        // The upper bound is inclusive; an index with no child yields null from getChildAt and is
        // skipped.
        for (int i = start; i <= end; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null) {
                // The non-short-circuit OR still checks every child; the result is true if any
                // video is playing.
                hasPlaying = hasPlaying | videoView.isPlaying();
            }
        }
        return hasPlaying;
    }

    /**
     * Despite its name, this puts the first playing video, in child order, into fullscreen and
     * stops scanning there.
     */
    public void pauseFirstPlayingVideo() {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null && videoView.isPlaying()) {
                videoView.enterFullscreen();
                break;
            }
        }
    }

    /**
     * Prepares videos ahead of time. It starts at index 1, so the first child is skipped, and it
     * ignores items whose holder reports no video. A video is prepared only if it is not prepared,
     * not playing and not the last child; with 4 children, only children 1 and 2 can be prepared.
     */
    public void pauseOtherVideos() {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for (int i = 1; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
            if ((holder instanceof FlockItemHolder) && !((FlockItemHolder) holder).hasVideo()) {
                continue;
            }
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null && !videoView.isPrepared() && i != (count - 1) && !videoView.isPlaying()) {
                videoView.prepare();
            }
        }
    }

    /**
     * Stops every video whose matches() is false. Matching videos are left alone, because itemPos
     * equals the current index only for a match.
     */
    private void updateVideoVisibility(String tipClassName) {
        RecyclerView recyclerView = recyclerRef.get();
        // Does nothing while autoPlay is off, after the list is gone, or when the name is empty.
        if (!autoPlay || recyclerView == null || TextUtils.isEmpty(tipClassName)) {
            return;
        }
        int itemPos = -1;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null) {
                if (videoView.matches(tipClassName)) {
                    itemPos = i;
                }
                if (itemPos != i) {
                    videoView.stopPlay();
                }
            }
        }
    }

    /**
     * Resets to -1 first, so the result is -1 unless some visible video is in fullscreen; the
     * first one found wins.
     */
    public int findPlayingPosition() {
        RecyclerView recyclerView = recyclerRef.get();
        playingPosition = -1;
        if (recyclerView == null) {
            return playingPosition;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null && videoView.isInFullscreen()) {
                playingPosition = videoView.getItemPosition();
                break;
            }
        }
        return playingPosition;
    }

    /**
     * Exits fullscreen on each visible video whose item position equals the position stored by
     * findPlayingPosition. Returns that position, or -1 if none is visible.
     */
    public int resumePlayingVideo() {
        RecyclerView recyclerView = recyclerRef.get();
        int resultPos = -1;
        if (recyclerView == null) {
            return resultPos;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null && videoView.getItemPosition() == playingPosition) {
                videoView.exitFullscreen();
                resultPos = playingPosition;
            }
        }
        return resultPos;
    }

    public void pauseAllVideos() {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return;
        }
        // Blocks updateVideoVisibility only until the next TipInfo event sets autoPlay again.
        autoPlay = false;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            FlockVideoView videoView = null;
            if (child != null) {
                videoView = child.findViewById(R.id.flock_item_video);
            }
            if (videoView != null) {
                videoView.stopPlay();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. A false flag only turns autoPlay off and leaves
     * the videos as they are.
     */
    public void onEventMainThread(TipInfo tipInfo) {
        autoPlay = tipInfo.flag;
        if (tipInfo.flag)
            updateVideoVisibility(tipInfo.text);

    }
}
