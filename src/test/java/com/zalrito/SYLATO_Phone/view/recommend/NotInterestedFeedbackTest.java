package com.zalrito.SYLATO_Phone.view.recommend;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotFeedBackModel;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Job 33: the not-interested sheet of a hot-daily article, under its title, tells the list to drop that article. */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedFeedbackTest {
    private final List<ArticleItemEvent> events = new ArrayList<>();

    public void onEvent(ArticleItemEvent event) {
        events.add(event);
    }

    @Test
    public void committingDropsTheArticleFromTheList() {
        AppServer.start();
        ArticleModel article = new ArticleModel();
        article.setPk("a001");
        HotFeedBackModel feedBack = new HotFeedBackModel();
        feedBack.setFbText("不感兴趣");
        feedBack.setList(new ArrayList<>());
        article.setFeedBack(feedBack);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HotFeedbackMenuFragment sheet = HotFeedbackMenuFragment.newInstance(article, null);
        sheet.show(activity.getSupportFragmentManager(), "feedback");
        activity.getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().register(this);
        try {
            assertNotNull(TopicPostListTest.find(sheet.getView(), "不感兴趣"));
            PostDetailTest.click(TopicPostListTest.find(sheet.getView(), "取消"));
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, events.size());
        assertSame(article, events.get(0).article);
        assertEquals(3, events.get(0).getMode());
    }
}
