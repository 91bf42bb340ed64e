package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.server.AppServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On a screen's resume (code 2) the timed-ad schedule reads the interaction data, and a timed ad that is
 * on now (by the server's clock) and placed somewhere has its picture fetched and is announced to the lists; one
 * set for a time point gets an alarm, and when the alarm goes off it is announced the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedAdScheduleTest {

    public static class Lists {
        final List<TimeAdEvent> shown = new CopyOnWriteArrayList<>();

        public void onEvent(TimeAdEvent event) {
            shown.add(event);
        }
    }

    @Test
    public void timedAdThatIsOnIsAnnouncedWithItsPicture() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppSettings2.getInstance(app).setNewUser(false);
        // The host's part: the schedule is kept in external storage, mounted and granted to the app (the app's
        // one-time writability probe then runs again, as in a process started after the grant).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.sdCardChecked = false;
        AdScheduleTask.triggerAdTask(app, 0);
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        for (int i = 0; i < 1500 && lists.shown.isEmpty(); i++) {
            if (i % 50 == 0) {
                AdScheduleTask.triggerAdTask(app, 2);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("egg1", lists.shown.get(0).timeAd.getPk());
        assertTrue(new File(lists.shown.get(0).text).length() > 0);
    }

    @Test
    public void timePointAdIsAnnouncedWhenItsAlarmGoesOff() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppSettings2.getInstance(app).setNewUser(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.sdCardChecked = false;
        AdScheduleTask.triggerAdTask(app, 0);
        for (int i = 0; i < 1500 && new InteractionManager(app).readCachedInteraction().getTimed_ad_list() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdScheduleTask.triggerAdTask(app, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 1500 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        alarms.getNextScheduledAlarm().operation.send();
        TimeAdEvent announced = null;
        for (int i = 0; i < 1500 && announced == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (TimeAdEvent event : lists.shown) {
                announced = "9101".equals(event.timeAd.getPk()) ? event : announced;
            }
        }
        assertTrue(new File(announced.text).length() > 0);
    }
}
