/*
 * Tests the home background flow: a network picture opened in SettingBgPreViewActivity and a
 * built-in picture chosen in SettingBgActivity are each kept by tapping the preview's footer. The
 * first test waits on the main looper until the preview's tip shows. It then reads the stored
 * address from AppSettings2 and the broadcast actions recorded for the application. The second
 * test has no server call. It carries the intent the list starts into a new preview and checks the
 * stored resource id and type.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The background preview loads the picture from the image CDN, and a tap on its footer
 * keeps it as the home background and tells the box and the settings screens; the background list
 * opens a built-in background in that preview.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxBackgroundTest {

    @Test
    public void previewedPictureBecomesTheBackground() throws Exception {
        // The server is started before the preview is built, because this preview is of type
        // network and loads the given url.
        AppServer.start();
        String url = "http://res.zalrito.com/img/box_bg_9200.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingBgPreViewActivity.class);
        intent.putExtra("url", url);
        // The same address goes in both extras, so the value stored under box_background_url can
        // be compared with url.
        intent.putExtra("m_url", url);
        intent.putExtra("type", "network");
        SettingBgPreViewActivity activity = Robolectric.buildActivity(SettingBgPreViewActivity.class, intent).setup().get();
        TextView tip = activity.findViewById(R.id.image_single_scanner_tip);
        // Each round sleeps 20 ms so the picture load can run, then idles the main looper to run
        // what it posted; 1500 rounds bound the wait at about 30 seconds, and a visible tip ends
        // it early.
        for (int i = 0; i < 1500 && tip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.setting_bg_preview_click_tip), tip.getText().toString());

        View footer = activity.findViewById(R.id.image_single_scanner_footer);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no ACTION_DOWN first; the assertions below depend on the
        // footer acting on that lone event.
        footer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(url, AppSettings2.getInstance(activity).getString2("box_background_url"));
        List<String> sent = new ArrayList<>();
        // All broadcast actions are gathered so the first assertion's message lists every one sent
        // if the box's action is missing.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(broadcast.getAction());
        }
        assertTrue(sent.toString(), sent.contains("com.zalrito.SYLATO_Phone.boxview.BOXVIEW_DBG_SETTING"));
        assertTrue(sent.contains("com.zalrito.SYLATO_Phone.setting.quit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void builtInBackgroundFromTheListBecomesTheBackground() {
        SettingBgActivity list = Robolectric.buildActivity(SettingBgActivity.class).setup().get();
        ListView grid = list.findViewById(R.id.general_setting_content);
        // Asking the adapter for position getHeaderViewsCount() skips any header rows and builds
        // the first data row; its child 0 is the first background in that row.
        ViewGroup firstRow = (ViewGroup) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        firstRow.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingBgPreViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TYPE_FROM_RES_OF_MEDIA", opened.getStringExtra("type"));

        // Robolectric records started activities without launching them, so the captured intent is
        // used to build the preview by hand.
        SettingBgPreViewActivity preview = Robolectric.buildActivity(SettingBgPreViewActivity.class, opened).setup().get();
        long now = SystemClock.uptimeMillis();
        preview.findViewById(R.id.image_single_scanner_footer).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // For a built-in background the stored value is the mipmap resource id written as a
        // decimal string, not an address.
        assertEquals(String.valueOf(R.mipmap.setting_default_bg_1), AppSettings2.getInstance(preview).getString2("box_background_url"));
        assertEquals("TYPE_FROM_RES_OF_MEDIA", AppSettings2.getInstance(preview).getString2("box_background_type"));
    }
}
