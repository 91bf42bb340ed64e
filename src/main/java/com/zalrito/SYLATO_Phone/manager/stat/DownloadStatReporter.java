/*
 * Packs a download event into string parameters and hands them to EventStatManager for delayed
 * sending to a fixed stat URL. DownloadType supplies the numeric code that goes into the "type"
 * field.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class DownloadStatReporter {
    static final String logTag = "l";

    public static void report(String project, String group,
                              DownloadType type, String turnUrl,
                              @NonNull Context ctx){
        HashMap<String, String> toStat = new HashMap<String, String>();
        toStat.put("project", project);
        toStat.put("group", group);
        // The enum's own code is sent, not its ordinal, so TYPE_NORMALDOWNLOAD goes out as "3"
        // even though it is declared first.
        toStat.put("type", "" + type.getCode());
        toStat.put("turn_url", turnUrl);

        //send statistics
        EventStatManager.getInstance(ctx).sendLongDelayedWithParams("https://stat.news.example/stat_common.php", toStat);
    }

    public enum DownloadType {
        TYPE_NORMALDOWNLOAD(3),
        TYPE_DOWNLOAD(1),
        TYPE_FORWARD(2);

        private int code;

        DownloadType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
