/*
 * Fills a test MediaStore with three JPEGs in two buckets, then drives ShowImageActivity's grid,
 * folder list and check marks, plus PreviewActivity, under Robolectric. photo writes each file and
 * adds its row to MediaPickersTest.Media.IMAGES. That list is cleared and filled before
 * MediaPickersTest.Media is set up as the provider for MediaStore.AUTHORITY and before the picker
 * starts. Picks are kept in the static SelectedFiles, which is cleared first so that only this
 * test's pick is counted. The preview's answer reaches the picker only when the test hands it over
 * with receiveResult.
 */
package com.zalrito.imagescan;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.selectedimage.PreviewActivity;
import com.zalrito.SYLATO_Phone.selectedimage.MediaPickersTest;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The older standalone picker asks for a media scan, lists the MediaStore's folders and
 * images, picks in its grid and its preview, and hands the picks on when done.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyStandaloneImagePickerTest {

    /**
     * Writes an 8 by 8 JPEG named after the id and adds a row with its id, path, name and bucket.
     * Images with the same bucketId form one folder.
     */
    private static void photo(File dir, int id, String bucketId, String bucket) throws Exception {
        dir.mkdirs();
        File file = new File(dir, id + ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Map<String, Object> image = new HashMap<>();
        image.put(MediaStore.Images.Media._ID, id);
        image.put(MediaStore.Images.Media.DATA, file.getPath());
        image.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        image.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        MediaPickersTest.Media.IMAGES.add(image);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void foldersAndPicksOfTheMediaStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Rows left by earlier tests are removed, so the grid holds exactly these three.
        MediaPickersTest.Media.IMAGES.clear();
        photo(new File(app.getCacheDir(), "DCIM/Camera"), 9450, "b1", "Camera");
        photo(new File(app.getCacheDir(), "DCIM/Camera"), 9451, "b1", "Camera");
        photo(new File(app.getCacheDir(), "Pictures/Screenshots"), 9452, "b2", "Screenshots");
        // Registers MediaPickersTest.Media under the MediaStore authority for this test.
        Robolectric.setupContentProvider(MediaPickersTest.Media.class, MediaStore.AUTHORITY);
        // The external storage is reported as mounted, which the media scan request below targets.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SelectedFiles.getSelectedItems().clear();

        // The scan request is checked right after setup, so the picker makes it while it starts
        // up.
        ShowImageActivity picker = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(app, ShowImageActivity.class)).setup().get();
        // ShadowMediaScannerConnection records each path that is passed to a scan.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths()
                .contains(Environment.getExternalStorageDirectory().toString()));
        GridView grid = picker.findViewById(R.id.asiGrid);
        // Waits up to 30 s, idling the main looper every 50 ms, until the picker sets the grid's
        // adapter.
        for (long end = System.currentTimeMillis() + 30000; grid.getAdapter() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // All three rows appear before any folder is chosen.
        assertEquals(3, grid.getAdapter().getCount());

        // The folder list: every image, then each folder; the screenshots are one image.
        Button folderButton = picker.findViewById(R.id.asiFolderBtn);
        folderButton.performClick();
        ListView folders = picker.findViewById(R.id.asiFolderList);
        // waitFor, from TopicPostListTest, gives the view in the picker that shows "Screenshots".
        TextView screenshots = (TextView) waitFor(picker, "Screenshots");
        // getPositionForView turns the row view into its adapter position for performItemClick.
        int position = folders.getPositionForView(screenshots);
        folders.performItemClick(screenshots, position, position);
        assertEquals("Screenshots", folderButton.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        // Its check mark picks it; the preview drops it again and says so on its way back.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.preview).performClick();
        TextView count = picker.findViewById(R.id.asiPhotoCount);
        // The first number counts the picks: one after the check mark. The second stays at 9
        // throughout the test.
        assertEquals("1/9", count.getText().toString());
        // Its words (all but the highlighted count) read on the bar's grey.
        View bar = picker.findViewById(R.id.asiTopBar);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The pixel just left of the count, one row below the bar's top, is taken as the bar's
        // colour. calculateContrast must give a ratio of at least 3 against the count's text
        // colour.
        assertTrue(ColorUtils.calculateContrast(count.getCurrentTextColor(), drawn.getPixel(count.getLeft() - 1, 1)) >= 3);
        // Clicking the cell itself, rather than its check mark, opens PreviewActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();
        // The preview is idled before the choose button is clicked, so the work it posted while
        // starting has run.
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.image_show_choose).performClick();
        preview.onBackPressed();
        // The preview answers with 1123 and, under KEY_RETURN_SELECT, 0 picks.
        assertEquals(1123, shadowOf(preview).getResultCode());
        Intent back = shadowOf(preview).getResultIntent();
        assertEquals(0, back.getIntExtra("KEY_RETURN_SELECT", -1));
        // Robolectric only delivers the preview's result when the test passes it back like this;
        // the count then drops to "0/9".
        shadowOf(picker).receiveResult(opened, 1123, back);
        assertEquals("0/9", count.getText().toString());

        // Picked again and done: the picker answers 1000 and the pick joins the selection.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.preview).performClick();
        // Done sets the result 1000 and adds the picks to SelectedFiles.
        picker.findViewById(R.id.asiDoneBtn).performClick();
        assertEquals(1000, shadowOf(picker).getResultCode());
        // One item: the screenshot, the only image of the chosen folder.
        assertEquals(1, SelectedFiles.getSelectedItems().size());
        assertTrue(SelectedFiles.getSelectedItems().get(0).getFilePath().endsWith("Screenshots/9452.jpg"));
    }
}
