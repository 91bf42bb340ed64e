/*
 * Decodes, downsamples, rotates, tints, crops and re-encodes Android bitmaps, and converts between
 * dp, px and sp. File input goes through a bounds-only decode that reads the size, a sample-size
 * calculation, and then a second, real decode. The result may then be rotated by a matrix and
 * compressed to a file or a byte array. Instance methods are reached through the lazily created
 * shared instance from getInstance. The static helpers keep no state apart from the fixed 360 dp
 * limit used by decodeSampledBitmap. loadBitmapSized decodes a local file on the main thread and
 * makes a blocking Glide request on any other thread.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class BitmapUtils {

    /**
     * 压缩图片，并且旋转到正确方向显示
     *
     * @param sourcePath     图片路径
     * @param outPath        制作出的图片路径
     * @param degrees        旋转角度
     * @param maxSizeOfImage 压缩质量 (0-100)
     */
    public int compressFileToJpeg(@NonNull String sourcePath, @NonNull String outPath, int degrees, int maxSizeOfImage) {
        // The first decode only fills outWidth and outHeight without allocating pixels; those
        // sizes pick the sample size, and the second decode loads the reduced bitmap. Returns 1 on
        // success and 0 when any exception or error is caught, so out-of-memory failures show up
        // in the return value instead of being thrown.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            options.inSampleSize = calculateSampleSizeForScreen(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap outBitmap = BitmapFactory.decodeFile(sourcePath, options);
            // maxSizeOfImage is used as the JPEG quality. writeBitmapToFile recycles the rotated
            // copy after encoding, which is why the decoded original is recycled separately on the
            // next line.
            writeBitmapToFile(rotateBitmap(degrees, outBitmap), maxSizeOfImage, outPath, CompressFormat.JPEG);
            outBitmap.recycle();
            return 1;
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The caller's bitmap is recycled after a successful write, so it must not be drawn or reused
     * afterwards. The quality argument is passed to PNG compression as well.
     */
    public int compressBitmapToPng(@NonNull Bitmap image, @NonNull String outPath, int degrees, int maxSizeOfImage) {
        try {
            writeBitmapToFile(rotateBitmap(degrees, image), maxSizeOfImage, outPath, CompressFormat.PNG);
            image.recycle();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void writeBitmapToFile(
            @NonNull Bitmap bitmap, int maxSizeOfImage, @NonNull String outPath, @NonNull CompressFormat outFormat
    ) throws IOException {
        // Encodes into memory first and then writes the bytes in one call; the file stream is
        // closed in finally even if the write throws. The bitmap is recycled as soon as its bytes
        // exist, so callers must not touch it afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(outFormat, maxSizeOfImage, baos);
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        baos.close();
    }

    /**
     * Builds a rotated copy with filtering enabled; a 90 or 270 degree turn swaps width and
     * height, so 4000x3000 becomes 3000x4000.
     */
    private Bitmap rotateBitmap(int degrees, @NonNull Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // 获得旋转后的 Bitmap 对象
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Chooses a decode sample size from the aspect ratio (short side over long side) and the long
     * side, after rounding odd dimensions up to even. Ratios above 0.5625 step through fixed
     * long-side bands, so 4000x3000 gives 2. Ratios above 0.5 up to 0.5625 use longSide/1280;
     * 1920x1080 sits at exactly 0.5625 and gives 1. Narrower images divide the long side by
     * 1280/ratio and round up, so 3000x1000 gives ceil(3000/3840) = 1.
     */
    private int calculateSampleSizeForScreen(int width, int height) {
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                // For long sides of 10240 and beyond the sample is longSide/1280, floored and
                // never below 1; 12800 gives 10.
                int sampleSize = longSide / 1280;
                return sampleSize == 0 ? 1 : sampleSize;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            int sampleSize = longSide / 1280;
            return sampleSize == 0 ? 1 : sampleSize;
        } else {
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
    /**
     * Long-side limit in dp for decodeSampledBitmap; it is multiplied by the integer part of the
     * screen density.
     */
    private static int maxDimensionDp = 360;
    private static BitmapUtils sInstance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static BitmapUtils getInstance(){
        if (sInstance == null) {
            sInstance = new BitmapUtils();
        }
        return sInstance;
    }

    /**
     * 把点击态Bitmap 变暗
     * @param src
     * @return
     */
    public static Bitmap darkenBitmap(Bitmap src){
        if(null == src){
            return null;
        }
        // Delegates to tintBitmap, so every non-zero pixel becomes the flat grey 85,85,85 with its
        // own alpha kept; a mutable src is changed in place.
        return tintBitmap(src, 85, 85, 85);
    }

    /**
     * 把点击态Bitmap 变亮
     * @param src
     * @return
     */
    public static Bitmap lightenBitmap(Bitmap src){
        if(null == src){
            return null;
        }
        // Same as darkenBitmap but with the lighter grey 171,171,171.
        return tintBitmap(src, 171, 171, 171);
    }

    /**
     * Returns a uniform scale matrix only when the original size exceeds a limit and the size
     * after dividing by inSampleSize still does; otherwise it returns null. The factor comes from
     * the width when width > height, else from the height. Example: 4000x3000 with limits
     * 1000x1000 and sample 2 gives 2000x1500, which is still too wide, so the scale is 1000/2000 =
     * 0.5.
     */
    public static Matrix createScaleMatrix(int width, int height, int maxWidth, int maxHeight, int inSampleSize) {
        int shouldScaleWidth = 0;
        int shouldScaleHeight = 0;
        shouldScaleWidth |= width > maxWidth ? 1 : 0;
        shouldScaleHeight |= height > maxHeight ? 1 : 0;
        if (shouldScaleWidth != 0 || shouldScaleHeight != 0) {
            width /= inSampleSize;
            height /= inSampleSize;
            shouldScaleWidth = width > maxWidth ? 1 : 0;
            shouldScaleHeight = height > maxHeight ? 1 : 0;
            if (shouldScaleWidth != 0 || shouldScaleHeight != 0) {
                Matrix m = new Matrix();
                double scale = width > height ? (double) maxWidth / (double) width : (double) maxHeight / height;
                m.postScale((float) scale, (float) scale);
                return m;
            }
        }
        return null;
    }

    /**
     * Doubles the sample size while both half dimensions divided by it stay above the limits, so
     * the result is a power of two. The source width is compared with targetHeight and the source
     * height with targetWidth. Example: 4000x3000 with targets 500x500 gives halves 2000 and 1500;
     * the size goes 1, 2, 4 and stops when 2000/4 = 500 is no longer above 500, returning 4.
     * Non-positive or Integer.MAX_VALUE targets return 1.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
        if (targetWidth > 0 && targetHeight > 0 && targetHeight != Integer.MAX_VALUE && targetWidth != Integer.MAX_VALUE) {
            int inSampleSize = 1;
            if (srcWidth > targetHeight || srcHeight > targetWidth) {
                final int halfWidth = srcWidth / 2;
                final int halfHeight = srcHeight / 2;

                for (; (halfWidth / inSampleSize) > targetHeight && (halfHeight / inSampleSize) > targetWidth; inSampleSize *= 2) {
                }
            }
            return inSampleSize;
        } else {
            return 1;
        }
    }
    /**
     * Tints a bitmap with the specified color.
     *
     * @param src         The original bitmap.
     * @param tintColorRed   The color for the tint.
     * @param tintColorGreen   The color for the tint.
     * @param tintColorBlue   The color for the tint.
     * @return the tinted bitmap.
     */
    public static Bitmap tintBitmap(@NonNull Bitmap src, int tintColorRed, int tintColorGreen,
                                    int tintColorBlue) {
        if(null == src){
            return null;
        }
        // result starts as src, so an OutOfMemoryError while allocating the pixel array returns
        // the untouched source.
        Bitmap result = src;
        try
        {
            final int width = src.getWidth();
            final int height = src.getHeight();
            final int[] pixels = new int[width * height];

            src.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    final int index = y * width + x;
                    // Pixels equal to 0 (fully transparent black) are left unchanged; every other
                    // pixel gets the tint's RGB and keeps its own alpha byte, so with 85,85,85 the
                    // pixel 0x80FFFFFF becomes 0x80555555.
                    if(pixels[index]!=0){
                        pixels[index] = tintColorRed << 16 | tintColorGreen << 8 | // red && green && blue
                                tintColorBlue |
                                ((pixels[index] & 0xff000000) >> 24) << 24; // alpha
                    }
                }
            }
            // A mutable source is rewritten in place and returned itself. An immutable one yields
            // a new ARGB_8888 bitmap and the source is left intact. A failure from setPixels is
            // swallowed, and src is returned as it was.
            if (src.isMutable()) {
                try {
                    src.setPixels(pixels, 0, width, 0, 0, width, height);
                } catch (Exception e) {
                }
            } else {
                result = Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param temppath 本地图片路径
     * @param width 目标宽
     * @param height 目标高
     * @return 新图片的路径(在原来路径的基础上添加宽和高后输出)，无需缩放时返回原路径，出错时返回null
     */
    public static String createScaledCopy(
            @NonNull String temppath,
            int width, int height
    ) {
        String path = null;
        FileOutputStream out = null;
        Bitmap bitmap = null;
        try{
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            opts.inPreferredConfig= Config.RGB_565 ;
            // This is a bounds-only decode; RGB_565 only takes effect in the second, real decode,
            // which therefore has no alpha channel.
            BitmapFactory.decodeFile(temppath, opts);
            int bitmapWidth = opts.outWidth;
            int bitmapHight = opts.outHeight;
            if (width == 0 || height == 0) {
                return temppath;
            }
            // If the bounds decode fails, outWidth and outHeight are -1, so with positive targets
            // this check returns the original path.
            if (bitmapWidth < width || bitmapHight < height) {
                return temppath;
            }

            int sampleSize = 1;

            // Integer division makes this true whenever width >= height, so square images are
            // sampled by width; 4000x3000 to 400x300 gives sample 4000/400 = 10.
            if (bitmapWidth / bitmapHight >= 1) {//横图按照宽进行像素采样
                sampleSize = bitmapWidth / width;
                if (sampleSize > 1) {
                } else {
                    sampleSize = 1;
                }

            } else {//竖图按照高进行像素采样
                sampleSize = bitmapHight / height;
                if (sampleSize > 1) {
                } else {
                    sampleSize = 1;
                }
            }

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(temppath, opts);
            // The output name is the source path without its extension plus width_height.jpg, so
            // /a/pic.png at 400x300 becomes /a/pic400_300.jpg; an existing file of that name is
            // overwritten.
            File file = new File(temppath.substring(0, temppath.lastIndexOf(".") < 0 ? temppath.length() : temppath.lastIndexOf(".")) + width + "_" + height + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            out = new FileOutputStream(file);
            // The stream is also closed in finally, so it is closed whether or not compress
            // succeeds.
            if (bitmap.compress(CompressFormat.JPEG, 70, out)) {
                out.flush();
                out.close();
            }
            path = file.getPath();
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The decoded bitmap is recycled on every path; only the file path leaves this method.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return path;
    }

    /** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer: 10.2 dp at
        // density 3 is 30.6, plus 0.5 is 31.1, so 31.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 31 px at density 3 is 10.33, plus 0.5 is 10.83, which gives 11
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /** 根据手机的分辨率从 px(像素) 的单位 转成为 sp */
    public static int pxToSp(Context context, float pxValue) {
        // Uses scaledDensity, which includes the user's font size setting, so the result differs
        // from pxToDp when that setting is not the default.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public Bitmap loadThumbnail(@NonNull Context context, String url) {
        // Goes through loadBitmapSized, so the calling thread decides between a local decode and
        // Glide.
        return loadBitmapSized(context, url, 100, 100);
    }

    public byte[] compressToBytes128K(@NonNull Bitmap bitmap) {
        return compressJpegUnderSize(bitmap, 1024 * 128);
    }

    public byte[] compressToBytes64K(@NonNull Bitmap bitmap) {
        return compressJpegUnderSize(bitmap, 1024 * 64);
    }

    /**
     * Encodes at quality 100, then retries in steps of 5 while the output is over sizeLimit. The
     * loop stops before encoding at 5, so the last attempt is quality 10 and the returned bytes
     * can still exceed the limit. Example with a 128 KB limit: 400 KB at 100, then 150 KB at 95,
     * then 120 KB at 90 returns the quality-90 bytes.
     */
    public byte[] compressJpegUnderSize(@NonNull Bitmap bitmap, int sizeLimit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(CompressFormat.JPEG, quality, baos);
        int sizeTmp = baos.size();
        while (sizeTmp > sizeLimit) {
            quality = quality - 5;
            if (quality <= 5) {
                break;
            }
            baos.reset();
            bitmap.compress(CompressFormat.JPEG, quality, baos);
            sizeTmp = baos.size();
        }
        return baos.toByteArray();
    }

    /**
     * 加载带尺寸的bitmap,这里要填要输出的尺寸要等比于实际填充的控件，这样才能保留最佳质量
     * @param context
     * @param url
     * @param width 填充的控件尺寸
     * @param height 填充的控件尺寸
     * @return
     */
    public Bitmap loadBitmapSized(@NonNull Context context, String url, int width, int height) {
        // On the main thread url is read as a local file path. Any other thread loads it through
        // Glide with centre crop, blocking until the load is done, because blocking on a Glide
        // future is not allowed on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return decodeBitmapScaled(url, width, height);
        } else {
            return loadBitmapWithGlide(context, url, width, height, new RequestOptions().centerCrop().encodeQuality(100));
        }
    }

    @WorkerThread
    public Bitmap loadBitmapWithGlide(@NonNull Context context, String url, int width, int height, RequestOptions requestOptions) {
        Bitmap bitmap = null;
        try {
            GlideRequest<Bitmap> requestBuilder = GlideProvider.with(context)
                    .asBitmap().load(url);
            if (requestOptions != null) {
                requestBuilder = requestBuilder.apply(requestOptions);
            }
            // get() blocks the calling thread until the load finishes; a failed or interrupted
            // load leaves the result null.
            bitmap = requestBuilder.submit(width, height).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @MainThread
    private Bitmap decodeBitmapScaled(String url, int width, int height) {
        // Produces a bitmap of exactly width x height, filled like centre-crop but anchored at the
        // top-left corner. Example: a 1000x800 file at 100x100 gives scales 0.1 and 0.125, so the
        // sample is 8. The 125x100 decode is then scaled by max(100/125, 100/100) = 1 and drawn at
        // the origin, cutting off the rightmost 25 pixels. Returns null for non-positive targets,
        // for unreadable files and on any caught failure.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int realHeight = options.outHeight;
        int realWidth = options.outWidth;
        options.inJustDecodeBounds = false;

        if (realWidth <= 0 || realHeight <= 0) {
            return null;
        }

        Bitmap resultBitmap = null;
        float widthScale = width * 1.0f / realWidth;
        float heightScale = height * 1.0f / realHeight;
        float fixScale = Math.max(widthScale, heightScale);

        try {
            if (fixScale < 1 && fixScale > 0)
                options.inSampleSize = (int) (1 / fixScale);

            Bitmap fixSizeBitmap = BitmapFactory.decodeFile(url, options);
            int fixSizeBitmapWidth = fixSizeBitmap.getWidth();
            int fixSizeBitmapHeight = fixSizeBitmap.getHeight();

            if (fixSizeBitmapWidth <= 0 || fixSizeBitmapHeight <= 0) {
                return null;
            }

            Matrix matrix = new Matrix();
            fixScale = Math.max(width * 1.0f / fixSizeBitmapWidth, height * 1.0f / fixSizeBitmapHeight);
            matrix.setScale(fixScale, fixScale);

            // RGB_565 has no alpha, so transparent parts of the source come out black.
            resultBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);

            Rect src = new Rect(0, 0, fixSizeBitmapWidth, fixSizeBitmapHeight);
            Rect dst = new Rect(0, 0, fixSizeBitmapWidth, fixSizeBitmapHeight);
            Canvas canvas = new Canvas(resultBitmap);
            // The matrix is applied to the canvas, so src and dst are the same unscaled rectangle
            // and the scaling happens while drawing.
            canvas.concat(matrix);
            canvas.drawBitmap(fixSizeBitmap, src, dst, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    public static float getClampedAspectRatio(ArticleMediaModel articleMediaModel, float defaultRatio, boolean shouldClampRatio) {
        float clampedRatio;
        // A missing model or a non-positive width gives defaultRatio without clamping; otherwise
        // height/width is limited to 0.5625..0.75. A 1920-wide, 1080-high image gives 0.5625, and
        // a square one gives 1, clamped to 0.75.
        if (articleMediaModel == null || articleMediaModel.getW() <= 0) {
            clampedRatio = defaultRatio;
        } else {
            clampedRatio = articleMediaModel.getH() / (float) articleMediaModel.getW();
            if (clampedRatio <= 0.5625f) {
                clampedRatio = 0.5625f;
            } else if (clampedRatio >= 0.75f) {
                clampedRatio = 0.75f;
            }
        }
        return clampedRatio;
    }

    /**
     * 清空ImageView上的图片，并尝试回收其BitmapDrawable中的Bitmap
     * @param imageView
     * @param isRecyled 未使用
     */
    public static void recycleImageViewBitmap(ImageView imageView,boolean isRecyled){
        if(imageView==null){
            return;
        }
        imageView.setImageDrawable(null);
        Drawable drawable = imageView.getDrawable();
        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap!=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    @WorkerThread
    public Bitmap decodeSampledBitmap(@NonNull Context context, final String picPath) {
        try {
            // Density is truncated to an int, so 2.75 counts as 2, and densities below 1 give 0
            // and return null.
            int m = (int) context.getResources().getDisplayMetrics().density;
            if (m == 0) {
                return null;
            }
            int maxPixels = maxDimensionDp * m;

            Options opt = new Options();
            opt.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(picPath, opt);

            int h = opt.outHeight;
            int w = opt.outWidth;
            opt.inJustDecodeBounds = false;

            int longSide = Math.max(h, w);
            if (longSide > maxPixels) {
                // The sample is ceil(longSide/maxPixels) rounded to the nearest power of two on a
                // log scale. At density 3 the limit is 1080: a 4000 px side gives ceil(3.7) = 4,
                // so the sample is 4. A 3000 px side gives 3, whose log2 of 1.58 rounds to 2, so
                // the sample is also 4.
                opt.inSampleSize = (int) Math.pow(2.0, (int) Math.round(Math.log((int) Math.ceil(longSide / ((float) maxPixels))) / Math.log(2.0)));
                opt.inScaled = true;
                float scaleFactor = 1 / (1f * opt.inSampleSize);
                opt.outWidth = (int) (w * scaleFactor);
                opt.outHeight = (int) (h * scaleFactor);
            }

            return BitmapFactory.decodeFile(picPath, opt);
        } catch (OutOfMemoryError ignored) {
        } catch (Error e) {
            e.printStackTrace();
        }

        // Reached after any caught Error; an OutOfMemoryError ends here without a stack trace.
        return null;
    }
}
