/*
 * Hands package-install broadcasts to DspInstallManager; createIntentFilter builds the filter to
 * register it with in code.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听应用安装完成的广播，交给DspInstallManager做DSP广告的安装归因（Android 8.0+ 只能动态注册）
 */
public class DspInstallReceiver extends BroadcastReceiver {

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry a package: data URI, so a filter without this scheme matches
        // none of them.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            DspInstallManager.getInstance().handleInstallIntent(context, intent);
        }
    }
}
