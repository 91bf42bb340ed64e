/*
 * Keeps pending live pushes in two multi-process preference files keyed by push id: one maps the
 * id to a subscription time, the other to the push's JSON. checkLivePushes scans the time file
 * and, for each entry older than five seconds, rebuilds the push from the JSON file. It shows that
 * push with a notification id taken from the key's hash, logs it, and removes both entries through
 * cancelLive.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.pushpro.PushLog;
import com.zalrito.SYLATO_Phone.view.pushpro.PushLogger;
import com.zalrito.SYLATO_Phone.view.pushpro.PushNotifier;

import java.util.Map;

public class PushLiveChecker {

    private static KeyValuePrefs getSubTimer(Context context){
        return new KeyValuePrefs(context, "NotificationSubTimer", Context.MODE_MULTI_PROCESS);
    }
    private static KeyValuePrefs getTimer(Context context){
        return new KeyValuePrefs(context, "NotificationTimer", Context.MODE_MULTI_PROCESS);
    }

    public static void cancelLive(Context context, String pushId){
        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isLive, context).setContent(context.getString(R.string.push_live_clear_subscribe)).build());
        getTimer(context).removeValue(pushId);
        getSubTimer(context).removeValue(pushId);
    }

    public static boolean checkLivePushes(Context context){
        KeyValuePrefs subPrefs = getSubTimer(context);
        Map<String, ?> subMap = subPrefs.getAll();
        // Returns false only when nothing is pending; any pending entry yields true, even if none
        // is due yet.
        if(subMap == null || subMap.isEmpty()){
            return false;
        }
        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isLive, context).setContent(context.getString(R.string.push_live_check)).build());
        for (Map.Entry<String, ?> entry : subMap.entrySet()){
            // Values that are not Long, and times of zero or less, are ignored and stay in the
            // file.
            if(entry.getValue() instanceof Long){
                long subTime = (Long)entry.getValue();
                if(subTime > 0){
                    // Example: a time stored 6000 ms ago is shown now, while one stored 3000 ms
                    // ago waits for a later check.
                    if(System.currentTimeMillis() - subTime > 5 * 1000){
                        KeyValuePrefs prefs = getTimer(context);
                        // A missing JSON entry falls back to an empty string, and the model's push
                        // time is reset to its notice time before showing.
                        PushDataModel pushModel = BasicProObject.convertFromJson(new PushDataModel(), prefs.getString(entry.getKey(), ""));
                        pushModel.setPushTime(pushModel.getNoticeTime());
                        // Because the notification id comes from the key's hash, showing the same
                        // push id again replaces the earlier notification instead of adding one.
                        PushNotifier.showPush(context, pushModel, entry.getKey().hashCode());
                        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isLive, context).setContent(context.getString(R.string.push_live_show)).build());
                        cancelLive(context, entry.getKey());
                    }
                }
            }
        }
        return true;
    }
}
