package com.zalrito.SYLATO_Phone.view.articlepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.ShowEvent;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.AritclePosterActivity;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.PosterShareFragment;
import com.zalrito.SYLATO_Phone.view.ShareAdLoadTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.ShareActivity;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteEditActivity;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The article share menu's entries do their share: copy link puts the article's link on
 * the clipboard, Evernote opens the note screen with the article's text and link, Pocket and Kindle their
 * account's binding page; each entry shows whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entriesCopyTheLinkAndOpenTheNoteScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = articleOfTech();
        content.article.setTitle("T");
        content.article.setWeburl("http://a.example/p");
        content.fullContent = new ArticleFullContentModel();
        content.fullContent.setContent("<p>Body</p>");
        // QQ is installed: the menu offers QQ and QQ空间 too.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ShareMenuFragment menu = ShareMenuFragment.newInstance(content);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        // The first page's last row stands whole: its e-mail entry shows its icon and name.
        View email = menu.getView().findViewById(ShareItem.isEmail.viewId), icon = email.findViewById(R.id.share_icon_iv);
        assertTrue(email.findViewById(R.id.share_name_tv).getHeight() > 0 && ((View) icon.getParent()).getHeight() >= icon.getBottom());
        // The page indicator's dash of the page shown stands out from the others.
        View dashes = menu.getView().findViewById(R.id.articlepro_share_page);
        Bitmap drawn = Bitmap.createBitmap(dashes.getWidth(), dashes.getHeight(), Bitmap.Config.ARGB_8888);
        dashes.draw(new Canvas(drawn));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < drawn.getWidth(); x++) {
            colours.add(drawn.getPixel(x, dashes.getHeight() / 2));
        }
        colours.remove(0);
        assertEquals(2, colours.size());
        // Each entry's placeholder icon, a solid square, is told apart from the others' by its colour, at least 3:1 on
        // the menu's ground as drawn; at night too.
        List<Integer> icons = new ArrayList<>();
        drawn = Bitmap.createBitmap(menu.getView().getWidth(), menu.getView().getHeight(), Bitmap.Config.ARGB_8888);
        menu.getView().draw(new Canvas(drawn));
        double lowest = 21;
        for (ShareItem item : ShareItem.values()) {
            View entry = menu.getView().findViewById(item.viewId);
            if (entry != null && entry.isShown()) {
                icons.add(((BitmapDrawable) ((ImageView) entry.findViewById(R.id.share_icon_iv)).getDrawable()).getBitmap().getPixel(24, 24));
                lowest = Math.min(lowest, ColorUtils.calculateContrast(icons.get(icons.size() - 1), drawn.getPixel(drawn.getWidth() / 2, 2)));
            }
        }
        assertTrue(icons + " " + lowest, lowest >= 3 && icons.size() == new HashSet<>(icons).size());
        ThemeManager.toggleBlackTheme(app);
        ShareMenuFragment night = ShareMenuFragment.newInstance(content);
        night.show(host.getSupportFragmentManager(), "night");
        shadowOf(Looper.getMainLooper()).idle();
        drawn = Bitmap.createBitmap(night.getView().getWidth(), night.getView().getHeight(), Bitmap.Config.ARGB_8888);
        night.getView().draw(new Canvas(drawn));
        icons.clear();
        lowest = 21;
        for (ShareItem item : ShareItem.values()) {
            View entry = night.getView().findViewById(item.viewId);
            if (entry != null && entry.isShown()) {
                icons.add(((BitmapDrawable) ((ImageView) entry.findViewById(R.id.share_icon_iv)).getDrawable()).getBitmap().getPixel(24, 24));
                lowest = Math.min(lowest, ColorUtils.calculateContrast(icons.get(icons.size() - 1), drawn.getPixel(drawn.getWidth() / 2, 2)));
            }
        }
        ThemeManager.toggleBlackTheme(app);
        assertTrue(icons + " " + lowest, lowest >= 3 && icons.size() == new HashSet<>(icons).size());

        menu.onItemMenuClickEvent(ShareItem.isCopyUrl);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu.onItemMenuClickEvent(ShareItem.isEvernote);
        Intent note = shadowOf(host).getNextStartedActivity();
        assertEquals(EverNoteShare.class.getName(), note.getComponent().getClassName());
        assertEquals("http://a.example/p", note.getStringExtra("EVERNOTE_URL"));
        assertTrue(note.getStringExtra("EVERNOTE_CONTENT").contains("Body"));
    }

    /**
     * An article saved to Evernote from the share menu's 印象笔记: the service dialog's 印象笔记 signs in on
     * Yinxiang's sign-in page, shown between the title bar and the bottom bar with its buttons (the test plays the
     * browser, which loads nothing here), whose callback brings the access token; the editor lists the account's
     * notebooks, and sent with two tags the note is kept by the service. Signed in, a second share goes straight to
     * the editor. The editor's words read: 保存 on its green, and at night the title on the dark ground.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleIsSavedToEvernote() throws Exception {
        AppServer server = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = articleOfTech();
        content.article.setTitle("折叠屏走向耐用");
        content.article.setWeburl("http://a.example/p");
        content.fullContent = new ArticleFullContentModel();
        content.fullContent.setContent("<p>铰链寿命翻倍</p>");

        EverNoteShare share = Robolectric.buildActivity(EverNoteShare.class, evernoteFromMenu(host, content)).setup().visible().get();
        View yinxiang = null;
        for (int i = 0; i < 120 && yinxiang == null; i++) {
            BoxTests.settle();
            Dialog services = ShadowDialog.getLatestDialog();
            yinxiang = services == null ? null : TopicPostListTest.find(services.getWindow().getDecorView(), "印象笔记");
        }
        BoxTests.tap(yinxiang);
        WebView page = share.findViewById(R.id.webview);
        for (int i = 0; i < 120 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            BoxTests.settle();
        }
        String signIn = shadowOf(page).getLastLoadedUrl();
        assertTrue(signIn.startsWith("https://app.yinxiang.com/OAuth.action?oauth_token="));
        // The sign-in page fills the room between the title bar and the bottom bar (Robolectric's WebView keeps no
        // frame, so its measured size is read), and back, forward, refresh and more show whole in the bottom bar.
        Rect title = new Rect();
        Rect bottom = new Rect();
        Rect shown = new Rect();
        assertTrue(share.findViewById(R.id.webview_title_layout).getGlobalVisibleRect(title) && title.height() > 0);
        assertTrue(share.findViewById(R.id.bottom_progress).getGlobalVisibleRect(bottom) && bottom.top > title.bottom);
        assertEquals(bottom.top - title.bottom, page.getMeasuredHeight());
        assertEquals(title.width(), page.getMeasuredWidth());
        for (int id : new int[]{R.id.webview_back, R.id.webview_forward, R.id.webview_refresh, R.id.webview_more}) {
            View button = share.findViewById(id);
            assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight() && shown.width() == button.getWidth());
            assertTrue(shown.height() > 0 && bottom.contains(shown));
        }
        HttpURLConnection browser = (HttpURLConnection) new URL(signIn).openConnection();
        browser.setInstanceFollowRedirects(false);
        String callback = browser.getHeaderField("Location");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        Intent edit = null;
        for (int i = 0; i < 120 && edit == null; i++) {
            BoxTests.settle();
            edit = shadowOf(share).getNextStartedActivity();
        }

        EvernoteEditActivity editor = Robolectric.buildActivity(EvernoteEditActivity.class, edit).setup().visible().get();
        assertNotNull(TopicPostListTest.waitFor(editor, "我的第一个笔记本"));
        ((EditText) editor.findViewById(R.id.edittext_tag)).setText("数码,折叠屏");
        View send = TopicPostListTest.find(editor.getWindow().getDecorView(), app.getString(R.string.save));
        assertTrue(send.getGlobalVisibleRect(shown) && shown.height() == send.getHeight() && shown.height() > 0);
        assertTrue(BoxTests.contrast((TextView) send) >= 3);
        ThemeManager.toggleBlackTheme(app);
        double night = BoxTests.contrast(Robolectric.buildActivity(EvernoteEditActivity.class, edit).setup().visible().get().findViewById(R.id.edittext_title));
        ThemeManager.toggleBlackTheme(app);
        assertTrue(night >= 3);
        BoxTests.tap(send);
        for (int i = 0; i < 120 && "[]".equals(server.evernoteNotes()); i++) {
            BoxTests.settle();
        }
        JsonObject note = JsonParser.parseString(server.evernoteNotes()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("折叠屏走向耐用", note.get("title").getAsString());
        assertTrue(note.get("content").getAsString().contains("铰链寿命翻倍"));
        assertEquals("[\"数码\",\"折叠屏\"]", note.get("tagNames").toString());
        assertEquals("我的第一个笔记本", note.get("notebook").getAsString());
        assertEquals("http://a.example/p", note.get("sourceURL").getAsString());

        EverNoteShare again = Robolectric.buildActivity(EverNoteShare.class, evernoteFromMenu(host, content)).setup().get();
        assertEquals(EvernoteEditActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The note screen that a tap on the share menu's 印象笔记 opens. */
    private static Intent evernoteFromMenu(FragmentActivity host, ShareContent content) throws InterruptedException {
        ShareMenuFragment menu = ShareMenuFragment.newInstance(content);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        BoxTests.tap(TopicPostListTest.find(menu.getDialog().getWindow().getDecorView(), host.getString(R.string.share_evernote)));
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The Pocket and Kindle entries open the share screen for their account, which, unbound, opens the
     * account's binding page (its block_info web_url) in the browser.
     */
    @Test
    public void pocketAndKindleOpenTheirAccountsBindingPage() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (ShareItem entry : new ShareItem[]{ShareItem.isPocket, ShareItem.isKindle}) {
            ShareMenuFragment menu = ShareMenuFragment.newInstance(articleOfTech());
            menu.show(host.getSupportFragmentManager(), "share");
            shadowOf(Looper.getMainLooper()).idle();
            menu.getDialog().getWindow().getDecorView().findViewById(entry.viewId).performClick();
            Intent share = shadowOf(host).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

            ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
            Intent binding = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebBrowserBaseActivity.class.getName(), binding.getComponent().getClassName());
            assertTrue(binding.getStringExtra("url").endsWith(entry == ShareItem.isPocket ? "/pocket/login.php" : "/kindle/login.php"));
        }
    }

    /** The common share menu shows its source's entries, hands a tap to its listener and closes on ShowEvent. */
    @Test
    public void commonMenuShowsItsSourcesEntries() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ShareItem> tapped = new ArrayList<>();
        CommonShareMenuFragment menu = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromCoverActivity.name());
        menu.setMenuClickListener(tapped::add);
        CommonShareMenuFragment.showShareMenu(host.getSupportFragmentManager(), menu);
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = menu.getDialog().getWindow().getDecorView();
        assertNull(dialog.findViewById(ShareItem.isCopyUrl.viewId));
        View sina = dialog.findViewById(ShareItem.isSina.viewId);
        assertTrue(sina.findViewById(R.id.share_icon_iv).getHeight() > 0 && sina.findViewById(R.id.share_name_tv).getHeight() > 0);
        dialog.findViewById(ShareItem.isSina.viewId).performClick();
        assertEquals(Collections.singletonList(ShareItem.isSina), tapped);

        EventBus.getDefault().post(new ShowEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(menu.getTag()));
    }

    /**
     * The share menu's poster entry opens the poster screen, which fetches the article's card (share_card of
     * its full text), draws it with the QR code and logo, shows it under its bar, and saves the whole card as a picture
     * from its share menu.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterShowsTheArticlesCardAndSavesIt() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = articleOfTech();
        content.article.setFull_url("http://iphone.zalrito.com/sylato/article.php?pk=a001");
        ShareMenuFragment menu = ShareMenuFragment.newInstance(content);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        menu.onItemMenuClickEvent(ShareItem.isPoster);
        Intent opened = shadowOf(host).getNextStartedActivity();

        AritclePosterActivity poster = Robolectric.buildActivity(AritclePosterActivity.class, opened).setup().visible().get();
        View words = TopicPostListTest.waitFor(poster, "铰链寿命翻倍，折叠屏走向耐用。");
        assertNotNull(TopicPostListTest.find(poster.getWindow().getDecorView(), "数码观察"));
        // The card shows under the bar, its words whole in the window, and so do 返回 and 更多.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        for (View view : new View[]{words, poster.findViewById(R.id.title_back), poster.findViewById(R.id.title_more)}) {
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0);
        }
        assertNotNull(((BitmapDrawable) ((ImageView) poster.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap());
        // The page draws its ground below the card, whose date reads; at night, so do the words of its loading and its
        // spinner's turning line on the spinner's ring.
        LoginHubTest.groundDrawn(poster);
        assertTrue(BoxTests.contrast(poster.findViewById(R.id.share_time)) >= 3);
        ThemeManager.toggleBlackTheme(poster);
        try {
            AritclePosterActivity loading = Robolectric.buildActivity(AritclePosterActivity.class, opened).setup().visible().get();
            // The loading the page shows as it opens (AritclePosterActivity:134-135), shown again once the card is in, for the reading.
            assertNotNull(TopicPostListTest.waitFor(loading, "铰链寿命翻倍，折叠屏走向耐用。"));
            GlobalLoadingView held = loading.findViewById(R.id.loading);
            held.showLoading();
            held.setLoadText(loading.getString(R.string.article_poster_loading_text));
            assertTrue(BoxTests.contrast(loading.findViewById(R.id.loading_text)) >= 3);
            View spinner = loading.findViewById(R.id.clock_loading);
            int x = spinner.getWidth() / 2, y = spinner.getHeight() / 2;
            double line = 0;
            for (int frame = 0; frame < 60 && line < 3; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                line = BoxTests.contrast(spinner, x - 8, y - 8, x + 9, y + 9);
            }
            assertTrue("" + line, line >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(poster);
        }

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        poster.findViewById(R.id.title_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PosterShareFragment share = (PosterShareFragment) poster.getSupportFragmentManager().findFragmentByTag("Poster_share_menu");
        View sheet = share.getDialog().getWindow().getDecorView();
        View item = TopicPostListTest.find(sheet, app.getString(R.string.share_download));
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Uri saved = null;
        for (int i = 0; i < 1500 && saved == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                saved = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? sent.getData() : saved;
            }
        }
        try (InputStream card = app.getContentResolver().openInputStream(saved)) {
            assertTrue(card.readAllBytes().length > 0);
        }
    }

    /**
     * The article screen's share-ad load (interaction.php's share_panel_ad_list) gives the share menu the ad
     * of the article's app ids, shown as the menu's banner; a tap opens the ad's page.
     */
    @Test
    public void shareMenuShowsTheArticlesAdBanner() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<ArticleShareAdInfoModel> ads = new ArrayList<>();
        new ShareAdLoadTask(host, ads::addAll).execute();
        for (int i = 0; i < 1500 && ads.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShareContent content = articleOfTech();
        ShareMenuFragment menu = ShareMenuFragment.newInstance(content, ads);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        BoxPromoteItemView banner = menu.getView().findViewById(R.id.article_share_menu_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getContentImageView().performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertTrue(opened.getStringExtra("url").startsWith("http://iphone.zalrito.com/sylato/article.html?pk=a002"));

        // An article of other app ids gets no banner.
        content.article.setApp_ids("1003");
        ShareMenuFragment other = ShareMenuFragment.newInstance(content, ads);
        other.show(host.getSupportFragmentManager(), "share2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, other.getView().findViewById(R.id.article_share_menu_banner).getVisibility());
    }

    /** The poster's error path: an article whose full text has no card shows the retry view, not an empty card. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterOfAnArticleWithoutCardOffersRetry() throws Exception {
        AppServer.start();
        ArticleModel article = new ArticleModel();
        article.setPk("a002");
        article.setApp_ids("1001,400000");
        article.setFull_url("http://iphone.zalrito.com/sylato/article.php?pk=a002");
        FragmentActivity reader = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String read = "";
        double lowest = 21;
        for (int night = 0; night < 2; night++) {
            AritclePosterActivity.start(reader, article, null);
            AritclePosterActivity poster = Robolectric.buildActivity(AritclePosterActivity.class,
                    shadowOf(reader).getNextStartedActivity()).setup().visible().get();
            GlobalLoadingView loading = poster.findViewById(R.id.loading);
            for (int i = 0; i < 1500 && loading.isLoading(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(loading.isLoading());
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(View.INVISIBLE, poster.findViewById(R.id.image_content).getVisibility());
            // the error picture stands in the middle of the page, its retry under it
            BoxTests.frames(poster.getWindow().getDecorView(), 2);
            View picture = loading.findViewById(R.id.loading_result_img), retry = loading.findViewById(R.id.loading_retry_img);
            assertTrue(picture.getTop() > loading.getHeight() / 3 && retry.getTop() >= picture.getBottom() && retry.getHeight() > 0);
            // each shows as itself, in a colour of its own, 3:1 or more on the page's ground as the window draws it, by day and at night
            Bitmap drawn = Bitmap.createBitmap(loading.getWidth(), loading.getHeight(), Bitmap.Config.ARGB_8888);
            loading.draw(new Canvas(drawn));
            assertTrue(drawn.getPixel(picture.getLeft() + picture.getWidth() / 2, picture.getTop() + picture.getHeight() / 2)
                    != drawn.getPixel(retry.getLeft() + retry.getWidth() / 2, retry.getTop() + retry.getHeight() / 2));
            double shown = BoxTests.contrast(picture, -4, -4, picture.getWidth() + 4, picture.getHeight() + 4);
            double again = BoxTests.contrast(retry, -4, 0, retry.getWidth() + 4, retry.getHeight() + 4);
            read += " " + shown + " " + again;
            lowest = Math.min(lowest, Math.min(shown, again));
            ThemeManager.toggleBlackTheme(reader);
        }
        assertTrue(read, lowest >= 3);
    }

    /** The share content of article a001 of channel 1001, as the reader hands it to the menu. */
    private static ShareContent articleOfTech() {
        ShareContent content = new ShareContent();
        content.channel = new ChannelModel();
        content.channel.setPk("1001");
        content.article = new ArticleModel();
        content.article.setPk("a001");
        content.article.setApp_ids("1001,400000");
        return content;
    }
}
