/*
 * Lets a WebView page pick one image, either by taking a new photo with the system camera or by
 * choosing one through a content picker, and hands back a shrunk JPEG copy of it. A page request
 * stores its callback and shows a two-item dialog. Each item checks a runtime permission, then
 * starts the camera or the picker for a result. The host activity must forward onActivityResult
 * and onRequestPermissionsResult, and must call setActivity before use and release on teardown.
 * Results go to ImageSaveTask, which compresses off the main thread and answers the stored
 * callback on the main thread, with null on any failure or cancel.
 */
package com.zalrito.SYLATO_Phone.view.components.chooser;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相册选择与选取类（基于sdk系统调用相机与图库）
 * 1. 从相册获取和照相获取图片的功能
 * 2. 支持调用系统相机拍照，并把压缩后的图片保存到本地缓存
 * 3. 支持相册选取图片
 * 确保用户把页面生命周期相关的回调传递进来
 */

public class FileChooser implements FileChooserHandler {
    /**
     * The four request codes must differ so onActivityResult can tell camera and picker results
     * from returns from the settings screen, which openAppSettings starts with the permission
     * codes.
     */
    private static final int PHOTO_CAPTURE = 55;
    private static final int PHOTO_GALLERY = 56;
    private static final int REQUEST_OPEN_CAMERA_PERMISSION = 57;
    private static final int REQUEST_STORAGE_PERMISSION = 58;

    /**
     * Content Uri of the capture file given to the camera, kept so its grant can be revoked after
     * the photo is taken.
     */
    private Uri photoUri;
    /**
     * Absolute path of the same capture file; the camera writes the full photo there, so the
     * result is read from this path and not from the returned intent.
     */
    private String photoPath;
    /**
     * Kept so a new request can dismiss the old dialog and so release can close it.
     */
    private AlertDialog chooserDialog;
    /**
     * Set only when a denied permission is marked permanent and the settings rationale is shown.
     */
    private AlertDialog permissionDialog;
    //openFileChooser 回调
    private ValueCallback<Uri> fileCallback;
    //showFileChooser 回调
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Null until setActivity and again after release; every entry point that needs it returns
     * early while it is null.
     */
    private Activity activity;
    /**
     * Compression task from the latest result; a newer result cancels it before starting its own.
     */
    private ImageSaveTask imageTask;

