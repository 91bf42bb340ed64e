// Stand-in for the MSA OAID SDK's com.bun.miitmdid.content.ContextKeeper: the application context the SDK was started with.
package com.bun.miitmdid.content;

import android.content.Context;

public class ContextKeeper {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
