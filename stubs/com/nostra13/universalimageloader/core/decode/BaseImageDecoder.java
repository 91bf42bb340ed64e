/*
 * Decodes one image: it reads the bounds, rewinds or reopens the stream, decodes with prepared
 * options, then scales, flips and rotates the bitmap. It follows Universal Image Loader's decoder
 * except in prepareDecodingOptions. There the sample size is first written into the display
 * options' own BitmapFactory.Options. The ImageDecoderListener from the decoding info is then
 * called and may hand back a different options object. If it returns null, the sampled options are
 * used as they are.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's modified copy of Universal Image Loader 1.9.5's BaseImageDecoder (the served release
 * knows no ImageDecoderListener): reads the image's size, works out the sample size from the
 * image scale type, lets the display options' ImageDecoderListener change the decoding options,
 * decodes, then scales and turns the bitmap as the scale type and EXIF data ask. Shadows the
 * served class, which the served loader creates as its default decoder.
 */
public class BaseImageDecoder implements ImageDecoder {
    protected final boolean loggingEnabled;

    public BaseImageDecoder(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        InputStream imageStream = getImageStream(decodingInfo);
        if (imageStream == null) {
            L.e("No stream for image [%s]", decodingInfo.getImageKey());
            return null;
        }
        Bitmap bitmap;
        int rotation = 0;
        boolean flipHorizontal = false;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (imageStream.markSupported()) {
                imageStream.mark(Integer.MAX_VALUE);
            }
            BitmapFactory.decodeStream(imageStream, null, bounds);
            String uri = decodingInfo.getImageUri();
            if (decodingInfo.shouldConsiderExifParams() && "image/jpeg".equalsIgnoreCase(bounds.outMimeType)
                    && ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.FILE) {
                int orientation = new ExifInterface(ImageDownloader.Scheme.FILE.crop(uri))
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                flipHorizontal = orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                        || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
                rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_TRANSPOSE ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_TRANSVERSE ? 270 : 0;
            }
            ImageSize imageSize = new ImageSize(bounds.outWidth, bounds.outHeight, rotation);
            imageStream = resetStream(imageStream, decodingInfo);
            bitmap = BitmapFactory.decodeStream(imageStream, null, prepareDecodingOptions(imageSize, decodingInfo));
        } finally {
            IoUtils.closeSilently(imageStream);
        }
        if (bitmap == null) {
            L.e("Image can't be decoded [%s]", decodingInfo.getImageKey());
            return null;
        }
        return considerExactScaleAndOrientation(bitmap, decodingInfo, rotation, flipHorizontal);
    }

    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        return decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(), decodingInfo.getExtraForDownloader());
    }

    protected InputStream resetStream(InputStream imageStream, ImageDecodingInfo decodingInfo) throws IOException {
        if (imageStream.markSupported()) {
            try {
                imageStream.reset();
                return imageStream;
            } catch (IOException ignored) {
                // read past the mark: open the image again
            }
        }
        IoUtils.closeSilently(imageStream);
        return getImageStream(decodingInfo);
    }

    /**
     * The sample size the scale type asks for, then whatever the display options'
     * ImageDecoderListener makes of the options, given the image's size and the target size.
     */
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo) {
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        int scale;
        if (scaleType == ImageScaleType.NONE) {
            scale = 1;
        } else if (scaleType == ImageScaleType.NONE_SAFE) {
            scale = ImageSizeUtils.computeMinImageSampleSize(imageSize);
        } else {
            scale = ImageSizeUtils.computeImageSampleSize(imageSize, decodingInfo.getTargetSize(), decodingInfo.getViewScaleType(),
                    scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2);
        }
        if (scale > 1 && loggingEnabled) {
            L.d("Subsample original image (%1$s) to %2$s (scale = %3$d) [%4$s]", imageSize, imageSize.scaleDown(scale), scale, decodingInfo.getImageKey());
        }
        BitmapFactory.Options options = decodingInfo.getDecodingOptions();
        options.inSampleSize = scale;
        ImageDecoderListener listener = decodingInfo.getImageDecoderListener();
        if (listener != null) {
            // Example: if the scale type gave scale 4, the listener receives those options with
            // inSampleSize 4, along with the full image size and the target size. Whatever object
            // it returns, not the shared one, goes to BitmapFactory.decodeStream in decode.
            BitmapFactory.Options prepared = listener.onPrepareDecodingOptions(options, imageSize, decodingInfo.getTargetSize());
            if (prepared != null) {
                options = prepared;
            }
        }
        return options;
    }

    protected Bitmap considerExactScaleAndOrientation(Bitmap bitmap, ImageDecodingInfo decodingInfo, int rotation, boolean flipHorizontal) {
        Matrix matrix = new Matrix();
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        if (scaleType == ImageScaleType.EXACTLY || scaleType == ImageScaleType.EXACTLY_STRETCHED) {
            ImageSize source = new ImageSize(bitmap.getWidth(), bitmap.getHeight(), rotation);
            float scale = ImageSizeUtils.computeImageScale(source, decodingInfo.getTargetSize(), decodingInfo.getViewScaleType(),
                    scaleType == ImageScaleType.EXACTLY_STRETCHED);
            if (Float.compare(scale, 1f) != 0) {
                matrix.setScale(scale, scale);
            }
        }
        if (flipHorizontal) {
            matrix.postScale(-1, 1);
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
