package com.zalrito.SYLATO_Phone.view.hot;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.frames;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.swipe;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interaction answer's slide ad (its pull-in frames and parallax cover fetched from the ad CDN)
 * waits past the news tabs' first tab; pulling that tab past its edge opens the minus screen with the ad's
 * cover, and a tap on it opens the ad's item and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusScreenTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pullingTheNewsTabsPastTheirEdgeOpensTheSlideAd() throws Exception {
        AppServer.start().publishSlideAds();
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: FileDownloader's download service (which fetches the ad's frames) answers its bind.
        for (Class<?> service : new Class<?>[]{FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class}) {
            Intent bind = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService((Class<FileDownloadService>) service, bind).create().get().onBind(bind));
        }
        new AppStyleTask(app).execute();
        for (long end = System.currentTimeMillis() + 30000; AppStyleHelper.getChannel(app).getPk() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, new Intent(app, BoxViewActivity.class)).setup().get();
        View window = box.getWindow().getDecorView();
        tap(waitFor(box, "热点"));
        // The reader pulls the first tab to the right, past its edge, until the ad comes (once it is fetched,
        // which on a loaded machine can take more than half a minute).
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 60000; opened == null && System.currentTimeMillis() < end; ) {
            frames(window, 20);
            swipe(box.findViewById(R.id.channel_integration_view_pager), 220, 0);
            frames(window, 10);
            opened = shadowOf(box).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(MinusScreenActivity.class.getName(), opened.getComponent().getClassName());

        MinusScreenActivity minus = Robolectric.buildActivity(MinusScreenActivity.class, opened).setup().get();
        frames(minus.getWindow().getDecorView(), 40);
        // The ad's cover fills the screen.
        View cover = minus.findViewById(R.id.animator_view);
        Rect shown = new Rect();
        assertTrue(cover.getBackground() instanceof BitmapDrawable && cover.getGlobalVisibleRect(shown));
        assertEquals(new Rect(0, 0, minus.getWindow().getDecorView().getWidth(), minus.getWindow().getDecorView().getHeight()), shown);
        tap(minus.findViewById(R.id.animator_layout));
        Intent item = shadowOf(minus).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://iphone.zalrito.com/sylato/article.html?pk=a9501", item.getStringExtra("url"));
        assertTrue(minus.isFinishing());
    }
}
