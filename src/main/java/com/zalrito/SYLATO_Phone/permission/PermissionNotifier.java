/*
 * Shows and hides the permission intro card at the top of an activity's content area. One shared
 * instance owns a main-looper Handler. show() cancels anything pending, removes any existing card
 * and adds a fresh one after 500 ms; dismiss() cancels the pending add and removes the card.
 * Because the Handler is shared, a show or dismiss for one activity also cancels a card still
 * pending for another.
 */
package com.zalrito.SYLATO_Phone.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class PermissionNotifier {
    /**
     * The holder class is loaded on the first getInstance() call, which is when the single
     * instance is created.
     */
    public static PermissionNotifier getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Bound to the main looper, so the delayed add always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * show the introduce about the specified {@param permissions}
     *
     * @param activity    activity
     * @param permissions permissions
     */
    public void show(@NonNull final Activity activity, @NonNull final String[] permissions) {
        final FrameLayout contentLayout = findContentLayout(activity);
        if (null == contentLayout) {
            return;
        }

        // 确保只有一个
        handler.removeCallbacksAndMessages(null);
        // Together with the cancel above, removing the current card means repeated show() calls
        // leave one card, built from the latest permissions.
        removeIntroView(contentLayout);

        // 延迟加入
        handler.postDelayed(() -> addIntroView(activity, permissions, contentLayout), 500);
    }

    private static void addIntroView(@NonNull final Activity activity, @NonNull final String[] permissions, FrameLayout contentLayout) {
        // 先检查
        final View view = PermissionIntroViews.buildIntroView(activity, permissions);
        // No card is added when none of the permissions has an intro text.
        if (view == null) {
            return;
        }

        // 加入
        contentLayout.addView(view, PermissionIntroViews.createLayoutParams());
    }

    /**
     * dismiss the introduce view
     *
     * @param activity activity
     */
    public void dismiss(@NonNull Activity activity) {
        final FrameLayout contentLayout = findContentLayout(activity);
        if (null == contentLayout) {
            return;
        }

        // 取消回调
        handler.removeCallbacksAndMessages(null);

        // Cancelling before removing ensures a card queued during the 500 ms delay does not appear
        // afterwards.
        removeIntroView(contentLayout);
    }

    private void removeIntroView(@NonNull FrameLayout contentLayout) {
        // The card is found by the notification_layout id, so only a view carrying that id under
        // the content area is removed.
        View view = contentLayout.findViewById(R.id.notification_layout);
        if (null == view) {
            return;
        }

        // 去除
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout findContentLayout(@NonNull Activity activity) {
        try {
            Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            // android.R.id.content is the frame holding the activity's own layout. Any failure,
            // such as a missing window, gives null, and callers then do nothing.
            return decorView.findViewById(android.R.id.content);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    private static class SingletonHolder {
        private static final PermissionNotifier instance = new PermissionNotifier();
    }
}
