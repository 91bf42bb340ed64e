/*
 * Controls fullscreen video playback on the collection page. Views are looked up from rootView
 * when the controller is built. A FlockVideoManager is created on the first bindRecyclerView, and
 * device orientation is listened to only while a video plays. Turning to landscape with focus
 * switches the first playing video to fullscreen and calls setFullscreen(true); returning to
 * portrait reverses both. setFullscreen rewires the item's big-picture constraints, hides or
 * restores the surrounding views, locks scrolling, saves and restores a scroll offset, and posts a
 * FlockFlagHolder. enterFullscreenMode and exitFullscreenMode change the window flags and the
 * requested orientation.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CodeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

/**
 * 集合页ViewController
 */
public class FlockViewController {

    /**
     * Read when leaving fullscreen: the post area is shown again only if this is false.
     */
    private boolean postAreaHidden;
    protected SwipeRefreshLayout refreshLayout;
    private View headerBar;
    private View insetsView;
    private View postArea;
    private RecyclerView recyclerView;

    private FlockVideoManager videoManager;

    private OrientationEventListener orientationListener;

    /**
     * Mirrors the last setFullscreen call that got past its early return.
     */
    private boolean fullscreen;

    // 1 为竖屏
    private int orientation = 1;

    /**
     * The listener's codes: 1 for 350-10 degrees, 6 for 70-110, 3 for 160-200 and 8 for 250-290.
     * The listener acts only when the new code differs from this one.
     */
    private int lastOrientation = 1;

    /**
     * Screen-space top of the author area, recorded on entering fullscreen and scrolled back on
     * exit.
     */
    private int scrollOffset = 0;

    @NonNull
    private Activity activity;
    @NonNull
    private View rootView;
    @NonNull
    private FlockAdapter adapter;

    /**
     * Views are bound at once, so rootView must already be inflated. An id that is not found
     * leaves its field null, and later code checks for that.
     */
    FlockViewController(@NonNull Activity activity, @NonNull View rootView, @NonNull FlockAdapter adapter) {
        this.activity = activity;
        this.rootView = rootView;
        this.adapter = adapter;
        bindViews();
    }

    private void bindViews() {
        headerBar = rootView.findViewById(R.id.flock_header_bar);
        insetsView = rootView.findViewById(R.id.flock_insets_view);
        recyclerView = rootView.findViewById(R.id.flock_content_rv);
        postArea = rootView.findViewById(R.id.flock_post_area);
        refreshLayout = rootView.findViewById(R.id.flock_swipeRefreshLayout);
    }

    private void scrollRecyclerBy(int y) {
        if (recyclerView != null) {
            recyclerView.scrollBy(0, y);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * The manager is built only once, for the first list passed; later calls reuse it. Listening
     * runs only while the refreshed state shows a video playing.
     */
    public void bindRecyclerView(@NonNull RecyclerView rv) {
        if (videoManager == null) {
            videoManager = new FlockVideoManager(rv);
        }
        boolean hasVideoPlaying = videoManager.updatePlayingState();
        if (hasVideoPlaying) {
            setOrientationListening(true);
        } else {
            setOrientationListening(false);
        }
    }

    public void pauseVideos() {
        if (videoManager != null) {
            videoManager.pauseOtherVideos();
        }
    }

    /**
     * Also stops orientation listening, so rotation cannot reopen fullscreen afterwards.
     */
    public void stopVideos() {
        if (videoManager != null) {
            videoManager.pauseAllVideos();
        }
        setOrientationListening(false);
    }

    /**
     * Enabling creates the listener on first use. Disabling keeps the instance so it can be
     * enabled again.
     */
    private void setOrientationListening(boolean enable) {
        if (enable) {
            createOrientationListener();
            orientationListener.enable();
        } else {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
    }

    private void createOrientationListener() {
        if (orientationListener != null) {
            return;
        }
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientationDegree) {
                // Rotation is ignored unless system auto-rotate is on and the cached state says a
                // video is playing.
                if (videoManager == null || !FlockUtils.isAutoRotateEnabled(activity) || !videoManager.isVideoPlaying()) {
                    return;
                }
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
                if (orientationDegree == -1) {
                    return;
                }
                // Angles between the bands leave orientation unchanged; for example, 120 degrees
                // keeps the previous code. This stops jitter near the edges of a band.
                if (orientationDegree > 350 || orientationDegree < 10) {
                    orientation = 1;
                } else if (orientationDegree > 70 && orientationDegree < 110) {
                    orientation = 6;
                } else if (orientationDegree > 160 && orientationDegree < 200) {
                    orientation = 3;
                } else if (orientationDegree > 250 && orientationDegree < 290) {
                    orientation = 8;
                }
                if (lastOrientation != orientation) {
                    // The video must be put into fullscreen first, so that findPlayingPosition
                    // inside setFullscreen can find it.
                    if (activity.hasWindowFocus() && !fullscreen && (orientation == 6 || orientation == 8)) {
                        videoManager.pauseFirstPlayingVideo();
                        setFullscreen(true);
                    } else if (activity.hasWindowFocus() && fullscreen && orientation == 1) {
                        // setFullscreen(false) runs first because its findPlayingPosition call
                        // stores the position while the video is still fullscreen;
                        // resumePlayingVideo then exits using that position.
                        setFullscreen(false);
                        videoManager.resumePlayingVideo();
                    }
                    // The status bar shows in portrait, or upside down when not in fullscreen.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showStateBar(orientation == 1 || (orientation == 3 && !fullscreen));
                    }
                    lastOrientation = orientation;
                }
            }
        };
    }

