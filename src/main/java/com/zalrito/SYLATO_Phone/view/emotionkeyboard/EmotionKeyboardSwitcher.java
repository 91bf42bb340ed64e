/*
 * Switches a comment input between the soft keyboard and an emoji panel sized to the keyboard's
 * height. The panel's enabled flag records which is active: showEmojiPanel sets it and shows the
 * panel, and switchToText clears it, opens the keyboard and hides the panel 300 ms later through
 * SwitchHandler. Clicking the edit text while the panel is active returns to text, and
 * bindToggleView lets any view flip between the two.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.sylato.support.util.KeyboardUtils;

import java.lang.ref.WeakReference;

/**
 * 表情键盘切换
 */

public class EmotionKeyboardSwitcher {

    /**
     * Code for the delayed panel hide, and the only message SwitchHandler acts on.
     */
    private static final int WHAT_HIDE_PANEL_VIEW = 34952;
    @NonNull
    private EditText editText;
    private int keyboardHeight = 0;
    @NonNull
    private View panelView;
    private InputMethodManager inputMethodManager;
    @NonNull
    private Activity activity;
    /**
     * Runs on the main looper and holds the switcher weakly, so pending messages do not keep it
     * alive.
     */
    @NonNull
    private SwitchHandler switchHandler = new SwitchHandler(this);

    public EmotionKeyboardSwitcher(@NonNull Activity activity,
                                   @NonNull View emojiRootView,
                                   @NonNull EditText editText) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        panelView = emojiRootView;
        // Disabled means the panel is closed; this is the starting state.
        panelView.setEnabled(false);
        this.editText = editText;
        bindEditText();
    }

    private void bindEditText() {
        // Focuses the edit text at construction so it is the input target from the start.
        editText.requestFocus();
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the panel closed the click does nothing here.
                if (panelView.isEnabled()) {
                    switchToText(true);
                }
            }
        });
    }

    public void bindToggleView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard(v);
            }
        });
    }

    public void toggleKeyboard(@NonNull View v) {
        Context context = v.getContext();
        //是否在打开状态
        if (panelView.isEnabled()) {
            //表情键盘打开则切回键盘
            switchToText(true);
            AnalyticsManager.getInstance().trackEvent(context, "SwitchToTextInComment", "SwitchToTextInComment");
        } else {
            //键盘打开了则关闭,再打开表情键盘
            AnalyticsManager.getInstance().trackEvent(context, "SwitchToEmojiInComment", "SwitchToEmojiInComment");
            // showEmojiPanel hides the soft input itself, so the panel is opened the same way in
            // both cases.
            if (isSoftInputShown()) {
                showEmojiPanel();
            } else {
                showEmojiPanel();
            }
        }
    }

    //显示表情键盘
    private void showEmojiPanel() {
        // The height comes from the measured keyboard, which is also saved for later; failing that
        // it comes from the stored value, which has its own default. A positive measurement is
        // kept in the field, so it is taken once per switcher.
        if (keyboardHeight <= 0) {
            keyboardHeight = KeyboardUtils.getKeyboardHeight(activity);
            if (keyboardHeight > 0) {
                EmotionPreferences.getInstance(activity).setSoftInputHeight(keyboardHeight);
            }
        }
        if (keyboardHeight <= 0) {
            keyboardHeight = EmotionPreferences.getInstance(activity).getSoftInputHeight();
        }

        // Closes the keyboard, with pan mode set, before the panel takes its place.
        hideSoftInput();

        int min_height = activity.getResources().getDimensionPixelSize(R.dimen.min_height);
        int max_height = activity.getResources().getDimensionPixelSize(R.dimen.max_height);
        int design_height = activity.getResources().getDimensionPixelSize(R.dimen.design_height);
        // Clamps the height: below min it becomes the design height, above max it becomes max.
        // With min 200, design 300 and max 400 px, 150 becomes 300, 350 stays and 500 becomes 400.
        if (keyboardHeight < min_height) {
            keyboardHeight = design_height;
        }
        if (keyboardHeight > max_height) {
            keyboardHeight = max_height;
        }
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        params.height = keyboardHeight;
        // Cancels a hide queued by a recent switchToText, so the panel is not hidden right after
        // it opens.
        switchHandler.removeMessages(WHAT_HIDE_PANEL_VIEW);
        panelView.setVisibility(View.VISIBLE);
        panelView.setEnabled(true);
    }

    //关闭表情键盘
    private void switchToText(boolean delay) {
        // Returns when the panel is already closed; delay false also returns, so only
        // switchToText(true) acts.
        if (!panelView.isEnabled() || !delay) {
            return;
        }

        //展示软键盘
        showSoftInput();
        //关闭表情键盘
        panelView.setEnabled(false);
        switchHandler.removeMessages(WHAT_HIDE_PANEL_VIEW);
        // The panel stays visible for 300 ms while the keyboard opens, then hideEmojiPanel removes
        // it; any earlier queued hide is replaced.
        switchHandler.sendEmptyMessageDelayed(WHAT_HIDE_PANEL_VIEW, 300L);
    }

    //隐藏面板
    private void hideEmojiPanel() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Sets resize with the keyboard visible as the panel goes away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        panelView.setVisibility(View.GONE);
    }

    //显示软键盘
    private void showSoftInput() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editText.requestFocus();
        // Posted to the edit text's queue so the show request runs after the focus change.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, 0);
                }
            }
        });
    }

    /**
     * Drops a queued hide, leaving the panel visible even though its enabled flag may already be
     * false.
     */
    public void cancelPendingHide() {
        switchHandler.removeMessages(WHAT_HIDE_PANEL_VIEW);
    }

    //隐藏软键盘
    private void hideSoftInput() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private boolean isSoftInputShown() {
        return KeyboardUtils.isKeyboardShowing(activity);
    }


    private static class SwitchHandler extends Handler {

        WeakReference<EmotionKeyboardSwitcher> switcherRef;

        SwitchHandler(EmotionKeyboardSwitcher switcher) {
            super(Looper.getMainLooper());
            switcherRef = new WeakReference<>(switcher);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected switcher means there is nothing to hide, so the message is ignored.
            if (switcherRef == null || switcherRef.get() == null) {
                return;
            }
            EmotionKeyboardSwitcher emotionKeyboardSwitcher = switcherRef.get();
            if (msg.what == WHAT_HIDE_PANEL_VIEW) {
                emotionKeyboardSwitcher.hideEmojiPanel();
            }
        }
    }
}
