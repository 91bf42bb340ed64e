// Stand-in for Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient; the real SDK is not served by any registry.
// There is no Xiaomi push service here: registering asks nothing of anyone and no token ever arrives.
// Topics are kept in this process, as the app subscribed them.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> topics = new LinkedHashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
    }
}
