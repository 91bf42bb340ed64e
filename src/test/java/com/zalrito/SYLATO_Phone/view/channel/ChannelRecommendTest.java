package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36 and 37: the channel recommend page puts the server's tabs in its toolbar and opens on the 精选 page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRecommendTest {

    @Test
    public void theServersTabsAndTheChoicePageShow() throws Exception {
        AppServer.start();
        ChannelIntegrationActivity page = Robolectric.buildActivity(ChannelIntegrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelIntegrationActivity.class)).setup().get();
        View tabs = page.findViewById(R.id.news_sliding_tab);
        assertNotNull(waitFor(tabs, "精选"));
        assertNotNull(find(tabs, "生活"));
        assertNotNull(waitFor(page.findViewById(R.id.channel_integration_view_pager), "编辑推荐"));
    }

    private static View waitFor(View root, String text) throws Exception {
        View found = null;
        for (long end = System.currentTimeMillis() + 10000; found == null && System.currentTimeMillis() < end; ) {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            found = find(root, text);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
