/*
 * Drives the channel tab to the article pager from end to end. A channel opened through
 * ChannelRouter lists its articles, and the test clicks the row with one title and checks that the
 * click started ChannelIntegrationArticleContentActivity. It then builds that activity from the
 * intent and waits until the current page's WebView is given script that inserts the title. The
 * second test only runs the pager through pause, stop and state saving for a channel key with no
 * cached result; it passes when none of those steps throws.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** An article tapped in a column's channel tab opens the integration pager on it, which reads its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class IntegrationArticlePagerTest {

    @Test
    public void aTabsArticleOpensInTheIntegrationPager() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1012");
        channel.setTitle("城市");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1012");
        ChannelRouter.openDefault(host, channel);
        ArticleListFragmentActivity column = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        BoxTests.articleTitles(column);
        ListView list = column.findViewById(R.id.content_lv);
        // The adapter can hold items other than ArticleModel, so rows are skipped until one is an
        // article with the wanted title. The loop has no bound of its own and relies on that title
        // being in the list.
        int position = 0;
        while (!(list.getAdapter().getItem(position) instanceof ArticleModel)
                || !"国产大模型开放接口，开发者可免费试用".equals(((ArticleModel) list.getAdapter().getItem(position)).getTitle())) {
            position++;
        }
        // performItemClick needs a row view; getView builds one without a recycled view, and the
        // position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        Intent opened = shadowOf(column).getNextStartedActivity();
        assertEquals(ChannelIntegrationArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        ChannelIntegrationArticleContentActivity pager = Robolectric.buildActivity(ChannelIntegrationArticleContentActivity.class, opened).setup().get();
        ViewPager pages = pager.findViewById(R.id.content_viewpager);
        // The pages are built off the test's thread. The main looper is drained every 50 ms for up
        // to 30 s until the pager has a child, or the page lookup below would find nothing.
        for (long end = System.currentTimeMillis() + 30000; pages.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looks up the current page by its item index used as a view id, so each page view must
        // carry its position as its id.
        WebView web = pages.findViewById(pages.getCurrentItem()).findViewById(R.id.article_content_webview_id);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView never finishes loading on its own, so onPageFinished is called by
        // hand with the last loaded URL. The wait below expects this callback to lead to script
        // containing insertContentTitle.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // Same 30 s polling as above. String.valueOf turns the null returned before any script has
        // run into text that can be searched.
        for (long end = System.currentTimeMillis() + 30000; !String.valueOf(shadow.getLastEvaluatedJavascript()).contains("insertContentTitle")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(shadow.getLastEvaluatedJavascript()).contains("国产大模型开放接口，开发者可免费试用"));
    }

    /** The pager opened on a channel whose result is no longer cached, as after a restart, goes to the background. */
    @Test
    public void aPagerWithNoCachedResultSavesItsState() {
        // The channel key names no cached result, so the pager starts without its article list.
        // There are no assertions: the test fails only if setup or a later lifecycle step throws.
        Intent intent = new Intent().putExtra("channel_pk", "no-cached-result").putExtra("page", 1);
        Robolectric.buildActivity(ChannelIntegrationArticleContentActivity.class, intent).setup().pause().stop().saveInstanceState(new Bundle());
    }
}
