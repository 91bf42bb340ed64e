// Stand-in for OPPO (HeyTap) push SDK's com.heytap.mcssdk.PushService: the service the app extends.
// No OPPO push service delivers to it here; the a(...) callbacks (command, app and data messages) are the app's to override.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.d.a_2;
import com.heytap.mcssdk.d.b_2;
import com.heytap.mcssdk.d.e;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, b_2 message) {
    }

    public void a(Context context, a_2 message) {
    }

    public void a(Context context, e message) {
    }
}
