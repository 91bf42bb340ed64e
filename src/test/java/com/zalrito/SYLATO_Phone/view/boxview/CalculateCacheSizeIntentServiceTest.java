/*
 * Runs the cache-size service once against a one-megabyte cache file and a nearly full root
 * partition. It then checks three things: the size event posted on the default EventBus, the
 * notification's ticker text, and the action its content intent carries. The test object
 * subscribes to the bus itself between the register and unregister calls, so posted events land in
 * its own list.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CalulateFinishEvent;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The service counts the cache, posts its size, and with little free space notifies with a link to the settings. */
@RunWith(RobolectricTestRunner.class)
public class CalculateCacheSizeIntentServiceTest {
    /**
     * Filled by onEvent while this instance is registered. The assertion reads its first entry
     * after unregistering, so the event has to be delivered before onHandleIntent returns.
     */
    private final List<CalulateFinishEvent> finished = new ArrayList<>();

    /**
     * The default EventBus finds this subscriber method by its onEvent name once the test
     * registers this instance.
     */
    public void onEvent(CalulateFinishEvent event) {
        finished.add(event);
    }

    @Test
    public void countsTheCacheAndNotifiesWhenFreeSpaceIsShort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileStorage.sdCardChecked = true;
        FileStorage.sdCardWritable = false;
        // The file goes under the same filesPath directory the service measures, which is why the
        // reported total equals the bytes written here.
        File dir = new File(FileStorage.getInstance().filesPath("/SYLATO", app));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "page.cache"));
        // Writes exactly 1,048,576 zero bytes, the total the first assertion expects.
        out.write(new byte[1024 * 1024]);
        out.close();
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 256, 256); // 1 MB free

        // create() runs the service's onCreate; onHandleIntent is then called directly on the test
        // thread rather than through startService.
        CalculateCacheSizeIntentService service = Robolectric.buildService(CalculateCacheSizeIntentService.class).create().get();
        EventBus.getDefault().register(this);
        // Unregistering in finally keeps this instance off the shared default bus even if the
        // service throws.
        try {
            service.onHandleIntent(new Intent(app, CalculateCacheSizeIntentService.class));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1024 * 1024, finished.get(0).getTotalSize());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(529502);
        // Cache size and free space are both 1 MB here, so the formatted figure is "1.00"
        // whichever of the two the message shows.
        assertEquals(app.getString(R.string.rootblock_clear_cache_notification, "1.00"), notification.tickerText.toString());
        assertEquals("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getAction());
    }
}
