// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine, a
// camera device and renderer that can't be had here): the AR session. Vuforia's tracker can't start
// on this machine, so initialize reports the failure to the tracker's onInitResult, and starting
// tracking is refused the same way.
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.app.Activity;

public class ArTracker2 {
    private final ArTracker tracker;
    private boolean started;

    public ArTracker2(ArTracker tracker) {
        this.tracker = tracker;
    }

    public void initialize(Activity activity, int screenOrientation) {
        if (tracker.initTracker2() && tracker.loadDataSet()) {
            tracker.onInitResult(null);
        } else {
            tracker.onInitResult(new ArException(-1, "AR is not available on this device"));
        }
    }

    public void start(int camera) throws ArException {
        if (!tracker.startTracker()) {
            throw new ArException(-1, "Unable to start the camera");
        }
        started = true;
    }

    public void pause() throws ArException {
        if (started) {
            tracker.stopTracker();
        }
    }

    public void resume() throws ArException {
        if (started) {
            tracker.startTracker();
        }
    }

    public void reconfigure() {
    }

    public void destroy() throws ArException {
        tracker.stopTracker();
        tracker.destroyDataSet();
        tracker.deinitTracker2();
        started = false;
    }
}
