/*
 * Searches Weibo by keyword under Robolectric with `AppServer` started. Statuses are reached from
 * a channel timeline's second tab, whose search button only records a `SearchWeiboActivity`
 * intent; that intent is then built. People search is built straight from an intent carrying
 * keyword, URL and channel pk.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboContentActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Weibo search: statuses (SearchWeiboActivity, from the Weibo channel's search tab) and people
 * (SearchPeopleActivity) found by a keyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WeiboSearchTest {

    @Test
    public void theChannelsSearchTabListsTheStatusesHoldingTheKeyword() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("科技");
        // This channel gives a tab-info URL, which builds the timeline's tabs, including the
        // search tab.
        channel.setTabinfo_url("http://wbapi.zalrito.com/weibo/tabs.php?pk=1001");
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        Activity timeline = Robolectric.buildActivity(WeiboContentActivity.class, new Intent().putExtra("weibo", weibo)).setup().get();
        assertNotNull(waitFor(timeline, "新一代折叠屏手机发布"));
        // the second tab, the channel's search
        ScrollLayout tabs = timeline.findViewById(R.id.weiboContentScrollLayout);
        // Moves to the second screen; idling the main looper then runs the posted work so the
        // search view is in place.
        tabs.snapToScreen(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        EditText keyword = tabs.findViewById(R.id.weiboSearchViewSearchEditText);
        keyword.setText("折叠屏");
        ((View) keyword.getParent().getParent()).findViewById(R.id.weiboSearchViewSearchWeibo).performClick();
        Intent opened = shadowOf(timeline).getNextStartedActivity();
        assertEquals(SearchWeiboActivity.class.getName(), opened.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchWeiboActivity.class, opened).setup().get();
        assertNotNull(waitFor(search, "新一代折叠屏手机发布"));
        // A status without the keyword must be absent, so the list is filtered rather than the
        // whole timeline.
        assertNull(find(search.getWindow().getDecorView(), "国产大模型开放接口"));
    }

    @Test
    public void peopleWhoseNameHoldsTheKeywordAreListed() throws Exception {
        AppServer.start();
        // People search takes its keyword, endpoint and channel pk as intent extras.
        Activity search = Robolectric.buildActivity(SearchPeopleActivity.class, new Intent()
                .putExtra("keywords", "老周").putExtra("url", "http://wbapi.zalrito.com/weibo/search_people.php")
                .putExtra("pk", "1001")).setup().get();
        assertNotNull(waitFor(search, "老周说车"));
    }
}
