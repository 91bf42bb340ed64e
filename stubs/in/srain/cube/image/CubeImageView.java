package in.srain.cube.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's modified copy of Cube 1.0.44's CubeImageView (the served release has no item size,
 * thumbnail flag, MediaStore id or rotation): an ImageView that loads its URL through a Cube
 * ImageLoader at the requested size, or at its item size when none is given. A local "file://"
 * picture is shown here instead, as its MediaStore thumbnail (with an image id and isShowThumbnail)
 * or as its file decoded near the view's size: Cube's downloader reads web addresses only. A
 * rotation given to loadImage turns the view by that many degrees. Shadows the served class, whose
 * loader and tasks only call onLoadFinish and ImageView methods.
 */
public class CubeImageView extends ImageView {
    public int itemWidth;
    public int itemHeight;
    public boolean isShowThumbnail = true;

    private int imageId;
    private String url;
    private String shownUrl;
    private int specifiedWidth;
    private int specifiedHeight;
    private ImageLoader imageLoader;
    private ImageReuseInfo imageReuseInfo;
    private ImageTask imageTask;

    public CubeImageView(Context context) {
        super(context);
    }

    public CubeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CubeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The MediaStore id of the local image, whose thumbnail is shown when isShowThumbnail. */
    public void setImageID(int imageId) {
        this.imageId = imageId;
    }

    public void loadImage(ImageLoader imageLoader, String url, ImageReuseInfo imageReuseInfo, int degree) {
        setRotation(degree);
        loadImage(imageLoader, url, imageReuseInfo);
    }

    public void loadImage(ImageLoader imageLoader, String url, ImageReuseInfo imageReuseInfo) {
        loadImage(imageLoader, url, itemWidth, itemHeight, imageReuseInfo);
    }

    public void loadImage(ImageLoader imageLoader, String url, int specifiedWidth, int specifiedHeight, ImageReuseInfo imageReuseInfo) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.specifiedWidth = specifiedWidth;
        this.specifiedHeight = specifiedHeight;
        this.imageReuseInfo = imageReuseInfo;
        tryLoadImage();
    }

    /** Called by the loader's task when the image has been set. */
    public void onLoadFinish() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageTask == null) {
            tryLoadImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearLoadTask();
    }

    private void tryLoadImage() {
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            clearLoadTask();
            return;
        }
        int width = specifiedWidth > 0 ? specifiedWidth : getWidth();
        int height = specifiedHeight > 0 ? specifiedHeight : getHeight();
        if (width <= 0 && height <= 0) {
            // not laid out yet: onLayout tries again
            return;
        }
        if (url.startsWith("file://")) {
            clearLoadTask();
            if (!url.equals(shownUrl)) {
                shownUrl = url;
                setImageBitmap(loadLocal(url.substring(7), Math.max(width, height)));
            }
            return;
        }
        shownUrl = null;
        if (imageTask != null && imageTask.isLoadingThisUrl(url)) {
            return;
        }
        clearLoadTask();
        imageTask = imageLoader.createImageTask(url, width, height, imageReuseInfo);
        if (!imageLoader.queryCache(imageTask, this)) {
            imageLoader.addImageTask(imageTask, this);
        }
    }

    private Bitmap loadLocal(String path, int size) {
        if (isShowThumbnail && imageId > 0) {
            Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (thumbnail != null) {
                return thumbnail;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void clearLoadTask() {
        if (imageTask != null && imageLoader != null) {
            imageLoader.detachImageViewFromImageTask(imageTask, this);
        }
        imageTask = null;
    }
}
