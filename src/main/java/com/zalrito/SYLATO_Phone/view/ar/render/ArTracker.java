package com.zalrito.SYLATO_Phone.view.ar.render;

import com.vuforia.State;

/**
 * The steps of the Vuforia object tracking that an AR session drives: the tracker and its data set
 * are made, started, stopped and undone in this order, and the session reports its start-up and each
 * camera frame's state back.
 */
public interface ArTracker {
    boolean initTracker2();

    boolean loadDataSet();

    boolean startTracker();

    boolean stopTracker();

    boolean destroyDataSet();

    boolean deinitTracker2();

    void onInitResult(ArException e);

    void onStateUpdate(State state);
}
