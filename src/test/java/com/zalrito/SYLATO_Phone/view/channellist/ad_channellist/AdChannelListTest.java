/*
 * Builds a promoted item of type block_topic from JSON, routes it with
 * RecommendItemRouter.openItem and checks that AdChannelListActivity is the activity started. The
 * activity built from that intent must show the item's title and the channel rows loaded from the
 * nested api_url. Clicking the end icon on a row must then subscribe that row's channel in
 * BlockManager.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A promoted channel list item opens the list of its channels under its title; a row's add
 * button subscribes that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChannelListTest {

    @Test
    public void thePromotedChannelsShowAndOneIsAdded() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // convertFromJson fills the empty model it is given. The nested block_topic object carries
        // the api_url that the channel list is loaded from.
        RecommendItemModel item = BasicProObject.convertFromJson(new RecommendItemModel(), "{\"pk\":\"p1\",\"type\":\"block_topic\","
                + "\"title\":\"生活频道推荐\",\"block_topic\":{\"api_url\":\"http://iphone.zalrito.com/sylato/channel_list.php?category=生活\"}}");
        // Afterwards only the host's next started intent is checked, not any return value.
        RecommendItemRouter.openItem(item, host, null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AdChannelListActivity.class.getName(), opened.getComponent().getClassName());

        AdChannelListActivity list = Robolectric.buildActivity(AdChannelListActivity.class, opened).setup().get();
        // waitFor is given both the title and a channel name, because the rows arrive from the
        // server after setup.
        assertNotNull(waitFor(list, "生活频道推荐"));
        View row = waitFor(list, "汽车");
        assertNotNull(row);
        assertTrue(find(list.findViewById(R.id.ad_channellist_list), "旅行").isShown());
        // Checked before the click, so the later assertion shows that the click subscribed channel
        // 1005 rather than some earlier state.
        assertFalse(BlockManager.getInstance().isBlocked("1005"));
        ((View) row.getParent()).findViewById(R.id.messagelist_endicon).performClick();
        // Called before BlockManager is read, so work the click posted can finish first.
        settle();
        assertTrue(BlockManager.getInstance().isBlocked("1005"));
    }
}
