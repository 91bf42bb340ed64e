/*
 * Tests the old general settings screen. A 300 KB file is written into the cache directory first,
 * and the test polls until the clear-cache row's summary shows that size. It then confirms
 * clearing in the dialog and polls until the stored cache size reaches 0KB. The feedback and about
 * rows are clicked in turn and their started intents checked. titled and find locate a SettingItem
 * by title or by key, and row builds that item's view so its setting_item child can be clicked.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The old general settings screen sizes the cache, clears it after the confirm dialog,
 * its feedback row opens the in-app browser on the feedback page and its about row on the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsOldTest {

    @Test
    public void clearCacheAndFeedback() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The directory comes from FileStorage for CACHE_DIR, given with a leading separator.
        // mkdirs creates it in case it does not exist yet.
        File dir = new File(FileStorage.getInstance().storagePath(File.separator + StoragePaths.CACHE_DIR, app));
        dir.mkdirs();
        File cached = new File(dir, "page.html");
        FileOutputStream out = new FileOutputStream(cached);
        // 300 * 1024 = 307200 zero bytes, which 307200 / 1024 = 300 makes the "300KB" the summary
        // is expected to end with.
        out.write(new byte[300 * 1024]);
        out.close();
        cached.setLastModified(System.currentTimeMillis() - 60000L);

        SettingGeneralActivity general = Robolectric.buildActivity(SettingGeneralActivity.class).setup().get();
        ListView list = general.findViewById(R.id.general_setting_content);
        String tip = general.getString(R.string.rootblock_clear_cache_tip_start);
        SettingItem clear = (SettingItem) find(list, "cleanEntry_pk");
        // The summary is the tip prefix followed by the size. Up to 1500 rounds of 20 ms each
        // sleep and then idle the main looper, so the size computed off the main thread can reach
        // the row.
        for (int i = 0; i < 1500 && !(tip + "300KB").equals(clear.summary); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tip + "300KB", clear.summary);

        row(list, clear).findViewById(R.id.setting_item).performClick();
        // The click on the row only opens the confirm dialog. Clearing starts when this yes button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sylato_dialog_yes).performClick();
        // This loop waits on the stored cache_size_key value rather than on the summary. The
        // summary and the file's removal are then checked once the stored size reads 0KB.
        for (int i = 0; i < 1500 && !"0KB".equals(AppSettings2.getInstance(general).getString2("cache_size_key")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tip + "0KB", clear.summary);
        assertFalse(cached.exists());

        row(list, titled(list, general.getString(R.string.setting_feedback_title))).findViewById(R.id.setting_item).performClick();
        Intent opened = shadowOf(general).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://feedback.example/feedback.php", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isSpecialAnim", false));

        row(list, titled(list, general.getString(R.string.setting_about_title))).findViewById(R.id.setting_item).performClick();
        // The about intent is built into a real WebBrowserBaseActivity so its WebView's last
        // loaded url can be read.
        WebBrowserBaseActivity about = Robolectric.buildActivity(WebBrowserBaseActivity.class, shadowOf(general).getNextStartedActivity()).setup().get();
        String loaded = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded page must be aboutUrl followed by "?", meaning a query string is appended to
        // it.
        assertTrue(loaded, loaded.startsWith(DisplayConfig.aboutUrl + "?"));
    }

    /**
     * Returns the first SettingItem whose title equals the given one. Rows of other types are
     * skipped, and an AssertionError is thrown when no row matches.
     */
    private static SettingItem titled(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SettingItem && title.equals(((SettingItem) item).title)) {
                return (SettingItem) item;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Same search as titled but on the key field. It returns Object, and the caller casts the
     * result.
     */
    private static Object find(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof SettingItem && key.equals(((SettingItem) row).key)) {
                return row;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static View row(ListView list, Object item) {
        // The loop has no bound and compares by identity, so item must be an object taken from
        // this adapter, as titled and find return. getView with a null convertView builds a new
        // row that is not attached to the list.
        for (int i = 0; ; i++) {
            if (list.getAdapter().getItem(i) == item) {
                return list.getAdapter().getView(i, null, list);
            }
        }
    }
}
