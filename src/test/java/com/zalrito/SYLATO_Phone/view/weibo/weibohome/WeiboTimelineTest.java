package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboDetailActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 141, Weibo channel timeline (WeiboContentActivity), and job 142, Weibo status detail (WeiboDetailActivity) */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WeiboTimelineTest {

    @Test
    public void theChannelTimelineListsItsStatusesAndOpensOne() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("科技");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        Intent intent = new Intent().putExtra("weibo", weibo);
        Activity timeline = Robolectric.buildActivity(WeiboContentActivity.class, intent).setup().get();
        View status = waitFor(timeline, "新一代折叠屏手机发布");
        assertNotNull(status);

        while (!(status.getParent() instanceof AdapterView)) {
            status = (View) status.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) status.getParent();
        int position = list.getPositionForView(status);
        list.performItemClick(status, position, list.getItemIdAtPosition(position));
        Intent opened = shadowOf(timeline).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(WeiboDetailActivity.class, opened).setup().get();
        assertNotNull(waitFor(detail, "铰链寿命翻倍"));
    }
}
