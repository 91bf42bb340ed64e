/*
 * Shows a picture from a local file in an ImageView, with the file path resolved through
 * AppService, optionally scaled and cropped to the view's laid-out size. A load starts in
 * requestLoad. It records currPath, passes the path and online flag to AppService.getPicPath_OL,
 * and sends ImageHandler a message carrying the path. The handler drops messages whose path no
 * longer matches currPath. It then either calls loadBitmap at once or queues the file in the
 * static RenderService, which all instances share and which spaces loads 170 ms apart. loadBitmap
 * decodes the file, crops it to the size that onLayout stored in place, and displays the result.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class SYLATOImage extends ImageView {
    private static RenderService renderService;
    /**
     * Left, top, width and height from the last layout; entries 2 and 3 are the crop target.
     */
    private int[] place = new int[4];
    /**
     * The decoded or cropped bitmap currently shown; clearImage recycles it.
     */
    private Bitmap currBitmap = null;
    private AppService appService = AppService.getInstance();
    private String currPath = null;
    private Handler handler = null;
    private boolean cropEnabled = false;
    private int backgroundPicture = 0;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    private ImageView.ScaleType backScaleType = ImageView.ScaleType.CENTER;
    private Bitmap.Config config = Bitmap.Config.RGB_565;
    private Animation animation = null;
    /**
     * Set only by the boolean constructor; it chooses between loading directly and queueing in
     * RenderService.
     */
    boolean useRenderService = false;
    /**
     * When true, requestLoad sends no message and ImageHandler ignores any that arrive.
     */
    boolean stopped = false;
    ImageLoadTask loadTask = null;
    boolean loaded = false;
    boolean resourceSet = false;

    /**
     * Forwards its path and online flag to the image's requestLoad.
     */
    class ImageLoadTask implements Runnable {

        boolean online;

        String path;

        SYLATOImage image;

        ImageLoadTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            this.image.requestLoad(this.path, this.online);
        }
    }

    /**
     * Scales the bitmap so it covers the target, then cuts out a region of exactly the target
     * size. The input is recycled and currBitmap holds the result. With a nonpositive target the
     * input is recycled and returned anyway, so callers must check isRecycled, as loadBitmap does.
     */
    public Bitmap scaleAndCrop(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (targetWidth < 1 || targetHeight < 1 || bitmap == null) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return bitmap;
        }
        // Bitmaps still held here; whatever is left is recycled on the way out
        Bitmap source = bitmap;
        Bitmap scaled = null;
        try {
            float width = targetWidth;
            float height = targetHeight;
            float scale;
            // A source at least as wide, relative to its height, as the target is fitted by
            // height; otherwise it is fitted by width. For example, 400x200 into 100x100 gives
            // scale 0.5 and a 200x100 bitmap.
            if ((float) bitmap.getWidth() / bitmap.getHeight() >= width / height) {
                scale = height / bitmap.getHeight();
            } else {
                scale = width / bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source unchanged, so the source is recycled only if a
            // new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            source = null;
            float x = 0.0f;
            float y;
            if (scaled.getWidth() == targetWidth) {
                // tall images are cropped near their upper part
                float top = scaled.getHeight() * 0.2f;
                float half = height / 2.0f;
                // For a 100x400 source fitted to 100x100, top is 80 and half is 50, so the crop
                // starts at y 30. If 20% of the height does not exceed half the target height, the
                // crop starts at 0.
                y = top > half ? top - half : 0.0f;
            } else {
                // Wide images are centered horizontally; the 200x100 case gives x = (200 - 100) /
                // 2 = 50.
                if (scaled.getHeight() == targetHeight) {
                    x = (scaled.getWidth() - width) / 2.0f;
                }
                y = 0.0f;
            }
            this.currBitmap = Bitmap.createBitmap(scaled, (int) x, (int) y, targetWidth, targetHeight, null, true);
            if (scaled != this.currBitmap) {
                scaled.recycle();
            }
            scaled = null;
            return this.currBitmap;
        } catch (Exception | Error e) {
            clearImage();
            e.printStackTrace();
            return this.currBitmap;
        } finally {
            // Recycles whichever intermediate bitmap the try block had not yet released or handed
            // on.
            if (source != null) {
                source.recycle();
            }
            if (scaled != null) {
                scaled.recycle();
            }
        }
    }

    public int getBackgroundPicture() {
        return this.backgroundPicture;
    }

    /**
     * Stores the id and shows that resource at once.
     */
    public void setBackgroundPicture(int resId) {
        this.backgroundPicture = resId;
        setImageResource(this.backgroundPicture);
    }

    public SYLATOImage(Context context) {
        this(context, null);
    }

    /**
     * The first instance built with true creates the static RenderService. Its Handler binds to
     * the looper of the thread that runs this constructor.
     */
    public SYLATOImage(Context context, boolean useRenderService) {
        this(context, null);
        this.useRenderService = useRenderService;
        if (useRenderService && renderService == null) {
            renderService = new RenderService();
        }
    }

    public SYLATOImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getViewHandler();
    }

    private void getViewHandler() {
        if (this.handler == null) {
            this.handler = new ImageHandler(this);
        }
    }

    /**
     * Only records the view's bounds in place, for later use as the crop size.
     */
    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.place[0] = left;
        this.place[1] = top;
        this.place[2] = right - left;
        this.place[3] = bottom - top;
    }

    @Override // android.widget.ImageView
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    /**
     * A throttled load queue shared by every SYLATOImage built with useRenderService; it applies
     * one request per 170 ms tick.
     */
    static class RenderService {

        Handler handler = null;

        boolean running = false;
        LinkedList<RenderRequest> queue = new LinkedList<>();

        public RenderService() {
            this.handler = new Handler();
        }

        /**
         * New requests go to the head and processNext takes from the tail, so the oldest pending
         * request runs first. Past 24 entries the oldest is dropped. running is reset when the
         * queue is empty, so a request arriving then always starts the timer.
         */
        private void enqueue(SYLATOImage image, String path) {
            if (this.queue.isEmpty()) {
                this.running = false;
            }
            this.queue.addFirst(new RenderRequest(image, path));
            if (this.queue.size() > 24) {
                this.queue.removeLast();
            }
            if (!this.running) {
                this.running = true;
                scheduleNext();
            }
        }

        private void scheduleNext() {
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    RenderService.this.processNext();
                }
            }, 170L);
        }

        /**
         * Applies one request and reschedules while work remains. running goes false once the
         * queue drains, so the next enqueue restarts the timer.
         */
        private void processNext() {
            if (this.queue.isEmpty()) {
                return;
            }
            RenderRequest request = this.queue.removeLast();
            if (request != null) {
                request.apply();
            }
            if (!this.queue.isEmpty()) {
                scheduleNext();
            } else {
                this.running = false;
            }
        }

        public class RenderRequest {

            public SYLATOImage image = null;

            public String path = null;

            public RenderRequest(SYLATOImage image, String path) {
                this.image = image;
                this.path = path;
            }

            /**
             * Posts the load to the view's own message queue, so the bitmap is decoded and set on
             * the view's UI thread.
             */
            public void apply() {
                if (this.image == null) {
                    return;
                }
                this.image.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        RenderRequest.this.image.loadBitmap(RenderRequest.this.path);
                    }
                });
                this.image.postInvalidate();
            }
        }
    }

    private void requestLoad(String path, boolean online) {
        // currPath is set before the message goes out, so ImageHandler can discard a message for
        // an older path.
        this.currPath = path;
        if (path != null && path.length() > 0) {
            this.appService.getPicPath_OL(path, online);
        }
        if (this.handler == null || this.stopped) {
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Returns true only when a bitmap was decoded, survived cropping and was shown. An Error while
     * decoding clears the image and returns false.
     */
    public boolean loadBitmap(String path) {
        boolean loadedNow = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = this.config;
            options.inPurgeable = true;
            options.inInputShareable = true;
            this.currBitmap = BitmapFactory.decodeFile(path, options);
            if (this.cropEnabled) {
                // The return value is not needed, because scaleAndCrop leaves its result in
                // currBitmap.
                scaleAndCrop(this.currBitmap, this.place[2], this.place[3]);
            }
            // A view with no size yet makes scaleAndCrop recycle the bitmap, and this check then
            // leaves the view unchanged.
            if (this.currBitmap != null && !this.currBitmap.isRecycled()) {
                loadedNow = true;
                setScaleType(this.scaleType);
                setImageBitmap(this.currBitmap);
                if (this.animation != null) {
                    startAnimation(this.animation);
                }
                this.loaded = true;
            }
        } catch (Error e) {
            clearImage();
            e.printStackTrace();
        }
        return loadedNow;
    }

    /**
     * The view drops the bitmap before it is recycled, so it never draws a recycled bitmap.
     */
    public void clearImage() {
        setImageBitmap(null);
        if (this.currBitmap != null) {
            this.currBitmap.recycle();
        }
        this.currBitmap = null;
    }

    public int[] getPlace() {
        return this.place;
    }

    public RenderService getRenderService() {
        return renderService;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Resource images use backScaleType, while images loaded from files use scaleType.
     */
    public void setImage(int resId) {
        setScaleType(this.backScaleType);
        setImageResource(resId);
        this.resourceSet = true;
    }

    public String getCurrPath() {
        return this.currPath;
    }

    private boolean centerValid = false;

    public void setCenterValid(boolean centerValid) {
        this.centerValid = centerValid;
    }

    public Bitmap getCurrbitmap() {
        return this.currBitmap;
    }

    public ImageView.ScaleType getType() {
        return this.scaleType;
    }

    public void setType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public Bitmap.Config getConfig() {
        return this.config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public ImageView.ScaleType getBacktype() {
        return this.backScaleType;
    }

    public void setBacktype(ImageView.ScaleType scaleType) {
        this.backScaleType = scaleType;
    }

    private static class ImageHandler extends Handler {

        private SYLATOImage image;

        public ImageHandler(SYLATOImage image) {
            this.image = new WeakReference<>(image).get();
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.image != null && !this.image.stopped) {
                String path = message.getData().getString("path");
                // Only the latest requested path loads. If paths A and then B were requested, A's
                // message finds currPath set to B and is dropped.
                if (this.image.currPath == null || path == null || !path.equals(this.image.currPath)) {
                    return;
                }
                // When there is no shared RenderService, or this view did not opt in, the file is
                // decoded right away.
                if (SYLATOImage.renderService == null || !this.image.useRenderService) {
                    this.image.loadBitmap(this.image.appService.getPicPath(path));
                } else {
                    SYLATOImage.renderService.enqueue(this.image, this.image.appService.getPicPath(path));
                }
            }
        }
    }
}
