/*
 * Glide bitmap transformation that draws a loaded image into a framed output with a logo area,
 * handing the drawing to AdBitmapUtils.makeFramedImage. setParams supplies the sizes, colours,
 * anchor, corner radius and style. transform derives the output width from the height and the logo
 * size from the source. updateDiskCacheKey folds every parameter into the cache key.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;

import java.security.MessageDigest;

/**
 * @description 设置Logo框
 */
public class FlockLogoTransformation extends BitmapTransformation {

  /**
   * The disk cache key is this constant followed by the setParams values.
   */
  private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.flock.FlockLogoTransformation".getBytes(CHARSET);

  /**
   * widthRatio and heightRatio scale the source bitmap's width and height into the logo size;
   * defaultWidth is the output height used when Glide passes zero.
   */
  private float widthRatio;
  private float heightRatio;
  private int defaultWidth;

  private String topColor;
  private String bottomColor;
  private @NonNull PointF anchorPoint;
  private float cornerRadius;
  private boolean isAltStyle;

  public FlockLogoTransformation(@NonNull Context context) {

  }

  /**
   * Call before the transformation is used; until then the cache key and transform read zero, null
   * and false.
   */
  public void setParams(float widthRatio,
                        float heightRatio,
                        int defaultWidth,
                        String topColor,
                        String bottomColor,
                        @NonNull PointF anchorPoint,
                        float cornerRadius,
                        boolean isRightStyle) {
    this.widthRatio = widthRatio;
    this.heightRatio = heightRatio;
    this.defaultWidth = defaultWidth;
    this.topColor = topColor;
    this.bottomColor = bottomColor;
    this.anchorPoint = anchorPoint;
    this.cornerRadius = cornerRadius;
    this.isAltStyle = isRightStyle;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
    // Every parameter goes into the key, so logos with different colours or sizes never share a
    // cached result; the anchor enters through its toString.
    messageDigest.update((widthRatio + "|" + heightRatio + "|" + defaultWidth + "|" + topColor + "|"
      + bottomColor + "|" + anchorPoint + "|" + cornerRadius + "|" + isAltStyle).getBytes(CHARSET));
  }

  @Override
  protected Bitmap transform(@NonNull BitmapPool pool,
                             @NonNull Bitmap toTransform,
                             int outWidth,
                             int outHeight) {

    // A zero height from Glide falls back to defaultWidth.
    if (0 == outHeight) {
      outHeight = defaultWidth;
    }

    int bitmapHeight = toTransform.getHeight();
    int bitmapWidth = toTransform.getWidth();

    // Any zero among the output height and the source size returns the source unchanged, avoiding
    // a division by zero below.
    if (outHeight * bitmapHeight * bitmapWidth == 0) {
      return toTransform;
    }

    // 期望宽度，依然由高度决定
    outWidth = (int) ((outHeight / (1.0f * bitmapHeight)) * bitmapWidth);

    // A missing or unparsable colour string leaves white.
    int topColorInt = Color.WHITE;
    if(!TextUtils.isEmpty(topColor)) {
      try {
        topColorInt = Color.parseColor(topColor);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    int bottomColorInt = Color.WHITE;
    if(!TextUtils.isEmpty(bottomColor)) {
      try {
        bottomColorInt = Color.parseColor(bottomColor);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Logo size comes from the source bitmap, not the output: width 200 with ratio 0.25 gives 50,
    // and a heightRatio of zero or less makes the logo square, 50x50.
    int logoWidth = (int) (toTransform.getWidth() * widthRatio);
    int logoHeight;
    if (heightRatio <= 0) {
      logoHeight = logoWidth;
    } else {
      logoHeight = (int) (toTransform.getHeight() * heightRatio);
    }

    return AdBitmapUtils.makeFramedImage(
      isAltStyle ? "2" : "1",
      toTransform,
      topColorInt,
      bottomColorInt,
      anchorPoint,
      outWidth,
      outHeight,
      logoWidth,
      logoHeight,
      cornerRadius);
  }

}
