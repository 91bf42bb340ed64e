package com.zalrito.SYLATO_Phone.view.components.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentType;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad page in an article may not jump to a blacklisted third-party app; the block and
 * the jumps let through are told to the ad-block report (ThirdAppEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    private final List<String> events = new ArrayList<>();

    public void onEvent(ThirdAppEvent event) {
        events.add(event.eventCode);
    }

    private static ArticleContentWebViewClient adPage(WebView view, String url) {
        ArticleContentWebViewClient client = new ArticleContentWebViewClient();
        client.setContentType(ContentType.isWeb3);
        client.onPageStarted(view, url, null);
        // The page's own first navigation is the one later jumps are judged from.
        client.shouldOverrideUrlLoading(view, "http://ad.example/landing");
        return client;
    }

    @Test
    public void blacklistedAppJumpIsBlockedAndReported() {
        AdBlockManager.getInstance().setBlockedModel(new Gson().fromJson("{\"blacklist\":[\"badapp://\"]}", ADBlockedModel.class));
        EventBus.getDefault().register(this);
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        ArticleContentWebViewClient client = adPage(view, "http://ad.example/page?ctrl_type=3");
        assertTrue(client.shouldOverrideUrlLoading(view, "badapp://open?id=1"));
        assertEquals("t2221", events.get(events.size() - 1));
        assertFalse(client.shouldOverrideUrlLoading(view, "goodapp://open?id=1"));
        assertEquals("t2232", events.get(events.size() - 1));

        // ctrl_type 1: the page may open no app at all.
        assertTrue(adPage(view, "http://ad.example/page?ctrl_type=1").shouldOverrideUrlLoading(view, "goodapp://open?id=1"));
        EventBus.getDefault().unregister(this);
    }
}
