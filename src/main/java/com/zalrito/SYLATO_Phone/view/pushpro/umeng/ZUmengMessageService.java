/*
 * Handles each incoming Umeng push message only by starting DaemonService with the source label
 * "umengpush"; the intent's contents are not read.
 */
package com.zalrito.SYLATO_Phone.view.pushpro.umeng;

import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.view.push.weakup.DaemonService;
import com.umeng.message.UmengMessageService;

public class ZUmengMessageService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        DaemonService.start(context, "umengpush");
    }
}
