package com.zalrito.SYLATO_Phone.view.post.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 117: a picture picked as the cover opens the crop screen, and its crop comes back to the editor as the cover
 * (the crop itself is subsampling-scale-image-view's, which can't load tiles here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class SelectCoverImageTest {

    @Test
    public void aPickedPictureIsCroppedIntoTheCover() throws Exception {
        File picture = File.createTempFile("cover", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        SelectCoverImageActivity select = Robolectric.buildActivity(SelectCoverImageActivity.class).setup().get();
        // As a tap on the grid does in single-selection mode.
        select.onImageSelected(picture.getPath());
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        shadowOf(select).receiveResult(crop, 1100, new Intent().putExtra("crop_result_image_path_key", picture.getPath() + ".crop"));
        assertEquals(1100, shadowOf(select).getResultCode());
        assertEquals(picture.getPath() + ".crop", shadowOf(select).getResultIntent().getStringExtra("cover"));
        assertTrue(select.isFinishing());
    }
}
