package com.zalrito.SYLATO_Phone.view.pushpro.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.view.push.weakup.DaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A message the Umeng push SDK hands to the app's message service wakes the keep-alive service.
 * (The SDK's service base loads because robolectric.properties has Robolectric write its stack-map frames.)
 */
@RunWith(RobolectricTestRunner.class)
public class UmengPushTest {

    @Test
    public void aMessageWakesTheKeepAliveService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent().putExtra("body", "{\"msg_id\":\"m1\"}");
        ZUmengMessageService service = Robolectric.buildService(ZUmengMessageService.class, message).create().get();
        service.onMessage(service, message);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
        assertEquals("umengpush", started.getAction());
    }
}
