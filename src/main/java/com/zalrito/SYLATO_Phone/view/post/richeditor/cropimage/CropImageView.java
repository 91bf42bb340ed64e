/*
 * Shows an image as a zoomable, pannable SubsamplingScaleImageView and, on request, cuts out the
 * part of an image file that lies under the view's pan-limit rectangle and saves it as a new JPEG.
 * The constructor sets the pan and scale limits, and onImageReady tells the CropListener on the
 * main thread that cropping can begin. startCrop runs a CropTask whose background step decodes
 * only that region with BitmapRegionDecoder, scales it to the rectangle's on-screen height, saves
 * it, and asks the listener for two extra values. onPostExecute then passes the bitmap, path and
 * extras to the listener's onCropResult. The listener field is read on both the background and
 * main threads.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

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

import com.zalrito.SYLATO_Phone.view.components.subscaleview.SubsamplingScaleImageView;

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

@SuppressLint("NewApi")
public class CropImageView extends SubsamplingScaleImageView {

    /**
     * Limit passed to setLimitCustomScale in the constructor.
     */
    private static final float customScaleLimit = 0.6f;
    private CropListener cropListener;
    View highlightView;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setOrientation(-1);
        super.setPanLimit(PAN_LIMIT_CENTER);
        super.setMinimumScaleType(3);
        super.setLimitCustomScale(customScaleLimit);
    }

    @Override
    protected void onImageReady() {
        super.onImageReady();

        //it maybe called at the background thread.
        if (cropListener != null) {
            // Posting to the main looper lets onCropStart change views whatever thread called
            // onImageReady.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cropListener.onCropStart();
                }
            });
        }
    }

    public void startCrop(String resultFilePath) {
        // A new task is made on each call because an AsyncTask instance can run only once. Two
        // calls start two independent crops, and each saves its own file.
        CropTask cropTask = new CropTask(this, resultFilePath);
        cropTask.execute();//only executed once
    }


    public void setHighlightView(View view) {
        highlightView = view;
    }

    public void setOnCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    public CropListener getOnCropListener() {
        return cropListener;
    }

    /**
     * Static nested class holding only a weak reference, so a pending crop does not keep the view,
     * and through it the activity, from being collected.
     */
    private static class CropTask extends AsyncTask<Void, Void, Object[]> {
        private final WeakReference<CropImageView> viewRef;
        private final String sourcePath;

        public CropTask(CropImageView view, String sourcePath) {
            this.viewRef = new WeakReference<>(view);
            this.sourcePath = sourcePath;
        }

        @Override
        protected Object[] doInBackground(Void... params) {

            Object[] wast = null;
            if (this.viewRef != null) {
                CropImageView cut = this.viewRef.get();
                // The four slots hold the output bitmap, the saved path and the listener's two
                // extras. A slot stays null if its step did not complete, and if the view was
                // already collected, cropRegion returns at once and all four stay null.
                wast = new Object[4];
                cropRegion(cut, sourcePath, wast);
            }
            return wast;
        }

        @Override
        protected void onPostExecute(Object[] results) {
            super.onPostExecute(results);
            if (this.viewRef != null) {
                CropImageView cut = this.viewRef.get();
                if (cut != null && cut.cropListener != null) {
                    // Runs on the main thread. When saving failed, results[1], results[2] and
                    // results[3] all reach the listener as null.
                    cut.cropListener.onCropResult((Bitmap) results[0], (String) results[1],results[2],results[3]);
                }
            }
        }

        /**
         * The rectangle is mapped into the pixel coordinates of the image the view displays, and
         * that region is then read from resultFilePath. The returned bitmap is also stored in
         * wast[0].
         */
        private Bitmap cropRegion(CropImageView cropImageView, String resultFilePath, Object[] wast) {
            if (cropImageView == null || TextUtils.isEmpty(resultFilePath)) {
                return null;
            }

            File imgFile = new File(resultFilePath);
            if (!imgFile.exists()) {
                return null;
            }

            BufferedInputStream in = null;
            BitmapRegionDecoder decoder = null;
            Bitmap regionBitmap = null, outputBitmap = null;
            try {
                in = new BufferedInputStream(new FileInputStream(imgFile));
                decoder = BitmapRegionDecoder.newInstance(in, false);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Rect visibleRect = new Rect();
                // The pan-limit rect, in view pixels, is mapped to source pixels and rounded to
                // whole pixels, so only that region is decoded rather than the full image.
                RectF fileRectF = new RectF(cropImageView.getPanLimitRect());
                fileRectF = cropImageView.viewToSourceRect(fileRectF);
                fileRectF.round(visibleRect);
                regionBitmap = decoder.decodeRegion(visibleRect, options);

                //scale the region to the height of the pan limit rect
                float scale = (float) cropImageView.getPanLimitRect().height() / regionBitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                outputBitmap = Bitmap.createBitmap(regionBitmap, 0, 0, regionBitmap.getWidth(), regionBitmap.getHeight(), matrix, false);

                wast[0] = outputBitmap;

                //save outputBitmap to another file
                if (cropImageView != null) {
                    Context context = cropImageView.getContext();
                    String outputPath = saveBitmap(outputBitmap, context);
                    if (!TextUtils.isEmpty(outputPath)) {

                        Object[] cropExtras;
                        if (cropImageView != null && cropImageView.cropListener != null) {
                            // getCropExtras runs here on the background thread, not the main
                            // thread, and must return at least two elements.
                            cropExtras = cropImageView.cropListener.getCropExtras(outputPath);

                            //output bitmap path
                            wast[1] = outputPath;
                            //first extra from the listener
                            wast[2] = cropExtras[0];

                            //second extra from the listener
                            wast[3] = cropExtras[1];
                        }
                    }
                }
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
            } finally {
                // Only the intermediate region bitmap and the decoder are released here; the
                // scaled output bitmap is handed on to the listener.
                if (regionBitmap != null) {
                    regionBitmap.recycle();
                }
                if (decoder != null) {
                    decoder.recycle();
                }
                closeQuietly(in);
            }
            return outputBitmap;
        }

        /**
         * Writes the bitmap as a JPEG at quality 100 and returns the file path. Returns null when
         * the bitmap is null or recycled or the write throws.
         */
        private String saveBitmap(Bitmap bitmap, Context context) {
            if (bitmap != null && !bitmap.isRecycled()) {
                FileStorage fileStorage = FileStorage.getInstance();
                // Example: a clock value ending in ...123456 ms gives the name
                // crop_image_temp_123456.tmp.
                String filename = String.format("crop_image_temp_%s.tmp", System.currentTimeMillis() % 1000000);//at most 6 digits
                File file = fileStorage.getOrCreateFile("crop_image_temp_dir", filename, context);
                BufferedOutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    return file.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close also run after a failed write; any IOException they throw is
                    // only printed.
                    flushQuietly(outputStream);
                    closeQuietly(outputStream);
                }
            }
            return null;
        }

        private void flushQuietly(OutputStream outputStream) {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback contract: onCropStart runs on the main thread once the image is ready,
     * getCropExtras runs on the background thread during a crop, and onCropResult runs on the main
     * thread when the crop task finishes.
     */
    public interface CropListener {

        void onCropStart();

        void onCropResult(Bitmap outputBitmap, String resultFilePath , Object cropEntry , Object isFirst);

        Object[] getCropExtras(String resultFilePath);
    }
}
