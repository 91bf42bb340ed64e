/*
 * Static helpers that decode, scale, crop and frame Android bitmaps. Decoding fills a bitmap from
 * a resource or file; the crop and scale helpers build a scaled copy and cut it to a target size.
 * The face-aware crops run android.media.FaceDetector on a copy rescaled to a reference width, map
 * the detected midpoints back to source pixels, and keep the face highest in the image. That face
 * drives a Matrix from faceMatrix or faceMatrixFill, or centerMatrix when there is none, which
 * drawWithMatrix renders into a new ARGB_8888 bitmap. Several methods recycle their input, so
 * callers must switch to the returned bitmap.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.FacePoint;

/**
 * Has no fields and only static methods, so calls share no state apart from the bitmaps passed in.
 */
public class AdBitmapUtils {

    /**
     * Scales src by the larger of the two target ratios so the copy covers the target, then cuts
     * widthTarget by heightTarget from it. Non-positive target sizes return null before src is
     * touched.
     */
    public static Bitmap centerCrop(Bitmap src, int widthTarget, int heightTarget) {
        if (isInvalidSize(widthTarget, heightTarget)) {
            return null;
        }
        Bitmap bitmap = null;
        Bitmap result = null;
        if (src != null) {
            try {
                int widthSrc = src.getWidth(); // 原图宽度
                int heightSrc = src.getHeight(); // 原图高度

                float width_multiple = (float) widthTarget / widthSrc;
                float height_multiple = (float) heightTarget / heightSrc;

                Matrix m = new Matrix();
                // Height needs the bigger factor, so the scaled copy is too wide and the window is
                // centred horizontally. Example: a 200x100 source into 100x100 gives factors 0.5
                // and 1.0, scale 1.0, and a crop starting at x = (200 - 100) / 2 = 50.
                if (width_multiple < height_multiple) {
                    m.reset();
                    m.postScale(height_multiple, height_multiple); // 图片缩放
                    // 根据图片的缩放比例计算Bitmap对象
                    bitmap = Bitmap.createBitmap(src, 0, 0, widthSrc, heightSrc,
                            m, false);
                    result = Bitmap.createBitmap(bitmap,
                            (bitmap.getWidth() - widthTarget) / 2, 0,
                            widthTarget, heightTarget);
                } else if (width_multiple > height_multiple) {
                    m.reset();
                    m.postScale(width_multiple, width_multiple);
                    // 根据图片的缩放比例计算Bitmap对象
                    bitmap = Bitmap.createBitmap(src, 0, 0, widthSrc, heightSrc,
                            m, false);
                    result = Bitmap.createBitmap(bitmap, 0, 0,
                            widthTarget, heightTarget);
                } else if (width_multiple == height_multiple) {
                    m.reset();
                    m.postScale(width_multiple, width_multiple);
                    // 根据图片的缩放比例计算Bitmap对象
                    result = Bitmap.createBitmap(src, 0, 0, widthSrc, heightSrc,
                            m, false);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                recycleBitmap(src);
                recycleBitmap(bitmap);
                recycleBitmap(result);
                return null;
            } catch (Error e) {
                recycleBitmap(src);
                recycleBitmap(bitmap);
                recycleBitmap(result);
                return null;
            }
        }
        // Once the sizes are valid, src is recycled on every path unless it is itself returned,
        // so callers must not touch it after this call. An OutOfMemoryError above falls through
        // here and returns whatever result holds, possibly null.
        try {
            // Bitmap.createBitmap may return its source object unchanged, for instance when the
            // matrix is the identity, so src is recycled only when it is not what gets returned.
            if (src != result) {
                recycleBitmap(src);
            }
            recycleBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmap(src);
            recycleBitmap(bitmap);
            recycleBitmap(result);
            return null;
        } catch (Exception e) {
            recycleBitmap(src);
            recycleBitmap(bitmap);
            recycleBitmap(result);
            return null;
        } catch (Error e) {
            recycleBitmap(src);
            recycleBitmap(bitmap);
            recycleBitmap(result);
            return null;
        }

        return result;
    }

    /**
     * Decodes a drawable resource in two passes: the first reads only the size, the second decodes
     * with a sample size chosen from it. Returns null when either size is non-positive or decoding
     * fails.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        if (isInvalidSize(reqWidth, reqHeight)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, BitmapFactory returns no pixels and only fills outWidth
            // and outHeight.
            bitmap = BitmapFactory.decodeResource(res, resId, options);

            // Calculate inSampleSize
            options.inSampleSize = 0;
            int height = options.outHeight;
            int width = options.outWidth;
            float heightR = (float) height / (float) reqHeight;
            float widthR = (float) width / (float) reqWidth;
            // Subsampling happens only when the height ratio is the larger one, using its
            // truncated value; otherwise inSampleSize stays 0, which BitmapFactory treats as 1.
            // Example: a 1000x2000 resource at 500x500 gives ratios 2 and 4, so inSampleSize 4 and
            // about 250x500. A 2000x1000 resource at the same request is decoded at full size.
            // BitmapFactory rounds sample sizes down to a power of two.
            if (heightR > widthR) {
                options.inSampleSize = (int) heightR;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // RGB_565 uses two bytes per pixel and drops alpha, so transparent areas come out
            // opaque.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (null != bitmap) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        return bitmap;
    }

    /**
     *
     * 根据pathName 获取bitmap
     *
     * Title: decodeFile
     *
     * @return Bitmap 返回类型
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the whole file at full resolution in RGB_565 with no subsampling;
            // BitmapFactory returns null for a missing or undecodable file, and an
            // OutOfMemoryError also yields null.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Draws a half-transparent magenta circle on bm at the face midpoint, with radius 1.5 times
     * the eye distance. Both are multiplied by aspect to go from detector coordinates to bm's
     * pixels. bm must be mutable for the Canvas to draw into it, and since it is the source
     * bitmap, the mark shows in the later crop.
     */
    private static void drawFaceMarker(Bitmap bm, FaceDetector.Face f,
                                       float aspect, float max) {
        PointF m = new PointF();
        int r = (int) (f.eyesDistance() * aspect * 1.5);
        f.getMidPoint(m);
        m.x *= aspect;
        m.y *= aspect;
        Canvas canvas = new Canvas(bm);
        Paint drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(Color.argb(128, 255, 0, 255));
        canvas.drawCircle(m.x, m.y, r, drawPaint);
    }

    /**
     * Returns whichever non-null point has the smaller y, meaning higher in the image since y
     * grows downward, or null when both are null. On a tie point1 wins, so when the face loops
     * fold with the running best as point1, the earlier face is kept.
     */
    private static FacePoint pickHigherPoint(FacePoint point1, FacePoint point2) {

        if (point1 == null && point2 == null) {
            return null;
        }

        if (point1 == null) {
            return point2;
        }

        if (point2 == null) {
            return point1;
        }

        if (point1.y <= point2.y) {
            return point1;
        }

        return point2;
    }

    /**
     * 人脸识别裁剪
     *
     * @param bitmap     原图
     * @param facedetect 是否需要人脸识别
     * @param weight     裁剪图片宽
     * @param height     裁剪图片高
     * @param maxWeight  人脸识别时参照的最大宽度
     * @return Bitmap
     */
    public static Bitmap faceCrop(Bitmap bitmap, boolean facedetect,
                                  int weight, int height, int maxWeight) {
        // Invalid target sizes hand back the input unchanged and unrecycled; a null, recycled or
        // zero-sized input yields null.
        if (isInvalidSize(weight, height)) {
            return bitmap;
        }
        FacePoint maxFace = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        if (weight <= 0 || height <= 0) {
            return bitmap;
        }
        // Without detection the result comes from scaleToFit, which leaves the input alive.
        if (!facedetect) {
            // 直接按照比例拉伸
            return scaleToFit(weight, height, bitmap);
        }
        float referWeight = 0;
        // The reference width is maxWeight when the source is wider than it, and 576 otherwise.
        if (bitmap.getWidth() > maxWeight) {
            referWeight = maxWeight;
        } else {
            referWeight = 576;
        }

        // 用户图片进行人脸识别的数组（一组）
        FaceDetector.Face[] facelist = null;
        int maxFaceLength = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            maxFaceLength = 3; // 识别图片中最多3张人脸
        }
        facelist = new FaceDetector.Face[maxFaceLength];

        // The detector copy is shrunk to the reference width when wider, or enlarged to 384 when
        // narrower than 384, else kept at scale 1. Example: 1080 wide with maxWeight 720 gives
        // 720/1080 ≈ 0.667; 300 wide with maxWeight 720 gives referWeight 576 and aspect 384/300 =
        // 1.28.
        float aspect = 1.0f;
        if (bitmap.getWidth() > referWeight) {
            aspect = referWeight / bitmap.getWidth();
        } else if (bitmap.getWidth() < 384F) {
            aspect = 384F / (float) bitmap.getWidth();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(aspect, aspect);
        Bitmap handledBitmap = null;
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            try {
                handledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                handledBitmap = null;
            }
        }
        // Inverted so detector coordinates multiply back to source pixels. Example: aspect 0.667
        // becomes 1.5, and a midpoint at x = 200 in the copy maps to x = 300 in the source.
        aspect = 1 / aspect;
        Matrix matrixOne = new Matrix();
        if (handledBitmap != null) {
            long prevTime = SystemClock.uptimeMillis();
            FaceDetector faceDetect = new FaceDetector(
                    handledBitmap.getWidth(), handledBitmap.getHeight(),
                    facelist.length);

            // findFaces fills facelist from index 0 and returns how many entries it filled, at
            // most facelist.length.
            int count = faceDetect.findFaces(handledBitmap, facelist); // 人脸识别
            if (count > 0) {
                FacePoint current;
                for (int start = 0; start < count; start++) {
                    FaceDetector.Face face = facelist[start];
                    if (SYLATOApplication.isTabletDevice) {
                        drawFaceMarker(bitmap, face, aspect, 2f);
                    }
                    current = new FacePoint();
                    // r is twice the eye distance in source pixels. getMidPoint writes into
                    // current's x and y, so FacePoint is a PointF.
                    int r = (int) (face.eyesDistance() * aspect * 2f);
                    face.getMidPoint(current);
                    // eyesDistance and confidence are reused to hold the midpoint's source x and
                    // y; faceMatrix reads the centre from them. x and y then become the top-left
                    // of a box reaching r from the midpoint, clamped at 0. Example: midpoint (300,
                    // 400) with r = 120 gives the box corner (180, 280).
                    current.eyesDistance = current.x * aspect;
                    current.confidence = current.y * aspect;
                    current.setFace(face);
                    current.x = current.eyesDistance - r;
                    if (current.x < 0) {
                        current.x = 0;
                    }
                    current.y = current.confidence - r;
                    if (current.y < 0) {
                        current.y = 0;
                    }
                    maxFace = pickHigherPoint(maxFace, current);
                }

                // Only this branch recycles the input bitmap; the two fallbacks below return
                // scaleToFit output and leave it unrecycled.
                matrixOne = faceMatrix(bitmap, weight, height, maxFace);
                Bitmap finallyBitmap = null;
                finallyBitmap = drawWithMatrix(bitmap, matrixOne, weight, height);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // With aspect 1 the detector copy can be the input object itself, already recycled
                // above, hence the isRecycled check.
                if (handledBitmap != null && !handledBitmap.isRecycled()) {
                    handledBitmap.recycle();
                }

                return finallyBitmap;
            } else {
                return scaleToFit(weight, height, bitmap);
            }

        } else {
            return scaleToFit(weight, height, bitmap);
        }
    }

