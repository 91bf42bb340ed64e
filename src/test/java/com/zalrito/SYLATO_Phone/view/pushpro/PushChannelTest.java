/*
 * Exercises the push path against the local app server. PushService connects its MQTT client and
 * the broker's push becomes a notification. A notification shown by PushPresentationReceiver
 * survives cancelAll through PushRecoverService, and its tap intent opens PushArticleActivity
 * through FakePushActivity. The badge count kept in the ShortCutBadger preferences goes up by one
 * per shown push and back down when the deleteIntent fires. A connectivity broadcast must reach
 * the stats log without holding the main thread.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;
import com.zalrito.server.AppServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's own MQTT push channel brings the server's push to the
 * screen, a shown push is kept and shown again by the recovery, tapping it opens the pushed
 * article, and the app icon's badge counts the shown pushes down as they are swiped away.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    @Test
    public void ownChannelDeliversTheServersPush() throws Exception {
        AppServer server = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The START action makes the service begin connecting; startCommand(0, 1) runs
        // onStartCommand with flags 0 and start id 1.
        PushService service = Robolectric.buildService(PushService.class, PushService.createIntent(app).setAction("START"))
                .create().startCommand(0, 1).get();
        // Connected, not only connecting: the server keeps a session for the device from then on.
        Field client = PushService.class.getDeclaredField("mqttClient");
        client.setAccessible(true);
        // Polls the private MqttAsyncClient every 20 ms for up to 1500 rounds, about 30 seconds,
        // since the async client connects on its own threads.
        for (int i = 0; i < 1500 && !((MqttAsyncClient) client.get(service)).isConnected(); i++) {
            Thread.sleep(20);
        }
        assertTrue(service.isConnected());
        // Sent only after the wait above; pk a002 must come back inside the tapped notification's
        // intent.
        server.pushBroker.push("a002");
        // The push is the notification that opens something (the service's own one opens nothing).
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = null;
        // Each round idles the main looper so posted work can show the notification, and the inner
        // loop keeps the last notification that has a contentIntent.
        for (int i = 0; i < 1500 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                shown = notification.contentIntent != null ? notification : shown;
            }
        }
        // getSavedIntent gives the intent the PendingIntent wraps; the push model is read back
        // from its extras through ParcelableBundles.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        PushDataModel push = ParcelableBundles.getParcelable(tap.getExtras(), PushDataModel.class);
        assertEquals("a002", push.getPushPk());
        assertEquals("国产大模型开放接口，开发者可免费试用", push.getPushSummaries());
    }

    /** A network change is reported to the stats server once the network has settled, and the main thread goes on meanwhile. */
    @Test
    public void networkChangeIsReportedWithoutHoldingTheMainThread() throws Exception {
        AppServer server = AppServer.start();
        long sent = System.currentTimeMillis();
        // The broadcast is handled on the main thread during idle; the 3-second bound checks that
        // the handling returns without waiting for the report.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - sent < 3000);
        // Polls the server's stats every 50 ms until 30 seconds after the send for the
        // stat_push_netchange entry.
        for (long end = sent + 30000; !server.stats().contains("stat_push_netchange") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(server.stats().contains("stat_push_netchange"));
    }

    @Test
    public void shownPushIsRecoveredAndOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushDataModel push = BasicProObject.convertFromJson(new PushDataModel(),
                "{\"pk\":\"a001\",\"id\":\"9001\",\"type\":\"a\",\"title\":\"T\",\"alert\":\"S\"}");
        // The receiver is called directly with the intent its own createIntent builds, which must
        // show exactly one notification.
        new PushPresentationReceiver().onReceive(app, PushPresentationReceiver.createIntent(push, app));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());

        // After cancelAll the manager holds nothing, so the notification recoverPushes brings back
        // must come from what was kept when the push was shown; it returns true here.
        manager.cancelAll();
        assertTrue(PushRecoverService.recoverPushes(app));
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(FakePushActivity.class.getName(), tap.getComponent().getClassName());
        // Only create is run, and onLaunchReady is called by hand so the launch step runs without
        // a full activity setup.
        FakePushActivity fake = Robolectric.buildActivity(FakePushActivity.class, tap).create().get();
        fake.onLaunchReady();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(PushArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a001", ParcelableBundles.getParcelable(article.getExtras(), PushDataModel.class).getPushPk());
        assertTrue(fake.isFinishing());
    }

    @Test
    public void badgeCountsShownPushesAndDropsASwipedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushDataModel push = BasicProObject.convertFromJson(new PushDataModel(),
                "{\"pk\":\"a003\",\"id\":\"9003\",\"type\":\"a\",\"title\":\"T\",\"alert\":\"S\"}");
        SharedPreferences badge = SharedPrefsCache.getPreferences(app, "ShortCutBadger");
        // The count is reset to 0 first so that the single push shown next must leave it at
        // exactly 1.
        badge.edit().putInt("ShortCutBadgerCount", 0).commit();
        new PushPresentationReceiver().onReceive(app, PushPresentationReceiver.createIntent(push, app));
        assertEquals(1, badge.getInt("ShortCutBadgerCount", 0));

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Sending the deleteIntent is what a dismissed notification triggers; after idling, the
        // count must be back to 0.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, badge.getInt("ShortCutBadgerCount", 0));
    }
}
