/*
 * Starts DaemonService in the given package by running an "am startservice" shell command for user
 * 0, passing a non-empty action after -a; an IOException from exec is printed and otherwise
 * ignored.
 */
package com.zalrito.SYLATO_Phone.view.push.weakup;

import android.text.TextUtils;

import java.io.IOException;

public class DaemonServiceStarter {
    public static void startDaemonService(String packageName,String action) {
        try {
            String startCommand = "am startservice --user 0 -a "+(TextUtils.isEmpty(action) ? "" : action) +"  " +
                    " -n " + packageName+"/"+"com.zalrito.SYLATO_Phone.view.push.weakup.DaemonService";
            Runtime.getRuntime().exec(startCommand);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