    /**
     * Builds a matrix that scales the bitmap to cover weight by height and shifts it so the face
     * centre sits as close to the middle of the window as the edges allow. A null point falls back
     * to centerMatrix. It overwrites point.eyesDistance and point.confidence with scaled values,
     * so the caller's point changes.
     */
    public static Matrix faceMatrix
            (Bitmap bitmap, int weight, int height, FacePoint point) {
        if (point == null) {
            return centerMatrix(bitmap, weight, height);
        }

        float widthbit = 0;
        float heightbit = 0;
        Matrix matrixNew = null;
        float cutWidth = 0;
        float cutHeight = 0;
        widthbit = weight / (float) bitmap.getWidth();
        heightbit = height / (float) bitmap.getHeight();
        float biggerBit;
        biggerBit = heightbit > widthbit ? heightbit : widthbit;
        int scaleWidth = (int) (bitmap.getWidth() * biggerBit);
        int scaleHeight = (int) (bitmap.getHeight() * biggerBit);
        point.eyesDistance = point.eyesDistance * biggerBit;
        point.confidence = point.confidence * biggerBit;
        float tempEye;
        float tempCon;
        // w and h are how far the scaled image overhangs the target; the crop offset is the face
        // centre minus half the target, clamped to the range 0 to w (or 0 to h). Example: 1000x800
        // into 500x500 scales by 0.625 to 625x500, so w = 125 and h = 0. A face centre at (600,
        // 400) becomes (375, 250), giving offsets 125 and 0.
        float w = (float) scaleWidth - weight;
        float h = (float) scaleHeight - height;
        tempEye = point.eyesDistance - weight * 1f / 2;
        tempCon = point.confidence - height * 1f / 2;
        if (tempEye < 0) {
            cutWidth = 0;
        } else if (tempEye > w) {
            cutWidth = w;
        } else {
            cutWidth = tempEye;
        }
        if (tempCon < 0) {
            cutHeight = 0;
        } else if (tempCon > h) {
            cutHeight = h;
        } else {
            cutHeight = tempCon;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(biggerBit, biggerBit); // 长和宽放大缩小的比例
        // Negative translation moves the chosen window to the canvas origin, since drawWithMatrix
        // draws only the area from 0,0 to weight by height.
        matrix.postTranslate(-cutWidth, -cutHeight);
        matrixNew = matrix;
        return matrixNew;
    }

    /**
     * 裁剪图片，并回收原图
     *
     * @param bitmap     裁剪的bitmap
     * @param facedetect 是否按照人脸识别的效果来处理
     * @param weight     裁剪后的宽度
     * @param height     裁剪后的高度
     * @param maxWeight  参照宽度（人脸识别的时候为了更加精确，需要限定一个宽大小）
     * @return Bitmap 返回图片
     */
    public static Bitmap faceCropRecycling(Bitmap bitmap, boolean facedetect,
                                           int weight, int height, int maxWeight) {

        // Same guards as faceCrop. After them, the input is recycled on every path that returns a
        // result.
        if (isInvalidSize(weight, height)) {
            return bitmap;
        }

        FacePoint maxFace = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        if (weight <= 0 || height <= 0) {
            return bitmap;
        }
        // Without detection the image is centre-cropped through centerMatrix rather than scaled to
        // fit as in faceCrop.
        if (!facedetect) {
            // 直接中心裁剪
            Bitmap middleBitmap = drawWithMatrix(bitmap, centerMatrix(bitmap, weight, height), weight, height);
            recycleBitmap(bitmap);
            return middleBitmap;
        }
        float referWeight = 0;
        if (bitmap.getWidth() > maxWeight) {
            referWeight = maxWeight;
        } else {
            referWeight = 576;
        }

        // 用户图片进行人脸识别的数组（一组）
        FaceDetector.Face[] facelist = null;
        int maxFaceLength = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            maxFaceLength = 3; // 识别图片中最多3张人脸
        }
        facelist = new FaceDetector.Face[maxFaceLength];

        float aspect = 1.0f;
        if (bitmap.getWidth() > referWeight) {
            aspect = referWeight / bitmap.getWidth();
        } else if (bitmap.getWidth() < 384F) {
            aspect = 384F / (float) bitmap.getWidth();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(aspect, aspect);
        Bitmap scaledBitmap = null;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // The size was checked above, so this always runs. createBitmap exceptions are not
            // caught here and reach the caller with the input still unrecycled.
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmapWidth, bitmapHeight, matrix, true);
        } else {
            return null;
        }
        aspect = 1 / aspect;
        Matrix cropMatrix = new Matrix();
        // If scaledBitmap stayed null, cropMatrix would keep the identity set above and the draw
        // would copy the top-left weight by height region.
        if (scaledBitmap != null) {
            long prevTime = SystemClock.uptimeMillis();
            FaceDetector faceDetect = new FaceDetector(
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    facelist.length);

            int count = faceDetect.findFaces(scaledBitmap, facelist); // 人脸识别
            if (count > 0) {
                FacePoint current;
                for (int start = 0; start < count; start++) {
                    FaceDetector.Face face = facelist[start];
                    if (SYLATOApplication.isTabletDevice) {
                        drawFaceMarker(bitmap, face, aspect, 2f);
                    }
                    current = new FacePoint();
                    int r = (int) (face.eyesDistance() * aspect * 2f);
                    face.getMidPoint(current);
                    // Same mapping as in faceCrop: eyesDistance and confidence hold the source
                    // midpoint, and x and y the clamped top-left of the face box.
                    current.eyesDistance = current.x * aspect;
                    current.confidence = current.y * aspect;
                    current.x = current.eyesDistance - r;
                    if (current.x < 0) {
                        current.x = 0;
                    }
                    current.y = current.confidence - r;
                    if (current.y < 0) {
                        current.y = 0;
                    }
                    maxFace = pickHigherPoint(maxFace, current);
                }
                // faceMatrixFill reads the box left (x) and the midpoint height (confidence) of
                // the highest face.
                cropMatrix = faceMatrixFill(bitmap, weight, height, maxFace);
            } else {
                // 未识别到人脸，走新的居中裁剪方式
                cropMatrix = centerMatrix(bitmap, weight, height);
            }
        }
        // 裁剪
        Bitmap finallyBitmap = drawWithMatrix(bitmap, cropMatrix, weight, height);
        // recycleBitmap skips an already recycled bitmap, which matters when the detector copy is
        // the input object itself.
        recycleBitmap(bitmap);
        recycleBitmap(scaledBitmap);
        return finallyBitmap;
    }

    /**
     * Scales the bitmap by one factor and cuts from its top-left corner, shrinking one output side
     * when the scaled image is smaller than the target. The input is not recycled, and invalid
     * sizes, a null bitmap or a zero-sized bitmap are returned unchanged.
     */
    private static Bitmap scaleToFit(int weight, int height, Bitmap bitmap) {
        if (isInvalidSize(weight, height)) {
            return bitmap;
        }
        if (bitmap != null) {
            if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                return bitmap;
            }
            float aspectW = 1.0f, aspectH = 1.0f;
            // Square target: a portrait source is scaled to the target width with its height
            // capped at the target. Example: 100x200 into 300x300 scales by 3 to 300x600 and keeps
            // the top 300x300. Landscape or square sources are scaled to the height with the width
            // capped. Example: 400x200 into 100x100 scales by 0.5 to 200x100 and keeps the left
            // 100x100.
            if (weight == height) {
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    aspectW = (float) weight / bitmap.getWidth();
                    aspectH = aspectW;
                    float value = aspectW * bitmap.getHeight();
                    // 如果高度大于规定的宽度，则压缩高度
                    if (value > height) {
                        value = height;
                    } else {
                        value = aspectW * bitmap.getHeight();
                    }
                    height = (int) value;
                } else {
                    aspectH = (float) height / bitmap.getHeight();
                    aspectW = aspectH;
                    float value = aspectH * bitmap.getWidth();
                    // 如果宽度大于规定的宽度，则压缩宽度
                    if (value > weight) {
                        value = weight;
                    } else {
                        value = aspectH * bitmap.getWidth();
                    }
                    weight = (int) value;
                }
            } else {
                // Non-square target: the factor is fitted to the width first, and switches to the
                // height when the scaled height would fall short. Example: 200x100 into 300x100
                // scales by 1.5 to 300x150 and keeps the top 300x100.
                aspectW = weight / (float) bitmap.getWidth();
                float scaledHeight = bitmap.getHeight() * aspectW;

                if (scaledHeight < height) {
                    aspectW = height / (float) bitmap.getHeight();
                    float scaledWidth = aspectW * bitmap.getWidth();
                    //如果宽度大于规定的宽度
                    if (scaledWidth > weight) {
                        scaledWidth = weight;
                    } else {
                        scaledWidth = aspectW * bitmap.getWidth();
                    }
                    weight = (int) scaledWidth;
                } else if (scaledHeight == height) {
                    height = (int) scaledHeight;
                } else {
                    float value = aspectW * bitmap.getHeight();
                    //如果高度大于规定的高度
                    if (value > height) {
                        value = height;
                    }
                    height = (int) value;
                }
                aspectH = aspectW;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(aspectW, aspectH);
            Bitmap matchBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The (int) casts above truncate, so the cut can be a pixel smaller than the scaled
            // size.
            bitmap = Bitmap.createBitmap(matchBitmap, 0, 0, weight, height);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Returns a new ARGB_8888 bitmap of width by height with source drawn through matrix. Areas
     * the source does not reach stay transparent, and source is left untouched.
     */
    private static Bitmap drawWithMatrix(Bitmap source, Matrix matrix, int width, int height) {
        Bitmap des = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(des);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(source, matrix, paint);
        return des;
    }

    /**
     * 获取按照中心点居中裁剪的Matrix
     */
    private static Matrix centerMatrix(Bitmap bitmap, int width, int height) {
        if (width < 1 || height < 1 || bitmap == null) return null;
        Matrix cropMatrix = new Matrix();
        int botMapWidth = bitmap.getWidth();
        int botMapHeight = bitmap.getHeight();
        // Comparing cross products avoids division. A relatively wider source is scaled to the
        // height and centred horizontally. Example: 400x200 into 100x100 scales by 0.5 and shifts
        // x by (100 - 200) / 2 = -50.
        if (botMapWidth * height > width * botMapHeight) {
            float scale = (float) height / botMapHeight;
            float x0 = (width - (botMapWidth * scale)) * 0.5f;
            cropMatrix.postScale(scale, scale);
            cropMatrix.postTranslate(x0, 0);
        } else {
            float scale = (float) width / botMapWidth;
            // A taller or equal source is scaled to the width, but the vertical shift is only a
            // fraction of the overhang: 0.2 times min(width/height, 1). This keeps the top in
            // view. Example: 100x300 into 100x100 shifts by -200 * (1/3 * 0.2) ≈ -13.3; a square
            // 100x100 into 200x100 scales by 2 and shifts by -100 * 0.2 = -20.
            float y0 = (height - (botMapHeight * scale)) * (Math.min(botMapWidth * 1.0f / botMapHeight, 1.0f) * 0.2f);
            cropMatrix.postScale(scale, scale);
            cropMatrix.postTranslate(0, y0);
        }
        return cropMatrix;
    }

    /**
     * 根据人脸位置计算铺满目标尺寸的裁剪Matrix
     */
    private static Matrix faceMatrixFill
            (Bitmap bitmap, int width, int height, FacePoint point) {
        if (isInvalidSize(width, height)) {
            return null;
        }
        if (point == null) {
            return centerMatrix(bitmap, width, height);
        }

        if (width < 1 || height < 1 || bitmap == null) return null;

        Matrix cropMatrix = new Matrix();
        int botMapWidth = bitmap.getWidth();
        int botMapHeight = bitmap.getHeight();
        float resizeRatio;
        float tx = 0;
        float ty = 0;
        boolean cutH = false;
        if (botMapWidth * height > width * botMapHeight) {
            resizeRatio = (float) height / botMapHeight;
            tx = (width - (botMapWidth * resizeRatio)) * 0.5f;
            cutH = false;
        } else {
            resizeRatio = (float) width / botMapWidth;
            ty = (height - (botMapHeight * resizeRatio)) * 0.5f;
            cutH = true;
        }
        // 缩放之后的人脸坐标
        float faceX = point.x * resizeRatio;
        // faceX uses the face box's left edge (point.x) while faceY uses the midpoint height
        // stored in confidence, both in scaled pixels.
        float faceY = point.confidence * resizeRatio;
        // 计算裁切后的人脸在bitmap上的坐标.
        if (cutH) {
            // 水平方向截取
            boolean gotoTop = ty < 0;
            // The window is centred on the face vertically and clamped to the scaled image.
            // Example: 100x300 into 100x100 has scale 1; a face at y = 250 gives offset 200, and
            // one at y = 280 is clamped to 300 - 100 = 200.
            float offesetY = faceY - height / 2f;
            if (offesetY < 0) {
                // 人脸位置超出顶部
                offesetY = 0;
            } else if (faceY + height / 2f > resizeRatio * botMapHeight) {
                // 人脸位置超出底部
                offesetY = resizeRatio * botMapHeight - height;
            }
            // In this branch the scaled image is at least as tall as the target, so ty is never
            // positive; the offset is negated to move the image up. With equal aspect ratios the
            // offset works out to 0.
            ty = gotoTop ? Math.abs(offesetY) * -1 : Math.abs(offesetY);
        } else {
            // 垂直方向截取
            float offesetX = tx;
            boolean gotoLeft = offesetX < 0;
            // Horizontally the window can only move left of centre, stopping at the face box's
            // left edge. Example: 400x200 into 100x100 has centred tx = -50; a box edge at scaled
            // x = 20 gives tx = -20, while one at x = 100 keeps -50.
            offesetX = Math.min(Math.abs(offesetX), faceX);
            tx = gotoLeft ? offesetX * -1 : offesetX;
        }
        cropMatrix.postScale(resizeRatio, resizeRatio);
        // The extra 0.5 shifts the drawn image half a pixel right and down.
        cropMatrix.postTranslate(tx + 0.5f, ty + 0.5f);
        return cropMatrix;
    }


    /**
     * Scales the input to cover weight by height, then cuts one window from it. The input is
     * recycled in the finally block whether cropping succeeds or fails; invalid sizes return it
     * unchanged and unrecycled.
     */
    public static Bitmap cropToSize(Bitmap motgageBitmap, int weight, int height) {
        if (isInvalidSize(weight, height)) {
            return motgageBitmap;
        }
        Bitmap des = null;
        // After the size guard this branch is reached only for a null bitmap, so it returns null.
        if (weight < 1 || height < 1 || motgageBitmap == null) {
            if (motgageBitmap != null && !motgageBitmap.isRecycled()) {
                motgageBitmap.recycle();
            }
            return motgageBitmap;
        }
        try {
            Matrix cropMatrix = new Matrix();
            int botMapWidth = motgageBitmap.getWidth();
            int botMapHeight = motgageBitmap.getHeight();
            float resizeRatio;
            float tx = 0;
            float ty = 0;
            if (botMapWidth * height > weight * botMapHeight) {
                resizeRatio = (float) height / botMapHeight;
                tx = (weight - (botMapWidth * resizeRatio)) * 0.5f;
            } else {
                resizeRatio = (float) weight / botMapWidth;
                ty = (height - (botMapHeight * resizeRatio)) * 0.5f;
            }
            cropMatrix.postScale(resizeRatio, resizeRatio);
            cropMatrix.postTranslate(Math.abs(tx + 0.5f), Math.abs(ty + 0.5f));
            des = Bitmap.createBitmap(motgageBitmap, 0, 0,
                    motgageBitmap.getWidth(), motgageBitmap.getHeight(),
                    cropMatrix, true);

            float offsetX = 0, offsetY = 0;
            // Width matched, so the copy is too tall. The window drops by 10% of its height when
            // the overhang exceeds a quarter of the height and the height/width ratio lies
            // strictly between 2/3 and 1.5; otherwise it starts at the top. Example: 1000x1200
            // into 500x300 scales by 0.5 to 500x600; the overhang 300 exceeds 150 and the ratio is
            // 1.2, so offsetY = 60.
            if (des.getWidth() == weight) {
                offsetY = des.getHeight() * 0.25f;
                if ((des.getHeight() - height) > offsetY) {
                    float scale = (float) des.getHeight() / des.getWidth();
                    if (scale > (2.0f / 3.0f) && scale < 1.5f) {
                        offsetY = des.getHeight() * 0.1f;
                    } else {
                        offsetY = 0;
                    }
                } else {
                    offsetY = 0;
                }
            } else if (des.getHeight() == height) {
                offsetX = (des.getWidth() - weight) / 2f;
            }
            des = Bitmap.createBitmap(des, (int) offsetX, (int) offsetY, weight,
                    height, null, false);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmap(des);
            des = null;
        } catch (Exception e) {
            recycleBitmap(des);
            des = null;
            e.printStackTrace();
        } catch (Error e) {
            recycleBitmap(des);
            des = null;
            System.gc();
            e.printStackTrace();
        } finally {
            if (motgageBitmap != null && !motgageBitmap.isRecycled()) {
                motgageBitmap.recycle();
            }
        }
        return des;
    }

    /**
     * Null-safe and idempotent, so bitmaps that may alias each other can be passed more than once.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * drawable 转换为 bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        try {
            // The drawable must report positive intrinsic sizes, because createBitmap rejects
            // non-positive ones with an IllegalArgumentException that is not caught here.
            // ColorDrawable, for one, reports -1. Opaque drawables get RGB_565 to halve memory;
            // others keep alpha in ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Only an OutOfMemoryError is turned into null; a null drawable throws.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales both axes by heightTarget over the current height, keeping the aspect ratio. Example:
     * 200x400 to 300 uses 0.75 and gives 150x300. A null or recycled input gives null.
     */
    public static Bitmap scaleToHeight(float heightTarget, Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        Bitmap des = null;
        try {
            Matrix m = new Matrix();
            float sx = 1.0f;
            float sy = 1.0f;
            m.reset();

            sx = heightTarget / bm.getHeight();
            sy = sx;
            m.postScale(sx, sy); // 图片缩放

            des = Bitmap.createBitmap(bm, 0, 0,
                    bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bm != null) {
                bm.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
            if (bm != null) {
                bm.recycle();
            }
        } finally {
            // bm is recycled on every path once it is non-null and live, unless it is itself
            // returned, so only the returned bitmap may be used.
            if (bm != null && bm != des) {
                bm.recycle();
            }
        }
        return des;
    }

    /**
     * 按焦点裁剪原图，并绘制到带背景色和边框的圆形（shape 为 "2"）或圆角矩形中
     */
    public static Bitmap makeFramedImage(String shape, Bitmap src, int solidColor, int strokeColor, PointF focus, int width, int height, int ssoCropWidth, int ssoCropHeight, float radius) {
        // Invalid output sizes or a null or empty source return src unframed. The method never
        // recycles src.
        if (width <= 0 || height <= 0) {
            return src;
        }
        if (src == null || src.getHeight() <= 0 || src.getWidth() <= 0) {
            return src;
        }
        int srcW = src.getWidth(); // 原图宽度
        int srcH = src.getHeight(); // 原图高度

        int left = 0;
        int srcCropW = srcW;
        int top = 0;
        int srcCropH = srcH;

        int realCropW = srcW;
        int realCropH = srcH;
        // A positive sso size sets the region, in source pixels, that the output stands for. When
        // it is smaller than the source, a window of that size is centred on the focus point.
        // focus is read only when an sso size is positive and differs from the source size.
        if (ssoCropWidth > 0) {
            realCropW = ssoCropWidth;
            if (ssoCropWidth < srcW) {
                left = (int) ((srcW * focus.x) - ssoCropWidth / 2.0f);
                srcCropW = ssoCropWidth;
            }
        }
        if (ssoCropHeight > 0) {
            realCropH = ssoCropHeight;
            if (ssoCropHeight < srcH) {
                top = (int) ((srcH * focus.y) - ssoCropHeight / 2.0f);
                srcCropH = ssoCropHeight;
            }
        }

        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        // A window pushed past the right or bottom edge is not shifted back; the source is
        // returned unframed instead. Example: width 1000, ssoCropWidth 400 and focus.x 0.9 give
        // left = 700, and 700 + 400 > 1000.
        if (left + srcCropW > src.getWidth()) {
            return src;
        }
        if (top + srcCropH > src.getHeight()) {
            return src;
        }
        Bitmap srcBit = Bitmap.createBitmap(src, left, top, srcCropW, srcCropH); // 原图裁剪后的图片
        Bitmap dstBit = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888); // 目标图片

        /********************************* 绘制目标图片 ********************************/

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 绘图画笔
        Canvas canvas = new Canvas(dstBit);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        float centerX = 0.0f;
        float centerY = 0.0f;
        // Shape "2" draws a circle of radius width/2 around the centre; any other shape draws a
        // rounded rectangle with the given radius.
        if ("2".equals(shape)) {
            centerX = width / 2.0f;
            centerY = height / 2.0f;
        }

        // 填充背景
        if (solidColor != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solidColor);
            if ("2".equals(shape)) {
                canvas.drawCircle(centerX, centerY, centerX, paint);
            } else {
                RectF rectF = new RectF(0.0f, 0.0f, width, height);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        }

        // 按目标宽高计算缩放比例
        float aspectW = width / (float) realCropW;
        float aspectH = height / (float) realCropH;
        // The smaller factor fits the whole sso region inside the output. The image is drawn as a
        // plain rectangle over the fill, and nothing clips it to the circle or rounded shape.
        float aspect = (aspectW > aspectH) ? aspectH : aspectW;
        float dst_left = 0.0f;
        // Only when the sso region is wider than the source is the image centred and shifted by
        // the focus; otherwise it starts at the left edge. Example: width 200, source 200 wide,
        // ssoCropWidth 400, aspect 0.5 give dst_left = 100 - 50 = 50 at focus 0.5 and 75 at focus
        // 0.25. The same holds vertically.
        if (ssoCropWidth > srcCropW) {
            dst_left = width / 2.0f - (srcCropW * aspect) / 2.0f
                    + (srcCropW * (0.5f - focus.x)) * aspect;
        }
        float dst_top = 0.0f;
        if (ssoCropHeight > srcCropH) {
            dst_top = height / 2.0f - (srcCropH * aspect) / 2.0f
                    + (srcCropH * (0.5f - focus.y)) * aspect;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(aspect, aspect); // 指定缩放比例
        matrix.postTranslate(dst_left, dst_top); // 指定绘制的开始位置
        canvas.drawBitmap(srcBit, matrix, paint);

        // 绘制边框
        if (strokeColor != -1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(1.5f);
            // setAlpha after setColor replaces strokeColor's alpha with 25 of 255, giving a faint
            // border. The 1.5 inset keeps the stroke inside the bitmap.
            paint.setAlpha(25);
            if ("2".equals(shape)) {
                canvas.drawCircle(centerX, centerY, (centerX - 1.5f), paint);
            } else {
                RectF rectF = new RectF(1.5f, 1.5f, width - 1.5f, height - 1.5f);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        }

        return dstBit;
    }

    public static Bitmap letterboxWithColor(@NonNull Bitmap src, int toWidth, int toHeight, @ColorInt int color) {
        // Fits src inside a toWidth by toHeight canvas filled with color, keeping its aspect ratio
        // and centring it. A zero product of either pair of sizes returns src unchanged; src is
        // not recycled.
        if (toWidth * toHeight == 0 || (src.getWidth() * src.getHeight()) == 0) {
            return src;
        }
        ColorDrawable colorDrawable = new ColorDrawable(color);
        Bitmap bitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        colorDrawable.draw(canvas);

        Paint p = new Paint();
        p.setColor(color);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRect(0, 0, (float) toWidth, (float) toHeight, p);
        p.reset();
        float left = 0;
        float top = 0;
        float srcRatio = (float) src.getWidth() / src.getHeight();
        float targetRatio = (float) toWidth / (float) toHeight;
        // Integer arithmetic scales the side that fills the canvas and centres the other. Example:
        // 100x50 into 300x300 has ratio 2 > 1, so scaledHeight = 50 * 300 / 100 = 150 and top =
        // (300 - 150) / 2 = 75.
        if (srcRatio <= targetRatio) {
            int scaledWidth = src.getWidth() * toHeight / src.getHeight();
            left = (toWidth - scaledWidth) / 2;
            toWidth = scaledWidth;
            top = 0;
        } else {
            int scaledHeight = src.getHeight() * toWidth / src.getWidth();
            top = (toHeight - scaledHeight) / 2;
            toHeight = scaledHeight;
        }
        // createScaledBitmap with filter false samples nearest pixels, without smoothing.
        canvas.drawBitmap(Bitmap.createScaledBitmap(src, toWidth, toHeight, false), left, top, p);
        return bitmap;
    }

    /**
     * True when either side is zero or negative; the public methods use it to return early before
     * touching any bitmap.
     */
    private static boolean isInvalidSize(int width, int height) {
        return width <= 0 || height <= 0;
    }

}
