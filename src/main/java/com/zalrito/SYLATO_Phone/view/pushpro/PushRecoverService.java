/*
 * Re-posts push notifications stored in the "PushManager" key-value store. start launches the
 * service, and onHandleIntent runs recoverPushes, which reads every stored entry, sorts the
 * entries by key, decodes each String value into a PushDataModel and shows it using its key as the
 * notification id. Pushes from the last six hours are all shown, older ones share a cap of three,
 * and the thread sleeps one second after each String entry.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PushRecoverService extends IntentService {

    public PushRecoverService() {
        super(PushRecoverService.class.getName());
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PushRecoverService.class);
        // The explicit class and the app's own package aim the intent at this service.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        recoverPushes(getApplicationContext());
    }

    /**
     * 获取所有本地推送消息
     *
     * @param context 当前 Context
     * @return 是否有需要 recover 的 push
     */
    public static boolean recoverPushes(Context context) {
        // 读取本地推送消息
        boolean isNeedRecover = false;
        String name = "PushManager";
        KeyValuePrefs keyValueStore = new KeyValuePrefs(context, name);
        Map<String, ?> data = keyValueStore.getAll();
        // The method returns true whenever the store holds any entry, even if none is shown, and
        // false when the store is empty or null.
        if (data != null && !data.isEmpty()) {
            List<Map.Entry<String, ?>> list = new ArrayList<Map.Entry<String, ?>>(data.entrySet());
            // Numeric keys are compared as numbers, so "9" sorts before "10"; other keys follow as
            // strings. This order decides which older pushes fill the limit.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry<String, ?>) o1, (Map.Entry<String, ?>) o2);
                }

                // Numeric keys sort before non-numeric ones, and two non-numeric keys compare as
                // plain strings.
                public int compareEntries(Map.Entry<String, ?> e1, Map.Entry<String, ?> e2) {
                    Long n1 = parseKey(e1.getKey());
                    Long n2 = parseKey(e2.getKey());
                    if (n1 != null && n2 != null) {
                        return n1.compareTo(n2);
                    }
                    if (n1 != null) {
                        return -1;
                    }
                    if (n2 != null) {
                        return 1;
                    }
                    return e1.getKey().compareTo(e2.getKey());
                }
            });
            // 超过6小时的旧推送最多恢复3条
            int limitNum = 3;
            for (Map.Entry<String, ?> entry : list) {
                Object value = entry.getValue();
                // Values that are not Strings are skipped without decoding or sleeping.
                if (value instanceof String) {
                    String pusnStr = (String) value;
                    PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), pusnStr);
                    long pushMillsTime = pushDataModel.getPushMillsTime();
                    // 推送时间在6小时之前且不在未来的视为历史消息，其余视为新消息
                    boolean isBeforeSixHours = (System.currentTimeMillis() - 21600000l) < pushMillsTime;
                    boolean isFriendlyTime = !isBeforeSixHours && System.currentTimeMillis() >= pushMillsTime;
                    // 判断是新消息还是历史消息
                    boolean isNewPush = !isFriendlyTime;

                    int notificationId = -1;
                    try {
                        // A key that does not parse as an int, including a number outside the int
                        // range, leaves the id at -1, so the push is skipped but the one-second
                        // sleep still follows.
                        notificationId = Integer.valueOf(entry.getKey());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (notificationId != -1) {
                        if (isNewPush) {
                            PushNotifier.showPushNotification(context, pushDataModel, notificationId, true);
                        } else if (limitNum > 0) {
                            PushNotifier.showPushNotification(context, pushDataModel, notificationId, true);
                            limitNum--;
                        }
                    }
                    try {
                        // 当前线程休眠1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            isNeedRecover = true;
        } else {
            isNeedRecover = false;
        }
        return isNeedRecover;
    }

    /**
     * Returns null for a key that is not a decimal long, which the comparator uses to put that key
     * after the numeric ones.
     */
    private static Long parseKey(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
