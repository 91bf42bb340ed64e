/*
 * Holds what one image's decode needs, taken from its DisplayImageOptions, with a private copy of
 * the BitmapFactory.Options, read back through getters.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The app's modified copy of Universal Image Loader 1.9.5's ImageDecodingInfo (the served release
 * does not carry an ImageDecoderListener): what BaseImageDecoder needs to decode one image, taken
 * from its DisplayImageOptions. Shadows the served class.
 */
public class ImageDecodingInfo {
    private final String imageKey;
    private final String imageUri;
    private final String originalImageUri;
    private final ImageSize targetSize;
    private final ImageScaleType imageScaleType;
    private final ViewScaleType viewScaleType;
    private final ImageDownloader downloader;
    private final Object extraForDownloader;
    private final boolean considerExifParams;
    private final BitmapFactory.Options decodingOptions;
    private final ImageDecoderListener imageDecoderListener;

    public ImageDecodingInfo(String imageKey, String imageUri, String originalImageUri, ImageSize targetSize,
                             ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions displayOptions) {
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.originalImageUri = originalImageUri;
        this.targetSize = targetSize;
        this.imageScaleType = displayOptions.getImageScaleType();
        this.viewScaleType = viewScaleType;
        this.downloader = downloader;
        this.extraForDownloader = displayOptions.getExtraForDownloader();
        this.considerExifParams = displayOptions.isConsiderExifParams();
        this.imageDecoderListener = displayOptions.getImageDecoderListener();
        // A copy, so that what the decoder and the listener change stays with this one image.
        BitmapFactory.Options from = displayOptions.getDecodingOptions();
        // The library also copies inJustDecodeBounds, inPurgeable, inInputShareable and
        // inPreferQualityOverSpeed, and copies inBitmap and inMutable only on API levels that have
        // them; this stub copies only the fields below, on any level.
        decodingOptions = new BitmapFactory.Options();
        decodingOptions.inDensity = from.inDensity;
        decodingOptions.inDither = from.inDither;
        decodingOptions.inPreferredConfig = from.inPreferredConfig;
        decodingOptions.inSampleSize = from.inSampleSize;
        decodingOptions.inScaled = from.inScaled;
        decodingOptions.inScreenDensity = from.inScreenDensity;
        decodingOptions.inTargetDensity = from.inTargetDensity;
        decodingOptions.inTempStorage = from.inTempStorage;
        decodingOptions.inBitmap = from.inBitmap;
        decodingOptions.inMutable = from.inMutable;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getOriginalImageUri() {
        return originalImageUri;
    }

    public ImageSize getTargetSize() {
        return targetSize;
    }

    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public ViewScaleType getViewScaleType() {
        return viewScaleType;
    }

    public ImageDownloader getDownloader() {
        return downloader;
    }

    public Object getExtraForDownloader() {
        return extraForDownloader;
    }

    public boolean shouldConsiderExifParams() {
        return considerExifParams;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public ImageDecoderListener getImageDecoderListener() {
        return imageDecoderListener;
    }
}