    /**
     * Must be called before any chooser request; with no activity showChooserDialog does nothing
     * and the stored callback waits until release answers it with null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 用户需要进行onActivityResult
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the host handle the request code itself.
        if (activity == null) {
            return false;
        }
        // Reached on return from the settings screen opened by openAppSettings; the screen's
        // result code is ignored and the permission is checked again instead.
        if (requestCode == REQUEST_OPEN_CAMERA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture(PHOTO_CAPTURE);
            } else {
                resetCallbacks();
            }
            return true;
        }

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                resetCallbacks();
            }
            return true;
        }
        // Only a RESULT_OK camera or picker result counts as handled; the two permission branches
        // above also return true.
        boolean handled = false;
        Uri selectedUri = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CAPTURE:
                    // After resetCallbacks the path is null, so the Uri stays null and the task
                    // answers the page with null.
                    if (!TextUtils.isEmpty(photoPath)) {
                        File photoFile = new File(photoPath);
                        selectedUri = Uri.fromFile(photoFile);
                    }
                    // The grant given in startCameraCapture is withdrawn once the photo is
                    // written.
                    UriPermissionUtils.revokeUriPermission(photoUri, activity);
                    handled = true;
                    break;
                case PHOTO_GALLERY:
                    // The picker can return no intent or no data, which leaves the Uri null.
                    if (data != null) {
                        selectedUri = data.getData();
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        // A cancelled camera or picker result also reaches here with a null Uri, so the task still
        // runs and answers the pending callback with null.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new ImageSaveTask(this);
        imageTask.execute(selectedUri);
        return handled;
    }

    /**
     * 用户需要进行onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (activity == null) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a denial. A
        // permanent denial keeps the callback pending behind a settings rationale; a plain denial
        // answers null at once.
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture(PHOTO_CAPTURE);
                    //取消权限弹窗
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                } else {
                    if (PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.CAMERA)) {
                        showPermissionRationale(activity, REQUEST_OPEN_CAMERA_PERMISSION, R.string.sylato_permission_camera_tip2);
                    } else {
                        resetCallbacks();
                    }

                    PermissionHelper.onPermissionDenied(activity, Manifest.permission.CAMERA);
                }

                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //取消权限弹窗
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    openGallery();
                } else {
                    if (PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale(activity, REQUEST_STORAGE_PERMISSION, R.string.sylato_permission_external_tip);
                    } else {
                        resetCallbacks();
                    }

                    PermissionHelper.onPermissionDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * description : 对用户进行权限授权的提示
     */
    private void showPermissionRationale(Context context, final int requestCode, @StringRes int permissionTip) {
        // The OK button opens settings with the same request code, so the return lands in the
        // permission branches of onActivityResult, and the callback waits until then. If settings
        // cannot open, or the user cancels or presses back, the page gets null.
        permissionDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.sylato_androidm_tip_title)
                .setMessage(permissionTip)
                .setPositiveButton(R.string.sylato_permission_dialog_ok, (dialog, which) -> {
                            dialog.dismiss();

                            if (!openAppSettings(activity, requestCode)) {
                                resetCallbacks();
                            }
                        }
                )
                .setNegativeButton(R.string.sylato_permission_dialog_cancel, (dialog, which) -> {
                            resetCallbacks();
                            dialog.dismiss();
                        }
                )
                .setOnCancelListener(dialog -> resetCallbacks())
                .setCancelable(true)
                .show();
    }

    /**
     * description : 跳转到设置页进行授权
     */
    public static boolean openAppSettings(@Nullable Activity activity, int requestCode) {
        // Returns true only when the settings activity was started; any exception while starting
        // it, such as a missing activity, gives false.
        if (activity == null) {
            return false;
        }
        try {
            // The "package:" scheme points the details screen at this app.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            activity.startActivityForResult(settingsIntent, requestCode);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 处理拍照或相册选取得到的uri，压缩后回调给网页
     */
    private boolean handleImageResult(Uri uri, Context context) {
        // Runs on the task's background thread. Returns false for a null Uri, a null context (the
        // activity field is null after release) or a failed compression; true means a compressed
        // copy exists and its file Uri has been posted.
        if (uri == null || context == null) {
            return false;
        }

        // Decoding uses the context argument, not the activity field.
        Uri resultUri = compressImage(uri, context);
        if (resultUri == null) {
            return false;
        }
        // The array callback wins when both are set. Each callback is answered at most once and
        // then dropped. The answer is given on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filesCallback != null) {
                filesCallback.onReceiveValue(new Uri[]{resultUri});
                filesCallback = null;
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(resultUri);
                fileCallback = null;
            }
        });
        return true;
    }

    /**
     * Answers at most one pending callback with null, the array one first, then clears the capture
     * fields so a later camera result with no new capture yields a null Uri.
     */
    private void resetCallbacks() {
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        photoUri = null;
        photoPath = null;
    }

    /**
     * Unlike resetCallbacks, answers both callbacks and closes both dialogs; afterwards activity
     * is null, so every entry point is a no-op until setActivity is called again.
     */
    public void release() {
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }

        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }

        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        }

        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        photoPath = null;
        photoUri = null;

        activity = null;
    }

    /**
     * The accept type is not used; the dialog always offers image sources.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.fileCallback = valueCallback;
        showChooserDialog();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Neither the accept type nor the capture hint changes the flow.
        this.fileCallback = uploadMsg;
        showChooserDialog();
    }

    /**
     * Returning true tells the WebView that filePathCallback will be answered later; the chooser
     * params are not read.
     */
    @Override
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filesCallback = filePathCallback;
        showChooserDialog();
        return true;
    }

    /**
     * Back or touching outside cancels and answers null. Picking an item only dismisses the
     * dialog, so the callback stays pending for the camera or picker flow.
     */
    private void showChooserDialog() {
        if (activity == null) {
            return;
        }
        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        chooserDialog = new AlertDialog.Builder(activity).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetCallbacks();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        }).setTitle(R.string.gallery_capture_option_title).setItems(R.array.chooser_photo_sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 means camera and 1 means picker, so the order of
                // R.array.chooser_photo_sources must match.
                switch (which) {
                    case 0:
                        checkCameraPermissionAndCapture();
                        break;
                    case 1:
                        checkStoragePermissionAndOpenGallery();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Without the permission the answer comes back through onRequestPermissionsResult under
     * REQUEST_STORAGE_PERMISSION.
     */
    private void checkStoragePermissionAndOpenGallery() {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            PermissionHelper.doRequestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * description : 打开相册
     */
    private void openGallery() {
        if (activity == null) {
            return;
        }
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams, which
        // compressImage needs; the pick returns under PHOTO_GALLERY.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.choose_picture_tip));
        activity.startActivityForResult(chooserIntent, PHOTO_GALLERY);
    }

    private void checkCameraPermissionAndCapture() {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCameraCapture(PHOTO_CAPTURE);
        } else {
            PermissionHelper.doRequestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_OPEN_CAMERA_PERMISSION);
        }
    }

    /**
     * description : 启动系统相机进行拍照
     */
    private void startCameraCapture(int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImageFile(new File(activity.getFilesDir(), "album_images"));
            photoPath = photoFile.getAbsolutePath();
            Uri fileUri = FileProvider.getUriForFile(activity, "com.zalrito.SYLATO_Phone.provider", photoFile);
            photoUri = fileUri;
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // The grant made here is revoked in onActivityResult after a successful capture.
            UriPermissionUtils.grantUriPermissionToActivities(cameraIntent, fileUri, activity);
            activity.startActivityForResult(cameraIntent, requestCode);
        } catch (IOException | ActivityNotFoundException | Error e) {
            e.printStackTrace();
            photoPath = null;
            resetCallbacks();
        }
    }

    /**
     * The name is "IMG_", the time as yyyyMMdd_HH_mm_ss, "_", then digits added by createTempFile
     * and ".jpg", so two calls in the same second still get distinct files. If the folder cannot
     * be made, createTempFile throws IOException.
     */
    private File createImageFile(@NonNull File dir) throws IOException {
        // Create an image file name
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.CHINA)
                .format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );
    }

    /**
     * Decodes twice, first only the bounds and then a sampled bitmap, turns it upright by its EXIF
     * angle and writes it as JPEG at quality 80 under cache/upload_images. Returns that file's
     * Uri, or null when decoding yields no bitmap or any IOException occurs. Each call adds a new
     * file, and nothing here deletes them.
     */
    private Uri compressImage(@NonNull Uri uri, @NonNull Context context) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        Bitmap originBitmap = null;
        try {
            int exifDegree = ExifUtils.getExifOrientation(uri, context);
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);
            closeQuietly(inputStream);

            int actualWidth = opts.outWidth;
            int actualHeight = opts.outHeight;
            // 按 720x1080 计算采样率
            int inSampleSize = Math.min(actualWidth / 720, actualHeight / 1080);

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = inSampleSize;
            opts.inPurgeable = true;

            inputStream = context.getContentResolver().openInputStream(uri);
            originBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            closeQuietly(inputStream);

            if (originBitmap == null) {
                return null;
            }

            // The rotated copy replaces the original, which is recycled here, so that finally
            // recycles only the copy.
            if (exifDegree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(exifDegree);
                Bitmap rotateBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
                originBitmap.recycle();
                originBitmap = rotateBitmap;
            }

            File file = createImageFile(new File(context.getCacheDir(), "upload_images"));
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            originBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            // Pushes the buffered bytes into the file before the return and before finally closes
            // the streams.
            bos.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(bos);

            if (originBitmap != null) {
                originBitmap.recycle();
            }
        }
    }

    /**
     * Skips null and only logs close errors, so cleanup never throws.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the chooser weakly so a pending task does not keep it alive; if it is gone, the task
     * answers nothing.
     */
    private static class ImageSaveTask extends AsyncTask<Uri, Void, Void> {
        private WeakReference<FileChooser> activityRef;

        public ImageSaveTask(FileChooser activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * description : 压缩选取的图片并回调，失败时重置回调
         */
        protected Void saveSelectedImage(Uri... params) {
            // A missing reference or an empty argument list ends the task without touching any
            // callback.
            if (activityRef == null || params == null || params.length < 1) {
                return null;
            }
            FileChooser activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // Any failure, such as a null Uri, an unreadable image or an IO error, answers the
            // page with null. The callbacks are answered on the main thread.
            if (!activity.handleImageResult(params[0], activity.activity)) {
                new Handler(Looper.getMainLooper()).post(activity::resetCallbacks);
            }
            return null;
        }

        @Override
        protected Void doInBackground(Uri... uris) {
            // Runs off the main thread, which is why both outcomes are posted to the main looper.
            return saveSelectedImage(uris);
        }
    }
}
