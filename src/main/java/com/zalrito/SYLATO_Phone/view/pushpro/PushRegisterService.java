/*
 * Carries a push token from startMeizuRegister to PushRegistrar on the IntentService worker
 * thread. The static starter packs the token into an Intent with the register action, and
 * onHandleIntent dispatches on that action.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 后台 IntentService 处理推送注册请求
 */
public class PushRegisterService extends IntentService {

    private static final String ACTION_REGISTER = "com.zalrito.SYLATO_Phone.view.pushpro.action.MEIZU_REGISTER";
    private static final String PARAM_TOKEN = "param_token";

    public PushRegisterService() {
        super("PushRegisterService");
    }

    public static void startMeizuRegister(Context context, String token) {
        Intent intent = new Intent(context, PushRegisterService.class);
        intent.setAction(ACTION_REGISTER);
        intent.putExtra(PARAM_TOKEN, token);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or any action other than the register one, is ignored.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case ACTION_REGISTER:
                handleRegisterIntent(intent);
                break;
            default:
                break;
        }
    }

    private void handleRegisterIntent(@NonNull Intent intent) {
        // The token is passed on as read, so a missing extra reaches sendPushToken as null.
        String token = intent.getStringExtra(PARAM_TOKEN);
        PushRegistrar.sendPushToken(this, token, 5);
    }
}
