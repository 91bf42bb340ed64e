/*
 * Renders text as a square QR code Bitmap. QRCodeWriter encodes the contents into a BitMatrix of
 * canvasLength by canvasLength. Each cell becomes one pixel colour, optionally taken from a logo
 * bitmap. The result may then have a second bitmap drawn scaled over its centre.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * @param contents     需要生成二维码的字符串
     * @param canvasLength 生成二维码图片的像素
     */
    @Nullable
    @WorkerThread
    public static Bitmap createQrCode(@Nullable String contents, int canvasLength) {
        // Defaults: UTF-8 text, error correction level "H", a margin of 4, black modules on white,
        // no logo and no overlay.
        String contentEncoding = "UTF-8";
        String errorCorrectionLevel = "H";
        String qrBorderContentMargin = "4";

        return createQrCodeStyled(contents, canvasLength, contentEncoding, errorCorrectionLevel,
                qrBorderContentMargin, Color.BLACK, Color.WHITE, null, null, 0.0F);
    }

    /**
     * @param contents     需要生成二维码的字符串
     * @param canvasLength 生成二维码图片的像素
     */
    @Nullable
    @WorkerThread
    public static Bitmap createQrCodeStyled(@Nullable String contents, int canvasLength, @Nullable String contentEncoding, @Nullable String errorCorrectionLevel, @Nullable String qrBorderContentMargin, @ColorInt int foregroundColor, @ColorInt int backgroundColor, @Nullable Bitmap logBitmap, @Nullable Bitmap topRightBitmap, float topRightBitmapScale) {
        // Returns null for empty contents, a non-positive size or a WriterException.
        if (TextUtils.isEmpty(contents)) {
            return null;
        }

        if (canvasLength <= 0) {
            return null;
        }
        try {
            // Each hint is added only when non-empty; otherwise the encoder's own default for that
            // setting applies.
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();

            //编码
            if (!TextUtils.isEmpty(contentEncoding)) {
                hst.put(EncodeHintType.CHARACTER_SET, contentEncoding);
            }
            //容错级别
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            // 边框距
            if (!TextUtils.isEmpty(qrBorderContentMargin)) {
                hst.put(EncodeHintType.MARGIN, qrBorderContentMargin);
            }

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, canvasLength, canvasLength, hst);
            if (logBitmap != null) {
                // Scaling the logo to the canvas size keeps getPixel(x, y) in range. Dark modules
                // then take the logo's colour at that spot, and light modules take the background
                // colour.
                logBitmap = Bitmap.createScaledBitmap(logBitmap, canvasLength, canvasLength, false);
            }
            // Row-major layout: pixel (x, y) sits at y * canvasLength + x, so with canvasLength
            // 200 the pixel (3, 2) is index 403.
            int[] pixels = new int[canvasLength * canvasLength];
            for (int y = 0; y < canvasLength; y++) {
                for (int x = 0; x < canvasLength; x++) {
                    if (matrix.get(x, y)) {
                        if (logBitmap != null) {
                            pixels[y * canvasLength + x] = logBitmap.getPixel(x, y);
                        } else {
                            pixels[y * canvasLength + x] = foregroundColor;
                        }
                    } else {
                        pixels[y * canvasLength + x] = backgroundColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(canvasLength, canvasLength, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, canvasLength, 0, 0, canvasLength, canvasLength);
            if (topRightBitmap != null) {
                return overlayBitmap(bitmap, topRightBitmap, topRightBitmapScale);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 两张图片取中部覆盖
     */
    @Nullable
    private static Bitmap overlayBitmap(@Nullable Bitmap baseBitmap, @Nullable Bitmap overlayBitmap, float scale) {
        // A null overlay returns the base unchanged, a zero-sized bitmap gives null, and a scale
        // outside 0..1 becomes 0.2.
        if (baseBitmap == null) return null;
        if (overlayBitmap == null) return baseBitmap;
        if (scale < 0 || scale > 1) scale = 0.2F;
        int baseBitmapWidth = baseBitmap.getWidth();
        int baseBitmapHeight = baseBitmap.getHeight();
        int overlayBitmapWidth = overlayBitmap.getWidth();
        int overlayBitmapHeight = overlayBitmap.getHeight();
        if (baseBitmapWidth == 0 || baseBitmapHeight == 0 || overlayBitmapWidth == 0 || overlayBitmapHeight == 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(baseBitmapWidth, baseBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        int centerX = baseBitmapWidth / 2;
        int centerY = baseBitmapHeight / 2;
        // The overlay is drawn centred at its own size, and the canvas scale about the centre
        // shrinks it to scale times the base. For example, base 400, overlay 100 and scale 0.2
        // give a target of 80 and a ratio of 0.8, so the overlay drawn at 150..250 lands on
        // 160..240.
        float targetBitmapWidth = baseBitmapWidth * scale;
        float targetBitmapHeight = baseBitmapHeight * scale;
        float ratioX = targetBitmapWidth / overlayBitmapWidth;
        float ratioY = targetBitmapHeight / overlayBitmapHeight;
        canvas.scale(ratioX, ratioY, centerX, centerY);
        canvas.drawBitmap(overlayBitmap, centerX - overlayBitmapWidth / 2, centerY - overlayBitmapHeight / 2, null);
        return bitmap;
    }
}
