/*
 * Base class for types handed to the native create method; the static block loads the native
 * "subprocess" library when this class is first initialized.
 */
package com.jalsaria.nativesubprocess;

import android.content.Context;
import android.util.Log;

/**
 * 子进程基类，由本地库创建
 */
public abstract class Subprocess {
    static {
        System.loadLibrary("subprocess");
    }

    private int parentPid;
    private Context context;

    public Subprocess() {
        Log.d(getClass().getSimpleName(), "mParentPid=" + parentPid + ", mContext=" + (context == null));
    }

    public static native void create(Context context, Class<? extends Subprocess> subProcessClass);// 要执行的子进程类

}
