/*
 * Shows HTML5 full-screen video inside the activity's webview_container. On entry, visible
 * children are hidden and recorded, the full-screen FrameLayout is added over them, and a focused
 * VideoView gets player listeners. Exit can come from the WebView, from video completion or from
 * exitFullscreen. Each path stops playback, removes the full-screen view, restores the recorded
 * children and clears state. The inCustomView flag makes a second exit a no-op.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FullscreenVideoChromeClient extends CustomWebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Set only when the custom view is a FrameLayout, so other view types are never tracked or
     * removed.
     */
    private boolean inCustomView = false;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenView;
    private VideoView videoView;
    private ViewGroup contentContainer;
    /**
     * Holds only children that were visible on entry, so views already hidden beforehand stay
     * hidden after exit.
     */
    private ArrayList<View> hiddenViews;

    public FullscreenVideoChromeClient(Activity activity) {
        super();
        // The container is looked up once here. The activity layout must already contain
        // R.id.webview_container, because later calls use it without a null check.
        this.contentContainer = (ViewGroup) activity.findViewById(R.id.webview_container);
        hiddenViews = new ArrayList<>();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Nothing is recorded for non-FrameLayout views, so onHideCustomView then returns early.
        if(view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            this.inCustomView = true;
            this.fullscreenView = frameLayout;
            this.customViewCallback = callback;
            //hide others
            int count = contentContainer.getChildCount();
            for(int i = 0; i < count; i++) {
                View child = contentContainer.getChildAt(i);
                if(child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.INVISIBLE);
                    hiddenViews.add(child);
                }
            }
            // The view is added after the loop, so the full-screen view itself is never hidden or
            // recorded.
            contentContainer.addView(fullscreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // When the focused child is not a VideoView, no listeners are set, so the end of the
            // video does not leave full screen by itself.
            if(focusedChild instanceof VideoView) {
                this.videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }
        }
    }

    @Deprecated
    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // The orientation argument is ignored and the call is handled like the two-argument
        // version.
        this.onShowCustomView(view,callback);
    }


    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // This guard makes repeated calls harmless, such as completion followed by the WebView's
        // own hide request.
        if(!inCustomView) {
            return;
        }
        if(videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        contentContainer.removeView(fullscreenView);
        for (int i = 0; i < hiddenViews.size(); i++) {
            View view = hiddenViews.get(i);
            view.setVisibility(View.VISIBLE);
        }
        hiddenViews.clear();
        // The callback is skipped when its class name contains ".chromium.", so for such callbacks
        // the WebView is not notified from here.
        if(this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
            this.customViewCallback.onCustomViewHidden();
        }
        // Reset after cleanup so the next onShowCustomView starts with empty state.
        inCustomView = false;
        fullscreenView = null;
        customViewCallback = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Video completion leaves full screen through the same path as any other exit.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, and MediaPlayer then calls the
        // completion listener, which also leaves full screen.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Returns true only when it actually left full screen, so the caller can handle the event some
     * other way when false.
     */
    public boolean exitFullscreen() {
        if(inCustomView) {
            onHideCustomView();
            return true;
        }
        return false;
    }

}
