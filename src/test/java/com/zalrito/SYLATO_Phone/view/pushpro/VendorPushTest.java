/*
 * Each test feeds a phone maker's push receiver or service a hand-built SDK message and then
 * inspects what Robolectric recorded. That record covers the token kept by PushTokenHelper, the
 * next started activity or service, and the upload time stored in AppSettings2. For
 * MiPushBroadcastReceiver, the upload is awaited by polling that time. For MeizuPushMsgReceiver,
 * the test captures the started PushRegisterService intent and runs the service itself. The launch
 * test idles the main looper in a loop and drains the started services until PushService shows up.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.launcher.PushBootstrap;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The push channels of the phone makers. A registration's token is
 * kept and sent to api.zalrito.com (the upload time is recorded from the server's answer), a
 * tapped notification opens the pushed item, and a phone of no supported maker gets the
 * notification channels and the app's own push channel at launch.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    /**
     * Unlike a screened push, this payload has no control block, only the data the tapped
     * notification opens.
     */
    private static final String PUSH = "{\"data\":{\"pk\":\"p1\",\"type\":\"web\",\"title\":\"T\",\"alert\":\"S\",\"web\":{\"url\":\"http://a.example/x\"}}}";

    @Test
    public void xiaomiRegistrationSendsTheTokenAndATapOpensThePush() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MiPushBroadcastReceiver receiver = new MiPushBroadcastReceiver();
        // Result code 0 is the success case here; failedXiaomiRegistrationKeepsNoToken passes a
        // nonzero code with a reason instead.
        receiver.onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0L, null));
        assertEquals("mi-reg-1", PushTokenHelper.getToken(app));
        waitForTokenUpload(app);

        receiver.onNotificationMessageClicked(app, new MiPushMessage(PUSH));
        // getNextStartedActivity returns the earliest activity started since the last call, so it
        // is the one the tap opened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FakePushActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void failedXiaomiRegistrationKeepsNoToken() {
        Application app = RuntimeEnvironment.getApplication();
        new MiPushBroadcastReceiver().onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("x"), 70000001L, "fail"));
        // Both null and empty count as no token kept.
        assertTrue(PushTokenHelper.getToken(app) == null || PushTokenHelper.getToken(app).isEmpty());
    }

    @Test
    public void meizuRegistrationSendsThePushId() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new MeizuPushMsgReceiver().onRegisterStatus(app, new RegisterStatus("mz-1"));
        assertEquals("mz-1", PushTokenHelper.getToken(app));
        // The receiver does not upload the id itself: it starts PushRegisterService, and this
        // captures that intent.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(PushRegisterService.class.getName(), register.getComponent().getClassName());
        // Calling onHandleIntent on the test thread runs the upload before the next line, so the
        // assertion needs no polling.
        Robolectric.buildIntentService(PushRegisterService.class, register).get().onHandleIntent(register);
        assertTrue(AppSettings2.getInstance(app).getHuaweiTokenAddTime() > 0);
    }

    @Test
    public void huaweiTokenOnAnotherMakersPhoneIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        HuaweiPushService service = Robolectric.buildService(HuaweiPushService.class).create().get();
        // The Robolectric device is not of that maker, so the token must be dropped.
        service.onNewToken("hw-1", new Bundle());
        assertTrue(PushTokenHelper.getToken(app) == null || PushTokenHelper.getToken(app).isEmpty());
    }

    @Test
    public void launchOnAPlainPhoneStartsTheOwnPushChannel() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushBootstrap.initPushServices(app);
        boolean pushService = false;
        // Up to 1500 rounds of 20 ms (30 s); each round runs posted main-thread work and then pops
        // every started service until none is left.
        for (int i = 0; i < 1500 && !pushService; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                pushService |= PushService.class.getName().equals(started.getComponent().getClassName());
            }
        }
        assertTrue(pushService);
        // A non-empty list shows the launch created the notification channels.
        assertFalse(app.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());
    }

    private static void waitForTokenUpload(Application app) throws InterruptedException {
        // Polls the same stored time for up to 30 s without idling the main looper; 0 means no
        // upload has been recorded yet.
        for (int i = 0; i < 1500 && AppSettings2.getInstance(app).getHuaweiTokenAddTime() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(AppSettings2.getInstance(app).getHuaweiTokenAddTime() > 0);
    }
}
