/*
 * Robolectric test that follows a web-mode article from AdLinkRouter to the screen it opens. The
 * router starts an activity on a plain host activity, and the test builds SimpleWebViewActivity
 * from that very intent. It then checks that the page stays open and that its WebView loaded the
 * article's web address.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** An article in web mode opens as its web page in the simple web view screen. */
@RunWith(RobolectricTestRunner.class)
public class WebModeArticleTest {

    @Test
    public void aWebModeArticleLoadsItsPage() throws Exception {
        // Starts the test server before the router or the page makes any request.
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpecialInfoModel special = new SpecialInfoModel();
        special.setOpen_type("web3");
        // The web_url is the address the page should end up loading; its pk a006 matches the
        // article's own pk.
        special.setWeb_url("http://iphone.zalrito.com/sylato/web_article.php?pk=a006");
        ArticleModel article = new ArticleModel();
        article.setPk("a006");
        article.setTitle("多家银行下调存款利率");
        article.setSpecial_info(special);
        ChannelModel channel = new ChannelModel();
        channel.setPk("1002");
        new AdLinkRouter(host).openSimpleWebView(article, channel, new ChannelUrlModel(), new ArrayList<>());

        Intent opened = shadowOf(host).getNextStartedActivity();
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, opened).setup().get();
        assertFalse(page.isFinishing());
        // The WebView is looked up by the id as written. The URL is parsed so that its host and pk
        // are checked without depending on any other params the screen may add.
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(33298)).getLastLoadedUrl());
        assertEquals("iphone.zalrito.com", loaded.getHost());
        assertEquals("a006", loaded.getQueryParameter("pk"));
    }
}
