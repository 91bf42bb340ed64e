/*
 * Reports whether a context is a BaseActivity whose life state is anything other than 2; any other
 * kind of context counts as inactive.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class ActivityStateChecker {
    public static boolean isActivityActive(Context context){
        if (!(context instanceof BaseActivity)) {
            return false;
        }
        return ((BaseActivity)context).getActivityLifeState() != 2;
    }
}
