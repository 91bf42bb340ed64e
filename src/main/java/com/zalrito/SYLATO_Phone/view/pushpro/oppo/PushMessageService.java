/*
 * Overrides three a(...) callbacks of the mcssdk PushService. Each passes the message to the base
 * class first; two then call a method on the message, and one gives the base class the application
 * context.
 */
package com.zalrito.SYLATO_Phone.view.pushpro.oppo;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.d.a_2;
import com.heytap.mcssdk.d.b_2;
import com.heytap.mcssdk.d.e;

/**
 * OPPO 推送消息回调服务
 */
public class PushMessageService extends PushService {

    @Override
    public void a(Context context, b_2 message) {
        super.a(context, message);
    }

    @Override
    public void a(Context context, a_2 message) {
        super.a(context,  message);

        message.a();
    }


    @Override
    public void a(Context context, e message) {
        super.a(context.getApplicationContext(), message);
        message.c();
    }
}
