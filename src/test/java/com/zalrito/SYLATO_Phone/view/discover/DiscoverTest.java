/*
 * Robolectric tests for the discover screens, each run against the local AppServer so that
 * categories and channels come from it. openDiscoverTab starts the server, builds BoxViewActivity,
 * taps the discover tab and settles the looper. discover then picks the DiscoverTabFragment out of
 * the activity's fragments, and three tests start from that pair. Views are looked up by their
 * shown text through find and waitFor, and started screens are read back as intents with shadowOf
 * rather than launched. Each switch to the night theme is paired with a second toggle in a finally
 * block, so the theme is turned back even when an assertion fails.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabRecommendFragment;
import com.zalrito.SYLATO_Phone.view.discover.more.DiscoverCategoryMoreBottomSheetDialog;
import com.zalrito.SYLATO_Phone.view.discover.search.DiscoverSearchActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab (its cards' names readable by day and at night), its category pages, the all-categories sheet and the channel search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the contrast checks measure;
     * 3 is the lowest ratio between text and its ground that passes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscoverTabShowsTheServersCategoriesAndOpensAChannel() throws Exception {
        BoxViewActivity box = openDiscoverTab();
        DiscoverTabFragment discover = discover(box);
        // waitFor returns the view showing 科技 once it appears; that view is the card later clicked
        // and measured, so it must be a TextView.
        View card = waitFor(box, "科技");
        assertTrue(card.isShown());
        // 生活 must also appear in the tab strip, showing that the tabs were filled as well as the
        // cards.
        assertTrue(find(discover.getView().findViewById(R.id.recy_tablayout), "生活").isShown());

        clickable(card).performClick();
        // Under Robolectric the click does not launch the next screen; the shadow hands back the
        // intent it started, whose component and channel extra are checked.
        Intent channel = shadowOf(box).getNextStartedActivity();
        assertEquals(ArticleListFragmentActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("科技", ((ChannelModel) channel.getParcelableExtra("channel")).getTitle());
        // The card's name reads on its picture, by day and at night (mask included).
        assertTrue(BoxTests.contrast((TextView) card) >= 3);
        ThemeManager.toggleBlackTheme(box);
        try {
            // Ten frames are drawn so the night colours reach the views; the card is then found
            // again with waitFor because the theme change may rebuild it.
            BoxTests.frames(box.getWindow().getDecorView(), 10);
            assertTrue(BoxTests.contrast((TextView) waitFor(box, "科技")) >= 3);
        } finally {
            // Toggling once more turns the day theme back for later tests, even if the night
            // assertion failed.
            ThemeManager.toggleBlackTheme(box);
        }
    }

    /** A next page that brings no cards leaves the page's cards shown, not the no-data view over them. */
    @Test
    public void anEmptyNextPageKeepsTheCardsShown() throws Exception {
        BoxViewActivity box = openDiscoverTab();
        waitFor(box, "科技");
        // Several category pages may exist as child fragments; the empty page is delivered only to
        // the recommend page that shows 科技, whose cards are on screen.
        for (Fragment page : discover(box).getChildFragmentManager().getFragments()) {
            if (page instanceof DiscoverTabRecommendFragment && find(page.getView(), "科技") != null) {
                // An empty list in normal state imitates a successful answer with no cards; passed
                // with page 2 it stands for a later page, which must not swap the shown cards for
                // the no-data view.
                DiscoveryTabRecommendListResult empty = new DiscoveryTabRecommendListResult();
                empty.setList(new ArrayList<>());
                empty.setNormalState();
                ((DiscoverTabRecommendFragment) page).onResult(empty, 2);
                settle();
                // Any visibility other than VISIBLE for discover_tab_loading_v passes.
                assertNotEquals(View.VISIBLE, page.getView().findViewById(R.id.discover_tab_loading_v).getVisibility());
                return;
            }
        }
        // Reached only when no page showed 科技, so a missing card fails the test instead of passing
        // silently.
        throw new AssertionError("no category page shows 科技");
    }

    @Test
    public void theStandaloneDiscoverPageShowsTheSameCategories() throws Exception {
        AppServer.start();
        // The page must show the discover_activity_title string in its title view and the same 科技
        // card as the tab.
        DiscoverActivity page = Robolectric.buildActivity(DiscoverActivity.class,
                DiscoverActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals(page.getString(R.string.discover_activity_title), ((TextView) page.findViewById(R.id.discover_title_view)).getText().toString());
        assertTrue(waitFor(page, "科技").isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCategorySheetSelectsACategoryAndOpensTheSearch() throws Exception {
        BoxViewActivity box = openDiscoverTab();
        DiscoverTabFragment discover = discover(box);
        waitFor(box, "科技");
        // Tapping the more icon shows the sheet; settle lets that fragment transaction run before
        // the sheet is looked up by its tag in the tab's child fragment manager.
        discover.getView().findViewById(R.id.discover_category_more_iv).performClick();
        settle();
        DialogFragment sheet = (DialogFragment) discover.getChildFragmentManager().findFragmentByTag("DiscoverCategoryMoreFg");
        assertNotNull(sheet);
        // The search bar sits above the categories, not over them.
        View sheetView = sheet.getDialog().findViewById(R.id.discover_category_more_v);
        // The search bar's bottom at or above the category list's top means the two do not
        // overlap.
        assertTrue(sheetView.findViewById(R.id.discover_category_more_search_tv).getBottom() <= sheetView.findViewById(R.id.discover_category_more_lst).getTop());
        // The chips stand one height in from the edges, the chosen one's words in its middle.
        TextView chosen = (TextView) find(sheetView, "资讯");
        // 资讯 is the chosen chip; it must match an unchosen chip's height, sit right of its
        // parent's left edge, and have top padding and a text line starting inside the chip.
        assertEquals(chosen.getHeight(), find(sheetView, "生活").getHeight());
        assertTrue(((View) chosen.getParent()).getLeft() > 0 && chosen.getTotalPaddingTop() > 0 && chosen.getLayout().getLineLeft(0) > 0);
        // Picking 生活 in the sheet must move the tab's pager to the page titled 生活.
        clickable(find(sheet.getDialog().getWindow().getDecorView(), "生活")).performClick();
        settle();
        ViewPager pager = discover.getView().findViewById(R.id.discover_viewpager);
        assertEquals("生活", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());

        discover.getView().findViewById(R.id.discover_category_more_iv).performClick();
        settle();
        // The sheet is opened again and looked up anew by its tag before its search entry is
        // tapped.
        sheet = (DialogFragment) discover.getChildFragmentManager().findFragmentByTag("DiscoverCategoryMoreFg");
        clickable(find(sheet.getDialog().getWindow().getDecorView(), "搜索频道")).performClick();
        Intent search = shadowOf(box).getNextStartedActivity();
        assertEquals(DiscoverSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the entry's text as search_box_text, later checked as its box's
        // hint.
        assertEquals("搜索频道", search.getStringExtra("search_box_text"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSearchListsTheMatchingChannels() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverSearchActivity.class).putExtra("search_box_text", "搜索频道");
        // The box's hint and words read on it, by day and on a search opened at night (mask included).
        String read = "";
        // Day pass first, then night; a fresh search activity is built in each pass so the night
        // one is created under the night theme. Contrast is measured on the empty box, where the
        // hint shows, and again with typed text.
        for (boolean night : new boolean[]{false, true}) {
            if (night) {
                ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
            }
            try {
                EditText typed = Robolectric.buildActivity(DiscoverSearchActivity.class, intent).setup().get().findViewById(R.id.discover_search_etv);
                read += String.format(" %.2f", BoxTests.contrast(typed));
                typed.setText("财经");
                read += String.format(" %.2f", BoxTests.contrast(typed));
            } finally {
                if (night) {
                    ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
                }
            }
        }
        // Each of the four numbers must reach 3; for example " 4.51 2.80 5.10 6.02" fails on 2.80.
        for (String contrast : read.trim().split(" ")) {
            assertTrue(read, Double.parseDouble(contrast) >= 3);
        }
        DiscoverSearchActivity search = Robolectric.buildActivity(DiscoverSearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.discover_search_etv);
        assertEquals("搜索频道", box.getHint().toString());
        box.setText("财经");
        // Enter on the box sends the search for 财经.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View title = null;
        // Polls for up to 30 seconds, settling between tries, until a 财经 row appears in the
        // channel list.
        for (long end = System.currentTimeMillis() + 30000; (title = find(search.findViewById(R.id.discover_channel_rcy), "财经")) == null
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(title.isShown());
        // The title's parent is the row that holds both the subscribe button and the end icon.
        View row = (View) title.getParent();
        // The row's 订阅 button stands whole before its end icon.
        assertTrue(row.findViewById(R.id.channel_subscribe).getRight() <= row.findViewById(R.id.messagelist_endicon).getLeft());
    }

    @Test
    public void aFailedDiscoverFetchKeepsTheCachedResult() throws Exception {
        AppServer.start();
        DiscoverDataManager manager = new DiscoverDataManager(RuntimeEnvironment.getApplication());
        // A good result is fetched from the working address and stored as the cache of an address
        // the test takes to fail; fetching that address must leave the stored copy in place.
        AppDiscoverResult good = manager.fetchDiscover("http://iphone.zalrito.com/sylato/flock/discovery.php");
        String gone = "http://iphone.zalrito.com/sylato/flock/discovery_gone.php";
        manager.cacheResult(gone, good);
        manager.fetchDiscover(gone);
        // The cache file is expected in DISCOVER_DIR under the half MD5 of the failing address.
        File cache = FileStorage.getInstance().findFile(StoragePaths.DISCOVER_DIR, Md5Utils.md5Half(gone), RuntimeEnvironment.getApplication());
        assertTrue(FileStorage.getInstance().readFile(cache).contains("资讯"));
    }

    @Test
    public void theCategorySheetDialogOpensOnAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous subclass is built straight on a plain Activity, outside any
        // DialogFragment.
        Dialog sheet = new DiscoverCategoryMoreBottomSheetDialog(activity) {};
        // Its owner is set as a DialogFragment sets it.
        sheet.setOwnerActivity(activity);
        // show must succeed with only an owner activity set and leave the dialog showing.
        sheet.show();
        assertTrue(sheet.isShowing());
    }

    /**
     * Shared setup: the first settle lets the box lay out its tab bar, and the second lets the
     * discover fragment attach after the tab click.
     */
    private static BoxViewActivity openDiscoverTab() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class);
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, intent).setup().get();
        settle();
        box.findViewById(R.id.discover_tab).findViewById(R.id.tab_item_clickv).performClick();
        settle();
        return box;
    }

    /**
     * Returns the first DiscoverTabFragment among the activity's own fragments, or null when none
     * is attached; callers use the result without a null check.
     */
    private static DiscoverTabFragment discover(BoxViewActivity box) {
        for (Fragment f : box.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverTabFragment) {
                return (DiscoverTabFragment) f;
            }
        }
        return null;
    }
}
