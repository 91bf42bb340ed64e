/*
 * Sends a named event as an event_id parameter to the event stat endpoint through
 * EventStatManager, and skips empty names.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class EventStatHelper {
    public static void recordEvent(@NonNull Context context, @NonNull String name) {
        if(TextUtils.isEmpty(name)){
            return;
        }
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("event_id",name);
        String url = "http://stat.example/stat_event.php";
        // Because the argument's static type is HashMap, Java picks the no-delay sendWithParams
        // overload, so the request is scheduled at once.
        EventStatManager.getInstance(context).sendWithParams(url,paramsMap);
    }

}