    public void setFullscreen(final boolean fullscreen) {
        if (videoManager == null || recyclerView == null) {
            return;
        }
        int position = videoManager.findPlayingPosition();
        FlockItemUIModel model = adapter.getItem(position);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        View bigPicArea = adapter.getViewByPosition(position, R.id.flock_item_big_pic_area);
        if (bigPicArea != null) {
            ViewGroup.LayoutParams params = bigPicArea.getLayoutParams();
            if (fullscreen) {
                // In fullscreen, the big-picture area is pinned to all four parent edges and drawn
                // above its siblings.
                if (params instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                bigPicArea.bringToFront();
            } else {
                // Restores the normal anchors: between the expand button and the source area, and
                // within the two guidelines.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.topToBottom = R.id.flock_text_expand_btn;
                layoutParams.endToEnd = R.id.flock_item_right_guideline;
                layoutParams.startToStart = R.id.flock_item_left_guideline;
                layoutParams.bottomToTop = R.id.flock_item_source_area;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            }
        }
        if (holder instanceof FlockItemHolder && model != null) {
            ((FlockItemHolder) holder).setFullscreen(model, fullscreen);
        }
        View authorArea = adapter.getViewByPosition(position, R.id.flock_item_author_area);
        View sourceArea = adapter.getViewByPosition(position, R.id.flock_item_source_area);
        if (authorArea != null) {
            authorArea.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        if (sourceArea != null) {
            sourceArea.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        // If either view is not found, the item is rebound instead, so the new state is applied
        // when it is drawn.
        if (authorArea == null || sourceArea == null) {
            adapter.notifyItemChanged(position);
        }
        FlockViewController.this.fullscreen = fullscreen;
        FlockLinearLayoutManager linearLayoutManager = (FlockLinearLayoutManager) recyclerView.getLayoutManager();
        // Subscribers receive the new fullscreen state after the field is updated.
        EventBus.getDefault().post(new FlockFlagHolder(FlockViewController.this.fullscreen));
        if (!fullscreen) {
            exitFullscreenMode();
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
            }
            if (postArea != null && !postAreaHidden) {
                postArea.setVisibility(View.VISIBLE);
            }
            if (headerBar != null) {
                headerBar.setVisibility(View.VISIBLE);
            }
            if (insetsView != null) {
                insetsView.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setEnabled(true);
            }
            if (linearLayoutManager != null) {
                linearLayoutManager.setScrollable(true);
            }
            // Scrolls back by the amount saved on entry, then clears it so it is applied only
            // once.
            if (scrollOffset != 0) {
                scrollRecyclerBy(-scrollOffset);
                scrollOffset = 0;
            }
        } else {
            if (authorArea != null) {
                Rect globalRect = new Rect();
                authorArea.getGlobalVisibleRect(globalRect);
                // Saved so that leaving fullscreen can undo the scroll to this item.
                scrollOffset = globalRect.top;
            }
            if (postArea != null) {
                postArea.setVisibility(View.GONE);
            }
            if (insetsView != null) {
                insetsView.setVisibility(View.GONE);
            }
            if (linearLayoutManager != null) {
                linearLayoutManager.setScrollable(false);
            }
            if (recyclerView != null) {
                recyclerView.setEnabled(false);
            }
            // Without a valid position, the list is not scrolled and pull-to-refresh stays
            // enabled.
            if (position > -1 && recyclerView != null) {
                recyclerView.scrollToPosition(position);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }
            enterFullscreenMode();
            if (headerBar != null) {
                headerBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the status bar, allows either landscape direction from the sensor, and lets the window
     * lay out past the screen decorations.
     */
    protected void enterFullscreenMode() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showStateBar(false);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Undoes enterFullscreenMode step by step and limits the sensor to portrait directions.
     */
    public void exitFullscreenMode() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showStateBar(true);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Always asks the manager to exit fullscreen at the stored position. A CodeEvent is posted
     * only when playback finished and a visible video matched.
     */
    public void postPlayingPosition(boolean finished) {
        if (videoManager == null) {
            return;
        }
        int position = videoManager.resumePlayingVideo();
        if (finished && (position > -1)) {
            EventBus.getDefault().post(new CodeEvent(position));
        }
    }

}
