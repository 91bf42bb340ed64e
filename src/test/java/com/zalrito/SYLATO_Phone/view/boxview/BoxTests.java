package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the box part's screen tests share (texts are found with TopicPostListTest.find/waitFor):
 * letting the main looper and the app's background tasks run, the view a tap on a text goes to,
 * and a tap on a view through its window (for lists whose clicks come from their touch listeners).
 */
public final class BoxTests {

    private BoxTests() {
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The nearest view from the given one up that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger down and up on the middle of the view, dispatched from its window's root. */
    public static void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A finger put on the middle of the view, moved by (dx, dy) in ten steps and lifted, dispatched from its window's root. */
    public static void swipe(View view, float dx, float dy) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f - dx / 2;
        float y = at[1] + view.getHeight() / 2f - dy / 2;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** The frames a host draws for a while (a pager's page turn scrolls as it is drawn), 50 ms each. */
    public static void frames(View window, int count) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The contrast of the lightest and darkest points of the words' box (their pictures left out) as their window draws it, a night mask too. */
    public static double contrast(TextView words) {
        return contrast(words, words.getTotalPaddingLeft(), words.getTotalPaddingTop(), words.getWidth() - words.getTotalPaddingRight(),
                words.getHeight() - words.getTotalPaddingBottom());
    }

    /** The contrast of the lightest and darkest pixels the window draws in the view's box from (left, top) to (right, bottom). */
    public static double contrast(View view, int left, int top, int right, int bottom) {
        View window = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int light = Color.BLACK, dark = Color.WHITE;
        for (int x = at[0] + left; x < at[0] + right; x++) {
            for (int y = at[1] + top; y < at[1] + bottom; y++) {
                int seen = drawn.getPixel(x, y);
                light = Color.luminance(seen) > Color.luminance(light) ? seen : light;
                dark = Color.luminance(seen) < Color.luminance(dark) ? seen : dark;
            }
        }
        return ColorUtils.calculateContrast(light, dark);
    }

    /** A switch as its window draws it: the ground at its corner, its track beside its thumb, and its thumb's middle. */
    public static int[] switchDrawn(SwitchCompat button) {
        View window = button.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        Rect bar = button.getTrackDrawable().getBounds(), knob = button.getThumbDrawable().getBounds();
        return new int[]{drawn.getPixel(at[0] + Math.min(bar.left, knob.left), at[1] + Math.min(bar.top, knob.top)),
                drawn.getPixel(at[0] + (knob.centerX() < bar.centerX() ? knob.right + 2 : knob.left - 3), at[1] + bar.centerY()),
                drawn.getPixel(at[0] + knob.centerX(), at[1] + knob.centerY())};
    }

    /**
     * The lesser over a switch's two states (as switchDrawn gives them) of the greater contrast of its track or its thumb with
     * the ground; 0 when its tracks are not told apart (3:1, or one grey and one coloured that reads 3:1).
     */
    public static double switchContrast(int[] one, int[] other) {
        float[] hsv = new float[3], otherHsv = new float[3];
        Color.colorToHSV(one[1], hsv);
        Color.colorToHSV(other[1], otherHsv);
        int[] coloured = hsv[1] > otherHsv[1] ? one : other;
        boolean apart = ColorUtils.calculateContrast(one[1], other[1]) >= 3
                || Math.abs(hsv[1] - otherHsv[1]) > 0.3 && ColorUtils.calculateContrast(coloured[1], coloured[0]) >= 3;
        return apart ? Math.min(Math.max(ColorUtils.calculateContrast(one[1], one[0]), ColorUtils.calculateContrast(one[2], one[0])),
                Math.max(ColorUtils.calculateContrast(other[1], other[0]), ColorUtils.calculateContrast(other[2], other[0]))) : 0;
    }

    /** The titles of the articles in the screen's channel article list (content_lv), once it has some. */
    public static List<String> articleTitles(Activity screen) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30000; titles.isEmpty() && System.currentTimeMillis() < end; settle()) {
            ListView list = screen.findViewById(R.id.content_lv);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof ArticleModel) {
                    titles.add(((ArticleModel) list.getAdapter().getItem(i)).getTitle());
                }
            }
        }
        return titles;
    }
}
