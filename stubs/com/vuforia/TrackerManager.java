// Stand-in for the Vuforia AR engine's com.vuforia.TrackerManager; Vuforia is not served by any registry.
// No camera device is here, so no tracker can be started: initTracker and getTracker answer null.
package com.vuforia;

public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();
    private final StateUpdater stateUpdater = new StateUpdater();

    public static TrackerManager getInstance() {
        return instance;
    }

    public Tracker initTracker(int type) {
        return null;
    }

    public Tracker getTracker(int type) {
        return null;
    }

    public boolean deinitTracker(int type) {
        return false;
    }

    public StateUpdater getStateUpdater() {
        return stateUpdater;
    }
}
