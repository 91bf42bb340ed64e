/*
 * Inflates a VR card into a bare BaseActivity whose connectivity shadow reports Wi-Fi, binds an
 * article whose list display is of type vr, and reads the card's web view through its shadow. The
 * first test gives a zip URL and idles the main looper until the web view has loaded something,
 * then checks that it is a file URL to an index.html whose text names the zip. The second gives a
 * plain web URL, takes the card off its parent and puts it back, binds again and checks the URL
 * the web view last loaded.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VRDisplayModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A VR ad card of an article list whose content is a zip package has the package downloaded and unpacked
 * (ZipDownloadTask), and its web view then plays the unpacked index.html.
 */
@RunWith(RobolectricTestRunner.class)
public class VrAdZipTest {

    @Test
    public void vrCardPlaysItsUnpackedZipPage() throws Exception {
        AppServer.start();
        // visible() attaches the activity's window, so the card added below sits in an attached
        // view tree.
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        // The host's part: the phone is on Wi-Fi, where the card plays by itself.
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FrameLayout parent = new FrameLayout(list);
        list.setContentView(parent);
        VRItemLayout card = (VRItemLayout) LayoutInflater.from(list).inflate(R.layout.news_list_vr_item_layout, parent, false);
        parent.addView(card);
        // Runs what inflation and attaching posted to the main thread before the card is bound.
        shadowOf(Looper.getMainLooper()).idle();

        VRDisplayModel vr = new VRDisplayModel();
        vr.setType("zip");
        vr.setZipUrl("http://ad.zalrito.com/vr/spring_launch.zip");
        ArticleListDisplayModel display = new ArticleListDisplayModel();
        display.setType("vr");
        display.setVrDisplay(vr);
        ArticleModel article = new ArticleModel();
        article.setPk("vr1");
        article.setTitle("VR");
        article.setArticleListDisplay(display);
        card.bindArticle(article, null, "1001");

        WebView page = card.findViewById(R.id.item_web_view);
        String played = null;
        // Up to 1500 rounds of 20 ms, about 30 s, for the package to be fetched and unpacked and
        // the web view to get its first URL; getLastLoadedUrl stays null until then.
        for (int i = 0; i < 1500 && played == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            played = shadowOf(page).getLastLoadedUrl();
        }
        // If the poll ran out, played is still null and this line throws, failing the test.
        assertTrue(played.startsWith("file://"));
        // URI.create and File turn the file URL back into a path on disk, so its name can be
        // checked.
        assertEquals("index.html", new File(URI.create(played)).getName());
        // Reads the whole unpacked page as UTF-8; finding the zip's name in it ties the page to
        // this package.
        assertTrue(new String(Files.readAllBytes(new File(URI.create(played)).toPath()), StandardCharsets.UTF_8).contains("spring_launch.zip"));
    }

    /** A card that a list takes off the window and puts back plays its VR page again when bound. */
    @Test
    public void vrCardPutBackPlaysAgain() {
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FrameLayout parent = new FrameLayout(list);
        list.setContentView(parent);
        VRItemLayout card = (VRItemLayout) LayoutInflater.from(list).inflate(R.layout.news_list_vr_item_layout, parent, false);
        parent.addView(card);
        VRDisplayModel vr = new VRDisplayModel();
        vr.setWebUrl("http://ad.zalrito.com/vr/spring_launch.html");
        ArticleListDisplayModel display = new ArticleListDisplayModel();
        display.setType("vr");
        display.setVrDisplay(vr);
        ArticleModel article = new ArticleModel();
        article.setPk("vr2");
        article.setArticleListDisplay(display);
        card.bindArticle(article, null, "1001");

        // Removing and adding the card again runs its detach and attach callbacks before the
        // second bind.
        parent.removeView(card);
        parent.addView(card);
        card.bindArticle(article, null, "1001");
        WebView page = card.findViewById(R.id.item_web_view);
        assertNotNull(page);
        assertEquals("http://ad.zalrito.com/vr/spring_launch.html", shadowOf(page).getLastLoadedUrl());
    }
}
