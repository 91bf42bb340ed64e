/*
 * Robolectric tests for saving a picture, both through the save prompt activity and through the
 * viewer's share and download buttons. Each test starts the test server and drives the UI with
 * clicks. It then polls the public Downloads directory until a file appears, because the file
 * shows up only after the click has returned. The second test compares bytes: the image loader's
 * disk-cached copy of the fallback address is the reference. The shared file, the saved file and
 * the content opened from the download notice must each equal it.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * In the picture-save prompt, a tap on "don't ask again" ticks its box, and "yes" saves the
 * raw picture into the downloads folder and closes the prompt; the viewer's 保存 saves the picture its page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSaveTest {

    @Test
    public void yesSavesTheRawPicture() throws Exception {
        AppServer.start();
        // The prompt reads its type and both picture addresses from extras; the raw address is the
        // one expected to be saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicDownloadTipActivity.class)
                .putExtra("TIP_TYPE_KEY", 0)
                .putExtra("pic_raw_url", "http://res.zalrito.com/pic/raw_9800.jpg")
                .putExtra("pic_small_url", "http://res.zalrito.com/pic/small_9800.jpg");
        ActivityController<PicDownloadTipActivity> page = Robolectric.buildActivity(PicDownloadTipActivity.class, intent).setup();
        TextView dontAsk = page.get().findViewById(R.id.update_dialog_check_text);
        // The check text is matched literally, so changing that string breaks this test.
        assertEquals("不再提示", dontAsk.getText().toString());
        PostDetailTest.click(dontAsk);
        ImageView box = page.get().findViewById(R.id.update_dialog_checkBox);
        // getCreatedFromResId tells which drawable resource the box image came from; after the tap
        // it must be dialog_true.
        assertEquals(R.drawable.dialog_true, shadowOf(box.getDrawable()).getCreatedFromResId());
        // performClick returns true only when a click listener ran, and the prompt must be
        // finishing afterwards.
        assertTrue(page.get().findViewById(R.id.update_dialog_updateyes).performClick());
        assertTrue(page.get().isFinishing());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Polls up to 300 rounds of 100 ms, about 30 seconds, idling the main looper each round.
        // list() returns null while the directory does not exist.
        for (int i = 0; i < 300 && (downloads.list() == null || downloads.list().length == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first listed entry must carry a .jpg name.
        assertTrue(downloads.list()[0].endsWith(".jpg"));
        // Ends the activity's lifecycle before the next test runs.
        page.destroy();
    }

    /** A viewer page whose first address gives no picture shows its fallback's; 保存 saves that picture and 分享 hands it on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewerSavesThePictureItShows() throws Exception {
        AppServer.start();
        ArrayList<PhotoScanBaseData> photos = new ArrayList<>();
        // The ad host answers the first address with its empty JSON, which is no picture.
        photos.add(new PhotoScanBaseData("http://ggs.zalrito.com/broken.jpg", "http://res.zalrito.com/img/p1.jpg"));
        PhotoScanModerateActivity viewer = Robolectric.buildActivity(PhotoScanModerateActivity.class,
                PhotoScanModerateActivity.createIntent(RuntimeEnvironment.getApplication(), photos, 0)).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        // Runs up to 300 settle rounds until the fallback picture is decoded into the image view.
        for (int i = 0; i < 300 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            BoxTests.settle();
        }
        // The loader's disk-cache file for the fallback URL is the byte-for-byte reference for
        // every later comparison.
        File shown = ImageLoader.getInstance().getDiskCache().get("http://res.zalrito.com/img/p1.jpg");
        // 分享 hands the shown picture on, here to 新浪微博, whose share page gets its file.
        LaunchPreferences.getInstance(viewer).setUserAgreed();
        BoxTests.tap(viewer.findViewById(R.id.photo_scan_share));
        // The share menu is a fragment found by its tag, and the share_sina entry is tapped inside
        // that fragment's view.
        BoxTests.tap(viewer.getSupportFragmentManager().findFragmentByTag("life_share_menu_fragment_tag").getView().findViewById(R.id.share_sina));
        // The started share activity gets a file path in its picPath extra, and that file's bytes
        // must match the cached picture.
        String handed = shadowOf(viewer).getNextStartedActivity().getStringExtra("picPath");
        assertArrayEquals(Files.readAllBytes(shown.toPath()), Files.readAllBytes(new File(handed).toPath()));
        // Tapping download starts the save that the polling below waits for.
        BoxTests.tap(viewer.findViewById(R.id.photo_scan_download));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (int i = 0; i < 300 && (downloads.list() == null || downloads.list().length == 0); i++) {
            BoxTests.settle();
        }
        // The first file listed must hold exactly the shown picture's bytes.
        assertArrayEquals(Files.readAllBytes(shown.toPath()), Files.readAllBytes(downloads.listFiles()[0].toPath()));
        // The download notice's 查看, tapped, opens the saved picture in a picture viewer.
        View action = null;
        // The notice's action view is searched for in the viewer's decor view, for up to 100
        // settle rounds, until it appears.
        for (int i = 0; i < 100 && (action = viewer.getWindow().getDecorView().findViewById(R.id.actionTx)) == null; i++) {
            BoxTests.settle();
        }
        BoxTests.tap(action);
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        // Action and MIME type are joined into one string, so a mismatch shows both in a single
        // message.
        assertEquals(Intent.ACTION_VIEW + " image/*", opened.getAction() + " " + opened.getType());
        // The opened URI is read back through the content resolver and must yield the same bytes.
        assertArrayEquals(Files.readAllBytes(shown.toPath()), viewer.getContentResolver().openInputStream(opened.getData()).readAllBytes());
    }
}
