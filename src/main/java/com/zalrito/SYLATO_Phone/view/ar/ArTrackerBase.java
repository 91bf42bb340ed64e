/*
 * Drives the Vuforia object tracker through its lifecycle for one AR result: initialize the
 * tracker, load and activate the data set, start, stop, destroy the data set, and deinitialize.
 * The data set file is the xml that ArLoadTask cached under the result's package key, found again
 * with ArLoadTask.findCachedFile. The dataSet field links loadDataSet and destroyDataSet, so the
 * calls have to follow that order, with the Vuforia library already loaded and initialized.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.ar.render.ArTracker;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.State;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.io.File;

public abstract class ArTrackerBase implements ArTracker {

    private static final String TAG = "com.zalrito.SYLATO_Phone.view.ar.c";
    /**
     * Holds the data set created by loadDataSet until destroyDataSet releases it and sets it back
     * to null.
     */
    DataSet dataSet = null;
    private Context context;
    private AppGetARResult result;

    public ArTrackerBase(Context context, AppGetARResult result) {
        this.context = context;
        this.result = result;
    }


    @Override
    public boolean initTracker2() {
        TrackerManager manager = TrackerManager.getInstance();
        Tracker objectTracker = manager.
                initTracker(ObjectTracker.getClassType());
        return objectTracker != null;
    }

    @Override
    public boolean loadDataSet() {
        TrackerManager tm = TrackerManager.getInstance();
        // The tracker must already exist from initTracker2, or loading fails with false.
        ObjectTracker objectTracker = (ObjectTracker) tm.getTracker(ObjectTracker.getClassType());
        if (objectTracker == null) {
            return false;
        }
        dataSet = objectTracker.createDataSet();

        if (dataSet == null) {
            return false;
        }

        if (!AppBasicProResult.isNormal(result)) {
            return false;
        }
        ARDatabaseModel arDatabaseModel = result.getDatabase();
        if (arDatabaseModel == null) {
            return false;
        }

        String xmls = arDatabaseModel.getXmlUrl();

        String pk = result.getPk();
        // The dat file that ArLoadTask downloads shares this xml's base name and directory, so
        // both come from the same cached package.
        File xmlFile = ArLoadTask.findCachedFile(this.context, pk, xmls);
        // according the XML to load the corresponding data set.
        // storage type 2: absolute path
        if (xmlFile == null || !dataSet.load(xmlFile.getAbsolutePath(),
                2)) {
            return false;
        }

        // Activate the data set:
        if (!objectTracker.activateDataSet(dataSet)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean startTracker() {
        boolean result = true;
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.start();
            // hint 0: number of simultaneously tracked image targets
            Vuforia.setHint(0L, 2);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean stopTracker() {
        boolean result = true;
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.stop();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean destroyDataSet() {
        boolean result = true;

        // Get the image tracker:
        TrackerManager trackerManager = TrackerManager.getInstance();
        ObjectTracker objectTracker = (ObjectTracker) trackerManager
                .getTracker(ObjectTracker.getClassType());

        if (objectTracker == null) {
            return false;
        }

        // Destroy the data sets:

        if (dataSet != null) {
            // A data set that is still active is deactivated before it is destroyed; if
            // deactivation fails, destruction is skipped and false is returned.
            if (objectTracker.getActiveDataSet() == dataSet
                    && !objectTracker.deactivateDataSet(dataSet))
            {
                result = false;
            } else if (!objectTracker.destroyDataSet(dataSet))
            {
                result = false;
            }

            // The field is cleared even after a failure, so a second call does not try to destroy
            // the same data set.
            dataSet = null;
        }

        return result;
    }

    @Override
    public boolean deinitTracker2() {
        TrackerManager trackerManager = TrackerManager.getInstance();
        // The deinit result is not checked, so this method always reports success.
        trackerManager.deinitTracker(ObjectTracker.getClassType());
        return true;
    }

    @Override
    public void onStateUpdate(State state) {

    }
}
