package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 145, Weibo search: statuses (SearchWeiboActivity) and people (SearchPeopleActivity) found by a keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WeiboSearchTest {

    @Test
    public void statusesHoldingTheKeywordAreListed() throws Exception {
        AppServer.start();
        // as WeiboSearchView.search passes them: the channel's search_weibo_url
        Activity search = Robolectric.buildActivity(SearchWeiboActivity.class, new Intent()
                .putExtra("keywords", "折叠屏").putExtra("url", "http://wbapi.zalrito.com/weibo/search_weibo.php")
                .putExtra("pk", "1001")).setup().get();
        assertNotNull(waitFor(search, "新一代折叠屏手机发布"));
        assertNull(find(search.getWindow().getDecorView(), "国产大模型开放接口"));
    }

    @Test
    public void peopleWhoseNameHoldsTheKeywordAreListed() throws Exception {
        AppServer.start();
        Activity search = Robolectric.buildActivity(SearchPeopleActivity.class, new Intent()
                .putExtra("keywords", "老周").putExtra("url", "http://wbapi.zalrito.com/weibo/search_people.php")
                .putExtra("pk", "1001")).setup().get();
        assertNotNull(waitFor(search, "老周说车"));
    }
}
