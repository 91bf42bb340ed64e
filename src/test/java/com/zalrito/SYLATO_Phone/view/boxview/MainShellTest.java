package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.BitmapCache;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverTabFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalMessageCenterActivity;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabUpdateFlags;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's bottom tab bar, its local tab on a first start, and the main screen opened by a theme message. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void theBottomTabsShowTheirPages() throws Exception {
        BoxViewActivity box = open(new Intent());
        box.findViewById(R.id.discover_tab).findViewById(R.id.tab_item_clickv).performClick();
        settle();
        assertEquals(TabType.itemDiscover, tabs(box).getCurrentTab());
        assertTrue(shown(box, DiscoverTabFragment.class));

        View personal = box.findViewById(R.id.hotdaily_tab);
        assertEquals("我的", ((TextView) personal.findViewById(R.id.tab_item_text)).getText().toString());
        personal.findViewById(R.id.tab_item_clickv).performClick();
        settle();
        assertTrue(shown(box, PersonalCenterFragment.class));
        assertEquals("我的", ((Toolbar) box.findViewById(R.id.content_toolbar)).getTitle());
        assertFalse(shown(box, DiscoverTabFragment.class));
        LoginHubTest.namedBelow(box.findViewById(R.id.sns_login_sina_ic), "新浪微博");
        LoginHubTest.namedBelow(box.findViewById(R.id.sns_login_tel_ic), "手机号");
        // The community tab is no tab of this bar: its page opens from a theme message only.
        assertFalse(box.findViewById(R.id.topic_tab).isShown());
    }

    /** Once a skin with its own artwork for the discover tab is applied, the selected tab shows the selected artwork, not the normal one. */
    @Test
    public void aSkinsSelectedDiscoverArtworkShowsOnTheSelectedTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BoxViewActivity box = open(new Intent());
        Bitmap normal = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap selected = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapCache.getInstance().putBitmap("http://res.zalrito.com/skin/discover.png", normal);
        BitmapCache.getInstance().putBitmap("http://res.zalrito.com/skin/discover_selected.png", selected);
        // What applying the skin stores, and the event it then posts.
        SharedPrefsCache.getPreferences(app, "theme").edit().putInt("theme_state", 2)
                .putString("discover_path", "http://res.zalrito.com/skin/discover.png")
                .putString("discover_selected_path", "http://res.zalrito.com/skin/discover_selected.png").commit();
        try {
            EventBus.getDefault().post(new ThemeLabel(2, 0, "s1", "k1"));
            settle();
            View discover = box.findViewById(R.id.discover_tab);
            BoxTests.tap(box.findViewById(R.id.boxview_tab).findViewById(R.id.tab_item_clickv));
            BoxTests.tap(discover.findViewById(R.id.tab_item_clickv));
            assertSame(selected, ((BitmapDrawable) ((ImageView) discover.findViewById(R.id.tab_item_iv)).getDrawable()).getBitmap());
        } finally {
            SharedPrefsCache.getPreferences(app, "theme").edit().clear().commit();
            com.zalrito.SYLATO_Phone.image.ThemeManager.getInstance(app).rebuildAll();
        }
    }

    /** A tap on a top tab of the home shows that tab's page; the car tab's strip reads on its picture, the strips and the bottom bar at night too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopTabOfTheHomeShowsItsPage() throws Exception {
        LaunchPreferences.getInstance(RuntimeEnvironment.getApplication()).setMerelyBrowsing(false);
        AppServer.start();
        // The app style, as the start fetches it, names the car tab.
        new AppStyleTask(RuntimeEnvironment.getApplication()).execute();
        for (long end = System.currentTimeMillis() + 30000; AppStyleHelper.getChannel(RuntimeEnvironment.getApplication()).getPk() == null && System.currentTimeMillis() < end; settle()) {
        }
        BoxViewActivity box = open(new Intent());
        box.findViewById(R.id.boxview_tab).findViewById(R.id.tab_item_clickv).performClick();
        ViewPager pages = box.findViewById(R.id.channel_integration_view_pager);
        assertEquals(1, pages.getCurrentItem());
        for (long end = System.currentTimeMillis() + 30000; find(box.findViewById(R.id.news_sliding_tab), "热点") == null && System.currentTimeMillis() < end; settle()) {
        }
        clickable(find(box.findViewById(R.id.news_sliding_tab), "热点")).performClick();
        settle();
        assertEquals(0, pages.getCurrentItem());
        double[] byDay = chosen(box, "热点", "体育"), atNight;
        // The car tab, brought from under the bar's button by a finger, stands the strip on its top picture: its white name
        // and the other tabs' grey ones read there.
        View strip = box.findViewById(R.id.news_sliding_tab);
        BoxTests.swipe(strip, -100, 0);
        BoxTests.frames(box.getWindow().getDecorView(), 20);
        BoxTests.tap(find(strip, "汽车"));
        BoxTests.frames(box.getWindow().getDecorView(), 20);
        assertEquals(4, pages.getCurrentItem());
        assertTrue(BoxTests.contrast((TextView) find(strip, "汽车")) >= 3 && BoxTests.contrast((TextView) find(strip, "体育")) >= 3);
        // There the chosen 汽车 is told from the others by its line on the picture, by day and at night.
        double[] carByDay = chosen(box, "汽车", "体育"), carAtNight;
        // At night (mask included) the car strip's other tabs, on 体育 the strip's other tabs, and the bottom bar's labels read too.
        ThemeManager.toggleBlackTheme(box);
        try {
            BoxTests.frames(box.getWindow().getDecorView(), 20);
            assertTrue(BoxTests.contrast((TextView) find(strip, "体育")) >= 3);
            carAtNight = chosen(box, "汽车", "体育");
            assertTrue(java.util.Arrays.toString(carByDay) + java.util.Arrays.toString(carAtNight), carByDay[0] >= 3 && carAtNight[0] >= 3);
            BoxTests.tap(find(strip, "体育"));
            BoxTests.frames(box.getWindow().getDecorView(), 20);
            assertTrue(BoxTests.contrast((TextView) find(strip, "科技")) >= 3);
            // The chosen tab's line reads on the strip by day and at night; at night its words stand 3:1 from the others'.
            atNight = chosen(box, "体育", "科技");
            assertTrue(java.util.Arrays.toString(byDay) + java.util.Arrays.toString(atNight), byDay[0] >= 3 && atNight[0] >= 3 && atNight[1] >= 3);
            TextView chosen = box.findViewById(R.id.boxview_tab).findViewById(R.id.tab_item_text);
            TextView other = box.findViewById(R.id.video_tab).findViewById(R.id.tab_item_text);
            assertTrue(BoxTests.contrast(chosen) >= 3 && BoxTests.contrast(other) >= 3);
            // The chosen tab's label is told from the others by its hue.
            float[] hsvChosen = new float[3], hsvOther = new float[3];
            Color.colorToHSV(chosen.getCurrentTextColor(), hsvChosen);
            Color.colorToHSV(other.getCurrentTextColor(), hsvOther);
            assertTrue(hsvChosen[1] - hsvOther[1] > 0.5);
        } finally {
            ThemeManager.toggleBlackTheme(box);
        }
    }

    /** The contrast of the chosen tab's line on the home strip, and of its words with the other tab's (each read on the strip). */
    private static double[] chosen(BoxViewActivity box, String chosen, String other) throws InterruptedException {
        BoxTests.frames(box.getWindow().getDecorView(), 20);
        View tab = find(box.findViewById(R.id.news_sliding_tab), chosen), tabs = (View) tab.getParent();
        return new double[]{BoxTests.contrast(tabs, tab.getLeft(), tabs.getHeight() - 6, tab.getRight(), tabs.getHeight()),
                BoxTests.contrast((TextView) tab) / BoxTests.contrast((TextView) find(tabs, other))};
    }

    /** A first start: the home tab saved the app style it fetched before the screen resumed; the local tab still gets the style's channel. */
    @Test
    public void theLocalTabListsItsChannelOnAFirstStart() throws Exception {
        AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher's part on a clean install the reader agreed to: the home tab fetches the style.
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        CarTabUpdateFlags.initForceUpdateFlags();
        ActivityController<BoxViewActivity> controller = Robolectric.buildActivity(BoxViewActivity.class).create().start();
        for (long end = System.currentTimeMillis() + 30000; FileStorage.getInstance().findFile(StoragePaths.APP_STYLE_DIR, "app_style.txt", app) == null
                && System.currentTimeMillis() < end; settle()) {
        }
        BoxViewActivity box = controller.resume().visible().get();
        for (long end = System.currentTimeMillis() + 30000; !AppStyleHelper.hasChannelConfigured(app) && System.currentTimeMillis() < end; settle()) {
        }
        new CityInfoStore(app).saveCity(CityInfoStore.CityType.isGlobal, "北京", "北京", "北京");
        box.findViewById(R.id.local_tab).findViewById(R.id.tab_item_clickv).performClick();
        settle();
        // The location prompt the tab asks first: allowed.
        box.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG).getView().findViewById(R.id.dialog_yes_button).performClick();
        assertNotNull(waitFor(box, "北京：地铁新线本周末开通"));
    }

    /** A theme message selects the community page (tab index 2), which the bar itself has no item for. */
    @Test
    public void aThemeMessageOpensTheMessageCenter() throws Exception {
        BoxViewActivity box = open(new Intent().putExtra("isThemeMessage", true));
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(PersonalMessageCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The shake the home tab offers opens its page on a shake once its prompt is shown. */
    @Test
    public void aShakeOpensTheOfferedPage() throws Exception {
        BoxViewActivity box = open(new Intent());
        box.findViewById(R.id.boxview_tab).findViewById(R.id.tab_item_clickv).performClick();
        settle();
        ShadowSensorManager sensors = shadowOf((SensorManager) box.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeInfoModel offer = new Gson().fromJson("{\"pk\":\"s1\",\"type\":\"web\",\"start_time\":\"0\",\"end_time\":\"4000000000\","
                + "\"web\":{\"url\":\"http://iphone.zalrito.com/sylato/article.html?pk=a002\"}}", ShakeInfoModel.class);
        ShakeController shake = new ShakeController(box);
        shake.setShakeInfoList(new ArrayList<>(Collections.singletonList(offer)));
        shake.selectShakeInfo(tabs(box), true);
        settle();
        assertNotNull(find(box.getWindow().getDecorView(), box.getString(R.string.shake_default_text)));
        while (shadowOf(box).getNextStartedActivity() != null) {
        }
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 0}).build());
        }
        assertNotNull(shadowOf(box).getNextStartedActivity());
        shake.stopShake();
    }

    private static BoxViewActivity open(Intent extras) throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class).putExtras(extras);
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, intent).setup().get();
        settle();
        return box;
    }

    private static TabFragment tabs(BoxViewActivity box) {
        return (TabFragment) box.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
    }

    private static boolean shown(BoxViewActivity box, Class<? extends Fragment> type) {
        for (Fragment f : tabs(box).getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
