/*
 * Static helpers that show a local image in an ImageView through the Universal Image Loader
 * singleton, rotating the decoded bitmap by a given number of degrees. Both build options on
 * ImageOptionsFactory's default builder, use a fallback resource for empty or failed loads, and
 * decode as RGB_565. displayRotatedResized also picks a power-of-two decode sample size from an
 * expected width and height. The singleton must be initialised elsewhere before either method is
 * called.
 */
package com.zalrito.SYLATO_Phone.selectedimage.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageDisplayUtil {
    /**
     * The instance is fetched once when the class loads. getInstance returns the shared loader, so
     * its configuration comes from wherever the app initialises it.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    public static void displayRotated(final String url, ImageView imageView, int defaultImgId, final int rotation) {
        // Options are rebuilt on every call because the rotation captured by the preprocessor
        // differs per image.
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(defaultImgId)
                .showImageOnFail(defaultImgId)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // A zero rotation returns the bitmap unchanged with no copy. Otherwise a
                        // rotated copy is made, and 90 degrees turns 400x300 into 300x400.
                        if (rotation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(rotation);
                            // A preprocessor runs before the bitmap enters the memory cache, so
                            // the cached copy is already rotated.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        }
                        return bmp;
                    }
                })
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(url, imageView, options);
    }

    public static void displayRotatedResized(final String url, ImageView imageView, int defaultImgId, final int rotation,int expectWidth,int expectHeight) {
        final int maxWidth = expectWidth;
        final int maxHeight = expectHeight;
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(defaultImgId)
                .showImageOnFail(defaultImgId)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        if (rotation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(rotation);
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        }
                        return bmp;
                    }
                })
                .imageDecoderListener(new ImageDecoderListener() {
                    @Override
                    public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options decodingOptions,
                                                                          ImageSize imageSize,
                                                                          ImageSize imageViewSize) {
                        int sampleSize = 1;
                        // If either expected dimension is 0 or less, the sample size stays 1 and
                        // the image decodes at full size.
                        if (maxWidth > 0 && maxHeight > 0) {
                            // Both dimensions must stay at or above the target. For example,
                            // 3000x2000 with 1000x1000 stops at sample size 2, giving 1500x1000,
                            // because 750 is below 1000.
                            while (imageSize.getWidth() / (sampleSize * 2) >= maxWidth
                                    && imageSize.getHeight() / (sampleSize * 2) >= maxHeight) {
                                sampleSize *= 2;
                            }
                        }

                        // The sample size is the largest power of 2 that keeps both dimensions at
                        // or above the expected size. For example, 4000x3000 with an expected
                        // 1000x750 decodes at 1000x750.
                        decodingOptions.inSampleSize = sampleSize;
                        return decodingOptions;
                    }
                })
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(url, imageView, options);

    }
}
