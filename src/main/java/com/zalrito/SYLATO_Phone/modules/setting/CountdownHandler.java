/*
 * Runs a per-second countdown on the thread whose Looper backs this handler, writing each
 * remaining value into a TextView through the format string. A tick starts only when scheduleTick
 * is called, and each tick schedules the next one until the count reaches zero. At zero it shows
 * the finished text and posts a CountdownFinishedEvent on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.modules.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.modules.setting.event.CountdownFinishedEvent;

import java.lang.ref.WeakReference;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Countdown timer updating a TextView via Handler.
 * Posts a CountdownFinishedEvent once the countdown reaches zero.
 */
public class CountdownHandler extends Handler {

    /**
     * Decremented before it is shown, so the starting value itself is never displayed.
     */
    private int remainingSeconds;
    private String format;
    private String finishedText;
    /**
     * Held weakly so pending messages do not keep the view alive; once it is collected, ticks stop
     * without posting the finished event.
     */
    private WeakReference<TextView> countdownViewRef;

    public CountdownHandler(TextView textView, String countdownFormat, String finishedText, int remainingSeconds) {
        this.countdownViewRef = new WeakReference<>(textView);
        this.remainingSeconds = remainingSeconds;
        this.format = countdownFormat;
        this.finishedText = finishedText;
    }

    public void setRemainingSeconds(int seconds) {
        this.remainingSeconds = seconds;
    }

    /**
     * Queues a message with what 0 to arrive one second later; every call queues a separate
     * message.
     */
    public void scheduleTick() {
        this.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TextView countdownView = countdownViewRef.get();
        if (countdownView != null) {
            // Example: starting at 3, the ticks show 2, then 1, and the third tick reaches 0, so
            // the countdown ends three seconds after the first scheduleTick.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                countdownView.setText(String.format(Locale.getDefault(), format, (remainingSeconds)));
                this.scheduleTick();
            } else {
                countdownView.setText(finishedText);
                // Posted with true and only from this branch, once per countdown that reaches zero
                // while its view is still alive.
                EventBus.getDefault().post(new CountdownFinishedEvent(true));
            }
        }
    }
}
