/*
 * Writes push log entries to a daily text file, and only when SYLATOApplication.isTabletDevice is
 * true. log starts a new PushLogWriter thread for each entry, which checks storage permission and
 * appends the entry's text to a file named by month and day in the SYLATO folder.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 描述：Push日志管理， 各个push事件打印日志并写入文件
 */
public final class PushLogger {
    private static volatile PushLogger instance;
    private final Context context;

    private PushLogger(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy singleton; the context from the first call is kept for every later call.
     */
    public static PushLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (PushLogger.class) {
                if (instance == null) {
                    instance = new PushLogger(context);
                }
            }
        }
        return instance;
    }


    public void log(PushLog pushLog) {
        if (SYLATOApplication.isTabletDevice) {
            Thread thread = new PushLogWriter(pushLog);
            thread.start();
        }
    }

    class PushLogWriter extends Thread {
        private PushLog log;
        public PushLogWriter(PushLog log) {
            this.log = log;
        }

        private String dateSuffix() {
           // Calendar months start at 0, hence the +1; neither part is zero-padded.
           return (Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH)+1)+"-"+Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public void run() {
            super.run();
            if (log == null) {
                return;
            }
            // Without storage permission the entry is dropped.
            boolean hasStoragePermission = PermissionHelper.hasStoragePermission(context);
            if (!hasStoragePermission) {
                return;
            }

            File pushInfoFile = FileStorage.getInstance().getOrCreateFile("SYLATO", "push-trace " + dateSuffix() + ".txt",context);
            FileStorage.getInstance().writeString(log.toString(), pushInfoFile, true);
        }
    }
}
