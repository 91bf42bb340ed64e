package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class TopicMoreTest {

    /** More topics: the page lists the server's recommended circles. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRecommendedCirclesAreListed() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicMoreActivity more = Robolectric.buildActivity(TopicMoreActivity.class, TopicMoreActivity.createIntent(host)).setup().get();
        assertNotNull(TopicPostListTest.waitFor(more, "跑步圈"));
        // The page draws its ground below its four circles.
        LoginHubTest.groundDrawn(more);
    }

    /**
     * A signed-out reader's tap on a circle's follow button asks for the sign-in first; once signed in
     * (the sign-in's broadcast), the circle is subscribed and shows as followed.
     */
    @Test
    public void aSubscriptionWaitsForTheSignIn() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicMoreActivity more = Robolectric.buildActivity(TopicMoreActivity.class, TopicMoreActivity.createIntent(host)).setup().get();
        followButton(more).performClick();
        assertEquals(SnsLoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        PostCommentsTest.signIn();
        more.sendBroadcast(new Intent("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING").putExtra("intent_action_dlosedid_flag_key", 1));
        assertEquals("[d2]", waitForSubscribed(more, "[d2]"));
        // The list is loaded again, the circle marked as followed.
        int icon = 0;
        for (long end = System.currentTimeMillis() + 30000; icon != R.drawable.channellist_hasadd_icon && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            icon = shadowOf(((ImageView) followButton(more)).getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.channellist_hasadd_icon, icon);
    }

    private static View followButton(Activity page) throws InterruptedException {
        View row = TopicPostListTest.waitFor(page, "数码控");
        while (row.findViewById(R.id.topic_item_attention_tv) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.topic_item_attention_tv);
    }

    public static String waitForSubscribed(Activity page, String expected) throws InterruptedException {
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
        String subscribed = null;
        for (long end = System.currentTimeMillis() + 30000; !expected.equals(subscribed) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> pks = new ArrayList<>();
            // Asked as fetchSubscribedTopics asks, but without its write of the app's subscribed cache, which the
            // page's reload reads: a list answered before the subscription, written after it, hid it there.
            AppTopicResult held = AppBasicProResult.convertFromWebResult(new AppTopicResult(), ApiClient.getInstance().fetchWithParams(url, ApiParamsUtils.getDefaultParams(page)));
            for (TopicModel topic : held.getTopicArrays()) {
                pks.add(topic.getPk());
            }
            subscribed = pks.toString();
        }
        return subscribed;
    }
}
