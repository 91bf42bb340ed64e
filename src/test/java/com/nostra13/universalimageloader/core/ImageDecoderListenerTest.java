/*
 * Checks that a decoder listener set in the display options sees the source image size, and that
 * the options it returns drive decoding. A 200x100 PNG is written to the cache directory and
 * loaded synchronously with a listener that forces inSampleSize to 4.
 */
package com.nostra13.universalimageloader.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The display options' ImageDecoderListener sets the options the bitmap is decoded with. */
@RunWith(RobolectricTestRunner.class)
public class ImageDecoderListenerTest {
    @Test
    public void listenerOptionsAreUsedToDecode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // A one-element array lets the lambda record the size it was given.
        final ImageSize[] seen = new ImageSize[1];
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageDecoderListener((BitmapFactory.Options decoding, ImageSize imageSize, ImageSize targetSize) -> {
                    seen[0] = imageSize;
                    // A sample size of 4 keeps one pixel in four along each axis, so 200x100
                    // decodes to 50x25, as asserted below.
                    decoding.inSampleSize = 4;
                    return decoding;
                })
                .build();

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath(), options);

        // The listener sees the full source size, not the sampled one.
        assertEquals(200, seen[0].getWidth());
        assertEquals(100, seen[0].getHeight());
        assertEquals(50, bitmap.getWidth());
        assertEquals(25, bitmap.getHeight());
    }
}
