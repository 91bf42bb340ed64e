/*
 * Runs one offline download end to end against the local AppServer. The shared BlockManager loads
 * the reader's channels, and the test fakes a connected Wi-Fi network. It then opens
 * DownloadActivity in state 0, switches on the first channel row and taps start. Finally it runs
 * the DownloadService that start asked for and polls the "offdownloadstate_new" preferences until
 * that channel's state is written. Both polling loops wait at most 1500 × 20 ms, about 30 s, and
 * idle the main looper on each pass so that posted results are delivered.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The offline download manager lists the reader's channels under its header, and 开始下载
 * hands the ones switched on to the download service, which stores their articles for offline reading.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadManagerTest {

    @Test
    public void chosenChannelIsDownloaded() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BlockManager blocks = BlockManager.getInstance();
        blocks.loadBlocks(app);
        // The loop ends as soon as any block has loaded; it only bounds the wait and asserts
        // nothing itself.
        for (int i = 0; i < 1500 && blocks.getBlockCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first block's channel key is taken now because the saved download state at the end
        // is looked up under this key.
        String pk = blocks.getBlockResult(0).getmChannel().getPk();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The active network is set before the activity is built, so any connectivity check made
        // while the download starts finds a connected Wi-Fi network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("state", 0)).setup().get();
        ListView list = activity.findViewById(R.id.offline_main_download_listview);
        // The adapter's count includes the header views, so they are subtracted to leave only the
        // channel rows, and five are expected.
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The reader sees the channel rows under the header and taps the first one's switch, then 开始下载.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.offline_listview_switchbutton).performClick();
        TextView start = activity.findViewById(R.id.offline_start);
        assertEquals("开始下载", start.getText().toString());
        start.performClick();
        // Robolectric does not run a started service; it only records the intent, which is taken
        // here and must name DownloadService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

        // The service is built from that same intent and given one start command (flags 0, start
        // id 1), which begins the actual download.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        KeyValuePrefs states = new KeyValuePrefs(app, "offdownloadstate_new");
        // The loop polls until the service has stored any value under the channel's key.
        for (int i = 0; i < 1500 && states.getString(pk, null) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "time,1,0": the channel's articles are stored ("time,2,0" once its pictures are too).
        assertTrue(states.getString(pk, ""), states.getString(pk, "").matches(".*,[12],0"));
    }
}
