// Stand-in for Huawei HMS Core push's com.huawei.hms.push.HmsMessageService: the service the app extends.
// No HMS Core delivers to it here; the callbacks are the app's to override.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
