/*
 * Hides the soft keyboard from the activity's focused view when it runs.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 切换标签后收起软键盘，新标签的内容不被键盘挡住。
 */
class FeedHomeHideTask implements Runnable {
    private final FeedHomeActivity activity;

    FeedHomeHideTask(FeedHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token, so when no view has
        // focus nothing is done.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
