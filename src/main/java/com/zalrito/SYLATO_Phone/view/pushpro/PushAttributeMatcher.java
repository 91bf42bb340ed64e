/*
 * Decides whether one list of push attributes satisfies another, and starts the attribute sync
 * when settings ask for it. startPushService needs a network connection and AppSettings' update
 * flag, then runs PushIntentTask with type 1, which is the sync case.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PushAttributeMatcher {

    public static final void startPushService(Context context) {
        Context appContext = context.getApplicationContext();
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            return;
        }
        boolean needRequest = AppSettings.getInstance(appContext).needUpdatePushAttribute();
        if (needRequest) {
            Intent intent = new Intent(context, PushIntentTask.class);
            intent.putExtra("type_key", 1);
            PushIntentTask.start(appContext, intent);
        }

    }

    /**
     * A null or empty first list matches anything. Otherwise, an empty second list fails at once,
     * even when every entry in the first list would be skipped as blank.
     */
    public static final boolean matchAttributes(List<PushAttributeItemModel> attributes1, List<PushAttributeItemModel> attributes2) {
        if (attributes1 == null || attributes1.isEmpty()) {
            return true;
        }
        if (attributes2 == null || attributes2.isEmpty()) {
            return false;
        }
        // Each first-list entry that has both a key and values needs a same-key entry in the
        // second list sharing at least one value. Example: first [k:{a,b}] with second [k:{b,c}]
        // gives true; second [k:{c}], or no k entry at all, gives false.
        for (PushAttributeItemModel attribute : attributes1) {
            String key = attribute.getKey();
            List<String> attr1 = attribute.getValues();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (attr1 == null || attr1.isEmpty()) {
                continue;
            }
            boolean contains = false;
            // Only the first second-list entry with the matching key is checked. Its error flag,
            // empty values or empty intersection fail the whole match; a later duplicate key is
            // never tried.
            for (PushAttributeItemModel attribute2 : attributes2) {
                if (!key.equals(attribute2.getKey())) {
                    continue;
                }
                if (attribute2.isErrorData()) {//错误数据直接视为不满足
                    return false;
                }
                List<String> attr2 = attribute2.getValues();
                if (attr2 == null || attr2.isEmpty()) {
                    //没有取值则无法匹配
                    return false;

                }
                Set<String> same = intersect(attr2, attr1);//两者必须存在交集，否则不满足条件
                if (same == null || same.isEmpty()) {
                    return false;
                }
                contains = true;
                break;
            }
            if (!contains) {//有一项不满足则不需要处理
                return false;
            }

        }
        return true;
    }

    /**
     * Returns null only when either list is null. Duplicates collapse, so [a,a,b] and [a] give
     * {a}.
     */
    public static Set<String> intersect(List<String> list1, List<String> list2) {
        if (list1 == null || list2 == null) {
            return null;
        }
        Set<String> common = new HashSet<String>();
        Set<String> set1 = new HashSet<String>(list1);
        Set<String> set2 = new HashSet<String>(list2);
        for (String keyWord : set2) {
            if (set1.contains(keyWord)) {
                common.add(keyWord);
            }
        }
        return common;
    }

}
