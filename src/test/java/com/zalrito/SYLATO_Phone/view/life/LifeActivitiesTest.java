/*
 * Tests the life pages against the local AppServer. The first builds a LifeActivity for the
 * activity list URL, waits for its rows, checks the count, the first title and its picture, then
 * clicks a row and opens the started detail page to read the URL its WebView loaded. The second
 * checks the share action on a detail page built from a model. The third first favours activity w2
 * through ApiClient, then opens "my life" and checks the tab layout and the favourites page. The
 * waitForRows, rows and find helpers poll for rows, strip list headers and locate the WebView.
 */
package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * A life block's weekend activity list, an activity's detail page opened
 * from it, and "my life" with the reader's orders and favourites, all from wl.zalrito.com.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeActivitiesTest {

    @Test
    public void lifeBlockListsTheActivitiesAndOpensOnesPage() throws Exception {
        AppServer.start();
        Intent intent = LifeActivity.newIntent(RuntimeEnvironment.getApplication(), "周末", "b1",
                "http://wl.zalrito.com/?c=activity_list", true, true, false);
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.life_content_lv);
        // The returned adapter is the unwrapped one, so the count below covers activities only.
        ListAdapter rows = waitForRows(list);
        assertEquals(4, rows.getCount());
        LifeActivityModel first = (LifeActivityModel) rows.getItem(0);
        assertEquals("城市摄影展", first.getTitle());
        // Each activity shows its picture over its title.
        ImageView picture = activity.findViewById(R.id.life_list_activity_item_main_top_iv);
        // Polls up to 30 s, settling pending work each pass, until the image loader sets a
        // drawable.
        for (long end = System.currentTimeMillis() + 30000; picture.getDrawable() == null && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        assertNotNull(picture.getDrawable());

        // The click goes to the row's life_list_item_v view in a row built fresh by getView(0,
        // null, list), not through the ListView's item click.
        rows.getView(0, null, list).findViewById(R.id.life_list_item_v).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LifeContentActivity.class.getName(), detail.getComponent().getClassName());
        LifeContentActivity page = Robolectric.buildActivity(LifeContentActivity.class, detail).setup().get();
        // find returns the first WebView in the window; if there were none, the shadow call would
        // fail on null.
        String loaded = shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the prefix is checked, since the query string follows it; the message shows the
        // loaded URL on failure.
        assertTrue(loaded, loaded.startsWith("http://wl.zalrito.com/life/w1.html?"));
    }

    /** An activity's page offers sharing in its bar. */
    @Test
    public void activityPageOffersSharing() {
        AppServer.start();
        LifeActivityModel model = new LifeActivityModel();
        model.setTitle("城市摄影展");
        // Only the model's title is set; the other arguments are null or 0.
        LifeContentActivity page = Robolectric.buildActivity(LifeContentActivity.class, LifeContentActivity.createIntentWithUrls(
                RuntimeEnvironment.getApplication(), null, model, null, null, 0)).setup().get();
        assertTrue(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_shares).isVisible());
    }

    @Test
    public void myLifeShowsTheFavouredActivity() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The activity's web page favours it for this device (wl_favor_add_url).
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(app);
        params.put("pk", "w2");
        // The favour is recorded before MineLifeActivity is built so its favourites page loads it
        // on creation; the call itself must succeed.
        assertTrue(ApiClient.getInstance().fetchWithParams("http://wl.zalrito.com/?c=users&m=favor_add", params).isSuccess());

        // A bare Activity serves only as the context createIntent needs.
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        MineLifeActivity activity = Robolectric.buildActivity(MineLifeActivity.class, MineLifeActivity.createIntent(center)).setup().get();
        ListView orders = activity.findViewById(R.id.life_order_content_lv);
        // The two tabs lie across the top of the pages, over the room the lists leave for them.
        View tabs = activity.findViewById(R.id.life_main_page_sliding_tab);
        View pager = activity.findViewById(R.id.life_main_view_pager);
        // The tabs must share the pager's top and width, laid over it.
        assertEquals(pager.getTop(), tabs.getTop());
        assertEquals(pager.getWidth(), tabs.getWidth());
        ((ViewPager) pager).setCurrentItem(1);
        ListView favourites = activity.findViewById(R.id.life_content_lv);
        ListAdapter rows = waitForRows(favourites);
        assertEquals(1, rows.getCount());
        assertEquals("草坪音乐会", ((LifeActivityModel) rows.getItem(0)).getTitle());
        // The orders list may have no adapter yet, which counts as zero rows.
        assertEquals(0, rows(orders) == null ? 0 : rows(orders).getCount());
    }

    /**
     * Polls up to 1500 times at 20 ms while the list has no adapter or no rows, and returns
     * whatever it finds even after the time runs out, so the caller's assertions report the
     * failure.
     */
    private static ListAdapter waitForRows(ListView list) throws InterruptedException {
        for (int i = 0; i < 1500 && (rows(list) == null || rows(list).getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows(list);
    }

    /**
     * A HeaderViewListAdapter wraps the real one when the list has headers or footers. Unwrapping
     * keeps counts and items to the data itself: one header and four activities count 5 wrapped
     * but 4 unwrapped.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null if there is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
