// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.config.AGConnectServicesConfig; not served by any registry.
// The app ships no AppGallery Connect configuration, so no key has a value.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
