/*
 * Robolectric tests for the picture-news channel. They follow it from the channel library to its
 * list and on to the picture pager, and cover a set that asks before it opens. The first test
 * walks the UI end to end: it selects the library's third tab, clicks the channel, and builds each
 * next activity from the intent the previous one started. In the list it swaps the tapped set's
 * first picture for a local white PNG through the activity's static article cache, so title
 * contrast is measured on a known ground. The second test builds the list straight from a channel
 * model. It edits the cached article behind a row, using the row's tag as the cache index, before
 * tapping the row.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channel.ChannelIntegrationActivity;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The picture-news channel of the channel library (its 生活 category) lists its picture sets,
 * each title readable on its picture;
 * a tapped one opens the picture pager on its first picture, whose pictures swipe on and can be liked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PicNewsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedPictureSetOpensOnItsFirstPicture() throws Exception {
        AppServer.start();
        ChannelIntegrationActivity box = Robolectric.buildActivity(ChannelIntegrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelIntegrationActivity.class)).setup().get();
        // waitFor yields the view showing that text; seeing the library's first tab text means the
        // tabs have loaded.
        assertNotNull(waitFor(box, "编辑推荐"));
        ((TabLayout) box.findViewById(R.id.news_sliding_tab)).getTabAt(2).select();
        // The channel is found by its text and then handled by the first ancestor that has a click
        // listener.
        View channel = waitFor(box, "图集");
        // The text view itself takes no taps, so the loop climbs parents to the view that does.
        while (!channel.hasOnClickListeners()) {
            channel = (View) channel.getParent();
        }
        channel.performClick();

        // The click only records the started intent, so the list activity is built from it here.
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(PicNewsActivity.class.getName(), opened.getComponent().getClassName());
        PicNewsActivity list = Robolectric.buildActivity(PicNewsActivity.class, opened).setup().get();
        View set = waitFor(list, "城市天际线");
        assertNotNull(set);
        while (!set.hasOnClickListeners()) {
            set = (View) set.getParent();
        }
        // The set shows its first picture.
        assertEquals(View.VISIBLE, set.findViewById(R.id.image1).getVisibility());
        // Waits up to 30 seconds for the set's first picture to be decoded.
        ImageView picture = set.findViewById(R.id.image1);
        for (long end = System.currentTimeMillis() + 30000; !(picture.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            settle();
        }
        // Its first picture is a white one of the screen's shape, in the list too, where its title reads on its band by day and at night.
        File white = new File(list.getCacheDir(), "white.png");
        DisplayMetrics screen = list.getResources().getDisplayMetrics();
        // A white bitmap of the screen's size is saved as PNG, which keeps pure white exact.
        Bitmap paper = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(white)) {
            paper.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tapped set is index 1 of the static cached list; both the full and small URLs of its
        // first media item are pointed at the white file.
        PicNewsActivity.getCachedArticles().get(1).getMedia_list().get(0).setUrl("file://" + white.getPath());
        PicNewsActivity.getCachedArticles().get(1).getMedia_list().get(0).setS_url("file://" + white.getPath());
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is the one
        // notified to rebind rows with the new addresses.
        ListView rows = list.findViewById(R.id.list);
        ((BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // Waits until the row's bitmap has a white top-left pixel, so contrast is read on the
        // white picture and not on the earlier one.
        for (long end = System.currentTimeMillis() + 30000; !(picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == Color.WHITE) && System.currentTimeMillis() < end; ) {
            settle();
        }
        TextView title = set.findViewById(R.id.text1);
        // The title's contrast ratio is read by day here and again after the black theme is
        // switched on.
        double day = BoxTests.contrast(title), dark;
        ThemeManager.toggleBlackTheme(list);
        try {
            settle();
            dark = BoxTests.contrast(title);
        } finally {
            // Switched back in finally, so a failed night reading does not carry over.
            ThemeManager.toggleBlackTheme(list);
        }
        assertTrue(day + " " + dark, day >= 3 && dark >= 3);
        // Tapping the set records the intent for the detail activity.
        set.performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PicNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        PicNewsDetailActivity pictures = Robolectric.buildActivity(PicNewsDetailActivity.class, detail).setup().get();
        // Every picture of the channel, from the first of the set tapped (the second set of three).
        ViewPager pager = pictures.findViewById(R.id.photo_scan_pager);
        // Nine pages means three sets of three pictures. Current index 3 is the first picture of
        // the second set (1 × 3 = 3).
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        // The author's text appears once the detail page has its data.
        assertNotNull(waitFor(pictures, "摄影师小北"));
        // Over the white picture the board's title and author read, by day and at night.
        settle();
        String read = String.format("%.2f %.2f", BoxTests.contrast(pictures.findViewById(R.id.picnews_title)), BoxTests.contrast(pictures.findViewById(R.id.picnews_author)));
        ThemeManager.toggleBlackTheme(pictures);
        try {
            // At night the detail page is built again from the same intent, so the night values
            // come from a freshly laid-out page.
            PicNewsDetailActivity night = Robolectric.buildActivity(PicNewsDetailActivity.class, detail).setup().get();
            settle();
            read += String.format(" %.2f %.2f", BoxTests.contrast(night.findViewById(R.id.picnews_title)), BoxTests.contrast(night.findViewById(R.id.picnews_author)));
        } finally {
            ThemeManager.toggleBlackTheme(pictures);
        }
        // Four values must each reach 3: title and author by day, then title and author at night.
        for (String contrast : read.split(" ")) {
            assertTrue(read, Double.parseDouble(contrast) >= 3);
        }
        // Swiped on, the next picture can be liked.
        pager.setCurrentItem(4);
        View like = pictures.findViewById(R.id.photo_scan_like);
        assertTrue(like.isShown());
        like.performClick();
        // After its click, the like control must be selected.
        assertTrue(like.isSelected());
    }

    /** A set that asks before it opens, declined, asks again when tapped again. */
    @Test
    public void aDeclinedSetCanBeTappedAgain() throws Exception {
        AppServer.start();
        // A channel model with id, title and list API address is passed as a Parcelable extra, so
        // the library is skipped.
        ChannelModel channel = new ChannelModel();
        channel.setPk("1013");
        channel.setTitle("图集");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1013");
        PicNewsActivity list = Robolectric.buildActivity(PicNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PicNewsActivity.class).putExtra("channel", (Parcelable) channel)).setup().get();
        View set = BoxTests.clickable(waitFor(list, "城市天际线"));
        // The row's tag is read as the article's index in the cached list.
        ArticleModel article = PicNewsActivity.getCachedArticles().get((Integer) set.getTag());
        // Type web2 plus an open-confirm text make this article ask before it opens.
        article.setType("web2");
        article.setSpecial_info(new SpecialInfoModel());
        article.getSpecial_info().setOpen_confirm("打开推广页？");
        BoxTests.tap(set);
        // The dialog's no button declines; the second tap must then bring up a dialog that is
        // showing.
        BoxTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sylato_dialog_no));
        BoxTests.tap(set);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
