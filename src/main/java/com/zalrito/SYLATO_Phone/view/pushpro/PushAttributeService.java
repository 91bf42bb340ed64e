package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.manager.PushManager;

public class PushAttributeService extends IntentService {
    PushManager attributeManager;

    public PushAttributeService() {
        super(PushAttributeService.class.getName());
        this.setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Type 1, also the default, syncs attributes. Type 2 loads them. Other values are ignored.
        int intType = intent.getIntExtra("type_key", 1);
        attributeManager = new PushManager(this.getApplicationContext());
        switch (intType) {
            case 1: {
                attributeManager.syncAttributes();
                break;
            }
            case 2: {
                attributeManager.loadAttributes();
                break;
            }
        }
    }
}
