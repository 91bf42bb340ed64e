/*
 * Runs a user-verification submission in the background and hands the outcome to a callback on
 * completion. Before sending, it may shrink the chosen picture. The file's detected format decides
 * the path: a copy with a matching extension is made when the extension disagrees, JPEGs and PNGs
 * are recompressed into the media storage folder, and GIFs pass through unchanged. The uploaded
 * path starts as the bean's image path and is replaced by the compressed file only when
 * compression reports success. setContent and setImage must be called before execute for their
 * values to be included.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.FileTypeDetector;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AuthenticationTask extends BaseAsyncTask<Void, Void, AuthenticationResult> {

    public interface AuthenticationCallback {
        void onResult(AuthenticationResult result);
    }

    private String action;
    private String content;
    private ImageBean image;
    /**
     * Path actually sent; set from the bean in doInBackground, then overwritten by compressImage
     * only on success.
     */
    private String imagePath;
    private Context context;
    private AuthenticationCallback callback;

    public AuthenticationTask(@NonNull Context context, @NonNull String action,
                              @NonNull AuthenticationCallback callback) {
        this.context = new WeakReference<>(context).get();
        this.action = action;
        this.callback = new WeakReference<>(callback).get();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    @Override
    protected AuthenticationResult doInBackground(Void... params) {
        // The verify URL is read from the shared common API result each time the task runs; an
        // empty URL makes the request return an empty result without any network call.
        String authenticationUrl = SnsApiService.getInstance().getCommonApiResult()
                .getInfo().getUser_verify_handle_url();
        AuthenticationRequest request = new AuthenticationRequest(context);
        if (image != null) {
            // Assigned before compressImage so the original path is still sent if compression
            // fails or is skipped.
            this.imagePath = image.getImagePath();
            compressImage(image);
        }
        return request.sendAuthentication(authenticationUrl, action, content, imagePath);
    }

    @Override
    protected void onPostExecute(AuthenticationResult authResult) {
        super.onPostExecute(authResult);
        if (callback != null) {
            callback.onResult(authResult);
        }
    }

    private void compressImage(ImageBean image) {
        if (image == null) {
            return;
        }
        // Compression works from the bean's file path, while the fallback upload path set earlier
        // came from getImagePath.
        String originFilePath = image.getFilePath();
        FileTypeDetector detector = new FileTypeDetector();
        String originSimpleFormat = null;
        String simpleFormat = null;
        String path;
        // The extension is the text after the last dot, e.g. "/sd/pic.JPG" gives "JPG"; no dot, or
        // a dot only at index 0, leaves it null.
        if (!TextUtils.isEmpty(originFilePath) && originFilePath.lastIndexOf(".") > 0) {
            originSimpleFormat = originFilePath.substring(originFilePath.lastIndexOf(".") + 1);
        }
        path = originFilePath;
        try {
            // The detected type drives every branch below; if detection throws or yields empty,
            // path stays the original file path.
            simpleFormat = detector.detectType(originFilePath);
            if (!TextUtils.isEmpty(simpleFormat)) {
                path = resolveImagePath(simpleFormat, originFilePath, originSimpleFormat, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no detected type none of the format branches below match, so compressResult stays 0
        // and imagePath is left as it was.
        if (!TextUtils.isEmpty(simpleFormat) || context == null) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                // Rotation is read from the source file and handed to the compressors along with
                // the quality.
                int degrees = BitmapClipper.getRotationDegree(path);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
                // PNG branch uses them to size the downscale.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // The target is the source file name with the current milliseconds appended, e.g.
                // "photo.png" followed by digits, so repeated submissions do not overwrite each
                // other; the name ends in digits, not an extension.
                String targetPath = FileStorage.getInstance().storageRoot(context) + "/" + FileStorage.getInstance().mediaDirName(2) + "/" + imageFile.getName() + System.currentTimeMillis();
                // The media cache folder exists only once Glide's disk cache, kept there, was first used.
                new File(targetPath).getParentFile().mkdirs();
                try {
                    int compressResult = 0;
                    // A compressResult of 1 means success; GIFs count as successful and are sent
                    // from their current path without re-encoding, so their frames are kept.
                    if ("gif".equalsIgnoreCase(simpleFormat)) {
                        compressResult = 1;
                        targetPath = path;
                    } else if ("png".equalsIgnoreCase(simpleFormat)) {
                        // The sample size bounds the decode toward a 1600x1600 box; a scale matrix
                        // is built only when a side exceeds 1600, e.g. 1200x1800 qualifies by its
                        // height while 1600x1600 does not.
                        int sampleSize = BitmapUtils.calculateSampleSize(opts.outWidth, opts.outHeight, 1600, 1600);
                        Matrix matrix = null;
                        boolean largerW = opts.outWidth > 1600;
                        boolean largerH = opts.outHeight > 1600;
                        if (largerW | largerH) {
                            matrix = BitmapUtils.createScaleMatrix(opts.outWidth, opts.outHeight, 1600, 1600, sampleSize);
                        }
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        opts.inSampleSize = sampleSize;
                        // Turning off bounds-only mode makes the same options object perform a
                        // real pixel decode at the chosen sample size.
                        opts.inJustDecodeBounds = false;
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        opts.inPurgeable = true;
                        Bitmap image2 = BitmapFactory.decodeFile(path, opts);
                        if (matrix != null) {
                            // Applies the scale matrix with filtering to produce the final-size
                            // bitmap.
                            image2 = Bitmap.createBitmap(image2, 0, 0, image2.getWidth(), image2.getHeight(), matrix, true);
                        }
                        Bitmap bitmap = image2;
                        compressResult = BitmapUtils.getInstance().compressBitmapToPng(bitmap, targetPath, degrees, 50);
                        if (bitmap != null) {
                            // Recycled right after writing, since the pixels are not used again.
                            bitmap.recycle();
                        }
                    } else if ("jpg".equalsIgnoreCase(simpleFormat)) {
                        // JPEGs are compressed file to file by BitmapUtils without being decoded
                        // here; any other detected type leaves compressResult at 0.
                        compressResult = BitmapUtils.getInstance().compressFileToJpeg(path, targetPath, degrees, 50);
                    }
                    // Any result other than 1 keeps imagePath at the path taken from the bean.
                    if (compressResult == 1) {
                        this.imagePath = targetPath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 扩展名与实际格式不一致时，复制出一个扩展名正确的文件
    private String resolveImagePath(String simpleFormat, String filePath, String originSimpleFormat, Context context) {
        // An empty input gives an empty path, so the later existence check in compressImage fails
        // and nothing is compressed.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // A copy is made only when an extension was found and differs, ignoring case, from the
        // detected one: "x.png" detected as "jpg" becomes the md5Half of the source path plus
        // ".jpg" in the media folder, while "x.JPG" detected as "jpg" keeps the original path.
        if (!TextUtils.isEmpty(originSimpleFormat) && !simpleFormat.equalsIgnoreCase(originSimpleFormat)) {
            FileStorage fileStorage = FileStorage.getInstance();
            String targetDir = fileStorage.storagePath(fileStorage.mediaDirName(2), context) + File.separator;
            String targetFileName = Md5Utils.md5Half(filePath) + "." + simpleFormat;
            String targetFilePath = targetDir + targetFileName;
            File targetFile = new File(targetFilePath);
            // Because the copy's name derives from the source path, an earlier copy is reused; if
            // copying fails, the original path is returned.
            if (!targetFile.exists()) {
                FileStorage.getInstance().copyFile(filePath, targetDir, targetFilePath);
            }
            if (targetFile.exists()) {
                return targetFilePath;
            }
        }
        return filePath;
    }

}
