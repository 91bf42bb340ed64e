/*
 * Opens OlympicActivity for channels whose tab-list URL points at the local AppServer and checks
 * what it builds from that list. The channel travels in a Bundle under "weibo" with the key
 * "channelModel". In the first test, msg 1 and type "olympic" put the activity in subscribe mode;
 * the second test passes neither extra. Tabs are found by their text with
 * TopicPostListTest.waitFor, and loadedPage reads the address the shadow WebView last loaded.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.server.AppServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The event channel (OlympicActivity): its bottom tabs and their web pages come from the event's tab list,
 * a tab switches the page, and in subscribe mode (msg 1) the header's button subscribes the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class OlympicActivityTest {

    @Test
    public void theEventChannelShowsItsTabsAndPagesAndSubscribes() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9300");
        channel.setTitle("赛事");
        channel.setTabinfo_url("http://iphone.zalrito.com/sylato/v3.0/worldcup_topic_new.php?act=tabs&pk=9300");
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        Intent intent = new Intent().putExtra("weibo", weibo).putExtra("msg", 1).putExtra("type", "olympic");
        Activity event = Robolectric.buildActivity(OlympicActivity.class, intent).setup().get();

        // Finding the 奖牌榜 tab means the tab list has arrived, so the 赛事首页 tab is present too and
        // the first tab's page, 9301, is loaded.
        View medals = waitFor(event, "奖牌榜");
        assertNotNull(find(event.getWindow().getDecorView(), "赛事首页"));
        assertEquals("http://iphone.zalrito.com/olympic/9301.html", loadedPage(event));

        // a tab shows its page
        medals.performClick();
        // Clicking the medal tab loads that tab's own page, 9302.
        assertEquals("http://iphone.zalrito.com/olympic/9302.html", loadedPage(event));

        // subscribe mode: the header's button adds the channel to the box
        event.findViewById(R.id.WeiboHomeTopbarWriteImageView).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast must be the add action, carrying the channel as a serializable
        // extra whose pk is 9300.
        Intent added = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.provider.add", added.getAction());
        assertEquals("9300", ((ChannelModel) added.getSerializableExtra("android.intent.action.provider.content.key")).getPk());
        // The toast uses a custom view, so its text is read from the view's "show" text view.
        assertEquals("订阅成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString());
    }

    @Test
    public void anEventWithOneTabShowsItsPage() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9400");
        channel.setTabinfo_url("http://iphone.zalrito.com/sylato/v3.0/worldcup_topic_new.php?act=tabs&pk=9400");
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        // This intent carries only the channel, without msg or type, and a one-tab list still
        // loads that single tab's page, 9401.
        Activity event = Robolectric.buildActivity(OlympicActivity.class, new Intent().putExtra("weibo", weibo)).setup().get();

        assertNotNull(waitFor(event, "决赛"));
        assertEquals("http://iphone.zalrito.com/olympic/9401.html", loadedPage(event));
    }

    /** Waits for the shown page's web view to be given its address, and a page switch to end. */
    private static String loadedPage(Activity event) throws InterruptedException {
        String url = null;
        // The loop polls for up to 30 s. Each pass idles the main looper for 50 ms and sleeps 50
        // ms so that background loads can finish, until the web view has a last-loaded URL.
        for (long end = System.currentTimeMillis() + 30000; url == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            url = shadowOf((WebView) event.findViewById(R.id.olympicMedalViewWebView)).getLastLoadedUrl();
        }
        // The extra 400 ms of looper time lets a switch that is still running finish, so the
        // caller's next step starts from a settled page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return url;
    }
}
