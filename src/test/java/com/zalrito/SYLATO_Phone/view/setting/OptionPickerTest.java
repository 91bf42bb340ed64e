package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterTest;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The option picker lists the add-order choices and the one picked, tapped on its name,
 * decides where a newly added channel goes; the font picked there, from the settings the personal
 * center's row opens, is named on the settings' font row.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionPickerTest {

    @Test
    public void pickingAddToFrontPutsNewChannelsFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingOptionsActivity.class)
                .putExtra("options", "added_order");
        SettingOptionsActivity activity = Robolectric.buildActivity(SettingOptionsActivity.class, intent).setup().get();
        assertEquals(2, AppSettings2.getInstance(activity).getNewChannelPosition());

        ListView list = activity.findViewById(R.id.general_setting_content);
        // Row 0 is the section's header; row 1 is "add to the front", tapped on its name.
        View first = list.getAdapter().getView(1, null, list);
        PostDetailTest.click(first.findViewById(R.id.setting_list_child_item_name));
        assertEquals(1, AppSettings2.getInstance(activity).getNewChannelPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFontPickedIsNamedOnTheSettingsRow() throws Exception {
        Activity center = PersonalCenterTest.openPersonalCenter();
        ListView menu = center.findViewById(R.id.personal_center_content);
        View more = null;
        for (int i = 0; more == null && i < menu.getCount(); i++) {
            menu.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            more = TopicPostListTest.find(center.getWindow().getDecorView(), "更多设置");
        }
        PostDetailTest.click(more);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(SettingMoreActivity.class.getName(), opened.getComponent().getClassName());

        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class, opened).setup().get();
        ListView list = settings.findViewById(R.id.general_setting_content);
        String font = settings.getString(R.string.setting_new_font_key);
        PostDetailTest.click(SettingsMoreTest.row(list, font).findViewById(R.id.setting_list_item_name));
        Intent fonts = shadowOf(settings).getNextStartedActivity();
        SettingOptionsActivity picker = Robolectric.buildActivity(SettingOptionsActivity.class, fonts).setup().get();
        // Each font row shows a sample in its font above the font's name.
        assertNotNull(TopicPostListTest.waitFor(picker, picker.getString(R.string.setting_font_preview)));
        // A font to download says so in white on a grey dark enough to read it.
        TextView download = (TextView) TopicPostListTest.waitFor(picker, picker.getString(R.string.font_down_text));
        View ground = ((View) download.getParent()).findViewById(R.id.setting_list_child_item_bottom_color);
        assertTrue(ColorUtils.calculateContrast(download.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor()) >= 4.5);
        // That font is named by its picture, which reads on its row by day and at night under the night mask.
        double byDay = fontPicture(picker), atNight;
        ThemeManager.toggleBlackTheme(picker);
        try {
            atNight = fontPicture(Robolectric.buildActivity(SettingOptionsActivity.class, fonts).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(picker);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        PostDetailTest.click(TopicPostListTest.waitFor(picker, "衬线"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView summary = SettingsMoreTest.row(list, font).findViewById(R.id.setting_list_item_summary);
        assertEquals("衬线字体", summary.getText().toString());
    }

    private static double fontPicture(Activity picker) throws Exception {
        View row = TopicPostListTest.waitFor(picker, picker.getString(R.string.font_down_text));
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return PersonalCenterTest.iconContrast(row.findViewById(R.id.setting_list_child_item_image));
    }
}
