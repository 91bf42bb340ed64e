/*
 * A process-wide singleton whose synchronized init starts the csj SDK and then the klevin SDK with
 * the application context and debug off. Later calls return at once.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.components.mediation.csj.CsjSdkInitializer;
import com.zalrito.SYLATO_Phone.view.components.mediation.klevin.KlevinSdkInitializer;

/** Starts the ad networks the feed ads go through (csj, klevin), once per process. */
public class MediationManager {
    private static final MediationManager instance = new MediationManager();
    private boolean initialized;

    public static MediationManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // Set before the initializers run: a null context returns before this and leaves a later
        // call free to init, but an initializer that throws leaves the flag set and no retry
        // happens.
        initialized = true;
        Context appContext = context.getApplicationContext();
        new CsjSdkInitializer().initialize(appContext, false);
        new KlevinSdkInitializer().initialize(appContext, false);
    }
}
