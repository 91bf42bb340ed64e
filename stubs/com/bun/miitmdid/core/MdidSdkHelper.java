// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper; the real SDK is not served by any registry.
// No handset maker's identifier service is here: InitSdk keeps the application context and answers
// 1008611 (maker not supported) without calling the listener, so no identifier is ever given.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.content.ContextKeeper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        ContextKeeper.setApplicationContext(context.getApplicationContext());
        return 1008611;
    }
}
