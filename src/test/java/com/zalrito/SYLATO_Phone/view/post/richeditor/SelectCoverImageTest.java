package com.zalrito.SYLATO_Phone.view.post.richeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A picture picked as the cover opens the crop screen, which shows it over the whole window with its
 * confirm, and the crop confirmed there comes back to the editor as the cover. A wide picture covers the crop square
 * wherever a finger drags it, so the crop is that square of the picture; so is the crop of a picture left where the
 * page first places it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class SelectCoverImageTest {

    @Test
    public void aPickedPictureIsCroppedIntoTheCover() throws Exception {
        for (int[] picked : new int[][] {{1000, 500, 1}, {240, 180, 0}, {600, 800, 0}}) {
            File picture = File.createTempFile("cover", ".jpg");
            ImageIO.write(new BufferedImage(picked[0], picked[1], BufferedImage.TYPE_INT_RGB), "jpg", picture);
            SelectCoverImageActivity select = Robolectric.buildActivity(SelectCoverImageActivity.class).setup().get();
            // As a tap on the grid does in single-selection mode.
            select.onImageSelected(picture.getPath());
            Intent crop = shadowOf(select).getNextStartedActivity();
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

            CropImageActivity page = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
            View window = page.getWindow().getDecorView();
            View sure = page.findViewById(R.id.crop_image_sure_tv);
            // The picture gets ready as the screen draws it; then 确定 shows.
            for (int i = 0; i < 600 && !sure.isShown(); i++) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            Rect shown = new Rect();
            assertTrue(page.findViewById(R.id.crop_imageview).getGlobalVisibleRect(shown));
            assertEquals(new Rect(0, 0, window.getWidth(), window.getHeight()), shown);
            assertTrue(sure.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
            View cropView = page.findViewById(R.id.crop_imageview);
            if (picked[2] > 0) {
                BoxTests.swipe(cropView, window.getWidth() / 2f, 0);
            }
            for (int i = 0; i < 600 && cropView.isDirty(); i++) {
                BoxTests.frames(window, 1);
            }

            // 确定 does nothing until the picture is compressed, so it is tapped again while it shows.
            for (int i = 0; i < 600 && !page.isFinishing(); i++) {
                if (sure.isShown()) {
                    BoxTests.tap(sure);
                }
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            String cropped = shadowOf(page).getResultIntent().getStringExtra("crop_result_image_path_key");
            BufferedImage square = ImageIO.read(new File(cropped));
            assertEquals(square.getHeight(), square.getWidth());
            shadowOf(select).receiveResult(crop, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertEquals(1100, shadowOf(select).getResultCode());
            assertEquals(cropped, shadowOf(select).getResultIntent().getStringExtra("cover"));
            assertTrue(select.isFinishing());
        }
    }
}
