/*
 * Collects named start and end timestamps during cover startup, and writeTraceLog turns the names
 * that have both into elapsed-time lines appended to a per-day text file on a background thread.
 * The singleton discards itself: every writeTraceLog call, logged or not, clears both maps and
 * nulls the instance, so the next getInstance builds a fresh, disabled manager. enable must
 * therefore be called on each new instance before writeTraceLog, and lines are written only on
 * tablet devices.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CoverManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CoverManager instance = null;

    /**
     * Created lazily on the first record call and set back to null by reset.
     */
    private ConcurrentHashMap<String, Long> startTimes;
    private ConcurrentHashMap<String, Long> endTimes;

    /**
     * False on every new instance, including those created after reset clears the singleton.
     */
    private boolean enabled = false;

    public static CoverManager getInstance() {
        if (instance == null) {
            synchronized (CoverManager.class) {
                if (instance == null) {
                    instance = new CoverManager();
                }
            }
        }
        return instance;
    }

    public void enable() {
        this.enabled = true;
    }

    public void recordStartTime(String name) {
        if (TextUtils.isEmpty(name)) return;
        if (startTimes == null) {
            startTimes = new ConcurrentHashMap<>();
        }
        startTimes.put(name, System.currentTimeMillis());
    }

    public void recordEndTime(String name) {
        recordEndTimeOnce(name, false);
    }

    /**
     * When once is true, the first end time recorded for a name is kept and later calls are
     * ignored.
     */
    public void recordEndTimeOnce(String name, boolean once) {
        if (TextUtils.isEmpty(name)) return;
        if (endTimes == null) {
            endTimes = new ConcurrentHashMap<>();
        }
        if (once) {
            if (endTimes.containsKey(name)) {
                return;
            }
        }
        endTimes.put(name, System.currentTimeMillis());
    }

    public void writeTraceLog(@NonNull Context context) {
        // Each early exit still calls reset, so a skipped log discards its timings and the
        // singleton.
        if (startTimes == null || startTimes.isEmpty() || endTimes == null || endTimes.isEmpty() || context == null || !SYLATOApplication.isTabletDevice) {
            reset();
            return;
        }
        if(!enabled) {
            reset();
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\r\n");
        stringBuilder.append(formatNow());
        stringBuilder.append("   " + DeviceParams.getInstance().versionName);
        stringBuilder.append("\r\n");
        // Names with no end time, or with no label from CoverTraceLabel, are skipped; for example
        // start 1000 and end 1350 give "label : 350 ms", and abs keeps the value positive even
        // when the end was recorded first.
        for (String name : startTimes.keySet()) {
            long startTime = startTimes.get(name);
            if (!endTimes.containsKey(name)) continue;
            long endTime = endTimes.get(name);

            String title = CoverTraceLabel.getTraceLabel(context, name);
            if(TextUtils.isEmpty(title)) continue;
            stringBuilder.append(title);
            stringBuilder.append(" : ");
            stringBuilder.append(Math.abs(endTime - startTime));
            stringBuilder.append(" ms");
            stringBuilder.append("\r\n");
        }
        // reset runs before the thread starts; the thread writes the already built text, so new
        // timings cannot change it.
        reset();

        //处理写入
        TraceWriterThread thread = new TraceWriterThread(context, stringBuilder);
        thread.start();
    }

    private static String formatNow() { //新建格式化对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date());

    }

    class TraceWriterThread extends Thread {
        private Context context;
        private StringBuilder content;

        public TraceWriterThread(Context context, StringBuilder builder) {
            this.context = context;
            this.content = builder;
        }

        /**
         * No zero padding, so 5 March gives "3-5"; all logs from one day append to the same file.
         */
        private String getDateSuffix() {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String month = (1 + calendar.get(Calendar.MONTH)) + "";
            String day = (calendar.get(Calendar.DAY_OF_MONTH)) + "";
            return month + "-" + day;
        }

        @Override
        public void run() {
            super.run();
            if (content == null) return;
            // Without storage permission the text is dropped without any error.
            if (!PermissionHelper.hasStoragePermission(context)) return;
            File file = FileStorage.getInstance().getOrCreateFile("SYLATO/Log", "cover-trace " + getDateSuffix() + ".txt", context);
            FileStorage.getInstance().writeString(content.toString(), file, true);
        }
    }

    private void reset() {
        if (startTimes != null) {
            startTimes.clear();
            startTimes = null;
        }
        if (endTimes != null) {
            endTimes.clear();
            endTimes = null;
        }
        clearInstance();
    }

    /**
     * Nulls only the static field; code still holding the old instance keeps using it.
     */
    public static void clearInstance() {
        instance = null;
    }
}
