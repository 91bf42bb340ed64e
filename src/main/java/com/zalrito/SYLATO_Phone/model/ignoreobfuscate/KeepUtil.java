/*
 * Static helpers for the device and WebView; getSerialNumber reads the device serial number
 * property through reflection.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class KeepUtil {
    public static void callHiddenWebViewMethod(WebView webView, String name) {
    }

    public static void setWebViewLayerType(View view) {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
        } catch (Exception e2) {
        }
    }

    public static String getSerialNumber() {
        String serial = null;
        try {
            // SystemProperties is not public API, so it is looked up by name at run time.
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class);

            // get is a static method, so the receiver passed to invoke is ignored; on any failure
            // serial stays null and null is returned.
            serial = (String) get.invoke(c, "ro.serialno");
            System.out.println(serial);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return serial;
    }
}
