/*
 * Drives a progress bar through two timed phases with two CountdownTimers. startFirstPhase moves
 * the bar toward firstPhaseRatio in even steps per tick and stops there. startSecondPhase first
 * halts the first phase if it is running. It then starts from firstPhaseRatio plus
 * secondPhaseRatio and steps to 1.0, after which it posts the finished callback. The running flags
 * gate each timer's listener. release stops and nulls both timers, after which neither phase can
 * start again. Call configure before setDuration, since configure overwrites the first-phase
 * duration.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.image.CountdownTimer;

public class ProgressAnimator {

    private SYLATOProgressBar progressBar;

    private float firstPhaseRatio = 0.2f;
    private int firstPhaseDuration = 3000;

    private float secondPhaseRatio = 0.6f;
    private int secondPhaseDuration = 100;
    private int tickInterval = 100;


    private CountdownTimer firstPhaseTimer = new CountdownTimer();
    private CountdownTimer secondPhaseTimer = new CountdownTimer();

    private boolean firstRunning = false;
    private boolean secondRunning = false;

    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one; the finish callback is posted there.
     */
    private Handler handler = null;

    ProgressCallback callback;

    ProgressMarker marker;

    public ProgressAnimator(SYLATOProgressBar bar) {
        progressBar = bar;
        handler = new Handler();
    }

    /**
     * Example on Wi-Fi: each 500 ms tick adds 0.8 / 15000 * 500 ≈ 0.0267, reaching 0.8 after about
     * 30 ticks, or 15 s. Without Wi-Fi the step halves and it takes about 30 s.
     */
    public void configure(Context context) {
        firstPhaseRatio = 0.8f;
        if (NetworkUtils.isWifiConnected(context)) {
            firstPhaseDuration = 15000;
        } else {
            firstPhaseDuration = 30000;
        }
        secondPhaseRatio = 0.1f;
        tickInterval = 500;
        secondPhaseDuration = 100;
    }


    public void startFirstPhase() {
        if (firstPhaseDuration == 0 || firstPhaseTimer == null) {
            return;
        }

        progressBar.setMax(100L);

        // With the defaults this is 0.2 / 3000 * 100 ≈ 0.0067 per tick, about 30 ticks to reach
        // 0.2. A duration of 0 returns early above, which also avoids dividing by zero.
        final float stepValue = (firstPhaseRatio / firstPhaseDuration) * tickInterval;

        firstPhaseTimer.setListener(new CountdownTimer.TickListener() {
            // The step count lives in the listener, so each call to startFirstPhase counts again
            // from zero.
            int step = 0;

            @Override
            public void onTick() {
                if (firstRunning) {
                    if (progressBar.getPercent() >= firstPhaseRatio) {
                        // Stop First Phase when reach first ratio
                        stopFirstPhase();
                    } else {
                        float val = stepValue * (++step);
                        progressBar.setPercent(val);
                    }
                }
            }
        });

        firstPhaseTimer.setDelay(0L);
        firstPhaseTimer.setInterval(tickInterval);
        firstPhaseTimer.start();
        firstRunning = true;
    }

    private void stopFirstPhase() {
        if (firstPhaseTimer != null) {
            firstPhaseTimer.stop();
            // Snaps the bar to exactly firstPhaseRatio, since the last step may fall short of it
            // or pass it.
            progressBar.setPercent(firstPhaseRatio);
            firstRunning = false;
        }
    }

    public void startSecondPhase() {
        if (secondPhaseDuration == 0 || secondPhaseTimer == null) {
            return;
        }

        if (firstRunning) {
            stopFirstPhase();
        }

        // After configure this is (1 - 0.8 - 0.1) / 100 * 500 = 0.5, so the first tick computes
        // 0.9 + 0.5 = 1.4 and finishes at once.
        final float stepValue = ((1.0f - firstPhaseRatio - secondPhaseRatio) / secondPhaseDuration) * tickInterval;

        secondPhaseTimer.setListener(new CountdownTimer.TickListener() {
            int step = 0;

            @Override
            public void onTick() {
                if (!secondRunning) {
                    return;
                }

                float val = firstPhaseRatio + secondPhaseRatio + stepValue * (++step);

                // With no callback set, a value at or past 1.0 neither updates the bar nor stops
                // the timer.
                if (val < 1.0f) {
                    progressBar.setPercent(val);
                } else if (val >= 1.0f && callback != null) {
                    // Stop Second Phase only when reach 1.0
                    stopSecondPhase();
                    // Post to the handler so the callback runs outside the timer tick.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
            }
        });

        secondPhaseTimer.setDelay(0L);
        secondPhaseTimer.setInterval(tickInterval);
        secondPhaseTimer.start();
        secondRunning = true;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public interface ProgressCallback {
        void onFinished();
    }
    public interface ProgressMarker {
    }


    public void setMarker(ProgressMarker marker) {
        this.marker = marker;
    }

    private void stopSecondPhase() {
        if (secondRunning && secondPhaseTimer != null) {
            secondPhaseTimer.stop();
            progressBar.setPercent(1.0f);
            secondRunning = false;
        }
    }

    public void release() {
        if (secondPhaseTimer != null) {
            secondPhaseTimer.stop();
            secondPhaseTimer = null;
        }

        if (firstPhaseTimer != null) {
            firstPhaseTimer.stop();
            firstPhaseTimer = null;
        }
    }

    /**
     * Overrides the first-phase duration in milliseconds; a value of 0 makes startFirstPhase
     * return without starting.
     */
    public void setDuration(int val) {
        firstPhaseDuration = val;
    }
    float progress = 0;


}
