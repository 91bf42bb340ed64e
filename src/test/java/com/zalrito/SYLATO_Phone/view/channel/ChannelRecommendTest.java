package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Intent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;

/** Jobs 36 and 37: the channel recommend page puts the server's tabs in its toolbar and opens on the 精选 page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRecommendTest {

    @Test
    public void theServersTabsAndTheChoicePageShow() throws Exception {
        AppServer.start();
        ChannelIntegrationActivity page = Robolectric.buildActivity(ChannelIntegrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelIntegrationActivity.class)).setup().get();
        View tabs = page.findViewById(R.id.news_sliding_tab);
        assertNotNull(waitFor(page, "精选"));
        assertNotNull(find(tabs, "精选"));
        assertNotNull(find(tabs, "生活"));
        assertNotNull(waitFor(page, "编辑推荐"));
    }
}
