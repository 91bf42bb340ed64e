package com.zalrito.SYLATO_Phone.elder.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The elder personal tab's login, and the elder "more settings" list: the night-mode
 * switch turns night mode on, the elder mode row opens its screen, "about" opens the next level.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderSettingsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreSettingsRowsAct() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingsListActivity.class)
                .putExtra("s_settings_item_id_key", "idOfMoreSettings");
        SettingsListActivity activity = Robolectric.buildActivity(SettingsListActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.content_list);
        for (int i = 0; i < 1500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(PersonalizeSettings.isNightMode(activity));
        // A row's value (长辈模式's 已关闭), and a page's back arrow on its bar in elder mode, read by day, and at night on
        // the pages opened once night is on.
        BoxTests.frames(activity.getWindow().getDecorView(), 2);
        double day = Math.min(BoxTests.contrast((TextView) TopicPostListTest.find(list, "已关闭")), elderBackArrow(start));
        // By day the account manager's list draws its ground under its rows, around the log-off tip.
        SettingsListActivity account = Robolectric.buildActivity(SettingsListActivity.class, new Intent(start)
                .putExtra("s_settings_item_id_key", activity.getString(R.string.setting_more_account_manager_pk))).setup().get();
        LoginHubTest.groundDrawn(account);

        // The night-mode switch reads on its row and shows its state before and after a finger's tap, which turns night on,
        // and on the list opened at night, where a tap turns it off.
        int[] off = BoxTests.switchDrawn(nightSwitch(list));
        BoxTests.tap(nightSwitch(list));
        double switchByDay = BoxTests.switchContrast(off, BoxTests.switchDrawn(nightSwitch(list)));
        assertTrue(PersonalizeSettings.isNightMode(activity));
        double arrowAtNight = elderBackArrow(start);
        SettingsListActivity dark = Robolectric.buildActivity(SettingsListActivity.class, start).setup().get();
        TextView value = (TextView) TopicPostListTest.waitFor(dark, "已关闭");
        BoxTests.frames(dark.getWindow().getDecorView(), 2);
        double night = Math.min(BoxTests.contrast(value), arrowAtNight);
        int[] on = BoxTests.switchDrawn(nightSwitch(dark.findViewById(R.id.content_list)));
        BoxTests.tap(nightSwitch(dark.findViewById(R.id.content_list)));
        double switchAtNight = BoxTests.switchContrast(on, BoxTests.switchDrawn(nightSwitch(dark.findViewById(R.id.content_list))));
        assertTrue(day + " " + night + " " + switchByDay + " " + switchAtNight, Math.min(Math.min(day, night), Math.min(switchByDay, switchAtNight)) >= 3);

        row(list, activity.getString(R.string.setting_elders_mode_title)).performClick();
        ShadowActivity.IntentForResult elder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EldersModeSettingsActivity.class.getName(), elder.intent.getComponent().getClassName());
        assertEquals(1024, elder.requestCode);

        row(list, activity.getString(R.string.setting_about_app_title, "8.8.2")).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsListActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(activity.getString(R.string.setting_about_app_pk), about.getStringExtra("s_settings_item_id_key"));
        // The more settings show no log-off tip; the account manager's stands under its list.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_tip_text_view).getVisibility());
        assertTrue(account.findViewById(R.id.bottom_tip_text_view).getTop() >= account.findViewById(R.id.content_list).getBottom());
    }

    /** With elder mode on, the 我的 tab is the elder personal page; signed out, its phone icon opens the login page. */
    @Test
    public void elderPersonalTabOffersThePhoneLogin() throws Exception {
        AppServer.start();
        ElderModeManager.getInstance().setEnabled(true);
        try {
            BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class).setup().get();
            BoxTests.settle();
            box.findViewById(R.id.hotdaily_tab).findViewById(R.id.tab_item_clickv).performClick();
            BoxTests.settle();
            Fragment personal = box.getSupportFragmentManager().findFragmentByTag("TAG_ELDERS_PERSONAL");
            RecyclerView list = personal.getView().findViewById(R.id.content_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // A row shows its icon before its title, on one line.
            View favourites = row(list, "我的收藏");
            View icon = favourites.findViewById(R.id.personal_settings_item_icon_iv);
            View title = favourites.findViewById(R.id.personal_settings_item_title_tv);
            assertTrue(icon.getRight() <= title.getLeft() && icon.getTop() < title.getBottom() && title.getTop() < icon.getBottom());
            list.findViewById(R.id.personal_login_tel_ic).performClick();
            ShadowActivity.IntentForResult login = shadowOf(box).getNextStartedActivityForResult();
            assertEquals(SnsLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        } finally {
            ElderModeManager.getInstance().setEnabled(false);
        }
    }

    /** The shown switch of the list's night-mode row. */
    private static SwitchCompat nightSwitch(View list) {
        return ((View) TopicPostListTest.find(list, list.getContext().getString(R.string.setting_more_night_mode_title)).getParent())
                .findViewById(R.id.personal_settings_item_switch);
    }

    /** The contrast in the back button's box, its arrow on the bar, of the page opened in elder mode. */
    private static double elderBackArrow(Intent start) {
        ElderModeManager.getInstance().setEnabled(true);
        try {
            View back = Robolectric.buildActivity(SettingsListActivity.class, start).setup().get().findViewById(R.id.toolbar_back_btn);
            return BoxTests.contrast(back, 0, 0, back.getWidth(), back.getHeight());
        } finally {
            ElderModeManager.getInstance().setEnabled(false);
        }
    }

    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.personal_settings_item_title_tv);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
