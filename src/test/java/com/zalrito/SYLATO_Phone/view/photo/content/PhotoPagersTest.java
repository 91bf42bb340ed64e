/*
 * Robolectric tests for the two photo viewers. One viewer is built from a list of photo records
 * through its own intent factory, the other from plain URL strings packed by a share-params
 * builder. Each test builds the activity with an opening index, drains the main looper, and checks
 * the ViewPager's adapter count and current item before moving it. The first test also writes a
 * solid-colour PNG into the cache so the opened page has a local file to decode, and waits for its
 * bitmap. It then renders the window to a bitmap and checks the contrast of the bottom bar's
 * controls and header text by day and with the black theme toggled on, then off again.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo pagers page over the photos (or plain image URLs) they are given, opening at the chosen one
 * and swiping on; the page opened on shows its picture on the host's network, which is not Wi-Fi, under a bar whose
 * back, like, save and share each show as themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagersTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesOverTheGivenPhotosFromTheChosenOne() throws Exception {
        // Started before the activity is built, since setup() already lays out the pager and its
        // pages.
        AppServer.start();
        ArrayList<PhotoScanBaseData> photos = new ArrayList<>();
        photos.add(new PhotoScanBaseData("http://res.zalrito.com/img/p1.jpg", "first"));
        // The one opened on is a light pink picture, of the screen's shape.
        File light = new File(RuntimeEnvironment.getApplication().getCacheDir(), "light.png");
        // A screen-sized bitmap fills the page, so the window's centre pixel sampled below falls
        // on the picture rather than on the page background.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap pink = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        pink.eraseColor(0xFFF8D8E0);
        try (FileOutputStream out = new FileOutputStream(light)) {
            // PNG is lossless and ignores the quality argument, so the decoded bitmap keeps the
            // exact erase colour for the centre-pixel comparison.
            pink.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(new PhotoScanBaseData("file://" + light.getPath(), "second"));
        photos.add(new PhotoScanBaseData("http://res.zalrito.com/img/p3.jpg", "third"));
        // createIntent receives the list and the opening index 1; the title extra is added to the
        // intent it builds.
        PhotoScanModerateActivity activity = Robolectric.buildActivity(PhotoScanModerateActivity.class,
                PhotoScanModerateActivity.createIntent(RuntimeEnvironment.getApplication(), photos, 1).putExtra("title", "城市夜景")).setup().get();
        // Drains posted work, such as the pager's move to its current item, before the pager is
        // inspected.
        ShadowLooper.idleMainLooper();

        ViewPager pager = activity.findViewById(R.id.photo_scan_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager can hold neighbouring pages as children. The one whose left edge equals the
        // pager's scroll offset is the page on screen, and the loop keeps the last such match.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
        }
        ImageView image = page.findViewById(R.id.image);
        // Polls for up to 30 seconds of wall time until the image view holds a BitmapDrawable,
        // calling BoxTests.settle() on each pass.
        for (long end = System.currentTimeMillis() + 30000; !(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        assertTrue("the page opened on loads its picture", image.getDrawable() instanceof BitmapDrawable);
        // One more settle after the picture arrives, before the loading indicator is checked to be
        // gone.
        BoxTests.settle();
        assertEquals(View.GONE, page.findViewById(R.id.horizontal_loading).getVisibility());
        View window = activity.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its own size; native graphics mode makes
        // these real pixels to sample.
        Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(seen));
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The window's centre must match the decoded picture's centre, so nothing opaque covers
        // the picture there.
        assertEquals(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), seen.getPixel(window.getWidth() / 2, window.getHeight() / 2));
        int[] at = new int[2];
        activity.findViewById(R.id.photo_scan_bottom_bar).getLocationInWindow(at);
        // Sampled 5 pixels in from the bar's top-left corner; this is taken as the ground each
        // control is measured against.
        int ground = seen.getPixel(at[0] + 5, at[1] + 5);
        Set<Integer> controls = new HashSet<>();
        for (int id : new int[]{R.id.photo_scan_back, R.id.photo_scan_like, R.id.photo_scan_download, R.id.photo_scan_share}) {
            View control = activity.findViewById(id);
            control.getLocationInWindow(at);
            int colour = seen.getPixel(at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
            // Each control's centre pixel must reach a contrast ratio of at least 3 against the
            // bar ground; the message shows both colours in hex.
            assertTrue(Integer.toHexString(colour) + " on " + Integer.toHexString(ground), ColorUtils.calculateContrast(colour, ground) >= 3);
            float[] hsv = new float[3];
            Color.colorToHSV(colour, hsv);
            // Saturated colours (saturation above 0.5) are bucketed by hue in 30-degree steps, and
            // all greyish ones share -1. For example, a hue of 200 gives round(6.67) = 7.
            controls.add(hsv[1] > 0.5f ? Math.round(hsv[0] / 30) : -1);
        }
        // Four distinct buckets mean the four controls look different: at most one may be greyish,
        // and the others must fall in different hue steps.
        assertEquals(4, controls.size());
        // Over it the page number and the title read, and at night the title.
        String read = String.format("%.2f %.2f", BoxTests.contrast(activity.findViewById(R.id.photo_scan_page_number)),
                BoxTests.contrast(activity.findViewById(R.id.photo_scan_title)));
        // Toggled on for the night reading and toggled back in finally, so a failed reading does
        // not leave the black theme on.
        ThemeManager.toggleBlackTheme(activity);
        try {
            // Two frames are let through so the title is redrawn in the new theme before it is
            // read.
            BoxTests.frames(window, 2);
            read += String.format(" %.2f", BoxTests.contrast(activity.findViewById(R.id.photo_scan_title)));
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        // read holds three contrast values, each formatted to two places and separated by spaces.
        // Each must be at least 3, and the whole string is the failure message.
        for (String contrast : read.split(" ")) {
            assertTrue(read, Double.parseDouble(contrast) >= 3);
        }
        // Moving to the last index and draining the looper shows the pager turning on from the
        // page it opened on.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void pagesOverPlainImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://res.zalrito.com/img/p1.jpg");
        urls.add("http://res.zalrito.com/img/p2.jpg");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PhotoScanSimpleActivity.class);
        // PhotoShareParams packs the index and URL list into a bundle, which becomes the intent's
        // extras.
        intent.putExtras(new com.zalrito.SYLATO_Phone.view.photo.PhotoShareParams().setIndex(1).setListUrls(urls).build());
        PhotoScanSimpleActivity activity = Robolectric.buildActivity(PhotoScanSimpleActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager pager = activity.findViewById(R.id.photo_scan_pager);
        // Two URLs give two pages, and index 1 opens on the second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }
}
