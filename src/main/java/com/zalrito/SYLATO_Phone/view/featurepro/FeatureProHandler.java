/*
 * Forwards every message to FeatureProFragment.handleTaskMessage while holding the fragment
 * weakly, so a pending message does not keep it alive. Once the fragment is collected, messages
 * are silently dropped.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 功能流Handler
 *
 */

class FeatureProHandler extends Handler {
    private WeakReference<FeatureProFragment> fragmentRef;

    FeatureProHandler(FeatureProFragment fragment){
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        FeatureProFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.handleTaskMessage(msg);
        }
    }
}
