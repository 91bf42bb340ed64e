/*
 * Joins prefix and suffix and passes the combined string to SignInRemindTask.saveNotifyParams; it
 * does nothing when either part is empty.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class UserInfoUpdateTask implements Runnable {
    private Context context;
    private String prefix;
    private String suffix;

    UserInfoUpdateTask(@NonNull Context context, @NonNull String prefix, @NonNull String suffix) {
        this.context = context;
        this.suffix = suffix;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
            return;
        }
        // Overwrites prefix with the joined value, so running the same instance twice appends the
        // suffix a second time.
        prefix = prefix + suffix;
        new SignInRemindTask(context).saveNotifyParams(prefix);
    }
}
