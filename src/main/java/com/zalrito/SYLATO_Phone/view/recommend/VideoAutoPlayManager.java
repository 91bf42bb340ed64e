/*
 * Coordinates auto-play of video rows in an AbsListView whose child views implement VideoItem. It
 * holds the list weakly and checks the first, middle and last children to tell whether a video is
 * playing on screen, deactivating edge rows that are mostly scrolled out. It also remembers the
 * active row's adapter position so restorePlayingItem can resume it later. TipInfo events on the
 * EventBus report when scrolling stops, which gates updatePlayingItem. One static
 * InListVideoPresenter is shared by all instances and drives isCurrentVideo and setAutoPlayPaused.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.video.InListVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class VideoAutoPlayManager {
    /**
     * Shared by every manager; setCurrentPresenter sets it, and the static helpers read it.
     */
    public static InListVideoPresenter currentPresenter;
    public WeakReference<AbsListView> listViewRef;
    /**
     * Adapter position of the row that findPlayableItemPosition found active, or -1 if none;
     * restorePlayingItem resumes the row at this position.
     */
    private int lastPlayingPosition;
    private boolean hasVideoInView = false;
    /**
     * A top row showing less than this percentage, or a bottom row starting within this percentage
     * of the list's bottom edge, is deactivated.
     */
    private int visibleThresholdPercent = 20;
    private boolean scrollStopped = false;

    interface VideoItem {
        void deactivate();

        int getItemPosition();

        boolean isActive();

        boolean isCurrentVideo(String pk);

        boolean isPlaying();

        void resume();

        void startPlayback();
    }

    public static boolean isCurrentVideo(String pk) {
        // False when there is no presenter or its key is empty, so an empty pk never matches.
        return (currentPresenter == null || TextUtils.isEmpty(currentPresenter.getVideoPk())) ? false : currentPresenter.getVideoPk().equals(pk);
    }


    public static void setCurrentPresenter(PlayVideoView playVideoView) {
        if (playVideoView == null) {
            return;
        }
        if (playVideoView.getPresenter() instanceof InListVideoPresenter) {
            currentPresenter = (InListVideoPresenter) playVideoView.getPresenter();
            if (currentPresenter != null) {
                currentPresenter.setControllerVisible(false);
                currentPresenter.setFullscreenEnabled(false);
            }
            // The presenter is detached from the view but kept in the static field, with its
            // controller hidden and fullscreen disabled.
            playVideoView.clearPresenter();
        }
    }

    public VideoAutoPlayManager(@NonNull AbsListView listView) {
        this.listViewRef = new WeakReference<>(listView);
        EventBus.getDefault().register(this);
    }

    /**
     * Index 0 and the last index go through the edge checks, and indices 1 to count-2 are scanned
     * only when there are at least three children. With one child, both edge checks look at the
     * same view; with none, getChildAt returns null and the result is false.
     */
    public boolean updateVideoInView() {
        AbsListView listView = this.listViewRef.get();
        if (listView != null) {
            int count = listView.getChildCount();
            boolean isFirstItemPlaying = isFirstItemPlaying(listView, 0);
            boolean isLastItemPlaying = isLastItemPlaying(listView, count - 1);
            boolean isMiddleItemPlaying = false;
            if (1 <= listView.getChildCount() - 2) {
                count -= 2;
                if (hasPlayingInRange(listView, 1, count)) {
                    isMiddleItemPlaying = true;
                }
            }
            this.hasVideoInView = isFirstItemPlaying || isMiddleItemPlaying || isLastItemPlaying;
            return this.hasVideoInView;
        }
        return false;
    }

    public boolean hasVideoInView() {
        return this.hasVideoInView;
    }

    private boolean hasPlayingInRange(@NonNull AbsListView listView, int start, int end) {
        boolean result = false;
        // Both bounds are inclusive, and isPlaying is called on every video child even after one
        // returns true.
        for (int i = start; i <= end; i++) {
            View childView = listView.getChildAt(i);
            if (childView instanceof VideoItem) {
                result |= ((VideoItem) childView).isPlaying();
            }
        }
        return result;
    }

    /**
     * Calls startPlayback on the first video child, unless that child already reports isPlaying.
     */
    public void playFirstVisibleVideo() {
        AbsListView listView = this.listViewRef.get();
        if (listView == null) {
            return;
        }
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = listView.getChildAt(i);
            if (childView instanceof VideoItem) {
                VideoItem item = (VideoItem) childView;
                if (!item.isPlaying()) {
                    item.startPlayback();
                }
                return;
            }
        }
    }

    private boolean isFirstItemPlaying(@NonNull AbsListView listView, int index) {
        View childView = listView.getChildAt(index);
        if (childView instanceof VideoItem) {
            // percentage of the item still visible below the top edge of the list
            float showPercent = childView.getMeasuredHeight() != 0 ? (float) (childView.getMeasuredHeight() - -childView.getTop()) / childView.getMeasuredHeight() * 100.0f : 0.0f;
            // Example: a height of 400 and a top of -340 give (400 - 340) / 400 = 15%, which is
            // below 20, so the row is deactivated and counts as not playing. A zero height gives
            // 0% and also deactivates the row.
            if (showPercent < this.visibleThresholdPercent) {
                ((VideoItem) childView).deactivate();
                return false;
            }
            return ((VideoItem) childView).isPlaying();
        }
        return false;
    }

    private boolean isLastItemPlaying(@NonNull AbsListView listView, int index) {
        View childView = listView.getChildAt(index);
        if (childView instanceof VideoItem) {
            // position of the item's top edge as a percentage of the list height
            float showPercent = listView.getMeasuredHeight() != 0 ? (float) childView.getTop() / listView.getMeasuredHeight() * 100.0f : 0.0f;
            // Example: a list height of 1000 and a row top of 850 give 85%, which is above 80, so
            // the row is deactivated. A zero list height gives 0% and keeps the row.
            if (showPercent > 100 - this.visibleThresholdPercent) {
                ((VideoItem) childView).deactivate();
                return false;
            }
            return ((VideoItem) childView).isPlaying();
        }
        return false;
    }

    public void updatePlayingItem(String pk) {
        AbsListView listView = this.listViewRef.get();
        // Ignored until a TipInfo event with flag true has marked scrolling as stopped.
        if (!this.scrollStopped || listView == null || TextUtils.isEmpty(pk)) {
            return;
        }
        int activePos = -1;
        int count = listView.getChildCount();
        // Each non-matching video child is deactivated and matching ones are left alone; with no
        // match, every video child is deactivated.
        for (int i = 0; i < count; i++) {
            View childView = listView.getChildAt(i);
            if (childView instanceof VideoItem) {
                if (((VideoItem) childView).isCurrentVideo(pk)) {
                    activePos = i;
                }
                if (activePos != i) {
                    ((VideoItem) childView).deactivate();
                }
            }
        }
    }

    public int findPlayableItemPosition() {

        // Reset first, so a call that finds no active row also clears the position that
        // restorePlayingItem would use.
        this.lastPlayingPosition = -1;

        AbsListView listView = this.listViewRef.get();
        if (listView == null) {
            return -1;
        }

        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = listView.getChildAt(i);

            if ((childView instanceof VideoItem)) {
                if (((VideoItem) childView).isActive()) {
                    lastPlayingPosition = ((VideoItem) childView).getItemPosition();
                    return this.lastPlayingPosition;
                }
            }
        }

        return -1;
    }

    /**
     * Resumes each video child whose adapter position equals the saved one, and returns that
     * position, or -1 when nothing matched or the list is gone; findPlayableItemPosition must run
     * first to record the position.
     */
    public int restorePlayingItem() {
        AbsListView listView = this.listViewRef.get();
        int restoredPosition = -1;
        if (listView == null) {
            return -1;
        }
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = listView.getChildAt(i);

            if ((childView instanceof VideoItem)) {
                if (((VideoItem) childView).getItemPosition() == lastPlayingPosition) {
                    ((VideoItem) childView).resume();
                    restoredPosition = lastPlayingPosition;
                }
            }
        }
        return restoredPosition;
    }

    public void resetScrollState() {
        AbsListView listView = this.listViewRef.get();
        if (listView == null) {
            return;
        }
        // Clearing the flag makes updatePlayingItem a no-op until the next stop event.
        this.scrollStopped = false;
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = listView.getChildAt(i);
            if (childView instanceof VideoItem) {
                ((VideoItem) childView).deactivate();
            }
        }
    }

    /**
     * EventBus delivers TipInfo here on the main thread; flag true marks scrolling as stopped, and
     * text is the video key passed to updatePlayingItem.
     */
    public void onEventMainThread(TipInfo eventInfo) {
        this.scrollStopped = eventInfo.flag;
        if (eventInfo.flag) {
            updatePlayingItem(eventInfo.text);
        }
    }

    public static void setAutoPlayPaused(boolean isPaused) {
        if (currentPresenter != null && (currentPresenter instanceof InListVideoPresenter)) {
            currentPresenter.setPaused(isPaused, true);
        }
    }
}
