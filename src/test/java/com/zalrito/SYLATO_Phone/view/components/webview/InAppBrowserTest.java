/*
 * Robolectric tests that drive the app's web screens through their real entry points. Each test
 * builds an activity from an Intent, then calls the shadowed WebViewClient or WebChromeClient
 * callbacks itself (onPageFinished, onJsAlert, shouldOverrideUrlLoading) to act as the page. It
 * then checks the loaded URL, the evaluated JavaScript, views, popups, the clipboard, fragments,
 * and the activities or services that were started. Tests that need server data call
 * AppServer.start() first. The search and AR tests also reach the screens through BlockManager and
 * EventBus rather than through the WebView.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.JsResult;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.ArticleResultEvent;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.ar.ArLoadTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.SearchWebJumper;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloadProService;
import com.zalrito.server.AppServer;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app browser's page, title and copy link, the AR page loading
 * and caching its targets' resources, the cancel-download dialog of the download notice, and a
 * search page told of a block subscribed elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

    /**
     * Covers the browser flow in a fixed order. The copy link only works after the page has
     * finished, and its result only arrives through the page's alert answer, so the steps cannot
     * be reordered.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserLoadsThePageWithTheAppParamsAndShowsItsTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "http://iphone.zalrito.com/agreement.html");
        intent.putExtra("title", "Terms");
        ActivityController<WebBrowserBaseActivity> page = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup();
        WebBrowserBaseActivity browser = page.get();
        // Runs any main-thread work posted during setup, so the load and the title are in place
        // before the asserts.
        ShadowLooper.idleMainLooper();

        String loaded = shadowOf(browser.webView).getLastLoadedUrl();
        // The given address must keep its path and gain a query string. The '?' shows the app
        // appended its params rather than loading the URL bare, and _appid is one of those params.
        assertTrue(loaded, loaded.startsWith("http://iphone.zalrito.com/agreement.html?"));
        assertTrue(loaded, loaded.contains("_appid="));
        assertEquals("Terms", ((TextView) browser.findViewById(R.id.webview_title_text)).getText().toString());

        // once the page has loaded, the ⋯ menu's copy link asks the page for its share info and,
        // on its answer (an alert), copies the page's address
        LaunchPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserAgreed();
        // Calling the client directly acts as the WebView finishing its load, which Robolectric's
        // WebView does not do by itself. The user-agreed flag is set before this call.
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, loaded);
        // The ⋯ menu's entries read on its ground by day and at night, 后退 and 前进 greyed (the page has no history) too.
        View more = browser.titleView.findViewById(R.id.webview_title_more);
        // Checks contrast once in the day theme and once in the night theme. The finally restores
        // the day theme even if an assert fails, so the later taps see the same theme as the first
        // pass.
        for (boolean night : new boolean[]{false, true}) {
            if (night) {
                ThemeManager.toggleBlackTheme(browser);
            }
            try {
                // This first tap opens the popup; the tap after the checks closes it, so the menu
                // is shut before the copy-link step.
                BoxTests.tap(more);
                // The application's latest popup window is the ⋯ menu that the tap just opened.
                View entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                for (int id : new int[]{R.id.refresh, R.id.copy_link, R.id.use_otherweb, R.id.share, R.id.back, R.id.forward}) {
                    // Each of the six entries, including the greyed back and forward, needs a
                    // text-to-ground contrast of at least 3.
                    assertTrue(BoxTests.contrast((TextView) entries.findViewById(id)) >= 3);
                }
                BoxTests.tap(more);
            } finally {
                if (night) {
                    ThemeManager.toggleBlackTheme(browser);
                }
            }
        }
        // Reopens the menu. Clicking copy link must dismiss it, which is checked through isShowing
        // on the same PopupWindow object.
        BoxTests.tap(more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.copy_link).performClick();
        assertFalse(menu.isShowing());
        // the question (a javascript: load) leaves the page's address, which Robolectric's WebView forgets
        shadowOf(browser.webView).pushEntryToHistory(loaded);
        // The zknormalopenshare message acts as the page's answer to the share-info question. The
        // no-op JsResult takes whatever confirm or cancel the client sends.
        shadowOf(browser.webView).getWebChromeClient().onJsAlert(browser.webView, loaded, "zknormalopenshare", new JsResult(r -> { }));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Uses startsWith rather than equals because the copied address may still carry the
        // appended app params.
        assertTrue(copied, copied.startsWith("http://iphone.zalrito.com/agreement.html"));

        // The page has no history to go back through, so back finishes the activity; destroy then
        // runs the rest of its lifecycle.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        page.destroy();
    }

    /** A page that offers its share menu gets the share button in place of the ⋯ one, at the bar's right end; a tap opens the menu. */
    @Test
    public void aPageOfferingItsShareMenuShowsTheShareButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "http://iphone.zalrito.com/agreement.html");
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().visible().get();
        View share = browser.titleView.findViewById(R.id.webview_share);

        // The zkgetWebShareMenu message carries a JSON object whose show_share_menu value "y" asks
        // for the share button. Idling afterwards lets the resulting view changes run.
        shadowOf(browser.webView).getWebChromeClient().onJsAlert(browser.webView, "", "zkgetWebShareMenu:{\"show_share_menu\":\"y\"}", new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, browser.titleView.findViewById(R.id.webview_title_more).getVisibility());
        // isShown together with a width above 1 proves the button was actually laid out, not just
        // marked visible. The visible() call at build time is what gives the views a real layout
        // here.
        assertTrue(share.isShown() && share.getWidth() > 1);
        // The share button's right edge equals the title bar's width, so it sits flush at the
        // bar's right end.
        assertEquals(browser.titleView.getWidth(), share.getRight());
        share.performClick();
        ShadowLooper.idleMainLooper();
        // The share menu is found as a fragment tagged with the name of the fromWebActivity share
        // source.
        assertNotNull(browser.getSupportFragmentManager().findFragmentByTag(ArticleProShareEvent.ShareSource.fromWebActivity.name()));
    }

    /** A page's open-info alert without its key is answered, and the browser goes on. */
    @Test
    public void aShortOpenInfoAlertIsAnswered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "http://iphone.zalrito.com/agreement.html");
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();

        // onJsAlert must return true, which reports the alert as handled, even though the empty
        // JSON object lacks the key the open-info message normally carries.
        assertTrue(shadowOf(browser.webView).getWebChromeClient().onJsAlert(browser.webView, "", "zkgetOpenInfo:{}", new JsResult(r -> { })));
    }

    /** A web link whose query names a phone number stays a web link; no call is offered. */
    @Test
    public void aWebLinkNamingAPhoneNumberIsNoCall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "http://iphone.zalrito.com/agreement.html");
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();
        // Records the latest dialog before the link is checked, so the assertSame below catches
        // any new dialog, such as a call prompt.
        Dialog shown = ShadowDialog.getLatestDialog();

        // A false result means the WebView keeps loading the link itself. The tel: text sits only
        // in the query, so the link's scheme stays http.
        assertFalse(shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://iphone.zalrito.com/help.html?back=tel:10086"));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /**
     * Setting def to false turns off the default app params, so the loaded URL must equal the
     * given one exactly, with no query appended.
     */
    @Test
    public void withoutDefaultParamsThePageLoadsAsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "https://example.org/help.html");
        intent.putExtra("def", false);
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();

        assertEquals("https://example.org/help.html", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /** A page from elsewhere that takes the app's web config finds no auth token in it. */
    @Test
    public void aPagesWebConfigCarriesNoAuthToken() {
        // The token is stored before the browser is built, so any config the page receives could
        // include it.
        SecurityPrefs.create(RuntimeEnvironment.getApplication()).setAuthToken("token-of-the-user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class);
        intent.putExtra("url", "https://example.org/help.html");
        intent.putExtra("def", false);
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();

        // Finishing the load makes the browser evaluate its zkgetWebConfig call. That call is the
        // last evaluated script, and the stored token string must not appear in it.
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "https://example.org/help.html");
        String config = shadowOf(browser.webView).getLastEvaluatedJavascript();
        assertTrue(config, config.contains("zkgetWebConfig("));
        assertFalse(config, config.contains("token-of-the-user"));
    }

    @Test
    public void searchPageHearsOfABlockAddedElsewhere() {
        // The search page is opened the way the app opens it: SearchWebJumper starts an activity
        // on a plain host, and the test builds the page from that very intent.
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SearchWebJumper(host).openWebPageWithTitle("search.zalrito.com/find?q=cars", "Search", null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        SearchWebBrowserActivity page = Robolectric.buildActivity(SearchWebBrowserActivity.class, started).setup().get();

        ChannelModel channel = new ChannelModel();
        channel.setPk("9301");
        channel.setTitle("Cars");
        // Adds a block for channel pk 9301 outside the page. Idling the main looper delivers the
        // resulting notice to the open search page.
        BlockManager.getInstance().addBlock(app, "hand_add", new AppGetBlockResult(channel));
        ShadowLooper.idleMainLooper();

        // The page is told through a zkexecWebCommand add_block_finish call that carries the
        // block's pk and success 1, with the exact quoting shown.
        assertEquals("javascript:zkexecWebCommand('add_block_finish', {'pk':'9301','success':1});",
                shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void arPageCachesATargetsResource() throws Exception {
        // Starts the test server before the AR page or its target makes any request.
        AppServer.start();
        // a device whose system download manager is switched off: the page downloads by itself
        RuntimeEnvironment.getApplication().getPackageManager().setApplicationEnabledSetting(
                "com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARActivity.class);
        intent.putExtra("url", "http://iphone.zalrito.com/ar/page.html");
        intent.putExtra("def", false);
        ARActivity page = Robolectric.buildActivity(ARActivity.class, intent).setup().get();
        // With def false, the AR page's URL also loads unchanged.
        assertEquals("http://iphone.zalrito.com/ar/page.html", shadowOf(page.webView).getLastLoadedUrl());
        AppGetARResult result = new AppGetARResult();
        result.setPk("ar1");
        ARTargetModel target = new ARTargetModel();
        target.setResourceUrl("http://res.zalrito.com/img/ar_target.png");
        result.setTargets(Collections.singletonList(target));

        // The cache must be empty for this pk and resource URL first; otherwise the final not-null
        // assert would prove nothing.
        assertNull(ArLoadTask.findCachedFile(page, "ar1", target.getResourceUrl()));
        // Posting the AR result on the default EventBus is what starts the target download.
        EventBus.getDefault().post(new ArticleResultEvent(result, false));
        // The download runs off the main thread, so the test polls. It makes up to 1500 rounds of
        // idling and sleeping 20 ms, about 30 seconds, and stops as soon as the cached file
        // exists.
        for (int i = 0; i < 1500 && ArLoadTask.findCachedFile(page, "ar1", target.getResourceUrl()) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(ArLoadTask.findCachedFile(page, "ar1", target.getResourceUrl()));
    }

    @Test
    public void cancellingTheDownloadStopsTheServiceAndTheNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // The action and two extras form the notice's cancel intent, with notify id 7 and file
        // name big.apk.
        Intent notice = new Intent("com.zalrito.SYLATO_PHONE.cancel_download_file");
        notice.putExtra("download_file_notify_id", 7);
        notice.putExtra("download_file_name_key", "big.apk");
        // The receiver is called directly rather than through a broadcast, and it must start the
        // cancel dialog activity.
        new SylatoActionReciever().onReceive(app, notice);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CancelDownLoadApkActivity.class.getName(), started.getComponent().getClassName());

        CancelDownLoadApkActivity dialog = Robolectric.buildActivity(CancelDownLoadApkActivity.class, started).setup().get();
        // The dialog's title shows the file name carried in the intent.
        assertEquals("big.apk", ((TextView) dialog.findViewById(R.id.update_dialog_title_text)).getText().toString());
        dialog.findViewById(R.id.update_dialog_updateyes).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LargeFileDownloadProService.class.getName(), service.getComponent().getClassName());
        // The default of 1 in getIntExtra makes the assert fail if the extra is missing. The
        // service must receive a download_state_key of 0.
        assertEquals(0, service.getIntExtra("download_state_key", 1));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void keepingTheDownloadOnlyClosesTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the dialog straight from an intent that carries only the file name, skipping the
        // receiver.
        Intent intent = new Intent(app, CancelDownLoadApkActivity.class);
        intent.putExtra("download_file_name_key", "big.apk");
        CancelDownLoadApkActivity dialog = Robolectric.buildActivity(CancelDownLoadApkActivity.class, intent).setup().get();
        dialog.findViewById(R.id.update_dialog_updateno).performClick();

        assertTrue(dialog.isFinishing());
        // No service may start when the download is kept; asserting false on not-null is the same
        // as asserting null.
        assertFalse(shadowOf(app).getNextStartedService() != null);
    }
}
