/*
 * Extends the subsampling image view to crop the area under its pan-limit rectangle and hand the
 * result to an OnCropListener. Once the base view reports the image ready, the listener's
 * onCropStart is posted to the main thread. startCrop then runs a CropTask in the background. That
 * task decodes the rectangle's source region, scales it to the rectangle's on-screen size, rotates
 * it, writes it to a JPEG temp file and calls resolveAvatar on that same background thread. The
 * four-slot result then reaches onCropFinished on the main thread.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 按高亮区域裁剪图片的视图，裁剪结果保存为临时文件后交由监听器处理
 */
@SuppressLint("NewApi")
public class CropImageView extends SubsamplingScaleImageView {
    private final float limitScale = 0.6f;


    /**
     * onCropStart and onCropFinished run on the main thread. resolveAvatar runs on the background
     * thread and must return at least two entries, read as the URL-or-message and the success
     * flag.
     */
    public interface OnCropListener{
        void onCropStart();
        void onCropFinished(Bitmap resultBitmap, String resultImagePath, Object resultImageUrl, Object isSuccessObj);
        Object[] resolveAvatar(String tempPath);
    }

    View highlightView;
    private OnCropListener cropListener;


    public CropImageView(Context context, AttributeSet attr){
        super(context, attr);
        setOrientation(-1);
        // The served limit that lets the image's edges reach the crop square; the base keeps it covered.
        setPanLimit(PAN_LIMIT_CENTER);
        setMinimumScaleType(3);
        setLimitCustomScale(limitScale);
    }

    public CropImageView(Context context){
        this(context, null);
    }

    @Override
    protected void onImageReady() {
        super.onImageReady();
        if(cropListener != null){
            // Posting to the main looper keeps onCropStart on the UI thread whichever thread calls
            // onImageReady.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cropListener.onCropStart();// 直接触发裁剪开始事件
                }
            });
        }
    }

    public void startCrop(String testPicPath){
        // Each call starts a new task, and every task writes to the same temp file name.
        new CropTask(this, testPicPath).execute();
    }

    public void setHighlightView(View hv){
        this.highlightView = hv;
    }


    public void setOnCropListener(OnCropListener cropListener) {
        this.cropListener = cropListener;
    }

    public OnCropListener getOnCropListener(){
        return this.cropListener;
    }


    /**
     * 裁剪并存储位图内容
     */
    private static class CropTask extends AsyncTask<Void, Void, Object[]>{

        /**
         * The weak reference lets the view be collected while the task runs. If the view is gone,
         * decodeAndCrop returns early and every result slot stays null.
         */
        private final WeakReference<CropImageView> viewRef;
        private final String sourcePath;

        public CropTask(CropImageView cropImageView, String urlPath){
            viewRef = new WeakReference<CropImageView>(cropImageView);
            sourcePath = urlPath;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            return runCrop(params);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            deliverResult(result);
        }

        protected Object[] runCrop(Void... params) {
            if (viewRef == null)  return null;
            // Slot 0 holds the cropped bitmap, slot 1 the temp file path, slot 2 the icon URL or
            // error message, and slot 3 the success flag. On failure, the slots filled so far are
            // kept and the rest stay null.
            Object[] result = new Object[4];
            decodeAndCrop(viewRef.get(), sourcePath, result);
            return result;
        }

        /**
         * @param result 位图、临时文件路径、头像地址或错误信息、成功标记
         */
        protected void deliverResult(Object[] result){
            super.onPostExecute(result);
            if(viewRef == null) return ;
            CropImageView view = viewRef.get();
            // Runs on the main thread from onPostExecute. Nothing is delivered if the view was
            // collected or has no listener.
            if(view != null && view.cropListener != null) view.cropListener.onCropFinished((Bitmap) result[0], (String) result[1], result[2], result[3]);// 异步运行时结果传回
        }


        /**
         * 解码源文件中高亮区域对应的部分并缩放旋转，保存后交由监听器处理
         * @param view 原始画面核心裁剪View
         * @return 裁剪后的位图
         */
        private Bitmap decodeAndCrop(CropImageView view, String urlPath, Object[] result){
            if(view == null || TextUtils.isEmpty(urlPath)) return null;
            BufferedInputStream bis = null;
            Bitmap bitmap = null;
            Bitmap croppedBitmap = null;
            BitmapRegionDecoder brd = null;
            try {
                File testFile = new File(urlPath);
                if(testFile.exists()){
                    bis = new BufferedInputStream(new FileInputStream(testFile));
                }else{
                    return null;
                }
                brd = BitmapRegionDecoder.newInstance(bis, false);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Rect surfaceRect = new Rect();
                // Maps the pan-limit rectangle from view pixels to source-image pixels, then
                // rounds it to whole pixels for the region decoder.
                RectF viewRect = view.viewToSourceRect(new RectF(view.getPanLimitRect()));
                viewRect.round(surfaceRect);
                // Decodes only that region at full resolution, so the whole source never has to be
                // held in memory.
                bitmap = brd.decodeRegion(surfaceRect, options);
                // Scales the decoded region to the rectangle's on-screen height. For example, a
                // 600 px tall rectangle over an 1800 px tall region gives 600 / 1800 ≈ 0.333, so
                // an 1800 × 1800 region becomes 600 × 600.
                float scale = (float)view.getPanLimitRect().height() / bitmap.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Rotation by the view's applied orientation, in degrees, is added after scaling
                // so the saved image matches what was shown.
                matrix.postRotate(view.getAppliedOrientation());
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                result[0] = croppedBitmap;

                if(view != null) {
                    String testPath = saveBitmapToTemp(croppedBitmap, view.getContext());

                    if(!TextUtils.isEmpty(testPath)) {// 存储到新文件成功
                        if(view != null && view.cropListener != null) {
                            // Runs the listener's upload on this background thread; its first two
                            // entries become result slots 2 and 3.
                            Object[] needParams = view.cropListener.resolveAvatar(testPath);// 真正的网络访问方法
                            result[1] = testPath;
                            result[2] = needParams[0];
                            result[3] = needParams[1];
                        }
                    }
                }
            } catch (IOException e) {
                // 失败时返回已得到的结果
            } catch (OutOfMemoryError e) {
                // 失败时返回已得到的结果
            }finally {
                // On every path, the full-resolution region bitmap and the decoder are released
                // and the input stream is closed.
                if(bitmap != null) {
                    bitmap.recycle();
                }
                if(brd != null) {
                    brd.recycle();
                }
                closeQuietly(bis);
            }
            return croppedBitmap;
        }

        private String saveBitmapToTemp(Bitmap bitmap, Context context){
            if(bitmap == null || bitmap.isRecycled()) return null;
            BufferedOutputStream bos = null;
            try {
                // The directory and file name are fixed, so each crop overwrites the previous temp
                // file.
                File outPutFile = FileStorage.getInstance().getOrCreateFile("crop_image_temp_dir", "crop_image_temp_name.tmp", context);
                bos = new BufferedOutputStream(new FileOutputStream(outPutFile));
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                return outPutFile.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                flushQuietly(bos);
                closeQuietly(bos);
            }
            // Reached only after an IOException; a null or recycled bitmap returns null earlier.
            return null;
        }

        /**
         * Logs and swallows flush failures so the finally block can still close the stream.
         */
        private void flushQuietly(OutputStream os){
            if(os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Accepts null, so callers can pass a stream that was never opened.
         */
        private void closeQuietly(Closeable closeable){
            if(closeable != null){
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
