/*
 * Opens the elder mode settings screen with a push-left transition for any command type or params,
 * and always reports the command as handled. buildResponse always returns null, so the page never
 * receives a callback.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class ElderModeCmdHandler extends ZkCmdBaseHandler {
    @Override
    boolean handleParams(@NonNull ZkCmdProtocolParams params, @NonNull Activity activity) {
        // 打开长辈模式设置页面
        final Intent intent = new Intent(activity, EldersModeSettingsActivity.class);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
        return true;
    }

    @Nullable
    @Override
    String buildResponse(@NonNull String callbackName, @NonNull String type, @Nullable Bundle bundle) {
        return null;
    }
}
