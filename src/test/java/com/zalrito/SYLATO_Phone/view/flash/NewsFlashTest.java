/*
 * Hosts NewsFlashFragment in a bare FragmentActivity and drives its ViewPager2 through one long
 * test. First it measures the first page's count and icon contrast. It then swipes to the second
 * and third pages to check that titles sit apart from their pictures and that a flash with
 * comments off shows a toast instead of adding the sheet. Back on the first page it likes the
 * item, confirms the server's count, opens the comment sheet, and jumps near the end to make the
 * adapter grow. Last, the same contrast is measured on a fresh fragment under the night theme. The
 * helpers climb from a view to its page, which is the direct child of the pager's RecyclerView.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The news flash pager shows the flash channel's items; liking one is counted by the
 * server, its comment button opens the comment sheet with the item's comments, and paging down
 * near the end loads the channel's next page. A page's title stands below its top picture and
 * beside its small one; a flash with comments off says so instead of opening the sheet. Its counts
 * and icons read by day and at night.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flashItemsShownLikedCommentedAndPaged() throws Exception {
        AppServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnsApiService.getInstance().fetchCommonApiResult(host);
        NewsFlashFragment flash = NewsFlashFragment.newInstance();
        // commitNow adds the fragment synchronously, so the pager can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, flash).commitNow();

        ViewPager2 pager = host.findViewById(R.id.flash_fragment_pager);
        // The day contrast is read while the first page is current, before any swipe or like
        // changes it.
        double byDay = countsAndIcon(host), atNight;
        // Dragging up by half the pager's height moves to the next page; the wait confirms that
        // the pager settled on index 1.
        BoxTests.swipe(pager, 0, -pager.getHeight() / 2f);
        waitFor(() -> pager.getCurrentItem() == 1);
        TextView topTitle = (TextView) TopicPostListTest.waitFor(host, "首趟列车今日发出");
        // Three lines or more, as the long title wraps on a phone.
        topTitle.setText(topTitle.getText().toString().replace("，", "，\n"));
        BoxTests.frames(pager.getRootView(), 2);
        assertTrue(topTitle.getLineCount() >= 3);
        pageWithTitleApart(topTitle);
        BoxTests.swipe(pager, 0, -pager.getHeight() / 2f);
        waitFor(() -> pager.getCurrentItem() == 2);
        View smallTitle = TopicPostListTest.waitFor(host, "多地发布高温预警");
        // pageWithTitleApart returns the third page, so the comment button is found within that
        // page only.
        BoxTests.tap(pageWithTitleApart(smallTitle).findViewById(R.id.comment_button));
        // The custom toast must carry the no-comments text in its view with id show, and no sheet
        // may exist under the tag the fragment uses for it.
        assertTrue(ShadowToast.showedCustomToast("该文章暂不支持评论", R.id.show));
        assertNull(flash.getChildFragmentManager().findFragmentByTag("FlashCommentDialogFragment"));
        pager.setCurrentItem(0, false);

        View page = TopicPostListTest.waitFor(host, "央行宣布下调存款准备金率");
        assertNotNull(page);
        // Climbing to the page root keeps the like and comment ids resolving within this page.
        while (!(page.getParent() instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        TextView likes = page.findViewById(R.id.like_text);
        page.findViewById(R.id.like_button).performClick();
        // The like text must read 1 after the click. The server is then asked directly for the
        // item's like count, so the like is shown to be counted there and not only on screen.
        waitFor(() -> "1".equals(likes.getText().toString()));
        String counted = ApiClient.getInstance().fetchWithParams("http://iphone.zalrito.com/sylato/like.php?pk=a9701",
                ApiParamsUtils.getDefaultParams(host)).getData();
        assertTrue(counted, counted.contains("\"like\":\"1\""));

        page.findViewById(R.id.comment_button).performClick();
        // The sheet is a child fragment of NewsFlashFragment, found by its tag; the wait passes
        // once its dialog exists and shows a known comment for this item.
        waitFor(() -> {
            FlashCommentDialogFragment sheet = (FlashCommentDialogFragment) NewsFlashFragment.class.cast(
                    host.getSupportFragmentManager().getFragments().get(0)).getChildFragmentManager()
                    .findFragmentByTag("FlashCommentDialogFragment");
            return sheet != null && sheet.getDialog() != null
                    && TopicPostListTest.find(sheet.getDialog().getWindow().getDecorView(), "利好房贷一族") != null;
        });

        // Index 3 is near the end of the loaded items. The adapter growing to six items shows that
        // the next page arrived, and index 5 must then show that page's last title.
        pager.setCurrentItem(3, false);
        waitFor(() -> pager.getAdapter().getItemCount() == 6);
        pager.setCurrentItem(5, false);
        assertNotNull(TopicPostListTest.waitFor(host, "沉痛悼念抗洪抢险中牺牲的英雄"));

        // As in the day run, the theme is restored in finally. A new activity and fragment are
        // built, so the night pages are inflated under the switched theme.
        ThemeManager.toggleBlackTheme(host);
        try {
            FragmentActivity night = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            night.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFlashFragment.newInstance()).commitNow();
            atNight = countsAndIcon(night);
        } finally {
            ThemeManager.toggleBlackTheme(host);
        }
        // Each ratio must be at least 3; the message prints both values on failure.
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The lowest contrast of the first page's like and comment counts, and of its comment icon to the ground left of it. */
    private static double countsAndIcon(FragmentActivity screen) throws InterruptedException {
        View page = TopicPostListTest.waitFor(screen, "央行宣布下调存款准备金率");
        while (!(page.getParent() instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        View icon = page.findViewById(R.id.comment_view);
        // The root view is drawn into one bitmap, so the icon's pixels can be read at its window
        // coordinates.
        Bitmap drawn = Bitmap.createBitmap(page.getRootView().getWidth(), page.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        page.getRootView().draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int y = at[1] + icon.getHeight() / 2;
        // The icon's centre is compared with the pixel four to the left of its left edge, so the
        // icon needs four pixels of room. The result is the lowest of that ratio and the
        // BoxTests.contrast values for the like and comment texts.
        return Math.min(ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, y), drawn.getPixel(at[0] - 4, y)),
                Math.min(BoxTests.contrast(page.findViewById(R.id.like_text)), BoxTests.contrast(page.findViewById(R.id.comment_text))));
    }

    /** The page of a title that shares no pixel of the screen with the page's picture. */
    private static View pageWithTitleApart(View title) {
        View page = title;
        // The title must sit inside a pager page; the loop stops at the RecyclerView's direct
        // child.
        while (!(page.getParent() instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        View picture = page.findViewById(R.id.flash_image);
        int[] at = new int[2];
        int[] pictureAt = new int[2];
        // Screen coordinates are used for both views, so the two rectangles are compared in one
        // space.
        title.getLocationOnScreen(at);
        picture.getLocationOnScreen(pictureAt);
        Rect titleRect = new Rect(at[0], at[1], at[0] + title.getWidth(), at[1] + title.getHeight());
        Rect pictureRect = new Rect(pictureAt[0], pictureAt[1], pictureAt[0] + picture.getWidth(), pictureAt[1] + picture.getHeight());
        // The picture must be shown with a positive height, since an empty picture rectangle would
        // let the overlap check pass without testing anything.
        assertTrue(picture.isShown() && pictureRect.height() > 0);
        // Rect.intersects needs an overlap of positive area. With the picture spanning y 0 to 300,
        // a title from 300 to 360 passes, because it only touches the picture's edge. A title from
        // 299 to 359 fails.
        assertFalse(titleRect + " over " + pictureRect, Rect.intersects(titleRect, pictureRect));
        return page;
    }
}
