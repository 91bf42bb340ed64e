package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.selectedimage.MediaPickersTest;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.subscaleview.CropImageActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The settings screen's rows lead on: elder mode opens its screen, clean cache asks
 * first with ClearCacheController's dialog, the rating row opens the store. The privacy screen's switches keep the
 * personalised-recommendation mode and the location permission. The share accounts list
 * offers Evernote, which opens its sign-in screen when not bound, and Sina Weibo, which asks for its app. The avatar upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void elderAndCleanCacheRows() throws Exception {
        SettingMoreActivity activity = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.general_setting_content);
        // A row's value (长辈模式's 已关闭) reads by day, and on the screen opened at night.
        double day = shownValue(activity), night;
        ThemeManager.toggleBlackTheme(activity);
        try {
            night = shownValue(Robolectric.buildActivity(SettingMoreActivity.class).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(day + " " + night, Math.min(day, night) >= 3);

        clickRow(list, activity.getString(R.string.setting_elders_mode_pk));
        ShadowActivity.IntentForResult elder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EldersModeSettingsActivity.class.getName(), elder.intent.getComponent().getClassName());
        assertEquals(1024, elder.requestCode);

        clickRow(list, activity.getString(R.string.setting_more_clean_cache_pk));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG));

        // 给我们评分 opens the app's store page; 评论规则, a row of its own, the rules' page.
        clickRow(list, activity.getString(R.string.setting_comment_pk));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void privacySwitchesAreKept() throws Exception {
        PrivacySettingsActivity activity = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.general_setting_content);
        for (int i = 0; i < 1500 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean personalized = PersonalizeSettings.isPersonalizeMode(activity);
        boolean located = PermissionPrefs.getInstance(activity).isLocalTabPermitted();

        row(list, activity.getString(R.string.setting_more_personalize_mode_pk)).findViewById(R.id.setting_simple_item_btn).performClick();
        row(list, activity.getString(R.string.setting_privacy_location_permission_pk)).findViewById(R.id.setting_simple_item_btn).performClick();
        assertEquals(!personalized, PersonalizeSettings.isPersonalizeMode(activity));
        assertEquals(!located, PermissionPrefs.getInstance(activity).isLocalTabPermitted());
        // A switch reads on its row and shows its state before and after a finger's tap, and its 去系统设置 links read on
        // their rows, by day and on the screen opened at night.
        String personalize = activity.getString(R.string.setting_more_personalize_mode_pk), link = activity.getString(R.string.setting_privacy_permission_summary);
        double day = BoxTests.contrast((TextView) TopicPostListTest.waitFor(activity, link)), night, switchAtNight;
        double switchByDay = tappedSwitch(list, personalize);
        ThemeManager.toggleBlackTheme(activity);
        try {
            PrivacySettingsActivity dark = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
            night = BoxTests.contrast((TextView) TopicPostListTest.waitFor(dark, link));
            switchAtNight = tappedSwitch(dark.findViewById(R.id.general_setting_content), personalize);
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(day + " " + night + " " + switchByDay + " " + switchAtNight, Math.min(Math.min(day, night), Math.min(switchByDay, switchAtNight)) >= 3);
    }

    /** The list's shown row of the key. */
    private static View shownRow(ListView list, String key) throws InterruptedException {
        BoxTests.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof SettingItem && key.equals(((SettingItem) item).key)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no shown row " + key);
    }

    /** BoxTests.switchContrast of the shown row's switch, before and after a finger's tap. */
    private static double tappedSwitch(ListView list, String key) throws InterruptedException {
        int[] before = BoxTests.switchDrawn(shownRow(list, key).findViewById(R.id.setting_simple_item_btn));
        BoxTests.tap(shownRow(list, key).findViewById(R.id.setting_simple_item_btn));
        return BoxTests.switchContrast(before, BoxTests.switchDrawn(shownRow(list, key).findViewById(R.id.setting_simple_item_btn)));
    }

    private static double shownValue(SettingMoreActivity activity) throws InterruptedException {
        BoxTests.settle();
        return BoxTests.contrast((TextView) TopicPostListTest.find(activity.getWindow().getDecorView(), "已关闭"));
    }

    private static void clickRow(ListView list, String key) {
        row(list, key).findViewById(R.id.setting_item).performClick();
    }

    static View row(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof SettingItem && key.equals(((SettingItem) row).key)) {
                return rows.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void shareAccountsOfferedAndOpened() throws Exception {
        SettingShareManager activity = Robolectric.buildActivity(SettingShareManager.class).setup().get();
        tapBindButton(TopicPostListTest.waitFor(activity, activity.getString(R.string.evernote_title)));
        assertEquals(EverNoteShare.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Sina Weibo, of the social account list, signs in through the Weibo app, which isn't installed here
        View weibo = TopicPostListTest.waitFor(activity, "新浪微博");
        // Its bind button stands on the account's line, right of its name.
        View bind = TopicPostListTest.find(activity.getWindow().getDecorView(), "绑定");
        int[] name = new int[2];
        int[] button = new int[2];
        weibo.getLocationInWindow(name);
        bind.getLocationInWindow(button);
        assertTrue(button[0] > name[0] + weibo.getWidth() && button[1] < name[1] + weibo.getHeight() && name[1] < button[1] + bind.getHeight());
        tapBindButton(weibo);
        assertEquals(activity.getString(R.string.weibo_apk_install_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString());
    }

    /** A finger put on an account's bind button and slid off it before it lifts binds nothing. */
    @Test
    public void aBindSlidOffDoesNothing() throws Exception {
        SettingShareManager activity = Robolectric.buildActivity(SettingShareManager.class).setup().get();
        View bind = TopicPostListTest.waitFor(activity, "新浪微博");
        while (bind.findViewById(R.id.social_item_btn) == null) {
            bind = (View) bind.getParent();
        }
        bind = bind.findViewById(R.id.social_item_btn);
        int[] at = new int[2];
        bind.getLocationInWindow(at);
        float x = at[0] + bind.getWidth() / 2f, y = at[1] + bind.getHeight() / 2f, off = x - bind.getWidth();
        long now = SystemClock.uptimeMillis();
        View root = bind.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, off, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, off, y, 0));
        BoxTests.settle();
        assertNull(ShadowToast.getLatestToast());
    }

    private static void tapBindButton(View row) {
        while (row.findViewById(R.id.social_item_btn) == null) {
            row = (View) row.getParent();
        }
        View button = row.findViewById(R.id.social_item_btn);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * A picture tapped in the avatar picker opens the crop screen. Its back icon leaves it; it
     * shows the picture over the whole window with its confirm button, which crops the picture and
     * uploads it as the account's avatar, and the crop screen hands the new address back to the
     * picker, which closes. A small picture is scaled up and kept over the crop square wherever a finger drags it,
     * so the uploaded crop is that square of the picture.
     */
    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        AppServer.start();
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        MediaPickersTest.Media.IMAGES.clear();
        File picture = MediaPickersTest.photo(camera, 4, "face.jpg");
        ImageIO.write(new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        SelectHeadIconImageActivity picker = MediaPickersTest.openPicker(SelectHeadIconImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectHeadIconImageActivity.class));
        BoxTests.tap(((GridView) picker.findViewById(R.id.show_image_grid)).getChildAt(0));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("crop_source_image_path_key"));
        CropImageActivity left = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        left.findViewById(R.id.crop_back_iv).performClick();
        assertTrue(left.isFinishing());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        SylatoInfoModel reader = new SylatoInfoModel();
        reader.setUid("20001");
        SnsUserStore.switchAccount(reader, activity, null, 6);

        View window = activity.getWindow().getDecorView();
        View sure = activity.findViewById(R.id.crop_image_sure_tv);
        // The picture gets ready as the screen draws it; then 确定 shows.
        for (int i = 0; i < 600 && !sure.isShown(); i++) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Rect shown = new Rect();
        assertTrue(activity.findViewById(R.id.crop_imageview).getGlobalVisibleRect(shown));
        assertEquals(new Rect(0, 0, window.getWidth(), window.getHeight()), shown);
        assertTrue(sure.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
        View cropView = activity.findViewById(R.id.crop_imageview);
        BoxTests.swipe(cropView, -window.getWidth() / 2f, 0);
        for (int i = 0; i < 600 && cropView.isDirty(); i++) {
            BoxTests.frames(window, 1);
        }

        // 确定 starts the crop and its upload, and hides until they end.
        sure.performClick();
        assertEquals(View.GONE, sure.getVisibility());
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1100, shadowOf(activity).getResultCode());
        String icon = shadowOf(activity).getResultIntent().getStringExtra("crop_result_image_path_key");
        assertTrue(icon, icon.startsWith("http://res.zalrito.com/upload/"));
        assertEquals(icon, SnsUserStore.readSylatoInfo(activity).getIcon());
        BufferedImage square = ImageIO.read(FileStorage.getInstance().findFile("crop_image_temp_dir", "crop_image_temp_name.tmp", activity));
        assertEquals(square.getHeight(), square.getWidth());
        shadowOf(picker).receiveResult(crop, 1100, shadowOf(activity).getResultIntent());
        assertTrue(picker.isFinishing());
    }
}
