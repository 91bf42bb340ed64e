/*
 * Turns a WebView's rendered page into an RGB_565 bitmap and writes bitmaps as JPEG files. capture
 * picks the route by API level. Lollipop and later draw the view onto a canvas sized to the whole
 * content, which needs enableSlowDraw to have run first; older releases replay
 * WebView.capturePicture. saveBitmap works on any bitmap, not only captured ones.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.io.FileOutputStream;

public class WebViewCapture {

    /**
     * WebView requires this call before any WebView is created; without it, Lollipop and later
     * draw only the visible part of the page.
     */
    public static void enableSlowDraw() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }
    public static Bitmap capture(@NonNull WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return captureByDraw(webView);
        } else {
            return captureByPicture(webView);
        }
    }

    private static Bitmap captureByDraw(@NonNull WebView webView) {
        float scale = webView.getScale();
        // getContentHeight is in CSS pixels, so it is multiplied by the current scale and rounded:
        // 801 at scale 1.5 gives 1201.5 + 0.5, which is cast to 1202. Before layout, width is 0
        // and null is returned.
        int height = (int) (webView.getContentHeight() * scale + 0.5);
        int width = webView.getWidth();
        if (width > 0 && height > 0) {
            // RGB_565 uses two bytes per pixel and has no alpha, which halves memory compared with
            // ARGB_8888 for tall pages.
            Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas bitCanvas = new Canvas(mBitmap);
            webView.draw(bitCanvas);
            return mBitmap;
        } else {
            return null;
        }
    }

    private static Bitmap captureByPicture(@NonNull WebView webView) {
        Picture mData = webView.capturePicture();
        if (mData == null) return null;
        int width = mData.getWidth();
        int height = mData.getHeight();
        if (width > 0 && height > 0 && mData != null) {
            Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas bitCanvas = new Canvas(mBitmap);
            mData.draw(bitCanvas);
            return mBitmap;
        } else {
            return null;
        }
    }

    public static String saveBitmap(Bitmap bitmap, @NonNull Context context) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                String dirPath = FileStorage.getInstance().mediaDirName(2);
                String filePath = ImageLoaderHelper.getCachePath("temp.jpg");
                FileOutputStream outputStream = FileStorage.getInstance().createOutputStream(dirPath, filePath, context);
                // Writes JPEG at quality 70. The bitmap is recycled afterwards, so the caller must
                // not use it again; any exception is printed and ignored.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                outputStream.close();
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }
}
