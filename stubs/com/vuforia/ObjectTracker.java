// Stand-in for the Vuforia AR engine's com.vuforia.ObjectTracker; Vuforia is not served by any registry.
// getClassType() is the type TrackerManager takes.
package com.vuforia;

public abstract class ObjectTracker extends Tracker {
    public static int getClassType() {
        return 1;
    }

    public abstract DataSet createDataSet();

    public abstract boolean activateDataSet(DataSet dataSet);

    public abstract boolean deactivateDataSet(DataSet dataSet);

    public abstract DataSet getActiveDataSet();

    public abstract boolean destroyDataSet(DataSet dataSet);
}
