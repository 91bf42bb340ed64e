/*
 * Shows YesNoDialogFragment in a FragmentActivity, then checks its message, button labels and
 * layout. It renders the dialog to a bitmap to sample background colours, and checks that a yes
 * tap reaches the listener and removes the fragment. The night test switches the theme on before
 * showing the dialog and compares the pixels sampled under the message and under yes with each
 * text colour.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The yes/no dialog shows its message above its 确定 and 取消 buttons, side by side, and a
 * tap on yes closes it and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class YesNoDialogFragmentTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void yesClosesTheDialogAndReachesTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setMessageString("Delete it?");
        // Only onYesButtonClick is overridden, and the StringBuilder records the call because an
        // anonymous class can only change objects held by effectively final locals, not reassign
        // them.
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View v) {
                heard.append("yes");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        // show commits its fragment transaction asynchronously, so the looper is idled before
        // getView can return the laid-out view.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("Delete it?", ((TextView) root.findViewById(R.id.dialog_message)).getText().toString());
        TextView yes = root.findViewById(R.id.dialog_yes_button);
        TextView no = root.findViewById(R.id.dialog_no_button);
        assertEquals("确定", yes.getText().toString());
        assertEquals("取消", no.getText().toString());
        // Equal heights and equal tops mean the two buttons sit side by side in one row rather
        // than stacked.
        assertTrue(no.isShown() && no.getHeight() == yes.getHeight() && no.getTop() == yes.getTop());
        // The dark words stand on a light ground.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the root into an ARGB bitmap yields real pixels only in native graphics mode,
        // hence the annotation on the test.
        root.draw(new Canvas(drawn));
        // The sample is 4 px in from the top-right corner, away from the text. Only the green
        // channel is tested, so a light ground passes with green above 200 out of 255.
        assertTrue(Color.green(drawn.getPixel(root.getWidth() - 4, 4)) > 200);
        assertTrue(yes.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", heard.toString());
        // After the click the dialog must be gone: no longer added, and no fragment left under its
        // tag.
        assertFalse(dialog.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG));
    }

    /** The dialog at night, turned on as the settings' switch does: the message and 确定 read on their dark grounds. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void itsWordsReadAtNight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Night is switched on before show, so the dialog is created under the dark theme.
        ThemeManager.toggleBlackTheme(activity);
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setMessageString("确定要退出当前账号吗？");
        dialog.show(activity.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The pixels are captured while night is still on.
        root.draw(new Canvas(drawn));
        // The second toggle restores day for other tests; the contrast checks use the pixels
        // already captured.
        ThemeManager.toggleBlackTheme(activity);
        int message = ((TextView) root.findViewById(R.id.dialog_message)).getCurrentTextColor();
        int yes = ((TextView) root.findViewById(R.id.dialog_yes_button)).getCurrentTextColor();
        // Pixel (4, 4) near the top-left is taken as the message's ground and (4, height - 4) near
        // the bottom as yes's ground. Each must reach a contrast ratio of at least 4.5 against its
        // text colour.
        assertTrue(ColorUtils.calculateContrast(message, drawn.getPixel(4, 4)) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(yes, drawn.getPixel(4, root.getHeight() - 4)) >= 4.5);
    }
}
