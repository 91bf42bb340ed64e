package com.zalrito.SYLATO_Phone.view.components.image;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks its listener on the main thread, first after the delay and then every interval, until it
 * is stopped.
 */
public class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener listener;
    private long delay;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onTick();
            }
            // The listener may have stopped the timer.
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void start() {
        stop();
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public interface TickListener {
        void onTick();
    }
}
