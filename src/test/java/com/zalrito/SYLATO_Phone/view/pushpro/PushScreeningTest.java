/*
 * Checks which pushed messages PushPresentationLogicService passes on to PushPresentationReceiver,
 * using two pushes that differ only in their control type. The test sets the PushToggleManager
 * switches before it builds the service. It then calls onHandleIntent directly on the test thread
 * instead of going through startService. shownPushes reads Robolectric's record of the
 * application's broadcasts and keeps only those whose action is the receiver's class name. The
 * switched-off push is checked first, so the later count of one can only come from the switched-on
 * push.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A pushed message passes PushPresentationLogicService's screening and goes on to
 * PushPresentationReceiver; one for a topic the reader switched off stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreeningTest {

    /**
     * The %s fills control.type, which the test uses as the topic; the data block is fixed, and
     * its title "T" is read back at the end.
     */
    private static final String PUSH = "{\"control\":{\"type\":\"%s\"},"
            + "\"data\":{\"pk\":\"p1\",\"type\":\"web\",\"title\":\"T\",\"alert\":\"S\",\"web\":{\"url\":\"http://a.example/x\"}}}";

    @Test
    public void subscribedTopicIsShownUnsubscribedIsNot() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushToggleManager.getInstance(app).setEnabled("news", true);
        PushToggleManager.getInstance(app).setEnabled("sport", false);
        // create() runs the service's onCreate before any intent is handled.
        PushPresentationLogicService service = Robolectric.buildService(PushPresentationLogicService.class).create().get();

        service.onHandleIntent(new Intent().putExtra("push_arrive_message_key", String.format(PUSH, "sport")));
        // Checked before the second push, so the size of one asserted below counts that push
        // alone.
        assertTrue(shownPushes(app).isEmpty());

        service.onHandleIntent(new Intent().putExtra("push_arrive_message_key", String.format(PUSH, "news")));
        List<Intent> shown = shownPushes(app);
        assertEquals(1, shown.size());
        // Without this loader the extras cannot resolve the PushDataModel class when the
        // Parcelable is read back.
        shown.get(0).setExtrasClassLoader(PushDataModel.class.getClassLoader());
        assertEquals("T", ((PushDataModel) shown.get(0).getParcelableExtra("ARG_DATA")).getPushTitle());
    }

    private static List<Intent> shownPushes(Application app) {
        List<Intent> shown = new java.util.ArrayList<>();
        // getBroadcastIntents holds every broadcast the application sent during this test,
        // including ones meant for other receivers.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushPresentationReceiver.class.getName().equals(intent.getAction())) {
                shown.add(intent);
            }
        }
        return shown;
    }
}
