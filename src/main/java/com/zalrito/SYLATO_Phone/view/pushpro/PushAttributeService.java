/*
 * Refreshes or reads push attributes on a worker thread through a new PushManager2 for each
 * intent, with redelivery on so interrupted intents are delivered again.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.manager.PushManager2;

public class PushAttributeService extends IntentService {
    PushManager2 attributeManager;

    public PushAttributeService() {
        super(PushAttributeService.class.getName());
        this.setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing type defaults to 1, a sync; values other than 1 and 2 do nothing.
        int intType = intent.getIntExtra("type_key", 1);
        attributeManager = new PushManager2(this.getApplicationContext());
        switch (intType) {
            case 1: {
                attributeManager.syncPushAttributes();
                break;
            }
            case 2: {
                attributeManager.readCachedPushAttributes();
                break;
            }
        }
    }
}
