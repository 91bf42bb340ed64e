package com.zalrito.SYLATO_Phone.elder.news;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Job 195: the elder news list loads a channel's articles from its api_url into list items.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderNewsListTest {

    @Test
    public void channelArticlesBecomeListItems() {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        ChannelNewsLoader loader = new ChannelNewsLoader("elder", ReadStateRecoder.getInstance(0), channel,
                ElderNewsChannelType.HOT_DAILY);

        Bundle page = loader.loadNewData(true).blockingGet();
        ArrayList<Bundle> items = page.getParcelableArrayList("pal_article_item_list_key");
        assertEquals(4, items.size());
        ArticleModel first = items.get(0).getParcelable("p_article_obj_key");
        assertEquals("1001", first.getApp_ids().split(",")[0]);
    }
}
