package com.zalrito.SYLATO_Phone.view.components;

/**
 * Slides a SwitcherView's two halves from the side of the given state to the other in a few steps
 * on the view's handler, then flips the state and tells the listener.
 */
class SwitchAnimator implements Runnable {
    private static final int STEPS = 8;
    private static final long STEP_DELAY = 16;

    private final SwitcherView view;
    private final boolean fromChecked;
    private int step = 0;

    SwitchAnimator(SwitcherView view, boolean fromChecked) {
        this.view = view;
        this.fromChecked = fromChecked;
    }

    void start() {
        view.animating = true;
        view.handler.post(this);
    }

    void cancel() {
        view.handler.removeCallbacks(this);
        view.animating = false;
    }

    @Override
    public void run() {
        step++;
        // Checked shows the left half (offset 0), unchecked the right one (offset -width).
        int start = fromChecked ? 0 : -view.width;
        int end = fromChecked ? -view.width : 0;
        view.offsetX = start + (end - start) * step / STEPS;
        view.invalidate();
        if (step < STEPS) {
            view.handler.postDelayed(this, STEP_DELAY);
            return;
        }
        view.animating = false;
        view.setChecked(!fromChecked);
        if (view.listener != null) {
            view.listener.valueChange(view.checked);
        }
    }
}
