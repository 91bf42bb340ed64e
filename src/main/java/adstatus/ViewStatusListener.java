package adstatus;

import android.view.MotionEvent;

/**
 * Follows an ad container's view state (ZKRNativeAdContainer): attach and detach, window focus
 * and visibility, and every touch it dispatches.
 */
public interface ViewStatusListener {

    void onAttached();

    void onDetached();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onWindowVisibilityChanged(int visibility);

    void onTouchEvent(MotionEvent ev);
}
