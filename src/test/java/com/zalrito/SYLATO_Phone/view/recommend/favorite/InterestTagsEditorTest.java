package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A hot tag picked in the interest tags editor (its add icon seen) is saved on confirm, which closes the editor with result 101; a typed tag is added. */
@RunWith(RobolectricTestRunner.class)
public class InterestTagsEditorTest {

    private static View waitForTag(FavoriteActivity page, int grid, String tag) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 30000; found == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            found = page.findViewById(grid) == null ? null : TopicPostListTest.find(page.findViewById(grid), tag);
        }
        return found;
    }

    private static void assertReadable(View ground, TextView words) {
        Bitmap drawn = Bitmap.createBitmap(ground.getWidth(), ground.getHeight(), Bitmap.Config.ARGB_8888);
        ground.draw(new Canvas(drawn));
        assertTrue(Math.abs(Color.green(drawn.getPixel(1, 1)) - Color.green(words.getCurrentTextColor())) > 100);
    }

    /** Taps 立即添加, then the first hot tag, by finger; the count it puts on 我的标签, as the window draws it. */
    private static double pickAndReadCount(FavoriteActivity page) throws InterruptedException {
        BoxTests.tap(TopicPostListTest.waitFor(page, "立即添加"));
        BoxTests.frames(page.getWindow().getDecorView(), 10);
        BoxTests.tap(((ViewGroup) page.findViewById(R.id.favorite_other_gridlayout)).getChildAt(0));
        return BoxTests.contrast((TextView) page.findViewById(R.id.sylato_item_notice_type1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedHotTagIsSavedOnConfirm() throws Exception {
        AppServer.start();
        ActivityController<FavoriteActivity> editor = Robolectric.buildActivity(FavoriteActivity.class).setup();
        // The reader has no tag yet: six of the hot tags, drawn at random, are the only ones shown.
        // The page's tag grids come with its load, the hot tags in them after.
        ViewGroup hot = null;
        for (long end = System.currentTimeMillis() + 30000; (hot == null || hot.getChildCount() == 0) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            hot = editor.get().findViewById(R.id.favorite_other_gridlayout);
        }
        View tag = hot.getChildAt(0);
        assertNotNull(tag);
        // The tabs head the page, the tag pages fill it, the confirm button closes it.
        Button confirm = editor.get().findViewById(R.id.favoriteBottom);
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        assertTrue(hot.getHeight() > 0 && at[1] + confirm.getHeight() <= confirm.getRootView().getHeight());
        assertEquals("完成", confirm.getText().toString());
        // The chosen tab's name and 完成 stand out from their grounds, the white theme's white.
        TextView chosen = (TextView) TopicPostListTest.find(editor.get().findViewById(R.id.favoriteIndicator), "我的标签");
        assertReadable((View) chosen.getParent().getParent(), chosen);
        assertReadable(confirm, confirm);
        double addByDay = BoxTests.contrast((TextView) TopicPostListTest.waitFor(editor.get(), "立即添加")), addAtNight, countAtNight;
        // At night, under the night mask, the chosen tab's name reads too.
        ThemeManager.toggleBlackTheme(editor.get());
        try {
            FavoriteActivity dark = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
            TextView night = (TextView) waitForTag(dark, R.id.favoriteIndicator, "我的标签");
            assertTrue(BoxTests.contrast(night) >= 3);
            addAtNight = BoxTests.contrast((TextView) TopicPostListTest.waitFor(dark, "立即添加"));
            countAtNight = pickAndReadCount(dark);
        } finally {
            ThemeManager.toggleBlackTheme(editor.get());
        }
        // 立即添加 reads on its button by day and at night.
        assertTrue(addByDay + " " + addAtNight, addByDay >= 3 && addAtNight >= 3);
        // With no tag of their own, the reader is offered 立即添加; the hot tags can be changed.
        assertEquals("立即添加", ((TextView) editor.get().findViewById(R.id.faorite_add_now)).getText().toString());
        assertEquals("换一换", ((TextView) editor.get().findViewById(R.id.favorite_change)).getText().toString());
        // 换一换 in the theme's red, not the magenta of a colour list with no colour; a tag's add icon stands apart from its ground.
        assertEquals(0xFFE6453C, ((TextView) editor.get().findViewById(R.id.favorite_change)).getCurrentTextColor());
        Bitmap drawn = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
        tag.draw(new Canvas(drawn));
        View icon = tag.findViewById(R.id.item_but);
        assertNotEquals(drawn.getPixel(1, tag.getHeight() - 2), drawn.getPixel(icon.getLeft() + icon.getWidth() / 2, icon.getTop() + icon.getHeight() / 2));
        String picked = (String) tag.getTag();
        // The picked tag's count on 我的标签 reads on its tab by day and at night.
        double countByDay = pickAndReadCount(editor.get());
        assertEquals("+1", ((TextView) editor.get().findViewById(R.id.sylato_item_notice_type1)).getText().toString());
        assertTrue(countByDay + " " + countAtNight, countByDay >= 3 && countAtNight >= 3);
        BoxTests.tap(editor.get().findViewById(R.id.favoriteBottom));
        for (long end = System.currentTimeMillis() + 30000; !editor.get().isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.get().isFinishing());
        assertEquals(FavoriteActivity.RESULT_CODE_CHANGED, shadowOf(editor.get()).getResultCode());

        // Opened again, the editor lists the tag among the reader's own.
        FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertNotNull(waitForTag(again, R.id.favorite_ower_gridlayout, picked));
    }

    /** After the phone is turned, the editor, made again, still shows its hot tags. */
    @Test
    public void hotTagsShownAfterRecreate() throws Exception {
        AppServer.start();
        ActivityController<FavoriteActivity> editor = Robolectric.buildActivity(FavoriteActivity.class).setup();
        assertNotNull(waitForTag(editor.get(), R.id.favorite_other_gridlayout, ""));
        editor.recreate();
        assertNotNull(waitForTag(editor.get(), R.id.favorite_other_gridlayout, ""));
    }

    /** A tag typed in the editor (readable in its field) and added with + (beside it; the button spins meanwhile) joins the reader's own tags. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedTagIsAdded() throws Exception {
        AppServer.start();
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The box heads the 推荐标签 page: a finger on its tab turns to it.
        BoxTests.tap(TopicPostListTest.waitFor(page, "推荐标签"));
        BoxTests.frames(page.getWindow().getDecorView(), 10);
        EditText field = page.findViewById(R.id.favorite_edit);
        field.setText("老街骑行，江边露营");
        ImageView add = page.findViewById(R.id.favorite_diy_sumbit);
        BoxTests.settle();
        assertReadable(field, field);
        int[] f = new int[2], b = new int[2];
        field.getLocationInWindow(f);
        add.getLocationInWindow(b);
        assertTrue(b[0] >= f[0] + field.getWidth() && b[1] < f[1] + field.getHeight());
        // A finger on +: the click runs with the next turn of the looper, before the answer comes.
        float x = b[0] + add.getWidth() / 2f, y = b[1] + add.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        add.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        add.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.getDrawable() instanceof AnimationDrawable);
        assertNotNull(waitForTag(page, R.id.favorite_ower_gridlayout, "老街骑行"));
        assertNotNull(waitForTag(page, R.id.favorite_ower_gridlayout, "江边露营"));
        // Both went in: the box is emptied and no failure tip (以下标签添加失败：) slides in over the page.
        assertEquals("", field.getText().toString());
        View tip = page.findViewById(R.id.favoriteToast);
        BoxTests.frames(page.getWindow().getDecorView(), 10);
        Bitmap drawn = Bitmap.createBitmap(tip.getWidth(), tip.getHeight(), Bitmap.Config.ARGB_8888);
        tip.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(tip.getWidth() / 2, tip.getHeight() / 2));
        // At night, under the night mask, the + shown beside a typed tag stands out from the page left of it.
        ThemeManager.toggleBlackTheme(page);
        try {
            FavoriteActivity dark = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
            BoxTests.tap(TopicPostListTest.waitFor(dark, "推荐标签"));
            BoxTests.frames(dark.getWindow().getDecorView(), 10);
            ((EditText) dark.findViewById(R.id.favorite_edit)).setText("山谷徒步");
            BoxTests.settle();
            View plus = dark.findViewById(R.id.favorite_diy_sumbit);
            double seen = BoxTests.contrast(plus, -4, plus.getHeight() / 2, plus.getWidth() / 2, plus.getHeight() / 2 + 1);
            assertTrue(seen + "", seen >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
    }
}
